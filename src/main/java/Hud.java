import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The parts drawn over the screens: the hint box, labels, the status line, and the clocks of the
// hint pages and of the arrows on screen 41.
public final class Hud {
	private static final int MARGIN = 4;
	public static final int PADDING = 4;
	// Portraits at 33 + character, for characters 0..7 (sprite ids 65601..65608).
	public static final Sprite[] sprites;
	public static int hintBoxY;
	// An arrow plays once for 500 ms after its side is pressed, then rests at 500.
	public static int leftArrowTimer = 500;
	public static int rightArrowTimer = 500;
	private static int hintTime;

	static {
		final int[] ids = new int[41];
		for (int i = 0; i < ids.length; ++i) {
			ids[i] = i < 33 ? -1 : 65568 + i;
		}
		sprites = SpriteFactory.create(ids);
	}

	public static void pressArrow(final boolean left, final boolean right) {
		if (left) {
			Hud.leftArrowTimer = 0;
		}
		if (right) {
			Hud.rightArrowTimer = 0;
		}
	}

	public static void tickArrows(final int elapsed) {
		Hud.leftArrowTimer = Math.min(500, Hud.leftArrowTimer + elapsed);
		Hud.rightArrowTimer = Math.min(500, Hud.rightArrowTimer + elapsed);
	}

	public static void resetHint() {
		Hud.hintTime = 0;
	}

	public static void tickHint(final int elapsed) {
		Hud.hintTime += elapsed;
	}

	// Names take the hint box's width, which spans the screen; texts fit inside the box.
	public static int getNameWidth() {
		return Strings.getScreenWidth() - 2 * Hud.MARGIN;
	}

	public static int getTextWidth() {
		return getNameWidth() - 2 * Hud.PADDING;
	}

	// -1 for x, y or width takes the default: a box along the bottom of the screen.
	public static void drawHintBox(final Graphics g, final String[] lines, final Sprite icon, final TextFont font, int x, int y, int width, final int time) {
		final int height = 2 * font.getHeight() + 2 * Hud.PADDING;
		if (x == -1) {
			x = Hud.MARGIN;
		}
		if (width == -1) {
			width = getNameWidth();
		}
		if (y == -1) {
			y = Strings.getScreenHeight() - Hud.MARGIN - height;
		}
		// The box rises from below the screen over its first 200 ms.
		if (time < 200) {
			y += (200 - time) * (Strings.getScreenHeight() - y) / 200;
		}
		Hud.hintBoxY = y;
		final int textX = drawBox(g, x, y, width, height, icon);
		// Two lines a page, turning every 2 s of the hint clock.
		final int first = Hud.hintTime / 2000 % ((lines.length + 1) / 2) * 2;
		for (int i = first; i < first + 2 && i < lines.length; ++i) {
			font.drawString(g, lines[i], textX, y + Hud.PADDING + (i - first) * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

	// A white box framed in black with the icon at its top left; gives the x where its text starts.
	public static int drawBox(final Graphics g, final int x, final int y, final int width, final int height, final Sprite icon) {
		g.setColor(16777215);
		g.fillRect(x, y, width, height);
		g.setColor(0);
		g.drawRect(x, y, width - 1, height - 1);
		int textX = x + Hud.PADDING;
		if (icon != null) {
			icon.paint(g, textX, y + Hud.PADDING);
			textX += icon.getWidth() + Hud.PADDING;
		}
		return textX;
	}

	// One line at a time, 500 ms each, centred at the top or just above the hint box.
	public static void drawLabels(final Graphics g, final String[] labels, final TextFont font, final boolean top, final int time) {
		final int y = top ? Hud.MARGIN : Hud.hintBoxY - Hud.MARGIN - font.getHeight();
		font.drawString(g, labels[time / 500 % labels.length], Strings.getScreenWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
	}

	// y is the hint box's top; below 0 no hint box is shown, and neither is the status.
	public static void drawStatus(final Graphics g, final String text, final int y, final int time) {
		if (y < 0 || time / 500 % 2 != 0) {
			return;
		}
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0);
		g.drawString(text, Strings.getScreenWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
	}
}
