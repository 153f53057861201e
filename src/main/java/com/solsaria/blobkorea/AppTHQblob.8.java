package com.solsaria.blobkorea;

import platform.core.app.BaseApplet;
import platform.core.graphics.Font;
import platform.core.graphics.Surface;

public class AppTHQblob extends BaseApplet implements Runnable {
    static int frameTimer;
    static int[] listedIds;
    static byte[][] mapChunks;
    static int selectedIndex;
    static int touchX;
    static int touchY;
    static int barStep;
    static int dialogHeight;
    static int tileSize;
    static int scrollWidth;
    static int scrollRange;
    static int scrollImpulse;
    static int scrollStep;
    static int scrollWrap;
    static int scrollSpan;
    static int scrollPages;
    static int lineSpacing;
    static int footerRowHeight;
    static int labelHeight;
    static int menuX;
    static int halfContentWidthFixed;
    static int halfContentHeightFixed;
    static int dialogCenterY;
    static int titleBottom;
    static int dialogTop;
    static int buttonRowY;
    static int softkeyCenterY;
    static int menuHalfWidth;
    static int barCenterX;
    static int barCenterY;
    static int headerBottom;
    static int viewLeft;
    static int viewTop;
    static int viewWidth;
    static int viewHeight;
    static long viewBounds;
    static int tileColumns;
    static int tileRows;
    static int bufferWidth;
    static int bufferHeight;
    static int clipWidth;
    static int clipHeight;
    static int areaWidth;
    static int areaHeight;
    static int areaCenterX;
    static int areaCenterY;
    static int contentLeft;
    static int contentTop;
    static int contentWidth;
    static int contentHeight;
    static int panelThird;
    static int rowsPerList;
    static int listOffset;
    static int itemSpacing;
    static int rowThird;
    static int iconRowX;
    static int barStartX;
    static MapObject nearestTarget;
    static MapObject selectedEntity;
    static int scrollX;
    static int scrollY;
    static int focusX;
    static int focusY;
    static int stageTrack;
    static int activeTrack;
    static int statusTop;
    static boolean optionsChanged;
    static boolean menuOpen;
    static int bonusTimer;
    static int bonusPoints;
    static int dragX;
    static int dragY;
    protected static ResourceLoader renderer;
    static int menuCursor;
    static int menuScroll;
    static byte[][] saveBlocks;
    static volatile int primaryIndex;
    static volatile int secondaryIndex;
    static byte[] inventory;
    static int mapColumns;
    static int mapRows;
    static Hero hero;
    static int playerLevel;
    static int gameState;
    static AppTHQblob instance;
    static int effectCount;
    static int effectIndex;
    static int[] regionBounds;
    static byte[] regionFlags;
    static byte[] regionLevels;
    static int listSize;
    static int expansionCount;
    static int resumePending;
    static short[] overrideCells;
    static byte[] overrideModes;
    static int[] overrideWeights;
    private static byte[][] modelBytes;
    private static int commandCount;
    private static boolean listDirty;
    private static boolean idle;
    private static short[][] modelData;
    protected static Surface graphics;
    private static int scrollPosition;
    private static int scrollTarget;
    private static int scrollVelocity;
    private static int scrollDamping;
    private static boolean hintShown;
    private static MapObject[] entitySlots;
    private static int entityCursor;
    private static int entityCount;
    private static MapObject firstEntity;
    protected static int currentMode;
    static int tickCounter;
    static int activeSounds;
    static String statusText;
    static int cursorColumn;
    static int cursorRow;
    public static final Object lock = new Object();
    private static final int[] commandQueue = new int[16];
    protected static final SoundSpec[] spriteSlots = new SoundSpec[33];
    protected static final SpriteSlot[] screens = new SpriteSlot[33];
    private static boolean[] slotEnabled = {true, true, true};
    private static int[] maxLevels = {3, 3, 3};
    private static int[] emptySlots = {-1, -1, -1};
    static final String[] texts = new String[303];
    protected static final int[] lookupTable = new int[513];
    protected static final byte[] resourceBytes;
    private static byte[][] fontInfo;
    private static Font[] fonts;
    static int energy;
    static int maxEnergy;
    static final String[] labels;
    static int tilesetIndex;
    static int pageCount;
    static final int[] paletteOffsets;
    static final int[][] paletteTable;
    static final int[] lightRed;
    static final int[] lightGreen;
    static final int[] lightBlue;
    static final int[] darkRed;
    static final int[] darkGreen;
    static final int[] darkBlue;
    static final int[] glowRed;
    static final int[] shadeRed;
    static final int[] shadeGreen;
    static final int[] shadeBlue;
    static final int[] tintRed;
    static final int[] tintGreen;
    static final int[] tintBlue;
    static final int[] glowGreen;
    static final int[] glowBlue;
    private static int drawnColumn;
    private static int drawnRow;
    private static boolean backgroundDirty;
    private static boolean overlayDirty;
    static int[] regionOrder;
    static int overrideCount;

    static void computeLayout() {
        viewLeft = 0;
        viewTop = 0 + 0;
        viewWidth = ScreenSize.width - 0;
        viewHeight = ScreenSize.height - 0 - 0;
        // Left, top, width and height occupy 16 bits each, from high to low.
        viewBounds = (long) viewLeft << 48 | (long) viewTop << 32 | viewWidth << 16 | viewHeight;
        // 48-pixel tiles needed to cover the view, with one spare for partial scrolling
        tileColumns = (viewWidth - 0) / 48 + ((viewWidth - 0) % 48 > 0 ? 2 : 1);
        // The row count uses the same rule as columns. A 320-pixel height gives 6 full rows plus
        // 32 pixels, so 8 rows and a 384-pixel buffer.
        tileRows = (viewHeight - 0) / 48 + ((viewHeight - 0) % 48 > 0 ? 2 : 1);
        bufferWidth = tileColumns * 48;
        bufferHeight = tileRows * 48;
        clipWidth = viewWidth - 0;
        clipHeight = viewHeight - 0;
        areaWidth = viewWidth - 0;
        areaHeight = viewHeight - 0;
        areaCenterX = areaWidth / 2;
        areaCenterY = areaHeight / 2;
        contentLeft = viewLeft + 0;
        contentTop = viewTop + 0;
        contentWidth = viewWidth - 0;
        contentHeight = viewHeight - 0;
        panelThird = TimingConstants.panelWidth / 3;
        rowsPerList = TimingConstants.listHeight / TimingConstants.rowHeight;
        listOffset = 0;
        itemSpacing = 24;
        rowThird = TimingConstants.rowHeight / 3;
        iconRowX = (TimingConstants.screenWidth - TimingConstants.barWidth) / 2 + (TimingConstants.barWidth - 320) / 2 + 32;
        barStartX = TimingConstants.screenWidth / 2 - TimingConstants.barWidth * 5 / 20;
        barStep = TimingConstants.barWidth / 10;
        dialogHeight = viewHeight * 2 / 3;
        tileSize = 48;
        footerRowHeight = TimingConstants.footerY / 9;
        scrollWidth = viewWidth;
        scrollRange = viewWidth * 16;
        scrollImpulse = 81920;
        scrollStep = toFixed(scrollWidth);
        scrollWrap = toFixed(scrollRange);
        scrollSpan = viewWidth * 3;
        // scrollRange is 16 view widths and scrollSpan 3, so this is 5 for any non-zero width. For
        // example, 3840 / 720 = 5 with width 240.
        scrollPages = scrollRange / scrollSpan;
        lineSpacing = TimingConstants.lineHeight - 2;
        labelHeight = 22;
        menuX = TimingConstants.menuWidth - maxOf((TimingConstants.menuWidth - 340) / 2, 0) + 0;
        // This equals contentWidth * 512. A 240-pixel width gives 122880.
        halfContentWidthFixed = contentWidth * 49152 / 48 / 2;
        halfContentHeightFixed = contentHeight * 49152 / 48 / 2;
        // The dialog centre sits at three quarters of the view height: 320 gives 240.
        dialogCenterY = (viewHeight >> 1) + (viewHeight >> 2);
        titleBottom = TimingConstants.titleTop + TimingConstants.titleHeight;
        dialogTop = dialogCenterY - titleBottom;
        int menuBottom = TimingConstants.menuWidth + TimingConstants.menuInset;
        // The shift binds after the subtraction, so the whole gap minus half a button is halved.
        buttonRowY = menuBottom + (TimingConstants.footerY - menuBottom - (TimingConstants.buttonHeight >> 1) >> 1);
        // The shift binds after the additions, so the sum of all three values is halved.
        softkeyCenterY = TimingConstants.footerY + (TimingConstants.softkeyY + TimingConstants.softkeyHeight) >> 1;
        menuHalfWidth = TimingConstants.menuWidth - TimingConstants.menuInset >> 1;
        barCenterX = TimingConstants.barLeft + (TimingConstants.barSpan >> 1);
        barCenterY = TimingConstants.barLeft + (TimingConstants.barSpan >> 1);
        headerBottom = TimingConstants.headerTop + TimingConstants.headerHeight + 8;
        statusTop = TimingConstants.statusY - 0;
        // These calls run after every layout value above is set.
        resetRegions();
        instance.resetView();
        initBuffers();
        // isDebugMode always returns false, so this block does not run.
        if (isDebugMode() && resumePending != 0) {
            prepareMap();
            prepareObjects();
            centerOn(hero.location, true);
            refreshInventoryView();
            prepareOverlay();
            markDirty(true);
        }
    }

    static final void playCue(int id) {
        scheduleSound(500, id, 0, 4);
    }

    static final void handleScroll(int key) {
        if (key == 8) {
            if (scrollVelocity > 0) {
                scrollVelocity = 0;
            }
            // Reversing direction first drops momentum the other way, so the new impulse is not
            // cancelled.
            scrollVelocity -= scrollImpulse * 3;
            scrollTarget -= scrollStep;
            // The target stays within [0, scrollWrap).
            if (scrollTarget < 0) {
                scrollTarget += scrollWrap;
            }
            // Clearing the hint and the flag lets the blocked-scroll hint appear again on the next
            // failed scroll.
            hintBar().setText("");
            setScrollDirection(true);
            hintShown = false;
        } else if (key == 2) {
            if (scrollVelocity < 0) {
                scrollVelocity = 0;
            }
            scrollVelocity += scrollImpulse * 3;
            scrollTarget += scrollStep;
            if (scrollTarget >= scrollWrap) {
                scrollTarget -= scrollWrap;
            }
            hintBar().setText("");
            setScrollDirection(false);
            hintShown = false;
        }
        if (canScroll()) {
            scrollPosition = stepScroll(scrollPosition, scrollTarget, scrollVelocity, toFixed(scrollDamping));
            // the scroll position wraps around the full range
            if (scrollPosition < 0) {
                scrollPosition += scrollWrap;
                // The wrap callback fires only when the target is back at the start.
                if (scrollTarget == 0) {
                    onScrollWrapped();
                }
            } else if (scrollPosition >= scrollWrap) {
                // Overshooting the end snaps to 0 rather than carrying the remainder.
                scrollPosition = 0;
                if (scrollTarget == 0) {
                    onScrollWrapped();
                }
            }
        } else {
            // When scrolling is blocked, momentum is dropped and the hint is set once until a key
            // press resets it.
            scrollVelocity = 0;
            if (!hintShown) {
                hintBar().setText(instance.scrollHint());
                hintShown = true;
            }
        }
    }

    public static final String resolveLabel(int index) {
        // List menus ignore index and use selectedIndex.
        return isFirstMenu() ? instance.firstMenuLabel(index) : isSecondMenu() ? instance.secondMenuLabel(index) : isListMenu() ? instance.listLabel(selectedIndex) : getText(index);
    }

    public static final int resolveIndex(int index) {
        return isFirstMenu() ? primaryIndex : isSecondMenu() ? secondaryIndex : isListMenu() ? selectedIndex : index;
    }

    static final void initEntities() {
        entitySlots = new MapObject[128];
        entityCursor = 0;
        entityCount = 0;
        firstEntity = null;
        selectedEntity = null;
    }

    static final MapObject getFirstEntity() {
        return firstEntity;
    }

    static final void updateEntities() {
        MapObject next;
        for (MapObject entity = firstEntity; entity != null; entity = next) {
            // next is read before update and destroy, so removing the current entity does not
            // break the walk.
            next = entity.next();
            entity.update();
            if (entity.removed) {
                entity.destroy();
            }
        }
    }

    static final void drawInventory(int y) {
        for (int slot = 4; slot >= 0; slot--) {
            // Slot 4 down to 0 reads inventory[4 - slot], so entry 0 is drawn rightmost at
            // iconRowX + 256. -1 marks an empty entry.
            if (inventory[5 - (slot + 1)] != -1) {
                drawIcon(graphics, 109, iconRowX + slot * 64, y, inventory[5 - (slot + 1)]);
            }
        }
    }

    static final void clearEntities() {
        // unlinking an entity advances the list head
        while (firstEntity != null) {
            firstEntity.unlink();
        }
        // entitySlots is null after this until initEntities runs again.
        entitySlots = null;
        entityCursor = 0;
        entityCount = 0;
        firstEntity = null;
        selectedEntity = null;
        nearestTarget = null;
    }

    static final void selectNearestTarget() {
        if (gameState == 8) {
            nearestTarget = null;
        } else {
            MapObject entity = firstEntity;
            // Positions are shifted right by 6 before the distance, which keeps the squared values
            // within int range.
            int heroX = hero.posX >> 6;
            int heroY = hero.posY >> 6;
            int bestDistance = 0;
            MapObject best = null;
            boolean noneFound = true;
            // The walk is bounded by entityCount as well as by the end of the list.
            for (int i = 0; i < entityCount; i++) {
                if (entity != null) {
                    if (entity.isTargetable() && playerLevel >= entity.getRequiredLevel()) {
                        int deltaX = heroX - (entity.posX >> 6);
                        int deltaY = heroY - (entity.posY >> 6);
                        int distance = deltaX * deltaX + deltaY * deltaY;
                        // Squared distances are compared, so only targets farther than 320 units
                        // and nearer than about 3505 units qualify. noneFound lets the first
                        // candidate replace the initial 0.
                        if ((distance < bestDistance || noneFound) && distance > 102400 && distance < 12288000) {
                            best = entity;
                            noneFound = false;
                            bestDistance = distance;
                        }
                    }
                    entity = entity.next();
                }
            }
            nearestTarget = best;
        }
    }

    static final void prepareObjects() {}

    static final void prepareMap() {}

    private static final void pushCommand(int command) {
        // The queue holds 16 commands. Further commands are dropped silently.
        if (commandCount < 16) {
            commandQueue[commandCount++] = command;
        }
    }

    static final boolean isDebugMode() {
        return false;
    }

    private static final boolean isChannelEnabled(int channel) {
        return slotEnabled[channel];
    }

    static final void prepareOverlay() {}

    // A sound command packs the type in bits 28-31, the model in bits 22-27,
    // the volume in bits 15-21 and the timing in bits 0-14.
    private static final boolean processSoundCommand(int command) {
        int modelId = (0xfc00000 & command) >> 22;
        int volume = (0x3f8000 & command) >> 15;
        int timing = (command & 0x7fff) >> 0;
        int type = (0xf0000000 & command) >> 28;
        int channel = type - 1;
        boolean handled;
        // A model with no spec is reported handled, so the command has no effect.
        if (spriteSlots[modelId] == null) {
            handled = true;
        } else {
            if (type != 1) {
                // A model that is already the current sound of channel 1 or 2 only has its timing
                // and volume updated. While the list is dirty this reports unhandled.
                if (modelId == emptySlots[1] || modelId == emptySlots[2]) {
                    if (listDirty) {
                        return false;
                    }
                    SpriteSlot slot = findModelByKey(modelId);
                    if (slot != null) {
                        slot.update(timing, volume);
                        return true;
                    }
                    return false;
                }
                for (int i = 0; i < 33; i++) {
                    if (screens[i] != null && screens[i].isActive(true) && screens[i].getSpec().getId() == modelId) {
                        findModelByKey(modelId).update(timing, volume);
                        // emptySlots holds the current model of each channel, with -1 for none.
                        // Channel 0 is never recorded.
                        emptySlots[channel] = modelId;
                        return true;
                    }
                }
            } else {
                // Type 1 plays on channel 0 and restarts the model: an active instance is stopped
                // and counted down first.
                if (listDirty) {
                    return true;
                }
                if (screens[modelId] != null && screens[modelId].isActive(true)) {
                    screens[modelId].stop(0);
                    activeSounds--;
                }
            }
            if (!listDirty && canPlayOnChannel(channel)) {
                // A channel other than 0 keeps its current sound when that sound has a higher
                // priority than the new model, and the new command counts as handled.
                if (channel != 0 && emptySlots[channel] != -1 && findModelByKey(emptySlots[channel]).getPriority() > spriteSlots[modelId].getPriority()) {
                    handled = true;
                } else {
                    // At 4 active sounds one is evicted first. If none qualifies, the new command
                    // is treated as handled and not started.
                    if (activeSounds >= 4) {
                        evictSlot(modelId);
                    }
                    if (activeSounds < 4) {
                        if (screens[modelId].start(timing, volume)) {
                            activeSounds++;
                            if (channel != 0) {
                                emptySlots[channel] = modelId;
                            }
                            handled = true;
                        } else {
                            handled = false;
                        }
                    } else {
                        handled = true;
                    }
                }
            } else {
                // When the list is dirty or the channel cannot play, looping sounds report
                // unhandled and one-shot sounds report handled.
                handled = !spriteSlots[modelId].isLooping();
            }
        }
        return handled;
    }

    static final void redrawScene() {
        renderBackground();
    }

    private static final void stopSounds(int command) {
        int modelId = (0xfc00000 & command) >> 22;
        int timing = (command & 0x7fff) >> 0;
        // Stop commands use types 4 and up: type 4 is channel 0, type 5 is channel 1.
        int channel = ((0xf0000000 & command) >> 28) - 4;
        for (int i = 0; i < 33; i++) {
            // model 63 stops every sound on the channel
            if (screens[i] != null && screens[i].isActive(true) && screens[i].getSpec().getChannel() == channel && (modelId == 63 || screens[i].getSpec().getId() == modelId)) {
                screens[i].stop(timing);
                activeSounds--;
            }
        }
        if (channel != 0) {
            // Clearing the channel's current model lets the next command on that channel start
            // without the priority check.
            emptySlots[channel] = -1;
        }
    }

    private static final SpriteSlot evictSlot(int modelId) {
        SoundSpec spec = spriteSlots[modelId];
        int priority = spec.getPriority();
        int channel = spec.getChannel();
        int lowestPriority = Integer.MAX_VALUE;
        int victim = -1;
        for (int i = 0; i < 33; i++) {
            if (screens[i] != null && screens[i].isActive(true)) {
                int slotPriority = screens[i].getPriority();
                int slotChannel = screens[i].getSpec().getChannel();
                // Sounds on channel 0 can be evicted at equal priority. A channel-0 request can
                // evict sounds on other channels only at strictly lower priority. The
                // lowest-priority match becomes the victim.
                if (slotChannel == 0 && slotPriority <= priority && slotPriority <= lowestPriority || slotChannel != 0 && channel == 0 && slotPriority < priority && slotPriority < lowestPriority
                        || slotChannel != 0 && channel != 0 && slotPriority <= priority && slotPriority < lowestPriority) {
                    lowestPriority = slotPriority;
                    victim = i;
                }
            }
        }
        SpriteSlot result;
        if (victim != -1) {
            boolean looping = screens[victim].getSpec().isLooping();
            int victimId = screens[victim].getSpec().getId();
            int victimChannel = screens[victim].getSpec().getChannel();
            int elapsed = screens[victim].getElapsed();
            stopSounds(packCommand(victimChannel + 4, victimId, 0, 0));
            // A looping victim from another channel is queued again with its elapsed time, so it
            // resumes after the new sound.
            if (looping && victimChannel != channel) {
                // resume the looping sound later unless a pending command already covers it
                boolean requeue = true;
                for (int i = 0; i < commandCount; i++) {
                    int type = (commandQueue[i] & 0xf0000000) >> 28;
                    int id = (commandQueue[i] & 0xfc00000) >> 22;
                    // Any queued command of type 7, a pending stop on the victim's channel, or a
                    // pending play of the same model already decides the victim's fate, so no
                    // resume is queued.
                    if (type == 7 || type == victimChannel + 4 && (id == -1 || id == victimId) || type == victimChannel + 1 && id == victimId) {
                        requeue = false;
                        break;
                    }
                }
                if (requeue) {
                    queueSound(victimChannel + 1, victimId, elapsed, 0);
                }
            }
            result = screens[victim];
        } else {
            result = null;
        }
        return result;
    }

    static final void renderBackground() {
        backgroundDirty = false;
        Surface g = AppTHQblob.graphics;
        // The first visible tile and the sub-tile offset come from the scroll position. For
        // example, scrollX 100 gives column 2 and a shift of 4, so the first tile is drawn at x =
        // -4.
        int firstColumn = scrollX / 48;
        int firstRow = scrollY / 48;
        int lastColumn = mapColumns - 1;
        int visibleLastColumn = tileColumns + firstColumn - 1;
        // The visible range is capped at the map edge, so no tile beyond mapColumns or mapRows is
        // drawn.
        if (lastColumn >= visibleLastColumn) {
            lastColumn = visibleLastColumn;
        }
        int lastRow = mapRows - 1;
        int visibleLastRow = tileRows + firstRow - 1;
        if (lastRow >= visibleLastRow) {
            lastRow = visibleLastRow;
        }
        int offsetX = scrollX % 48;
        int offsetY = scrollY % 48;
        for (int row = firstRow; row <= lastRow; row++) {
            int y = (row - firstRow) * 48 - offsetY;
            for (int column = firstColumn; column <= lastColumn; column++) {
                // All backgrounds are drawn before any foreground, so a tile's foreground is never
                // covered by a neighbouring tile's background.
                drawTileBackground(g, column, row, (column - firstColumn) * 48 - offsetX, y);
            }
        }
        g.setClip(0, 0, clipWidth, clipHeight);
        int shiftX = scrollX % 48;
        int shiftY = scrollY % 48;
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                drawTileForeground(g, column, row, (column - firstColumn) * 48 - shiftX, (row - firstRow) * 48 - shiftY);
            }
        }
        g.setClip(0, 0, clipWidth, clipHeight);
        // Records which tile is in the top-left corner of the drawn buffer.
        drawnColumn = firstColumn;
        drawnRow = firstRow;
        overlayDirty = false;
    }

    static int getMapCount() {
        return computeMapCount();
    }

    private static final boolean hasOverlapAfter(int index) {
        // Only later slots are checked, so each pair is tested once when scanning all indices.
        for (int other = index + 1; other < 33; other++) {
            if (overlaps(index, other)) {
                return true;
            }
        }
        return false;
    }

    static boolean isExtraEnabled() {
        return false;
    }

    private static boolean isSpriteActive(int index) {
        return spriteSlots[index] != null && isFlagSet(packKey(7, index, 0));
    }

    private static final SpriteSlot findModelByKey(int key) {
        SpriteSlot slot;
        for (int i = 0; i < 33; i++) {
            slot = screens[i];
            if (slot != null && slot.getSpec() != null && slot.getSpec().getId() == key && slot.isActive(true)) {
                return slot;
            }
        }
        slot = null;
        return slot;
    }

    // Direction flags towards the touch point: 8 left, 2 right, 1 up, 4 down.
    static final int getScrollFlags() {
        int flags = 0;
        if (isTouching()) {
            int heroX = hero.screenX;
            int heroY = hero.screenY;
            int deltaX = touchX - heroX;
            int deltaY = touchY - heroY;
            // Comparing against the doubled other axis yields diagonals. Delta (10, 6) sets both
            // axes because 20 > 6 and 12 > 10. Delta (10, 4) sets only the horizontal flag because
            // 8 is not greater than 10.
            if (absValue(deltaX) << 1 > absValue(deltaY)) {
                if (touchX < heroX) {
                    flags |= 8;
                } else {
                    flags |= 2;
                }
            }
            if (absValue(deltaY) << 1 > absValue(deltaX)) {
                if (touchY < heroY) {
                    flags |= 1;
                } else {
                    flags |= 4;
                }
            }
        }
        return flags;
    }

    private static final boolean canPlayOnChannel(int channel) {
        return slotEnabled[channel] && maxLevels[channel] != 0;
    }

    static final void pickStageTrack() {
        // Stage tracks cycle through 6 to 9.
        stageTrack = primaryIndex % 4 + 6;
    }

    private static final boolean hasModelData(int index) {
        return modelData[index] != null;
    }

    static final void playTitleMusic() {
        if (activeTrack != 0) {
            stopMusic(0);
        }
        startMusic(0, 100, 1000);
        activeTrack = 0;
    }

    private static boolean isInList(int value) {
        if (listedIds != null) {
            for (int i = listedIds.length - 1; i >= 0; i--) {
                if (listedIds[i] == value) {
                    return true;
                }
            }
        }
        return false;
    }

    static final void playStageMusic() {
        startMusic(stageTrack, 100, 1000);
    }

    private static boolean isReady(int index) {
        return hasModelData(index) && (isFlagSet(packKey(6, index, 0)) || isInList(index));
    }

    private static int readSpriteFlags(int index) {
        byte[] data = modelBytes[index];
        // Bytes 3 and 4 form a big-endian 16-bit value.
        int high = (data[3] & 0xff) << 8;
        return data[4] & 0xff | high;
    }

    static final void fadeOutMusic() {
        stopMusic(1000);
    }

    private static int readSpriteOffset(int index) {
        return modelData[index][currentFrame(index) * 4 + 8];
    }

    static final char readChar(byte[] ab, int i) {
        // The char cast drops the sign extension of the high byte. The bytes 0x12 and 0x34 give
        // 0x1234.
        return (char) ((ab[i] << 8) | (ab[i + 1] & 255));
    }

    static final int valueAtSum(int first, int second) {
        return tableValue(first + second);
    }

    static final int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    static final int weightedLerp(int from, int fromWeight, int to, int toWeight) {
        // The weight is the share of toWeight scaled to 256. Weights 1 and 3 give 192. The two
        // weights must not sum to 0.
        return lerp(from, to, (toWeight << 8) / (fromWeight + toWeight));
    }

    private static final int neighborBits(int x, int y, int arg, boolean flagA, boolean flagB) {
        int mask = 0;
        // Bit 1 is up, 2 right, 4 down and 8 left, the same bits getScrollFlags uses.
        if (matchesKey(x, y - 1, arg, flagA, flagB)) {
            mask |= 1;
        }
        if (matchesKey(x + 1, y, arg, flagA, flagB)) {
            mask |= 2;
        }
        if (matchesKey(x - 1, y, arg, flagA, flagB)) {
            mask |= 8;
        }
        if (matchesKey(x, y + 1, arg, flagA, flagB)) {
            mask |= 4;
        }
        return mask;
    }

    private static final int findTileIndex(int first, int last, boolean post) {
        int tileIdx = regionOrder[first];
        int tile_data = regionBounds[tileIdx];
        // regionBounds packs the region's first column, first row, last column and last row into
        // one byte each. The end is inclusive: columns 2 to 4 span x 96 to 240.
        int c0 = (~0xffffff & tile_data) >> 24;
        int c1 = (0xff0000 & tile_data) >> 16;
        int c2 = (0xff00 & tile_data) >> 8;
        int c3 = tile_data & 0xff;
        int x0 = c0 * 48;
        int y0 = c1 * 48;
        int x1 = c2 * 48 + 48;
        int y1 = c3 * 48 + 48;
        // When post is false, the index of the first later region that overlaps this one on the
        // focus side is returned, and nothing is drawn.
        if (!post) {
            boolean left_ok = x0 < focusX;
            boolean right_ok = x1 > focusX;
            boolean top_ok = y0 < focusY;
            boolean bottom_ok = y1 > focusY;

            // a later region overlapping this one on the focus side is returned instead
            for (int idx = first + 1; idx < last; idx++) {
                int other = regionOrder[idx];
                int other_data = regionBounds[other];
                int o0 = (~0xffffff & other_data) >> 24;
                int o1 = (0xff0000 & other_data) >> 16;
                int o2 = (0xff00 & other_data) >> 8;
                int o3 = other_data & 0xff;
                if ((left_ok && top_ok && o0 <= c2 && o1 <= c3) ||
                     (right_ok && top_ok && o2 >= c0 && o1 <= c3) ||
                     (left_ok && bottom_ok && o0 <= c2 && o3 >= c1) ||
                     (right_ok && bottom_ok && o2 >= c0 && o3 >= c1)) {
                    return idx;
                }
            }
        }

        if ((regionFlags[tileIdx] & 0x80) != 0) {
            byte var_id = tileType(c0, c1);
            int tile_idx_2 = tileVariant(c0, c1);
            int range_low3 = themeOf(var_id);
            int value_a = tintRed[range_low3];
            int value_b = tintGreen[range_low3];
            int value_c = tintBlue[range_low3];
            int param = 1024;

            // The loop does not stop at a match, so the last matching override sets the colours
            // and the weight.
            for (int idx = 0; idx < overrideCount; idx++) {
                int tx = (overrideCells[idx] & 0xffff) >> 8;
                int ty = overrideCells[idx] & 0xff;
                if (tx == c1 && ty == c0) {
                    int operation = (overrideModes[idx] & 0xff) >> 4;
                    param = overrideWeights[idx];
                    if (operation <= 15) {
                        int range = overrideModes[idx] & 0xf;
                        value_a = shadeRed[range];
                        value_c = shadeBlue[range];
                        // Operations 9 to 15 blend towards the region's own theme instead of the
                        // override's range.
                        if (operation > 8) {
                            operation -= 8;
                            if (operation < 4) {
                                value_b = lerp(shadeGreen[range_low3], value_b, operation << 6);
                                value_a = shadeRed[range_low3];
                                value_c = shadeBlue[range_low3];
                            } else {
                                // Weights step by 64: operation 4 gives 0 and operation 7 gives
                                // 192.
                                int weight = operation - 4 << 6;
                                value_a = lerp(shadeRed[range_low3], tintRed[range_low3], weight);
                                value_c = lerp(shadeBlue[range_low3], tintBlue[range_low3], weight);
                            }
                        } else if (operation < 4) {
                            value_b = lerp(shadeGreen[range], value_b, operation << 6);
                        } else {
                            int weight = operation - 4 << 6;
                            value_a = lerp(value_a, shadeRed[range_low3], weight);
                            value_c = lerp(value_c, shadeBlue[range_low3], weight);
                        }
                    }
                }
            }

            drawShadedRegion(x0, y0, x1, y1, tile_idx_2, range_low3, c0, c1, c2, c3, value_a, value_b, value_c, regionLevels[tileIdx], param);
        } else {
            drawPlainRegion(x0, y0, tileText(c0, c1), c0, c1, c2, c3);
        }

        // -1 means the region was drawn and no overlapping region needs handling first.
        return -1;
    }

    private static final int drawObjectSegment(int index, Surface graphics, Object obj, int offset, int length, int pos_x, int pos_y, int anchor) {
        // An empty segment returns before the colour and font are changed.
        if (length == 0) {
            return 0;
        }

        // fontInfo bytes 2 to 4 hold the RGB colour, byte 5 the extra spacing between characters,
        // and byte 6 the baseline offset.
        byte[] info = fontInfo[index];
        setColor(graphics, (info[2] & 0xff) << 16 | (info[3] & 0xff) << 8 | info[4] & 0xff);
        Font font = fonts[index];
        graphics.setFont(font);
        // vertically centred text is drawn top-anchored half a line higher
        if ((anchor & 2) != 0) {
            pos_y -= fontHeight(index) / 2;
            anchor = anchor ^ 2 | 0x10;
        }

        int baseline = pos_y + info[6];
        boolean is_string = obj instanceof String;
        byte space_width = info[5];
        // With extra spacing, characters are placed one by one. The returned width drops the
        // trailing gap: two 5-pixel characters with spacing 1 measure 11.
        if (space_width != 0) {
            int total_width = pos_x;
            while (length > 0) {
                char ch = is_string ? ((String) obj).charAt(offset) :
                        ((char[]) obj)[offset];
                graphics.drawChar(ch, total_width, baseline, anchor);
                total_width = font.charWidth(ch) + space_width + total_width;
                length--;
                offset++;
            }

            return total_width - pos_x - space_width;
        } else if (is_string) {
            String string_obj = (String) obj;
            graphics.drawSubstring(string_obj, offset, length, pos_x, baseline, anchor);
            return font.substringWidth(string_obj, offset, length);
        } else {
            char[] chars_obj = (char[]) obj;
            graphics.drawChars(chars_obj, offset, length, pos_x, baseline, anchor);
            return font.charsWidth(chars_obj, offset, length);
        }
    }
}
