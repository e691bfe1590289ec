/*
 * Texts are read lazily from /text.txt as UTF-8 lines on the first getText. canvas must be set
 * before any size, command or key call, since those read it. commandIds tracks the commands on the
 * canvas, so that clearCommands can remove each one and commandAction can map a pressed one back
 * to its text id. A record store is opened and closed on every save or load, and store errors
 * other than a missing store or record surface as RuntimeException.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

// The game's platform helper: texts, the canvas, its commands and keys, and the record stores.
public final class Strings {
	public static Canvas canvas;
	// The commands now on the canvas, each with the text id it was made from.
	public static final Hashtable commandIds = new Hashtable();
	private static String[] texts;

	public static String getText(final int id) {
		if (Strings.texts == null) {
			Strings.texts = readLines("/text.txt");
		}
		// Out-of-range ids and empty lines both give null, so a blank line in the file marks an
		// unused id.
		if (id < 0 || id >= Strings.texts.length || Strings.texts[id].length() == 0) {
			return null;
		}
		return Strings.texts[id];
	}

	// The lines of a UTF-8 resource; line N is element N.
	public static String[] readLines(final String resource) {
		final Vector lines = new Vector();
		try {
			final InputStream in = Strings.class.getResourceAsStream(resource);
			if (in == null) {
				throw new IOException(resource + " not found");
			}
			final InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			final StringBuffer line = new StringBuffer();
			int c;
			while ((c = reader.read()) != -1) {
				if (c == '\n') {
					lines.addElement(line.toString());
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char) c);
				}
			}
			// A last line with no newline is kept, while a trailing newline adds no empty element.
			if (line.length() > 0) {
				lines.addElement(line.toString());
			}
			reader.close();
		} catch (final IOException e) {
			throw new RuntimeException(e.toString());
		}
		final String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Replaces each {n} with args[n]; e.g. "Coins: {0}" with {"1000"} gives "Coins: 1000". Text
	 * after an unclosed brace is copied as it is.
	 */
	public static String format(final String text, final String[] args) {
		final StringBuffer result = new StringBuffer();
		int start = 0;
		int open;
		while ((open = text.indexOf('{', start)) >= 0) {
			final int close = text.indexOf('}', open);
			if (close < 0) {
				break;
			}
			result.append(text.substring(start, open));
			// The text between the braces must be an index into args.
			result.append(args[Integer.parseInt(text.substring(open + 1, close))]);
			start = close + 1;
		}
		result.append(text.substring(start));
		return result.toString();
	}

	public static int getScreenWidth() {
		return Strings.canvas.getWidth();
	}

	public static int getScreenHeight() {
		return Strings.canvas.getHeight();
	}

	// The soft-key row shows one line of the default font.
	public static int getCommandBarHeight() {
		return Font.getDefaultFont().getHeight();
	}

	public static void clearCommands() {
		for (final Enumeration e = Strings.commandIds.keys(); e.hasMoreElements();) {
			Strings.canvas.removeCommand((Command) e.nextElement());
		}
		Strings.commandIds.clear();
	}

	/**
	 * The label comes from the text id, and the id is kept against the command so that
	 * GameScreen.commandAction can pass it on.
	 */
	public static void addCommand(final int textId, final int priority) {
		final Command command = new Command(getText(textId), Command.SCREEN, priority);
		Strings.commandIds.put(command, new Integer(textId));
		Strings.canvas.addCommand(command);
	}

	// The number keys 2/4/5/6/8 stand for themselves; the canvas's directions and fire map onto them.
	public static int getGameAction(final int keyCode) {
		if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.KEY_NUM8) {
			return keyCode;
		}
		switch (Strings.canvas.getGameAction(keyCode)) {
		case Canvas.UP:
			return Canvas.KEY_NUM2;
		case Canvas.LEFT:
			return Canvas.KEY_NUM4;
		case Canvas.FIRE:
			return Canvas.KEY_NUM5;
		case Canvas.RIGHT:
			return Canvas.KEY_NUM6;
		case Canvas.DOWN:
			return Canvas.KEY_NUM8;
		default:
			return 0;
		}
	}

	// Record index + 1 of the store is replaced, or added when the store has fewer records.
	public static void saveRecord(final String name, final byte[] data, final int index) {
		try {
			final RecordStore store = RecordStore.openRecordStore(name, true);
			try {
				// Record ids start at 1, so index 0 is record 1; a store with no more than index
				// records gets a new record appended instead.
				if (store.getNumRecords() > index) {
					store.setRecord(index + 1, data, 0, data.length);
				} else {
					store.addRecord(data, 0, data.length);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (final RecordStoreException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public static byte[] loadRecord(final String name) {
		try {
			final RecordStore store = RecordStore.openRecordStore(name, false);
			try {
				// Only the first record is read.
				return store.getRecord(1);
			} finally {
				store.closeRecordStore();
			}
		} catch (final RecordStoreNotFoundException e) {
			return null;
		} catch (final InvalidRecordIDException e) {
			return null;
		} catch (final RecordStoreException e) {
			throw new RuntimeException(e.toString());
		}
	}
}
