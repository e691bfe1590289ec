import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

// The game's canvas. It is not full-screen, so the phone shows the commands on its soft keys.
// Key events, commands, frames and painting take turns on this object, so GameMenu's state never
// changes in the middle of one of them.
public final class GameScreen extends Canvas implements Runnable, CommandListener {
	private final GameMidlet midlet;
	// The screen GameMenu runs and draws.
	public int screen = 41;
	private Thread thread;

	public GameScreen(final GameMidlet midlet) {
		this.midlet = midlet;
		Strings.canvas = this;
		setCommandListener(this);
	}

	public void start() {
		if (this.thread == null) {
			this.thread = new Thread(this);
			this.thread.start();
		}
	}

	public void stop() {
		this.thread = null;
	}

	public void run() {
		final Thread current = Thread.currentThread();
		long last = System.currentTimeMillis();
		while (this.thread == current) {
			final long now = System.currentTimeMillis();
			synchronized (this) {
				next(GameMenu.handleInput((int) (now - last), this.screen));
			}
			last = now;
			repaint();
			try {
				Thread.sleep(40);
			} catch (final InterruptedException e) {
				return;
			}
		}
	}

	// A result other than -1 picks the next screen.
	private void next(final int result) {
		switch (result) {
		case 28:
			this.screen = 42;
			break;
		case 26:
			this.screen = GameMenu.hasFlag(1) ? 44 : 45;
			break;
		case 44:
			this.screen = 44;
			break;
		case 23:
		case 25:
		case 27:
			this.screen = 41;
			break;
		case 29:
			// There is no main menu in this program, so leaving the first screen ends it.
			this.midlet.exit();
			break;
		}
	}

	protected synchronized void paint(final Graphics g) {
		GameMenu.drawScreen(g, this.screen);
	}

	protected synchronized void keyPressed(final int keyCode) {
		GameMenu.onKey(0, keyCode);
	}

	protected synchronized void keyReleased(final int keyCode) {
		GameMenu.onKey(1, keyCode);
	}

	public synchronized void commandAction(final Command command, final Displayable displayable) {
		// A command taken off the canvas after it was pressed has no id any more and is dropped.
		final Integer textId = (Integer) Strings.commandIds.get(command);
		if (textId != null) {
			GameMenu.onKey(3, textId.intValue());
		}
	}
}
