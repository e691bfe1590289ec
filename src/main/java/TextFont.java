/*
 * Wraps an LCDUI Font; drawString sets that font and black on the Graphics before each draw, so
 * callers need not.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextFont {
	private final Font font;

	public TextFont(final Font font) {
		this.font = font;
	}

	public int stringWidth(final String text) {
		return this.font.stringWidth(text);
	}

	public int getHeight() {
		return this.font.getHeight();
	}

	public void drawString(final Graphics g, final String text, final int x, final int y, final int anchor) {
		g.setFont(this.font);
		g.setColor(0);
		g.drawString(text, x, y, anchor);
	}
}
