import java.util.Hashtable;

// Makes the sprites from the resource /sprites.txt. A sprite's line is
// "id width height frames animations originX originY", width and height being one frame's; the
// lines of its areas follow it as "index x y width height".
public final class SpriteFactory {
	// id -> { width, height, frames, animations, originX, originY }
	private static Hashtable rows;
	// id -> Rect[] by area index
	private static Hashtable areas;

	public static Sprite[] create(final int[] ids) {
		final Sprite[] sprites = new Sprite[ids.length];
		for (int i = 0; i < ids.length; ++i) {
			if (ids[i] == -1) {
				continue;
			}
			final int[] row = getRow(ids[i]);
			if (row == null) {
				sprites[i] = new Sprite(ImageLoader.load(ids[i], true));
			} else {
				sprites[i] = new Sprite(ImageLoader.load(ids[i], true), row[2], row[3], row[4], row[5], (Rect[]) SpriteFactory.areas.get(new Integer(ids[i])));
			}
		}
		return sprites;
	}

	// The sizes of a sprite, or null when the file has no line for it.
	public static int[] getRow(final int id) {
		if (SpriteFactory.rows == null) {
			read();
		}
		return (int[]) SpriteFactory.rows.get(new Integer(id));
	}

	private static void read() {
		final Hashtable rows = new Hashtable();
		SpriteFactory.areas = new Hashtable();
		final String[] lines = Strings.readLines("/sprites.txt");
		Integer id = null;
		for (int i = 0; i < lines.length; ++i) {
			final int[] numbers = parse(lines[i]);
			if (numbers.length == 7) {
				id = new Integer(numbers[0]);
				rows.put(id, new int[] { numbers[1], numbers[2], numbers[3], numbers[4], numbers[5], numbers[6] });
				SpriteFactory.areas.put(id, new Rect[0]);
			} else if (numbers.length == 5) {
				final Rect[] areas = (Rect[]) SpriteFactory.areas.get(id);
				final Rect[] grown = new Rect[Math.max(areas.length, numbers[0] + 1)];
				System.arraycopy(areas, 0, grown, 0, areas.length);
				grown[numbers[0]] = new Rect(numbers[1], numbers[2], numbers[3], numbers[4]);
				SpriteFactory.areas.put(id, grown);
			}
		}
		SpriteFactory.rows = rows;
	}

	private static int[] parse(final String line) {
		final int[] numbers = new int[7];
		int count = 0;
		int start = 0;
		while (start < line.length() && count < numbers.length) {
			int end = line.indexOf(' ', start);
			if (end < 0) {
				end = line.length();
			}
			if (end > start) {
				numbers[count++] = Integer.parseInt(line.substring(start, end));
			}
			start = end + 1;
		}
		final int[] result = new int[count];
		System.arraycopy(numbers, 0, result, 0, count);
		return result;
	}
}
