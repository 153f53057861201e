package com.solsaria.blobkorea;

import platform.ui.canvas.BaseApplet;
import platform.ui.graphics.Surface;

public class AppTHQblob extends BaseApplet implements Runnable {

    static int focusIndex;
    static boolean dataLoaded;
    static String currentText;
    static byte[][] dbKeys;
    static byte[][] tileData;
    static short[][] glyphAdvances;
    static int rowOffset;
    static int frameCounter;
    static int touchX;
    static int touchY;
    static int clockTicks;
    static int fadeLevel;
    static int alarmTick;
    static int scrollOffset;
    static int slotBaseY;
    static int cellSize;
    static int cellWidth;
    static int columnCount;
    static int colOffset;
    static int panelX;
    static int anchorX;
    static int anchorY;
    static int pageIndex;
    static int menuDepth;
    static int viewCenterX;
    static int viewCenterY;
    static String statusText;
    static boolean redrawNeeded;
    protected static ResourceLoader renderer;
    static byte[] cellKinds;
    static int cellCursor;
    static int cmdCount;
    static int cellEntryCount;
    static boolean hasLeftButton;
    static boolean hasRightButton;
    static int[] queuedIds;
    static byte[] queuedKinds;
    static byte[] levelData;
    static boolean[] queuedFlags;
    static byte[] queuedExtras;
    static int cellTotal;
    static int markedQueueIndex;
    static int[] cellTimes;
    static int[] cellArgs;
    static int[] cellLabels;
    static byte[] cellDelays;
    static byte[] cellCodes;
    static byte[] itemCosts;
    static byte[] itemLevels;
    static byte[][] cellSlots;
    static byte[] cellColumns;
    static byte[] cellRows;
    static byte[] cellLayers;
    static byte[] cellIndices;
    static byte[] cellStates;
    static boolean[] slotFlags;
    static volatile int activeTab;
    static volatile int activeSubTab;
    static int altMode;
    static int gridWidth;
    static int gridHeight;
    static byte[] buffCodes;
    static byte[] buffTypes;
    static byte[] buffTimers;
    static int[] buffValues;
    static byte[][] buffSlots;
    static BlobAgent player;
    static AppTHQblob instance;
    static int lastClockTick;
    static byte[][] entryData;
    static byte[] buffer;
    static String lastLabel;
    protected static Surface graphics;
    private static byte[] scratchBytes;
    protected static int screenWidth;
    protected static int screenHeight;
    static int cursorIndex;
    public static final Object lock = new Object();
    protected static final Object[] cache = new Object[33];
    protected static final int[] sinTable = new int[513];
    static int[] valueTable;
    static final String[] labelTexts;
    static int selectionMode;
    static final int[] glowColors;
    static final int[] stepOffsets;
    static final int[] sizeSteps;
    private static byte[] boardData;
    static StringBuffer textBuffer;
    static int animPhase;
    static final int tileSize;
    private static int dragStartX;
    private static int dragStartY;
    private static boolean dragActive;

    /**
     * Sets clip and color first so the full-screen fill uses them.
     */
    static final void refresh(int color) {
        applyClipAndFill(graphics, color);
        fillRect(graphics, 0, 0, screenWidth, screenHeight);
    }

    /**
     * Row-major board: x=3, y=2, gridWidth=10 writes index 23. Where an object sits on the cell,
     * the value goes instead into the link index of the last object in its chain. Negative link
     * indexes mean "follow to the next slot". x and y are not range-checked here.
     */
    static final void setCell(int x, int y, byte value) {
        MapObject obj = getObjectAt(x, y);
        if (obj == null) {
            boardData[gridWidth * y + x] = value;
        } else {
            byte ptr = obj.getLinkIndex();
            while (ptr < 0) {
                ptr = (obj = getSlot(ptr)).getLinkIndex();
            }
            obj.setLinkIndex(value);
        }
        updateCell(x, y);
    }

    static final void invalidateRect(int left, int top, int right, int bottom) {
        addTriangle(left, top, right, bottom, left, top);
    }

    /**
     * Clears a square of cells around (centerX, centerY) that match `from` (bit 0x20 ignored). The
     * loop scans a square of half-size 2*radius, but only cells with |dx| and |dy| below radius
     * and inside the grid change. For radius 2 that is the 3x3 block from -1 to 1. Each changed
     * cell gives +10 points when `from` is 10 and -10 otherwise.
     */
    static final void paintRing(int from, int to, int centerX, int centerY, int radius) {
        int r = radius << 1;
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                int x = centerX + dx;
                byte data;
                if ((int) ((data = getCellByte(x, centerY + dy)) & 0xdf) == from && centerY + dy >= 0 && centerY + dy < gridHeight && x >= 0 && x < gridWidth && dy > -radius && dy < radius && dx > -radius && dx < radius) {
                    // Keeps the cell's own 0x20 bit, so the new value is `to` with that bit as it
                    // was.
                    setCell(x, centerY + dy, (byte) (to | (data & 0x20)));
                    setCellByte(x, centerY + dy, (byte) 3);
                    addPoints(from == 10 ? 10 : -10, false);
                }
            }
        }
        noopFrame();
    }

    /**
     * Does nothing if either checked cell has any flag bit at 0x80 or above. Other ids than 95 and
     * 96 draw nothing.
     */
    static final void drawMarker(int x, int y, int id, int dx1, int dy1, int dx2, int dy2) {
        if ((getCellFlags(dx1, dy1) & 0xFFFFFF80) != 0 || (getCellFlags(dx2, dy2) & 0xFFFFFF80) != 0) {
            return;
        }
        x += 24;
        y += 24;
        switch (id) {
            case 95:
            case 96: {
                int scale = 1 * 1;
                int denom = 1;
                // Parallax: the layer shifts by its distance from the view center / 48. The second
                // layer uses twice that. A point 96 px right of center moves 2 px, then 4 px.
                int dx = scale * (x - viewCenterX) / denom;
                int dy = scale * (y - viewCenterY) / denom;
                drawSpriteFrame(graphics, 19, x + (dx / 48), y + (dy / 48), 0);
                byte value = getTileData(dx1, dy1);
                if (id == 95) {
                    // Id 95 always draws a frame in 1..4. Id 96 draws only while the counter is
                    // positive, as frame 5 - value. Both lower the counter on every fourth frame.
                    int frame = clamp(value + 1, 1, 4);
                    int scale2 = 2 * 1;
                    int denom2 = 1;
                    int dx2_ = scale2 * (x - viewCenterX) / denom2;
                    int dy2_ = scale2 * (y - viewCenterY) / denom2;
                    drawSpriteFrame(graphics, 19, x + (dx2_ / 48), y + (dy2_ / 48), frame);
                    if (value > 0 && (frameCounter & 0x3) == 0) {
                        setCellByte(dx1, dy1, (byte) (value - 1));
                    }
                } else if (value > 0) {
                    int scale2 = 2 * 1;
                    int denom2 = 1;
                    int dx2_ = scale2 * (x - viewCenterX) / denom2;
                    int dy2_ = scale2 * (y - viewCenterY) / denom2;
                    drawSpriteFrame(graphics, 19, x + (dx2_ / 48), y + (dy2_ / 48), 5 - value);
                    if ((frameCounter & 0x3) == 0) {
                        setCellByte(dx1, dy1, (byte) (value - 1));
                    }
                }
                break;
            }
        }
    }

    static final void drawEdges(int x1, int y1, int x2, int y2, int x3, int y3, int colorA, int colorB) {
        graphics.setColor(blendColor(colorA, colorB, 128));
        graphics.fillTriangle(x1, x2, y1, y2, x1, x3);
        graphics.fillTriangle(x1, x3, y1, y2, y1, y3);
    }

    // Fixed-point math with 1024 as one unit; draws sparks along the edge of a box face.
    static final void drawArcs(int fromX1, int fromY1, int fromX2, int fromY2, int toX1, int toY1, int toX2, int toY2, int progress, int glowColor) {
        Surface g = graphics;
        int length = absValue(toX1 - toX2);
        int l2 = absValue(toY1 - toY2);
        int segments = clamp((length < l2 ? l2 : length) / 48, 2, 0x10);
        int jitter = clamp(6, 1, 99);
        int dx = (fromX2 - fromX1) / (segments - 1);
        int dy = (fromY2 - fromY1) / (segments - 1);
        int dxm = (toX2 - toX1) / (segments - 1);
        int dym = (toY2 - toY1) / (segments - 1);
        int step = 0x200 / (5 - 1);
        int thickness = progress * 3;
        for (int i = 0; i < segments; i++) {
            int cx = toX1 + i * dxm;
            int cy = toY1 + i * dym;
            int nx = toFixed(dx * i + fromX1 - cx);
            int ny = toFixed(dy * i + fromY1 - cy);
            int n = sqrtFixed(mulFixed(nx, nx) + mulFixed(ny, ny));
            // A zero normal length is forced to 1 so divFixed never divides by zero when the two
            // edges touch.
            if (n == 0) {
                n = 1;
            }
            nx = divFixed(nx, n);
            ny = divFixed(ny, n);
            for (int j = 0; j < 5; j++) {
                int p = step * j;
                // A layer shows only once thickness (progress*3) passes its p and before its alpha
                // reaches 1024. So outer layers appear later as progress grows.
                int a = clamp((thickness - p) * 2 / 3, 0, 1024);
                if (thickness > p && a < 1024) {
                    int m = ((n << 1) * p) >> 10;
                    int mx = mulFixed(nx, m);
                    int my = mulFixed(ny, m);
                    int scale = p * p >> 9;
                    int ox = mx - mulFixed(mx, scale);
                    int oy = my - mulFixed(my, scale);
                    int bx = getHighBits(ox) + cx;
                    int by = getHighBits(oy) + cy;
                    g.setColor(blendColor(0xFFFFFF, glowColor, clamp(a >> 1, 32, 0xFF)));
                    // The seed depends only on i, j and glowColor. Spark positions are therefore
                    // the same every frame for the same box.
                    int d = (i * j + 1) * 99 + glowColor;
                    for (int k = 0; k < 3; k++) {
                        int angle = 0x1FF & hashInt(d);
                        int radius = hashInt(d + 1) % 48;
                        d++;
                        int rx = (polarX(angle, radius) * a >> 10) + (-(fromY2 - fromY1) * a >> 3 >> 10);
                        int ry = (polarY(angle, radius) * a >> 10) + ((fromX2 - fromX1) * a >> 3 >> 10);
                        int size = ((((p * 48 >> 10) + jitter) * (1024 - a)) >> 10) + 1;
                        drawDot(g, ((rx << 2) * p >> 10) + (rx >> 1) + bx - (size >> 1),
                                ((ry << 2) * p >> 10) + (ry >> 1) + by - (size >> 1), size, size);
                    }
                }
            }
        }
    }

    // Draws a box extruded toward the view center, with shaded side faces and edge sparks.
    static final void drawBoxFrame(int x1, int y1, int x2, int y2, int depth, int pattern, int p0, int p1, int p2, int p3, int border, int other, int fill, int flags, int alpha) {
        Surface g = graphics;
        int level = depth < 16 ? 1 : depth < 32 ? 2 : 3;
        int scale = level * 4;
        int denom = 0x30;
        int dx1 = scale * (x1 - viewCenterX) / denom;
        int dy1 = scale * (y1 - viewCenterY - 0x60) / denom;
        int dx2 = scale * (x2 - viewCenterX) / denom;
        int dy2 = scale * (y2 - viewCenterY - 0x60) / denom;
        int nx1 = x1 + dx1;
        int ny1 = y1 + dy1;
        int nx2 = x2 + dx2;
        int ny2 = y2 + dy2;
        // A side is visible when the projected face edge moves inward past the outer edge. Flags
        // bit 8 allows left, 2 right, 1 top and 4 bottom.
        boolean rightVisible = nx2 < x2;
        boolean leftVisible = x1 < nx1;
        boolean bottomVisible = ny2 < y2;
        boolean topVisible = y1 < ny1;
        boolean leftDrawn = false;
        boolean rightDrawn = false;
        boolean topDrawn = false;
        boolean bottomDrawn = false;
        int color = blendColor(other, 0, 92);
        if (leftVisible && (flags & 8) == 8) {
            drawEdges(x1, nx1, y1, ny1, y2, ny2, other, border);
            leftDrawn = true;
        }
        if (rightVisible && (flags & 2) == 2) {
            drawEdges(nx2, x2, ny1, y1, ny2, y2, blendColor(border, 0, 32), blendColor(other, 0, 32));
            rightDrawn = true;
        }
        if (topVisible && (flags & 1) == 1) {
            int topBorder = blendColor(border, 0, 64);
            drawTile(y1, ny1, x1, nx1, x2, nx2, blendColor(other, 0, 64), topBorder);
            topDrawn = true;
        }
        if (bottomVisible && (flags & 4) == 4) {
            drawTile(ny2, y2, nx1, x1, nx2, x2, blendColor(border, 0, 92), blendColor(other, 0, 92));
            bottomDrawn = true;
        }
        boolean leftOk = !isBlocked(depth, -1, p0, p1, p3, level);
        boolean rightOk = !isBlocked(depth, 1, p2, p1, p3, level);
        boolean topOk = !matchesTile(depth, -1, p1, p0, p2, level);
        boolean bottomOk = !matchesTile(depth, 1, p3, p0, p2, level);
        g.setColor(color);
        // A corner gap is filled only when exactly one of its two adjoining sides is visible. When
        // both are visible the side faces already meet.
        if (!(topVisible && leftVisible) && (leftVisible || topVisible) && leftOk && topOk) {
            fillRectCmd(g, nx1 - 1, ny1 - 1, x1, y1);
        }
        if (!(leftVisible && bottomVisible) && (bottomVisible || leftVisible) && leftOk && bottomOk) {
            fillRectCmd(g, nx1 - 1, ny2, x1, y2);
        }
        if (!(rightVisible && topVisible) && (topVisible || rightVisible) && rightOk && topOk) {
            fillRectCmd(g, nx2, ny1 - 1, x2, y1);
        }
        if (!(bottomVisible && rightVisible) && (rightVisible || bottomVisible) && rightOk && bottomOk) {
            fillRectCmd(g, nx2, ny2, x2, y2);
        }
        if (topVisible && rightOk && topOk) {
            fillRowRect(g, x1, y1, x2);
        }
        if (bottomVisible && rightOk && bottomOk) {
            fillRowRect(g, x1, y2, x2);
        }
        if (leftVisible && rightOk && topOk) {
            fillColumnRect(g, x1, y1, y2);
        }
        if (rightVisible && rightOk && bottomOk) {
            fillColumnRect(g, x2, y1, y2);
        }
        // Sparks are drawn only while alpha is below 1024, and only along sides actually drawn.
        // pattern must index glowColors.
        if (alpha < 1024) {
            if (leftDrawn) {
                drawArcs(nx1, ny1, nx1, ny2, x1, y1, x1, y2, alpha, glowColors[pattern]);
            }
            if (rightDrawn) {
                drawArcs(nx2, ny2, nx2, ny1, x2, y2, x2, y1, alpha, glowColors[pattern]);
            }
            if (topDrawn) {
                drawArcs(nx2, ny1, nx1, ny1, x2, y1, x1, y1, alpha, glowColors[pattern]);
            }
            if (bottomDrawn) {
                drawArcs(nx1, ny2, nx2, ny2, x1, y2, x2, y2, alpha, glowColors[pattern]);
            }
        }
        int width = nx2 - nx1;
        int height = ny2 - ny1;
        g.setColor(fill);
        fillRect(g, nx1, ny1, width, height);
        // Pattern 7 leaves the face plain. Otherwise 48-px tiles are centered: width 150 gives
        // (149)/48 = 3 columns starting 3 px in.
        if (pattern != 7) {
            int cols = (width - 1) / 48;
            int rows = (height - 1) / 48;
            int ox = ((width - (cols * 48)) >> 1) + nx1;
            int oy = ((height - (rows * 48)) >> 1) + ny1;
            for (int j = 0; j < rows; j++) {
                for (int i = 0; i < cols; i++) {
                    drawSpriteFrame(g, 124, ox + i * 48, oy + j * 48, pattern);
                }
            }
        }
        // A thin outline goes only on sides whose face is hidden.
        if (!leftVisible && leftOk) {
            drawFrame(g, nx1 - 1, ny2 - 1, nx1 - 1, ny1, 1, color);
        }
        if (!rightVisible && rightOk) {
            drawFrame(g, nx2, ny2 - 1, nx2, ny1, -1, color);
        }
        if (!bottomVisible && bottomOk) {
            drawFrame(g, nx1, ny2, nx2 - 1, ny2, -1, color);
        }
        if (!topVisible && topOk) {
            drawFrame(g, nx1, ny1 - 1, nx2 - 1, ny1 - 1, 1, color);
        }
    }

    static final void storeCell(int kind, int slot, int time, int arg, int label, int delay, int code, int cost, int spare, int level, byte[] data, int column, int row, int layer, int index, int state, int extra) {
        // slot is 1-based: slot 1 fills index 0 and passes 37 to findAndDrop.
        int idx = slot - 1;
        cellKinds[idx] = (byte) kind;
        cellTimes[idx] = time;
        cellArgs[idx] = arg;
        cellLabels[idx] = label;
        cellDelays[idx] = (byte) delay;
        cellCodes[idx] = (byte) code;
        itemCosts[idx] = (byte) cost;
        itemLevels[idx] = (byte) level;
        cellSlots[idx] = data;
        cellColumns[idx] = (byte) column;
        cellRows[idx] = (byte) row;
        cellLayers[idx] = (byte) layer;
        cellIndices[idx] = (byte) index;
        cellStates[idx] = (byte) state;
        findAndDrop(idx + 0x25);
        cellEntryCount++;
    }

    static final void drawRings(int left, int top, int width, int height, int count, int color, boolean fast) {
        if (count > 0) {
            // r runs from count down to 0 and cycles with animPhase. fast halves the period.
            // Example: count 3, animPhase>>2 = 5 gives 5 % 4 = 1, so r = 2 and rings 2 and 1 are
            // drawn.
            int r = count - (animPhase >> (fast ? 1 : 2)) % (count + 1);
            Surface g = graphics;
            g.setColor(color);
            while (r > 0) {
                int minX = left - tileSize * (r + 1);
                int minY = top - tileSize * (r + 1);
                int maxX = width + (tileSize << 1) * (r + 1);
                int maxY = height + (tileSize << 1) * (r + 1);
                drawQuad(g, minX, minY, maxX, maxY);
                // The second rectangle is one pixel larger on every side, giving a 2-px ring.
                drawQuad(g, minX - 1, minY - 1, maxX + 2, maxY + 2);
                --r;
            }
        }
    }

    static final void setSlotData(int index, int code, int type, int timer, int value, int spare, byte[] slots) {
        buffCodes[index] = (byte) code;
        buffTypes[index] = (byte) type;
        buffTimers[index] = (byte) timer;
        buffValues[index] = value;
        buffSlots[index] = slots;
    }

    static final void processInput(int key, int x, int y, boolean pressed) {
        int sound = key == 9 || key == 8 ? 4 : 5;
        queueFrame(sound, player.channel);
        setCellValue(key, x, y, pressed);
        // Keys 8 and 9 score 100, keys 1 and 2 score 50, and other keys score nothing.
        int pts = key == 9 || key == 8 ? 100 : 0;
        if (key == 1 || key == 2) {
            pts = 50;
        }
        if (pts > 0) {
            int t = currentTime();
            int d = t - lastClockTick;
            lastClockTick = t;
            // The bonus sound plays only if more than 500 ticks passed since the last scoring
            // input. The tick is stored even when silent, so a rapid run of inputs stays quiet.
            if (d > 500) {
                playSoundIfOn(27, pts);
            }
        }
    }

    static final void queueSound(int kind, int level, int id, boolean flag, int extra)
    {
        // The queue holds at most 12 entries. Further calls are dropped without notice.
        if(cellTotal < 12)
        {
            // Remembers where this id was queued. A later entry with the same id replaces the
            // index.
            if(id == 16192174)
                markedQueueIndex = cellTotal;
            queuedIds[cellTotal] = id;
            queuedKinds[cellTotal] = (byte)kind;
            levelData[cellTotal] = (byte)level;
            queuedFlags[cellTotal] = flag;
            queuedExtras[cellTotal] = (byte)extra;
            cellTotal++;
        }
    }

    static final void drawSlot(int index, int lx, boolean pressed, int spriteId, int shadowW, int frame, int shadowH) {
        Surface g = graphics;
        int y = slotBaseY;
        int x = lx + (TimingConstants.layoutWidth >> 1);
        // Index 0 sits left and index 2 sits right, both 44 px up. Index 1 is 77 px up. Index 3 is
        // 11 px up and uses frames shifted by 3.
        switch (index) {
            case 0:
                y -= 44;
                x -= 71;
                break;
            case 1:
                y -= 88;
                y += 11;
                break;
            case 2:
                y -= 44;
                x += 71;
                break;
            case 3:
                y -= 11;
                frame += 3;
                break;
        }
        if (pressed) {
            y -= scrollOffset;
        }
        if (shadowH > 0) {
            saveClip(g);
            // Region height shrinks as shadowH goes toward 1000. shadowW 100 with shadowH 250
            // gives 75.
            drawImageRegion(g, 0, y - shadowW, screenWidth, decodePair(shadowW - (shadowH * shadowW / 1000), 0));
        }
        drawSpriteFrame(g, spriteId, x, y, frame);
        if (isPhaseOne()) {
            int px = x - touchX;
            int py = y - (touchY + 0x2c);
            // Hit test is a circle of radius about 26 px around a point 44 px below the touch.
            if (px * px + py * py < 700) {
                if (!pressed) {
                    if (isTrackOne()) {
                        activeTab = index;
                        refreshBoard();
                    } else if (isTrackTwo()) {
                        activeSubTab = index;
                        refreshBoard();
                    }
                } else if (isTrackOne() || isTrackTwo()) {
                    int v = getPrimaryValue();
                    // -128 means no value, so nothing is set pending.
                    if (v != -128) {
                        setPendingIndex(v);
                    }
                }
            }
        }
        if (shadowH > 0) {
            drawCursor(g);
            // Stripe strength falls from 1024 as shadowH rises: shadowH 500 gives 512.
            drawStripes(g, x, y - 58, clamp(0x400 - (shadowH << 10) / 1000, 0, 0x400));
        }
    }

    private static final void drawMenuItem(int i, int row, boolean emphasized, boolean adjustable) {
        // Compact layouts move plain items up 30 px. Adjustable items keep their row position.
        int top = TimingConstants.compactLayout ? -30 : 0;
        int itemHeight = heightOf(TimingConstants.itemBackground);
        drawItemBackground(adjustable ? TimingConstants.selectedItemBackground : TimingConstants.itemBackground, 0, (adjustable ? 0 : top) + itemHeight * row);
        // History value 39 marks a counter item whose label carries the timer value.
        boolean isCounter = getHistory(i) == 39;
        boolean selected = false;
        if (!adjustable) {
            if (isPhaseOne()) {
                if (isInBounds(touchX, touchY)) {
                    dragStartX = touchX;
                    dragStartY = touchY;
                    selectItem(i);
                    selected = true;
                }
            } else if (isPhaseFour()) {
                if (isInBounds(touchX, touchY) && currentLevel() == i) {
                    if (!isCounter) {
                        setPendingIndex(getPrimaryValue());
                        // Integer.MIN_VALUE marks "no drag start" after a committed release.
                        dragStartX = 0x80000000;
                        dragStartY = 0x80000000;
                        dragActive = false;
                    } else {
                        // Releases within 8 px of either menu edge step the counter. A middle
                        // release commits only if the previous release already set dragActive.
                        if (touchX < TimingConstants.menuLeft + 8) {
                            moveCursor(-1);
                        } else if (touchX > TimingConstants.menuRight - 8) {
                            moveCursor(1);
                        } else if (dragActive) {
                            setPendingIndex(getPrimaryValue());
                        }
                        dragActive = true;
                    }
                    selected = true;
                } else if (isCounter && getCurrentValue() == i) {
                    dragActive = false;
                }
            } else if (isInBounds(touchX, touchY) && currentLevel() == i && (dragActive || !isIdle())) {
                selected = true;
            }
        } else {
            selected = i == currentLevel();
            if (isPhaseOne() && isInBounds(touchX, touchY)) {
                if (selected) {
                    // On an adjustable item, taps at the left edge send action 8 and at the right
                    // edge action 2.
                    if (touchX < TimingConstants.menuLeft + 8) {
                        triggerAction(i, 8);
                    } else if (touchX > TimingConstants.menuRight - 8) {
                        triggerAction(i, 2);
                    } else if (isTrackOne() || isTrackTwo()) {
                        queueAction(true, 4);
                    }
                }
            } else if (isPhaseFour() && isInBounds(touchX, touchY)
                    && touchX >= TimingConstants.menuLeft + 8
                    && touchX <= TimingConstants.menuRight - 8
                    && (isTrackOne() || isTrackTwo())) {
                int v = getPrimaryValue();
                if (v != -128) {
                    setPendingIndex(v);
                }
            }
        }
        int font = selected ? 0 : 2;
        String text = getLabel(i);
        // Fallback label so the text calls below always get a string.
        if (text == null) {
            text = "VITTUESCOBAR";
        }
        if (isCounter) {
            prepareText(text);
            replacePlaceholder(textBuffer, 0, String.valueOf(getTimerValue()));
            text = textBuffer.toString();
        }
        if (selected) {
            applyPalette(graphics, 1073807359);
            fillRect(graphics, 0, 0, screenWidth, screenHeight);
            drawProgressBar(isCounter || emphasized, true);
        }
        int width = measureText(font, (Object) text);
        int dx = screenWidth / 2 - width / 2;
        int index = resolveSelection(i);
        selectionIcon: {
            if (!isTrackTwo() || isFlagSet(index)) {
                if (isTrackOne()) {
                    if (altMode != 2) {}
                    if (!slotFlags[index * 4]) {
                        drawSpriteAt(graphics, 110, dx, screenHeight / 2 + 1);
                        dx += 18;
                        break selectionIcon;
                    }
                }
                if (!hasLeftButton && !hasRightButton || getSelectedIndex() != 5 || !text.equals(getText(58))) {
                    if (hasLeftButton && isMenuOpen() && text.equals(getText(68))) {
                        // Animated icon cycles frames 0..2, advancing every 3 frames, and pushes
                        // the label 24 px right.
                        drawSpriteFrame(graphics, 111, dx, screenHeight / 2, (frameCounter / 3) % 3);
                        dx += 24;
                    } else if (hasRightButton && isMenuOpen() && text.equals(getText(67))) {
                        drawSpriteFrame(graphics, 111, dx, screenHeight / 2, (frameCounter / 3) % 3);
                        dx += 24;
                    }
                } else {
                    drawSpriteFrame(graphics, 111, dx, screenHeight / 2, (frameCounter / 3) % 3);
                    dx += 24;
                }
            } else {
                // Static icon pushes the label 18 px right.
                drawSpriteAt(graphics, 110, dx, screenHeight / 2 + 1);
                dx += 18;
            }
        }
        if (text.equals(lastLabel)) {}
        renderString(font, text, dx, (screenHeight >> 1) + 0, 6);
        popState();
    }

    static final void drawTime(int idx, long tick) {
        drawTimeAt(idx, tick, 0);
    }

    static final void drawTimeAt(int index, long time, int offset) {
        allocSlot(index, secondsOf(time), toScreenUnits(time), scaledTime(9999), offset);
    }

    static final void drawStatus(int statusId, boolean active) {
        // Active status sends scaledTime(33) + 66; inactive always sends 80.
        int code = active ? scaledTime(33) + 66 : 80;
        playSoundIfOn(statusId, code);
    }

}
