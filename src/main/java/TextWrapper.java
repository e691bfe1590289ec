import java.util.Vector;

public final class TextWrapper {
	// Breaks at the two characters \n and between words, so that each line fits width. A word
	// longer than width stands alone on its line.
	public static String[] wrap(final String text, final TextFont font, final int width) {
		final Vector lines = new Vector();
		int start = 0;
		while (true) {
			final int end = text.indexOf("\\n", start);
			wrapParagraph(text.substring(start, end < 0 ? text.length() : end), font, width, lines);
			if (end < 0) {
				break;
			}
			start = end + 2;
		}
		final String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	private static void wrapParagraph(final String text, final TextFont font, final int width, final Vector lines) {
		String line = "";
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			final String word = text.substring(start, end);
			start = end + 1;
			if (word.length() == 0) {
				continue;
			}
			if (line.length() == 0) {
				line = word;
			} else if (font.stringWidth(line + " " + word) <= width) {
				line = line + " " + word;
			} else {
				lines.addElement(line);
				line = word;
			}
		}
		// An empty paragraph, as between two breaks, stays as an empty line.
		lines.addElement(line);
	}
}
