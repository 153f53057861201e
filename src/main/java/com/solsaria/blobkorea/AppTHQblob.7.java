package com.solsaria.blobkorea;

import engine.core.app.BaseApplet;
import engine.core.gfx.Sprite;
import engine.core.gfx.Surface;
import java.io.DataInputStream;

public class AppTHQblob extends BaseApplet implements Runnable {
    static boolean dataLoaded;
    static String currentText;
    static int tally;
    static byte[][] tileData;
    static short[] dbWeights;
    static volatile boolean running;
    static int touchX;
    static int clockBase;
    static int bannerCount;
    static int animFrame;
    static int itemAmount;
    static int slotRowY;
    static int slotRowYShown;
    static int alarmTick;
    static int cellCount;
    static int cursorIndex;
    static int frameIndex;
    static int colOffset;
    static MapObject activeSprite;
    static MapObject activeHandler;
    static int battleState;
    static int bitBuffer;
    static int byteBuffer;
    static int bitCount;
    static int difficulty;
    static int selectedIndex;
    static int listCount;
    static boolean messagePending;
    static boolean active;
    static boolean dirty;
    static String messageText;
    static int messageDeadline;
    static int activeCount;
    static String statusText;
    static String statusText2;
    static int pendingPriority;
    static int colCount;
    static int activeMenu;
    static String labelText;
    static boolean done;
    static int enemyCount;
    static int bonusValue;
    static int hintLevel;
    protected static ResourceLoader renderer;
    static byte[] slotMarks;
    static int cellCursor;
    static int cellCount2;
    static boolean blocked;
    static boolean cmdStopped;
    static int selectedValue;
    static int cmdHits;
    static String blockText;
    static int blockDepth;
    static boolean[] cellMarked;
    static boolean[] changed;
    static boolean changedAny;
    static int[] cardIds;
    static byte[] cardKinds;
    static byte[] levelData;
    static boolean[] cardFlags;
    static byte[] cardExtras;
    static int cellTotal;
    static int currentCard;
    static byte[] levelBytesA;
    static byte[] levelBytesB;
    static int[] cellTimes;
    static int[] blockAmounts;
    static int[] blockNameIds;
    static byte[] cellDelays;
    static byte[] blockCodes;
    static byte[] itemCosts;
    static byte[] itemLevels;
    static byte[][] cellSlots;
    static byte[] blockModes;
    static byte[] blockTargets;
    static byte[] blockColors;
    static byte[] cellIndices;
    static byte[] blockVariants;
    static byte[] cellValues;
    static byte[] cellLevels;
    static int historyIndex;
    static byte[] slotTiers;
    static int stepCount;
    static int[] historyTimes;
    static byte[] boardCells;
    static int gridWidth;
    static int gridHeight;
    static BlobAgent player;
    static int clockTicks;
    static int gameMode;
    static AppTHQblob instance;
    static byte[] overlayCells;
    static int[] tileBounds;
    static int flaggedCellCount;
    static Clock clock;
    static boolean busy;
    static short[] effectStrengths;
    static byte[] effectKinds;
    static int[] effectScales;
    static byte[] buffer;
    private static int commandCount;
    private static int historyCount;
    private static int queueMode;
    protected static Surface graphics;
    private static byte[] slotAxisX;
    private static byte[] slotAxisY;
    private static int[] keyTimes;
    static int comboCount;
    static String statusText3;
    static DataInputStream dataStream;
    public static final Object lock = new Object();
    private static final int[] bitValues = new int[16];
    private static final int[] labelFlags = new int[303];
    protected static final int[] sinTable = new int[513];
    protected static final byte[] packedData;
    private static byte[][] glyphData;
    static int extraCount;
    static int colStart;
    private static int enteredCode;
    static int[] order;
    static final String[] names;
    private static int currentState;
    private static int[] itemState;
    private static int[] historyTable;
    private static int[] linkNext;
    private static Object accumLock;
    private static int queueEnd;
    private static int[] actionKinds;
    private static int[] actionArg1;
    private static int[] actionArg2;
    static int baseIndex;
    static final int[] colorTable;
    static final int[] colorTableAlt;
    static Sprite infoImage;
    static Surface frameGraphics;
    static StringBuffer textBuffer;
    static int cacheIndex;
    static int[] foundTiles;
    static int cacheSize;

    static final void drawSlots(boolean visible, int slot) {
        if (visible) {
            for (int column = 0; column < 5; column++) {
                // Columns are 64 pixels apart from colOffset; e.g. column 2 sits at colOffset +
                // 128.
                int y = colOffset + column * 64;
                int index = indexOfTableValue(column);
                // A box appears only when the column has a table entry, both tiers reach the
                // column and its bit is set; its time is offset by 1000.
                if (index >= 0 && slotTiers[index] >= column && hasBit(column) && slotTiers[historyIndex] >= column) {
                    drawBox(y, visible ? slotRowYShown : slotRowY, historyTimes[index] + 1000, colorTable[column]);
                }
            }
        }
        for (int column = 0; column < 5; column++) {
            int y = colOffset + column * 64;
            boolean present = canEnter(slot, column);
            // Frame column + 1 is drawn for an enterable column and frame 0 otherwise; this pass
            // runs even when visible is false.
            drawSpriteFrame(graphics, 105, y, visible ? slotRowYShown : slotRowY, present ? column + 1 : 0);
        }
    }

    static final void endFrame(boolean visible, boolean keep) {
        // The white (0xFFFFFF) refresh happens only when supported and visible; the board is
        // always redrawn last, after the HUD.
        if (isSupported() && visible) {
            refresh(16777215);
        }
        if (!keep) {
            drawLeftHud();
        }
        redrawBoard(true);
    }

    static final boolean matchesTile(int target, int dy, int baseRow, int col, int colTo, int minLevel) {
        int row = baseRow + dy;
        // Row 0 and column 0 are excluded along with anything outside the grid; col is advanced in
        // place.
        if (row > 0 && row < gridHeight) {
            int width = AppTHQblob.gridWidth;
            for (; col <= colTo; col++) {
                if (col > 0 && col < width) {
                    byte tile = getTileByte(col, row);
                    int kind = getCellKind(col, row);
                    // Tiles 92 and 33 to 36 match whatever the target; the kind's level is 1 below
                    // 16, 2 below 32, else 3, and must reach minLevel.
                    if ((tile == 92 || tile > 32 && tile < 37 || kind == target) && (kind < 16 ? 1 : kind < 32 ? 2 : 3) >= minLevel) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static boolean withinRadius(long packed, int radius) {
        long x = highInt(packed);
        long y = lowInt(packed);
        // Long math keeps the squares from overflowing; the test is strict, so (3,4) with radius 5
        // gives 25 < 25, false.
        return x * x + y * y < (long) radius * radius;
    }

    private static final int measureAscent(int index) {
        byte[] glyph = glyphData[index];
        // Ascent and descent share the width units plus glyph[3]; ascent adds glyph[4] and descent
        // glyph[5], so each glyph needs at least six bytes.
        int sum = widthUnits(readWidth(glyph)) + glyph[3];
        return glyph[4] + sum;
    }

    private static final int measureDescent(int index) {
        byte[] glyph = glyphData[index];
        int sum = widthUnits(readWidth(glyph));
        return glyph[3] + sum + glyphData[index][5];
    }

    // '*' starts a code, digits are packed as nibbles, '#' submits it.
    private static final void parseInputChar(int code) {
        if (code != 42) {
            if (code != 35) {
                if (code >= 48 && code <= 57) {
                    // Each digit takes four bits, so only the last eight digits stay in the int;
                    // after a submission the value is -1, and further digits keep it negative
                    // until '*' resets it to 0.
                    enteredCode <<= 4;
                    enteredCode |= code - 48;
                }
            } else if (enteredCode == 0) {
                enteredCode = -1;
            } else {
                instance.recordCode(enteredCode);
                if (enteredCode == 2168) {
                    resetBuffer();
                } else if (enteredCode == 1927 && instance.currentEntry() != null) {
                    runCheck();
                } else if (enteredCode == 872) {
                    nextGlyphSet();
                } else if (enteredCode == 13954) {
                    colStart++;
                } else if (enteredCode == 13960) {
                    colStart--;
                }
                enteredCode = -1;
            }
        } else {
            enteredCode = 0;
        }
    }

    static final void idle() {}

    /**
     * The argument is not used.
     */
    private static final void redrawBackground(int ignored) {
        drawImageRegion(graphics, 0, 0, ScreenSize.width, ScreenSize.height);
        applyClipAndFill(graphics, 16777215);
        fillRect(graphics, 0, 0, ScreenSize.width, ScreenSize.height);
    }

    private static final boolean tryFlushSlot(int slot) {
        boolean result;
        // -128 in itemState marks an empty slot; only a filled slot is flushed.
        if (itemState[slot] != -128) {
            hasItem(slot);
            clearUsed();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private static final void dispatchAction(int action) {
        switch (action) {
            case 1:
                instance.action1();
                break;
            case 2:
                instance.action2();
                break;
            case 3:
                instance.action3();
                break;
            case 4:
                instance.action4();
                break;
            case 5:
                instance.action5();
                break;
            case 6:
                instance.action6();
                break;
            case 7:
                instance.action7();
                break;
            case 8:
                instance.action8();
                break;
            case 9:
                instance.action9();
                break;
            case 10:
                instance.action10();
                break;
            case 11:
                instance.action11();
                break;
            case 12:
                instance.action12();
                break;
            case 13:
                instance.action13();
                break;
            case 14:
                instance.action14();
                break;
            case 15:
                instance.action15();
                break;
            case 16:
                instance.action16();
                break;
            case 17:
                instance.action17();
                break;
            case 18:
                instance.action18();
                break;
            case 19:
                instance.action19();
                break;
            case 20:
                instance.action20();
                break;
            case 21:
                instance.action21();
                break;
            case 22:
                instance.action22();
                break;
            case 23:
                instance.action23();
                break;
            case 24:
                instance.action24();
                break;
            case 25:
                instance.action25();
                break;
            case 26:
                instance.action26();
                break;
            case 27:
                instance.action27();
                break;
            case 28:
                instance.action28();
                break;
            case 29:
                instance.action29();
                break;
            case 30:
                instance.action30();
                break;
            case 31:
                instance.action31();
                break;
            case 32:
                instance.action32();
                break;
            case 33:
                instance.action33();
                break;
            case 34:
                instance.action34();
                break;
            case 35:
                instance.action35();
                break;
            case 36:
                instance.action36();
                break;
            case 37:
                instance.action37();
                break;
            case 38:
                instance.action38();
                break;
            case 39:
                instance.action39();
                break;
            case 40:
                instance.action40();
                break;
            case 41:
                instance.action41();
                break;
            case 42:
                instance.action42();
                break;
            case 43:
                instance.action43();
                break;
            case 44:
                instance.action44();
                break;
            case 45:
                instance.action45();
                break;
            case 46:
                instance.action46();
                break;
            case 47:
                instance.action47();
                break;
            case 48:
                instance.action48();
                break;
            case 49:
                instance.action49();
                break;
            case 50:
                instance.action50();
                break;
            // Codes 0 and 51 and above do nothing, so a rule can pass its condition without
            // acting.
            default:
                break;
        }
    }

    private static final void handleCommand(int command) {
        // 255 means no command.
        if (command != 255) {
            activate(command);
        }
    }

    /**
     * Opcode 0 is the only value that returns false; -3 returns true without acting, -1, -2 and -4
     * run their own steps, 61 and above jump into the rule table, and every other value goes to
     * updateLink as a plain link.
     */
    private static final boolean runOpcode(int opcode) {
        boolean result;
        if (opcode == 0) {
            result = false;
        } else if (opcode == -3) {
            result = true;
        } else {
            if (opcode == -2) {
                refreshSelection();
            } else if (opcode == -1) {
                resetState2();
            } else if (opcode == -4) {
                updateLink(linkNext[currentState], true);
            } else if (opcode >= 61) {
                executeJump(opcode);
            } else {
                updateLink(opcode, false);
            }
            result = true;
        }
        return result;
    }

    public static final void resetBusy() {
        busy = false;
    }

    // Walks the rule list for the jump target until a rule's condition holds.
    private static final void executeJump(int target) {
        // Table 2 maps a jump target, counted from 61, to the first rule of its list in table 3;
        // e.g. opcode 63 reads entry 2.
        int pos = readPackedValue(2, target - 61, 0);
        // The scan has no bound and ends only on a passing rule; condition codes outside 1 to 17,
        // including 0, always pass, so a rule with such a code stops it.
        while (true) {
            // Each rule word packs the condition in bits 0-7, the action in bits 8-15 and the
            // follow-up opcode in the upper 16 bits.
            int word = readPackedValue(3, pos, 0);
            if (checkCondition(word & 0xff)) {
                dispatchAction(word >> 8 & 0xff);
                // The unsigned shift yields 0 to 65535, so the negative opcodes of runOpcode never
                // come from here, and a follow-up of 61 or more chains into another jump.
                runOpcode(word >>> 16);
                return;
            }
            pos++;
        }
    }

    // The high bit of the condition code negates the test.
    private static final boolean checkCondition(int condition) {
        boolean result;
        switch (condition & 0x7f) {
            case 1:
                result = instance.test1();
                break;
            case 2:
                result = instance.test2();
                break;
            case 3:
                result = instance.test3();
                break;
            case 4:
                result = instance.test4();
                break;
            case 5:
                result = instance.test5();
                break;
            case 6:
                result = instance.test6();
                break;
            case 7:
                result = instance.test7();
                break;
            case 8:
                result = instance.test8();
                break;
            case 9:
                result = instance.test9();
                break;
            case 10:
                result = instance.test10();
                break;
            case 11:
                result = instance.test11();
                break;
            case 12:
                result = instance.test12();
                break;
            case 13:
                result = instance.test13();
                break;
            case 14:
                result = instance.test14();
                break;
            case 15:
                result = instance.test15();
                break;
            case 16:
                result = instance.test16();
                break;
            case 17:
                result = instance.test17();
                break;
            // Codes 0 and 18 to 127 have no test and count as true, before any negation.
            default:
                result = true;
                break;
        }
        if (condition > 127) {
            if (!result) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    private static final int findIndexOf(int key) {
        // The lookup key holds the current state in the low 16 bits and the key in the high 16
        // bits, matched against table 4's first column.
        int combined = currentState | key << 16;
        int count = getShortAt(4);
        int idx;
        for (idx = 0; idx < count; idx++) {
            if (readPackedValue(4, idx, 0) == combined) {
                return idx;
            }
        }
        idx = -1;
        return idx;
    }

    private static final int encodeBits(int key) {
        int found = findIndexOf(key);
        // An absent key returns 0, the same as a stored 0.
        return found == -1 ? 0 : readPackedValue(4, found, 1);
    }

    static final void resetState() {
        messageText = null;
        messagePending = false;
        statusText = null;
        statusText2 = null;
        messageDeadline = 0;
    }

    private static final boolean containsValue(int value) {
        // A table 1 value of 2 means the value is searched in the history list; any other value is
        // the itemState slot that must hold it.
        int packed = readPackedValue(1, value, 0);
        if (packed == 2) {
            for (int i = 0; i < historyCount; i++) {
                if (historyTable[i] == value) {
                    return true;
                }
            }
        } else if (itemState[packed] == value) {
            return true;
        }
        return false;
    }

    private static final void removeEntry(int index) {
        // queueEnd is the index of the last entry, not a count, and -1 means empty; the vacated
        // last slot keeps a stale copy.
        for (; index < queueEnd; index++) {
            actionKinds[index] = actionKinds[index + 1];
            actionArg1[index] = actionArg1[index + 1];
            actionArg2[index] = actionArg2[index + 1];
        }
        queueEnd--;
    }

    static final boolean checkTimeout() {
        // A queued second status text replaces the first only after the first has shown for its
        // 2500-unit window.
        if (statusText2 != null && !isPending()) {
            statusText = statusText2;
            activeCount = clock.now();
            statusText2 = null;
        }
        boolean expired;
        // Message expiry uses the frame counter, while the status window uses clock.now().
        if (messagePending && getFrameCounter() > messageDeadline) {
            playSoundIfOn(26, 100);
            setPendingIndex(86);
            messagePending = false;
            expired = true;
        } else {
            expired = false;
        }
        return expired;
    }

    private static final void pruneQueue(int priority) {
        // Only priority 1 prunes. From each kind-1 entry on, entries are removed up to and
        // including the next kind-4 entry; e.g. kinds 3,1,2,4,5 become 3,5.
        if (priority == 1) {
            int flag = 0;
            for (int index = 0; index <= queueEnd; index++) {
                if (actionKinds[index] == 1) {
                    flag = 1;
                }
                if (flag != 0) {
                    flag = actionKinds[index] != 4 ? 1 : 0;
                    removeEntry(index);
                    // Stepping back re-reads the entry shifted into this index; the bound uses
                    // queueEnd as it shrinks.
                    index--;
                }
            }
        }
    }

    static final boolean isPending() {
        // A status text stays pending for 2500 clock.now() units after activeCount; a null text is
        // never pending.
        return statusText != null && activeCount + 2500 > clock.now();
    }

    private static void processQueue(int mode) {
        // Mode 4 is stored and run as 0, mode 1 as 2.
        if (mode == 4) {
            queueMode = 0;
            mode = 0;
        } else if (mode == 1) {
            queueMode = 2;
            mode = 2;
        }
        while (queueEnd >= 0) {
            switch (mode) {
                // Mode 0 handles only the head entry per call: it calls updateCursor for a kind-1
                // head or drops the head, then returns.
                case 0:
                    if (actionKinds[0] == 1) {
                        updateCursor();
                        break;
                    }
                    removeEntry(0);
                    break;
                case 1:
                case 2:
                    // A kind-2 head loops again after updateCursor, so the loop only ends if
                    // updateCursor changes the queue; a kind-4 head ends the pass, and other kinds
                    // are dropped.
                    if (actionKinds[0] == 2) {
                        updateCursor();
                        continue;
                    }
                    if (actionKinds[0] == 4) {
                        updateCursor();
                        break;
                    }
                    removeEntry(0);
                    continue;
                default:
                    continue;
            }
            break;
        }
    }

    private static final void setModeThree(int unused) {
        // The previous hint level is kept in bonusValue before it is forced to 3.
        int previous = AppTHQblob.hintLevel;
        AppTHQblob.hintLevel = 3;
        bonusValue = previous;
    }

    private static final void removeCard(int index) {
        // A card after the removed one moves down with the shift; if the current card itself is
        // removed, the index now points at the card that followed it.
        if (currentCard > index) {
            currentCard--;
        }
        for (; index + 1 < cellTotal; index++) {
            cardIds[index] = cardIds[index + 1];
            cardKinds[index] = cardKinds[index + 1];
            levelData[index] = levelData[index + 1];
            cardFlags[index] = cardFlags[index + 1];
            cardExtras[index] = cardExtras[index + 1];
        }
        // -1 in cardIds marks a free slot; cellTotal must be above 0 here.
        cardIds[cellTotal - 1] = -1;
        cellTotal--;
    }

    private static final void findAndDrop(int kind) {
        // Scans column by column and acts on the first match only.
        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {
                if (getTileByte(x, y) == kind) {
                    spawnEntity((byte) 7, x, y, kind);
                    return;
                }
            }
        }
    }

    static final void reset() {
        initScores();
        resetBoardState();
    }

    private static final void markCell(int kind) {
        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {
                if (getTileByte(x, y) == kind) {
                    // Setting bit 7 keeps the kind in the low bits; e.g. kind 5 is stored as
                    // (byte) 0x85, which is -123.
                    writeCell(x, y, (byte) (kind | 0xffffff80));
                    return;
                }
            }
        }
    }

    static final void initBuffers() {
        // Arrays are created once and reused; later calls only reset them, with -1 marking empty
        // card ids and level bytes.
        if (cardIds == null) {
            cardIds = new int[12];
            cardKinds = new byte[12];
            levelData = new byte[12];
            cardFlags = new boolean[12];
            cardExtras = new byte[12];
            levelBytesA = new byte[8];
            levelBytesB = new byte[8];
        }
        for (int i = 0; i < 12; i++) {
            cardIds[i] = -1;
        }
        for (int i = 0; i < 8; i++) {
            levelBytesA[i] = -1;
            levelBytesB[i] = -1;
        }
        cellTotal = 0;
        currentCard = -1;
    }

    private static final void setFlag(int index) {
        if (!cellMarked[index]) {
            changed[index] = true;
            cellMarked[index] = true;
            changedAny = true;
        }
    }

    private static final int mapCode(int code) {
        int result;
        switch (code) {
            case 5:
                result = 286;
                break;
            case 6:
                result = 287;
                break;
            case 7:
                result = 288;
                break;
            case 8:
                result = 289;
                break;
            case 9:
                result = 290;
                break;
            case 10:
                result = 291;
                break;
            default:
                // Every explicit case equals code + 281 as well, so the result is code + 281 for
                // every input; e.g. 7 gives 288.
                result = code + 281;
                break;
        }
        return result;
    }

    static final void initTables() {
        if (cellTimes == null) {
            cellTimes = new int[8];
            blockAmounts = new int[8];
            blockNameIds = new int[8];
            cellDelays = new byte[8];
            blockCodes = new byte[8];
            itemCosts = new byte[8];
            itemLevels = new byte[8];
            cellSlots = new byte[8][];
            blockModes = new byte[8];
            blockTargets = new byte[8];
            blockColors = new byte[8];
            cellIndices = new byte[8];
            blockVariants = new byte[8];
            cellValues = new byte[4];
            cellLevels = new byte[4];
            slotMarks = new byte[8];
        }
        for (int i = 0; i < 8; i++) {
            slotMarks[i] = -1;
        }
        for (int i = 0; i < 4; i++) {
            cellValues[i] = 0;
        }
        for (int i = 0; i < 4; i++) {
            cellLevels[i] = 0;
        }
        cellCursor = -1;
        cellCount2 = -1;
        blocked = false;
        blockText = null;
        selectedValue = -1;
        cmdHits = 0;
        blockDepth = 0;
    }

    private static final int fillFromBytes(int start) {
        // Reads gridWidth * gridHeight bytes row by row and returns the next unread position; e.g.
        // a 10x8 grid from 100 returns 180. flaggedCellCount is not reset here, so it accumulates
        // across calls.
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                byte cell = packedData[start];
                if ((cell & 0x40) == 64) {
                    flaggedCellCount++;
                }
                setCell(x, y, cell);
                overlayCells[gridWidth * y + x] = 0;
                start++;
            }
        }
        return start;
    }

    private static final int fillFromBytesStep(int start) {
        // Coordinates are narrowed to byte each step, so grid sides must stay at or below 127 for
        // the loops to advance.
        for (int y = 0; y < gridHeight; y++, y = (byte) y) {
            for (int x = 0; x < gridWidth; x++, x = (byte) x) {
                byte cell = packedData[start];
                boardCells[gridWidth * y + x] = 0;
                applyOpcode((byte) x, (byte) y, cell);
                start++;
            }
        }
        return start;
    }

    static final void stepForward() {
        triggerKey(1, player.keyMap);
        // selectedValue starts at -1, so the first step checks entry 0; the block ends when the
        // next entry is -1 or the index has reached 7, so each slot row needs at least eight
        // entries.
        if (selectedValue >= 7 || cellSlots[cellCursor][selectedValue + 1] == -1) {
            endBlock();
        }
        if (!blocked) {
            playSoundIfOn(28, 100);
        }
        selectedValue++;
    }

    static final void tickWait() {
        if (!cmdStopped && !blocked) {
            cmdHits++;
            // cellIndices values must lie in 85 to 88 to index the four cellValues. The block ends
            // when hits reach the stored count; before that the remaining count is shown, e.g.
            // count 3 shows 2 after the first hit.
            if (cmdHits == cellValues[cellIndices[cellCursor] - 85]) {
                endBlock();
            } else {
                setStatusText(formatMessage(167, cellValues[cellIndices[cellCursor] - 85] - cmdHits), 1);
            }
        }
    }

    // Reorders the first entries of foundTiles so overlapping tiles are drawn back to front.
    private static final void sortByLuminance(int limit) {
        // At most 50 entries are ordered.
        if (limit >= 50) {
            limit = 50;
        }
        for (int i = 0; i < limit; i++) {
            int pivot = foundTiles[i];
            int packed = tileBounds[pivot];
            // Each bounds word packs left column, top row, right column and bottom row in tile
            // units; tiles are 48 pixels, and right and bottom add 48 to cover the whole last
            // tile.
            int alpha = packed >> 24 & 0xff;
            int red = packed >> 16 & 0xff;
            int green = packed >> 8 & 0xff;
            int blue = packed & 0xff;
            int left = alpha * 48;
            int top = red * 48;
            int right = green * 48 + 48;
            int bottom = blue * 48 + 48;
            int sum = channelSum(alpha, red);
            // Scale is 4, 8 or 12 by the level of channelSum, using the same 16 and 32 steps as
            // matchesTile.
            int scale = (sum < 16 ? 1 : sum < 32 ? 2 : 3) * 4;
            int dx = (top - bitCount - 96) * scale / 48;
            int dy = (bottom - bitCount - 96) * scale / 48;
            int newTop = dx + top;
            int newBottom = dy + bottom;
            int leftOk = left < byteBuffer ? 1 : 0;
            int rightOk = right > byteBuffer ? 1 : 0;
            int bottomOk = newBottom > bottom ? 1 : 0;
            int topOk = top > newTop ? 1 : 0;
            for (int j = i + 1; j < limit; j++) {
                int other = foundTiles[j];
                int packed2 = tileBounds[other];
                int alpha2 = packed2 >> 24 & 0xff;
                int red2 = packed2 >> 16 & 0xff;
                int green2 = packed2 >> 8 & 0xff;
                int blue2 = packed2 & 0xff;
                if ((bottomOk == 0 && topOk == 0
                        ? leftOk != 0 && alpha2 <= green && red2 <= blue || rightOk != 0 && green2 >= alpha && red2 <= blue ? 1 : 0
                        : leftOk != 0 && topOk != 0 && alpha2 <= green && red2 <= blue
                        || rightOk != 0 && topOk != 0 && green2 >= alpha && red2 <= blue
                        || leftOk != 0 && bottomOk != 0 && alpha2 <= green && blue2 >= red
                        || rightOk != 0 && bottomOk != 0 && green2 >= alpha && blue2 >= red ? 1 : 0) != 0) {
                    // Swapping moves the other tile in front and makes it the new pivot, so its
                    // edges and side flags are recomputed for later comparisons.
                    foundTiles[i] = other;
                    foundTiles[j] = pivot;
                    int top2 = red2 * 48;
                    int right2 = green2 * 48 + 48;
                    int bottom2 = blue2 * 48 + 48;
                    channelSum(alpha2, red2);
                    int dx2 = (top2 - bitCount - 96) * scale / 48;
                    int dy2 = (bottom2 - bitCount - 96) * scale / 48;
                    int newTop2 = dx2 + top2;
                    int newBottom2 = dy2 + bottom2;
                    leftOk = alpha2 * 48 < byteBuffer ? 1 : 0;
                    if (right2 > byteBuffer) {
                        rightOk = 1;
                    } else {
                        rightOk = 0;
                    }
                    blue = blue2;
                    green = green2;
                    red = red2;
                    alpha = alpha2;
                    pivot = other;
                    topOk = top2 > newTop2 ? 1 : 0;
                    bottomOk = newBottom2 > bottom2 ? 1 : 0;
                }
            }
        }
    }

    static final void endBlock() {
        if (!cmdStopped) {
            // blocked stops tickWait from counting and silences stepForward.
            blocked = true;
            cellCount2 = getFrameCounter();
            // itemCosts -1 selects a composed message with the name in placeholder 0 and the
            // amount in placeholder 1; text 274 is used for a positive amount, 273 otherwise.
            if (itemCosts[cellCursor] == -1) {
                String label = formatTime(blockNameIds[cellCursor]);
                showMessage(165);
                if (blockAmounts[cellCursor] > 0) {
                    textBuffer.append(getText2(274));
                } else {
                    textBuffer.append(getText2(273));
                }
                replacePlaceholder(textBuffer, 0, label);
                replacePlaceholder(textBuffer, 1, String.valueOf(blockAmounts[cellCursor]));
                setStatusText(textBuffer.toString(), 3);
            } else {
                setValue(165, 3);
            }
            repaintRows(true);
            // itemLevels -1 means no cells are cleared; level n clears cells of kind n + 20.
            if (itemLevels[cellCursor] != -1) {
                clearCellsOfKind(itemLevels[cellCursor] + 21 - 1);
            }
            if (gameMode == 8) {}
            setDifficulty(1);
            // Each ended block lowers blockDepth by one; the cmdStopped check keeps a stopped run
            // from changing it.
            blockDepth--;
            drawStatus(14, false);
        }
    }

    private static final void initSlot(int slot) {
        // Axis values are divided by 4 before packing; the key time is set 500 ahead.
        slotAxisX[slot] = (byte) packValue(TimingConstants.axisX >> 2);
        slotAxisY[slot] = (byte) packValue(TimingConstants.axisY >> 2);
        keyTimes[slot] = getTime() + 500;
    }

    static int low3Bits(int value) {
        // Gives 0 to 7 for any int; negatives wrap, e.g. -1 gives 7.
        return value & 7;
    }

    static final void flushPending2() {
        // Queue work runs under accumLock, so callers that take this lock change the queue arrays
        // and queueEnd one at a time.
        synchronized (accumLock) {
            int mode = AppTHQblob.queueMode;
            processQueue(mode);
            // Marks dirty when the mode was nonzero before or after processing, so a switch back
            // to 0 still repaints.
            if (AppTHQblob.queueMode != 0 || mode != 0) {
                markDirty(true);
            }
            return;
        }
    }

    static final void removeAt(int index) {
        // cacheSize is a count, unlike queueEnd; removing the last entry only shrinks it, other
        // removals shift later entries down.
        if (index == cacheSize - 1) {
            cacheSize--;
        } else {
            cacheSize--;
            for (; index < cacheSize; index++) {
                effectStrengths[index] = effectStrengths[index + 1];
                effectKinds[index] = effectKinds[index + 1];
                effectScales[index] = effectScales[index + 1];
            }
        }
    }
}
