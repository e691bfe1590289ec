import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Boots the real GameMidlet once in this JVM, in MicroEmulator without a window, and drives its
// canvas as the phone does: key presses and releases, commands, frames and paints.
final class Phone {
	static GameScreen screen;

	// Puts the game back at its start: progress cleared, character 0 selected, screen 41 entered anew.
	static GameScreen start() {
		if (screen == null) {
			org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMidlet" });
			await(() -> Strings.canvas != null && commands().contains("Select"));
			screen = (GameScreen) Strings.canvas;
		}
		synchronized (screen) {
			MessageBox.isOpen = false;
			GameMenu.reset();
			GameMenu.setSelectedChar(0);
			Stats.score = 0;
			Stats.targetScore = 0;
			Stats.totalScore = 0;
			Background.saveDisabled = false;
		}
		enter(41);
		return screen;
	}

	// The frame thread leaves for another screen and comes back, so that it enters this one anew.
	static void enter(final int number) {
		show(number == 45 ? 41 : 45);
		show(number);
	}

	private static void show(final int number) {
		synchronized (screen) {
			screen.screen = number;
		}
		final String commands = number == 41 ? "[Back, Select]" : number == 42 ? "[Back, Start]" : number == 44 ? "[Skip]" : "[Continue]";
		await(() -> commands().toString().equals(commands));
	}

	static void press(final int keyCode) {
		screen.keyPressed(keyCode);
		screen.keyReleased(keyCode);
	}

	static void command(final String label) {
		synchronized (screen) {
			for (final Enumeration e = Strings.commandIds.keys(); e.hasMoreElements();) {
				final Command command = (Command) e.nextElement();
				if (command.getLabel().equals(label)) {
					screen.commandAction(command, screen);
					return;
				}
			}
		}
		fail("no command " + label + " among " + commands());
	}

	static TreeSet<String> commands() {
		synchronized (Strings.commandIds) {
			final TreeSet<String> labels = new TreeSet<String>();
			for (final Enumeration e = Strings.commandIds.keys(); e.hasMoreElements();) {
				labels.add(((Command) e.nextElement()).getLabel());
			}
			return labels;
		}
	}

	// Waits for the frame thread to bring the condition about.
	static void await(final BooleanSupplier condition) {
		final long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			if (screen == null ? condition.getAsBoolean() : check(condition)) {
				return;
			}
			try {
				Thread.sleep(5);
			} catch (final InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("the game did not get there in 5 s");
	}

	private static boolean check(final BooleanSupplier condition) {
		synchronized (screen) {
			return condition.getAsBoolean();
		}
	}

	// What one paint of the screen shows: its texts, and the numbers drawn with the digit sprites
	// (ten animations) by their row.
	static final class Shown extends Graphics {
		final List<String> texts = new ArrayList<String>();
		private final Map<Integer, TreeMap<Integer, Integer>> digits = new TreeMap<Integer, TreeMap<Integer, Integer>>();

		Shown() {
			screen.paint(this);
		}

		// The numbers from the top of the screen down.
		List<Integer> numbers() {
			final List<Integer> numbers = new ArrayList<Integer>();
			for (final TreeMap<Integer, Integer> row : this.digits.values()) {
				int value = 0;
				for (final int digit : row.values()) {
					value = value * 10 + digit;
				}
				numbers.add(value);
			}
			return numbers;
		}

		public void drawString(final String text, final int x, final int y, final int anchor) {
			this.texts.add(text);
		}

		public void drawRegion(final Image image, final int x, final int y, final int width, final int height, final int transform, final int toX, final int toY, final int anchor) {
			if (image.getHeight() == 10 * height) {
				if (!this.digits.containsKey(toY)) {
					this.digits.put(toY, new TreeMap<Integer, Integer>());
				}
				this.digits.get(toY).put(toX, y / height);
			}
		}

		public void setColor(final int color) {
		}

		public void setFont(final Font font) {
		}

		public void fillRect(final int x, final int y, final int width, final int height) {
		}

		public void drawRect(final int x, final int y, final int width, final int height) {
		}

		public void setClip(final int x, final int y, final int width, final int height) {
		}

		public void fillTriangle(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
		}
	}

	static boolean shows(final String text) {
		return new Shown().texts.contains(text);
	}

	static void assertShows(final String text) {
		final List<String> texts = new Shown().texts;
		assertTrue(text + " not among " + texts, texts.contains(text));
	}

	// A big-endian int of a record store's first record.
	static int recordInt(final String name, final int offset) {
		final byte[] data = Strings.loadRecord(name);
		return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
	}
}
