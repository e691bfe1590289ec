/*
 * show wraps the title and texts into lines that fit the box's inner width, and resets scrolling,
 * confirmation and the blink clock. setActive opens the box and sets its commands, onKey scrolls
 * or confirms, and update advances the clock that paint reads for the more-lines mark. show must
 * come before paint or onKey, since they read the font and lines it sets.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A framed box over the screen, one at a time. GameMenu closes it by setting isOpen to false.
public final class MessageBox {
	private static final int MARGIN = 8;
	// Inside the box that Hud.drawBox draws.
	private static final int PADDING = Hud.PADDING;
	public static boolean isOpen;
	public static int currentId;
	private static TextFont font;
	private static String[] lines;
	private static Sprite icon;
	private static int type;
	private static int firstLine;
	private static int pageLines;
	private static boolean confirmed;
	private static int time;

	// The title, when given, stands as the first lines; the icon at the top left.
	public static void show(final int id, final String title, final String[] texts, final Sprite icon, final int type) {
		if (MessageBox.font == null) {
			MessageBox.font = new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		}
		// Inner width is the screen less both margins and both paddings, and less the icon and its
		// gap when there is one; e.g. 176 wide with no icon gives 176 - 16 - 8 = 152.
		int width = Strings.getScreenWidth() - 2 * MessageBox.MARGIN - 2 * MessageBox.PADDING;
		if (icon != null) {
			width -= icon.getWidth() + MessageBox.PADDING;
		}
		final Vector all = new Vector();
		// i = -1 stands for the title, so it wraps ahead of the texts; null entries add no lines.
		for (int i = -1; i < texts.length; ++i) {
			final String text = i < 0 ? title : texts[i];
			if (text == null) {
				continue;
			}
			final String[] wrapped = TextWrapper.wrap(text, MessageBox.font, width);
			for (int j = 0; j < wrapped.length; ++j) {
				all.addElement(wrapped[j]);
			}
		}
		MessageBox.lines = new String[all.size()];
		all.copyInto(MessageBox.lines);
		MessageBox.currentId = id;
		MessageBox.icon = icon;
		MessageBox.type = type;
		MessageBox.firstLine = 0;
		// Lines that fit in the screen height less margins and paddings; e.g. 208 high with
		// 16-pixel lines gives (208 - 16 - 8) / 16 = 11.
		MessageBox.pageLines = (Strings.getScreenHeight() - 2 * MessageBox.MARGIN - 2 * MessageBox.PADDING) / MessageBox.font.getHeight();
		MessageBox.confirmed = false;
		MessageBox.time = 0;
	}

	public static void setActive(final boolean active) {
		MessageBox.isOpen = active;
		if (active) {
			refreshCommands();
		}
	}

	// Back always; Continue only for type 3.
	public static void refreshCommands() {
		Strings.clearCommands();
		Strings.addCommand(13, 0);
		if (MessageBox.type == 3) {
			Strings.addCommand(1, 0);
		}
	}

	// Up and down scroll a line; fire turns a page, and on the last page confirms, as command 1 does.
	public static void onKey(final int keyCode, final int type) {
		// Type 3 carries a command's text id, and id 1 is the Continue command that
		// refreshCommands adds.
		if (type == 3 && keyCode == 1) {
			MessageBox.confirmed = true;
		}
		if (type != 0) {
			return;
		}
		final int action = Strings.getGameAction(keyCode);
		// The highest first line that still fills a page; it is 0 when all lines fit, so a short
		// box never scrolls.
		final int lastFirst = Math.max(0, MessageBox.lines.length - MessageBox.pageLines);
		if (action == Canvas.KEY_NUM2) {
			MessageBox.firstLine = Math.max(0, MessageBox.firstLine - 1);
		}
		if (action == Canvas.KEY_NUM8) {
			MessageBox.firstLine = Math.min(lastFirst, MessageBox.firstLine + 1);
		}
		if (action == Canvas.KEY_NUM5) {
			if (MessageBox.firstLine >= lastFirst) {
				MessageBox.confirmed = true;
			} else {
				// A page turn stops at lastFirst, so the last page is always full; e.g. 20 lines
				// at 11 a page go from 0 to 9.
				MessageBox.firstLine = Math.min(lastFirst, MessageBox.firstLine + MessageBox.pageLines);
			}
		}
	}

	public static boolean isConfirmed() {
		return MessageBox.confirmed;
	}

	public static void update(final int elapsed) {
		MessageBox.time += elapsed;
	}

	public static void paint(final Graphics g) {
		final int fontHeight = MessageBox.font.getHeight();
		// The box shrinks to its lines when they are fewer than a page.
		final int shown = Math.min(MessageBox.pageLines, MessageBox.lines.length);
		final int width = Strings.getScreenWidth() - 2 * MessageBox.MARGIN;
		final int height = shown * fontHeight + 2 * MessageBox.PADDING;
		final int x = MessageBox.MARGIN;
		final int y = (Strings.getScreenHeight() - height) / 2;
		final int textX = Hud.drawBox(g, x, y, width, height, MessageBox.icon);
		for (int i = 0; i < shown; ++i) {
			MessageBox.font.drawString(g, MessageBox.lines[MessageBox.firstLine + i], textX, y + MessageBox.PADDING + i * fontHeight, Graphics.TOP | Graphics.LEFT);
		}
		// A blinking mark in the bottom corner while lines follow.
		if (MessageBox.firstLine + shown < MessageBox.lines.length && MessageBox.time / 300 % 2 == 0) {
			final int right = x + width - MessageBox.PADDING;
			final int bottom = y + height - MessageBox.PADDING;
			g.fillTriangle(right - 6, bottom - 4, right, bottom - 4, right - 3, bottom);
		}
	}
}
