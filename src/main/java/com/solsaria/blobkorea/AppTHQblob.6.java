package com.solsaria.blobkorea;

import java.io.DataInputStream;

import platform.api.app.BaseApplet;
import platform.api.gfx.Graphics;
import platform.api.gfx.Image;

public class AppTHQblob extends BaseApplet implements Runnable {
    static int currentFontId;
    static String overlayText;
    static short[][] levelPaths;
    static int frameCount;
    static int pointerX;
    static int pointerY;
    static int cursorColumn;
    static int cursorRow;
    static int cursorState;
    static int selectionIndex;
    static long lastTickTime;
    static int scaleShift;
    static int viewOriginX;
    static int viewOriginY;
    static int screenWidth;
    static int screenHeight;
    static int viewWidth;
    static int viewHeight;
    static int headerHeight;
    static int footerHeight;
    static int hudWidth;
    static int hudHeight;
    static int marginX;
    static int marginY;
    static int lineSpacing;
    static GameObject selectedObject;
    static GameObject lastObject;
    static int viewLeft;
    static int viewTop;
    static int cameraX;
    static int cameraY;
    static int currentMusic;
    static int optionValue;
    static int timeLeft;
    static String timeLeftText;
    static boolean timeWarningShown;
    static int wrapState;
    protected static Screen mainScreen;
    static byte[] missionTypes;
    static int shownMission;
    static int activeMission;
    static int missionColor;
    static byte[] pairFirst;
    static byte[] pairSecond;
    static int[] missionTimes;
    static byte[] missionTextIds;
    static byte[][] levelRows;
    static byte[] missionCountKeys;
    static byte[] missionCounts;
    static byte[] missionTargetTextIds;
    static byte[] missionScoreKeys;
    static byte[] missionScores;
    static byte[] missionCountValues;
    static volatile int randomValue;
    static int dialogMode;
    static int mapWidth;
    static int mapHeight;
    static int toggleValue;
    static byte[] nameTextIds;
    static byte[] valueTextIds;
    static byte[] valueAmounts;
    static int[] levelScores;
    static int seed;
    static int progressCounter;
    static Actor mainActor;
    static int paintColor;
    static AppTHQblob instance;
    static int tutorialStep;
    static boolean tutorialActive;
    static int[][] cellStamps;
    static int paintedCount;
    static byte[] colorCounts;
    static byte[] tutorialColorCounts;
    static int foundX;
    static int foundY;
    static int statusTimer;
    static String statusText;
    static long cameraPosition;
    static byte[] recordData;
    private static short[][][] glyphTables;
    private static int savedClipX;
    private static int savedClipY;
    private static int savedClipWidth;
    private static int savedClipHeight;
    private static Image[] splashImages;
    private static boolean repaintTwice;
    protected static Graphics graphics;
    private static int objectCount;
    private static int[] slotOwners;
    private static byte[] tileLayer;
    static int screenMode;
    static String pendingText;
    static int scrollOffset;
    public static final Object lock = new Object();
    protected static final Object[] soundData = new Object[33];
    protected static final SoundListener[] soundListeners = new SoundListener[33];
    protected static final SoundPlayer[] soundPlayers = new SoundPlayer[33];
    protected static final int[] trigTable = new int[513];
    static int[] tempValues;
    protected static final byte[] resourceData;
    private static byte[][] fontData;
    static int overlayLines;
    static int overlayScroll;
    private static int triangleColor;
    static final String[] systemMessages;
    static boolean paused;
    static volatile int lifecycleState;
    static final int[] keyMap;
    static final int[] colorValues;
    static StringBuffer textBuffer;
    static int missionInfoCooldown;
    private static int usedSlots;
    static boolean timeUpHandled;
    static int[] alertPattern;
    static int animationTick;
    static int missionIcon;

    static final void initSystemMessages() {
        systemMessages[3] = "??";
        systemMessages[0] = "?? ???";
        systemMessages[2] = "???";
        systemMessages[1] = "??";
        systemMessages[4] = "? ???? ??? ???? ? ????. ?????? ??? ????.";
    }

    static final void changeMusic(int music) {
        if (music != currentMusic) {
            stopAudio(0);
            // 1 picks one of the tracks 6..9 at random
            currentMusic = music == 1 ? randomValue % 4 + 6 : music;
            playMusic(currentMusic, 100, 1000);
        }
    }

    static final void cycleSelectedColor(int step) {
        if (cellTypeOf(cursorCell()) == 39) {
            // Wraps within 0..4. A step beyond ±1 is not taken modulo, so any overshoot lands on 0
            // or 4.
            int color = selectedColor() + step;
            if (color >= 5) {
                color = 0;
            }
            if (color < 0) {
                color = 4;
            }
            setSelectedColor(color);
            applyPlayerColor(color);
            applyCursorColor(color);
            vibrate(80);
            refreshHud();
            requestRepaint(false);
        }
    }

    static final void changeOption(int key) {
        int delta = keyDirection(key);
        // Keys with no direction leave the option unchanged.
        if (delta != 0) {
            optionValue = stepValue(optionValue, 2, true, delta);
            focusedMenuItem().setText(instance.optionText());
            requestRepaint(true);
        }
    }

    /** Formats milliseconds as minutes and two-digit seconds. */
    static final String formatTime(int millis) {
        // For example, 125000 ms gives 2 minutes and 5 seconds, padded to "05".
        int minutes = millis / 60000;
        String minutesText = String.valueOf(minutes);
        int seconds = (millis - minutes * 60000) / 1000;
        String secondsText = String.valueOf(seconds);
        if (seconds < 10) {
            resetTextBuffer("0");
            textBuffer.append(seconds);
            // The padded text is taken out before loadTextTemplate, which reads the template into
            // the same shared buffer.
            secondsText = textBuffer.toString();
        }
        loadTextTemplate(250);
        fillPlaceholder(textBuffer, 0, minutesText);
        fillPlaceholder(textBuffer, 1, secondsText);
        return textBuffer.toString();
    }

    /** Reads a count followed by that many byte pairs; returns the offset after them. */
    static final int readBytePairs(int offset) {
        // count is a signed byte, so values above 127 read as negative and load no pairs.
        // pairFirst and pairSecond must hold count entries. A count of 3 at offset 10 returns 17.
        byte count = resourceData[offset];
        int position = offset + 1;
        int index = 0;
        while (index < count) {
            int next = position + 1;
            pairFirst[index] = resourceData[position];
            pairSecond[index] = resourceData[next];
            index++;
            position = next + 1;
        }
        return position;
    }

    static final void loadSplashImages() {
        splashImages = new Image[3];
        for (int i = 0; i < 3; i++) {
            splashImages[i] = loadImage(localizePath("/splash" + (i + 1) + ".png"));
        }
        showScreen(mainScreen);
    }

    static final void showMissionInfo(int missionIndex) {
        // The message shows only while no mission is active, and at most once per cooldown.
        if (activeMission == -1 && missionInfoCooldown <= 0) {
            missionInfoCooldown = 1000;
            AppTHQblob.shownMission = missionIndex;
            String timeText = formatTime(missionTimes[AppTHQblob.shownMission]);
            byte type = missionTypes[AppTHQblob.shownMission];
            switch (missionTypes[AppTHQblob.shownMission]) {
                case 0:
                    missionIcon = 2;
                    break;
                case 1:
                    missionIcon = 0;
                    break;
                case 2:
                    missionIcon = 4;
                    break;
                case 3:
                    missionIcon = 3;
                    break;
                // Unknown types keep the previous icon.
                default:
                    break;
            }
            loadTextTemplate(missionTextIds[missionIndex] + 174);
            if (type == 2 || type == 1) {
                // Type 2 shows its count directly. Type 1 looks up the count through a key offset
                // by 29, and type 3 a score through a key offset by 85.
                fillPlaceholder(textBuffer, 0, String.valueOf(type == 2 ? (int) missionCounts[AppTHQblob.shownMission]
                        : (int) missionCountValues[missionCountKeys[AppTHQblob.shownMission] - 29]));
                fillPlaceholder(textBuffer, 1, getText(missionTargetTextIds[AppTHQblob.shownMission] + 102));
            }
            fillPlaceholder(textBuffer, 2, timeText);
            if (type == 3) {
                fillPlaceholder(textBuffer, 3, String.valueOf(missionScores[missionScoreKeys[AppTHQblob.shownMission] - 85]));
            }
            showMessage(true, textBuffer.toString(), false);
            mainActor.react();
        }
    }

    static final boolean isMissionColor(int color) {
        // With no active mission, no color matches. A type 0 mission accepts only missionColor;
        // other types accept every color.
        return activeMission != -1 ? missionTypes[shownMission] == 0 ? color == missionColor : true : false;
    }

    static final void tick() {
        // Shares the lock with repaintNow, so an update and a paint never interleave.
        synchronized (lock) {
            frameCount++;
            instance.update();
            processEvents();
            return;
        }
    }

    static final void changeToggle(int key) {
        // Key 8 steps down and key 2 steps up; other keys are ignored.
        if (key == 8) {
            toggleValue = stepValue(toggleValue, 2, true, -1);
            focusedMenuItem().setText(instance.toggleText());
            requestRepaint(true);
        } else if (key == 2) {
            toggleValue = stepValue(toggleValue, 2, true, 1);
            focusedMenuItem().setText(instance.toggleText());
            requestRepaint(true);
        }
    }

    static final String formatNameLabel(int index) {
        loadTextTemplate(260);
        fillPlaceholder(textBuffer, 0, getText(nameTextIds[index] + 203));
        return textBuffer.toString();
    }

    static final void repaintNow() {
        synchronized (lock) {
            if (lifecycleState == 2) {}
            if (repaintTwice) {
                paintFrame();
            }
            paintFrame();
            return;
        }
    }

    static final String formatValueLabel(int index) {
        loadTextTemplate(261);
        fillPlaceholder(textBuffer, 0, getText(valueTextIds[index] + 102));
        fillPlaceholder(textBuffer, 1, String.valueOf(valueAmounts[index]));
        return textBuffer.toString();
    }

    static final void paintFrame() {
        renderScreen(false);
    }

    static final int scramble(int value) {
        // The mask keeps the result within 0..0x7fffffff.
        return (value ^ 0xdeece66d) * -554899859 + 11 & 0x7fffffff;
    }

    static final boolean isSuspended() {
        return lifecycleState == 2;
    }

    static final void startRunning() {
        setRunning(true);
    }

    static final void setSeed(int seed) {
        AppTHQblob.seed = seed;
    }

    static final byte readByte(byte[] data, int offset) {
        int next = offset + 1;
        return data[offset];
    }

    static final int charWidth(int font, char ch) {
        byte kind = fontData[font][0];
        int width;
        if (kind == 0) {
            width = 0;
        } else if (kind == 1) {
            byte tableIndex = fontData[font][13];
            byte[] data = fontData[font];
            width = glyphWidth(data, glyphTables[tableIndex], ch, glyphBase(fontCharOffset(data)));
        } else {
            // composite font: delegate to the referenced font
            byte[] data = fontData[font];
            // Only a data[1] of 0 refers to another font, data[2]. That font must not lead back to
            // this one, or the recursion does not end.
            switch (data[1]) {
                case 0:
                    width = charWidth(data[2], ch);
                    break;
                default:
                    width = 0;
                    break;
            }
        }
        return width;
    }

    /** Takes a free slot of the eight, or reuses one when all are taken. */
    static final int allocateSlot(int id, int x, int y, int kind, int value) {
        int slot;
        // usedSlots counts slots taken since the table was last below eight. Reuse below leaves it
        // at 8.
        if (usedSlots < 8) {
            slot = 7;
            while (true) {
                if (slot < 0) {
                    slot = 7;
                    break;
                }
                if (slotOwners[slot] == -1) {
                    startSlot(slot, id, x, y, kind, value);
                    break;
                }
                slot--;
            }
            usedSlots++;
            return slot;
        }
        // When all eight are busy, a protected id gets -1. Otherwise the highest slot that may be
        // reused is restarted.
        if (!isSlotProtected(id)) {
            for (slot = 7; slot >= 0; slot--) {
                if (canReuseSlot(slot)) {
                    startSlot(slot, id, x, y, kind, value);
                    return slot;
                }
            }
            return -1;
        }
        return -1;
    }

    private static final int layerValueAt(int x, int y, int layer, boolean strict, boolean alternate) {
        // Other layers read the low 4 bits of a row-major map. With mapWidth 20, cell (3, 2) is
        // index 43. x must be below mapWidth.
        return layer != 10 && layer != 14 ? tileLayer[mapWidth * y + x] & 0xf
                : specialLayerValue(x, y, layer, strict, alternate);
    }

    /** Returns header when the segment at position starts with "{h}", else other. */
    static final int headerValueAt(int inside, String text, int position, int header, int other) {
        // Segments are separated by '|'. For "ab|{h}cd" with inside < 0, position 3 or 5 yields
        // header because the backward scan finds "{h}" at a segment start. Position 6 yields
        // other, since fewer than three characters remain.
        int length = text.length();
        if (inside < 0) {
            if (length - position > 2) {
                char next = text.charAt(position + 1);
                char afterNext = text.charAt(position + 2);
                while (position >= 0) {
                    char current = text.charAt(position);
                    if (current == '{' && next == 'h' && afterNext == '}' && (position == 0 || text.charAt(position - 1) == '|')) {
                        return header;
                    }
                    if (current == '|') {
                        header = other;
                        return header;
                    }
                    position--;
                    // The three-character window slides back one step, so the test always covers
                    // text[position..position+2].
                    afterNext = next;
                    next = current;
                }
            }
            header = other;
        } else {
            // With a known inside value, only a segment start is checked for "{h}". Every other
            // position keeps inside.
            header = position > 0 && text.charAt(position - 1) != '|' ? inside
                    : length - position > 2 && text.charAt(position) == '{' && text.charAt(position + 1) == 'h' && text.charAt(position + 2) == '}' ? header
                    : other;
        }
        return header;
    }

    static final int highWord(long value) {
        // Reads back the first field of pack().
        return (int) (value >> 48) & 0xffff;
    }

    private int drawWords(Graphics g, Object text, int start, int count, int x, int y, int anchor) {
        boolean isString = text instanceof String;
        String string;
        char[] chars;
        if (isString) {
            string = (String) text;
            chars = null;
        } else {
            chars = (char[]) text;
            string = null;
        }
        int end = start + count;
        int advance = 0;
        int wordStart = start;
        for (; start < wordStart + count; start++) {
            if ((isString ? string.charAt(start) : chars[start]) == ' ') {
                if (wrapState == 3) {
                    advance = drawTextRun(2, g, string.substring(wordStart, start), x + advance, y, anchor) + advance;
                    count -= start - wordStart;
                    wordStart = start;
                }
                wrapState = 7;
            }
        }
        return wrapState == 3 ? drawTextRun(2, g, string.substring(wordStart, wordStart + count), x + advance, y, anchor) + advance
                : drawTextRun(2, g, string.substring(wordStart, wordStart + count), x + advance, y, anchor) + advance;
    }

    static final int loadResource(String path) {
        int length;
        if (0 == 0) {
            length = 0;
            try {
                DataInputStream stream = new DataInputStream(instance.getClass().getResourceAsStream(path));
                // At most 458889 bytes go into the shared resourceData buffer. Any exception is
                // swallowed, and the length stays 0 unless readInto had already returned.
                length = readInto(stream, resourceData, 0, 458889);
                stream.close();
                onResourceLoaded(path, length);
            } catch (Exception ignored) {}
        } else {
            length = 0;
        }
        return length;
    }

    private static final int readFontWord(byte[] data) {
        // Little-endian 16-bit value from bytes 10 and 11: 0x34, 0x12 gives 0x1234.
        return data[10] & 0xff | (data[11] & 0xff) << 8;
    }

    static final int writeInt(byte[] data, int offset, int value) {
        int position = offset + 1;
        // Big-endian, four bytes. 0x01020304 at offset 0 writes 1, 2, 3, 4 and returns 4.
        data[offset] = (byte) (value >> 24);
        int second = position + 1;
        data[position] = (byte) (value >> 16);
        int third = second + 1;
        data[second] = (byte) (value >> 8);
        data[third] = (byte) value;
        return third + 1;
    }

    static final long pack(int first, int second, int third, int fourth) {
        // Each field takes 16 bits, first at the top, so pack(1, 2, 3, 4) is 0x0001000200030004.
        // third << 16 | fourth is int arithmetic widened with sign, so third must stay below
        // 0x8000 and fourth within 0..0xffff, or the upper fields are overwritten.
        return (long) first << 48 | (long) second << 32 | third << 16 | fourth;
    }

    /** Subtracts the high and low 32-bit halves separately. */
    static long subtractPacked(long left, long right) {
        // A borrow in the low half never reaches the high half. For example, x 5 and y 1 minus x 2
        // and y 3 gives high 3 and low 0xfffffffe, which is y -2.
        return (long) ((int) (left >> 32) - (int) (right >> 32)) << 32 | (int) left - (int) right & 0xffffffffL;
    }

    static final void spawnActor(byte kind, int x, int y, int param) {
        Actor actor = new Actor(kind, param);
        objectCount++;
        actor.setPosition(x, y);
        // The newest actor always becomes lastObject.
        lastObject = actor;
    }

    public static final void stopAudio(int channel) {
        queueAudioCommand(5, 63, 0, channel);
    }

    public static final void playSound(int sound, int volume) {
        if (isAudioReady(0, sound)) {
            queueAudioCommand(1, sound, volume, 0);
        }
    }

    /** Sets the cell type, keeping the 0x20 flag of the cell. */
    static final void setCellType(int x, int y, byte type) {
        // All bits other than 0x20 come from type.
        setCell(x, y, (byte) (cellAt(x, y) & 0x20 | type));
    }

    public static final void playMusic(int music, int volume, int fade) {
        if (isAudioReady(1, music)) {
            queueAudioCommand(2, music, volume, fade);
        }
    }

    static final void fillTrapezoid(int topY, int bottomY, int topLeft, int bottomLeft, int topRight, int bottomRight,
            int colorFrom, int colorTo) {
        Graphics g = AppTHQblob.graphics;
        g.setColor(blendColor(colorFrom, colorTo, 128));
        // The two triangles split the shape along the topLeft to bottomRight diagonal. Both take
        // the midpoint blend of the two colors.
        g.fillTriangle(bottomLeft, bottomY, bottomRight, bottomY, topLeft, topY);
        g.fillTriangle(topLeft, topY, bottomRight, bottomY, topRight, topY);
    }

    static final void paintCell(int x, int y, int flags, boolean byPlayer) {
        if (!byPlayer) {
            // Non-player paint reaches each cell at most once per frame, because tick() bumps
            // frameCount before update.
            if (cellStamps[x][y] == frameCount) {
                return;
            }
            cellStamps[x][y] = frameCount;
        }
        int flagColor = flags & 7;
        byte tileType = tileTypeAt(x, y);
        boolean isSwitch = tileType >= 33 && tileType <= 36;
        // Color 7 means no paint, and 8 is the eraser. An alert plays when the player erases an
        // already painted cell or paints over a different color.
        if (byPlayer && AppTHQblob.paintColor != 7) {
            triggerEffect(7, mainActor.type, AppTHQblob.paintColor);
            if (!isSwitch) {
                if (AppTHQblob.paintColor == 8) {
                    if (flagColor != 7) {
                        playAlert(alertPattern);
                    }
                } else if (flagColor != AppTHQblob.paintColor) {
                    playAlert(alertPattern);
                }
            }
        }
        if (AppTHQblob.paintColor != 7) {
            int color = AppTHQblob.paintColor;
            int orientation = cellOrientation(x, y);
            if (isSwitch) {
                color = switchColor(x, y, flags, tileType - 33);
                if (color == -1) {
                    return;
                }
                if (flagColor != color) {
                    playSoundEffect(24, false);
                }
            } else {
                // -2 marks a plain cell for redrawCell and spreadColor; switches keep their tile
                // type.
                tileType = -2;
            }
            // Erasing stores the unpainted color 7.
            if (color == 8) {
                color = 7;
            }
            locateCell(x, y, orientation);
            // The located cell is copied here; spreadColor gets these copies rather than the
            // shared foundX/foundY.
            int cellX = AppTHQblob.foundX;
            int cellY = AppTHQblob.foundY;
            byte cell = cellAt(AppTHQblob.foundX, AppTHQblob.foundY);
            int oldColor = cell & 7;
            if (oldColor != color) {
                // The low 3 bits hold the color; the other bits are kept.
                int newCell = cell & 0xf8 | color;
                setCellColor(AppTHQblob.foundX, AppTHQblob.foundY, color);
                if (color != 7) {
                    if (byPlayer) {
                        // First paint of a blank non-switch cell scores 100. Repainting moves one
                        // count from the old color to the new one, so colorCounts stays indexed
                        // 0..6.
                        if (!isSwitch && oldColor == 7) {
                            addScore(100, true);
                        }
                        spawnSplat(AppTHQblob.foundX, AppTHQblob.foundY, AppTHQblob.paintColor);
                        if (oldColor == 7) {
                            paintedCount++;
                        } else {
                            colorCounts[oldColor]--;
                            if (tutorialActive && tutorialStep == 1) {
                                tutorialColorCounts[oldColor]--;
                            }
                        }
                        colorCounts[color]++;
                        if (tutorialActive && tutorialStep == 1) {
                            tutorialColorCounts[color]++;
                        }
                    }
                } else if (byPlayer) {
                    // Erasing undoes the score and counts of a painted cell.
                    addScore(-100, false);
                    paintedCount--;
                    colorCounts[oldColor]--;
                    if (tutorialActive && tutorialStep == 1) {
                        tutorialColorCounts[oldColor]--;
                    }
                }
                onColorRemoved(AppTHQblob.foundX, AppTHQblob.foundY, oldColor);
                redrawCell(AppTHQblob.foundX, AppTHQblob.foundY, orientation, tileType, newCell);
                spreadColor(cellX, cellY, orientation, tileType, color);
                if (byPlayer) {
                    checkProgress();
                }
                if (tutorialActive) {
                    if (isSwitch) {
                        tutorialStep = 99;
                        setHighlighting(false);
                    } else if (tutorialStep == 1) {
                        // the step ends once at least two colours and four cells are painted
                        boolean mixed = false;
                        int total = 0;
                        // For example, counts 3, 0, 1 and zeros elsewhere: at c = 2 the total is
                        // already 3, so mixed is set, and the total 4 ends the step.
                        for (int c = 0; c < 7; c++) {
                            if (total > 0 && tutorialColorCounts[c] > 0) {
                                mixed = true;
                            }
                            total += tutorialColorCounts[c];
                        }
                        if (mixed && total >= 4) {
                            loadTextTemplate(155);
                            fillPlaceholder(textBuffer, 0, getText(279));
                            showMessage(false, textBuffer.toString(), false);
                            showHint(21);
                            tutorialStep = 2;
                            highlightTile(39, 15319296, true, -1);
                        }
                    }
                }
            }
        }
    }

    static final void drawMarker(int x, int y, boolean animated) {
        Graphics g = AppTHQblob.graphics;
        if (animated) {
            // The animation cycles through 8 frames.
            drawAnimatedSprite(g, 149, x, y, animationTick % 8);
        } else {
            drawSprite(g, 165, x, y);
        }
    }

    static final void highlightTile(int tileId, int color, boolean flash, int param) {
        setHighlighting(true);
        for (int column = 0; column < mapWidth; column++) {
            for (int row = 0; row < mapHeight; row++) {
                // Only the first match is highlighted, scanning column by column.
                if (tileIdAt(column, row) == tileId) {
                    highlightCell(column, row, color, flash, param);
                    return;
                }
            }
        }
    }

    private static void setSoundData(int index, Object data) {
        AppTHQblob.soundData[index] = data;
        // The old player is closed before the slot gets a new one, so one player per index stays
        // open. index must be within 0..32.
        if (soundPlayers[index] != null) {
            soundPlayers[index].close();
        }
        soundPlayers[index] = instance.createSoundPlayer();
        soundPlayers[index].setListener(soundListeners[index]);
    }

    static final void setTimeLeft(int time, boolean add) {
        if (add) {
            AppTHQblob.timeLeft += time;
        } else {
            AppTHQblob.timeLeft = time;
        }
        // Time never goes below zero.
        AppTHQblob.timeLeft = atLeast(AppTHQblob.timeLeft, 0);
        // The one-minute warning shows once, until timeWarningShown is reset.
        if (AppTHQblob.timeLeft < 60000 && !timeWarningShown) {
            showNotice(171, 3);
            timeWarningShown = true;
        }
        if (!timeUpHandled && AppTHQblob.timeLeft <= 0) {
            onTimeUp();
            timeUpHandled = false;
            playSound(30, 100);
        }
        timeLeftText = formatTime(AppTHQblob.timeLeft);
    }

    static final void drawMenu(int fade, boolean focused, boolean pressed) {
        Graphics g = AppTHQblob.graphics;
        fillGradient(g, blendColor(0, 5628668, fade), blendColor(4471617, 15988991, fade));
        drawBorder(g, fade);
        drawPanel(g, 4, fade);
        for (int item = 0; item < 4; item++) {
            drawMenuEntry(g, item, fade, focused, pressed);
        }
    }

    /** The position packs x in the high and y in the low 32 bits. */
    static final void setCamera(long position, boolean force) {
        // An unchanged position is skipped unless force is set.
        if (force || position != AppTHQblob.cameraPosition) {
            AppTHQblob.cameraPosition = position;
            cameraX = toScreen((int) (AppTHQblob.cameraPosition >> 32));
            cameraY = toScreen((int) (AppTHQblob.cameraPosition & 0xffffffffL));
            // viewLeft and viewTop are the screen-space corner for the camera and must follow
            // every camera move.
            viewLeft = cameraX - viewOriginX;
            viewTop = cameraY - viewOriginY;
        }
    }

    static final void saveClip(Graphics g) {
        savedClipX = g.getClipX();
        savedClipY = g.getClipY();
        savedClipWidth = g.getClipWidth();
        savedClipHeight = g.getClipHeight();
    }

    static final void setColors(Graphics g, int color) {
        // The shadow is the bitwise complement of the text color.
        setShadowColor(g, ~color);
        g.setColor(color);
    }

    static final void drawOverlay(Graphics g, int width, int height) {
        if (overlayText != null) {
            setColors(g, 6710886);
            fillRect(g, 0, 0, width, height);
            int textHeight = (lineCount(overlayLines) + 0) * 20;
            // Each scroll step moves half a line.
            drawTextBox(g, 0, -overlayScroll * Fonts.lineHeight / 2, width, textHeight, overlayText, overlayLines, overlayLines, 6);
        }
    }

    static final void drawHorizontalLine(Graphics g, int fromX, int y, int toX) {
        // Both ends are included, so fromX == toX draws one pixel.
        fillRect(g, fromX, y, toX - fromX + 1, 1);
    }

    static final void setClip(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    /** Draws a seeded splash of blobs and drips around (x, y). */
    static final void drawBurst(Graphics g, int x, int y, int progress, int size, int color) {
        // Reseeding from the position before every draw keeps the same shape at the same spot.
        setSeed(x * y);
        int baseAngle = nextRandom(512);
        // 1024 stands for full reach after >> 10. progress 64 or more reaches it; progress 32
        // gives half.
        int spread = clamp(progress << 3, 0, 1024);
        g.setColor(color);
        for (int ray = 0; ray < 5; ray++) {
            // Angles use 512 steps per turn. Rays sit 102 steps apart, about a fifth of a turn,
            // plus jitter.
            int angle = (nextRandom(128) + baseAngle + (ray + 1) * 102) % 512;
            int reach = nextRandom(size * 3 >> 1) + (size >> 1);
            int blobSize = nextRandom(size >> 2) + size * 2 / 3;
            for (int step = 4; step > 0; step--) {
                int distance = (nextRandom(reach >> 2) + reach) * step / 4;
                int diameter = nextRandom(blobSize >> 1) + ((4 - step) * blobSize / 4 >> 1);
                int offsetX = cosine(angle, (size >> 1) + distance) * spread >> 10;
                int offsetY = sine(angle, distance + (size >> 1)) * spread >> 10;
                fillCircle(g, x - (diameter >> 1) + offsetX, y - (diameter >> 1) + offsetY, diameter, diameter);
                int drip = nextRandom(size << 1) * progress >> 10;
                // Only blobs wider than 12 pixels drip.
                if (diameter > 12) {
                    int dripX = x + offsetX + 1;
                    int dripY = offsetY + y;
                    fillRect(g, dripX, dripY, 1, drip >> 1);
                    fillRect(g, dripX - 1, dripY, 1, drip);
                }
            }
        }
        // The scale falls from 3072 to 1024 as progress goes 0..64. The central blobs therefore
        // shrink from 5.25 to 1.75 times their base size.
        int scale = 3072 - clamp(progress << 5, 0, 2048);
        for (int blob = 0; blob < 3; blob++) {
            int diameter = (size * 2 / 3 + nextRandom(size >> 2)) * scale * 7 / 4 >> 10;
            fillCircle(g, (-(size >> 1) + nextRandom(size)) * 2 / 3 + (x - (diameter >> 1)), (-(size >> 1) + nextRandom(size)) * 2 / 3 + (y - (diameter >> 1)),
                    diameter, diameter);
        }
    }

    static final void drawTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
        int current = g.getColor() | 0xff000000;
        // Alpha is forced opaque. The one exception is when the RGB matches triangleColor, whose
        // own alpha is then used.
        int argb = (current & 0xffffff) == (triangleColor & 0xffffff) ? triangleColor : current;
        com.vendor.ui.direct.DirectDrawing.wrap(g).fillTriangle(x1, y1, x2, y2, x3, y3, argb);
    }

    static final void removeObject(GameObject object) {
        if (object.isLinked()) {
            // lastObject steps back before unlinking, so it never points at a removed object.
            // objectCount changes only for linked objects.
            if (object == lastObject) {
                lastObject = object.previous();
            }
            objectCount--;
        }
        unlink(object);
        removeFromMap(object);
        object.dispose();
        // The selection is cleared only after the object is disposed.
        if (selectedObject == object) {
            clearSelection();
        }
    }

    private static void onResourceLoaded(String path, int length) {}

    static final void setStatusText(String text, boolean flash) {
        AppTHQblob.statusText = text;
        // null hides the status instead of showing it.
        if (text != null) {
            showStatus(text, flash, true);
        } else {
            hideStatus();
        }
        refreshStatus(false);
    }

    static final void replaceStatus(String text, boolean flash, boolean hold) {
        if (isPopupOpen()) {
            closePopup(true, false);
            setPopupFlags(false, hold, false);
        }
        // A null text only closes an open popup.
        if (text != null) {
            showStatus(text, flash, hold);
        }
    }
}
