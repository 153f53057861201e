package com.solsaria.blobkorea;

import engine.port.app.GameShell;
import engine.port.gfx.Painter;
import engine.port.gfx.Picture;

public class AppTHQblob extends GameShell implements Runnable {
    static int auxValue;
    static int[] auxTable;
    static boolean auxFlag;
    static short[] shortTable;
    static int infoMode;
    static int reservedIndex;
    static int frameCounter;
    static volatile boolean threadActive;
    static int dragOffsetX;
    static int dragOffsetY;
    static int timeOffset;
    static int wrapMargin;
    static int wrapLimit;
    static int repaintMode;
    static int pendingAction;
    static int randomState;
    static long lastTick;
    static int focusIndex;
    static int groupIndex;
    static int entryIndex;
    static int entryTotal;
    static int alignValue;
    static int noticeId;
    static int yLimit;
    static int soundIndex;
    static int stateMask;
    static int slotCursor;
    static boolean slotLocked;
    static boolean touchHandled;
    protected static GameData gameData;
    static String statusText;
    static boolean[] tileFlags;
    static byte[] inputHistory;
    static int[] inputTimeHistory;
    static int dialogId;
    static int mapWidth;
    static int mapHeight;
    static int[] trackX;
    static int[] trackY;
    static int[] trackDx;
    static int[] trackDy;
    static AppTHQblob instance;
    static int zoneCount;
    static byte[] zoneKinds;
    static byte[] zoneLeft;
    static byte[] zoneRight;
    static byte[] zoneTop;
    static byte[] zoneBottom;
    static int tileBase;
    static byte[] decorLayer;
    static int regionStartX;
    static int regionStartY;
    static int startColumn;
    static int warningTime;
    static int bonusTime;
    static int startRow;
    static int pendingCount;
    static boolean secondaryOption;
    static boolean extendedOption;
    static int lastTileKey;
    static byte[] rawData;
    private static int cachedIndex;
    private static int cachedCount;
    private static boolean cacheReady;
    private static boolean cacheDirty;
    private static boolean layoutReady;
    private static boolean layoutDirty;
    private static boolean layoutLocked;
    private static long layoutTime;
    private static int visibleEntryCount;
    private static int stateStartTime;
    private static boolean forceLock;
    private static SelectionView selectionView;
    private static int itemCount;
    private static int itemCursor;
    private static boolean soundStarted;
    private static boolean stepPending;
    private static boolean closePending;
    private static int activePointerId;
    private static Picture[] loadingFrames;
    private static int loadingStage;
    private static int stageStartTime;
    protected static Painter screenGraphics;
    private static int appliedValue;
    private static int pendingValue;
    private static GameObject[] objectSlots;
    private static byte nextSlot;
    private static GameObject objectHead;
    private static int[] trackIds;
    protected static int keyCode;
    static int screenOffsetX;
    static int screenOffsetY;
    static int screenOffsetMode;
    static String titleText;
    public static final Object lock = new Object();
    private static int[] entryBuffer = new int[72];
    private static final int[] smallBuffer = new int[16];
    protected static final Object[] resources = new Object[33];
    protected static final ResourceHandle[] resourceHandles = new ResourceHandle[33];
    private static boolean[] channelEnabled = {true, true, true};
    private static int[] channelLevels = {3, 3, 3};
    private static int[] defaultLevels = {3, 3, 3};
    private static boolean[] channelMuted = new boolean[3];
    private static int[] channelTrack = {-1, -1, -1};
    private static final int[] scratch = new int[303];
    private static int scratchLength = 0;
    private static boolean scratchReady = false;
    protected static final int[] lookupTable = new int[513];
    static int[] valueTable;
    protected static final byte[] packedData;
    private static boolean inputLocked;
    static int errorCode;
    private static Thread[] workers;
    static final String[] strings;
    static boolean paused;
    private static byte[][] entryMasks;
    private static int[] cursorByPage;
    private static final Stopwatch pageTimer;
    private static int pageIndex;
    private static int[] visibleEntries;
    private static int[] entryTargets;
    private static int stateEndTime;
    private static int lastSelection;
    private static int lastPointerIndex;
    private static int[] pointerIds;
    private static int[] pointerXs;
    private static int[] pointerYs;
    static final int[] palette;
    static final int[] messageColors;
    static final int[] blendTable;
    static Painter backBuffer;
    static StringBuffer textBuffer;

    private static final int workerIndex() {
        Thread thread = Thread.currentThread();
        int index;
        for (index = 0; index < 4; index++) {
            if (workers[index] == thread) {
                return index;
            }
        }
        // A thread that is not one of the four workers gets -1.
        index = -1;
        return index;
    }

    private static final void updateLoadingScreen() {
        int now = uptimeMillis();
        int stage = loadingStage;
        // advance to the next loading picture every three seconds
        if (now - stageStartTime > 3000 && stage < 2) {
            stage++;
        }
        if (needsRepaint() || stage != loadingStage) {
            prepareLoadingFrame(stage);
            screenGraphics.drawImage(loadingFrames[stage], ScreenInfo.width >> 1, ScreenInfo.height >> 1, 3);
            if (loadingStage != stage) {
                loadingStage = stage;
                stageStartTime = now;
                if (loadingStage > 0) {
                    // Once the screen moves on, the previous picture is dropped, so a stage is
                    // never drawn twice.
                    loadingFrames[loadingStage - 1] = null;
                }
            }
        }
    }

    private static final boolean isPageBlocked() {
        return (tableValue(0, pageIndex, 1) & 0xff) != 0 || forceLock || isOverlayOpen();
    }

    private static final void openSelectedEntry() {
        int cursor = cursorByPage[pageIndex];
        showEntry(entryTargets[cursor]);
    }

    private static final void resetPages() {
        pageIndex = 0;
        clearVisibleEntries();
        rebuildMenu();
    }

    private static void syncSelection() {
        if (selectionView != null) {
            int selected = selectionView.selectedIndex();
            if (lastSelection != selected) {
                resetEntry(visibleEntries[0]);
                resetEntry(visibleEntries[5]);
                // The value -128 means nothing is selected, the same marker clearVisibleEntries
                // writes into every slot.
                if (selected != -128) {
                    lastSelection = selected;
                    activateEntry(selected);
                } else {
                    lastSelection = -128;
                    deactivateEntries();
                }
                instance.requestRepaint();
                invalidateScreen(true);
            }
        }
    }

    private static final void enterPage() {
        soundStarted = false;
        closePending = false;
        stepPending = false;
        // Field 0 of the page row packs three sound ids. Bits 16-23 play on entering, bits 8-15
        // play on leaving, and bits 24-31 play on leaving only if that sound has not yet been
        // started for this page.
        playSound(tableValue(0, pageIndex, 0) >> 16 & 0xff);
        int mode = tableValue(0, pageIndex, 2) & 0xff;
        if (mode == 1) {
            resetFocus();
        } else if (mode == 2) {
            itemCount = entryCount();
            itemCursor = currentEntry();
            if (itemCursor >= itemCount) {
                itemCursor = itemCount - 1;
                selectEntry(itemCursor);
            }
        }
        applyPageEntries();
        startPageTimer();
    }

    private static final void leavePage() {
        int pageInfo = tableValue(0, pageIndex, 0);
        if (!soundStarted) {
            // The unsigned shift keeps the top byte in 0..255 even when bit 31 is set.
            playSound(pageInfo >>> 24);
            soundStarted = true;
        }
        playSound(pageInfo >> 8 & 0xff);
        if (selectionView != null) {
            selectionView.dispose();
        }
        selectionView = null;
        itemCount = 0;
        itemCursor = 0;
        clearVisibleEntries();
        refreshEntries();
    }

    /**
     * Page masks hold 10 bytes of 8 bits, so they cover entries 0..79. Entry number is group * 8 +
     * bit.
     */
    private static final void applyPageEntries() {
        // first pass activates the entries of kind 2, second pass all others
        boolean firstPass = true;
        while (true) {
            byte[] mask = entryMasks[pageIndex];
            for (int group = 0; group < 10; group++) {
                byte bits = mask[group];
                int entry = group << 3;
                for (int bit = 0; bit < 8; bit++) {
                    if ((1 << bit & bits) != 0) {
                        boolean isToggle;
                        if (tableValue(1, entry, 0) == 2) {
                            isToggle = true;
                        } else {
                            isToggle = false;
                        }
                        if ((firstPass && isToggle || !firstPass && !isToggle) && isStateEnabled(slotState(entry) & 0xff)) {
                            activateEntry(entry);
                        }
                    }
                    entry++;
                }
            }
            if (!firstPass) {
                // Resetting lastSelection forces syncSelection to treat any current selection as
                // new and re-apply it.
                lastSelection = -128;
                syncSelection();
                return;
            }
            // Between the passes, the page cursor is clamped to the entries made visible so far.
            int cursor = cursorByPage[pageIndex];
            if (cursor > 0 && cursor > visibleEntryCount - 1) {
                cursorByPage[pageIndex] = visibleEntryCount - 1;
            }
            firstPass = false;
        }
    }

    private static final boolean pageNeedsUpdate() {
        byte[] mask = entryMasks[pageIndex];
        for (int group = 0; group < 10; group++) {
            byte bits = mask[group];
            int entry = group << 3;
            for (int bit = 0; bit < 8; bit++) {
                if ((1 << bit & bits) != 0) {
                    if (isStateEnabled(slotState(entry) & 0xff)) {
                        // An update is needed as soon as any masked entry's active state differs
                        // from what its slot state enables.
                        if (!isSlotActive(entry)) {
                            return true;
                        }
                    } else if (isSlotActive(entry)) {
                        return true;
                    }
                }
                entry++;
            }
        }
        return false;
    }

    private static final void startPageTimer() {
        pageTimer.restart();
        stateStartTime = currentTime();
        if (isStateEnabled(slotState(76) & 0xff)) {
            // The upper 16 bits of field 1 hold the page duration, and 0 means no end time.
            // isPageBlocked reads the low byte of the same field. The end time is only set while
            // slot 76 is enabled.
            int duration = tableValue(0, pageIndex, 1) >>> 16;
            if (duration > 0) {
                stateEndTime = duration + stateStartTime;
            } else {
                stateEndTime = Integer.MAX_VALUE;
            }
        }
    }

    private static final void clearVisibleEntries() {
        visibleEntryCount = 0;
        for (int i = 0; i < visibleEntries.length; i++) {
            visibleEntries[i] = -128;
        }
    }

    private static void capturePointer() {
        if (lastPointerIndex >= 0) {
            activePointerId = pointerIds[0];
            // The drag offset is kept relative to the current screen offset, so later moves can
            // subtract it.
            dragOffsetX = pointerXs[0] - screenOffsetX;
            dragOffsetY = pointerYs[0] - screenOffsetY;
            releasePointer(0);
        }
    }

    private static final void removeFirstMarker() {
        for (GameObject object = objectHead; object != null; object = object.next()) {
            if (object.kind == 14) {
                object.remove();
                // Only the first object of kind 14 is removed.
                break;
            }
        }
    }

    private static final void resetTracks() {
        if (trackIds == null) {
            trackIds = new int[8];
            trackX = new int[8];
            trackY = new int[8];
            trackDx = new int[8];
            trackDy = new int[8];
        }
        // Arrays are created once with 8 entries, and -1 marks a track as free.
        for (int i = 0; i < 8; i++) {
            trackIds[i] = -1;
        }
    }

    private static final void pushInputHistory() {
        // Five entries are kept, with the newest at index 0. The oldest entry is overwritten.
        for (int i = 4; i > 0; i--) {
            inputHistory[i] = inputHistory[i - 1];
            inputTimeHistory[i] = inputTimeHistory[i - 1];
        }
        inputHistory[0] = (byte) latestInput();
    }

    private static final void drawZones() {
        for (int zone = 0; zone < zoneCount; zone++) {
            byte left = zoneLeft[zone];
            byte top = zoneTop[zone];
            byte right = zoneRight[zone];
            byte bottom = zoneBottom[zone];
            // Zone bounds are in tiles of 48 px. A zone spanning columns 2..4 starts at x = 96 and
            // is 144 px wide.
            int x = left * 48;
            int y = top * 48;
            int shade = zoneShade(left, top, zoneKinds[zone]);
            if (shade > 0 && (isTileVisible(left, top) || isTileVisible(right, bottom) || isTileVisible(right, top)) || isTileVisible(left, bottom)
                    || isTileVisible((right - left >> 1) + left, (bottom - top >> 1) + top)) {
                drawZoneRect(x, y, (right - left + 1) * 48, (bottom - top + 1) * 48, shade, palette[themeIndex()], false);
            }
        }
    }

    private static final void commitPendingValue() {
        appliedValue = pendingValue;
    }

    private static final String buildInfoText() {
        int messageId = infoMode + 128;
        loadMessage(messageId);
        // Only info mode 2 (message 130) gets the extra separated line.
        if (messageId == 130) {
            textBuffer.append("||");
            textBuffer.append(text(278));
        }
        return textBuffer.toString();
    }

    private static boolean isInputAllowed() {
        int screen = currentScreen();
        int subState = currentSubState();
        boolean allowed;
        // On screen 7, input is only allowed in sub-states 59 and 60.
        if (screen == 7) {
            switch (subState) {
                case 59:
                case 60:
                    allowed = true;
                    break;
                default:
                    allowed = false;
                    break;
            }
        } else {
            allowed = true;
        }
        return allowed;
    }

    static final int approach(int current, int target, int step, int threshold) {
        int distance = absInt(target - current);
        // When heading for 0 from just below wrapLimit, the distance is measured up to wrapLimit
        // instead of down to 0. The value then moves forward toward the wrap point rather than
        // back across the whole range.
        if (target == 0 && current > wrapLimit - wrapMargin) {
            distance = wrapLimit - current;
        }
        int result;
        if (distance == 0) {
            result = current;
        } else {
            // slow down near the target, but never below a minimum step
            if (distance <= threshold) {
                step = fixedDiv(fixedMul(distance, step), threshold);
                // The scaled step never drops below 4096 in size, so the value still reaches the
                // target instead of creeping toward it in ever smaller steps.
                if (absInt(step) <= 4096) {
                    if (step < 0) {
                        step = -4096;
                    } else {
                        step = 4096;
                    }
                }
            }
            result = step + current;
            // If this step crosses the target, the result snaps to the target, so the value never
            // overshoots.
            if (current < target != result < target) {
                result = target;
            }
        }
        return result;
    }

    static final int vectorAngle(long vector) {
        int angle;
        // A zero vector returns 0 before any division. For every other vector the divisor is
        // non-zero: x + |y| when x >= 0, and |y| - x when x < 0.
        if (vector == 0L) {
            angle = 0;
        } else {
            int x = unpackX(vector);
            int y = unpackY(vector);
            int absY;
            if (y < 0) {
                absY = -y;
            } else {
                absY = y;
            }
            if (x >= 0) {
                angle = 64 - atanLookup(fixedDiv(x - absY, x + absY));
            } else {
                angle = 192 - atanLookup(fixedDiv(x + absY, absY - x));
            }
            if (y < 0) {
                // The full turn is 512 units, so a negative y mirrors the upper half-plane result.
                angle = 512 - angle;
            }
        }
        return angle;
    }

    public static final int writeSettings(byte[] buffer, int offset) {
        return writeByte(buffer, writeBoolean(buffer, writeBoolean(buffer, offset, extendedOption), secondaryOption), (byte) secondChannelLevel());
    }

    static long packFixed(int x, int y) {
        // Each coordinate is shifted left by 12 in int arithmetic before packing. The low half is
        // masked so a negative y does not sign-fill the high half. Example: packFixed(1, 2) gives
        // 0x0000100000002000.
        return (long) (x << 12) << 32 | y << 12 & 0xffffffffL;
    }

    static final void flushAndReset() {
        flushPending();
        sendDefaultCommand();
    }

    static final void startLevel(int startColumn, int startRow, int variant) {
        AppTHQblob.startColumn = startColumn;
        AppTHQblob.startRow = startRow;
        int level = currentLevel();
        setTimeLimit(tableValue(9, level, 0) * 10000, false);
        warningTime = tableValue(9, level, 1) * 1000;
        bonusTime = tableValue(9, level, 3) * 1000;
        resetLevelState();
    }

    static final void fillCircle(Painter g, int x, int y, int width, int height) {
        g.fillArc(x, y, width, height, 0, 360);
    }

    static final void fillVerticalGradient(Painter g, int x, int y, int width, int height, int fromColor, int toColor) {
        for (int offset = 0; offset < height + 2; offset += 2) {
            // Colours blend in 2 px bands. For height 4, the weights are (4,0), (2,2) and (0,4),
            // so the first band is fromColor and the band at offset 4 is toColor.
            g.setColor(blendColor(fromColor, height - offset, toColor, offset));
            fillRect(g, x, y + offset, width, 2);
        }
    }

    private static final void registerSlot(GameObject object) {
        // The search wraps from 127 back to 0, so only slots 0..126 are used. A free slot must
        // exist, or this loop does not end.
        while (objectSlots[nextSlot] != null) {
            nextSlot++;
            if (nextSlot == 127) {
                nextSlot = 0;
            }
        }
        objectSlots[nextSlot] = object;
        // The tag stores the slot as a negative number: slot 0 becomes -1 and slot 126 becomes
        // -127. releaseSlot reverses this with -(tag + 1).
        object.slotTag = (byte) -(nextSlot + 1);
    }

    static final void setText(String value) {
        textBuffer.setLength(0);
        if (value != null) {
            textBuffer.append(value);
        }
    }

    static void setOptionalFlag(boolean flag) {}

    static final boolean isResourceReady(int index) {
        return resourceHandles[index].state() == 2;
    }

    static int featureMask(boolean flag) {
        int mask = 0;
        if (hasPrimaryFeature(flag)) {
            mask = 0 | 1;
        }
        if (hasSecondaryFeature(flag)) {
            mask |= 4;
        }
        if (hasTertiaryFeature(flag)) {
            mask |= 8;
        }
        // Primary sets bit 1, extra sets bit 2, secondary sets bit 4 and tertiary sets bit 8.
        // Because hasSecondaryFeature always returns false, bit 4 is never set.
        return hasExtraFeature(flag) ? mask | 2 : mask;
    }

    public static final int readSettings(byte[] buffer, int offset) {
        // The layout is two booleans followed by one level byte, in the same order writeSettings
        // uses. Reading it back applies that one byte to all three channels.
        extendedOption = readBoolean(buffer, offset);
        int position = offset + 1;
        secondaryOption = readBoolean(buffer, position);
        int next = position + 1;
        byte level = readByte(buffer, next);
        applySoundSetting(level);
        applyEffectsSetting(level);
        applyMusicSetting(level);
        return next + 1;
    }

    static long packPair(int high, int low) {
        // Masking low keeps its sign out of the high word. Example: packPair(1, -1) gives
        // 0x00000001FFFFFFFF.
        return (long) high << 32 | low & 0xffffffffL;
    }

    public static final void sendDefaultCommand() {
        sendPackedCommand(7, 63, 0, 0);
    }

    static final void findRegionStart(int column, int row, int value) {
        // walk up while the tile above still belongs to the region
        int top = row;
        while (true) {
            if (tileAt(column, top) != value || tileAt(column - 1, top - 1) == value && tileAt(column - 1, top) != value
                    || tileAt(column + 1, top - 1) == value && tileAt(column + 1, top) != value) {
                // The walk stops on the last row that passed the test. Once one step up has been
                // taken, a failing row puts top back one row. Row 0 ends the walk without testing
                // further.
                if (top != row) {
                    top++;
                }
                break;
            }
            if (top == 0) {
                break;
            }
            row = top--;
        }
        // then walk left along that row
        int left = column;
        while (true) {
            if (tileAt(left, top) != value || tileAt(left, top - 1) == value && tileAt(left + 1, top - 1) != value
                    || tileAt(left - 1, top + 1) == value && tileAt(left, top + 1) != value) {
                // The same rule applies along the row: end on the last column that passed, and
                // stop at column 0.
                left = left != column ? left + 1 : left;
                break;
            }
            if (left == 0) {
                break;
            }
            column = left--;
        }
        regionStartX = left;
        regionStartY = top;
    }

    private static final void sendPackedCommand(int group, int code, int argument, int value) {
        sendCommand(packCommand(group, code, argument, value));
    }

    static void drawDecoration(Painter g, int column, int row, int x, int y) {
        overlayAt(column, row);
        lastTileKey = column | row;
        // The decoration is placed randomly around the tile centre; 24 is half of a 48 px tile.
        int drawX = 12 - randomInt(12 << 1) + (x + 24);
        int drawY = y + 24 + (12 - randomInt(12 << 1));
        byte decor = decorLayer[mapWidth * row + column];
        // Only positive bytes are drawn, so a set bit 7 means no decoration. Bits 4-6 and 0-3 are
        // passed on as two separate values.
        if (decor > 0) {
            drawDecor(g, column, row, drawX, drawY, (decor & 0x70) >> 4, decor & 0xf, cyclePhase(10000));
        }
    }

    static final void fillHorizontalGradient(Painter g, int x, int y, int width, int height, int fromColor, int toColor) {
        for (int offset = 0; offset < width + 2; offset += 2) {
            g.setColor(blendColor(fromColor, width - offset, toColor, offset));
            fillRect(g, x + offset, y, 2, height);
        }
    }

    private static final void releaseSlot(GameObject object) {
        objectSlots[-(object.slotTag + 1)] = null;
    }

    static final void showNotice(String message) {
        if (isDialogOpen()) {
            closeDialog(true, false);
        }
        setPaused(true);
        if (message != null) {
            showMessage(message, false, true);
        }
    }

    static final boolean isResourceIdle(int index) {
        return resourceHandles[index].state() == 0;
    }

    static final boolean isBlockedAt(long position) {
        return isBlockedTile(toTileCoord(unpackX(position)), toTileCoord(unpackY(position)));
    }

    public static final int secondChannelLevel() {
        return channelLevels[1];
    }

    // bits 28+: group, 22+: code, 15+: argument, 0+: value
    private static final int packCommand(int group, int code, int argument, int value) {
        // Each field needs to stay inside its bits or it spills into the next: value 0..32767,
        // argument 0..127, code 0..63. A group of 8 or more sets the sign bit. Example:
        // sendDefaultCommand packs group 7 and code 63 as 0x7FC00000.
        return group << 28 | code << 22 | argument << 15 | value << 0;
    }

    static final int tileColumnOf(long position) {
        // This works out to x / 1024; for example, x = 2048 gives column 2. The product x * 48 is
        // computed first in int.
        return unpackX(position) * 48 / 49152;
    }

    static final int readBlocks(byte[] buffer, int offset) {
        int position = readHeader(buffer, offset);
        return extendedOption ? readExtension(buffer, position) : position;
    }

    static long polarVector(int angle, int length) {
        return packPair(cosScaled(angle, length), -sinScaled(angle, length));
    }

    static final void refreshTileIfMatches(int column, int row, int type) {
        if (column >= 0 && row >= 0 && column < mapWidth && row < mapHeight) {
            byte tileType = tileTypeAt(column, row);
            // Type 92 always counts as a match. Coordinates outside the map are ignored.
            if (tileType == type || tileType == 92) {
                setTileValue(column, row, baseTileAt(column, row), false);
            }
        }
    }

    static void drawTile(Painter g, int column, int row, int x, int y) {
        byte flags = tileFlagsAt(column, row);
        // In the flag byte, 0x40 hides the tile, 0x20 adds 4 to the sprite index, and the low five
        // bits select the kind.
        if ((flags & 0x40) <= 0) {
            int variant;
            if ((flags & 0x20) > 0) {
                variant = 4;
            } else {
                variant = 0;
            }
            int kind = flags & 0x1f;
            int frameBase;
            int frame;
            switch (kind) {
                case 1:
                    drawTileSprite(g, column, row, x, y, 1, tileBase + 28 + variant, false);
                    frameBase = -1;
                    frame = 0;
                    break;
                case 2:
                    frame = connectionFrame(column, row, kind, false, true);
                    frameBase = 36;
                    break;
                case 3:
                    frameBase = 44;
                    frame = 0;
                    break;
                case 4:
                    frame = connectionFrame(column, row, kind, false, false);
                    frameBase = 76;
                    break;
                case 5:
                    frame = connectionFrame(column, row, kind, false, false);
                    frameBase = 36;
                    break;
                case 6:
                    frameBase = 44;
                    frame = 1;
                    break;
                case 7:
                    frame = connectionFrame(column, row, kind, false, true);
                    frameBase = 76;
                    break;
                case 8:
                    drawTileSprite(g, column, row, x, y, 1, tileBase + 28 + variant, false);
                    frameBase = -1;
                    frame = 0;
                    break;
                case 9:
                    drawTileSprite(g, column, row, x, y, 9, tileBase + 84 + variant, false);
                    frameBase = -1;
                    frame = 0;
                    break;
                case 10:
                    {
                        byte counter = tileCounterAt(column, row);
                        if (counter > 1) {
                            int size;
                            int inset;
                            // The inner square is 48 - 2 * inset pixels. Counter 3 gives a 32 px
                            // square at inset 8, and counter 2 gives 24 px at inset 12. The
                            // counter drops every second frame.
                            if (counter == 3) {
                                size = 48 - (8 << 1);
                                inset = 8;
                            } else if (counter == 2) {
                                size = 48 - (12 << 1);
                                inset = 12;
                            } else {
                                size = 48 - (19 << 1);
                                inset = 19;
                            }
                            drawTileBlend(g, column, row, x, y, 10, 14, tileBase + variant, false);
                            saveClip(g);
                            clipRect(g, x + inset, y + inset, size, size);
                            drawTileBlend(g, column, row, x, y, 14, 10, tileBase + variant, false);
                            restoreClip(g);
                            if ((frameCounter & 1) == 0) {
                                setTileCounter(column, row, (byte) (counter - 1));
                            }
                        } else {
                            drawTileBlend(g, column, row, x, y, 10, 14, tileBase + variant, false);
                        }
                        frameBase = -1;
                        frame = 0;
                        break;
                    }
                case 11:
                    frameBase = 20;
                    frame = 0;
                    break;
                case 12:
                    drawTileSprite(g, column, row, x, y, 12, tileBase + 92 + variant, false);
                    frameBase = -1;
                    frame = 0;
                    break;
                case 14:
                    {
                        byte counter = tileCounterAt(column, row);
                        if (counter > 0) {
                            int size;
                            int inset;
                            // This is the reverse of kind 10. The inner square grows from 10 px at
                            // counter 3 to 32 px at counter 1.
                            if (counter == 3) {
                                size = 48 - (19 << 1);
                                inset = 19;
                            } else if (counter == 2) {
                                size = 48 - (12 << 1);
                                inset = 12;
                            } else {
                                size = 48 - (8 << 1);
                                inset = 8;
                            }
                            drawTileBlend(g, column, row, x, y, 10, 14, tileBase + variant, false);
                            saveClip(g);
                            clipRect(g, x + inset, y + inset, size, size);
                            drawTileBlend(g, column, row, x, y, 14, 10, tileBase + variant, false);
                            restoreClip(g);
                            if ((frameCounter & 1) == 0) {
                                setTileCounter(column, row, (byte) (counter - 1));
                            }
                        } else {
                            drawTileBlend(g, column, row, x, y, 14, 10, tileBase + variant, false);
                        }
                        frameBase = -1;
                        frame = 0;
                        break;
                    }
                default:
                    frameBase = -1;
                    frame = 0;
                    break;
            }
            // A frameBase of -1 means the case has already drawn the tile itself.
            if (frameBase != -1) {
                drawFrame(g, frameBase + tileBase + variant, x, y, frame);
            }
            byte overlay = overlayAt(column, row);
            int centerX = x + 24;
            int centerY = y + 24;
            if (overlay != 0) {
                int overlayKind = overlay & 0x7f;
                switch (overlayKind) {
                    case 1:
                    case 2:
                        // When bit 7 of the overlay byte is set, kinds 1, 2, 8 and 9 are not
                        // drawn.
                        if ((overlay & ~0x7f) != -128) {
                            drawFrame(g, 117, centerX, centerY, overlayKind - 1);
                        }
                        break;
                    case 3:
                    case 11:
                        {
                            // Only an overlay byte of exactly 3 takes this branch. Kind 3 with bit
                            // 7 set falls through to the kind 11 drawing below.
                            if (overlay == 3) {
                                byte counter = tileCounterAt(column, row);
                                if (counter > 0) {
                                    // The phase comes from the tile's map index modulo 3, so
                                    // neighbouring tiles use different frame rows. For example,
                                    // column 4, row 1 on a 10-wide map gives 14 % 3 = 2, which
                                    // selects frames 8 and up.
                                    int phase = (mapWidth * row + column) % 3;
                                    int step = counter == 1 ? 2 : 1;
                                    if (counter > 0 && (frameCounter & 3) == 0) {
                                        setTileCounter(column, row, (byte) (counter - 1));
                                    }
                                    drawFrame(g, 118, centerX, centerY, (phase << 2) + step);
                                    break;
                                }
                                drawFrame(g, 118, centerX, centerY, 0);
                                break;
                            }
                            int phase = (mapWidth * row + column) % 3;
                            byte counter = tileCounterAt(column, row);
                            drawFrame(g, 118, centerX, centerY, (phase << 2) + (counter == 1 ? 2 : 3));
                            if (counter > 0 && (frameCounter & 3) == 0) {
                                setTileCounter(column, row, (byte) (counter - 1));
                            }
                            break;
                        }
                    case 8:
                    case 9:
                        if ((overlay & ~0x7f) != -128) {
                            drawFrame(g, 122, centerX, centerY, overlayKind - 8);
                        }
                        break;
                    case 13:
                        drawFrame(g, 112, centerX, centerY, 3);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    static final void showBanner(String message) {
        long bounds = Layout.textBoxBounds;
        int left = rectX(bounds);
        int top = rectY(bounds);
        int width = rectWidth(bounds);
        int height = rectHeight(bounds);
        // The box grows upward by two line heights, and its height grows by the same amount, so
        // the bottom edge does not move.
        int padding = lineHeight(0) << 1;
        drawTextBox(message, true, packRect(left, top - padding, width, height + padding), 0, 10182048);
        updateOverlays(false, false, false);
    }

    static boolean isChannelMuted(int channel) {
        return channelMuted[channel];
    }

    static boolean hasSecondaryFeature(boolean flag) {
        return false;
    }
}
