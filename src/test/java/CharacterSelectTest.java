/*
 * Drives the character select screen, 41, through Phone: the arrow keys move between characters,
 * key 0 opens the figures box, and Select or fire opens a box or moves to screen 42 depending on
 * skills. Skill changes are made under the screen's lock, so they never land in the middle of a
 * frame.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CharacterSelectTest {
	@Test
	public void leftAndRightWrapOverSixCharactersAndSevenOnceTheSeventhIsUnlocked() {
		Phone.start();
		Phone.press(Canvas.KEY_NUM4);
		Phone.await(() -> Phone.shows("Champion"));
		Phone.press(Canvas.KEY_NUM6);
		Phone.await(() -> Phone.shows("Rookie"));
		synchronized (Phone.screen) {
			GameMenu.setSkill(5, 1, 3, false);
			GameMenu.setSkill(5, 2, 3, false);
		}
		// Entered anew, so the screen starts again after the skill change.
		Phone.enter(41);
		Phone.press(Canvas.KEY_NUM4);
		Phone.await(() -> Phone.shows("Legend"));
	}

	@Test
	public void keyZeroShowsTheFiguresAndBackClosesTheBox() {
		Phone.start();
		Phone.press(Canvas.KEY_NUM0);
		Phone.await(() -> MessageBox.isOpen && MessageBox.currentId == 102);
		Phone.assertShows("Coins: 1000");
		Phone.assertShows("Cost: 7200");
		Phone.command("Back");
		Phone.await(() -> !MessageBox.isOpen && Phone.commands().contains("Select"));
	}

	@Test
	public void selectOpensABoxForALockedOrMaxedCharacterAndScreen42Otherwise() {
		Phone.start();
		Phone.press(Canvas.KEY_NUM6);
		Phone.command("Select");
		Phone.await(() -> MessageBox.isOpen && MessageBox.currentId == 203);
		Phone.assertShows("unlock the Scout.");
		Phone.command("Back");
		Phone.await(() -> !MessageBox.isOpen);
		Phone.press(Canvas.KEY_NUM4);
		Phone.await(() -> Phone.shows("Rookie"));
		synchronized (Phone.screen) {
			GameMenu.setSkill(0, 1, 3, false);
			GameMenu.setSkill(0, 2, 3, false);
			GameMenu.setSkill(0, 3, 3, false);
		}
		// Key 5 is fire here, doing what Select does.
		Phone.press(Canvas.KEY_NUM5);
		Phone.await(() -> MessageBox.isOpen && MessageBox.currentId == 202);
		Phone.command("Back");
		Phone.await(() -> !MessageBox.isOpen);
		synchronized (Phone.screen) {
			// One skill drops back below its top, so the character is no longer maxed.
			GameMenu.setSkill(0, 3, 0, false);
		}
		Phone.press(Canvas.KEY_NUM5);
		Phone.await(() -> Phone.screen.screen == 42);
		assertEquals(0, GameMenu.getSelectedChar());
	}
}
