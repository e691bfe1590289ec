import javax.microedition.lcdui.Image;

// No art is in this program: each image is a blank placeholder, white or see-through, of the size
// that /sprites.txt gives its id (all frames and animations); an id it lacks gets 1x1.
public final class ImageLoader {
	public static Image load(final int id, final boolean transparent) {
		final int[] row = SpriteFactory.getRow(id);
		final int width = row == null ? 1 : row[0] * row[2];
		final int height = row == null ? 1 : row[1] * row[3];
		if (transparent) {
			return Image.createRGBImage(new int[width * height], width, height, true);
		}
		return Image.createImage(width, height);
	}
}
