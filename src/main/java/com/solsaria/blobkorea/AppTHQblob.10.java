package com.solsaria.blobkorea;

import platform.core.app.BaseApplet;
import platform.core.gfx.Surface;
import platform.core.rms.RecordStore;
import java.io.DataInputStream;

public class AppTHQblob extends BaseApplet implements Runnable {
    static int activeCount;
    static int[] valueTable;
    static short[][] shortTables;
    static short[] shortRow;
    static int phaseTimer;
    static int menuValue;
    static int pauseValue;
    static int hudTop;
    static int hudHeight;
    static int optionValue;
    static int auxValue;
    static int accumulator;
    static int adjustValue;
    static int viewX;
    static int viewY;
    static int viewWidth;
    static int viewHeight;
    static int updateCount;
    static int iconSize;
    static int offsetX;
    static int offsetY;
    static int offsetZ;
    static Entity targetEntity;
    static int focusX;
    static int focusY;
    static boolean optionFlag;
    static String statusText;
    protected static Renderer renderer;
    static byte[] cellTypes;
    static int selectedCell;
    static int selectionId;
    static int hintTime;
    static String hintText;
    static int[] markerColors;
    static byte[] markerX;
    static byte[] markerY;
    static boolean[] markerLocked;
    static byte[] markerKeys;
    static int markerCount;
    static int highlightMarker;
    static byte[] goalX;
    static byte[] goalY;
    static byte[][] byteTables;
    static byte[] tempBytes;
    static byte[] cellTargets;
    static boolean[] primaryFlags;
    static boolean[] secondaryFlags;
    static volatile int activeTab;
    static volatile int activeSubTab;
    static int menuCursor;
    static int menuOffset;
    static int menuSize;
    static byte[] menuBytes;
    static int[] menuValues;
    static int altMode;
    static byte[] levelBytes;
    static boolean levelLoaded;
    static int levelIndex;
    static int levelCount;
    static int[] levelScores;
    static int stageIndex;
    static byte[] stageBytes;
    static int stageCount;
    static int[] stageStartTimes;
    static byte[] cellGrid;
    static int gridWidth;
    static int gridHeight;
    static boolean[] buffActive;
    static byte[] buffTypes;
    static byte[] buffTimers;
    static int[] buffValues;
    static byte[][] buffSlots;
    static int itemShownAt;
    static Player player;
    static int elapsedSteps;
    static int gameMode;
    static AppTHQblob instance;
    static int extraStep;
    static boolean extraMode;
    static boolean loadingDone;
    static int waveIndex;
    static Clock clock;
    static int scrollX;
    static int scrollY;
    static int firstRow;
    static int lastRow;
    static int firstCol;
    static int lastCol;
    static long scrollAccumulator;
    static short[] effectIds;
    static byte[] effectStates;
    static int[] effectScales;
    static byte[] scratchBuffer;
    // bitmap font state fields
    private static short[][][] fontGlyphs;
    private static byte[][][] shadowGlyphs;
    private static byte[][][] charTables;
    private static int clipStackSize;
    private static boolean tilesReady;
    static int bufferTime;
    private static int lastFrameTime;
    private static boolean frameRequested;
    private static boolean repaintPending;
    private static boolean repaintActive;
    private static boolean frameDone;
    private static boolean keyHeldA;
    private static boolean keyHeldB;
    private static boolean overlayHidden;
    protected static Surface graphics;
    private static int entityCount;
    private static byte[] shadowMap;
    protected static int screenWidth;
    protected static int screenHeight;
    static int originX;
    static int originY;
    static String message;
    static DataInputStream dataStream;
    static int loadProgress;
    public static final Object lock = new Object();
    // saved translate/clip states, six ints per entry
    private static int[] clipStack = new int[72];
    protected static final SoundSpec[] soundSpecs = new SoundSpec[33];
    protected static final SpriteSlot[] spriteSlots = new SpriteSlot[33];
    private static int cacheSize = 0;
    static int[] intTable;
    protected static final byte[] recordBuffer;
    private static byte[][] fontInfo;
    static volatile int appState;
    private static int currentState;
    static final int[] baseColors;
    static final int[] palette;
    static final int[] pulseColors;
    static final int[] shadeColors;
    static int tick;
    static int effectCount;

    /**
     * Returns the buff slot byte for the given frame, activating the buff first when its
     * requirements are met; -1 when it is still locked.
     */
    static final int lookupCellByte(int x, int y, int frame, int index) {
        byte result;
        if (buffActive[index]) {
            result = buffSlots[index][getRow(frame)];
        } else if (gameMode == buffTypes[index] && elapsedSteps >= buffTimers[index] - 1) {
            if (extraMode) {
                openDialog(false, 163, false);
                applyCellKind(22);
                applyCellKind(26);
            }
            // The flag is set before the points are added, so every later call takes the first
            // branch and the buff's points are awarded only once.
            buffActive[index] = true;
            addPoints(buffValues[index], false);
            setStatusText(describeItem(index), 2);
            result = buffSlots[index][getRow(frame)];
        } else {
            setStatusText(describeSlot(index), 1);
            result = -1;
        }
        return result;
    }

    /**
     * Returns the first diagonal neighbour (1..4) that does not match the given kind, or 0.
     */
    private static final int findDirection(int x, int y, int kind, boolean keepHighBit) {
        // The order of the checks sets priority: upper-left (1), upper-right (2), lower-right (3),
        // lower-left (4). The first mismatching corner wins.
        return !matchesKey(x - 1, y - 1, kind, false, keepHighBit) ? 1
                : !matchesKey(x + 1, y - 1, kind, false, keepHighBit) ? 2
                : !matchesKey(x + 1, y + 1, kind, false, keepHighBit) ? 3
                : !matchesKey(x - 1, y + 1, kind, false, keepHighBit) ? 4 : 0;
    }

    /**
     * Renders text glyph by glyph with the given bitmap font.
     * Underscores are skipped; a glyph frame of -2 draws a red box.
     *
     * @return total pixel width of rendered text
     */
    private static final int drawText(int fontIndex, Surface g, Object text, int start, int length, int x, int y, int anchor) {
        int width;
        if (length == 0) {
            width = 0;
        } else {
            byte[] glyph = fontInfo[fontIndex];
            int top = y + glyph[3];
            int spriteId = fontSpriteId(glyph);
            int height = fontHeight(fontIndex);
            byte shadowOffset = glyph[6];

            // horizontal anchoring
            if ((anchor & 8) > 0) {
                x -= measureText(fontIndex, text, start, length);
            } else if ((anchor & 1) > 0) {
                x -= measureText(fontIndex, text, start, length) >> 1;
            }

            // vertical anchoring
            if ((anchor & 0x20) > 0) {
                top -= height;
            } else if ((anchor & 2) > 0) {
                top -= height >> 1;
            } else if ((anchor & 0x40) > 0) {
                top -= height - glyph[4];
            }

            byte bank = glyph[13];
            boolean proportional = glyph[12] != 0;
            short[][] atlas = fontGlyphs[bank];
            byte[][] charTable = charTables[fontIndex];
            byte[][] shadowTable = shadowGlyphs[bank];
            boolean hasShadow = glyph[9] != 0;
            int shadowId;
            if (hasShadow) {
                shadowId = shadowSpriteId(glyph);
                spriteWidth(shadowId);
            } else {
                shadowId = 0;
            }
            int charWidth = spriteWidth(spriteId);

            boolean isString = text instanceof String;
            String str;
            char[] chars;
            if (isString) {
                str = (String) text;
                chars = null;
            } else {
                str = null;
                chars = (char[]) text;
            }

            int end = length + start;
            int curX = x;
            for (; start < end; start++) {
                char c;
                if (isString) {
                    c = str.charAt(start);
                } else {
                    c = chars[start];
                }
                // An underscore draws nothing and does not advance the pen.
                if (c != '_') {
                    int adv = charAdvance(glyph, charTable, c, proportional, charWidth);
                    int frame = glyphFrame(atlas, c);
                    switch (frame) {
                        case -2:
                            applyColor(g, 16711680);
                            fillRect(g, curX, top, spriteWidth(spriteId), height);
                            break;
                        case -1:
                            break;
                        default:
                            drawSpriteFrame(g, spriteId, curX, top, frame);
                            // shadow pass
                            if (hasShadow) {
                                int shadowIdx = shadowFrame(shadowTable, c);
                                if (shadowIdx != -1) {
                                    drawSpriteFrame(g, shadowId, curX, top + shadowOffset, shadowIdx);
                                }
                            }
                            break;
                    }

                    // advance character position
                    curX += adv;
                    // Spacing is added after every glyph except the last, unless the last glyph
                    // has frame -1.
                    if (start != end - 1 || frame == -1) {
                        curX += charSpacing(glyph, atlas, c, charWidth);
                    }
                }
            }
            // The width is measured from the x value after anchoring, so it does not depend on the
            // anchor.
            width = curX - x;
        }
        return width;
    }

    /**
     * Measures text height for the given number of lines.
     */
    private static final int textHeight(int fontIndex, Object text, int start, int lines) {
        byte[] glyph = fontInfo[fontIndex];
        int height;
        if (lines == 0) {
            height = 0;
        } else {
            // glyph[6] is the line step here and the shadow offset in drawText. Example:
            // glyph[6]=10, glyph[5]=12 and 3 lines give 10*2+12 = 32.
            height = glyph[6] * (lines - 1) + glyph[5];
        }
        return height;
    }

    static final int highWord(long value) {
        // Returns bits 16..31; 0x12345678 gives 0x1234.
        return (int) (value >> 16) & 0xffff;
    }

    /**
     * Eases towards span over two seconds after the current stage started, plus base.
     */
    private static final int stageProgress(long span, int base) {
        // The first second after the stage starts gives a negative elapsed value, so the result is
        // below base. From then on it climbs toward span, and from three seconds on it is exactly
        // span+base. Example: span 300, 2000 ms in gives elapsed 1000 and eased 150.
        int elapsed = getTime() - stageStartTimes[stageIndex] - 1000;
        int eased = fixedRound((int) (elapsed * span / 2000L), 0);
        return (elapsed > 2000 ? (int) span : eased) + base;
    }

    /**
     * Reads a big-endian int.
     */
    static final int readInt(byte[] data, int offset) {
        // Only the first byte keeps its sign; the others are masked because Java sign-extends
        // bytes. Bytes 01 02 03 04 give 0x01020304. The offset needs four bytes available.
        return data[offset] << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
    }

    static final void toggleScratchBuffer() {
        if (scratchBuffer == null) {
            scratchBuffer = new byte[2048];
        } else {
            scratchBuffer = null;
        }
        bufferTime = getTime();
        markDirty(true);
    }

    public static final void playEffect(int id) {
        setMode(id, 1);
    }

    /**
     * Writes a byte into the cell grid at (x, y).
     */
    static final void setCellByte(int x, int y, byte value) {
        // The grid is row-major, so x must be below gridWidth or the write lands in the next row.
        // For gridWidth 20, (3, 2) writes index 43.
        cellGrid[gridWidth * y + x] = value;
    }

    /**
     * Draws a filled shape made of three triangles placed at polar offsets around (x, y).
     */
    static final void drawHexagon(int x, int y, int angle, int radius, int color) {
        Surface g = graphics;
        g.setColor(color);

        // Every vertex is an offset from (x, y) at an angle relative to the given one. The later
        // triangles use half the radius for the two inner points.
        drawTriangle(g,
                x + polarX(angle, radius), polarY(angle, radius) + y,
                polarX(angle - 138, radius) + x, polarY(angle - 138, radius) + y,
                polarX(angle + 138, radius) + x, polarY(angle + 138, radius) + y);

        int ulX = polarX(angle - 128, radius >> 1);
        int ulY = polarY(angle - 128, radius >> 1);
        int urX = polarX(angle + 128, radius >> 1);
        int urY = polarY(angle + 128, radius >> 1);
        int rightX = polarX(angle + 210, radius);
        int rightY = polarY(angle + 210, radius);
        int leftX = polarX(angle - 210, radius);
        int leftY = polarY(angle - 210, radius);

        drawTriangle(g, x + ulX, y + ulY, urX + x, urY + y, x + rightX, y + rightY);
        drawTriangle(g, x + ulX, y + ulY, x + rightX, y + rightY, x + leftX, y + leftY);
    }

    /**
     * Saves the current translate/clip state, then translates to (x, y) and clips to width x height.
     */
    private static final void pushClip(int x, int y, int width, int height, int dx, int dy) {
        // Each push stores six ints in the order x, y, dx, dy, width, height, so the 72-int stack
        // holds at most 12 nested states; whatever restores them must read them back in reverse.
        clipStack[clipStackSize++] = x;
        clipStack[clipStackSize++] = y;
        clipStack[clipStackSize++] = dx;
        clipStack[clipStackSize++] = dy;
        clipStack[clipStackSize++] = width;
        // screenWidth and screenHeight are overwritten with the clip size, so code drawn after the
        // push sees the clipped area as the screen.
        screenWidth = width;
        clipStack[clipStackSize++] = height;
        screenHeight = height;
        graphics.translate(x, y);
        setClip(graphics, 0, 0, width, height);
        originX += dx;
        originY += dy;
        moveOrigin(-x, -y);
    }

    /**
     * Draws the IN/OUT transition progress animation.
     */
    static final void drawProgress(int v0, boolean incoming) {
        // v0 runs from 0 to 500. The blend weight falls from 256 to 0 and the square shrinks from
        // iconSize to 0; with iconSize 20 and v0 250 the size is 10.
        graphics.setColor(blendColor(10351358, 16777215, 256 - v0 * 256 / 500));
        int size = iconSize - iconSize * v0 / 500;
        // Incoming squares move right from barCenter+barGap; outgoing ones move left from
        // barCenter.
        if (incoming) {
            // Icons smaller than 8 px are filled 2 px smaller instead of drawn with drawSolidRect.
            if (iconSize >= 8) {
                drawSolidRect(graphics, TimingConstants.barCenter + TimingConstants.barGap + TimingConstants.barCenter * v0 / 500 - 1, (screenHeight >> 1) - (size >> 1), size, size);
            } else {
                size -= 2;
                fillRect(graphics, TimingConstants.barCenter + TimingConstants.barGap + TimingConstants.barCenter * v0 / 500 - 1, (screenHeight >> 1) - (size >> 1), size, size);
            }
        } else {
            if (iconSize >= 8) {
                drawSolidRect(graphics, TimingConstants.barCenter - TimingConstants.barCenter * v0 / 500 - size + 1, (screenHeight >> 1) - (size >> 1), size, size);
            } else {
                size -= 2;
                fillRect(graphics, TimingConstants.barCenter - TimingConstants.barCenter * v0 / 500 - size + 1, (screenHeight >> 1) - (size >> 1), size, size);
            }
        }
    }

    /**
     * Runs one frame of the current game state when a frame is due.
     */
    static final void runCurrentState(Surface g) {
        // The dirty mark and lastFrameTime are updated on every call, even when no frame is due.
        markDirty(true);
        lastFrameTime = getTime();
        if (isFrameDue()) {
            frameRequested = false;
            // A repaint requested while this frame runs lands in repaintPending again and is
            // handled next frame, because the pending flag is copied before it is cleared.
            repaintActive = repaintPending;
            repaintPending = false;
            instance.drawScene(g);
            // States outside 1..60 still draw the scene and finish the frame; they just run no
            // phase.
            switch (currentState) {
                case 1: instance.runPhase1(); break;
                case 2: instance.runPhase2(); break;
                case 3: instance.runPhase3(); break;
                case 4: instance.runPhase4(); break;
                case 5: instance.runPhase5(); break;
                case 6: instance.runPhase6(); break;
                case 7: instance.runPhase7(); break;
                case 8: instance.runPhase8(); break;
                case 9: instance.runPhase9(); break;
                case 10: instance.runPhase10(); break;
                case 11: instance.runPhase11(); break;
                case 12: instance.runPhase12(); break;
                case 13: instance.runPhase13(); break;
                case 14: instance.runPhase14(); break;
                case 15: instance.runPhase15(); break;
                case 16: instance.runPhase16(); break;
                case 17: instance.runPhase17(); break;
                case 18: instance.runPhase18(); break;
                case 19: instance.runPhase19(); break;
                case 20: instance.runPhase20(); break;
                case 21: instance.runPhase21(); break;
                case 22: instance.runPhase22(); break;
                case 23: instance.runPhase23(); break;
                case 24: instance.runPhase24(); break;
                case 25: instance.runPhase25(); break;
                case 26: instance.runPhase26(); break;
                case 27: instance.runPhase27(); break;
                case 28: instance.runPhase28(); break;
                case 29: instance.runPhase29(); break;
                case 30: instance.runPhase30(); break;
                case 31: instance.runPhase31(); break;
                case 32: instance.runPhase32(); break;
                case 33: instance.runPhase33(); break;
                case 34: instance.runPhase34(); break;
                case 35: instance.runPhase35(); break;
                case 36: instance.runPhase36(); break;
                case 37: instance.runPhase37(); break;
                case 38: instance.runPhase38(); break;
                case 39: instance.runPhase39(); break;
                case 40: instance.runPhase40(); break;
                case 41: instance.runPhase41(); break;
                case 42: instance.runPhase42(); break;
                case 43: instance.runPhase43(); break;
                case 44: instance.runPhase44(); break;
                case 45: instance.runPhase45(); break;
                case 46: instance.runPhase46(); break;
                case 47: instance.runPhase47(); break;
                case 48: instance.runPhase48(); break;
                case 49: instance.runPhase49(); break;
                case 50: instance.runPhase50(); break;
                case 51: instance.runPhase51(); break;
                case 52: instance.runPhase52(); break;
                case 53: instance.runPhase53(); break;
                case 54: instance.runPhase54(); break;
                case 55: instance.runPhase55(); break;
                case 56: instance.runPhase56(); break;
                case 57: instance.runPhase57(); break;
                case 58: instance.runPhase58(); break;
                case 59: instance.runPhase59(); break;
                case 60: instance.runPhase60(); break;
                default: break;
            }
            instance.finishFrame();
            repaintActive = false;
            frameDone = true;
        }
    }

    static final void paintFrame(Surface g, int x, int y) {
        // The whole paint runs under lock. Each step draws over the previous one, so the cursor
        // ends up on top.
        synchronized (lock) {
            instance.paintBackground(g, x, y);
            if (isOverlayEnabled() && !overlayHidden) {
                drawOverlay(g);
            }
            drawForeground(g, x, y);
            drawHud(g, x, y);
            drawCursor(g);
        }
    }

    static final void spawnBursts(Surface g, int x, int y, int depth) {
        for (int i = 0; i < 4; i++) {
            // The seed depends only on i and y, so the same y repeats the same bursts. At y = 0
            // all four seeds are 9999. palette needs at least four entries.
            seedRandom((i * y + 1) * 9999);
            Player.spawnParticles(-1, x, y, depth, palette[i], 5, 24, 96, false);
        }
    }

    static final void clipRect(Surface g, int x, int y, int width, int height) {
        g.clipRect(x, y, width, height);
    }

    static final void fillTriangle(Surface g, int x1, int y1, int x2, int y2, int x3, int y3) {
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    /**
     * Loads the named record from its store, falling back to defaults when missing or unreadable.
     */
    static final void loadRecord(String name) {
        String storeName = "blob" + name;
        try {
            // A missing store, an empty store or any exception all end in defaults. An exception
            // thrown by loadData also falls through to loadDefaults. Only record 1 is read, into
            // the shared recordBuffer.
            RecordStore store = RecordStore.open(storeName, false);
            if (store == null) {
                instance.loadDefaults(name);
            } else if (store.getNumRecords() == 0) {
                instance.loadDefaults(name);
            } else {
                store.getRecord(1, recordBuffer, 0);
                instance.loadData(name, recordBuffer, 0);
                store.close();
            }
        } catch (Exception e) {
            instance.loadDefaults(name);
        }
    }

    // ========================= Level/state management =========================

    static final void initOnce(boolean skipIfPaused) {
        // With either key held, the call returns before appState changes, so a later call can
        // still start the game.
        if (skipIfPaused) {
            if (keyHeldB) return;
            if (keyHeldA) return;
        }
        if (appState != 1) return;
        // appState moves to 2 before the setup steps, so setup runs only once, on the first call
        // made while appState is 1.
        appState = 2;
        clearBits();
        clearUsed();
        resetPhase();
        clearTimers();
        markDirty(true);
        pauseTimer();
        instance.initAudio();
        instance.startGame();
        renderer.restart();
    }

    static final void resetScene(boolean playSoundPref, boolean forceSound) {
        renderHud();
        setStatusFlag(forceSound);
        invalidateRect(viewX, viewY, viewWidth, viewHeight);
        popState();
        if (getSelectedIndex() == 29) {
            drawPanel();
        } else {
            drawLabels(16777215, playSoundPref);
        }
    }

    /**
     * Tells whether the cell at (x, y) counts as the same kind of terrain.
     */
    private static final boolean matchesKey(int x, int y, int kind, boolean strict, boolean keepHighBit) {
        int flags = cellFlags(x, y);
        boolean matches;
        // A cell with no flags matches any kind.
        if (flags == 0) {
            matches = true;
        } else {
            if (!keepHighBit) {
                // Clearing bit 0x20 ignores it unless keepHighBit is set. Kind 3 against flags
                // 0x27 then becomes 7, which falls in the 1..9 group.
                flags &= 0xdf;
            }
            if (!strict && kind == flags) {
                matches = true;
            } else {
                // Kinds 1..9 match each other, 12 matches only 12, and 13 matches anything but 12.
                // Any other kind matches only an equal value, and only when strict is false.
                switch (kind) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        matches = flags >= 1 && flags <= 9;
                        break;
                    case 12:
                        matches = flags == 12;
                        break;
                    case 13:
                        matches = flags != 12;
                        break;
                    default:
                        matches = false;
                        break;
                }
            }
        }
        return matches;
    }

    static final boolean tryAddObject(Entity entity) {
        // Only when the count has hit 127 and the entity is not kind 14 is a purge tried first. If
        // the count stays at 127, nothing is added and false is returned.
        if (entityCount >= 127 && entity.kind != 14) {
            purgeEntities();
        }
        boolean added = false;
        if (entityCount < 127) {
            insertEntity(entity);
            ++entityCount;
            linkEntity(entity);
            added = true;
        }
        return added;
    }

    static final void drawSelector() {
        int x;
        int y;
        int ring;
        int phase;
        if (targetEntity == null) return;

        x = targetEntity.screenX;
        y = targetEntity.screenY;
        ring = 144;
        Surface g = AppTHQblob.graphics;

        drawCellMarker(x, y, false);
        if (Player.hasTarget()) {
            phase = tick % 16;
            // phase folds into 0..7..7..0, so the ring pulses between 144 and 102 (7*48>>3 = 42)
            // over 16 ticks.
            ring = 144 - ((phase > 7 ? 15 - phase : phase) * 48 >> 3);
        }
        // four corner pieces around the target
        drawSpriteFrame(g, 148, x - 2 + (ring >> 1) + 8, y, 0);
        drawSpriteFrame(g, 148, x - 2 - (ring >> 1) - 4, y, 2);
        drawSpriteFrame(g, 148, x, y - 2 - (ring >> 1) - 4, 1);
        drawSpriteFrame(g, 148, x, y - 2 + (ring >> 1) + 8, 3);
    }

    /**
     * Precomputes, per cell, the diagonal direction (high nibble) and neighbour value (low nibble).
     */
    static final void buildShadowMap() {
        int y;
        int x;
        if (shadowMap == null) {
            // The fixed 4900 bytes hold at most gridWidth*gridHeight cells, for example 70x70.
            shadowMap = new byte[4900];
        }

        for (y = 0; y < gridHeight; ++y) {
            for (x = 0; x < gridWidth; ++x) {
                int kind = cellFlags(x, y) & 0xdf;
                int value = findDirection(x, y, kind, false) << 4;
                value = cellNeighborSum(x, y, kind, false, false) + value;
                // The direction 0..4 goes in the high nibble. A neighbour sum above 15 would spill
                // into it.
                shadowMap[gridWidth * y + x] = (byte) value;
            }
        }
    }

    static final void updateScroll() {
        scrollAccumulator = scaleDown(blend(player.cameraTarget, scrollAccumulator), 2);
        scrollTo(blend(player.cameraOffset, scrollAccumulator), false);
        recomputeViewport();
    }

    static void resetScrollTime() {
        scrollAccumulator = 0L;
    }

    /**
     * Draws every visible entity except the player.
     */
    static final void updateObjects() {
        Entity current = getQueueHead();
        while (current != null) {
            // The next entity is read before draw, so draw may unlink the current one without
            // breaking the walk.
            Entity next = current.next();
            if (current.visible && current != player) {
                current.draw();
            }
            current = next;
        }
    }

    /**
     * Recomputes the scroll offset and the visible tile range around the focus point.
     */
    static final void recomputeViewport() {
        scrollX = focusX - (viewWidth >> 1);
        scrollY = focusY - (viewHeight >> 1);
        // Tiles are 48 px. Integer division truncates toward zero, so a scroll of -10 still gives
        // row 0. Example: focusX 500 and viewWidth 240 give scrollX 380 and firstCol 7.
        firstRow = scrollY / 48;
        lastRow = clampViewport(firstRow, scrollY, viewHeight);
        firstCol = scrollX / 48;
        lastCol = clampViewport(firstCol, scrollX, viewWidth);
        // The tile range is computed from the unrounded scroll values.
        scrollX = fixedRound(scrollX, 0);
        scrollY = fixedRound(scrollY, 0);
    }

    static final void drawMarkers() {
        if (extraMode && (extraStep < 6 || extraStep > 7) || !extraMode && (selectionId == -1 || cellTypes[selectedCell] != 3)) {
            for (int i = 0; i < markerCount; i++) {
                if (extraMode || !markerLocked[i] || isCellSelected(markerKeys[i])) {
                    drawMarkerAt(markerX[i], markerY[i], markerColors[i]);
                }
            }
        } else if (selectionId != -1 && cellTypes[selectedCell] == 3 || extraMode) {
            // The walk stops at the first non-portal entity, so only portals at the head of the
            // queue get markers.
            for (Entity entity = getQueueHead(); entity != null && entity.isPortal(); entity = entity.next()) {
                if (extraMode || entity.subtype == cellTargets[selectedCell] - 85) {
                    drawMarkerAt(entity.getGridX(), entity.getGridY(), 2302755);
                }
            }
            if (highlightMarker > -1) {
                drawMarkerAt(markerX[highlightMarker], markerY[highlightMarker], markerColors[highlightMarker]);
            }
        }

        if (gameMode == 8) {
            // At most 8 goals are drawn; a goalX of -1 ends the list early.
            for (int i = 0; i < 8 && goalX[i] != -1; i++) {
                drawMarkerAt(goalX[i], goalY[i], palette[0]);
            }
        }
    }

    /**
     * Allocates the 15 effect slots on first use and resets them.
     */
    static final void initEffects() {
        if (effectIds == null) {
            effectIds = new short[15];
            effectStates = new byte[15];
            effectScales = new int[15];
        }
        // resetEffects needs the arrays, so initEffects must run before it.
        resetEffects();
    }

    static final void resetEffects() {
        for (int i = 0; i < 15; i++) {
            effectIds[i] = 0;
            effectStates[i] = 0;
            effectScales[i] = 1024;
        }
        effectCount = 0;
    }

    static final void renderHud() {
        invalidateRect(viewX, viewY, viewWidth, viewHeight);
        renderWorld();
        popState();
        if (!loadingDone) {
            if (isPending()) {
                drawWrappedText(graphics, 0, hudTop + 48 + 0, TimingConstants.screenWidth, hudHeight, statusText, 0, 0, 17);
            }
            // Item slots stay up for 2500 clock units after itemShownAt; -1 means no item is
            // shown.
            if (itemShownAt != -1 && itemShownAt + 2500 > clock.now()) {
                drawItemSlots();
            }
        }
    }

    static final void renderWorld() {
        if (getSelectedIndex() == 10) return;

        flushModels();
        // Every path after this translate must reach the matching translate back at the end. Only
        // the early return above leaves the surface unmoved.
        graphics.translate(-scrollX, -scrollY);
        drawTiles();
        setLayerPass(true);
        updateObjects();
        if (player.active) {
            player.draw();
        }
        // One extra tile on each side of the visible range is collected.
        collectTilesInRect(firstCol - 1, firstRow - 1, lastCol + 1, lastRow + 1);
        setLayerPass(false);
        drawSelector();
        // floating hint text above the player
        if (hintText != null && hintTime + 1000 > getFrameCounter()) {
            int fx = player.screenX;
            int fy = player.screenY;
            renderString(0, hintText, fx, fy + 48, 3);
        }
        drawMarkers();
        graphics.translate(scrollX, scrollY);
    }

    static final void drawCornerA() {
        drawSpriteFrame(graphics, 155, screenWidth >> 1, screenHeight >> 1, 2);
    }

    static final void drawCornerB() {
        drawSpriteFrame(graphics, 155, screenWidth >> 1, screenHeight >> 1, 3);
    }

    static final void drawTabs() {
        // Tab t reads flag t*4, taken from primaryFlags when altMode is 1 and from secondaryFlags
        // otherwise. A clear flag passes 1.
        drawButton(1, 0, activeTab == 1, 100, 88, (altMode == 1 ? !primaryFlags[4] : !secondaryFlags[4]) ? 1 : 0, 0);
        drawButton(0, 0, activeTab == 0, 100, 88, (altMode == 1 ? !primaryFlags[0] : !secondaryFlags[0]) ? 1 : 0, 0);
        drawButton(2, 0, activeTab == 2, 100, 88, (altMode == 1 ? !primaryFlags[8] : !secondaryFlags[8]) ? 1 : 0, 0);
        drawButton(3, 0, activeTab == 3, 100, 88, (altMode == 1 ? !primaryFlags[12] : !secondaryFlags[12]) ? 1 : 0, 0);
    }

    static final boolean isSupported() {
        return true;
    }
}
