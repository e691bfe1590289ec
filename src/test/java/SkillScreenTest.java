/*
 * Checks the skill screen, 42. Its active slot and title follow the character's total level. Start
 * saves a mark and leads to 45 until flag 1 is set, then to 44. Back leads to 41, and key 2 raises
 * levels only in debug mode.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SkillScreenTest {
	@Test
	public void theSlotAndItsTitleFollowTheTotalLevel() {
		Phone.start();
		final String[][] shown = { { "Speed", "Speed 10" }, { "Power", "Power 5" }, { "Luck", "Luck 3" } };
		// Totals 0, 1 and 2 select slots 1, 2 and 3, each with its own title and value. The total
		// itself also appears among the numbers.
		for (int total = 0; total < 3; ++total) {
			synchronized (Phone.screen) {
				GameMenu.setSkill(0, 3, total, false);
			}
			Phone.enter(42);
			assertEquals(total + 1, GameMenu.getActiveSlot());
			Phone.assertShows(shown[total][0]);
			Phone.assertShows(shown[total][1]);
			assertTrue(new Phone.Shown().numbers().contains(total));
		}
	}

	@Test
	public void startMarksTheBonusSavesAndLeadsTo45TheFirstTimeThenTo44() {
		Phone.start();
		Phone.command("Select");
		Phone.await(() -> Phone.commands().contains("Start"));
		Phone.command("Start");
		Phone.await(() -> Phone.screen.screen == 45);
		// After Start, bit 2 of byte 4 in rmsgame is set.
		assertEquals(2, Strings.loadRecord("rmsgame")[4] & 2);
		synchronized (Phone.screen) {
			GameMenu.addFlag(1, false);
		}
		Phone.enter(42);
		Phone.command("Start");
		Phone.await(() -> Phone.screen.screen == 44);
	}

	@Test
	public void backLeadsTo41AndOnlyDebugModeLetsUpRaiseTheLevels() {
		Phone.start();
		Phone.enter(42);
		Phone.press(Canvas.KEY_NUM2);
		Phone.command("Back");
		Phone.await(() -> Phone.screen.screen == 41);
		assertEquals(0, GameMenu.getTotalLevel(0));
		synchronized (Phone.screen) {
			Settings.debugMode = true;
		}
		Phone.enter(42);
		Phone.press(Canvas.KEY_NUM2);
		// The raise happens on the game's side, so the test waits for total 3 rather than reading
		// it at once.
		Phone.await(() -> GameMenu.getTotalLevel(0) == 3);
	}
}
