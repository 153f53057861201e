package com.solsaria.blobkorea;

import java.lang.reflect.Array;

import platform.ui.app.AppBase;
import platform.ui.graphics.Font;
import platform.ui.graphics.Graphics;

public class AppTHQblob extends AppBase implements Runnable
{
    static int menuState;
    static byte[][] tileLayers;
    static byte[][] tileMasks;
    static short[][] animFrames;
    static short[] animOffsets;
    static int pointerX;
    static int pointerY;
    static int randomSeed;
    static int baseTime;
    static int soundIndex;
    static int boardState;
    static int boardVersion;
    static int pressState;
    static int releaseState;
    static int eventId;
    static int textIndex;
    static int rowCount;
    static int columnCount;
    static int pauseState;
    static int seedValue;
    static boolean musicEnabled;
    static int queueLength;
    static int queueHead;
    static int levelProgress;
    static String levelMessage;
    static boolean levelMessageShown;
    static int bonusCount;
    static int gameCounter;
    protected static GameController controller;
    static int endValue;
    static int currentValue;
    static int tickBase;
    static byte[] mapData;
    static byte[] mapFlags;
    static byte[] mapColors;
    static byte[] mapExtra;
    static byte[][] mapRows;
    static byte[] mapLinks;
    static byte[] mapSpecials;
    static volatile int worldIndex;
    static volatile int stageIndex;
    static int bonusX;
    static int bonusY;
    static int lastPlayedLevel;
    static int[] startTicks;
    static int gameMode;
    static byte[] levelStars;
    static boolean practiceMode;
    static int bestSlot;
    static int[] slotValues;
    static int slotIndex;
    static byte[] slotTypes;
    static int startValue;
    static int[] slotTimes;
    static byte[] tiles;
    static byte[] tileFlags;
    static int mapWidth;
    static int mapHeight;
    static int levelScore;
    static int[] levelTargets;
    static StringBuffer scratchBuffer;
    static int dialogId;
    static byte[] levelHeader;
    static byte[] levelFooter;
    static int[] levelCounts;
    static byte[][] levelBlocks;
    static int pendingDrops;
    static int dragCount;
    static int[] moverStartX;
    static int[] moverStartY;
    static int[] moverEndX;
    static int[] moverEndY;
    static int moveCount;
    static SoundPlayer soundPlayer;
    static int scrollStep;
    static int scrollSpeed;
    static AppTHQblob instance;
    static boolean exitOpen;
    static byte[] comboColors;
    static byte[] comboCounts;
    static byte[] effectX;
    static byte[] effectY;
    static byte[] effectTypes;
    static byte[] effectTimes;
    static byte[] effectColors;
    static int comboCount;
    static int chainCount;
    static boolean tutorialLevel;
    static int startWorld;
    static int[][] distanceMap;
    static int cameraX;
    static int cameraY;
    static byte[] tileMarks;
    static int cellColumns;
    static int cellRows;
    static int cellWidth;
    static int cellHeight;
    static int[] objectBounds;
    static byte[][] cellObjects;
    static int lostCount;
    static int totalCount;
    static int collectedCount;
    static byte[] colorCounts;
    static int dominantColor;
    static String progressText;
    static byte[] colorTargets;
    static boolean endReached;
    static int endTime;
    static int exitTileBase;
    static int hudLeftX;
    static int hudLeftY;
    static int hudLeftZ;
    static int hudRightX;
    static int hudRightY;
    static int hudRightZ;
    static int hudBottomX;
    static int hudBottomY;
    static int hudBottomZ;
    static int hudTopX;
    static int hudTopY;
    static int hudTopZ;
    static int backgroundScroll;
    static int busyTicks;
    static boolean cheatsEnabled;
    static int frameCounter;
    static byte[] particleStates;
    static int[] particleHeights;
    static boolean timerActive;
    static boolean introDone;
    static byte[] paletteData;
    private static int clipDepth;
    private static int keypadTime;
    private static int keypadStep;
    protected static Graphics graphics;
    private static int[] moverPhases;
    private static int colorMode;
    protected static int screenWidth;
    protected static int screenHeight;
    static int languageIndex;
    static String statusText;
    public static final Object lock = new Object();
    private static int[] clipStack = new int[72];
    protected static final Object[] objectPool = new Object[33];
    protected static final int[] lookupTable = new int[513];
    protected static final byte[] levelData;
    static int hintId;
    static int frameIndex;
    static int[] inputCodes;
    static final int[] baseColors;
    static final int[] lightColors;
    static final int[] borderColors;
    static final int[] darkColors;
    static final int[] shadeColors;
    static final int[] glowColors;
    private static byte[] overlayCells;
    static StringBuffer textBuffer;
    static int messageTimer;
    static final byte[][] levelLayouts;
    static final int[] dialogColors;
    static byte currentSlot;
    static boolean levelWon;
    static int repeatStart;
    static int animTick;
    static int[] visibleObjects;
    static int particleCount;
    static int gameSpeed;

    static final void drawTimerMenu() {
        int time = currentTime();

        // timerActive is cleared each frame and set again only in the final phase, which also
        // refreshes the board.
        timerActive = false;

        int offset;
        // Within a world the transition moves across one stage row. From stage 0 it scrolls from
        // the previous world's row to the new one between 3 and 5 seconds.
        if (bonusY > 0) {
            boolean showLevelName;
            if (time < 1000) {
                drawMoveButtons(bonusY - 1, bonusX, 0, bonusY - 2, -1, 0);
                drawSlots(false, bonusX * 4 + bonusY);
                offset = -1;
                showLevelName = true;
            } else if (time < 2000) {
                drawMoveButtons(bonusY - 1, bonusX, 0, bonusY - 2, bonusY - 1, 2000 - time);
                drawSlots(false, bonusX * 4 + bonusY);
                offset = -1;
                showLevelName = true;
            } else if (time < 3000) {
                drawMoveButtons(-1, bonusX, 0, bonusY - 1, -1, 0);
                offset = -1;
                showLevelName = true;
            } else if (time < 4000) {
                drawMoveButtons(bonusY, bonusX, 0, bonusY - 1, -1, 0);
                drawSlots(false, bonusX * 4 + bonusY + 1);
                offset = 0;
                showLevelName = false;
            } else {
                drawMoveButtons(bonusY, bonusX, 0, bonusY - 1, -1, 0);
                drawSlots(false, bonusX * 4 + bonusY + 1);
                timerActive = true;
                offset = 0;
                showLevelName = false;
                refreshBoard();
            }

            drawCenteredMessage(showLevelName ? formatInt(88, bonusX * 4 + bonusY) : getText2(89), false, true);
        } else {
            boolean showLevelName;
            if (time < 1000) {
                drawMoveButtons(3, bonusX - 1, 0, 2, -1, 0);
                drawSlots(false, bonusX * 4 + bonusY);
                offset = -1;
                showLevelName = true;
            } else if (time < 2000) {
                drawMoveButtons(3, bonusX - 1, 0, 2, 3, 2000 - time);
                drawSlots(false, bonusX * 4 + bonusY);
                offset = -1;
                showLevelName = true;
            } else if (time < 3000) {
                drawMoveButtons(-1, bonusX - 1, 0, 3, -1, 0);
                offset = -1;
                showLevelName = true;
            } else if (time < 5000) {
                // Scroll the previous row out and the next row in over two seconds
                int t = time - 3000;
                // At 4000 ms t is 1000, so the old row sits half a screen left and the new one
                // half a screen right.
                drawMoveButtons(-1, bonusX - 1, -screenWidth * t / 2000, 3, -1, 0);
                drawMoveButtons(-1, bonusX, screenWidth - t * screenWidth / 2000, -1, -1, 0);
                offset = 0;
                showLevelName = false;
            } else if (time < 6000) {
                drawMoveButtons(-1, bonusX, 0, -1, -1, 0);
                offset = 0;
                showLevelName = false;
            } else if (time < 7000) {
                drawMoveButtons(0, bonusX, 0, -1, -1, 0);
                drawSlots(false, bonusX * 4 + bonusY + 1);
                offset = 0;
                showLevelName = false;
            } else {
                drawMoveButtons(0, bonusX, 0, -1, -1, 0);
                timerActive = true;
                drawSlots(false, bonusX * 4 + bonusY + 1);
                offset = 0;
                showLevelName = false;
                refreshBoard();
            }

            drawCenteredMessage(showLevelName ? formatInt(88, bonusX * 4 + bonusY) : getText2(89), false, true);
        }
        // offset is -1 while the finished level is still shown. With bonusX 1 and bonusY 2 the
        // number reads 6, then 7 once the label switches.
        drawMessage(formatInt(248, offset + (bonusX * 4 + bonusY + 1)), true, TimingConstants.messageDuration, 0, 7531774);
    }

    static final void drawLeftHud() {
        int time = currentTime();

        timerActive = false;

        if (!introDone || time >= 500) {
            playSoundTimed(hudLeftX, hudLeftY, hudLeftZ);
            playSoundTimed(hudRightX, hudRightY, hudRightZ);
            if (currentTime() > 600)
                introDone = false;
        }
    }

    static final void drawRightHud() {
        int time = getTime();

        if (!introDone || time >= 500) {
            timerActive = false;

            playSoundTimed(hudBottomX, hudBottomY, hudBottomZ);
            playSoundTimed(hudTopX, hudTopY, hudTopZ);
        }
    }

    // Counts the set bits (five per stage) of the current world's four stages
    static final int countCompletedBits() {
        int count = 0;
        for (int stage = 1; stage <= 4; stage++) {
            for (int bit = 0; bit < 5; bit++) {
                // Stages 1 to 4 line up with the +1 offset in currentLevelIndex, so outside mode 0
                // these are the current world's four levels. The result is 0 to 20.
                if ((levelStars[worldIndex * 4 + stage] >> bit & 1) == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    static final void resetSlots() {
        if (slotValues == null) {
            slotValues = new int[11];
            slotTypes = new byte[11];
            slotTimes = new int[11];
        }
        for (int i = 0; i < 11; i++) {
            slotTypes[i] = -1;
            // Slots become due five seconds apart, the first 500 ms from now, so slot 2 is due
            // 10.5 seconds on.
            slotTimes[i] = getTime() + i * 5000 + 500;
        }
        // -1 means no slot is selected. The describe methods index with slotIndex and must not run
        // until it is set.
        slotIndex = -1;
        startValue = currentValue;
    }

    static final String describeSlotLabel() {
        byte type = slotTypes[slotIndex];
        String text;
        // Each type range has its own label layout. Types up to 4 show a fixed prefix with the
        // type's name. Types 5 and 10 show the current value against the level's target time.
        // Types 11 and above use text 292, and the rest fill template 252 with a name and a value.
        if (type <= 4) {
            loadText(269);
            textBuffer.append(getText2(mapCode(slotTypes[slotIndex])));
            text = textBuffer.toString();
        } else if (type != 5 && type != 10) {
            if (slotTypes[slotIndex] >= 11) {
                text = formatInt(292, slotValues[slotIndex]);
            } else {
                loadText(mapCode(slotTypes[slotIndex]));
                int value = slotValues[slotIndex];
                String label = textBuffer.toString();
                String formatted = formatInt(256, value);
                loadText(252);
                replacePlaceholder(textBuffer, 0, label);
                replacePlaceholder(textBuffer, 1, formatted);
                text = textBuffer.toString();
            }
        } else {
            String target = formatTime(levelTargets[currentLevelIndex()]);
            loadText(mapCode(slotTypes[slotIndex]));
            replacePlaceholder(textBuffer, 0, String.valueOf(currentValue));
            replacePlaceholder(textBuffer, 1, target);
            text = textBuffer.toString();
        }
        return text;
    }

    static final String describeSlotTime() {
        int type = slotTypes[slotIndex];
        String text;
        // Types 4 and below, 5 and 10 have no time line and return an empty string.
        if (type > 4 && type != 10 && type != 5) {
            int elapsed;
            if (type >= 11) {
                elapsed = scaledPosition((long) startValue, gameMode == 1 ? endValue - startValue : currentTick() - startTicks[0]);
            } else {
                elapsed = scaledPosition((long) slotValues[slotIndex], startValue);
            }
            int textId;
            // For types 11 and up the text id becomes 253 + type - 10, so type 11 uses 254; lower
            // types use 253.
            if (type >= 11) {
                type++;
                textId = type - 11;
            } else {
                textId = 0;
            }
            textId += 253;
            String formatted = formatInt(textId, elapsed);
            loadText(252);
            replacePlaceholder(textBuffer, 0, formatted);
            replacePlaceholder(textBuffer, 1, "");
            if (slotTypes[slotIndex] >= 11 && (gameMode == 2 || !practiceMode)) {
                boolean ownSlot = bestSlot == currentSlot;
                if ((ownSlot || gameMode == 1 && !practiceMode)
                        && isExpired(ownSlot ? 0 : 1, ownSlot ? currentTick() - (startTicks[0] - elapsed) : endValue - (currentValue - elapsed))) {
                    textBuffer.append(getText2(257));
                }
            }
            text = textBuffer.toString();
        } else {
            text = "";
        }
        return text;
    }

    static final void initLevelState() {
        resetLevelState();
        resetCounters();
        messageTimer = 0;
        if (tiles == null) {
            // Buffers are allocated once and reused for every level. The 4900 cells match the 70
            // by 70 distance map, so mapWidth times mapHeight must not exceed 4900.
            tiles = new byte[4900];
            tileFlags = new byte[4900];
            for (int i = 0; i < 4900; i++) {
                tileFlags[i] = 0;
            }
            tileMarks = new byte[4900];
        }
        if (colorCounts == null) {
            colorCounts = new byte[7];
            colorTargets = new byte[7];
        }
        if (effectX == null) {
            effectX = new byte[20];
            effectY = new byte[20];
            effectTypes = new byte[20];
            effectTimes = new byte[20];
            effectColors = new byte[20];
        }
        for (int i = 0; i < 7; i++) {
            colorCounts[i] = 0;
            colorTargets[i] = 0;
        }
        if (comboColors == null) {
            comboColors = new byte[16];
            comboCounts = new byte[16];
        }
        for (int i = 0; i < 16; i++) {
            // -1 marks an unused combo entry.
            comboColors[i] = -1;
            comboCounts[i] = -1;
        }
        levelWon = false;
        endReached = false;
        busyTicks = 0;
        pendingDrops = 0;
        comboCount = 0;
        chainCount = 0;
        resetMessages();
        totalCount = 0;
        startWorld = worldIndex;
        tutorialLevel = currentLevelIndex() == 0;
        levelProgress = 0;
        // resetLevelState set soundPlayer to null just above, so a new player is requested for
        // each level.
        if (soundPlayer == null) {
            createSoundPlayer();
        }
        if (distanceMap == null) {
            int[] dimensions = {70, 70};
            // Same shape as new int[70][70].
            distanceMap = (int[][]) Array.newInstance(int.class, dimensions);
        }
        cameraX = 0;
        cameraY = 0;
    }

    static final void markLevelEnd() {
        if (!endReached) {
            // Only the first call records endTime; later calls keep the original end.
            endReached = true;
            endTime = getTime();
        }
    }

    static final void loadLevel() {
        int level = currentLevelIndex();
        if (gameMode == 1) {
            // Practice runs leave lastPlayedLevel alone. In mode 1 the world and stage are copied
            // to bonusX and bonusY for the level-transition screen.
            if (!practiceMode) {
                lastPlayedLevel = level;
            }
            bonusX = worldIndex;
            bonusY = stageIndex;
        }
        // Byte 0 is the width and byte 1 the height. Each reader takes the offset where the
        // previous section ended and returns the next one, so the readers must run in this order.
        loadResource(findResource("/levels"), level, false);
        byte[] data = AppTHQblob.levelData;
        int pos = 1;
        mapWidth = data[0];
        mapHeight = AppTHQblob.levelData[pos];
        int offset = readTiles(pos + 1);
        scrollStep = 0;
        scrollSpeed = 7;
        int blobsEnd = readBlobs(readColors(readOverlays(offset)));
        prepareBoard();
        readItems(readSwitches(blobsEnd));
        buildShadowMap();
        initTables();
        initEffects();
        initBuffers();
        initItemQueue();
        finishLevelLoad();
    }

    static final int currentLevelIndex() {
        // Index 0 exists only in mode 0; other modes start at 1. World 2, stage 3 in mode 1 gives
        // level 12.
        return worldIndex * 4 + stageIndex + (gameMode == 0 ? 0 : 1);
    }

    static final void updateRepeatTimer() {
        int frame = getFrameCounter();
        // -1 means the timer has not started. The first call plays sound 13 and stamps the start;
        // after that, updateTimer fires whenever more than 2000 frames have passed.
        // resetLevelState puts the -1 back.
        if (repeatStart == -1) {
            repeatStart = frame;
            playSound(13, true);
        }
        if (frame - repeatStart > 2000) {
            updateTimer();
            repeatStart = frame;
        }
    }

    static final boolean hasTimerStarted() {
        return repeatStart != -1;
    }

    static final void resetLevelState() {
        resetEffects();
        resetQueue();
        clearEntities();
        clearMap();
        clearBits();
        resetQueue();
        clearUsed();
        resetShadows();
        repeatStart = -1;
        lostCount = 0;
        collectedCount = 0;
        progressText = null;
        levelMessageShown = false;
        exitOpen = false;
        soundPlayer = null;
        levelMessage = null;
        gameSpeed = 1;
    }

    static final void openExit() {
        // The exit tile id is exitTileBase plus 20, and tile 91 is marked too. Scanning goes
        // column by column, and only the first 91 found gets an effect.
        int exitTile = exitTileBase + 21 - 1;
        boolean effectSpawned = false;
        for (int x = 0; x < mapWidth; x++) {
            for (int y = 0; y < mapHeight; y++) {
                byte tile = tiles[mapWidth * y + x];
                if (tile == exitTile || tile == 91) {
                    markTile(tileIndexAt(x, y));
                }
                if (!effectSpawned && tiles[mapWidth * y + x] == 91) {
                    spawnEffect(x, y, 16192174, false, -1);
                    effectSpawned = true;
                }
            }
        }
        exitOpen = true;
        int level = currentLevelIndex();
        // Level 0 gets a hint instead of a dialog, and levels 1 and 16 have their own dialog text.
        if (level == 0) {
            showHint(164, 4);
        } else if (level == 1) {
            openDialog(false, 275, true);
        } else if (level == 16) {
            openDialog(false, 277, true);
        } else {
            openDialog(false, 276, true);
        }
    }

    // Mode 7 cycles through the seven colours with the animation tick
    static final int currentColorIndex() {
        // Each colour holds for four ticks; animTick 30 gives 7 % 7 = 0.
        return colorMode == 7 ? (animTick >> 2) % 7 : colorMode;
    }

    static final void updateProgressText() {
        int total = 0;
        // 7 means no colour found yet. Ties keep the earlier colour because the comparison is
        // strict.
        int best = 7;
        for (int i = 0; i < 7; i++) {
            total += colorCounts[i];
            if (best == 7 && colorCounts[i] > 0 || best != 7 && colorCounts[best] < colorCounts[i]) {
                best = i;
            }
        }
        if (best != 7) {
            // Reached only when some colour count is positive, and relies on totalCount being
            // non-zero then.
            int percent = collectedCount * 100 / totalCount;
            setText(String.valueOf(percent == 100 && collectedCount < totalCount ? 99 : percent));
            textBuffer.append("%");
            progressText = textBuffer.toString();
            dominantColor = best;
        } else {
            progressText = "0%";
        }
        // With no colours counted, dominantColor is left at 7.
        dominantColor = best;
    }

    static final void pollPlayer() {
        AppTHQblob.soundPlayer.update();
        if (!AppTHQblob.soundPlayer.busy) {
            busyTicks = 0;
            SoundPlayer.activeTrack = -1;
        } else {
            busyTicks++;
            // The player is stopped after ten consecutive busy polls; any idle poll resets the
            // count.
            if (busyTicks >= 10) {
                AppTHQblob.soundPlayer.stop();
            }
        }
    }

    static final void readCheatSetting() {
        String value = instance.getAppProperty("Enable-Cheats");
        // A missing property leaves cheats off. The match is case-sensitive after trimming spaces.
        cheatsEnabled = value != null && "TRUE".equals(value.trim());
    }

    static final int getFrameCounter() {
        return frameCounter;
    }

    static final int min(int a, int b) {
        return a < b ? a : b;
    }

    // Blends two RGB colours; amount runs from 0 (from) to 256 (to)
    static final int blendColor(int from, int to, int amount) {
        // Red and blue are blended together in one masked word and green in another, so no channel
        // carries into its neighbour. The result has no alpha byte. Example: blendColor(0x000000,
        // 0xFFFFFF, 128) gives 0x7F7F7F.
        return (from & 0xff00ff) + (((to & 0xff00ff) - (from & 0xff00ff)) * amount >> 8) & 0xff00ff
                | (from & 0xff00) + (((to & 0xff00) - (from & 0xff00)) * amount >> 8) & 0xff00;
    }

    static final int pickOtherColor(int colour, boolean light) {
        int index = randomBelow(28) >> 2;
        if (colour == (light ? lightColors[index] : darkColors[index])) {
            // Stepping to the next entry, wrapping 6 to 0, avoids returning the colour passed in
            // when the table entries differ.
            index++;
            index %= 7;
        }
        return light ? lightColors[index] : darkColors[index];
    }

    static final int lowWord(long value) {
        // Narrows to int before masking, leaving the low 16 bits as an unsigned value from 0 to
        // 65535.
        return (int) value & 0xffff;
    }

    static final long currentClip() {
        int depth = AppTHQblob.clipDepth;
        // Fewer than six stacked ints means no clip has been pushed, so the whole screen is
        // returned. Otherwise the rectangle comes from the first two and last two ints of the top
        // six.
        return depth < 6 ? packRect(0, 0, screen.width, screen.height)
                : packRect(clipStack[depth - 6], clipStack[depth - 5], clipStack[depth - 2], clipStack[depth - 1]);
    }

    static final short readShort(byte[] data, int pos) {
        // Big-endian signed 16-bit read. The low byte is masked so its sign bit does not spread
        // into the high byte; bytes 0x01, 0xFF give 511.
        return (short) (data[pos] << 8 | data[pos + 1] & 0xff);
    }

    public static final void triggerEvent(int id) {
        setEvent(id, 2);
    }

    private static final void setOverlayCell(int x, int y, byte value) {
        // Row-major, the same layout as tiles.
        overlayCells[mapWidth * y + x] = value;
    }

    static final void updateVisibleObjects(int left, int top, int right, int bottom) {
        // Clamping keeps a view that extends past the map inside the cell grid.
        int column = clamp(left / cellWidth, 0, cellColumns - 1);
        int lastColumn = clamp(right / cellWidth, 0, cellColumns - 1);
        int firstRow = clamp(top / cellHeight, 0, cellRows - 1);
        int lastRow = clamp(bottom / cellHeight, 0, cellRows - 1);
        if (!isPaused()) {
            for (int p = 0; p < particleCount; p++) {
                int alpha = ((particleStates[p] & 0xff) >> 4) + (animTick & 1);
                int height = particleHeights[p] + 32;
                // Alpha, the high nibble, rises by one on odd ticks, and height rises by 32 each
                // update. A particle is dropped only when both pass their limits, and the index
                // steps back so the same slot is checked again after removal.
                if (alpha > 15 && height > 1023) {
                    removeParticle(p);
                    p--;
                } else {
                    int kind = particleStates[p] & 0xf;
                    int clamped = clamp(alpha, 0, 15);
                    particleStates[p] = (byte) ((clamped << 4) + kind);
                    particleHeights[p] = height;
                }
            }
        }
        for (int i = 49; i >= 0; i--) {
            visibleObjects[i] = 255;
        }
        int count = 0;
        for (; column <= lastColumn; column++) {
            for (int row = firstRow; row <= lastRow; row++) {
                byte[] objects = cellObjects[cellColumns * row + column];
                int length = objects.length;
                for (int j = 0; j < length; j++) {
                    int id = objects[j];
                    // Object ids are stored as signed bytes; this maps negatives back to 128..255,
                    // so -3 (0xFD) becomes 253.
                    if ((id & 0x80) != 0) {
                        id = (id & 0x7f) + 128;
                    }
                    // Bounds are packed as minX, minY, maxX, maxY from the high byte down
                    int bounds = objectBounds[id];
                    // This is a rectangle overlap test against the view, so an object is kept when
                    // any part of its box reaches into it. Each coordinate fits in one byte.
                    if ((~0xffffff & bounds) >> 24 <= right && (0xff0000 & bounds) >> 16 <= bottom && (0xff00 & bounds) >> 8 >= left
                            && (bounds & 0xff) >= top) {
                        // An object listed in several cells is added only once. 255 marks a free
                        // slot, and once all 50 slots are taken, further objects are not drawn
                        // this frame.
                        for (int slot = 0; slot < 50; slot++) {
                            int existing = visibleObjects[slot];
                            if (existing == id) {
                                break;
                            }
                            if (existing == 255) {
                                visibleObjects[slot] = id;
                                count++;
                                break;
                            }
                        }
                    }
                }
            }
        }
        prepareObjects(count);
        for (int i = 0; i < count; i++) {
            drawObject(i, count, true);
        }
    }

    static final void drawTimedFade(int x, int y, int startTime, int frame, int anchor) {
        int now = getTime();
        if (now > startTime) {
            // The fade level climbs from 0 to 1023 over 2.5 seconds; 1250 ms after startTime it is
            // 512.
            int level = clamp((now - startTime << 10) / 2500, 0, 1023);
            drawFaded(graphics, x, y, level, anchor, frame);
        }
    }

    private static final void initMover(int index, int type, int startX, int startY, int endX, int endY) {
        moverPhases[index] = 0;
        setMoverState(index, 0);
        setMoverType(index, type);
        moverStartX[index] = startX;
        moverStartY[index] = startY;
        moverEndX[index] = endX;
        moverEndY[index] = endY;
    }

    // Hidden keypad, opened by a press/hold/release sequence in the top-left corner
    private static final void drawDebugKeypad(Graphics target) {
        // The shared graphics field is pointed at the given target for the drawing helpers and
        // restored at the end.
        Graphics previous = AppTHQblob.graphics;
        AppTHQblob.graphics = target;
        // The keypad opens after four steps, all inside the top-left eighth of the screen. First a
        // press, then a release at least three seconds later. Then a press and a release, each
        // within one second of the step before.
        if ((keypadStep == 0 && isPointerPressed() || keypadStep == 1 && isPointerReleased() && getTime() >= keypadTime + 3000
                || keypadStep == 2 && isPointerPressed() && getTime() <= keypadTime + 1000
                || keypadStep == 3 && isPointerReleased() && getTime() <= keypadTime + 1000)
                && pointerX < screen.width / 8 && pointerY < screen.height / 8) {
            keypadStep++;
            keypadTime = getTime();
        } else if (keypadStep == 4) {
            pushClip(screen.width / 8, screen.height / 8, screen.width * 3 / 4, screen.height * 3 / 4);
            setFillColor(target, 285212672);
            fillRect(target, 0, 0, screenWidth, screenHeight);
            for (int column = 0; column <= 2; column++) {
                for (int row = 0; row <= 4; row++) {
                    // Keys run left to right in a three-wide grid. Keys 0 to 8 become '1' to '9'
                    // by adding 49 to reach the ASCII digits, then come '*', '0' and '#'. Keys 12
                    // and 14 are skipped and key 13 is the ok button.
                    int key = row * 3 + column;
                    char label;
                    if (key < 9) {
                        label = (char) (key + 49);
                    } else if (key == 9) {
                        label = '*';
                    } else if (key == 10) {
                        label = '0';
                    } else if (key == 11) {
                        label = '#';
                    } else {
                        if (key != 13) {
                            continue;
                        }
                        label = ' ';
                    }
                    pushClip(screenWidth / 16 + screenWidth * 5 / 16 * column, screenHeight / 36 + screenHeight * 7 / 36 * row, screenWidth / 4, screenHeight / 6);
                    String text = key == 13 ? "ok" : "" + label;
                    if (isPointerPressed() && isInClip(pointerX, pointerY)) {
                        setFillColor(target, -2013265920);
                        fillRect(target, 0, 0, screenWidth, screenHeight);
                        if (key < 12) {
                            typeKey(label);
                            processKeyInput();
                        } else if (key == 13) {
                            // The ok button closes the keypad by resetting the sequence.
                            keypadStep = 0;
                            keypadTime = 0;
                        }
                        markDirty(true);
                    } else {
                        setFillColor(target, 2013265919);
                        fillRect(target, 0, 0, screenWidth, screenHeight);
                        Font font = currentFont();
                        setTextColor(target, 0);
                        target.setFont(font);
                        target.drawString(text, screenWidth / 2, (screenHeight - font.getHeight()) / 2, 17);
                    }
                    popClip();
                }
            }
            popClip();
        } else if (isPointerPressed()) {
            keypadStep = 0;
            keypadTime = 0;
        }
        AppTHQblob.graphics = previous;
    }

    static final void drawBackgroundLayers(Graphics target, int layers, int fade) {
        int bandHeight = screenHeight / 3;
        // layers must be at least one.
        int step = bandHeight / layers;
        // Reseeding with a fixed value on every call gives the same vertical jitter each frame, so
        // the bubbles do not jump.
        seedRandom(666);
        for (int layer = 0; layer < layers; layer++) {
            // Each layer moves 80 steps further toward white, reaching full white from the fifth
            // layer on. The colour is then faded up from black by fade.
            target.setColor(blendColor(0, blendColor(5628668, 16777215, clamp(layer * 80, 0, 255)), fade));
            for (int column = 0; column < 3; column++) {
                int size = (layer + 1) * 48;
                int x = screenWidth / 3 * (column + 1);
                int y = bandHeight - (layer + 1) * step + (randomBelow(48) - 24);
                int span = screenWidth + (size << 1);
                // Deeper layers scroll faster, at 1, 3, 5 and so on times backgroundScroll, and
                // wrap over twice the span.
                drawBubbles(target, x + (span - backgroundScroll * ((layer << 1) + 1) % (span << 1)), y + (screenHeight >> 4), layer + column, size + 1, fade,
                        200 - (fade >> 1));
            }
        }
        if (!isPaused()) {
            backgroundScroll++;
        }
    }
}
