import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Frames stand side by side and animations one under another in one image. A sprite is painted
// around its origin, and its areas are offsets from the point it is painted at.
public final class Sprite {
	private final Image image;
	private final int frames;
	private final int animations;
	private final int originX;
	private final int originY;
	private final Rect[] areas;
	private int frame;
	private int animation;

	public Sprite(final Image image) {
		this(image, 1, 1, 0, 0, new Rect[0]);
	}

	public Sprite(final Image image, final int frames, final int animations, final int originX, final int originY, final Rect[] areas) {
		this.image = image;
		this.frames = frames;
		this.animations = animations;
		this.originX = originX;
		this.originY = originY;
		this.areas = areas;
	}

	public void setFrame(final int frame) {
		this.frame = frame;
	}

	public int getFrameCount() {
		return this.frames;
	}

	public void setAnimation(final int animation) {
		this.animation = animation;
	}

	public int getWidth() {
		return this.image.getWidth() / this.frames;
	}

	public int getHeight() {
		return this.image.getHeight() / this.animations;
	}

	public Rect getArea(final int index) {
		return this.areas[index];
	}

	public void paint(final Graphics g, final int x, final int y) {
		final int width = getWidth();
		final int height = getHeight();
		g.drawRegion(this.image, this.frame * width, this.animation * height, width, height, 0, x - this.originX, y - this.originY, Graphics.TOP | Graphics.LEFT);
	}
}
