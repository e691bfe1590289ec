/*
 * Checks that progress survives the record stores. A save, then reset, then the saved bytes
 * written back and loaded must restore coins, skills, unlocks and flags. Initialize must show the
 * stats that were stored, and reset must write its defaults. Debug mode or disabled saving must
 * leave both stores byte for byte unchanged.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;

public class ProgressTest {
	@Test
	public void loadGameGivesBackWhatSaveGameWrote() {
		Phone.start();
		synchronized (Phone.screen) {
			GameMenu.setCoins(4321, 2);
			GameMenu.setSkill(1, 1, 3, false);
			GameMenu.setSkill(1, 2, 3, false);
			// Skills 1 and 2 at 3 give character 1 a total of 6, which by the unlock rule in
			// RulesTest opens character 2.
			GameMenu.unlockByLevel();
			// Two flags are set in one call. Flag 2 must still read unset afterwards.
			GameMenu.addFlag(1048576 | 1, false);
			GameMenu.saveGame();
			// The bytes are copied before reset because reset itself writes rmsgame, as the second
			// test shows. Writing the copy back undoes that.
			final byte[] saved = Strings.loadRecord("rmsgame");
			// A restart with the same record store: the progress in memory is gone, the record stays.
			GameMenu.reset();
			Strings.saveRecord("rmsgame", saved, 0);
			GameMenu.loadGame();
		}
		assertEquals(4321, GameMenu.getCoins(2));
		assertEquals(3, GameMenu.getSkillLevel(1, 2));
		assertTrue(GameMenu.isUnlocked(2));
		assertTrue(GameMenu.hasFlag(1048576));
		assertTrue(GameMenu.hasFlag(1));
		assertFalse(GameMenu.hasFlag(2));
	}

	@Test
	public void initializeReadsTheStatsBackAndResetClearsThem() {
		Phone.start();
		synchronized (Phone.screen) {
			GameMenu.setWins(0, 7, false, false);
			GameMenu.setPlays(0, 9, 4, false);
			GameMenu.setPrice(0, 999, null, true);
			// The later zero does not lower what is shown: the box still reads Wins: 7.
			GameMenu.setWins(0, 0, false, false);
			final TextFont font = new TextFont(Font.getDefaultFont());
			GameMenu.initialize(font, font, font);
		}
		Phone.press(Canvas.KEY_NUM0);
		Phone.await(() -> MessageBox.isOpen);
		Phone.assertShows("Cost: 999");
		Phone.assertShows("Wins: 7");
		Phone.assertShows("Plays: 9");
		Phone.assertShows("Bonuses: 4");
		synchronized (Phone.screen) {
			GameMenu.reset();
		}
		// After reset, rmsvalue reads 7200 at 0 and 0 at 28, and rmsgame at 10 holds the start
		// coins of entry 2.
		assertEquals(7200, Phone.recordInt("rmsvalue", 0));
		assertEquals(0, Phone.recordInt("rmsvalue", 28));
		assertEquals(LevelTable.startCoins[2], Phone.recordInt("rmsgame", 10));
	}

	@Test
	public void nothingIsWrittenInDebugModeOrWhileSavingIsDisabled() {
		Phone.start();
		// The snapshots come before any write, so the asserts compare against the stores as they
		// were at start.
		final byte[] game = Strings.loadRecord("rmsgame");
		final byte[] stats = Strings.loadRecord("rmsvalue");
		synchronized (Phone.screen) {
			Settings.debugMode = true;
			GameMenu.setCoins(5, 0);
			GameMenu.saveGame();
			GameMenu.setWins(0, 5, false, true);
			Settings.debugMode = false;
			// Debug mode is off again here, so only the disabled flag can keep this second
			// saveGame from writing.
			Background.saveDisabled = true;
			GameMenu.saveGame();
		}
		assertArrayEquals(game, Strings.loadRecord("rmsgame"));
		assertArrayEquals(stats, Strings.loadRecord("rmsvalue"));
	}
}
