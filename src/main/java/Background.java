import javax.microedition.lcdui.Graphics;

public final class Background {
	// Text id of the back command on screen 42; GameMenu.onKey reads it as back.
	public static final int backKey = 5;
	public static boolean saveDisabled;

	public static void paint(final Graphics g) {
		g.setColor(0xC8DCF0);
		g.fillRect(0, 0, Strings.getScreenWidth(), Strings.getScreenHeight());
	}

	public static boolean isSaveDisabled() {
		return Background.saveDisabled;
	}
}
