package com.solsaria.blobkorea;

import lib.platform.app.BaseApplet;
import lib.platform.graphics.Sprite;
import lib.platform.graphics.Surface;

public class AppTHQblob extends BaseApplet implements Runnable {
    static int levelNumber;
    static int stageNumber;
    static int modeValue;
    static int cursorIndex;
    static int tickCount;
    static boolean alternateMode;
    static int clockValue;
    static int modeState;
    static int dotSize;
    static int itemTotal;
    static int itemCurrent;
    static int layoutLeft;
    static int layoutTop;
    static int layoutWidth;
    static int iconY;
    static int layoutHeight;
    static int marginX;
    static int marginY;
    static int panelX;
    static int panelY;
    static int panelWidth;
    static int panelHeight;
    static long lastTickTime;
    static int textX;
    static int textY;
    static int lineHeight;
    static int scrollX;
    static int scrollY;
    static int scrollMax;
    static int blinkCounter;
    static int frameCounter;
    static int animationStep;
    static int keyState;
    static int keyPressed;
    static int keyReleased;
    static int keyHeld;
    static int keyRepeat;
    static int keyCode;
    static int keyDelay;
    protected static Screen screen;
    static boolean[] slotUnlocked;
    static byte[] actorKinds;
    static byte[] specialCounts;
    static byte[] collectedFlags;
    static byte[] boardTypes;
    static int boardWidth;
    static int boardHeight;
    static int collectedMask;
    static AppTHQblob instance;
    static int entryCount;
    static byte[] entryTypes;
    static byte[] entryX;
    static byte[] entryParam;
    static byte[] entryY;
    static byte[] entryFlags;
    static int tileColumns;
    static int tileRows;
    static int tileWidth;
    static int tileHeight;
    static int[] tileColors;
    static byte[] tileKinds;
    static byte[] tileLayers;
    static byte[][] tileData;
    static int tileCount;
    static int randomSeed;
    static byte[] workBuffer;
    private static Sprite[] chainSprites;
    private static boolean chainEnabled;
    static int pendingDelay;
    private static int itemCount;
    private static int actionCount;
    private static Piece activePiece;
    private static int rowCount;
    private static int rowIndex;
    private static boolean flushedHigh;
    private static boolean flushedLow;
    private static boolean flushEnabled;
    private static int gameState;
    protected static Surface graphics;
    private static int actorCount;
    private static Actor firstActor;
    protected static int screenHeight;
    static int messageIndex;
    static String statusText;
    static int cursorX;
    public static final Object lock = new Object();
    protected static final Object[] cachedObjects = new Object[33];
    protected static final Loader[] loaders = new Loader[33];
    private static boolean[] channelEnabled = {true, true, true};
    private static int[] channelLevels = {3, 3, 3};
    private static int[] savedLevels = {3, 3, 3};
    private static boolean[] channelDirty = new boolean[3];
    protected static final int[] lookupTable = new int[513];
    protected static final byte[] scriptData;
    static int[] layoutTable;
    private static final Piece[] pieces;
    private static int currentMode;
    private static int pendingIndex;
    private static int[] equippedItems;
    private static int[] heldItems;
    private static int actionLimit;
    private static int selectedItem;
    static final int[] slotColors;
    static final int[] statusValues;
    private static byte[] boardCells;
    static StringBuffer textBuffer;
    static boolean timerRunning;

    // Decodes one script command starting at pos and returns the position after it.
    static final int parseCommand(int pos) {
        byte command = scriptData[pos++];
        switch (command) {
            case 19:
                pos++;
                break;
            case 20:
                {
                    int first = scriptData[pos++] * 1000;
                    byte second = scriptData[pos++];
                    byte third = scriptData[pos++];
                    setTriple(first, second, third);
                    break;
                }
            case 21:
                {
                    // Column and row are stored 1-based in the script; a stored 1 becomes index 0.
                    int column = scriptData[pos++] - 1;
                    int row = scriptData[pos++] - 1;
                    byte kind = scriptData[pos++];
                    byte param = scriptData[pos++];
                    // Delays and periods are stored in thousands and speeds in hundreds: a stored
                    // 3 gives a delay of 3000 and a speed of 300.
                    int delay = scriptData[pos++] * 1000;
                    byte flags = scriptData[pos++];
                    byte[] slots = new byte[8];
                    for (int i = 0; i < 8; i++) {
                        slots[i] = scriptData[pos++];
                    }
                    setSlotData(column, row, kind, param, delay, flags, slots);
                    break;
                }
            case 22:
                {
                    byte kind = scriptData[pos++];
                    byte[] slots = new byte[8];
                    for (int i = 0; i < 8; i++) {
                        int value = scriptData[pos++];
                        if (value >= 0) {
                            // Non-negative slot values are shifted by 68, so 0 becomes 68 and 3
                            // becomes 71; any negative value becomes -1.
                            slots[i] = (byte) (value + 69 - 1);
                        } else {
                            slots[i] = -1;
                        }
                    }
                    int delay = scriptData[pos++] * 1000;
                    int speed = scriptData[pos++] * 100;
                    int period = scriptData[pos++] * 1000;
                    byte a = scriptData[pos++];
                    byte b = scriptData[pos++];
                    byte c = scriptData[pos++];
                    byte d = scriptData[pos++];
                    byte e = scriptData[pos++];
                    storeCell(0, kind, delay, speed, period, a, b, c, d, e, slots, -1, -1, -1, -1, -1, -1);
                    break;
                }
            default:
                break;
        }
        // The two switches cover disjoint command values (19 to 22, then 23 to 25), so at most one
        // case runs per command and unknown commands consume only the command byte.
        switch (command) {
            case 23:
                {
                    byte kind = scriptData[pos++];
                    // The stored target is shifted by 28, so a stored 1 becomes 29.
                    int target = scriptData[pos++] + 29 - 1;
                    int delay = scriptData[pos++] * 1000;
                    int speed = scriptData[pos++] * 100;
                    int period = scriptData[pos++] * 1000;
                    byte a = scriptData[pos++];
                    byte b = scriptData[pos++];
                    byte c = scriptData[pos++];
                    byte d = scriptData[pos++];
                    byte e = scriptData[pos++];
                    storeCell(1, kind, delay, speed, period, a, b, c, d, e, null, target, -1, -1, -1, -1, -1);
                    break;
                }
            case 24:
                {
                    byte kind = scriptData[pos++];
                    byte first = scriptData[pos++];
                    byte second = scriptData[pos++];
                    int delay = scriptData[pos++] * 1000;
                    int speed = scriptData[pos++] * 100;
                    int period = scriptData[pos++] * 1000;
                    byte a = scriptData[pos++];
                    byte b = scriptData[pos++];
                    byte c = scriptData[pos++];
                    byte d = scriptData[pos++];
                    byte e = scriptData[pos++];
                    storeCell(2, kind, delay, speed, period, a, b, c, d, e, null, -1, first, second, -1, -1, -1);
                    break;
                }
            case 25:
                {
                    byte kind = scriptData[pos++];
                    // The stored target is shifted by 84, so a stored 1 becomes 85.
                    int target = scriptData[pos++] + 85 - 1;
                    byte first = scriptData[pos++];
                    byte second = scriptData[pos++];
                    int delay = scriptData[pos++] * 1000;
                    int speed = scriptData[pos++] * 100;
                    int period = scriptData[pos++] * 1000;
                    byte a = scriptData[pos++];
                    byte b = scriptData[pos++];
                    byte c = scriptData[pos++];
                    byte d = scriptData[pos++];
                    byte e = scriptData[pos++];
                    storeCell(3, kind, delay, speed, period, a, b, c, d, e, null, -1, -1, -1, target, first, second);
                    break;
                }
            default:
                break;
        }
        return pos;
    }

    static final void processState() {
        if (actionCount >= actionLimit) {
            handleAction(76);
        }
        int packed = readPackedValue(0, currentMode, 0);
        dispatchAction(packed & 0xff);
        if (flushEnabled) {
            // Each latch lets its follow-up run only once while flush is enabled, whereas the low
            // byte of packed is dispatched on every call.
            if (!flushedHigh) {
                flushedHigh = true;
                dispatchAction(packed >>> 24);
            }
            if (!flushedLow) {
                flushedLow = true;
                handleCommand(readPackedValue(0, currentMode, 1) >> 8 & 0xff);
            }
        }
        if (activePiece != null) {
            activePiece.step();
            updateStatus();
        }
    }

    static final int loadTiles(int pos) {
        tileColumns = scriptData[pos++];
        tileRows = scriptData[pos++];
        int cellCount = tileColumns * tileRows;
        // Tile size is truncated by integer division, and a zero column or row count throws
        // ArithmeticException.
        tileWidth = boardWidth / tileColumns;
        tileHeight = boardHeight / tileRows;
        byte countByte = scriptData[pos++];
        // the count is stored as an unsigned byte
        if ((countByte & 0x80) != 0) {
            // For example, byte 0xC8 (-56 as a signed byte) gives 72 + 128 = 200 tiles.
            tileCount = (countByte & 0x7f) + 128;
        } else {
            tileCount = countByte;
        }
        tileColors = new int[tileCount];
        tileKinds = new byte[tileCount];
        tileLayers = new byte[tileCount];
        for (int i = 0; i < tileCount; i++) {
            byte b1 = scriptData[pos++];
            byte b2 = scriptData[pos++];
            byte b3 = scriptData[pos++];
            byte b4 = scriptData[pos++];
            tileColors[i] = b1 << 24 | b2 << 16 | b3 << 8 | b4;
            tileKinds[i] = scriptData[pos++];
            tileLayers[i] = scriptData[pos++];
        }
        tileData = new byte[cellCount][];
        for (int i = 0; i < cellCount; i++) {
            // Cell lengths are signed bytes, so a cell holds at most 127 bytes.
            byte length = scriptData[pos++];
            tileData[i] = new byte[length];
            for (int j = 0; j < length; j++) {
                tileData[i][j] = scriptData[pos++];
            }
        }
        return pos;
    }

    static final void refresh() {
        refreshAll(false);
    }

    static final int loadEntries(int pos) {
        // The count is a signed byte, and the entry arrays must already hold at least that many
        // elements.
        entryCount = scriptData[pos++];
        for (int i = 0; i < entryCount; i++) {
            entryX[i] = scriptData[pos++];
            entryY[i] = scriptData[pos++];
            entryParam[i] = scriptData[pos++];
            entryFlags[i] = scriptData[pos++];
            entryTypes[i] = scriptData[pos++];
            // Types 29 to 32 map to specialCounts[0] to [3]; counts are added to, not reset here.
            if (entryTypes[i] >= 29 && entryTypes[i] <= 32) {
                specialCounts[entryTypes[i] - 29]++;
            }
        }
        return pos;
    }

    static final void resetGameState() {
        gameState = 0;
        selectedItem = -1;
    }

    static final void pushCellsOfType(int type) {
        // Scans column by column, so cells are pushed in column-major order.
        for (int x = 0; x < boardWidth; x++) {
            for (int y = 0; y < boardHeight; y++) {
                if (boardTypes[boardWidth * y + x] == type) {
                    pushHistory(cellIndexAt(x, y));
                }
            }
        }
    }

    static final boolean isInPlay() {
        // State 1 is starting and states 1 and 2 are in play; 0 and 4 are idle, and 4 is finished.
        return gameState == 1 || gameState == 2;
    }

    static final void spawnAtCellsOfType(int type) {
        for (int x = 0; x < boardWidth; x++) {
            for (int y = 0; y < boardHeight; y++) {
                byte cellType = boardTypes[boardWidth * y + x];
                if (cellType == type) {
                    // Types 21, 23, and so on spawn kind 5; types 22, 24, and so on spawn kind 6.
                    spawnEntity((byte) ((cellType - 21) % 2 + 5), x, y, -1);
                }
            }
        }
    }

    static final boolean isIdle() {
        return gameState == 0 || gameState == 4;
    }

    static final boolean isStarting() {
        return gameState == 1;
    }

    static final int nextPseudoRandom(int bound) {
        // Consecutive seeds are XORed with a fixed mask: seed 0 with bound 10 gives 1572863 % 10 =
        // 3. bound must be nonzero.
        return (randomSeed++ ^ 0x17ffff) % bound;
    }

    static final boolean isFinished() {
        return gameState == 4;
    }

    static final String getItemLabel(int index) {
        return getLabel3(heldItems[index]);
    }

    static final void drawSlotIcon(int index, int x) {
        if (slotUnlocked[index]) {
            drawSpriteFrame(graphics, 102, x, iconY, index);
        } else {
            drawSpriteAt(graphics, 103, x, iconY);
        }
    }

    static final int getItemAt(int index) {
        return itemCount <= index ? -128 : heldItems[index];
    }

    private static boolean isSlotInState(int state, int slot) {
        // State 0 checks ready, 1 checks loaded and 2 checks queued; a slot without a loader is
        // never in any state.
        return loaders[slot] == null ? false : state == 1 && isLoaded(slot) || state == 2 && isQueued(slot) || state == 0 && isReady(slot);
    }

    private static final void setChannelLevel(int level, int channel) {
        if (channelLevels[channel] != level) {
            int oldLevel = channelLevels[channel];
            // Dropping to zero disables the channel; leaving zero records the level in savedLevels
            // before enabling; other changes only mark the channel dirty.
            if (level == 0 && oldLevel != 0) {
                setChannelEnabled(false, channel);
                channelLevels[channel] = level;
            } else if (level != 0 && oldLevel == 0) {
                savedLevels[channel] = level;
                setChannelEnabled(true, channel);
            } else {
                channelDirty[channel] = true;
                channelLevels[channel] = level;
            }
        }
    }

    static final boolean handleKey(int key) {
        // If key 8 or 0 cannot flush its slot, the key still falls through to handleAction with
        // the negated code.
        return key == 8 && tryFlushSlot(5) ? true : key == 0 && tryFlushSlot(4) ? true : handleAction(-key);
    }

    static final void setPendingIndex(int pendingIndex) {
        AppTHQblob.pendingIndex = pendingIndex;
    }

    private static final boolean isLoaderReady(int id, int slot) {
        // True only for an active loader with a matching id whose object is not cached yet.
        return cachedObjects[slot] == null && loaders[slot] != null && isSlotActive(slot) && loaders[slot].getId() == id;
    }

    static final Piece getModePiece() {
        int packed = readPackedValue(0, getMode(), 2);
        // A low byte of 1 means byte 1 holds a piece index; otherwise there is no piece.
        return (packed & 0xff) != 1 ? null : pieces[packed >> 8 & 0xff];
    }

    static final boolean handleAction(int code) {
        // Clears any pending index first, so only a step that runs during this call can set a new
        // one.
        pendingIndex = -1;
        if (rowCount > 0) {
            int previousRow = rowIndex;
            switch (currentMode) {
                case 6:
                case 9:
                    // The row advances and wraps only in modes 6 and 9; the row is re-applied only
                    // if the index actually changed.
                    rowIndex = wrapIndex(rowIndex, rowCount, true);
                    break;
                default:
                    break;
            }
            if (rowIndex != previousRow) {
                markDirty(false);
                applyRow(rowIndex);
            }
        }
        boolean handled;
        if (activePiece != null && activePiece.getType() == code) {
            activePiece.release();
            updateStatus();
            handled = true;
        } else {
            int mode = currentMode;
            // The encoded value packs the condition in byte 0, the action in byte 1 and the opcode
            // from bit 16 up.
            int bits = encodeBits(code);
            if (!checkCondition(bits & 0xff)) {
                handled = false;
            } else {
                dispatchAction(bits >> 8 & 0xff);
                // the opcode only runs if the dispatched action kept the mode
                handled = mode == currentMode ? runOpcode(bits >> 16) : false;
            }
        }
        return handled;
    }

    private static boolean hasChainedSprite(int flags, int index) {
        // Walks back through earlier indices while their flags match, and succeeds at the first
        // one with a sprite.
        return chainEnabled && index > 0 && flags == readSpriteFlags(index - 1) ? chainSprites[index - 1] != null ? true : hasChainedSprite(flags, index - 1) : false;
    }

    private static final byte getBoardCell(int x, int y) {
        // Out-of-range coordinates read as 0 rather than throwing.
        return x >= 0 && x < boardWidth && y >= 0 && y < boardHeight ? boardCells[boardWidth * y + x] : (byte) 0;
    }

    static final void openModePiece() {
        Piece piece = getModePiece();
        // The piece is dereferenced below, so the current mode must carry a piece.
        setListener(piece);
        int textId = readPackedValue(0, getMode(), 2) >> 16 & 0xff;
        String text;
        // Text id 0 uses the default label; other ids are offset by 108.
        if (textId == 0) {
            text = instance.getDefaultLabel();
        } else {
            textId += 108;
            text = getText2(textId);
        }
        piece.setText(text);
    }

    static final void addItem(int item) {
        int slot = readPackedValue(1, item, 0);
        // Slot 2 appends to the held list; any other slot replaces the equipped item at that
        // index.
        if (slot == 2) {
            heldItems[itemCount++] = item;
        } else {
            equippedItems[slot] = item;
        }
    }

    static final void removeItem(int item) {
        // -128 marks an empty item and is ignored.
        if (item != -128) {
            int slot = readPackedValue(1, item, 0);
            if (slot == 2) {
                for (int i = 0; i < itemCount; i++) {
                    if (heldItems[i] == item) {
                        // Only the first match is removed; the tail shifts left and the last array
                        // element stays beyond itemCount.
                        System.arraycopy(heldItems, i + 1, heldItems, i, heldItems.length - (i + 1));
                        itemCount--;
                        return;
                    }
                }
                return;
            }
            equippedItems[slot] = -128;
        }
    }

    private static final void markCollected(int index, int bit) {
        int mask = 1 << bit;
        // A bit already set is ignored, so each bit adds one entry and updates the mask only the
        // first time. Bits 0 to 7 fit in the byte.
        if ((collectedFlags[index] & mask) != mask) {
            collectedFlags[index] |= mask;
            addEntry((byte) bit, 0);
            collectedMask = mask | collectedMask;
        }
    }

    private static final String formatRecord(int id, int index) {
        boolean flagged = hasFlagBit(id, index);
        beginText(flagged ? "{h}" : "");
        textBuffer.append(getText2(266));
        // The record number is shown 1-based.
        replacePlaceholder(textBuffer, 0, String.valueOf(index + 1));
        replacePlaceholder(textBuffer, 1, getText2(flagged ? 267 : 268));
        replacePlaceholder(textBuffer, 2, String.valueOf(getRecordField(id, index)));
        return textBuffer.toString();
    }

    static final boolean cycleSelection(int unused) {
        boolean changed;
        if (getTotalItems() == 0) {
            changed = false;
        } else {
            int current = getCurrentValue();
            int next;
            switch (currentMode) {
                // Only these modes advance the selection; in every other mode the call returns
                // false.
                case 1:
                case 5:
                case 8:
                case 26:
                case 32:
                case 43:
                case 57:
                    next = wrapIndex(getCurrentValue(), getTotalItems(), true);
                    break;
                default:
                    next = current;
                    break;
            }
            if (next != current) {
                selectValue(next);
                changed = true;
            } else {
                changed = false;
            }
        }
        return changed;
    }

    static final int toPixels(int coord) {
        // There are 49152 coordinate units per 48-pixel cell, so 1024 units per pixel: 49152 gives
        // 48. coord * 48 must fit in an int, so |coord| must stay below about 44.7 million.
        return coord * 48 / 49152;
    }

    private static final void drawDot(int index, int x) {
        // Sizes are full at the cursor, two thirds beside it and half elsewhere: dotSize 12 gives
        // 12, 8 and 6.
        int size = dotSize >> 1;
        if (cursorIndex == index) {
            size = dotSize;
        } else if (cursorIndex - 1 == index || cursorIndex + 1 == index) {
            size = dotSize * 2 / 3;
        }
        // Index 15 takes color 2 instead of 15 % 3 = 0; locked slots use a fixed color.
        if (index == 15) {
            graphics.setColor(slotUnlocked[index] ? slotColors[2] : 9673103);
        } else {
            graphics.setColor(slotUnlocked[index] ? slotColors[index % 3] : 9673103);
        }
        fillSquare(graphics, x - (size >> 1), (screenHeight >> 1) - (size >> 1), size, size);
    }

    public static final int getDisplayValue() {
        int value;
        // Modes 6 and 9 report modeValue; all others report the current value.
        switch (getMode()) {
            case 6:
                value = modeValue;
                break;
            case 9:
                value = modeValue;
                break;
            default:
                value = getCurrentValue();
                break;
        }
        return value;
    }

    static final int getSubType(int value) {
        // Extracts bits 3 to 5: 0x2A gives 0x28 >> 3 = 5.
        return (value & 0x38) >> 3;
    }

    private static final boolean tryStartTimer(int code, int delay) {
        // The delay is stored even when no timer starts; it is cleared only on success.
        pendingDelay = delay;
        boolean started;
        // No timer starts before the clock reaches 1000.
        if (currentTime() < 1000) {
            started = false;
        } else {
            if (timerRunning) {
                // A running timer is cleared before the new check, so it stays stopped if the
                // check fails.
                clearTimer();
                timerRunning = false;
            }
            if (checkTimeout(code)) {
                timerRunning = true;
                pendingDelay = 0;
                setPendingIndex(alternateMode ? 79 : 82);
                started = true;
            } else {
                started = false;
            }
        }
        return started;
    }

    public static final int getDisplayLimit() {
        int limit;
        switch (getMode()) {
            case 6:
                limit = instance.getSelectedIndex();
                break;
            case 9:
                limit = instance.getSelectedIndex();
                break;
            default:
                limit = getTotalItems();
                break;
        }
        return limit;
    }

    static final int cellCenter(int cell) {
        // Returns the midpoint of a cell: cell 2 gives 98304 + 24576 = 122880.
        return 49152 * cell + 24576;
    }

    // Rounds toward negative infinity so negative coordinates map to the cell before zero.
    static final int toCell(int coord) {
        // For example, -1 gives -49153 / 49152 = -1.
        return coord < 0 ? (coord - 49152) / 49152 : coord / 49152;
    }

    static final int countActorsOfKind(int index) {
        Actor actor = firstActor;
        int kind = actorKinds[index] - 85;
        int count = 0;
        // Stops at actorCount or the end of the list, whichever comes first.
        for (int i = 0; i < actorCount && actor != null; actor = actor.next(), i++) {
            if (actor.kind == kind) {
                count++;
            }
        }
        return count;
    }

    static final void beginTextWith(int textId) {
        beginText(getText2(textId));
    }
}
