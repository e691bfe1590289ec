// What a level leaves behind for the results screen. The level code sets these fields; it is
// not part of this program.
public final class Stats {
	public static int targetScore;
	public static int score;
	public static int totalScore;

	// clear: the value is taken, so it reads 0 until the next level sets it again.
	public static int getScore(final boolean clear) {
		final int value = Stats.score;
		if (clear) {
			Stats.score = 0;
		}
		return value;
	}

	public static int getTotalScore(final boolean clear) {
		final int value = Stats.totalScore;
		if (clear) {
			Stats.totalScore = 0;
		}
		return value;
	}
}
