/*
 * Drives the results screen that follows a level. It checks the timing of the score count-up and
 * that fire skips it. It also checks where Continue leads for a pass and for a failure. Message
 * boxes 6 and 7 open from a character's total level, and box 15 opens for a failure only until it
 * is confirmed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ResultsTest {
	// Start on screen 42, and the level leaves its score against the target for screen 44.
	private static void play(final int score, final int target) {
		Phone.enter(42);
		synchronized (Phone.screen) {
			// Flag 1 makes Start lead to 44 rather than 45, as SkillScreenTest shows.
			GameMenu.addFlag(1, false);
			Stats.score = score;
			Stats.targetScore = target;
		}
		Phone.command("Start");
		// Skip is offered while the score counts up, so play returns once counting has begun.
		Phone.await(() -> Phone.commands().contains("Skip"));
	}

	// Fire skips the count-up, then Continue goes on.
	private static void skipAndContinue() {
		Phone.press(Canvas.KEY_NUM5);
		Phone.await(() -> Phone.commands().contains("Continue"));
		Phone.command("Continue");
	}

	/**
	 * This relies on the score being the last number on the screen.
	 */
	private static int shownScore() {
		final List<Integer> numbers = new Phone.Shown().numbers();
		return numbers.get(numbers.size() - 1);
	}

	@Test
	public void fireOn45LeadsTo44AndSavesFlag1() {
		Phone.start();
		Phone.command("Select");
		Phone.await(() -> Phone.commands().contains("Start"));
		Phone.command("Start");
		Phone.await(() -> Phone.commands().contains("Continue"));
		Phone.press(Canvas.KEY_NUM5);
		Phone.await(() -> Phone.screen.screen == 44);
		assertEquals(1, Phone.recordInt("rmsgame", 35));
	}

	@Test
	public void theScoreCountsUpBetween1And3SecondsAndFireSkipsToTheEnd() {
		Phone.start();
		// The clock starts before play, so the 1000 ms and 3000 ms lower bounds include entering
		// and starting the screen.
		final long start = System.currentTimeMillis();
		play(800, 500);
		assertEquals(0, shownScore());
		Phone.await(() -> shownScore() > 0 && shownScore() < 800);
		assertTrue(System.currentTimeMillis() - start >= 1000);
		Phone.await(() -> Phone.commands().contains("Continue"));
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertEquals(800, shownScore());
		Phone.assertShows("Passed!");
		final long skip = System.currentTimeMillis();
		// The second run is timed from here. After fire, Continue must come in under 3000 ms with
		// the full 800 already shown.
		play(800, 500);
		Phone.press(Canvas.KEY_NUM5);
		Phone.await(() -> Phone.commands().contains("Continue"));
		assertTrue(System.currentTimeMillis() - skip < 3000);
		assertEquals(800, shownScore());
	}

	@Test
	public void aPassedLevelContinuesTo41() {
		Phone.start();
		play(800, 500);
		skipAndContinue();
		Phone.await(() -> Phone.screen.screen == 41);
	}

	@Test
	public void aFailedLevelOpensBox15OnlyUntilItIsConfirmed() {
		Phone.start();
		play(100, 500);
		skipAndContinue();
		Phone.await(() -> MessageBox.isOpen && MessageBox.currentId == 15);
		Phone.assertShows("Failed");
		Phone.press(Canvas.KEY_NUM5);
		Phone.await(() -> Phone.screen.screen == 41);
		assertTrue(GameMenu.hasFlag(1048576));
		play(100, 500);
		skipAndContinue();
		Phone.await(() -> Phone.screen.screen == 41);
		assertFalse(MessageBox.isOpen);
	}

	@Test
	public void totalLevelSixOpensBox6WhoseConfirmSelectsTheNextCharacterAndNineOpensBox7() {
		Phone.start();
		synchronized (Phone.screen) {
			GameMenu.setSkill(0, 1, 3, false);
			GameMenu.setSkill(0, 2, 3, false);
		}
		play(800, 500);
		skipAndContinue();
		Phone.await(() -> MessageBox.isOpen && MessageBox.currentId == 6);
		Phone.command("Continue");
		Phone.await(() -> Phone.screen.screen == 41);
		assertEquals(1, GameMenu.getSelectedChar());
		synchronized (Phone.screen) {
			GameMenu.setSkill(1, 1, 3, false);
			GameMenu.setSkill(1, 2, 3, false);
			GameMenu.setSkill(1, 3, 2, false);
		}
		play(800, 500);
		synchronized (Phone.screen) {
			GameMenu.setSkill(1, 3, 3, false);
		}
		skipAndContinue();
		Phone.await(() -> MessageBox.isOpen && MessageBox.currentId == 7);
	}
}
