package com.solsaria.blobkorea;

import engine.lib.app.BaseApplet;
import engine.lib.graphics.Font;
import engine.lib.graphics.Surface;
import java.lang.reflect.Array;

public class AppTHQblob extends BaseApplet implements Runnable {
	static int activeIndex;
	static boolean optionEnabled;
	static String statusText;
	static byte[][] tableData;
	static byte[][] tableColumnWidths;
	static short[][] tableExtras;
	static short[] tableRowSizes;
	static int viewX;
	static int viewY;
	static int menuCursor;
	static int screenId;
	static int menuOffset;
	static int cardRowY;
	static int frameDelay;
	static int tipId;
	static int scrollOffset;
	static int textId;
	static int speedLevel;
	static int timeValue;
	static String titleText;
	static int distanceCounter;
	protected static Controller controller;
	static int bonusIndex;
	static int finishedBonusIndex;
	static int bonusStartTime;
	static boolean bonusWon;
	static boolean bonusFailed;
	static int bonusTimeLeft;
	static String bonusTimeText;
	static boolean bonusWarned;
	static int collectedCount;
	static int score;
	static String scoreText;
	static String remainingText;
	static int lastComboTime;
	static int lastGainTime;
	static int recentGain;
	static String recentGainText;
	static int comboCount;
	static boolean[] goalsReached;
	static boolean[] goalsShown;
	static boolean levelComplete;
	static boolean levelPerfect;
	static boolean bonusActive;
	static int[] bonusTargets;
	static byte[] bonusTypes;
	static byte[] bonusParams;
	static boolean[] bonusUnlocked;
	static byte[] bonusIcons;
	static int bonusCount;
	static int bonusTotal;
	static int[] bonusTimeLimits;
	static int[] bonusRewardScores;
	static int[] bonusRewardTimes;
	static byte[] bonusSounds;
	static byte[] bonusFailMessages;
	static byte[] bonusWinMessages;
	static byte[] bonusLevels;
	static byte[][] bonusLayouts;
	static byte[] bonusColors;
	static byte[] bonusSpeeds;
	static byte[] bonusSizes;
	static byte[] bonusFlags;
	static boolean[] stageCleared;
	static boolean[] stageVisited;
	static volatile int selectedRow;
	static volatile int selectedColumn;
	static int hoverStage;
	static int markedStage;
	static int openedStageCount;
	static byte[] partIds;
	static int[] partScores;
	static int stageViewMode;
	static byte[] stageRanks;
	static boolean stagesChanged;
	static int totalTarget;
	static byte[] cells;
	static int boardWidth;
	static int boardHeight;
	static int lastGoal;
	static int[] goalCounts;
	static int[] goalTargets;
	static int goalTotal;
	static byte[] slotTypes;
	static boolean[] slotActive;
	static byte[] slotStates;
	static byte[] slotTargets;
	static int[] slotTimers;
	static byte[][] slotHistory;
	static boolean[] cardHighlighted;
	static int selectedCard;
	static Channel effectChannel;
	static int hearts;
	static int playState;
	static AppTHQblob instance;
	static boolean endlessMode;
	static int tutorialStep;
	static boolean tutorialActive;
	static boolean heartLost;
	static int ratingCount;
	static int ratingHits;
	static byte[] categoryRatings;
	static int targetScore;
	static byte[] rawBuffer;
	private static short[][][] fontSpacing;
	private static byte[][][] fontGlyphs;
	private static int clipX;
	private static int clipY;
	private static int clipWidth;
	private static int clipHeight;
	private static char textAlignment;
	protected static Surface screen;
	private static ListNode listHead;
	private static int[][] medalThresholds;
	private static int[] effectIds;
	private static byte[] cardTypes;
	private static byte[] cardValues;
	private static int cardCount;
	protected static int screenWidth;
	protected static int screenHeight;
	static int loopCount;
	static String currentText;
	static int layerIndex;
	public static final Object lock = new Object();
	/**
	 * Holds 33 entries, matching the loop bound used in setCategoryEnabled.
	 */
	protected static final Sound[] sounds = new Sound[33];
	private static boolean[] categoryEnabled = {true, true, true};
	private static int[] categoryVolume = {3, 3, 3};
	private static int[] savedVolume = {3, 3, 3};
	private static boolean[] categoryPlaying = new boolean[3];
	private static boolean soundsReady = false;
	protected static final int[] lookupTable = new int[513];
	protected static final byte[] resourceBytes;
	private static byte[][] fontHeaders;
	private static Font[] fonts;
	static int pointerX;
	static int pointerY;
	static volatile int pendingState;
	static int loadProgress;
	static int menuSelection;
	static final int[] keyCodes;
	static final int[] keyMasks;
	static StringBuffer textBuffer;
	static int idleTime;
	private static int effectCount;
	static int frameCounter;

	/**
	 * Returns 0 for an empty run without touching the font tables; otherwise a character's spacing
	 * is added after every glyph except the last one, unless that last one is a space.
	 */
	private static final int measureText(int font, Object text, int offset, int length) {
		int width;
		if (length == 0) {
			width = 0;
		} else {
			byte[] header = fontHeaders[font];
			byte spacingIndex = header[13];
			boolean packedGlyphs = header[12] != 0;
			byte[][] glyphs = fontGlyphs[font];
			short[][] spacing = fontSpacing[spacingIndex];
			int scale = toPixels(readSpacingWord(header));
			boolean isString = text instanceof String;
			String string;
			char[] chars;
			if (isString) {
				string = (String) text;
				chars = null;
			} else {
				string = null;
				chars = (char[]) text;
			}
			width = 0;
			for (int index = 0; index < length; index++) {
				char character;
				if (isString) {
					character = string.charAt(offset + index);
				} else {
					character = chars[offset + index];
				}
				// A '|' contributes no width at all.
				if (character != '|') {
					if (character == '{') {
						// inline markup up to the closing brace takes no width
						do {
							index++;
						} while ((isString ? string.charAt(offset + index) : chars[offset + index]) != '}' && index < length);
						continue;
					}
					// An underscore or zero-width space also consumes the character after it, so
					// only its own glyph width is counted.
					if (character == '_' || character == '\u200b') {
						index++;
					}
					width += glyphWidth(header, glyphs, character, packedGlyphs, scale);
					if (index != length - 1 || character == ' ') {
						width += glyphSpacing(header, spacing, character, scale);
					}
				}
			}
		}
		return width;
	}

	/**
	 * Bits 32 to 47 of the packed value.
	 */
	static final int unpackHigh(long packed) {
		return (int) (packed >> 32) & 0xffff;
	}

	static int manhattanDistance(long from, long to) {
		return absDiff(unpackX(from), unpackX(to)) + absDiff(unpackY(from), unpackY(to));
	}

	/**
	 * Two header bytes read little-endian, e.g. header[7] = 0x34 and header[8] = 0x12 give 0x1234.
	 */
	private static final int readSpacingWord(byte[] header) {
		return header[7] & 0xff | (header[8] & 0xff) << 8;
	}

	/**
	 * Removes at most one leading slash before adding one, so "a/b" and "/a/b" both give "/a/b".
	 */
	static String toResourcePath(String path) {
		return "/" + (path.startsWith("/") ? path.substring(1) : path);
	}

	static final void reinitialize() {
		instance.setRunning(true);
		instance.startLoop();
	}

	public static final void openMenu(int value) {
		updateState(6, 63, 0, value);
	}

	/**
	 * Cells are row-major with boardWidth per row; x is not checked against boardWidth, so callers
	 * keep 0 <= x < boardWidth.
	 */
	static final void writeCell(int x, int y, byte value) {
		cells[boardWidth * y + x] = value;
	}

	/**
	 * Walks right along row y while cells equal target, then down the column where that run ends,
	 * then down column x and right along the last row it reached, marking edge cells beside each
	 * run and placing corner where a run turns.
	 */
	static final void floodFill(int x, int y, int target, int edge, int corner) {
		if (getCellValue(x - 1, y) == target) {
			placeTool(x - 1, y, target, false);
		}
		if (getCellValue(x, y - 1) == target) {
			placeTool(x, y - 1, target, false);
		}
		int column = x;
		int row;
		while (true) {
			if (column >= boardWidth) {
				row = y;
				break;
			}
			if (getCellValue(column, y) != target) {
				column--;
				row = y;
				break;
			}
			if (column > x && getCellValue(column - 1, y + 1) != target && getCellValue(column, y + 1) == target) {
				placeTool(column, y + 1, corner, false);
			}
			if (column > x && getCellValue(column - 1, y - 1) != target && getCellValue(column, y - 1) == target) {
				placeTool(column, y - 1, corner, false);
			}
			markCell(column, y - 1, edge);
			column++;
		}
		for (; row < boardHeight; row++) {
			if (getCellValue(column, row) != target) {
				int lastRow = row - 1;
				break;
			}
			if (row > y && getCellValue(column + 1, row - 1) != target && getCellValue(column + 1, row) == target) {
				placeTool(column + 1, row, corner, false);
			}
			markCell(column + 1, row, edge);
			markCell(column - 1, row, edge);
		}
		int edgeRow;
		for (edgeRow = y; edgeRow < boardHeight; edgeRow++) {
			if (getCellValue(x, edgeRow) != target) {
				edgeRow--;
				break;
			}
			if (edgeRow > y && getCellValue(x + 1, edgeRow) != target && getCellValue(x + 1, edgeRow - 1) == target) {
				placeTool(x, edgeRow, corner, false);
			} else if (edgeRow > y && getCellValue(x + 1, edgeRow - 1) != target && getCellValue(x + 1, edgeRow) == target) {
				placeTool(x + 1, edgeRow, corner, false);
			}
			if (edgeRow > y && getCellValue(x - 1, edgeRow + 1) != target && getCellValue(x - 1, edgeRow) == target) {
				placeTool(x - 1, edgeRow, corner, false);
			}
			markCell(x - 1, edgeRow, edge);
		}
		for (; x < boardWidth; x++) {
			if (getCellValue(x, edgeRow) != target) {
				int lastColumn = x - 1;
				break;
			}
			markCell(x, edgeRow + 1, edge);
			markCell(x, edgeRow - 1, edge);
		}
	}

	/**
	 * Stage index is row * 4 + column; state 2 when progress has reached the column and the stage
	 * is not yet opened, else 0 if cleared and 1 otherwise.
	 */
	static final void drawStageButtons(int selected, int row, int y, int progress, int marked, int markFrame) {
		// Buttons are drawn in the order 1, 0, 2, 3, and each marked overlay directly after its
		// button.
		drawButton(1, y, selected == 1, 101, 136, progress >= 1 && openedStageCount <= row * 4 + 2 ? 2 : stageCleared[row * 4 + 1] ? 0 : 1, 0);
		if (marked == 1) {
			drawButton(markedStage - 1, 0, true, 101, 136, 2, markFrame);
		}
		drawButton(0, y, selected == 0, 101, 136, progress >= 0 && openedStageCount <= row * 4 + 1 ? 2 : stageCleared[row * 4 + 0] ? 0 : 1, 0);
		if (marked == 0) {
			drawButton(markedStage - 1, 0, true, 101, 136, 2, markFrame);
		}
		drawButton(2, y, selected == 2, 101, 136, progress >= 2 && openedStageCount <= row * 4 + 3 ? 2 : stageCleared[row * 4 + 2] ? 0 : 1, 0);
		if (marked == 2) {
			drawButton(markedStage - 1, 0, true, 101, 136, 2, markFrame);
		}
		// The last button of row 3 adds 5 to its state.
		drawButton(3, y, selected == 3, 101, 136, (progress >= 3 && openedStageCount <= row * 4 + 4 ? 2 : stageCleared[row * 4 + 3] ? 0 : 1) + (row == 3 ? 5 : 0), 0);
		if (marked == 3) {
			drawButton(3, 0, true, 101, 136, 2, markFrame);
		}
	}

	static final void setCellValue(int value, int x, int y, boolean flag) {
		// Forces bit 7 of the stored byte on, e.g. value 5 is stored as (byte) 0x85, which is
		// -123.
		writeCell(x, y, (byte) (value | 0xffffff80));
		refreshCell(x, y);
	}

	static final void addScore(int points, boolean combo) {
		int now = currentTime();
		if (combo) {
			// gains within 750 ms of each other build a combo multiplier
			if (lastComboTime != -1 && lastComboTime + 750 > now) {
				comboCount++;
				int multiplier = comboCount + 1;
				if (multiplier > 5) {
					if (multiplier >= 10) {
						multiplier = 10;
					} else {
						multiplier = 5;
					}
				}
				points *= multiplier;
				showMessage(formatText(173, multiplier), 0);
			} else {
				comboCount = 0;
			}
			lastComboTime = now;
		}
		// The running gain shown on screen restarts if more than 1000 ms passed since the last
		// gain.
		if (lastGainTime == -1 || lastGainTime + 1000 < now) {
			recentGain = 0;
		}
		recentGain += points;
		recentGainText = String.valueOf(recentGain);
		lastGainTime = now;
		// Percentages are taken before score changes so milestones crossed by this gain can be
		// detected; targetScore must be nonzero.
		int oldPercent = score * 100 / targetScore;
		int newPercent = (score + points) * 100 / targetScore;
		score = points + score;
		scoreText = String.valueOf(score);
		// Remaining is never negative and always 0 in endless mode.
		remainingText = String.valueOf(endlessMode ? 0 : max(targetScore - score, 0));
		// Milestones checked are 10, 25, 50 and 75 percent.
		checkMilestone(oldPercent, newPercent, 10);
		for (int quarter = 1; quarter < 4; quarter++) {
			checkMilestone(oldPercent, newPercent, quarter * 25);
		}
	}

	static final void queueAction(long time, int value) {
		queueEvent(7, time, value);
	}

	static final void restoreClip(Surface g) {
		setClip(g, clipX, clipY, clipWidth, clipHeight);
	}

	static final void drawGlow(Surface g, int intensity) {
		int centerX = screenWidth >> 2;
		// Intensity 255 puts the glow at one eighth of the height with core size 47 + 48 = 95;
		// lower intensity moves it down the screen.
		int centerY = (screenHeight >> 3) + (screenHeight * (255 - intensity) >> 8);
		int alphaStep = (intensity >> 2) / 8;
		int size = (intensity * 48 >> 8) + 48;
		// Eight rings, each 36 px wider, with alpha rising by alphaStep per ring so the innermost
		// ring is fully transparent.
		for (int ring = 0; ring < 8; ring++) {
			setArgbColor(g, alphaStep * ring << 24 | 0xffff99);
			fillEllipse(g, randomInt(6) - 3 + (centerX - (size >> 1)), centerY - (size >> 1), size, size);
			size += 36;
		}
		int coreSize = (intensity * 48 >> 8) + 48;
		g.setColor(16777113);
		fillEllipse(g, centerX - (coreSize >> 1), centerY - (coreSize >> 1), coreSize, coreSize);
		int innerSize = coreSize * 5 / 6;
		g.setColor(16777215);
		fillEllipse(g, centerX - (innerSize >> 1), centerY - (innerSize >> 1), innerSize, innerSize);
	}

	static final void drawVerticalLine(Surface g, int x, int top, int bottom) {
		// Both top and bottom rows are drawn, hence the + 1.
		fillRect(g, x, top, 1, bottom - top + 1);
	}

	static final void strokeLine(Surface g, int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	static final void paintTriangle(Surface g, int x1, int y1, int x2, int y2, int x3, int y3) {
		g.fillTriangle(x1, y1, x2, y2, x3, y3);
	}

	static final void removeNode(ListNode node) {
		// The head must move before unlinking, or it would still point at the removed node.
		if (node == listHead) {
			listHead = node.next();
		}
		ListNode.link(node.previous(), node.next());
	}

	/**
	 * Scans back from index: a '|' clears the alignment, and the nearest {l}, {c} or {i} tag sets
	 * it; index > 1 keeps charAt(index - 2) in range.
	 */
	private static final void findAlignment(String text, int index) {
		for (; index >= 0; index--) {
			char character = text.charAt(index);
			if (character == '|') {
				textAlignment = '\0';
				return;
			}
			if (character == '}' && index > 1 && text.charAt(index - 2) == '{') {
				char tag = text.charAt(index - 1);
				if (tag == 'l' || tag == 'c' || tag == 'i') {
					textAlignment = tag;
					return;
				}
			}
		}
		textAlignment = '\0';
	}

	static final void enterScene(String name, boolean keepState, boolean fadeIn) {
		loadScene(name, keepState, fadeIn);
		applyMode(Constants.defaultMode);
		setInputEnabled(true, false);
		if (isScrollable() && isNear(viewX, viewY, 10)) {
			if (viewX < Constants.minViewX) {
				nudgeView(0, 8);
			} else if (viewX > Constants.maxViewX) {
				nudgeView(0, 2);
			}
		}
		refreshView();
	}

	static final void updateFrame(boolean flag) {
		processInput();
		processLogic();
		processAudio();
		// The flag is set to 1 before the reload so a frame sees the reload request only once.
		if (pendingState == 2) {
			pendingState = 1;
			reloadAssets();
			instance.resetDisplay();
			resetView();
			invalidate(true);
			controller.reset();
		}
	}

	private static final void setCategoryEnabled(boolean enabled, int category) {
		if (enabled != isCategoryEnabled(category)) {
			categoryEnabled[category] = enabled;
			if (enabled) {
				// A saved volume of 0 would leave the category silent after re-enabling, so it
				// falls back to 3.
				if (savedVolume[category] != 0) {
					categoryVolume[category] = savedVolume[category];
				} else {
					categoryVolume[category] = 3;
				}
				if (category != 0) {
					for (int index = 0; index < 33; index++) {
						if (sounds[index] != null && sounds[index].getGroup() != null && sounds[index].getGroup().getCategory() == category) {
							sounds[index].play();
							categoryPlaying[category] = true;
						}
					}
				}
			} else {
				savedVolume[category] = categoryVolume[category];
				categoryVolume[category] = 0;
				// Category 0 is switched off through updateState rather than by stopping the
				// per-category sounds.
				if (category == 0) {
					updateState(4, 63, 0, 0);
				} else {
					for (int index = 0; index < 33; index++) {
						if (sounds[index] != null && sounds[index].getGroup() != null && sounds[index].getGroup().getCategory() == category) {
							sounds[index].stop(false);
							categoryPlaying[category] = false;
						}
					}
				}
			}
		}
	}

	static final void leaveGame(boolean resume, boolean flag) {
		stopGame(false, true);
		// Without resume, screen 501 is shown instead of the previous one.
		changeScreen(resume ? lastScreen() : 501);
	}

	static final boolean isScreen59() {
		return currentScreen() == 59;
	}

	static final boolean isScreen60() {
		return currentScreen() == 60;
	}

	static final void resetStages() {
		// Arrays are allocated once; later calls only clear them.
		if (stageVisited == null) {
			stageCleared = new boolean[16];
			stageRanks = new byte[17];
			stageVisited = new boolean[16];
			partIds = new byte[5];
			partScores = new int[5];
		}
		for (int stage = 0; stage < 16; stage++) {
			stageCleared[stage] = false;
			stageVisited[stage] = false;
		}
		totalTarget = 0;
		for (int stage = 0; stage < 17; stage++) {
			stageRanks[stage] = 0;
			// totalTarget sums column 3 of table 9 over all 17 rows, scaled by 1000.
			totalTarget += readTableValue(9, stage, 3) * 1000;
		}
		for (int part = 0; part < 5; part++) {
			partIds[part] = -1;
			partScores[part] = 0;
		}
		selectedRow = 0;
		selectedColumn = 0;
		stageViewMode = 0;
		hoverStage = -1;
		markedStage = -1;
		stagesChanged = false;
	}

	/**
	 * Picks the last matching stage in row-major order; the selection stays as it was when none
	 * matches.
	 */
	static final void selectLastStage() {
		for (int row = 3; row >= 0; row--) {
			for (int column = 3; column >= 0; column--) {
				if (stageViewMode == 1 ? stageCleared[row * 4 + column] : stageVisited[row * 4 + column]) {
					selectedColumn = column;
					selectedRow = row;
					return;
				}
			}
		}
	}

	static final int totalPartScore() {
		int total = partScores[0];
		for (int part = 1; part < 5; part++) {
			total += partScores[part];
		}
		return total;
	}

	/**
	 * Strict comparison keeps the first category among equal ratings.
	 */
	static final int bestCategory() {
		int best = 0;
		for (int category = 0; category < 7; category++) {
			if (categoryRatings[best] < categoryRatings[category]) {
				best = category;
			}
		}
		return best;
	}

	static final int progressPercent() {
		// Example: collectedCount 500 and totalTarget 1000 give 40; totalTarget must be nonzero.
		return min(100, collectedCount * 80 / totalTarget);
	}

	static final int progressFraction() {
		// Same percentage scaled to 0..256, e.g. 40 becomes 102.
		return (min(100, collectedCount * 80 / totalTarget) << 8) / 100;
	}

	static final void failBonus() {
		// Once the bonus is won, a late failure is ignored.
		if (!bonusWon) {
			bonusFailed = true;
			bonusStartTime = currentTime();
			showNotice(166, 2);
			setFrozen(true);
			if (playState == 8) {}
			setSpeed(1);
			playSound(15, false);
		}
	}

	static final void updateBonus() {
		if (bonusStartTime != -1) {
			// The timer is updated only on odd frames.
			if ((frameCounter & 1) == 1) {
				int now = currentTime();
				bonusTimeLeft = bonusTimeLimits[bonusIndex] - (now - bonusStartTime);
				// A single warning fires when less than a quarter of the limit is left.
				if (!bonusWarned && bonusTimeLeft < bonusTimeLimits[bonusIndex] / 4) {
					showNotice(171, 2);
					bonusWarned = true;
				}
				if (bonusTimeLeft <= 0) {
					bonusTimeLeft = 0;
					if (!bonusFailed && !bonusWon) {
						failBonus();
						return;
					}
				}
				// The result stays on screen for 2500 ms after the bonus ends before the message
				// and reward follow.
				if (!bonusWon && !bonusFailed || now - bonusStartTime <= 2500) {
					bonusTimeText = formatTime(bonusTimeLeft);
				} else {
					finishedBonusIndex = bonusIndex;
					if (bonusWon) {
						if (bonusWinMessages[finishedBonusIndex] != -1) {
							showDialogText(false, buildBonusMessage(), false);
						}
						grantReward(bonusIndex + 37);
					} else if (bonusFailMessages[bonusIndex] != -1) {
						showDialog(false, bonusFailMessages[bonusIndex] + 174, false);
					}
					bonusStartTime = -1;
					bonusFailed = false;
				}
			}
		} else if (bonusWon) {
			bonusWon = false;
			addScore(bonusRewardScores[finishedBonusIndex], false);
			addTime(bonusRewardTimes[finishedBonusIndex], true);
		}
	}

	static final String buildBonusMessage() {
		// textBuffer is shared, so the time part is copied into a String before the message text
		// is loaded into it.
		String timePart;
		if (bonusRewardTimes[finishedBonusIndex] > 0) {
			String time = formatTime(bonusRewardTimes[finishedBonusIndex]);
			loadText(262);
			replaceToken(textBuffer, 0, time);
			timePart = textBuffer.toString();
		} else {
			timePart = "";
		}
		String scorePart = bonusRewardScores[finishedBonusIndex] > 0 ? formatText(263, bonusRewardScores[finishedBonusIndex]) : "";
		loadText(bonusWinMessages[finishedBonusIndex] + 174);
		textBuffer.append(timePart);
		textBuffer.append(scorePart);
		return textBuffer.toString();
	}

	static final boolean isScreen27() {
		return currentScreen() == 27;
	}

	static final void resetLevelStats() {
		collectedCount = 0;
		// Arrays are allocated once and only cleared later.
		if (goalsReached == null) {
			goalsReached = new boolean[16];
		}
		if (goalsShown == null) {
			goalsShown = new boolean[16];
		}
		if (goalCounts == null) {
			goalCounts = new int[17];
			goalTargets = new int[17];
			int[] dimensions = {2, 20};
			medalThresholds = (int[][]) Array.newInstance(int.class, dimensions);
		}
		for (int level = 0; level < 20; level++) {
			for (int kind = 0; kind < 2; kind++) {
				// Table 10 columns 0 and 1 give two thresholds per level, scaled by 1000.
				medalThresholds[kind][level] = readTableValue(10, level, kind + 0) * 1000;
			}
		}
		for (int goal = 0; goal < 16; goal++) {
			goalsReached[goal] = false;
			goalsShown[goal] = false;
		}
		levelComplete = false;
		goalTotal = 0;
		for (int goal = 0; goal < 17; goal++) {
			goalCounts[goal] = 0;
			goalTargets[goal] = readTableValue(9, goal, 0) * 10000;
		}
		levelPerfect = false;
		// Must come after goalsShown is allocated, since resetScore clears it.
		resetScore();
	}

	static final void resetScore() {
		score = 0;
		scoreText = String.valueOf(score);
		remainingText = String.valueOf(targetScore);
		for (int goal = 0; goal < 16; goal++) {
			goalsShown[goal] = false;
		}
		lastGoal = -1;
		recentGain = 0;
		recentGainText = null;
		lastGainTime = -1;
		comboCount = 0;
		lastComboTime = -1;
	}

	static final int distanceHundreds() {
		return distanceCounter / 100;
	}

	/**
	 * Each category is scaled to a percentage of the best one and averaged over 7; the result is 0
	 * to 5, and 0 unless at least 20 percent of ratings were hits.
	 */
	static final int averageRating() {
		int best = maxRating();
		int sum;
		if (best > 0) {
			sum = 0;
			for (int category = 0; category < 7; category++) {
				// Example: ratings 4 and 2 with the rest 0 give (100 + 50) / 7 = 21, returning 1.
				sum += categoryRatings[category] * 100 / best;
			}
		} else {
			sum = 0;
		}
		int average = sum / 7;
		return ratingCount != 0 && ratingHits * 100 / ratingCount >= 20 ? average / 20 : 0;
	}

	static final int maxRating() {
		// Starting at 0 means all-negative ratings yield 0.
		byte best = 0;
		for (int category = 0; category < 7; category++) {
			if (categoryRatings[category] > best) {
				best = categoryRatings[category];
			}
		}
		return best;
	}

	static final void resetSlots() {
		if (slotStates == null) {
			slotTypes = new byte[4];
			slotStates = new byte[4];
			slotTargets = new byte[4];
			slotTimers = new int[4];
			int[] dimensions = {4, 8};
			slotHistory = (byte[][]) Array.newInstance(byte.class, dimensions);
			slotActive = new boolean[4];
		}
		for (int slot = 0; slot < 4; slot++) {
			// -1 marks an empty slot and an empty history entry.
			slotTypes[slot] = -1;
			slotStates[slot] = -1;
			slotTargets[slot] = -1;
			slotTimers[slot] = -1;
			slotActive[slot] = false;
			for (int entry = 0; entry < 8; entry++) {
				slotHistory[slot][entry] = -1;
			}
		}
	}

	static final void resetEffects() {
		clearEffects();
		effectCount = 0;
	}

	static final void releaseEffects() {
		if (effectIds != null) {
			effectCount = 0;
			for (int effect = 0; effect < 8; effect++) {
				releaseEffect(effect);
			}
		}
	}

	static final void resetCards() {
		if (cardTypes == null) {
			cardTypes = new byte[12];
			cardValues = new byte[12];
			cardHighlighted = new boolean[4];
		}
		for (int slot = 0; slot < 4; slot++) {
			cardHighlighted[slot] = false;
		}
		cardCount = 0;
		selectedCard = -1;
	}

	static final void dealCards() {
		// Needs at least four untaken entries among the first cardCount, since picks repeat until
		// they hit one not yet set to -1.
		if (cardCount >= 4) {
			for (int slot = 0; slot < 4; slot++) {
				int pick;
				for (pick = randomInt(cardCount); cardTypes[pick] == -1; pick = randomInt(cardCount)) {}
				addCard((byte) 13, cardTypes[pick], cardValues[pick], slot);
				cardTypes[pick] = -1;
			}
		}
	}

	static final void drawCardHighlights() {
		// Four slots 43 px apart, starting 86 px left of center.
		int x = (screenWidth >> 1) - 86;
		for (int slot = 0; slot < 4; slot++) {
			if (cardHighlighted[slot]) {
				drawCard(screen, 121, x, cardRowY, slot);
			}
			x += 43;
		}
	}

	static final void createEffectChannel() {
		effectChannel = new Channel((byte) 0, -1);
	}

	static final void gainHeart() {
		Channel.fade(0, 192, 8);
		Channel.fade(1, 192, 8);
		if (hearts < 3) {
			playSound(12, false);
		} else {
			playSound(25, true);
		}
		hearts++;
		// Hearts are capped at 3; at full hearts a different sound plays.
		if (hearts == 4) {
			hearts = 3;
		}
	}

	static final void loseHeart() {
		int lost;
		if (hearts > 0) {
			hearts--;
			heartLost = true;
			playSound(11, false);
			lost = 1;
		} else {
			lost = 0;
		}
		// Fades when a heart was lost, or in state 8 with no bonus still running; state 8 is
		// checked before playState is overwritten.
		int fade = playState == 8 && (bonusStartTime == -1 || bonusWon || bonusFailed) ? 1 : lost;
		playState = 7;
		if (fade != 0) {
			Channel.fade(0, 192, 8);
			Channel.fade(1, 192, 8);
		}
		// Losing the last heart during tutorial step 3 moves the tutorial to step 4.
		if (hearts == 0 && tutorialActive && tutorialStep == 3) {
			showDialog(false, 157, false);
			tutorialStep = 4;
			showTip(23);
			flashScreen(40, 15319296, true, -1);
		}
	}

	private static final int charWidth(int font, char character) {
		return fonts[font].charWidth(character);
	}

	static final int max(int first, int second) {
		return first > second ? first : second;
	}

	/**
	 * Each column is stored as one contiguous block of fixed-width cells, so a row's cell sits at
	 * the column's offset plus row times that column's byte width.
	 */
	static final int readTableValue(int table, int row, int column) {
		int value = 0;
		byte[] data = tableData[table];
		int rowSize = tableRowSizes[table] & 0xffff;
		byte width = tableColumnWidths[table][column];
		// Example with width 2 and bytes 0xFF 0x10: value becomes -1, then (-1 << 8) | 0x10 =
		// -240.
		int position = columnOffset(table, rowSize, column) + row * width;
		// big-endian value; only the leading byte keeps its sign
		for (int index = 0; index < width; index++) {
			int shifted = value << 8;
			int next = data[position + index];
			if (index > 0) {
				next &= 0xff;
			}
			value = shifted | next;
		}
		return value;
	}
}
