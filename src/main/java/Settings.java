public final class Settings {
	// Debug mode opens every character, lets the up key raise levels on screen 42 and keeps
	// the record stores untouched.
	public static boolean debugMode;

	public static void reset() {
		Settings.debugMode = false;
	}
}
