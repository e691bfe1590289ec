/*
 * Checks the rules under the screens directly, without any key input except in the last test.
 * These cover how skills are stored and summed, when characters unlock, which character is lowest,
 * and how flags, slots and coins read for odd characters. They also cover how items count toward
 * price and best score, and how a message box pages and confirms.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

// The rules the screens rest on, each case by its own path; the game's lock keeps frames out.
public class RulesTest {
	@Before
	public void start() {
		Phone.start();
	}

	@Test
	public void eachSkillKeepsItsOwnTwoBitsAndSkill0ComesFromTheTotal() {
		synchronized (Phone.screen) {
			// Skills 2 and 1 are written apart and read back apart, and skill 3 stays 0. So one
			// write does not touch its neighbours.
			GameMenu.setSkill(0, 2, 3, false);
			GameMenu.setSkill(0, 1, 1, false);
			assertEquals(3, GameMenu.getSkillLevel(0, 2));
			assertEquals(1, GameMenu.getSkillLevel(0, 1));
			assertEquals(0, GameMenu.getSkillLevel(0, 3));
			assertTrue(GameMenu.isUnlocked(0));
			assertEquals(1, GameMenu.getSkillLevel(0, 0));
			// After this write the total is 4, the sum of skills 1 to 3 (1, 3, 0). With those
			// three at 3 each, skill 0 reads 2.
			GameMenu.setSkill(0, 0, 3, false);
			assertEquals(4, GameMenu.getTotalLevel(0));
			GameMenu.setSkill(0, 1, 3, false);
			GameMenu.setSkill(0, 3, 3, false);
			assertEquals(2, GameMenu.getSkillLevel(0, 0));
		}
	}

	@Test
	public void aCharacterOpensAtTotalLevel6OfThePreviousOneAndAllInDebugMode() {
		synchronized (Phone.screen) {
			GameMenu.setSkill(2, 1, 3, false);
			GameMenu.setSkill(2, 2, 3, false);
			GameMenu.unlockByLevel();
			assertTrue(GameMenu.isUnlocked(3));
			assertFalse(GameMenu.isUnlocked(4));
			// Lowering skill 2 and calling unlockByLevel again locks character 3. So unlocks are
			// recomputed, not only added.
			GameMenu.setSkill(2, 2, 2, false);
			GameMenu.unlockByLevel();
			assertFalse(GameMenu.isUnlocked(3));
			Settings.debugMode = true;
			GameMenu.unlockByLevel();
			assertTrue(GameMenu.isUnlocked(6));
		}
	}

	@Test
	public void theLowestLevelSkipsLockedCharactersAndKeepsTheLowerIndexOnATie() {
		synchronized (Phone.screen) {
			GameMenu.setSkill(0, 1, 3, false);
			GameMenu.setSkill(0, 2, 3, false);
			// Character 0's total of 6 opens character 1, whose total is 2. Character 2 stays
			// locked, so its total of 0 is skipped and 1 is lowest. At 2, 3, 1, character 1 also
			// totals 6, and the tie goes to index 0.
			GameMenu.setSkill(1, 1, 2, false);
			GameMenu.unlockByLevel();
			assertEquals(1, GameMenu.findLowestLevel());
			GameMenu.setSkill(1, 2, 3, false);
			GameMenu.setSkill(1, 3, 1, false);
			assertEquals(0, GameMenu.findLowestLevel());
		}
	}

	@Test
	public void character7ReadsEveryFlagButThreeAsSetAndAlwaysUsesSlot0() {
		synchronized (Phone.screen) {
			// With character 0, slot 2 reads back as set. Once character 7 is selected, flag 4
			// reads set, flags 1, 256 and 2048 read unset, and slot 2 reads as 0.
			GameMenu.setActiveSlot(2);
			assertEquals(2, GameMenu.getActiveSlot());
			assertFalse(GameMenu.hasFlag(4));
			GameMenu.setSelectedChar(7);
			assertTrue(GameMenu.hasFlag(4));
			assertFalse(GameMenu.hasFlag(1));
			assertFalse(GameMenu.hasFlag(256));
			assertFalse(GameMenu.hasFlag(2048));
			GameMenu.setActiveSlot(2);
			assertEquals(0, GameMenu.getActiveSlot());
			GameMenu.setSelectedChar(0);
		}
	}

	@Test
	public void onlyActiveItemsCountAndType5AddsNoCost() {
		// Item(1, 2, true) is priced by Item.getPrice(1, 2). The type 5 item adds no price and the
		// inactive one adds nothing. The null entry must be passed over. The best score counts the
		// score value once per active type, not per count.
		final Item[] items = { new Item(1, 2, true), new Item(5, 3, true), new Item(4, 1, false), null };
		synchronized (Phone.screen) {
			GameMenu.setPrice(3, 0, items, true);
			GameMenu.setBestScore(3, 0, items, true);
		}
		assertEquals(Item.getPrice(1, 2), Phone.recordInt("rmsvalue", 12));
		assertEquals(Item.getScoreValue(1) + Item.getScoreValue(5), Phone.recordInt("rmsvalue", 124));
		assertEquals(Item.getScoreValue(1) + Item.getScoreValue(5), GameMenu.getBestScore(3));
	}

	@Test
	public void coinsOutsideTheCharactersAreTheSelectedOnes() {
		synchronized (Phone.screen) {
			// With character 0 selected, -1 writes to character 0. With character 3 selected,
			// index 7 reads character 3's coins. With 8 selected, -1 reads 0.
			GameMenu.setCoins(77, -1);
			assertEquals(77, GameMenu.getCoins(0));
			GameMenu.setSelectedChar(3);
			GameMenu.setCoins(55, 3);
			assertEquals(55, GameMenu.getCoins(7));
			GameMenu.setSelectedChar(8);
			assertEquals(0, GameMenu.getCoins(-1));
			GameMenu.setSelectedChar(0);
		}
	}

	@Test
	public void aMessageBoxScrollsTurnsPagesAndConfirmsOnTheLastOne() {
		final StringBuffer text = new StringBuffer("line 0");
		for (int i = 1; i < 30; ++i) {
			// A literal backslash then n, not a newline character, joins the 30 lines, and the box
			// still shows them as separate lines.
			text.append("\\nline ").append(i);
		}
		synchronized (Phone.screen) {
			MessageBox.show(104, null, new String[] { text.toString() }, null, 3);
			MessageBox.setActive(true);
		}
		Phone.press(Canvas.KEY_NUM8);
		assertFalse(Phone.shows("line 0"));
		Phone.press(Canvas.KEY_NUM2);
		Phone.assertShows("line 0");
		for (int page = 0; !Phone.shows("line 29"); ++page) {
			assertTrue(page < 3 && !MessageBox.isConfirmed());
			Phone.press(Canvas.KEY_NUM5);
		}
		assertFalse(MessageBox.isConfirmed());
		Phone.press(Canvas.KEY_NUM5);
		assertTrue(MessageBox.isConfirmed());
		synchronized (Phone.screen) {
			MessageBox.show(104, null, new String[] { "one line" }, null, 3);
		}
		// A one-line box confirms on Continue at once, and stays open after confirming.
		Phone.command("Continue");
		assertTrue(MessageBox.isConfirmed());
		assertTrue(MessageBox.isOpen);
	}
}
