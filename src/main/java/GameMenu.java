/*
 * Drives several numbered menu screens and keeps per-character progress, coins and statistics, all
 * in static state. onKey turns key and command events into bit masks. handleInput is called each
 * tick with the elapsed milliseconds and a screen id. It enters that screen when the id changes,
 * consumes the pressed bits, advances the timers and returns a result code, or -1 for none.
 * drawScreen paints only the screen that handleInput last entered. initialize must run before
 * anything that reads the sprites, fonts, flags or statistics arrays. Progress is kept in the
 * record "rmsgame" and statistics in "rmsvalue".
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameMenu {
	private static TextFont menuFont;
	private static TextFont smallFont;
	private static TextFont titleFont;
	/**
	 * Holds -1 when no screen is entered. handleInput calls enterScreen whenever the requested id
	 * differs, so setting this to -1 forces a full rebuild on the next visit, and drawScreen
	 * paints nothing meanwhile.
	 */
	private static int currentScreen;
	/**
	 * On screen 41 this is the character index, from 0 to count-1. enterScreen for screen 42
	 * copies activeSlot into it.
	 */
	private static int cursor;
	/**
	 * Rebuilt by enterScreen for each screen. Screen 41 uses 14 rows: wrapped names in rows 0-6
	 * and role names in rows 7-13. Screen 42 uses row 0 for the title and row 1 for wrapped skill
	 * text. Screen 44 uses four single strings.
	 */
	private static String[][] labels;
	private static String[] hintLines;
	/**
	 * Character index, normally 0-6. The value 7 is special-cased by setActiveSlot and hasFlag.
	 */
	private static int selectedChar;
	private static int pendingAction;
	private static int activeSlot;
	private static int[] coins;
	/**
	 * Milliseconds since the screen was entered. It is paused while a message box is open and
	 * drives frame picks and the count-up on screen 44.
	 */
	private static int animTime;
	/**
	 * Milliseconds kept modulo 90000. onKey resets it to 0, and it rotates wrapped label lines
	 * every 500 ms.
	 */
	private static int tickCounter;
	private static String statusText;
	/**
	 * keyHeld mirrors which keys are down: it is set on type 0 and cleared on type 1 events.
	 * keyPressed collects edge bits until handleInput clears them for the current screen.
	 */
	private static int keyHeld;
	private static int keyPressed;
	private static Sprite[] sprites;
	public static final int[] textIds;
	private static int pendingEvent;
	/**
	 * Per character: bit 0 unlocked, bit 1 bonus, bits 2-3 skill 1, bits 4-5 skill 2, bits 6-7
	 * skill 3. saveGame stores one byte each, so only these eight bits persist.
	 */
	private static int[] characterFlags;
	/**
	 * costs, bestScores, wins, plays and bonuses each hold seven values and are saved together by
	 * saveStats.
	 */
	private static int[] costs;
	private static int[] bestScores;
	private static int[] wins;
	private static int[] plays;
	private static int[] bonuses;
	/**
	 * Global flag bits tested by hasFlag and saved as four bytes in "rmsgame".
	 */
	private static int unlockMask;
	private static int[] layout;

	static {
		// Starting at -1 makes the first handleInput for any screen run enterScreen.
		GameMenu.currentScreen = -1;
		GameMenu.cursor = 0;
		textIds = new int[] { 120, 121, 122, 123, 124, 125, 126, 127 };
		GameMenu.pendingEvent = 0;
	}

	public static void setPendingAction(final int action) {
		GameMenu.pendingAction = action;
	}

	public static int getPendingAction() {
		return GameMenu.pendingAction;
	}

	/**
	 * Clears the screen to white, then draws the parts for the given screen. hintY is the offset
	 * passed to Hud.drawStatus. An open message box is painted last and suppresses that status
	 * line.
	 */
	public static void drawScreen(final Graphics g, final int currentScreen) {
		if (GameMenu.currentScreen != currentScreen) {
			return;
		}
		final int width = Strings.getScreenWidth();
		final int height = Strings.getScreenHeight();
		g.setColor(16777215);
		g.fillRect(0, 0, width, height);
		int hintY = 0;
		// Screen 45 shows only the background, and -200 is passed as the status offset.
		if (currentScreen == 45) {
			Background.paint(g);
			hintY = -200;
		} else if (currentScreen == 41) {
			Background.paint(g);
			final int centerX = width / 2;
			final int centerY = height / 2;
			int cursorX = 0;
			int cursorY = 0;
			// Index 6 joins the cycle only once it is unlocked. handleInput wraps the cursor with
			// the same count.
			final int count = isUnlocked(6) ? 7 : 6;
			for (int i = 0; i < count; ++i) {
				// Sprite 2 marks a locked character, 4 an unlocked one without the bonus bit, and
				// 3 an unlocked one with it. Only the entry under the cursor is painted, at the
				// screen centre; the others just have their frame reset to 0.
				int icon = 2;
				if (isUnlocked(i) && !hasBonus(i)) {
					icon = 4;
				}
				if (isUnlocked(i) && hasBonus(i)) {
					icon = 3;
				}
				if (i == GameMenu.cursor) {
					GameMenu.sprites[icon].setFrame(GameMenu.animTime % GameMenu.sprites[icon].getFrameCount());
					cursorX = centerX;
					cursorY = centerY;
				} else {
					GameMenu.sprites[icon].setFrame(0);
				}
				if (i == GameMenu.cursor) {
					GameMenu.sprites[icon].paint(g, centerX, centerY);
				}
			}
			// The role label for the cursor sits in labels[cursor + 7]. The width of its first
			// wrapped line sizes the bar and places the arrows.
			final int labelWidth = GameMenu.smallFont.stringWidth(GameMenu.labels[GameMenu.cursor + 7][0]);
			final int left = cursorX - labelWidth / 2;
			final int barY = cursorY + 2 * GameMenu.smallFont.getHeight() / 3;
			final int arrowY = barY + GameMenu.sprites[7].getHeight() / 2;
			// Arrow frames follow the Hud timers over 500 ms. For example, a timer of 250 with 8
			// frames gives frame 250 * 8 / 500 = 4. From 500 on, the arrow rests on frame 0.
			if (Hud.leftArrowTimer >= 500) {
				GameMenu.sprites[48].setFrame(0);
			} else {
				GameMenu.sprites[48].setFrame(Hud.leftArrowTimer * GameMenu.sprites[48].getFrameCount() / 500);
			}
			GameMenu.sprites[48].paint(g, left - GameMenu.sprites[48].getWidth() / 2 - GameMenu.sprites[5].getWidth(), arrowY);
			if (Hud.rightArrowTimer >= 500) {
				GameMenu.sprites[49].setFrame(0);
			} else {
				GameMenu.sprites[49].setFrame(Hud.rightArrowTimer * GameMenu.sprites[49].getFrameCount() / 500);
			}
			GameMenu.sprites[49].paint(g, left + labelWidth + GameMenu.sprites[48].getWidth() / 2 + GameMenu.sprites[6].getWidth(), arrowY);
			// The clip stops the last tiled sprite 7 segment from spilling past labelWidth. It is
			// restored to the full screen before the end caps, sprites 5 and 6, are drawn at each
			// edge.
			g.setClip(left, 0, labelWidth, height);
			for (int x = left; x < left + labelWidth; x += GameMenu.sprites[7].getWidth()) {
				GameMenu.sprites[7].paint(g, x, barY);
			}
			g.setClip(0, 0, width, height);
			GameMenu.sprites[5].paint(g, left, barY);
			GameMenu.sprites[6].paint(g, left + labelWidth, barY);
			// Shows one wrapped line per 500 ms. With tickCounter 1700 and 3 lines, 1700 / 500 = 3
			// and 3 % 3 = 0. Because onKey zeroes tickCounter, a key press always brings back the
			// first line.
			final int line = GameMenu.tickCounter / 500 % GameMenu.labels[GameMenu.cursor + 7].length;
			GameMenu.smallFont.drawString(g, GameMenu.labels[GameMenu.cursor + 7][line], cursorX, barY + (GameMenu.sprites[7].getHeight() - GameMenu.smallFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
			// The hint box and name labels are left out while a message box covers the screen.
			if (!MessageBox.isOpen) {
				Hud.drawHintBox(g, GameMenu.hintLines, null, GameMenu.menuFont, -1, -1, -1, GameMenu.animTime);
				Hud.drawLabels(g, GameMenu.labels[GameMenu.cursor], GameMenu.menuFont, false, GameMenu.tickCounter);
			}
			// Hud.hintBoxY is read after the hint box call and becomes the status line offset.
			hintY = Hud.hintBoxY;
		} else if (currentScreen == 42) {
			Background.paint(g);
			// Layout sprite 33 is anchored at the bottom centre. Its areas 0-4 are offsets from
			// that anchor, so each is added to width / 2 and height to find the level, title, info
			// text, slot icon and portrait.
			GameMenu.sprites[33].paint(g, width / 2, height);
			final Rect levelArea = GameMenu.sprites[33].getArea(0);
			final int totalLevel = getTotalLevel(GameMenu.selectedChar);
			final int levelX = width / 2 + levelArea.x + levelArea.width / 2;
			final int levelY = height + levelArea.y + levelArea.height / 2;
			// The level indicator's animation index is the total level, 0-9.
			GameMenu.sprites[11].setAnimation(totalLevel);
			GameMenu.sprites[11].paint(g, levelX, levelY);
			final Rect titleArea = GameMenu.sprites[33].getArea(1);
			final int titleX = width / 2 + titleArea.x + titleArea.width / 2;
			// Bottom-aligns the title in its area: the area's bottom edge minus one font height.
			final int titleY = height + titleArea.y + titleArea.height - GameMenu.titleFont.getHeight();
			GameMenu.titleFont.drawString(g, GameMenu.labels[0][0], titleX, titleY, Graphics.TOP | Graphics.HCENTER);
			final Rect infoArea = GameMenu.sprites[33].getArea(2);
			final int infoX = width / 2 + infoArea.x + infoArea.width / 2;
			final int infoY = height + infoArea.y + infoArea.height - GameMenu.titleFont.getHeight();
			// Rotates the wrapped skill text every 500 ms, as on screen 41.
			final int line = GameMenu.tickCounter / 500 % GameMenu.labels[1].length;
			GameMenu.titleFont.drawString(g, GameMenu.labels[1][line], infoX, infoY, Graphics.TOP | Graphics.HCENTER);
			final Rect slotArea = GameMenu.sprites[33].getArea(3);
			final int slotX = width / 2 + slotArea.x + slotArea.width / 2;
			final int slotY = height + slotArea.y + slotArea.height / 2;
			// The slot icon animation follows activeSlot, which enterScreen derives from the total
			// level.
			GameMenu.sprites[34].setAnimation(GameMenu.activeSlot);
			GameMenu.sprites[34].paint(g, slotX, slotY);
			final Rect portraitArea = GameMenu.sprites[33].getArea(4);
			final int portraitX = width / 2 + portraitArea.x + portraitArea.width / 2;
			final int portraitY = height + portraitArea.y;
			Hud.sprites[33 + GameMenu.selectedChar].paint(g, portraitX, portraitY);
			// Unlike screen 41, the hint box is drawn here even while a message box is open.
			Hud.drawHintBox(g, GameMenu.hintLines, null, GameMenu.menuFont, -1, -1, -1, GameMenu.animTime);
			hintY = Hud.hintBoxY;
		}
		else if (currentScreen == 44) {
			Background.paint(g);
			// top shifts the whole layout down one small-font line under the same condition that
			// makes the status line appear at the end of drawScreen.
			int top = 0;
			if (GameMenu.selectedChar == 0 && getTotalLevel(0) < 2) {
				top = GameMenu.smallFont.getHeight();
			}
			// Screens at least 208 pixels tall also get the sprite 46 overlay and the seven-digit
			// total.
			final boolean tall = height >= 208;
			// Picks the sprite triple for the slot. Slot 1 uses sprites 36-38, slot 2 uses 39-41
			// and slot 3 uses 42-44; for example, slot 2 gives base 3. The first sprite of a
			// triple is the frame, the second the pass art and the third the fail art.
			final int base = (GameMenu.activeSlot - 1) * 3;
			GameMenu.sprites[base + 36].setFrame(GameMenu.animTime % GameMenu.sprites[base + 36].getFrameCount());
			GameMenu.sprites[base + 36].paint(g, width / 2, top);
			if (tall) {
				GameMenu.sprites[46].paint(g, width / 2, top);
			}
			final Rect titleArea = GameMenu.sprites[base + 36].getArea(27);
			GameMenu.smallFont.drawString(g, GameMenu.labels[0][0], width / 2 + titleArea.x + titleArea.width, top + titleArea.y + (titleArea.height - GameMenu.smallFont.getHeight()) / 2, Graphics.TOP | Graphics.RIGHT);
			if (tall) {
				final int total = Stats.getTotalScore(false);
				if (GameMenu.animTime <= 20000 && GameMenu.animTime >= 0 && GameMenu.animTime > 1000) {
					Math.max(0, total - (GameMenu.animTime - 1000) * total / 2000);
				}
				// Draws the total in areas 0-6 of sprite 46 with leading zeros kept.
				drawNumber(g, GameMenu.sprites[46], GameMenu.sprites[45], 0, 7, Stats.getTotalScore(false), width / 2, top, true);
			}
			// the score counts up between 1000 and 3000 ms
			int shownScore;
			if (GameMenu.animTime < 1000) {
				shownScore = 0;
			} else if (GameMenu.animTime < 3000) {
				// With a score of 500 at animTime 2000, this shows 500 * 1000 / 2000 = 250.
				shownScore = Stats.getScore(false) * (GameMenu.animTime - 1000) / 2000;
			} else {
				shownScore = Stats.getScore(false);
			}
			// Pass or fail compares the full score, not the counted-up value, with the target.
			final boolean passed = Stats.getScore(false) >= Stats.targetScore;
			// After the count-up, the pass or fail art is drawn with labels[1] or labels[2].
			// Before that, labels[3] fills the same result area.
			if (GameMenu.animTime > 3000) {
				if (passed) {
					GameMenu.sprites[base + 37].setFrame(GameMenu.animTime % GameMenu.sprites[base + 37].getFrameCount());
					GameMenu.sprites[base + 37].paint(g, width / 2, top);
					final Rect resultArea = GameMenu.sprites[base + 36].getArea(14);
					GameMenu.smallFont.drawString(g, GameMenu.labels[1][0], width / 2 + resultArea.x + resultArea.width / 2, top + resultArea.y + (resultArea.height - GameMenu.smallFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
				} else {
					GameMenu.sprites[base + 38].setFrame(GameMenu.animTime % GameMenu.sprites[base + 38].getFrameCount());
					GameMenu.sprites[base + 38].paint(g, width / 2, top);
					final Rect resultArea = GameMenu.sprites[base + 36].getArea(14);
					GameMenu.smallFont.drawString(g, GameMenu.labels[2][0], width / 2 + resultArea.x + resultArea.width / 2, top + resultArea.y + (resultArea.height - GameMenu.smallFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
				}
			} else {
				final Rect resultArea = GameMenu.sprites[base + 36].getArea(14);
				GameMenu.smallFont.drawString(g, GameMenu.labels[3][0], width / 2 + resultArea.x + resultArea.width / 2, top + resultArea.y + (resultArea.height - GameMenu.smallFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
			}
			// The target goes in areas 21-23 and the counted score in areas 15-17, three digits
			// each with leading zeros blanked.
			drawNumber(g, GameMenu.sprites[base + 36], GameMenu.sprites[45], 21, 3, Stats.targetScore, width / 2, top, false);
			drawNumber(g, GameMenu.sprites[base + 36], GameMenu.sprites[45], 15, 3, shownScore, width / 2, top, false);
			Hud.drawHintBox(g, GameMenu.hintLines, null, GameMenu.menuFont, -1, -1, -1, GameMenu.animTime);
			hintY = Hud.hintBoxY;
			// The status line uses -200 as its offset until the count-up has finished.
			if (GameMenu.animTime < 3000) {
				hintY = -200;
			}
		}
		// Returning here keeps the status line from being drawn over the message box.
		if (MessageBox.isOpen) {
			MessageBox.paint(g);
			return;
		}
		// The status line appears only for character 0 while its total level is below 2.
		if (GameMenu.selectedChar == 0 && getTotalLevel(0) < 2) {
			Hud.drawStatus(g, getStatusText(), hintY, GameMenu.animTime);
		}
	}

	public static String getStatusText() {
		// Caches text 179 on first use. While the lookup returns null, a single space is returned
		// and the lookup is tried again on the next call.
		if (GameMenu.statusText == null) {
			GameMenu.statusText = Strings.getText(179);
		}
		if (GameMenu.statusText == null) {
			return " ";
		}
		return GameMenu.statusText;
	}

	// draws a number digit by digit into the areas of a layout sprite, starting at firstArea
	private static void drawNumber(final Graphics graphics, final Sprite layoutSprite, final Sprite digitSprite, int firstArea, int digits, int value, final int x, final int y, boolean showZeros) {
		// divisor starts at 10^(digits-1), so 3 digits give 100. Area index digits + firstArea
		// gives the most significant digit the highest area. For 42 in 3 digits, the leading 0 is
		// skipped when showZeros is false, then 4 and 2 are drawn. The units digit is always
		// drawn, so 0 shows as "0". Because of % 10, 1234 in 3 digits shows 234.
		--digits;
		int divisor = 1;
		for (int j = 0; j < digits; ++j) {
			divisor *= 10;
		}
		while (digits >= 0) {
			final Rect area = layoutSprite.getArea(digits + firstArea);
			final int digitX = x + area.x;
			final int digitY = y + area.y;
			final int digit = value / divisor % 10;
			if (digit > 0) {
				showZeros = true;
			}
			if (showZeros || digit != 0 || digits == 0) {
				digitSprite.setAnimation(digit);
				digitSprite.paint(graphics, digitX, digitY);
			}
			--digits;
			divisor /= 10;
		}
	}

	/**
	 * Result codes are 23, 25, 26, 27, 28, 29 and 44, or -1 when nothing was chosen. Input is
	 * handled first, then the message box or animTime is advanced, then tickCounter.
	 */
	public static int handleInput(final int elapsed, final int screen) {
		if (screen != GameMenu.currentScreen) {
			enterScreen(screen);
		}
		int result = -1;
		if (screen == 41) {
			final int count = isUnlocked(6) ? 7 : 6;
			if ((GameMenu.keyPressed & 0x2) != 0x0) {
				// Wraps left. Cursor 0 with count 6 gives (0 - 1 + 6) % 6 = 5.
				GameMenu.cursor = (GameMenu.cursor - 1 + count) % count;
				Hud.pressArrow(true, false);
				// Rebuilds the soft commands after each move.
				prepareScreen(screen, 0);
			}
			if ((GameMenu.keyPressed & 0x4) != 0x0) {
				GameMenu.cursor = (GameMenu.cursor + 1) % count;
				Hud.pressArrow(false, true);
				prepareScreen(screen, 0);
			}
			// For an unlocked character, message 102 appends the stats to text 129. The
			// placeholders of text 132 are filled with name, total level, cost, coins, wins,
			// plays, bonuses and description, in that order. A locked character gets text 129
			// alone.
			if ((GameMenu.keyPressed & 0x80) != 0x0) {
				if (isUnlocked(GameMenu.cursor)) {
					MessageBox.show(102, null, new String[] { Strings.getText(129) + "\\n\\n" + Strings.format(Strings.getText(132), new String[] { getCharacterName(GameMenu.cursor, true), getTotalLevel(GameMenu.cursor) + "", costs[GameMenu.cursor] + "", getCoins(GameMenu.cursor) + "", wins[GameMenu.cursor] + "", plays[GameMenu.cursor] + "", bonuses[GameMenu.cursor] + "", getDescription(GameMenu.cursor) }) }, null, 1);
				}
				else {
					MessageBox.show(102, null, new String[] { Strings.getText(129) }, null, 2);
				}
				MessageBox.setActive(true);
			}
			if ((GameMenu.keyPressed & 0x1) != 0x0 || (GameMenu.keyPressed & 0x20) != 0x0) {
				if (!isUnlocked(GameMenu.cursor)) {
					if (!MessageBox.isOpen) {
						// A locked character opens message 203 instead of being chosen.
						MessageBox.show(203, null, new String[] { Strings.format(Strings.getText(130), new String[] { "6", getRoleName(GameMenu.cursor - 1), getRoleName(GameMenu.cursor) }) }, null, 4);
						MessageBox.setActive(true);
					}
				}
				else if (getTotalLevel(GameMenu.cursor) >= 9) {
					if (!MessageBox.isOpen) {
						MessageBox.show(202, null, new String[] { Strings.getText(131) }, null, 4);
						MessageBox.setActive(true);
					}
				}
				else if (!MessageBox.isOpen) {
					// Selection also needs no open box, so a confirm that closes a message box
					// does not pick a character in the same tick.
					GameMenu.selectedChar = GameMenu.cursor;
					result = 28;
				}
			}
			if ((GameMenu.keyPressed & 0x40) != 0x0) {
				// Back first closes an open box and restores the commands. Otherwise it returns 29
				// and clears currentScreen so the screen is rebuilt on the next visit.
				if (MessageBox.isOpen) {
					MessageBox.isOpen = false;
					prepareScreen(41, 0);
				}
				else {
					result = 29;
					GameMenu.currentScreen = -1;
				}
			}
			// The pressed bits are cleared only after all checks for this screen. The Hud arrow
			// and hint timers are advanced only on screen 41.
			GameMenu.keyPressed = 0;
			Hud.tickArrows(elapsed);
			Hud.tickHint(elapsed);
		}
		if (screen == 42) {
			if ((GameMenu.keyPressed & 0x80) != 0x0) {
				String text = Strings.getText(146);
				// Characters below index 6 get text 147 appended to the info text.
				if (GameMenu.selectedChar < 6) {
					text = text + " " + Strings.getText(147);
				}
				MessageBox.show(101, null, new String[] { text }, null, 2);
				MessageBox.setActive(true);
			}
			if (((GameMenu.keyPressed & 0x1) != 0x0 || (GameMenu.keyPressed & 0x20) != 0x0) && !MessageBox.isOpen) {
				result = 26;
				// Confirming sets the bonus bit and saves, which changes the icon drawn on screen
				// 41.
				GameMenu.characterFlags[GameMenu.selectedChar] |= 0x2;
				saveGame();
				GameMenu.currentScreen = -1;
			}
			if ((GameMenu.keyPressed & 0x40) != 0x0) {
				if (MessageBox.isOpen) {
					MessageBox.isOpen = false;
					prepareScreen(42, 0);
				}
				else {
					result = 27;
				}
			}
			// In debug mode the up key steps the skills through totals 3 (1+1+1), 5 (2+2+1) and 8
			// (3+3+2), unlocking the next character at the last step. Only the final setSkill
			// saves. enterScreen rebuilds the labels for the new total.
			if (Settings.debugMode && (GameMenu.keyPressed & 0x8) != 0x0) {
				if (getTotalLevel(GameMenu.selectedChar) < 3) {
					setSkill(GameMenu.selectedChar, 1, 1, false);
					setSkill(GameMenu.selectedChar, 2, 1, false);
					setSkill(GameMenu.selectedChar, 3, 1, true);
					enterScreen(42);
				}
				else if (getTotalLevel(GameMenu.selectedChar) < 5) {
					setSkill(GameMenu.selectedChar, 1, 2, false);
					setSkill(GameMenu.selectedChar, 2, 2, false);
					setSkill(GameMenu.selectedChar, 3, 1, true);
					enterScreen(42);
				}
				else if (getTotalLevel(GameMenu.selectedChar) < 9) {
					setUnlocked(GameMenu.selectedChar + 1, true);
					setSkill(GameMenu.selectedChar, 1, 3, false);
					setSkill(GameMenu.selectedChar, 2, 3, false);
					setSkill(GameMenu.selectedChar, 3, 2, true);
					enterScreen(42);
				}
			}
			GameMenu.keyPressed = 0;
		}
		// Any confirm on screen 45 returns 44, closes the box and permanently sets flag 1.
		if (screen == 45 && ((GameMenu.keyPressed & 0x1) != 0x0 || (GameMenu.keyPressed & 0x20) != 0x0)) {
			result = 44;
			GameMenu.currentScreen = -1;
			MessageBox.isOpen = false;
			addFlag(1, true);
		}
		if (screen == 44) {
			// Choices are accepted only once the 3000 ms count-up is over.
			if (GameMenu.animTime >= 3000) {
				if ((GameMenu.keyPressed & 0x1) != 0x0 || (GameMenu.keyPressed & 0x20) != 0x0) {
					if (!MessageBox.isOpen) {
						// Passing at total level exactly 6 announces the next character with
						// message 6 (text 155 for character 5, else 154). Passing at 9 opens
						// message 7, with text 157 once all seven characters are maxed. Any other
						// pass, or flag 1048576 already set, returns 23. A fail opens message 15.
						if (Stats.getScore(false) >= Stats.targetScore && getTotalLevel(GameMenu.selectedChar) == 6 && GameMenu.selectedChar < 6) {
							final int textId = (GameMenu.selectedChar == 5) ? 155 : 154;
							final String text = Strings.format(Strings.getText(textId), new String[] { getRoleName(GameMenu.selectedChar), getRoleName(GameMenu.selectedChar + 1), getCharacterName(GameMenu.selectedChar + 1, false), getDescription(GameMenu.selectedChar + 1) });
							MessageBox.show(6, null, new String[] { text }, null, 3);
							MessageBox.setActive(true);
						}
						else if (Stats.getScore(false) >= Stats.targetScore && getTotalLevel(GameMenu.selectedChar) == 9) {
							String text = Strings.format(Strings.getText(156), new String[] { getRoleName(GameMenu.selectedChar) });
							if (allMaxed()) {
								text = Strings.format(Strings.getText(157), new String[] { getRoleName(GameMenu.selectedChar) });
							}
							MessageBox.show(7, null, new String[] { text }, null, 3);
							MessageBox.setActive(true);
						}
						else if (Stats.getScore(false) >= Stats.targetScore || hasFlag(1048576)) {
							result = 23;
							GameMenu.currentScreen = -1;
							MessageBox.isOpen = false;
						}
						else {
							MessageBox.show(15, null, new String[] { Strings.getText(174) }, null, 4);
							MessageBox.setActive(true);
						}
					}
					else if (MessageBox.isConfirmed() && (MessageBox.currentId == 6 || MessageBox.currentId == 15 || MessageBox.currentId == 7)) {
						if (MessageBox.currentId == 6) {
							++GameMenu.selectedChar;
						}
						if (MessageBox.currentId == 15) {
							result = 23;
							addFlag(1048576, true);
						}
						else {
							result = 25;
						}
						GameMenu.currentScreen = -1;
						MessageBox.isOpen = false;
					}
				}
				if ((GameMenu.keyPressed & 0x80) != 0x0) {
					MessageBox.show(104, null, new String[] { Strings.getText(153) }, null, 1);
					MessageBox.setActive(true);
				}
				if ((GameMenu.keyPressed & 0x40) != 0x0) {
					if (MessageBox.isOpen) {
						MessageBox.isOpen = false;
						// Passing animTime restores the command set for times of 3000 ms and up.
						prepareScreen(44, GameMenu.animTime);
					}
					else {
						result = 29;
						GameMenu.currentScreen = -1;
					}
				}
			}
			else if (GameMenu.animTime >= 1000 && ((GameMenu.keyPressed & 0x1) != 0x0 || (GameMenu.keyPressed & 0x20) != 0x0)) {
				// A confirm during the count-up jumps straight to the final state and switches the
				// commands.
				GameMenu.animTime = 3000;
				prepareScreen(screen, GameMenu.animTime + elapsed);
			}
			else if (GameMenu.animTime >= 0 && ((GameMenu.keyPressed & 0x1) != 0x0 || (GameMenu.keyPressed & 0x20) != 0x0)) {
				GameMenu.animTime = 3000;
				prepareScreen(screen, GameMenu.animTime + elapsed);
			}
			// When the count-up crosses 3000 on its own this tick, the commands are switched using
			// the upcoming time. For example, 2980 + 40 = 3020.
			if (GameMenu.animTime < 3000 && GameMenu.animTime + elapsed >= 3000) {
				prepareScreen(screen, GameMenu.animTime + elapsed);
			}
			GameMenu.keyPressed = 0;
		}
		// animTime does not advance while a box is open, so animations and the count-up freeze
		// under it.
		if (MessageBox.isOpen) {
			MessageBox.update(elapsed);
		}
		else if ((GameMenu.animTime += elapsed) > 999999) {
			GameMenu.animTime -= 900000;
		}
		GameMenu.tickCounter = (GameMenu.tickCounter + elapsed) % 90000;
		return result;
	}

	// key bits: 0x1 fire, 0x2 left, 0x4 right, 0x8 up, 0x10 down, 0x20 confirm command, 0x40 back command, 0x80 info
	public static void onKey(final int type, final int keyCode) {
		// Every key event resets the line rotation to its first line.
		GameMenu.tickCounter = 0;
		// The box sees the key first. Direction and info bits are not set while it is open, but
		// fire still sets 0x1, which screen 44 pairs with MessageBox.isConfirmed.
		if (MessageBox.isOpen) {
			MessageBox.onKey(keyCode, type);
		}
		if (type == 0) {
			final int action;
			// Game actions from Strings.getGameAction are compared with the Canvas number-key
			// constants. The info key checks the raw keyCode instead.
			if ((action = Strings.getGameAction(keyCode)) == Canvas.KEY_NUM4 && !MessageBox.isOpen) {
				GameMenu.keyHeld |= 0x2;
				GameMenu.keyPressed |= 0x2;
			}
			if (action == Canvas.KEY_NUM6 && !MessageBox.isOpen) {
				GameMenu.keyHeld |= 0x4;
				GameMenu.keyPressed |= 0x4;
			}
			if (action == Canvas.KEY_NUM2 && !MessageBox.isOpen) {
				GameMenu.keyHeld |= 0x8;
				GameMenu.keyPressed |= 0x8;
			}
			if (action == Canvas.KEY_NUM8 && !MessageBox.isOpen) {
				GameMenu.keyHeld |= 0x10;
				GameMenu.keyPressed |= 0x10;
			}
			if (action == Canvas.KEY_NUM5) {
				GameMenu.keyHeld |= 0x1;
				GameMenu.keyPressed |= 0x1;
			}
			if (keyCode == Canvas.KEY_NUM0 && !MessageBox.isOpen) {
				GameMenu.keyPressed |= 0x80;
			}
		}
		if (type == 1) {
			final int action;
			if ((action = Strings.getGameAction(keyCode)) == Canvas.KEY_NUM4) {
				// Each mask clears one bit; for example, 0xFFFFFFFD clears 0x2.
				GameMenu.keyHeld &= 0xFFFFFFFD;
			}
			if (action == Canvas.KEY_NUM6) {
				GameMenu.keyHeld &= 0xFFFFFFFB;
			}
			if (action == Canvas.KEY_NUM2) {
				GameMenu.keyHeld &= 0xFFFFFFF7;
			}
			if (action == Canvas.KEY_NUM8) {
				GameMenu.keyHeld &= 0xFFFFFFEF;
			}
			if (action == Canvas.KEY_NUM5) {
				GameMenu.keyHeld &= 0xFFFFFFFE;
			}
		}
		if (type == 3) {
			// Command ids 0, 1, 14, 19, 20 and 23 set the confirm bit; 5, 11, 13 and
			// Background.backKey set the back bit. These include the ids that prepareScreen
			// installs.
			if (keyCode == 0 || keyCode == 1 || keyCode == 23 || keyCode == 20 || keyCode == 19 || keyCode == 14) {
				GameMenu.keyPressed |= 0x20;
			}
			if (keyCode == 5 || keyCode == 13 || keyCode == 11 || keyCode == Background.backKey) {
				GameMenu.keyPressed |= 0x40;
			}
		}
	}

	/**
	 * Stores the fonts and builds the sprite table, where the sprite index equals the position in
	 * the id list. resetUnlocks allocates characterFlags with only character 0 unlocked, without
	 * saving.
	 */
	public static void initialize(final TextFont menuFont, final TextFont smallFont, final TextFont titleFont) {
		GameMenu.menuFont = menuFont;
		GameMenu.smallFont = smallFont;
		GameMenu.titleFont = titleFont;
		new Sprite(ImageLoader.load(-1, false));
		GameMenu.sprites = SpriteFactory.create(new int[] { -1, 65577, 65578, 65576, 65579, 65584, 65582, 65583, -1, -1, -1, 65587,
				-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				65588, 65589, 65590, 65591, 65592, 65593, 65594, 65595, 65596, 65597, 65598, 65599, 65734, 65600, -1, 65585, 65586 });
		resetUnlocks(false);
		GameMenu.costs = new int[7];
		GameMenu.bestScores = new int[7];
		GameMenu.wins = new int[7];
		GameMenu.plays = new int[7];
		GameMenu.bonuses = new int[7];
		byte[] data;
		// The statistics record holds five blocks of seven big-endian ints at byte offsets 0, 28,
		// 56, 84 and 112: costs, wins, plays, bonuses and best scores.
		if ((data = Strings.loadRecord("rmsvalue")) != null && data.length > 0) {
			for (int i = 0; i < 7; ++i) {
				int value = 0;
				for (int j = 0; j < 4; ++j) {
					// (3 - j) << 3 gives shifts of 24, 16, 8 and 0, so the first byte is most
					// significant.
					value += (data[(i << 2) + j] & 0xFF) << (3 - j << 3);
				}
				setPrice(i, value, null, false);
			}
			for (int i = 0; i < 7; ++i) {
				int value = 0;
				for (int j = 0; j < 4; ++j) {
					value += (data[28 + (i << 2) + j] & 0xFF) << (3 - j << 3);
				}
				setWins(i, value, false, false);
			}
			for (int i = 0; i < 7; ++i) {
				int value = 0;
				for (int j = 0; j < 4; ++j) {
					value += (data[56 + (i << 2) + j] & 0xFF) << (3 - j << 3);
				}
				setPlays(i, value, 0, false);
			}
			for (int i = 0; i < 7; ++i) {
				int value = 0;
				for (int j = 0; j < 4; ++j) {
					value += (data[84 + (i << 2) + j] & 0xFF) << (3 - j << 3);
				}
				// The bonuses block passes the plays already loaded so that only the bonus value
				// changes.
				setPlays(i, GameMenu.plays[i], value, false);
			}
			for (int i = 0; i < 7; ++i) {
				int value = 0;
				for (int j = 0; j < 4; ++j) {
					value += (data[112 + (i << 2) + j] & 0xFF) << (3 - j << 3);
				}
				setBestScore(i, value, null, false);
			}
		}
		else {
			// Without a stored record, the defaults are written out at once.
			loadDefaults();
		}
		setActiveSlot(-1);
	}

	public static void reset() {
		// Start coins are restored before resetUnlocks saves, so the new "rmsgame" record carries
		// them along with the cleared flags and mask.
		loadDefaultLevels(false);
		GameMenu.unlockMask = 0;
		resetUnlocks(true);
		loadDefaults();
		Settings.reset();
	}

	private static void enterScreen(final int currentScreen) {
		if (currentScreen == 41) {
			// Unlocks are refreshed first so that locked names come out hidden in the labels
			// below.
			unlockByLevel();
			GameMenu.labels = new String[14][];
			for (int i = 0; i < 7; ++i) {
				GameMenu.labels[i] = TextWrapper.wrap(getCharacterName(i, true), GameMenu.menuFont, Hud.getNameWidth());
				GameMenu.labels[i + 7] = TextWrapper.wrap(getRoleName(i), GameMenu.menuFont, Hud.getTextWidth());
			}
			GameMenu.hintLines = TextWrapper.wrap(Strings.getText(111), GameMenu.menuFont, Hud.getTextWidth());
			// Keeps the previous selection when it is valid. Otherwise the lowest-level unlocked
			// character becomes both cursor and selection.
			if (GameMenu.selectedChar >= 0 && GameMenu.selectedChar < 7) {
				GameMenu.cursor = GameMenu.selectedChar;
			}
			else {
				GameMenu.cursor = (GameMenu.selectedChar = findLowestLevel());
			}
		}
		if (currentScreen == 42) {
			GameMenu.labels = new String[7][1];
			GameMenu.hintLines = TextWrapper.wrap(getCharacterName(GameMenu.selectedChar, false), GameMenu.menuFont, Hud.getTextWidth());
			// For a total of 4, 4 % 3 = 1 picks slot 2. With a total of 9 or more, activeSlot and
			// labels[0][0] keep whatever they held before, and the LevelTable lookup below
			// uses that old slot.
			if (getTotalLevel(GameMenu.selectedChar) < 9) {
				if (getTotalLevel(GameMenu.selectedChar) % 3 == 0) {
					setActiveSlot(1);
					GameMenu.labels[0][0] = Strings.getText(140);
				}
				else if (getTotalLevel(GameMenu.selectedChar) % 3 == 1) {
					setActiveSlot(2);
					GameMenu.labels[0][0] = Strings.getText(141);
				}
				else if (getTotalLevel(GameMenu.selectedChar) % 3 == 2) {
					setActiveSlot(3);
					GameMenu.labels[0][0] = Strings.getText(142);
				}
			}
			GameMenu.cursor = GameMenu.activeSlot;
			// The skill level of the active slot indexes LevelTable.skills. Entry 2 is placed into
			// text 143, 144 or 145 for slot 1, 2 or 3, then wrapped to the width of area 2.
			final int skillLevel = getSkillLevel(GameMenu.selectedChar, GameMenu.activeSlot);
			final String value = LevelTable.skills[GameMenu.selectedChar][GameMenu.activeSlot][skillLevel][2] + "";
			GameMenu.labels[1] = TextWrapper.wrap((GameMenu.activeSlot == 1) ? Strings.format(Strings.getText(143), new String[] { value }) : ((GameMenu.activeSlot == 2) ? Strings.format(Strings.getText(144), new String[] { value }) : Strings.format(Strings.getText(145), new String[] { value })), GameMenu.smallFont, GameMenu.sprites[33].getArea(2).width);
		}
		if (currentScreen == 44) {
			GameMenu.hintLines = TextWrapper.wrap(Strings.getText(152), GameMenu.menuFont, Hud.getTextWidth());
			GameMenu.labels = new String[4][1];
			GameMenu.labels[0][0] = Strings.getText(151);
			GameMenu.labels[1][0] = Strings.getText(148);
			GameMenu.labels[2][0] = Strings.getText(149);
			GameMenu.labels[3][0] = Strings.getText(150);
		}
		// Clearing the keys keeps the press that caused the switch from acting on the new screen.
		// animTime 0 restarts animations and the count-up.
		GameMenu.keyPressed = 0;
		GameMenu.keyHeld = 0;
		GameMenu.animTime = 0;
		GameMenu.currentScreen = currentScreen;
		prepareScreen(currentScreen, GameMenu.animTime);
		Hud.resetHint();
	}

	public static int getSelectedChar() {
		return GameMenu.selectedChar;
	}

	public static void setSelectedChar(final int selectedChar) {
		GameMenu.selectedChar = selectedChar;
	}

	public static int findLowestLevel() {
		// Character 0 is the starting candidate without an unlock check. Only a strictly lower
		// total wins, so ties keep the lower index: totals 4, 2, 2 select index 1.
		int selectedChar = 0;
		for (int i = 1; i <= 6; ++i) {
			if (isUnlocked(i) && getTotalLevel(i) < getTotalLevel(selectedChar)) {
				selectedChar = i;
			}
		}
		return selectedChar;
	}

	public static int getActiveSlot() {
		return GameMenu.activeSlot;
	}

	public static void setActiveSlot(int activeSlot) {
		// Character 7 always uses slot 0, whatever is passed.
		if (GameMenu.selectedChar == 7) {
			activeSlot = 0;
		}
		GameMenu.activeSlot = activeSlot;
	}

	private static void prepareScreen(final int screen, final int time) {
		// While a box is open, it supplies its own commands instead.
		if (MessageBox.isOpen) {
			MessageBox.refreshCommands();
			return;
		}
		Strings.clearCommands();
		if (screen == 41) {
			Strings.addCommand(0, 0);
			Strings.addCommand(13, 0);
		}
		if (screen == 42) {
			Strings.addCommand(19, 0);
			Strings.addCommand(Background.backKey, 0);
		}
		if (screen == 45) {
			Strings.addCommand(1, 0);
		}
		if (screen == 43) {
			Strings.addCommand(13, 0);
			Strings.addCommand(1, 0);
		}
		if (screen == 44) {
			// Before 3000 ms, screen 44 offers only command 14, which onKey maps to confirm. After
			// that it offers 13 (back) and 1 (confirm).
			if (time >= 3000) {
				Strings.addCommand(13, 0);
				Strings.addCommand(1, 0);
				return;
			}
			Strings.addCommand(14, 0);
		}
	}

	public static String getCharacterName(final int index, final boolean hideLocked) {
		// A negative index means the current selection. With hideLocked, a locked character gets
		// text 128. Index 6 and above fall through to text 126.
		int selectedChar = index;
		if (index < 0) {
			selectedChar = GameMenu.selectedChar;
		}
		if (!isUnlocked(selectedChar) && hideLocked) {
			return Strings.getText(128);
		}
		if (selectedChar == 0) {
			return Strings.getText(120);
		}
		if (selectedChar == 1) {
			return Strings.getText(121);
		}
		if (selectedChar == 2) {
			return Strings.getText(122);
		}
		if (selectedChar == 3) {
			return Strings.getText(123);
		}
		if (selectedChar == 4) {
			return Strings.getText(124);
		}
		if (selectedChar == 5) {
			return Strings.getText(125);
		}
		return Strings.getText(126);
	}

	private static String getRoleName(final int index) {
		// A negative index uses selectedChar. Any index above 5 shares text 118.
		int selectedChar = index;
		if (index < 0) {
			selectedChar = GameMenu.selectedChar;
		}
		if (selectedChar == 0) {
			return Strings.getText(112);
		}
		if (selectedChar == 1) {
			return Strings.getText(113);
		}
		if (selectedChar == 2) {
			return Strings.getText(114);
		}
		if (selectedChar == 3) {
			return Strings.getText(115);
		}
		if (selectedChar == 4) {
			return Strings.getText(116);
		}
		if (selectedChar == 5) {
			return Strings.getText(117);
		}
		return Strings.getText(118);
	}

	private static String getDescription(final int index) {
		// A negative index uses selectedChar. Any index above 5 shares text 139.
		int selectedChar = index;
		if (index < 0) {
			selectedChar = GameMenu.selectedChar;
		}
		if (selectedChar == 0) {
			return Strings.getText(133);
		}
		if (selectedChar == 1) {
			return Strings.getText(134);
		}
		if (selectedChar == 2) {
			return Strings.getText(135);
		}
		if (selectedChar == 3) {
			return Strings.getText(136);
		}
		if (selectedChar == 4) {
			return Strings.getText(137);
		}
		if (selectedChar == 5) {
			return Strings.getText(138);
		}
		return Strings.getText(139);
	}

	public static int getCoins(final int index) {
		// An index outside 0-6 falls back to the selected character, and returns 0 if that is also
		// out of range.
		if (index >= 0 && index < 7) {
			return GameMenu.coins[index];
		}
		if (GameMenu.selectedChar >= 0 && GameMenu.selectedChar < 7) {
			return GameMenu.coins[GameMenu.selectedChar];
		}
		return 0;
	}

	public static void spendCoins(final int amount) {
		// Acts on the selected character, which must be within 0-6.
		GameMenu.coins[GameMenu.selectedChar] -= amount;
	}

	public static void addCoins(final int amount) {
		GameMenu.coins[GameMenu.selectedChar] += amount;
	}

	public static void setCoins(final int amount, final int index) {
		// Allocated on first use, so loading coins needs no earlier setup.
		if (GameMenu.coins == null) {
			GameMenu.coins = new int[7];
		}
		if (index >= 0 && index < 7) {
			GameMenu.coins[index] = amount;
			return;
		}
		if (GameMenu.selectedChar >= 0 && GameMenu.selectedChar < 7) {
			GameMenu.coins[GameMenu.selectedChar] = amount;
		}
	}

	public static int getPendingEvent() {
		return GameMenu.pendingEvent;
	}

	public static void setPendingEvent(final int pendingEvent) {
		GameMenu.pendingEvent = pendingEvent;
	}

	private static void resetUnlocks(final boolean save) {
		// A fresh array clears unlock, bonus and skill bits for every character.
		GameMenu.characterFlags = new int[7];
		setUnlocked(0, true);
		if (save) {
			saveGame();
		}
	}

	public static void unlockByLevel() {
		setUnlocked(0, true);
		for (int i = 0; i < 6; ++i) {
			// Character i + 1 unlocks once character i reaches total level 6, or always in debug
			// mode. Characters below that total are locked again.
			setUnlocked(i + 1, getTotalLevel(i) >= 6 | Settings.debugMode);
		}
	}

	private static void setUnlocked(final int index, final boolean unlocked) {
		// Indices above 6 are ignored.
		if (index > 6) {
			return;
		}
		if (unlocked) {
			GameMenu.characterFlags[index] |= 0x1;
			return;
		}
		GameMenu.characterFlags[index] &= 0xFFFFFFFE;
	}

	public static boolean isUnlocked(final int index) {
		// Indices of 7 and above always read as locked.
		if (index < 7) {
			if ((GameMenu.characterFlags[index] & 0x1) != 0x0) {
				return true;
			}
			return false;
		}
		else {
			return false;
		}
	}

	private static boolean hasBonus(final int index) {
		// Bit 0x2 is set by confirming on screen 42.
		if ((GameMenu.characterFlags[index] & 0x2) != 0x0) {
			return true;
		}
		return false;
	}

	// each skill takes two bits of the character's flags, starting at bit 2 * skill
	public static void setSkill(final int index, final int skill, final int level, final boolean save) {
		// Skill 0 would overwrite the unlock and bonus bits, so it is ignored. For skill 2, lowBit
		// = 1 << 4 = 16 and highBit = 32. Level 3 sets both bits. Level 0, or any level above 3,
		// leaves both cleared.
		if (skill == 0) {
			return;
		}
		final int lowBit = 1 << (skill << 1);
		final int highBit = lowBit << 1;
		GameMenu.characterFlags[index] &= ~lowBit;
		GameMenu.characterFlags[index] &= ~highBit;
		if (level == 1 || level == 3) {
			GameMenu.characterFlags[index] |= lowBit;
		}
		if (level == 2 || level == 3) {
			GameMenu.characterFlags[index] |= highBit;
		}
		if (save) {
			saveGame();
		}
	}

	public static int getSkillLevel(final int index, final int skill) {
		if (index >= 7) {
			return 0;
		}
		// Skill 0 is derived, not stored: min(2, total / 3), so a total of 7 gives 2.
		if (skill == 0) {
			return Math.min(2, getTotalLevel(index) / 3);
		}
		final int lowBit = 1 << (skill << 1);
		final int highBit = lowBit << 1;
		int level = 0;
		if ((GameMenu.characterFlags[index] & lowBit) != 0x0) {
			++level;
		}
		if ((GameMenu.characterFlags[index] & highBit) != 0x0) {
			level += 2;
		}
		return level;
	}

	public static int getTotalLevel(final int index) {
		if (index >= 7) {
			return 0;
		}
		// Each stored skill is 0-3, so the total ranges from 0 to 9.
		return getSkillLevel(index, 1) + getSkillLevel(index, 2) + getSkillLevel(index, 3);
	}

	private static boolean allMaxed() {
		boolean maxed = true;
		for (int i = 0; i < 7; ++i) {
			// True only if all seven characters, including index 6, reach total level 9.
			if (getTotalLevel(i) < 9) {
				maxed = false;
			}
		}
		return maxed;
	}

	private static void loadDefaults() {
		// Default costs per character. The other statistics arrays are replaced by zero-filled
		// ones, and everything is saved at once.
		GameMenu.costs = new int[7];
		setPrice(0, 7200, null, false);
		setPrice(1, 7200, null, false);
		setPrice(2, 10400, null, false);
		setPrice(3, 7200, null, false);
		setPrice(4, 4800, null, false);
		setPrice(5, 0, null, false);
		setPrice(6, 5600, null, false);
		GameMenu.bestScores = new int[7];
		GameMenu.wins = new int[7];
		GameMenu.plays = new int[7];
		GameMenu.bonuses = new int[7];
		saveStats();
	}

	private static void saveStats() {
		// Nothing is written in debug mode. Each value takes four bytes in the same 140-byte
		// layout that initialize reads.
		if (Settings.debugMode) {
			return;
		}
		final byte[] data = new byte[140];
		for (int i = 0; i < 7; ++i) {
			data[i << 2] = (byte)(GameMenu.costs[i] >> 24 & 0x80);
			data[(i << 2) + 1] = (byte)(GameMenu.costs[i] >> 16);
			data[(i << 2) + 2] = (byte)(GameMenu.costs[i] >> 8);
			data[(i << 2) + 3] = (byte)GameMenu.costs[i];
		}
		for (int i = 0; i < 7; ++i) {
			data[28 + (i << 2)] = (byte)(GameMenu.wins[i] >> 24 & 0x80);
			data[28 + (i << 2) + 1] = (byte)(GameMenu.wins[i] >> 16);
			data[28 + (i << 2) + 2] = (byte)(GameMenu.wins[i] >> 8);
			data[28 + (i << 2) + 3] = (byte)GameMenu.wins[i];
		}
		for (int i = 0; i < 7; ++i) {
			data[56 + (i << 2)] = (byte)(GameMenu.plays[i] >> 24 & 0x80);
			data[56 + (i << 2) + 1] = (byte)(GameMenu.plays[i] >> 16);
			data[56 + (i << 2) + 2] = (byte)(GameMenu.plays[i] >> 8);
			data[56 + (i << 2) + 3] = (byte)GameMenu.plays[i];
		}
		for (int i = 0; i < 7; ++i) {
			data[84 + (i << 2)] = (byte)(GameMenu.bonuses[i] >> 24 & 0x80);
			data[84 + (i << 2) + 1] = (byte)(GameMenu.bonuses[i] >> 16);
			data[84 + (i << 2) + 2] = (byte)(GameMenu.bonuses[i] >> 8);
			data[84 + (i << 2) + 3] = (byte)GameMenu.bonuses[i];
		}
		for (int i = 0; i < 7; ++i) {
			data[112 + (i << 2)] = (byte)(getBestScore(i) >> 24 & 0x80);
			data[112 + (i << 2) + 1] = (byte)(getBestScore(i) >> 16);
			data[112 + (i << 2) + 2] = (byte)(getBestScore(i) >> 8);
			data[112 + (i << 2) + 3] = (byte)getBestScore(i);
		}
		Strings.saveRecord("rmsvalue", data, 0);
	}

	public static void setBestScore(final int index, int bestScore, final Item[] items, final boolean save) {
		if (index >= 7) {
			return;
		}
		// A non-null item array replaces the given value with the summed score value of its active
		// items. Indices of 7 and above are ignored.
		if (items != null) {
			bestScore = 0;
			for (int i = 0; i < items.length; ++i) {
				final Item item;
				if ((item = items[i]) != null && item.isActive()) {
					bestScore += Item.getScoreValue(item.getType());
				}
			}
		}
		GameMenu.bestScores[index] = bestScore;
		if (save) {
			saveStats();
		}
	}

	public static void setPrice(final int index, int cost, final Item[] items, final boolean save) {
		if (index == 7) {
			return;
		}
		// A non-null item array replaces the cost with the summed price of active items whose type
		// is not 5.
		if (items != null) {
			cost = 0;
			for (int i = 0; i < items.length; ++i) {
				final Item item;
				if ((item = items[i]) != null && item.isActive() && item.getType() != 5) {
					cost += Item.getPrice(item.getType(), item.getLevel());
				}
			}
		}
		GameMenu.costs[index] = cost;
		if (save) {
			saveStats();
		}
	}

	public static void setWins(final int index, final int value, final boolean add, final boolean save) {
		// Adds to or replaces the win count, and saves only if asked.
		if (add) {
			GameMenu.wins[index] += value;
		}
		else {
			GameMenu.wins[index] = value;
		}
		if (save) {
			saveStats();
		}
	}

	public static void setPlays(final int index, final int playCount, final int bonus, final boolean add) {
		// Plays and bonuses are always updated together and never saved here.
		if (add) {
			GameMenu.plays[index] += playCount;
			GameMenu.bonuses[index] += bonus;
		}
		else {
			GameMenu.plays[index] = playCount;
			GameMenu.bonuses[index] = bonus;
		}
	}

	public static int getBestScore(final int index) {
		if (index >= 7) {
			return 0;
		}
		return GameMenu.bestScores[index];
	}

	// record layout: 7 x (4 bytes coins + 1 byte flags), then 4 bytes of the unlock mask
	public static void saveGame() {
		// Skipped when saving is disabled or in debug mode. Coins are stored as big-endian ints,
		// followed by the low eight bits of the character's flags.
		if (Background.isSaveDisabled()) {
			return;
		}
		if (Settings.debugMode) {
			return;
		}
		final byte[] data = new byte[39];
		for (int i = 0; i < 7; ++i) {
			data[i * 5] = (byte)(getCoins(i) >> 24 & 0x80);
			data[i * 5 + 1] = (byte)(getCoins(i) >> 16);
			data[i * 5 + 2] = (byte)(getCoins(i) >> 8);
			data[i * 5 + 3] = (byte)getCoins(i);
			data[i * 5 + 4] = (byte)GameMenu.characterFlags[i];
		}
		data[35] = (byte)(GameMenu.unlockMask >> 24);
		data[36] = (byte)(GameMenu.unlockMask >> 16);
		data[37] = (byte)(GameMenu.unlockMask >> 8);
		data[38] = (byte)GameMenu.unlockMask;
		Strings.saveRecord("rmsgame", data, 0);
	}

	public static boolean hasFlag(final int flag) {
		// A set bit always counts. When character 7 is selected, every flag except 256, 2048 and 1
		// also counts as set; for example, 1048576 reads true even when clear.
		if ((GameMenu.unlockMask & flag) == 0x0 && (GameMenu.selectedChar != 7 || flag == 256 || flag == 2048 || flag == 1)) {
			return false;
		}
		return true;
	}

	public static void addFlag(final int flag, final boolean save) {
		// Bits are only ever added here. Only reset clears the whole mask.
		GameMenu.unlockMask |= flag;
		if (save) {
			saveGame();
		}
	}

	public static void loadGame() {
		final byte[] data;
		// Reads the 39-byte layout written by saveGame: coins, one flag byte per character, then
		// the mask.
		if ((data = Strings.loadRecord("rmsgame")) != null && data.length > 0) {
			for (int i = 0; i < 7; ++i) {
				int value = 0;
				for (int j = 0; j < 4; ++j) {
					value += (data[i * 5 + j] & 0xFF) << (3 - j << 3);
				}
				setCoins(value, i);
				GameMenu.characterFlags[i] = (data[i * 5 + 4] & 0xFF);
			}
			GameMenu.unlockMask = 0;
			for (int k = 0; k < 4; ++k) {
				GameMenu.unlockMask += (data[k + 35] & 0xFF) << (3 - k << 3);
			}
		}
		else {
			// Without a record, only the coins are reset. characterFlags keeps its current values.
			loadDefaultLevels(false);
		}
	}

	private static void loadDefaultLevels(final boolean save) {
		// Start coins for each character come from LevelTable.startCoins.
		for (int i = 0; i < 7; ++i) {
			setCoins(LevelTable.startCoins[i], i);
		}
	}

	public static void initLayout() {
		GameMenu.layout = new int[4];
		// Reserves a 10% margin on each side. On a 240 x 320 screen with a 40-pixel command bar,
		// this gives 24, 32, 192 and 320 - 10 - 64 = 246.
		GameMenu.layout[0] = Strings.getScreenWidth() / 10;
		GameMenu.layout[1] = Strings.getScreenHeight() / 10;
		GameMenu.layout[2] = Strings.getScreenWidth() - 2 * GameMenu.layout[0];
		GameMenu.layout[3] = Strings.getScreenHeight() - (Strings.getCommandBarHeight() >> 2) - 2 * GameMenu.layout[1];
	}

	public static int[] getLayout() {
		// Returns null until initLayout has run.
		return GameMenu.layout;
	}
}
