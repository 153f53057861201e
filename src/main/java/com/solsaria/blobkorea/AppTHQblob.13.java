package com.solsaria.blobkorea;

import engine.core.app.BaseApplet;
import engine.core.gfx.Sprite;
import engine.core.gfx.Surface;
import java.io.DataInputStream;
import java.io.InputStream;

public class AppTHQblob extends BaseApplet implements Runnable {

    static int streamChunk;
    static short[][] shortTable;
    static int stateValue;
    static int offsetX;
    static int offsetY;
    static int animCounter;
    static int animTarget;
    static int jumpState;
    static int noticeState;
    static int qualityLevel;
    static int delayCounter;
    static int angleValue;
    static int activeIndex;
    static int accelValue;
    static int announceIndex;
    static int zoneIndex;
    static boolean frozen;
    static boolean busyFlag;
    static int resultCode;
    static String titleText;
    static int bonusUnits;
    static int levelTime;
    protected static GameFrame gameFrame;
    static byte[] cellActions;
    static int cellCursor;
    static int cellCount2;
    static int hitCount;
    static int bonusTotal;
    static int score;
    static int targetTime;
    static boolean[] cellMarked;
    static boolean cycleFlag;
    static boolean completedFlag;
    static boolean bonusActive;
    static boolean[] entryFlags;
    static byte[] bonusData;
    static int entryCount;
    static byte[] cellTargets;
    static boolean[] flagsA;
    static boolean[] flagsB;
    static int bonusX;
    static int bonusY;
    static int boardFill;
    static byte[] moveKinds;
    static int[] bestTimes;
    static int gameMode;
    static byte[] bytes17;
    static boolean finishedFlag;
    static int unlockFlags;
    static int gridWidth;
    static int gridHeight;
    static int[] roundScores;
    static int[] bestScores;
    static int bestCombo;
    static StringBuffer labelBuffer;
    static int messageCount;
    static boolean[] buffActive;
    static byte[] buffTypes;
    static byte[] buffTimers;
    static int[] slotValues;
    static int frameStep;
    static AppTHQblob instance;
    static boolean goalReached;
    static int livesLeft;
    static int totalItems;
    static int collectedItems;
    static boolean warningActive;
    static int warningStart;
    static int goalScore;
    static String footerText;
    static int lastSceneId;
    static int lastSceneAlt;
    static int totalMs;
    static boolean hasLayoutData;
    static int rowTop;
    static int rowBottom;
    static int colLeft;
    static int colRight;
    static short[] effectStrengths;
    static byte[] effectTypes;
    static int[] effectScales;
    static byte[] rawData;
    private static Sprite[] gameItems;
    private static int commandCount;
    private static boolean linkDirty;
    private static boolean hasExtra;
    private static short[][] modelData;
    protected static Surface graphics;
    private static int[][] recordTable;
    private static int[] channelEntries;
    private static int lastKind;
    protected static int screenWidth;
    protected static int screenHeight;
    static int lineCount;
    static int menuIndex;
    static int activeSlotCount;
    static String statusText;
    static DataInputStream audioStream;
    static int cursorX;
    static int streamPos;
    public static final Object lock = new Object();
    private static final int[] commandQueue = new int[16];
    protected static final Object[] cache = new Object[33];
    protected static final SoundSpec[] spriteSlots = new SoundSpec[33];
    protected static final SpriteSlot[] cacheSlots = new SpriteSlot[33];
    private static int[] maxLevels = {3, 3, 3};
    private static boolean[] channelActive = new boolean[3];
    static final String[] labels = new String[303];
    static int[] recordValues;
    static int recordIndex;
    static int[] positions;
    private static Thread[] workerThreads;
    static final String[] names;
    private static Object accumLock;
    private static int actionTop;
    private static int[] actionKinds;
    private static int[] actionArg1;
    private static int[] actionArg2;
    static final int[][] levelRows;
    static final int[] colorTable;
    static final int[] boxColors;
    static final int[] shadeTable;
    static final int[] tintTable;
    static StringBuffer textBuffer;
    static int messageTimer;
    static final byte[][] dataTables;
    static final int[] waveTable;
    static byte campaignFlag;
    static byte bonusCode;
    static boolean debugFlag;
    static int tickCount;
    static int frameCount;
    static int lastFrameTime;
    private static int pendingTicks;
    static int cacheSize;
    static int direction;

    static final int getSignedPos(int i1, int i2) {
        int i3 = getTime();
        int i4 = getLastY();
        int i5 = getLastZ();
        if (i1 == i4 && (i4 < i5 || (i3 - i4) < i2))
            return -i4;
        return i4;
    }

    static final int lowInt(long l1) {
        // 48/49152 reduces to dividing by 1024, so 2048 gives 2. The product overflows int once
        // the converted value exceeds 44,739,242.
        return toInternalUnits(l1) * 48 / 49152;
    }

    public static final long getTimingValue(int i1) {
        // Ids not listed return -1.
        long l1 = -1L;
        switch (i1) {
            case 13:
                l1 = ResourceTable.entry13;
                break;
            case 23:
                l1 = ResourceTable.entry23;
                break;
            case 33:
                l1 = ResourceTable.entry33;
                break;
            case 43:
                l1 = ResourceTable.entry43;
                break;
            case 84:
                l1 = ResourceTable.entry84;
                break;
            case 89:
                l1 = ResourceTable.entry89;
                break;
            case 91:
                l1 = ResourceTable.entry91;
                break;
            case 102:
                l1 = ResourceTable.entry102;
                break;
            case 108:
                l1 = ResourceTable.entry108;
                break;
            case 114:
                l1 = ResourceTable.entry114;
                break;
            default:
                break;
        }
        return l1;
    }

    static final boolean isPaused() {
        return isMode1() || isMode2() || isMode0();
    }

    static final boolean isMode2() {
        return checkMode(2);
    }

    static final boolean isMode1() {
        return checkMode(1);
    }

    static final boolean isMode0() {
        return checkMode(0);
    }

    /**
     * Writes 320 bytes: 16 flag bytes, 17 pairs of ints, 20 pairs from recordTable, then two ints
     * (16 + 136 + 160 + 8). readBoardState advances 4 bytes per int and must read the same fields
     * in the same order, so change both together.
     */
    static final int writeBoardState(byte[] p, int pos) {
        int i1 = 0;
        while (i1 < 16) {
            // A true flag is stored as 0 and false as 1; the reader maps 0 back to true.
            p[pos++] = (byte) (cellMarked[i1++] ? 0 : 1);
        }

        int i2 = 0;
        while (i2 < 17) {
            pos = writeInt(p, pos, roundScores[i2]);
            pos = writeInt(p, pos, bestScores[i2]);
            i2++;
        }

        int i3 = 0;
        while (i3 < 20) {
            // Entries are interleaved by column: recordTable[0][i3], then recordTable[1][i3].
            for (int i4 = 0; i4 < 2; i4++) {
                pos = writeInt(p, pos, recordTable[i4][i3]);
            }
            i3++;
        }

        pos = writeInt(p, pos, bonusTotal);
        pos = writeInt(p, pos, bestCombo);

        return pos;
    }

    static final int readBoardState(byte[] p, int pos) {
        int i1 = 0;
        while (i1 < 16) {
            cellMarked[i1++] = p[pos++] == 0;
        }

        int i2 = 0;
        while (i2 < 17) {
            roundScores[i2] = readInt(p, pos);
            pos += 4;

            bestScores[i2] = readInt(p, pos);
            pos += 4;
            i2++;
        }

        int i3 = 0;
        while (i3 < 20) {
            for (int i4 = 0; i4 < 2; i4++) {
                recordTable[i4][i3] = readInt(p, pos);
                pos += 4;
            }
            i3++;
        }

        bonusTotal = readInt(p, pos);
        pos += 4;
        bestCombo = readInt(p, pos);
        pos += 4;

        return pos;
    }

    /**
     * Writes 78 bytes: 32 flag bytes, five pairs of a kind byte plus an int, 17 raw bytes, then
     * four single bytes. Must stay in step with readLayout.
     */
    static final int writeLayout(byte[] p, int pos) {
        int i1 = 0;
        while (i1 < 16) {
            p[pos++] = (byte) (flagsA[i1] ? 0 : 1);
            p[pos++] = (byte) (flagsB[i1] ? 0 : 1);
            i1++;
        }

        int i2 = 0;
        while (i2 < 5) {
            p[pos++] = moveKinds[i2];
            pos = writeInt(p, pos, bestTimes[i2]);
            i2++;
        }

        int i3 = 0;
        while (i3 < 17) {
            p[pos++] = bytes17[i3++];
        }

        // Only the low 8 bits are kept. readLayout sign-extends them, so these values must stay
        // within -128..127.
        p[pos++] = (byte) bonusX;
        p[pos++] = (byte) bonusY;
        p[pos++] = (byte) (finishedFlag ? 0 : 1);
        p[pos++] = (byte) boardFill;

        return pos;
    }

    static final int readLayout(byte[] p, int pos) {
        int i1 = 0;
        while (i1 < 16) {
            flagsA[i1] = p[pos++] == 0;
            flagsB[i1] = p[pos++] == 0;
            i1++;
        }

        int i2 = 0;
        while (i2 < 5) {
            moveKinds[i2] = p[pos++];
            bestTimes[i2] = readInt(p, pos);
            pos += 4;
            i2++;
        }

        int i3 = 0;
        while (i3 < 17) {
            bytes17[i3++] = p[pos++];
        }

        bonusX = p[pos++];
        bonusY = p[pos++];

        finishedFlag = p[pos++] == 0;
        boardFill = p[pos++];

        return pos;
    }

    static final int readGameState(byte[] p, int pos) {
        pos = readBoardState(p, pos);

        // The layout block is present only when hasLayoutData is set. Reading with a different
        // setting from the writer misaligns everything after the board block.
        if (hasLayoutData) {
            pos = readLayout(p, pos);
        } else {
            resetLayout();
        }

        return pos;
    }

    static final int getItemType(int tileX, int tileY, int itemId) {
        // Item ids 33–36 map to buff slots 0–3 and report only while that buff is inactive.
        // lastKind is set as a second result for the caller.
        if (itemId >= 33 && itemId <= 36 && !buffActive[itemId - 33]) {
            lastKind = buffTypes[itemId - 33];
            return buffTimers[itemId - 33];
        }
        if (cellCount2 != -1 && cellActions[cellCursor] == 1 && getTileByte(tileX, tileY) == cellTargets[cellCursor]) {
            lastKind = 7;
            return 1;
        }
        return 0;
    }

    static boolean isPlayable(boolean unused) {
        return false;
    }

    static final Object getSpriteAt(int index) {
        return resolveSound(spriteSlots[index]);
    }

    static final Sprite getItemAt(int i1, int i2) {
        int i3 = glyphLookup(modelData[i1], i2);

        return gameItems[i3];
    }

    public static final boolean hasFlag(int i1, int i2) {
        int i3 = readPackedValue(8, i1, 0);

        return (i3 & i2) != 0;
    }

    public static final void updateEntities() {
        if (commandCount != 0) {
            activeSlotCount = 0;

            for (int i1 = 0; i1 < 33; i1++) {
                if (cacheSlots[i1] != null && cacheSlots[i1].isActive(true)) {
                    activeSlotCount++;
                }
            }

            processCommands();
            runCommands();

            int i2 = commandCount;

            commandCount = 0;

            // Compacts the queue in place. A zero entry is removed by shifting later entries down,
            // and i3 steps back so the shifted-in entry is checked. Example: [5, 0, 7] with count
            // 3 becomes [5, 7, 0] with commandCount 2.
            for (int i3 = 0; i3 < i2; i3++) {
                if (commandQueue[i3] != 0) {
                    commandCount++;
                } else {
                    for (int i4 = i3 + 1; i4 < i2; i4++) {
                        commandQueue[i4 - 1] = commandQueue[i4];
                    }

                    commandQueue[i2 - 1] = 0;
                    i2--;
                    i3--;
                }
            }
        }

        for (int i5 = 0; i5 < 33; i5++) {
            SpriteSlot spriteSlot = cacheSlots[i5];
            if (spriteSlot != null && spriteSlot.isActive(true)) {
                spriteSlot.update();
            }
        }

        // Channel flags are cleared on every call, whether or not any commands ran.
        for (int i6 = 0; i6 < 3; i6++) {
            channelActive[i6] = false;
        }
    }

    static final int getMaxLevel(int i1) {
        return maxLevels[i1];
    }

    static final void drawTimer(boolean z) {
        int i1 = getRemaining();
        int i2 = (currentLevelIndex() == 0) ? 1 : direction;
        if (z) {
            // The bar moves as the remaining time drops below 500: at 250 it is drawn at 56 of
            // 112. At 500 or more nothing is drawn when z is set.
            if (i1 < 500)
                drawSpriteFrame(graphics, 106, screenWidth - 101 - 2, 112 * (500 - i1) / 500, i2);
            return;
        }
        drawSpriteFrame(graphics, 106, screenWidth - 101 - 2, 112, i2);
    }

    static final boolean inBounds2(int tileX, int tileY) {
        return tileX >= 0 && tileX < gridWidth && tileY >= 0 && tileY < gridHeight;
    }

    static final boolean isOutsideView(int tileX, int tileY, int offsetX) {
        // The margin shrinks the view rectangle on every side.
        return tileX < colLeft + offsetX || tileX > colRight - offsetX || tileY < rowTop + offsetX
                || tileY > rowBottom - offsetX;
    }

    private static final int getTileValue(int i1, int i2, int i3) {
        // Code 0 means empty. Otherwise entry i3 - 1 is read unsigned, 0..65535.
        return (i3 == 0) ? 0 : (shortTable[i1][i3 - 1] & '\uFFFF');
    }

    static final void refreshMessage(String message) {
        if (needsRefresh() || lastSceneId != getLastY()) {
            reloadScreen(false, true);
            updateBusy(false);

            loadScene(message);
            endUpdate(false);
        }
    }

    static final void showBanner(String banner) {
        refresh(0xffffff);
        renderDialog(banner, false);
    }

    static final void showMessage(String text) {
        if (needsRefresh() || lastSceneAlt != currentLevel()) {
            reloadScreen(false, true);
            updateBusy(false);
            endUpdate(false);

            lastSceneAlt = currentLevel();
        }
        setScreen(text, true);
    }

    static final void showResult(String text) {
        drawPanel(sqrtFixed2((getScaledPercent() * 255)),
                true, ((bonusX == 3) && (bonusY == 3) && !finishedFlag && debugFlag));
        endUpdate(false);
        drawCenteredMessage(text, true, true);
        drawScore(getPercentLeft(), bonusTotal);
    }

    static final void pushKeyCache(int key, int mask, int kind) {
        // The key fills the low byte with the mask above it, so a key over 255 runs into the mask
        // bits. Example: key 5, mask 2 gives 517.
        short s1 = (short) (key + (mask << 8));
        byte b2 = (byte) (kind & 0xF);
        // The newest entry sits at index 0 and the list holds at most 15. Repeating the newest
        // entry is ignored; once the list is full, the oldest falls off. The new entry's scale
        // starts at 0.
        if (effectStrengths[0] != s1 || effectTypes[0] != b2) {
            if (cacheSize < 15) {
                cacheSize++;
            }
            for (int j = cacheSize - 1; j > 0; j--) {
                effectStrengths[j] = effectStrengths[j - 1];
                effectTypes[j] = effectTypes[j - 1];
                effectScales[j] = effectScales[j - 1];
            }
            effectStrengths[0] = s1;
            effectTypes[0] = b2;
            effectScales[0] = 0;
        }
    }

    private static final void paintRegion(int x, int y, int width, int height) {
        drawTint(x, y, width, height);
    }

    static boolean isNoPrompt(boolean unused) {
        return false;
    }

    static boolean isNotActive(boolean unused) {
        return false;
    }

    static final void loadAudio() {
        // Runs once: linkDirty is set even when loading fails. Any exception ends the loop early
        // and leaves later slots null.
        if (!linkDirty) {
            try {
                InputStream audioStream = instance.getClass().getResourceAsStream(toRootPath("/audio"));

                DataInputStream stream = new DataInputStream(audioStream);

                stream.skipBytes(3);

                int i1 = stream.readUnsignedByte();

                // Byte offset into the resource: 3 skipped header bytes plus the count byte.
                int i2 = 4;

                int i3 = 0;
                // The count can reach 255, but spriteSlots holds 33. An index past 32 throws, and
                // loading ends through the catch.
                while (i3 < i1) {
                    i2++;
                    if (stream.readBoolean()) {
                        boolean flag = stream.readBoolean();
                        int i4 = stream.readUnsignedByte();
                        int i5 = stream.readUnsignedByte();
                        int i6 = stream.readUnsignedByte();
                        boolean flag1 = stream.readBoolean();
                        int i7 = stream.readByte();
                        // The offset now points past the six descriptor bytes, where this entry's
                        // own 4 data bytes start. Example: a present first entry gives 4 + 1 + 6 =
                        // 11.
                        i2 += 6;
                        // A non-negative i7 reuses the offset of an earlier slot. That slot must
                        // already be loaded, or the null slot throws and loading stops.
                        int i8 = (i7 == -1) ? i3 : i7;
                        int i9 = (i8 != i3) ? spriteSlots[i8].getOffset() : i2;
                        spriteSlots[i3] = instance.createSound(i3, i4, i5, i6, flag, flag1, i8, i9);

                        // Only entries that own their data carry the 4 extra bytes.
                        if (i7 == -1) {
                            stream.skipBytes(4);
                            i2 += 4;
                        }
                    }

                    i3++;
                }

                stream.close();
            } catch (Exception exception) {
            }

            linkDirty = true;
        }
    }

    static final void playSoundTimed(int x, int y, int size) {
        setDropOffset(x * y);
        drawBox(x, y, size, boxColors[randomBelow(6)]);
    }

    // 20.12 fixed-point multiplication
    static final int mulFixed(int a, int b) {
        // Example: mulFixed(8192, 6144) = 12288, i.e. 2.0 × 1.5 = 3.0.
        return (int) ((long) a * b >> 12);
    }

    // 20.12 fixed-point division
    static final int divFixed(int a, int b) {
        // A zero b throws ArithmeticException; the long shift keeps a from overflowing. Example:
        // divFixed(4096, 8192) = 2048, i.e. 1.0 / 2.0 = 0.5.
        return (int) (((long) a << 12) / b);
    }

    static final String getLabel(int index) {
        return index < 0 ? null : labels[index];
    }

    static final String getItemName(int index) {
        // Indexes 73 and up go to getExtraName, starting at 1; lower ones are offset by 13 into
        // labels.
        return index >= 73 ? getExtraName(index + 1 - 73) : labels[index + 13];
    }

    static final void ignoreEvent(int i1, int i2, int i3) {}

    static final void removeEntries(boolean flaggedOnly) {
        int i = 0;
        // i isn't advanced after removeEntry, so the loop ends only as removeEntry lowers
        // entryCount.
        while (i < entryCount) {
            if (flaggedOnly && !entryFlags[i]) {
                i++;
                continue;
            }
            removeEntry(i);
        }
    }

    static final void computeScore(boolean z) {
        clearLabels();
        messageCount = 0;
        int level = currentLevelIndex();
        if (gameMode != 0 && livesLeft > 0) {
            int pickupBonus = getPickupBonus();
            score += pickupBonus;
            int multiplier = getMultiplier();
            // Multiplier is in tenths, so 5 adds 50%. The pickup bonus is added first, so the
            // multiplier applies to it too.
            int multiplierBonus = score * multiplier / 10;
            if (multiplier > 0) {
                score += multiplierBonus;
            }
            int varietyBonus;
            int ratingBonus;
            int varietyFactor;
            if (gameMode == 1) {
                if (!z) {
                    unlockMedal(level, 0);
                    // totalItems must be non-zero, or this divides by zero.
                    if (collectedItems * 100 / totalItems >= 100) {
                        unlockMedal(level, 1);
                    }
                    if (hitCount == 0) {
                        unlockMedal(level, 2);
                    }
                    // Thresholds are scaled: the time limit by 10000, in levelTime's units, and
                    // the score by 1000.
                    if (levelTime < readPackedValue(9, level, 2) * 10000) {
                        unlockMedal(level, 3);
                    }
                    if (score >= readPackedValue(9, level, 3) * 1000) {
                        unlockMedal(level, 4);
                    }
                }
                int rating = getLevelRating(level);
                // A rating r above 1 adds r × 10%; ratings of 0 or 1 add nothing. Example: score
                // 1000, rating 3 gives 13 × 1000 / 10 − 1000 = 300.
                ratingBonus = (rating > 1 ? rating + 10 : 10) * score / 10 - score;
                score += ratingBonus;
                varietyBonus = 0;
                varietyFactor = 0;
            } else {
                int kindMask = 0;
                // Collects distinct move kinds as bits; negative entries are skipped, and only
                // bits 0..6 are counted below. Each kind beyond the first adds 20%: three kinds
                // give factor 4, i.e. +40%.
                for (int i = 0; i < 5; i++) {
                    if (moveKinds[i] >= 0) {
                        kindMask |= 1 << moveKinds[i];
                    }
                }
                int kindCount = 0;
                for (int i = 0; i < 7; i++) {
                    int bit = 1 << i;
                    if ((kindMask & bit) == bit) {
                        kindCount++;
                    }
                }
                if (kindCount > 1) {
                    varietyFactor = (kindCount - 1) * 2;
                    varietyBonus = score * varietyFactor / 10;
                    score += varietyBonus;
                    ratingBonus = 0;
                } else {
                    varietyFactor = 0;
                    varietyBonus = 0;
                    ratingBonus = 0;
                }
            }
            if (debugFlag && levelTime < bestScores[level]) {
                bestScores[level] = levelTime;
                addResultLine((byte) 5, 0);
            }
            if (pickupBonus > 0) {
                addResultLine((byte) 6, pickupBonus);
            }
            if (multiplier > 0) {
                addResultLine((byte) 7, multiplierBonus);
            }
            if (varietyFactor > 0) {
                addResultLine((byte) 9, varietyBonus);
            }
            if (ratingBonus > 0) {
                addResultLine((byte) 8, ratingBonus);
            }
            if (debugFlag) {
                roundScores[currentLevelIndex()] = maxOf(roundScores[currentLevelIndex()], score);
                if (roundScores[currentLevelIndex()] == score) {
                    addResultLine((byte) 10, 0);
                }
            }
            if (gameMode == 1) {
                addResultLine((byte) 11, score);
                int maxTotal = 0;
                int minRating = 5;
                int ratingSum = 0;
                // Levels 1–16 rate up to 5 each, so maxTotal is 80. The checks are independent, so
                // reaching 80% also awards the 50% and 30% achievements. The score and combo tiers
                // work the same way.
                for (int lvl = 1; lvl < 17; lvl++) {
                    int rating = getLevelRating(lvl);
                    ratingSum += rating;
                    if (rating < minRating) {
                        minRating = rating;
                    }
                    maxTotal += 5;
                }
                int percent = ratingSum * 100 / maxTotal;
                if (percent >= 80) {
                    awardAchievement(3);
                }
                if (percent >= 50) {
                    awardAchievement(4);
                }
                if (percent >= 30) {
                    awardAchievement(5);
                }
                if (ratingSum >= 6) {
                    awardAchievement(15);
                }
                if (minRating >= 1) {
                    awardAchievement(2);
                }
                if (minRating >= 3) {
                    awardAchievement(1);
                }
                if (minRating == 5) {
                    awardAchievement(0);
                }
            } else {
                addResultLine((byte) 12, score);
                if (score >= 150000) {
                    awardAchievement(12);
                }
                if (score >= 80000) {
                    awardAchievement(13);
                }
                if (score >= 40000) {
                    awardAchievement(14);
                }
            }
            if (bestCombo >= 100) {
                awardAchievement(6);
            }
            if (bestCombo >= 50) {
                awardAchievement(7);
            }
            if (bestCombo >= 20) {
                awardAchievement(8);
            }
        }
    }

    static final int maskIndex(int value) {
        // Keeps the low 9 bits, 0..511; negative values also land in that range.
        return value & 0x1ff;
    }

    static final void startWorker(int index, int priority) {
        Thread thread = new Thread(instance);
        thread.setPriority(priority);
        // The thread is registered before start(), so run() can already find it in workerThreads.
        synchronized (workerThreads) {
            workerThreads[index] = thread;
        }
        thread.start();
    }

    private static final void clearCommands(int count, int kind, int target) {
        for (int i = 0; i < count; i++) {
            // Kind lives in bits 28–31 and target in bits 22–27. The shift is signed, so a top
            // nibble of 8–15 comes out as -8..-1. Passing -1 for either argument matches every
            // entry.
            if ((kind == -1 || (commandQueue[i] & 0xf0000000) >> 28 == kind)
                    && (target == -1 || (commandQueue[i] & 0xfc00000) >> 22 == target)) {
                commandQueue[i] = 0;
            }
        }
    }

    static final void stopChannels(boolean lowChannels) {
        int i = 8;
        while (--i >= 0) {
            // Eight entries: -1 marks a free one, and the low byte splits them into channels below
            // 7 and 7 and up.
            int channel = channelEntries[i] & 0xff;
            if (channelEntries[i] != -1 && (lowChannels && channel < 7 || !lowChannels && channel >= 7)) {
                stopChannel(i);
            }
        }
    }

    static final int sign(int value) {
        return value == 0 ? 0 : value < 0 ? -1 : 1;
    }

    static final void addOffset(int dx, int dy) {
        // Both offsets change under one lock, so code holding the lock never sees one applied
        // without the other.
        synchronized (accumLock) {
            offsetX += dx;
            offsetY += dy;
            return;
        }
    }

    static final void finishLevel(boolean z) {
        instance.onLevelEnd();
        if (gameMode == 2 && debugFlag) {
            submitTimeAttack();
        }
        computeScore(z);
        if (debugFlag || z) {
            if (gameMode == 1) {
                bonusTotal += score;
                if (!z) {
                    finishedFlag = true;
                    if (bonusY == 3) {
                        if (bonusX < 3) {
                            bonusX++;
                            bonusY = 0;
                        } else {
                            finishedFlag = false;
                        }
                    } else {
                        bonusY++;
                    }
                    // The campaign position (bonusX, bonusY) walks a 4×4 grid row by row, giving
                    // flag indexes 0–15. At (3,3) it stops advancing and finishedFlag drops back
                    // to false.
                    flagsA[bonusX * 4 + bonusY] = true;
                    flagsB[bonusX * 4 + bonusY] = true;
                }
                // The campaign total is recorded only when z is set or the last stage has been
                // cleared.
                if ((z || !finishedFlag) && isNewRecord(1, bonusTotal)) {
                    saveRecord(1, bonusTotal);
                    unlockFlags |= campaignFlag;
                }
            } else if (gameMode == 0) {
                if (!z) {
                    flagsA[0] = true;
                    flagsB[0] = true;
                }
            } else {
                bestTimes[0] = score;
                int runTotal = getRunTotal();
                if (isNewRecord(0, runTotal)) {
                    saveRecord(0, runTotal);
                    unlockFlags |= bonusCode;
                }
                if (currentLevelIndex() < 16) {
                    flagsB[currentLevelIndex()] = true;
                }
            }
        }
    }

    static final int releaseUnused() {
        int count = 0;
        for (int i = 0; i < 33; i++) {
            boolean needed = isSoundNeeded(i);
            if (needed) {
                count++;
            }
            // Unneeded entries lose both their cache object and their slot; the method returns how
            // many remain needed.
            if (!needed) {
                cache[i] = null;
                if (cacheSlots[i] != null) {
                    cacheSlots[i].release();
                    cacheSlots[i] = null;
                }
            }
        }
        return count;
    }

    static final int abs(int value) {
        return value < 0 ? -value : value;
    }

    static final long packConverted(int first, int second) {
        return packPair(toFixed(first), toFixed(second));
    }

    private static final void pushAction(int kind, int arg1, int arg2) {
        // consecutive actions of kind 2 only update the top entry
        if (actionTop >= 0 && kind == 2 && actionKinds[actionTop] == 2) {
            actionArg1[actionTop] = arg1;
            actionArg2[actionTop] = arg2;
        } else {
            prepareAction(kind);
            actionTop++;
            actionKinds[actionTop] = kind;
            actionArg1[actionTop] = arg1;
            actionArg2[actionTop] = arg2;
        }
    }

    static final void tick(boolean z) {
        if (!isFrozen()) {
            // Counts down one 60 ms frame per call, floored at 0, however many steps follow.
            if (messageTimer > 0) {
                messageTimer -= 60;
                if (messageTimer < 0) {
                    messageTimer = 0;
                }
            }
            int now = getTime();
            // Each frame is nominally 60 ms. Lateness builds up in pendingTicks, and early frames
            // push it negative. Once it passes 60, extra steps run to catch up, capped at 3.
            // Example: a 200 ms frame adds 140, giving 140/60 + 1 = 3 steps.
            pendingTicks += now - lastFrameTime - 60;
            int steps;
            if (pendingTicks > 60) {
                steps = clamp(pendingTicks / 60 + 1, 1, 3);
                pendingTicks = 0;
            } else {
                steps = 1;
            }
            if (z) {
                frameCount++;
            }
            for (; steps > 0; steps--) {
                if (z) {
                    totalMs += 60;
                    tickCount++;
                    stepTimers();
                    // Timer work runs on every second tick, so it adds 120 ms at a time.
                    if ((tickCount & 1) == 1) {
                        levelTime += 120;
                        adjustTimer(-120, true);
                        if (!goalReached && score >= goalScore) {
                            onGoalReached();
                        }
                    }
                }
                if (warningActive && (warningStart + 1500 < now || !debugFlag)) {
                    triggerEvent(85);
                }
                updateWorld();
                advanceFrames(getFrameStep());
                updateEffects();
            }
            updateCamera();
            if (z) {
                updateHud();
            }
            lastFrameTime = now;
        }
    }

    // integer square root, bit by bit
    static final int sqrtFixed2(int value) {
        int root = 0;
        // Starts at 1 << 28, so the result is at most 32767, and inputs of 2^30 and above don't
        // give their true root. Negative inputs return 0. Example: 100 gives 10, and 25500 gives
        // 159.
        for (int bit = 268435456; bit != 0; bit >>= 2) {
            int trial = root + bit;
            root >>= 1;
            if (trial <= value) {
                value -= trial;
                root += bit;
            }
        }
        return root;
    }

    static final void openAudioStream() {
        // Opened only once, and the cursor fields reset only on that first open.
        if (audioStream == null) {
            audioStream = new DataInputStream(instance.getClass().getResourceAsStream(toRootPath("/audio")));
            streamChunk = 0;
            streamPos = 0;
        }
    }

    private static final void showProgress(int low, int high, int value) {
        // Shown only when value lies strictly between the bounds. Label 272 is used when high is
        // 100 or more, otherwise 271; token 0 gets the score and token 1 gets high.
        if (value > low && value < high) {
            int labelId;
            if (high >= 100) {
                labelId = 1;
            } else {
                labelId = 0;
            }
            labelId += 271;
            loadLabel(labelId);
            replaceToken(textBuffer, 0, String.valueOf(score));
            replaceToken(textBuffer, 1, String.valueOf(high));
            showToast(textBuffer.toString(), 2);
        }
    }
}
