/*
 * Boots the game and ties it to the MIDlet life cycle: the first startApp reads the Debug
 * property, shows a GameScreen and sets up GameMenu, while every startApp starts the frame thread
 * and pause or destroy stop it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
	private GameScreen screen;

	protected void startApp() {
		// startApp comes again after a pause; the game is set up only the first time.
		if (this.screen == null) {
			Settings.debugMode = "true".equals(getAppProperty("Debug"));
			// Made first, as its constructor sets Strings.canvas, which every screen size read
			// needs.
			this.screen = new GameScreen(this);
			Display.getDisplay(this).setCurrent(this.screen);
			GameMenu.initialize(new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM)), new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL)), new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE)));
			GameMenu.loadGame();
			GameMenu.initLayout();
		}
		this.screen.start();
	}

	protected void pauseApp() {
		this.screen.stop();
	}

	protected void destroyApp(final boolean unconditional) {
		this.screen.stop();
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
