package com.solsaria.blobkorea;

import framework.core.app.BaseApplet;
import framework.core.device.Surface;
import java.io.DataInputStream;

public class AppTHQblob extends BaseApplet implements Runnable {
    static byte[][] tileLayers;
    static short[][] animFrames;
    static short[] frameDurations;
    static int selectedScreen;
    static volatile boolean running;
    static int stageNumber;
    static boolean pendingReset;
    static int boardHeight;
    static int gridColumns;
    static int gridRows;
    static int timerPeriod;
    static int pauseCount;
    static int queueHead;
    static int queueTail;
    static int scrollX;
    static int scrollY;
    static int scrollSpeed;
    static int scrollLimit;
    static int cursorX;
    static int boardWidth;
    static int pendingIndex;
    static long elapsedTime;
    static int hintIndex;
    static int timerFlags;
    static int kindCount;
    static int messageId;
    static int difficulty;
    static int cursorStep;
    static int gold;
    static int timeFormat;
    static int itemCount;
    static int saveState;
    static int panelCount;
    static int panelIndex;
    static int directionFlags;
    static int goldInputCount;
    static int publisherCount;
    static int publisherIndex;
    static boolean busy;
    static String bannerText;
    static int bannerX;
    static int bannerY;
    static String subtitleText;
    static String titleText;
    static int bestTime;
    static int bestMoves;
    static int menuTick;
    static boolean menuKeyHandled;
    static boolean layoutDone;
    static int layoutWidth;
    static int layoutHeight;
    static int effectId;
    static int effectVolume;
    protected static Controller controller;
    static byte[] stateBytes;
    static int turnIndex;
    static int lastTurnTime;
    static boolean isDirty;
    static boolean dirtyFlag;
    static int spawnPhase;
    static int tilePhase;
    static int turnCount;
    static String turnText;
    static int turnScore;
    static boolean wonFlag;
    static int selectedCount;
    static int turnBonus;
    static String statusText;
    static String detailText;
    static int comboCount;
    static int comboScore;
    static int chainLength;
    static boolean[] achievementUnlocked;
    static boolean[] flaggedSlots;
    static boolean queueActive;
    static boolean paused;
    static byte[] moveBuffer;
    static byte[] undoBuffer;
    static int[] turnScores;
    static int[] turnTimes;
    static int[] turnOrder;
    static byte[][] frameBytes;
    static byte[] typeBytes;
    static byte[] colorBytes;
    static byte[] kindBytes;
    static byte[] spriteOffsets;
    static byte[] cellCounts;
    static byte[] levelBytes;
    static boolean[] openedCells;
    static boolean[] markedCells;
    static volatile int cursorRow;
    static volatile int cursorColumn;
    static int selectedRow;
    static int selectedColumn;
    static int selectedValue;
    static int cursorMode;
    static boolean optionEnabled;
    static int[] stepDurations;
    static int historyIndex;
    static byte[] historyTypes;
    static int totalTime;
    static int[] historyTimes;
    static int boardCols;
    static int boardRows;
    static int[] cellTargets;
    static int[] cellValues;
    static int cellTotal;
    static StringBuffer logBuffer;
    static int hintMode;
    static boolean[] hintShown;
    static byte[] hintBytes;
    static byte[] levelData;
    static byte[][] levelRows;
    static int[] levelScores;
    static int[] levelTimes;
    static boolean[] levelDone;
    static int inputState;
    static int frameCounter;
    static int frameLimit;
    static AppTHQblob instance;
    static boolean layoutDirty;
    static byte[] spawnColumns;
    static byte[] spawnRows;
    static int spawnCount;
    static byte[] pathX;
    static byte[] pathY;
    static byte[] pathDir;
    static byte[] pathLen;
    static byte[] pathType;
    static int pathIndex;
    static int pathCount;
    static boolean noRecord;
    static int recordLevel;
    static int[][] recordTable;
    static int recordScore;
    static int recordRank;
    static boolean recordDirty;
    static byte[] timerBytes;
    static int timerCount;
    static int queueCount;
    static int queueLimit;
    static int[] statusValues;
    static byte[] panelBytes;
    static byte[] labelBytes;
    static int labelX;
    static int labelY;
    static int labelWidth;
    static int labelHeight;
    static byte[] soundData;
    static int soundIndex;
    static int soundLength;
    static boolean soundEnabled;
    static int bestLevel;
    static int effectStartX;
    static int effectStartY;
    static int effectStartTime;
    static int effectEndX;
    static int effectEndY;
    static int effectEndTime;
    static int effectX;
    static int effectY;
    static int effectFrame;
    static int effectFlags;
    static int effectStep;
    static int effectDelay;
    static int storedScore;
    static int timerX;
    static int timerY;
    static int timerValue;
    static boolean timerVisible;
    static boolean gameInProgress;
    static int clockState;
    static int clockTicks;
    static Ticker renderer;
    static boolean timerActive;
    static int tickInterval;
    static long clockStart;
    static int clockMinutes;
    static int clockSeconds;
    static int clockFrames;
    static int pausedTicks;
    static int pauseStart;
    static int pauseTotal;
    static long lastTickTime;
    static long nextTickTime;
    static short[] soundLengths;
    static byte[] soundFlags;
    static byte[] imageBytes;
    static int pendingMask;
    private static long lastPollTime;
    private static int pendingFlags;
    protected static int keyState;
    static int lastKey;
    static int menuIndex;
    static int textCount;
    static String currentText;
    static DataInputStream dataInput;
    static int screenX;
    static int screenY;
    static int frameDelay;
     public static final Object lock = new Object();
   protected static final SpriteSlot[] cacheSlots = new SpriteSlot[33];
    static final String[] labels = new String[303];
   protected static final int[] sinTable = new int[512 + 1];
    static int[] keyMap;
    static int stateValue;
    static int formatWidth;
    static final String[] menuTexts;
    static boolean started;
    static boolean settingsApplied;
    static int flagMask;
    static int layoutMode;
    static final int[] levelSizes;
    static final int[][] levelTable;
    static final int[] widthTable;
    static final int[] heightTable;
    static final int[] offsetTable;
    static final int[] cursorTable;
    static final int[] rowTable;
    static final int[] colTable;
    static final int[] bonusTable;
    static final int[] bonusMultipliers;
    static StringBuffer infoBuffer;
    static int infoLength;
    static final byte[][] dataRows;
    static byte rowDelta;
    static byte columnDelta;
    static byte stepDelta;
    static boolean altText;
    static int levelIndex;
    static int[] scoreTable;
    static int scoreIndex;
    static int scoreCount;
    static int[] rankScores;
    static int scoreValue;
    static int scoreBonus;
    static int scoreBest;
    static int scoreTotal;
    static final int maxScore;
    static int[] timesTable;
    static int[] rankTimes;
    static int[] rankMoves;
    static int[] rankLevels;
    static int[] rankDates;

     public final void refreshPanelsIfSelected(){
		if (getPanelCount() != 0) {
			refreshPanels(true);
		}
	}

     public final void togglePanels(){
		refreshPanels(!arePanelsShown());
		markDirty(false);
	}

     public final void handleDirectionInput(){
		int action;

		action = processAction(getDirectionFlags());
		if (action != 0) {
			moveCursor(action);
		}
	}

    public void handleGoldInput()
	{
		addGold(getMapCount());
	}

    public String getPublisherText()
	{
		return getText(119 + publisherIndex);
	}

    public void resetPublisher()
	{
		publisherIndex = 0;
	}

     public final String getBannerText(){
		return bannerText;
	}

     public final boolean isBusy(){
		return busy;
	}

     public final boolean isPieceIdle(){
		return currentPiece().isIdle();
	}

    /**
     * Both must hold: not busy, and the current piece idle.
     */
    public boolean canAct()
	{
		return !busy && currentPiece().isIdle();
	}

     /**
      * Starts the turn for turnIndex. State 3 places sprites on tiles of the turn's kind. States 0
      * to 2 spawn entities, rewrite tiles, or only reset tilePhase. Any other state value only
      * clears the turn flags.
      */
     public final void startTurn(){
		int x, y, remaining;

		lastTurnTime = getFrameCounter();
		isDirty = false;
		dirtyFlag = false;
		setDifficulty(10);
		wonFlag = false;
		if (stateBytes[turnIndex] == 3) {
			tilePhase = 0;
			// kindBytes holds kinds offset by 85, so a kind byte of 87 reads cellCounts[2]. The
			// count still to place is the target minus what countKind already finds. If it is zero
			// or negative, nothing is placed.
			remaining = cellCounts[kindBytes[turnIndex] - 85] - countKind(turnIndex);
			// Both loops test remaining, so the scan stops at the first point where the whole
			// count has been placed.
			for (x = 0; (x < boardCols) && (remaining > 0); x++) {
				for (y = 0; (y < boardRows) && (remaining > 0); y++) {
					if ((getTileType(x, y) == kindBytes[turnIndex])
							&& (getOccupant(x, y) == null)) {
						startSprite((byte) (9 + spriteOffsets[turnIndex]), x, y, kindBytes[turnIndex] - 85);
						remaining--;
					}
				}
			}
			// Runs only when the first pass could not place the whole count on free tiles of the
			// kind.
			if (remaining > 0) {
				for (x = 0; (x < boardCols) && (remaining > 0); x++) {
					for (y = 0; (y < boardRows) && (remaining > 0); y++) {
						if (getTileType(x, y) == kindBytes[turnIndex]) {
							int nextX, nextY, toggle;

							// Step alternately down and across until a free cell is found
							for (toggle = 0, nextX = x, nextY = y; isBlocked(x, y)
									|| (getOccupant(nextX, nextY) != null); ) {
								if (toggle != 0) {
									nextX = clampWrapIndex(nextX, boardCols, true, 1);
								} else {
									nextY = clampWrapIndex(nextY, boardRows, true, 1);
								}
								if (toggle == 0) {
									toggle = 1;
								} else {
									toggle = 0;
								}
							}
							startSprite((byte) (9 + spriteOffsets[turnIndex]), x, y, turnIndex);
							remaining--;
						}
					}
				}

			}
		} else {
			switch (stateBytes[turnIndex]) {
				case 0:
					spawnPhase = 0;
					// Reads at most 8 entries from this turn's frameBytes row. An entry below 69
					// gives a negative cell and ends the list early. Each entry is the spawn index
					// plus 69.
					for (int index = 0; index < 8;) {
						int cell;

						cell = frameBytes[turnIndex][index] - 69;
						if (cell >= 0) {
							queueSound(spawnColumns[cell], spawnRows[cell], 15319296, true, index);
							// The entry's position is passed as the last argument, so each spawned
							// entity keeps the slot it had in the row.
							spawnEntity((byte) 8, spawnColumns[cell], spawnRows[cell], index);
						} else {
							break;
						}
						index++;
					}
					break;
				case 1:
					tilePhase = 0;
					// typeBytes is offset by 29 here, so a type byte of 30 reads levelBytes[1].
					colorBytes[turnIndex] = levelBytes[typeBytes[turnIndex] - 29];
					for (x = 0; x < boardCols; x++) {
						for (y = 0; y < boardRows; y++) {
							byte tile = getTileType(x, y);
							if (tile == typeBytes[turnIndex]) {
								writeCell(x, y, (byte) tile);
								queueSound(x, y, 16121856, true, -1);
							}
						}
					}
					break;
				case 2:
					tilePhase = 0;
					break;
			}
		}
	}

     public final void onMenuTick(){
	}

    final void onBackground()
	{

	}

     public final void showAboutLayout(){
		updateLayout();
	}

    final void onForeground()
	{

	}

    public String getAchievementText(int param)
	{
		// A locked achievement shows text 249 in place of its own text.
		return getText(achievementUnlocked[selectedScreen] ? selectedScreen + 136 : 249);
	}

     public final String getOptionText(int param){
		return getText(122 + param);
	}

     void runPendingTask(int param){
		switch (param) {
			case 1:
				saveRecord("gd");
				break;
			case 2:
				loadRecord("gd");
				break;
			case 4:
				resetProgress();
				break;
			case 8:
				loadLevel();
				break;
			// The save runs after progress is reset and the game is marked as not in progress, so
			// the stored record reflects the reset state.
			case 0x10:
				resetProgress();
				resetBusy();
				gameInProgress = false;
				saveRecord("gd");
				break;
		}
	}

     boolean takePendingFlag(int param){
		boolean taken;

		// Tests and clears in one step, so each flag is taken once. keyMap[1] counts every flag
		// taken.
		taken = (pendingFlags & param) != 0;
		if (taken) {
			pendingFlags &= ~param;
			keyMap[1] += 1;
		}
		return taken;
	}

     public int schedulePendingTasks(int param){
		int count;

		count = 0;
		// The argument's incoming value is replaced. Only the low 24 bits of pendingMask are
		// merged into pendingFlags, so bits 24 to 31 never become tasks. Returns 0 when none of
		// those bits are set.
		if ((param = pendingMask & 0x00FFFFFF) != 0) {
			pendingFlags |= param;
			count = countFlags(param);
		}

		return count;
	}

     public final void clearCaches(){
		clearUsed();
		clearBits();
	}

     public final void playEffect(){
		playSoundFx();
	}

     public final int getCharOffset(int param, char param2){
		return 0;
	}

     /**
      * When not saving, timers stop and pending work is flushed before the scene is drawn.
      */
     public final void render(Surface g, int param, int param2){
		if (!isSaving()) {
			stopTimer();
			flushPending();
			clearFlags();
		}

		drawScene(g, 0, 0, param, param2);
		drawOverlay(g);
		finishFrame();
	}

    public final void cycleColumn()
	{
		int key;

		// Only keys 8 and 2 move the column, by -1 and +1 within a width of 4. Any other key
		// leaves it unchanged and skips the board refresh.
		key = getMapCount();
		if (key == 8) {
			cursorColumn = clampWrapIndex(cursorColumn, 4, true, -1);
			refreshBoard();
		} else {
			if (key == 2) {
				cursorColumn = clampWrapIndex(cursorColumn, 4, true, 1);
				refreshBoard();
			}
		}
	}

    public final boolean isFirstCellClosed()
	{
		return openedCells[0] == false;
	}

    public final boolean isMarkMode()
	{
		return cursorMode == 2;
	}

    public final boolean isLastCell()
	{
		return cursorRow == 3 && cursorColumn == 3;
	}

    public final boolean isAltText()
	{
		return altText;
	}

    public final boolean isOpenModeActive()
	{
		return altText == false && cursorMode == 1;
	}

    public final boolean isOptionEnabled()
	{
		return optionEnabled;
	}

    public final boolean isIdleMode()
	{
		return cursorMode == 0;
	}

     public final void resetSelection(){
		optionEnabled = false;
		selectedRow = 0;
		selectedColumn = 0;
		selectedCount = 0;
		selectedValue = 0;
	}

     public final void setIdleMode(){
		cursorMode = 0;
	}

     public final void enterMarkMode(){
		cursorMode = 2;
		findSelectedCell();
	}

     public final void enterOpenMode(){
		cursorMode = 1;
		findSelectedCell();
	}

    public final void resetCursor()
	{
		cursorRow = cursorColumn = 0;
		cursorMode = 0;
	}

    public final void finishAndEnd()
	{
		endSession();
		finishTurn(true);
		optionEnabled = false;
	}

    public final void finishTurnOnly()
	{
		finishTurn(false);
	}

     public final void applySelection(){
		cursorRow = selectedRow;
		cursorColumn = selectedColumn;
	}

     public final boolean isSelectionOrigin(){
		return selectedColumn == 0 && selectedRow == 0;
	}

     /**
      * Counts for slots 0 and 2 are scaled by 10000 and shown as times. Counts for slots 1 and 3
      * are scaled by 1000 and shown as numbers. A count of 3 becomes 30000 passed to formatTime.
      * Placeholders 0 to 5 must stay in the order the template expects.
      */
     public final String buildStatsText(){
		int row, value;
		String firstTime, secondTime, thirdTime;

		row = currentDataRow();

		value = countCells(9, row, 0) * 10000;
		firstTime = formatTime(value);

		value = cellValues[row];
		secondTime = formatTime(value);

		value = countCells(9, row, 2) * 10000;
		thirdTime = formatTime(value);

		loadTextTemplate(245);
		replacePlaceholder(infoBuffer, 0, String.valueOf(countCells(9, row, 1) * 1000));
		replacePlaceholder(infoBuffer, 1, firstTime);
		replacePlaceholder(infoBuffer, 2, String.valueOf(cellTargets[row]));
		replacePlaceholder(infoBuffer, 3, secondTime);
		replacePlaceholder(infoBuffer, 4, String.valueOf(countCells(9, row, 3) * 1000));
		replacePlaceholder(infoBuffer, 5, thirdTime);

		return infoBuffer.toString();
	}

     /**
      * One buffer with room for 1000 chars is created on first use and reused on later calls. It
      * is emptied first so earlier text never carries over.
      */
     public final String buildHintLog(){
		int index;

		if (logBuffer == null) {
			logBuffer = new StringBuffer(1000);
		}
		logBuffer.setLength(0);
		for (index = 0; index < 20; index++) {
			// The separator goes before every entry except the first, so the 20 entries have no
			// trailing "|".
			if (index > 0) {
				logBuffer.append("|");
			}
			logBuffer.append(buildHintText(hintMode, index));
		}

		return logBuffer.toString();
	}

     public final boolean hasNewAchievements(){
		int index;

		for (index = 0; index < 16; index++) {
			if (flaggedSlots[index]) {
				return true;
			}
		}

		return false;
	}

     public final String buildAchievementList(){

		loadTextTemplate(258);
		for (int index = 0; index < 16; index++) {
			if (flaggedSlots[index]) {
				// Each flagged slot among the 16 adds its own text, with "|{h}{c}" in front of it.
				infoBuffer.append("|{h}{c}");
				infoBuffer.append(getText(index + 136));
			}
		}

		return infoBuffer.toString();
	}

    public final void handleItemInput()
	{
		useItem(getMapCount());
	}

     public final void clearPause(){
		paused = false;
	}

     public final boolean isCurrentRowFlagged(){
		// The grid is 4 wide, so cursorRow * 4 is the first cell of the row. Mark mode reads
		// markedCells, and every other mode reads openedCells.
		return cursorMode == 2 ? markedCells[cursorRow * 4] : openedCells[cursorRow * 4];
	}

     public final boolean isCurrentColumnFlagged(){
		return isFlagSet(cursorColumn);
	}

    public final void cycleRow()
	{
		int key;

		// Only keys 8 and 2 move the row, by -1 and +1 within a height of 4. Other keys are
		// ignored.
		key = getMapCount();
		if (key == 8) {
			cursorRow = clampWrapIndex(cursorRow, 4, true, -1);
			refreshBoard();
		} else {
			if (key == 2) {
				cursorRow = clampWrapIndex(cursorRow, 4, true, 1);
				refreshBoard();
			}
		}
	}

     /**
      * clockState is 1 while running, 2 while paused and 0 once ended. The renderer is created on
      * the first start and reused on later ones.
      */
     public final void startClock(){
		clockTicks = 0;
		clockState = 1;
		processInputState();
		onShow();
		playMusic();
		if (renderer == null) {
			renderer = new Ticker(getTimer());
		}
		renderer.start();
	}

     /**
      * Needs the renderer created by startClock, since it is not created here.
      */
     public final void pauseClock(){
		renderer.pause();
		clockState = 2;
	}

     public final void resumeClock(){
		renderer.start();
		clockState = 1;
		stopAndRefresh();
	}

     /**
      * Does nothing unless the clock was started, so repeated calls are harmless. The renderer
      * must already exist whenever clockState is not 0.
      */
     public final void endSession(){
		if (clockState != 0) {
			stopMusic();
			clockState = 0;
			renderer.stop();
			clearAll();
		}
	}

     public final void haltAndInit(){
		haltSounds();
		initTimers();
	}

     public final void layoutGame(){
		computeLayout();
	}

     /**
      * boardWidth and boardHeight must be nonzero because both are used as divisors. The end X is
      * offset from the start and wrapped across the width. The end Y is pushed at least half the
      * height away before wrapping. With boardHeight 320 and startY 300, the base shift is 160,
      * giving (300 + 160 + r) % 320. The effect always lasts 1000 time units.
      */
     public final void randomizeEffect(){
		effectStartX = readRandom(boardWidth);
		effectStartY = readRandom(boardHeight);
		effectStartTime = timeBase() + readRandom(1000);
		effectEndX = (effectStartX + readRandom(boardWidth)) % boardWidth;
		effectEndY = (effectStartY + (boardHeight >> 1) + readRandom(boardHeight >> 2)) % boardHeight;
		effectEndTime = effectStartTime + 1000;
		initTimers();
	}

     public final void reinitTimers(){
		initTimers();
	}

     public final String getSelectedRowText(){
		return getText(241 + selectedRow);
	}

     public final boolean isOpenModeAtOrigin(){
		return cursorMode == 1 && selectedColumn == 0;
	}

     public final void pushHistoryIfOpen(){
		if (isFirstCellClosed() == false) {
			pushHistory(1);
		}
	}

     /**
      * Adds the duration of the step being left before moving on. A negative index means no step
      * has been entered yet, so nothing is added. historyTimes then records when the new step
      * began.
      */
     public final void advanceHistory(){
		if (historyIndex >= 0) {
			totalTime += stepDurations[historyIndex];
		}
		historyIndex += 1;
		historyTimes[historyIndex] = timeBase();
		refreshBoard();
	}

    /**
     * Sets pending index 83 only after 5000 time units on the current step, and only when a
     * following step exists. History holds at most 11 entries, and -1 in historyTypes marks the
     * end.
     */
    public final void checkHistoryTimeout()
	{
		if (timeBase() - historyTimes[historyIndex] >= 5000
				&& historyIndex + 1 < 11
				&& historyTypes[historyIndex + 1] != -1) {
			setPendingIndex(83);
		}
	}

     public final boolean hasNextHistory(){
		return historyIndex + 1 < 11 && historyTypes[historyIndex + 1] != -1;
	}

     public final void restartSession(){
		resetSession();
	}

     public final String buildRecordText(){

		if (noRecord) {
			return getText(152);
		} else {
			String timeText;

			timeText = formatTime(bestTime);

			loadTextTemplate(270);
			replacePlaceholder(infoBuffer, 0, String.valueOf(bestLevel));
			replacePlaceholder(infoBuffer, 1, timeText);

			return infoBuffer.toString();
		}
	}

     public final void tickRenderer(){
		renderer.advance();
		tickClock(true);
	}

     /**
      * The wake happens under the same lock as the reset, and only while running is set.
      */
     protected void wakeUp(boolean param){
		synchronized (lock) {
			resetTimer();
			applySettings();
			if (running) {
				wake();
			}
		}
	}

     public final void prepareMenuScreen(){
		refresh(16777215);
		drawLabels(-1, false);
	}

     public final void prepareSplashScreen(){
		refresh(GameConfig.refreshColor);
		refresh(16777215);
		clearScreen();
		drawLabels(-1, false);
	}

     public final void showTitleBanner(){
		showBanner(getText(3));
	}

     public final void showLoadingScreen(){
		showScreenIfTime(getText(5), true, true);
	}

     public final void showSavingScreen(){
		showScreenIfTime(getText(5), true, true);
	}

     public final void showStartScreen(){
		showScreenIfTime(getText(5), true, true);
	}

     public final void showResumeScreen(){
		showScreenIfTime(getText(5), true, true);
	}

     public final void showMenuBanner(){
		showBanner(getText(1));
	}

     public final void showOptionsBanner(){
		showBanner(getText(1));
	}

     public final void showMenuDialog(){
		refresh(16777215);
		renderDialog(getText(1), false);
	}

     public final void showHelpBanner(){
		showBanner(getText(1));
	}

     public final void showEmptyPanel(){
		drawListPanel(true, true);
		setScreen(null, false);
	}

     public final void showConfirmPanel(){
		drawListPanel(true, false);
		setScreen(getText(45), false);
	}

     public final void showQuitPanel(){
		drawListPanel(true, false);
		setScreen(getText(56), false);
	}

     public final void showNewGameScreen(){
		showScreenIfTime(getText(57), true, true);
	}

     public final void showTitleScreen(){
		showScreenIfTime(getTitle(), false, true);
	}

     public final void showPublisherScreen(){
		// Index 0 picks the first name, and any other index picks the second.
		showDialog(publisherIndex == 0 ? "Nimbus Games" : "Orchard Mobile", true, true);
	}

     public final void showPausePanel(){
		if (isSaving()) {
			if (clockState == 0) {
				drawListPanel(true, false);
				setScreen(getText(45), false);
			} else {
				showNotice(getText(0));
			}
		}
	}

     public final void showPromptPanel(){
		drawListPanel(true, false);
		showPrompt(getText(93));
	}

     public final void showSoundBanner(){
		showBanner(getText(4));
	}

     public final void showMenuBars(){
		drawMenuBars(false, isPaused());
	}

     public final void showModeDialog(){
		showDialog(getText(hintMode == 1 ? 43 : 44), true, true);
	}

     public final void showInfoMessage(){
		refreshMessage(getText(92));
	}

     public final void storeScore(){
		storedScore = scoreValue;
	}

     public final void handleMenuInput(){
		handleMenuKey(getMapCount());
		markDirty(true);
	}

     public final void clearQueue(){
		resetQueue();
		queueActive = false;
	}

     public final void showExitBanner(){
		showBanner(getText(1));
	}

     public final void showResetPanel(){
		drawListPanel(true, false);
		setScreen(getText(58), false);
	}

     public final void showGamePanel(){
		drawListPanel(true, false);
		drawStatusLabel("");
		initPanelLabels();
		drawStatus();
		setSoftKeys(false, false, false);
	}

     public String getAchievementDescription(){
		int textId;
		int value;

		textId = 293;
		switch (selectedScreen) {
			case 0:
			case 1:
			case 2:
				// Screens 0 to 2 give 5, 3 and 1: (2 - 2) * 2 + 1 = 1 for screen 2. A value of -1
				// marks a text with no number. Any screen outside 0 to 15 gives text id -1.
				value = 2 - selectedScreen;
				value *= 2;
				value++;
				textId = 300;
				break;
			case 3:
				value = 80;
				break;
			case 4:
				value = 50;
				break;
			case 5:
				value = 30;
				break;
			case 6:
				textId = 295;
				value = 100;
				break;
			case 7:
				textId = 295;
				value = 50;
				break;
			case 8:
				textId = 295;
				value = 20;
				break;
			case 9:
				textId = 296;
				value = -1;
				break;
			case 10:
				textId = 297;
				value = -1;
				break;
			case 11:
				textId = 298;
				value = -1;
				break;
			case 12:
				textId = 299;
				value = 150000;
				break;
			case 13:
				textId = 299;
				value = 80000;
				break;
			case 14:
				textId = 299;
				value = 40000;
				break;
			case 15:
				textId = 294;
				value = -1;
				break;
			default:
				textId = -1;
				value = -1;
				break;
		}

		return formatInt(textId, value);
	}

     public final int getSlotCount(){
		return 6;
	}

     public final String getServerStatus(){
		return getLastPoll();
	}

     public final String getSubmitStatus(){
		return getLastPoll();
	}

     public final String getAboutText(){
		String version;
		String name;
		StringBuffer buffer;

		// A missing property falls back to "Not available", so both placeholders are always
		// filled: 0 with the version and 1 with the name.
		version = instance.getAppProperty("MIDlet-Version");
		if (version == null) {
			version = "Not available";
		}

		name = instance.getAppProperty("MIDlet-Name");
		if (name == null) {
			name = "Not available";
		}

		buffer = new StringBuffer(getText(121));
		replacePlaceholder(buffer, 0, version);
		replacePlaceholder(buffer, 1, name);

		return buffer.toString();
	}

     public final void showCreditsScreen(){
		showScreenIfTime(getText(94), true, true);
	}

     public final void showHelpLayout(){
		updateLayout();
	}

     public final void openTimerScreen(){
		reloadScreen(true, false);
		drawTimer(true);
	}

     public final void closeTimerScreen(){
		reloadScreen(false, false);
		drawTimer(true);
	}

     public final void showTimerMenu(){
		refresh(16777215);
		drawTimerMenu();
		fillRowRect(true);
	}

     /**
      * Runs at most one task per call, taking the lowest set bit first. With pendingFlags 0x0A,
      * the first call runs task 2 and the next call runs task 8. Returns true once no flags
      * remain.
      */
     public boolean runNextPendingTask(){
		int bit;

		for (bit = 0; bit < 32; bit++) {
			int flag = 1 << bit;
			// A bit with no case in runPendingTask is still cleared and counted, so an unknown
			// flag is dropped without any action.
			if (takePendingFlag(flag)) {
				runPendingTask(flag);
				break;
			}
		}

		return pendingFlags == 0;
	}

     public final void initGame(){
		initBuffers();
		pendingReset = false;
		setTick(1000);
		setDelay(1000);
	}

     /**
      * initGame runs first, so resetGameState sees freshly initialised buffers and timing.
      */
     public final void initNewGame(){
		initGame();
		resetGameState();
	}

     public final void startHintTimer(){
		timerActive = true;
		checkTimer(3, 1);
	}

     public final void startMoveTimer(){
		timerActive = true;
		checkTimer(getFlags() | 5, 72);
	}

     public final void checkStateTimer(){
		checkTimer(getState(), 1);
	}

     public final void stopStateTimer(){
		timerActive = false;
		// Sounds are halted only when checkTimer returns true.
		if (checkTimer(getState(), 16)) {
			haltSounds();
		}
	}

     public final void startShortTimer(){
		checkTimer(1, 2);
	}

     public final void clearTimer(){
		checkTimer(3, 0);
	}

     public final void resetTimerFlags(){
		checkTimer(17, 0);
	}

     public final void showTipMessage(){
		refreshMessage(getText(91));
	}

     public final void showWarningMessage(){
		refreshMessage(getText(71));
	}

     public final void openScreen(){
		reloadScreen(true, true);
		setHighlight(false);
		setScreen(getText(0), true);
	}

     public final void showGridScreen(){
		drawMenuBars(false, true);
		drawGrid(getGridX(), getGridY(), 4, 0);
	}

     public final void showDefaultNotice(){
		showNotice(getText(0));
	}

     public final void showModeNotice(){
		showNotice(getText(altText ? 88 : 90));
	}

     public final void reopenScreen(){
		reloadScreen(true, false);
	}

     public final void showCellScreen(){
		// Cells are numbered 1 to 16 row by row. Row 2, column 1 gives 2 * 4 + 1 + 1 = 10.
		showScreenIfTime(formatInt(248, cursorRow * 4 + cursorColumn + 1), true, true);
	}

     public final void showRulesLayout(){
		updateLayout();
	}

     public final void showCompleteScreen(){
		showScreenIfTime(getText(97), false, true);
	}

     public final void hideHelp(){
		setHelpVisible(false);
	}

     public final void showHelp(){
		setHelpVisible(true);
	}

     public final void showModeScreen(){
		showScreenIfTime(getText(altText ? 88 : 90), true, true);
	}

     public final void showBlankPanel(){
		drawListPanel(true, true);
		setScreen(null, false);
	}

     public final void showLevelBanner(){
		showBanner(getText(3));
	}

     public final void drawOpenStatus(){
		drawStatusLabel(getText(86));
		drawTurnInfo();
		if (cursorMode == 1) {
			drawMoveInfo();
		} else {
			drawSideIcons(cursorX);
		}
	}

     public final void drawMarkStatus(){
		drawStatusLabel(getText(87));
		if (cursorMode == 1) {
			drawMoveButtons(cursorColumn, cursorRow, 0, selectedColumn - 1, -1, 0);
		} else {
			setDirFlags(cursorColumn, cursorRow);
		}
		if (cursorMode == 1) {
			drawSlots(false, currentDataRow());
		} else {
			drawSideIcons(cursorX);
		}
	}

     public final void showErrorPanel(){
		drawListPanel(true, false);
		showPrompt(getText(12));
	}

     public final void showWinResult(){
		showResult(getText(95));
	}

     public final void showLoseResult(){
		showResult(getText(11));
	}

     public final void showQuitNotice(){
		showNotice(getText(56));
	}

     /**
      * Redraws only when paused or when the last Y differs from the remembered selection. Storing
      * it afterwards keeps unchanged frames from redrawing.
      */
     public final void refreshTitleScreen(){
		if (isPaused() || getLastY() != lastSelection) {
			reloadScreen(false, true);
			setHighlight(true);
			setSoftKeys(false, true, false);
			showTitle(getTitle(), true, true);
			fillRowRect(false);
			lastSelection = getLastY();
		}
	}

     public final void showEmptyScreen(){
		drawListPanel(true, false);
		setScreen("", true);
	}

     public final void showDrawResult(){
		showResult(getText(96));
	}

     public final void showStageBanner(){
		showBanner(getText(3));
	}

     public final void showRestartScreen(){
		showScreenIfTime(getText(5), true, true);
	}

     /**
      * The overlay shows only while startTime is within the last 2500 time units. After that,
      * startTime is reset to 0 and the overlay stops.
      */
     public final void drawTestOverlay(){

		if (startTime > 0) {
			if (startTime < timeBase() - 2500) {
				startTime = 0;
			} else {
				graphics.setColor(16777215);
				graphics.fillRect(0, 0, screen.width, screen.height);
				graphics.setColor(0);
				graphics.drawString("TST "+(imageBytes != null), screen.width/2, screen.height/2, 17);
				markDirty(true);
			}
		}

		// Runs on every call, so graphics must be assigned again before the next draw.
		graphics = null;
	}

     public final void loadResources(){
		loadAudio();
	}

     /**
      * Runs the task for the calling thread's slot. A slot of -1 means this thread has none, and
      * it returns without running anything.
      */
     @Override
     public final void run(){
		int slot;

		if (workerThreads != null) {
			synchronized (workerThreads) {
				slot = currentThreadSlot();
				if (slot == -1) {
					return;
				}
			}
			// Exceptions from the task are swallowed, so the slot release below is still reached.
			try {
				runTask(slot);
			} catch (Exception ignored) {

			}

			// workerThreads is checked again because it may have become null while the task ran.
			// The slot is released only when isNotOwner reports false.
			if (workerThreads != null) {
				synchronized (workerThreads) {
					if (isNotOwner(slot) == false) {
						releaseThread(slot);
					}
				}
			}
		}
	}

    public final boolean isAnyActive()
	{
		int index;

		// Scans all 33 slots and skips empty ones. Returns true at the first active slot.
		for (index = 0; index < 33; index++) {
			if (cacheSlots[index] != null) {
				if (cacheSlots[index].isActive(true)) {
					return true;
				}
			}
		}
		return false;
	}

    public SpriteSlot createSlot()
	{
		return new SoundPlayer();
	}
}
