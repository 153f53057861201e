package com.solsaria.blobkorea;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import com.device.ui.extension.GraphicsExtension;

public class AppTHQblob extends MIDlet implements Runnable {
    static int currentMode;
    static String pendingText;
    static byte[][] spriteData;
    static byte[][] imageData;
    static short[][] glyphAdvances;
    static short[] frameTable;
    static int touchX;
    static int touchY;
    static int panelY;
    static int endTime;
    static int score;
    static MapObject activeHandler;
    protected static ResourceLoader renderer;
    static byte[] creatureGroupSizes;
    static int[] pendingValues;
    static byte[] pendingTypes;
    static byte[] board;
    static int gridWidth;
    static BlobAgent mainAgent;
    static AppTHQblob instance;
    static byte[] spawnColumns;
    static byte[] spawnRows;
    static byte[] scratch;
    private static byte[][][] glyphDataTable;
    private static char textMode;
    /**
     * fitLine raises this to the widest line it measures and never lowers it.
     */
    private static int maxLineWidth;
    protected static Graphics graphics;
    private static MapObject[] objects;
    protected static int screenWidth;
    protected static int screenHeight;
    static int frameCounter;
    static int menuIndex;
    static DataInputStream input;
    static int tick;
    public static final Object lock = new Object();
	/**
	 * Holds 33 entries, matching the loop bound used in setChannelEnabled.
	 */
	protected static final SpriteSlot[] sounds = new SpriteSlot[33];
    static final String[] texts = new String[303];
    protected static final int[] lookupTable = new int[513];
    protected static final byte[] dataBuffer;
    static { dataBuffer = new byte[458889]; }
    private static byte[][] glyphData;
    private static Font[] fontMetrics;
    static int lineSpacing;
    static int frameIndex;
    /**
     * fitText fills up to 20 entries and sets unused ones to -1.
     */
    private static short[] lineLengths;
    static { lineLengths = new short[20]; }
    private static int[] historyValues;
    private static int historyIndex;
    private static int[] itemState;
    static final int[] slotBoxColors;
    static {
        // Box colours of the five slot columns.
        slotBoxColors = new int[] {0xE8282E, 0xFFD523, 0x2E6FE8, 0x3DBB3D, 0x8E3ECB};
    }
    static StringBuffer textBuffer;
    static { textBuffer = new StringBuffer(); }

    // Draws the needle gauge and the zero-padded seven-digit number below it.
    static final void drawGauge(int value, int number) {
        Graphics surface = graphics;
        int centerX = screenWidth >> 1;
        drawSpriteAt(surface, 108, centerX, panelY);
        surface.setColor(4798999);
        int time = animationTime();
        // Before 500 ms the needle rests at zero, then it sweeps up to value by 2000 ms. The angle
        // is 320 - v*384/100, so v 100 gives -64. Example: at 1250 ms with value 60, v =
        // 750*60/1500 = 30 and the angle is 320 - 115 = 205.
        long tip = addLong(polarOffset(wrapAngle(320 - (time < 2000 ? max((time - 500) * value / 1500, 0) : value) * 384 / 100), toFixed(75)), packFixed(centerX, panelY));
        // Two lines one pixel apart give the needle its width. The pivot and tip are raised 28
        // pixels.
        drawLine(surface, centerX, panelY - 28, fromFixed(highInt(tip)), fromFixed(lowInt(tip)) - 28);
        drawLine(surface, centerX - 1, panelY - 28, fromFixed(highInt(tip)), fromFixed(lowInt(tip)) - 28);
        int textY = panelY + 135 - 90 - 12;
        beginText(String.valueOf(number));
        // Inserting the int 0 adds the character '0'. Numbers longer than 7 digits are kept whole.
        while (textBuffer.length() < 7) {
            textBuffer.insert(0, 0);
        }
        drawText(2, textBuffer.toString(), centerX, textY, 3);
    }

    static final boolean activateSlot(int index) {
        int value = choiceIds[index];
        boolean found;
        // -128 means no item. Any other value is activated as a side effect of the check.
        if (value == -128) {
            found = false;
        } else {
            activateItem(value);
            found = true;
        }
        return found;
    }

    // Fires the entry held in a soft-key slot as an event of the current state.
    static final void activateItem(int entry) {
        handleAction(entry);
    }

    static final void recordHistory(int value) {
        historyValues[historyIndex] = value;
        commitHistory(false);
    }

    // Moves on to the next history slot; with restart, recording starts over at slot 0.
    static final void commitHistory(boolean restart) {
        historyIndex = restart || historyIndex + 1 >= historyValues.length ? 0 : historyIndex + 1;
    }

    static final boolean isNear(int x, int y) {
        // This is an inclusive 24-pixel square, not a circle. A touch 24 left and 24 down still
        // counts.
        return absValue(touchX - x) <= 24 && absValue(y - touchY) <= 24;
    }

    static final int charWidth(int font, char ch) {
        byte type = glyphData[font][0];
        int width;
        if (type == 0) {
            width = nativeCharWidth(font, ch);
        } else if (type == 1) {
            byte[] info = glyphData[font];
            // A nonzero info[12] means per-character widths are used.
            boolean proportional = info[12] != 0;
            width = bitmapCharWidth(info, glyphDataTable[font], ch, proportional, spriteWidth(fontSpriteId(info)));
        } else {
            byte[] info = glyphData[font];
            // info[1] 0 delegates to font info[2], 1 uses the fixed width info[5], and anything
            // else goes to the instance.
            switch (info[1]) {
                case 0:
                    width = charWidth(info[2], ch);
                    break;
                case 1:
                    width = info[5];
                    break;
                default:
                    width = instance.customCharWidth(font, ch);
                    break;
            }
        }
        return width;
    }

    // Bit mask of connected neighbours: 1 above, 4 below, 2 right, 8 left.
    private static final int connectionFrame(int x, int y, int layer, boolean flag, boolean vertical) {
        int mask;
        // Only one axis is tested, so the mask is 0, 1, 4 or 5 vertically and 0, 2, 8 or 10
        // horizontally.
        if (vertical) {
            if (matchesTerrain(x, y - 1, layer, flag, false)) {
                mask = 0 | 1;
            } else {
                mask = 0;
            }
            if (matchesTerrain(x, y + 1, layer, flag, false)) {
                mask |= 4;
            }
        } else {
            if (matchesTerrain(x + 1, y, layer, flag, false)) {
                mask = 0 | 2;
            } else {
                mask = 0;
            }
            if (matchesTerrain(x - 1, y, layer, flag, false)) {
                mask |= 8;
            }
        }
        return mask;
    }

    // Returns how many characters from start fit on one line of the given width.
    static final int fitLine(int font, int maxWidth, String text, int start) {
        int length = text.length();
        int count;
        if (length >= 1 && start < length) {
            scanTextMode(text, start - 2);
            int width = 'i' == textMode ? ScreenSize.width / 10 : 0;
            int breakPos = -1;
            int prevGap = 0;
            int pos = start;
            int forcedBreak = 0;
            while (forcedBreak == 0 && width < maxWidth && pos < length) {
                char ch = text.charAt(pos);
                if (ch == '{') {
                    pos++;
                    for (; ch != '}' && pos < length; pos++) {
                        ch = text.charAt(pos);
                        if (ch == 't') {
                            // A t inside a {..} tag moves width to the next tab stop, a tenth of
                            // the display width. Example: with a display width of 240, a width of
                            // 30 becomes 48.
                            int tab = ScreenSize.width / 10;
                            width = (width / tab + 1) * tab;
                        }
                    }
                    continue;
                }
                int gap = charGap(font, ch);
                // The gap of the previous character is added now, so the gap after the last
                // character on the line is never counted.
                width = prevGap + width + charWidth(font, ch);
                if (ch != ' ' && ch != '\t') {
                    // A hyphen after a non-space is a break point, and the hyphen stays on the
                    // current line.
                    if (pos > 0 && ch == '-' && width < maxWidth) {
                        char prev = text.charAt(pos - 1);
                        if (prev != ' ' && prev != '}') {
                            if (width > maxLineWidth) {
                                maxLineWidth = width;
                            }
                            breakPos = pos;
                        }
                        pos++;
                    } else if (ch != '_' && ch != '\u200b' || width >= maxWidth) {
                        if (ch == '|') {
                            forcedBreak = 1;
                            pos++;
                        } else if (width > 0 && width < maxWidth) {
                            pos++;
                        }
                    } else {
                        if (width > maxLineWidth) {
                            maxLineWidth = width;
                        }
                        int next = pos + 1;
                        width -= charWidth(font, ch) + gap;
                        breakPos = pos;
                        pos = next;
                    }
                } else {
                    if (pos < length - 1) {
                        char next = text.charAt(pos + 1);
                        // A space before a digit breaks only if the character before it is not a
                        // digit, which keeps digit groups such as "1 000" together. A space before
                        // ':', '?' or '!' never breaks.
                        if (next >= '0' && next <= '9') {
                            if (pos > 0) {
                                char prev = text.charAt(pos - 1);
                                if (prev < '0' || prev > '9') {
                                    if (width > maxLineWidth) {
                                        maxLineWidth = width;
                                    }
                                    breakPos = pos;
                                }
                            }
                        } else if (next != ':' && next != '?' && next != '!') {
                            if (width > maxLineWidth) {
                                maxLineWidth = width;
                            }
                            breakPos = pos;
                        }
                    } else {
                        if (width > maxLineWidth) {
                            maxLineWidth = width;
                        }
                        breakPos = pos;
                    }
                    pos++;
                }
                prevGap = gap;
            }
            // A forced break by '|' keeps pos just past the bar.
            if (forcedBreak == 0 && pos < length) {
                char ch = text.charAt(pos);
                if (ch == ' ' || ch == '\t') {
                    for (; (ch == ' ' || ch == '\t') && ++pos < length; ch = text.charAt(pos)) {}
                } else if (breakPos > -1) {
                    pos = breakPos + 1;
                }
            }
            if (width < maxWidth && width > maxLineWidth) {
                maxLineWidth = width;
            }
            count = pos - start;
        } else {
            count = 0;
        }
        return count;
    }

    // Splits text into at most 20 lines and returns their total height.
    static final int fitText(int maxWidth, int maxHeight, String text, int fontA, int fontB) {
        int length = text.length();
        int line = 0;
        int pos = 0;
        int height = 0;
        int font = -1;
        // The loop stops once height reaches maxHeight, so the last row can push height past it.
        while (line < 20 && pos < length && height < maxHeight) {
            font = selectLineFont(font, text, pos, fontA, fontB);
            int rowHeight = lineHeight(font) + 0;
            lineLengths[line] = (short) fitLine(font, maxWidth, text, pos);
            height += rowHeight;
            pos += lineLengths[line];
            line++;
        }
        // Reaching 20 lines reports maxHeight + 1, so the text counts as too tall even if the rows
        // summed to less. This cap also ends the loop when fitLine returns 0 and pos stops
        // advancing.
        if (line >= 20) {
            height = maxHeight + 1;
        } else {
            // Unused slots are set to -1, which marks where the measured lines end.
            for (; line < 20; line++) {
                lineLengths[line] = -1;
            }
        }
        return height;
    }

    // Height of one line of text: the system font's height, a bitmap font's line step
    // glyphData[font][6] (as in textHeight); a type 2 font uses the font in glyphData[font][2].
    static final int lineHeight(int font) {
        byte type = glyphData[font][0];
        return type == 0 ? fontMetrics[font].getHeight() : type == 1 ? glyphData[font][6] : lineHeight(glyphData[font][2]);
    }

    // Height of the glyphs: the system font's height, a bitmap font's glyphData[font][5] (one line
    // in textHeight); a type 2 font uses the font in glyphData[font][2].
    static final int fontHeight(int font) {
        byte type = glyphData[font][0];
        return type == 0 ? fontMetrics[font].getHeight() : type == 1 ? glyphData[font][5] : fontHeight(glyphData[font][2]);
    }

    static final int wrapIndex(int index, int count, boolean wrap) {
        return clampWrapIndex(index, count, wrap, directionDelta(currentKeys()));
    }

    static final int clampWrapIndex(int index, int count, boolean wrap, int delta) {
        if (delta != 0) {
            index += delta;
            // count must be at least 1. With 0 the result can be -1.
            int last = count - 1;
            // Wrapping jumps to the other end however far the index overshot. Example: last + 3
            // gives 0.
            if (index < 0) {
                if (wrap) {
                    index = last;
                } else {
                    index = 0;
                }
            }
            if (index > last) {
                if (wrap) {
                    index = 0;
                } else {
                    index = last;
                }
            }
            // The callbacks run whenever delta is nonzero, even if clamping kept the index
            // unchanged.
            markDirty(false);
            requestRepaint(true);
        }
        return index;
    }

    static final int drawChars(int font, Graphics surface, Object text, int offset, int length, int x, int y, int flags) {
        byte type = glyphData[font][0];
        return type == 0 ? drawSystemText(font, surface, text, offset, length, x, y, flags)
                : type == 1 ? drawBitmapText(font, surface, text, offset, length, x, y, flags)
                : instance.drawCustomText(font, surface, text, offset, length, x, y, flags);
    }

    static final int drawTextRun(int font, Graphics surface, String text, int x, int y, int flags) {
        return drawChars(font, surface, text, 0, text.length(), x, y, flags);
    }

    static final int textWidth(int font, Object text) {
        return text instanceof String ? rangeWidth(font, text, 0, ((String) text).length()) : rangeWidth(font, text, 0, ((char[]) text).length);
    }

    // Width of a range of a String or char[], leading {..} tags and a trailing space excluded.
    static final int rangeWidth(int font, Object text, int offset, int length) {
        byte type = glyphData[font][0];
        int width;
        if (type == 0) {
            // An empty range is 0 wide and is handled first, because the code below reads the
            // character at offset.
            if (length == 0) {
                width = 0;
            } else {
                boolean isString = text instanceof String;
                int end = offset + length;
                int inTag;
                // Only leading {..} tags are skipped, including several in a row. Tags further in
                // are measured as text.
                if ((isString ? ((String) text).charAt(offset) : ((char[]) text)[offset]) == '{') {
                    inTag = 1;
                } else {
                    inTag = 0;
                }
                while (offset < end && inTag != 0) {
                    offset++;
                    if ((isString ? ((String) text).charAt(offset) : ((char[]) text)[offset]) != '}') {
                        inTag = 1;
                    } else {
                        inTag = 0;
                    }
                    if (inTag == 0 && ++offset < end) {
                        if ((isString ? ((String) text).charAt(offset) : ((char[]) text)[offset]) == '{') {
                            inTag = 1;
                            continue;
                        }
                        inTag = 0;
                    }
                }
                int count = end - offset;
                if ((isString ? ((String) text).charAt(offset + count - 1) : ((char[]) text)[offset + count - 1]) == ' ') {
                    count--;
                }
                // Spacing from glyphData[font][5] is added between characters. Example: 5
                // characters with spacing 1 add 4.
                width = (count - 1) * glyphData[font][5]
                        + (text instanceof String ? fontMetrics[font].substringWidth((String) text, offset, count) : fontMetrics[font].charsWidth((char[]) text, offset, count));
            }
        } else if (type == 1) {
            width = measureText(font, text, offset, length);
        } else {
            byte[] info = glyphData[font];
            switch (info[1]) {
                case 0:
                    width = rangeWidth(info[2], text, offset, length);
                    break;
                case 1:
                    width = fixedTextWidth(font, text, offset, length);
                    break;
                default:
                    width = instance.customTextWidth(font, text, offset, length);
                    break;
            }
        }
        return width;
    }

    // Fixed-pitch width: every character takes glyphData[font][5] pixels.
    static final int fixedTextWidth(int font, Object text, int offset, int length) {
        return length * glyphData[font][5];
    }

    // Font type from glyphData[font][0]: 0 system font, 1 bitmap, 2 alias/fixed/custom.
    static final int fontKind(int font) {
        return glyphData[font][0];
    }

    // Positions the text on the screen according to the alignment flags.
    static final int drawAnchored(int font, String text, int flags) {
        return text == null ? 0
                : drawText(font, text, (flags & 8) != 0 ? screenWidth + 0 : (flags & 1) != 0 ? (screenWidth >> 1) + 0 : 0,
                (flags & 0x20) != 0 ? screenHeight + 0 : (flags & 2) != 0 ? (screenHeight >> 1) + 0 : (flags & 0x40) != 0 ? fontAscent(font) + 0 : 0, flags);
    }

    // Distance from the top of a line to its baseline.
    static final int fontAscent(int font) {
        byte type = glyphData[font][0];
        return type == 0 ? fontMetrics[font].getBaselinePosition() : type == 1 ? measureAscent(font) : fontAscent(glyphData[font][2]);
    }

    static final int drawText(int font, String text, int x, int y, int flags) {
        return drawTextRun(font, graphics, text, x, y, flags);
    }

    // Reads a table of 64-entry byte pages from dataBuffer; returns the offset after it.
    private static final int readByteTable(int index, byte[][][] tables, int offset, int fill) {
        // The layout is a short block count, then per block a size byte. A size of 0 leaves that
        // page null. Otherwise a start byte follows, then size bytes for entries start onward.
        short count = readShort(dataBuffer, offset);
        int pos = offset + 2;
        // A count of 0 or less leaves tables[index] as it was.
        if (count > 0) {
            tables[index] = new byte[count][];
            for (int block = 0; block < count; block++) {
                int next = pos + 1;
                int size = dataBuffer[pos] & 0xff;
                if (size != 0) {
                    int start = next + 1;
                    int first = dataBuffer[next] & 0xff;
                    byte[] page = new byte[64];
                    tables[index][block] = page;
                    for (int i = 0; i < 64; i++) {
                        page[i] = (byte) fill;
                    }
                    // start + size must not exceed 64, or arraycopy throws. Example: size 3 at
                    // start 10 fills entries 10-12, and the rest keep fill.
                    System.arraycopy(dataBuffer, start, page, first, size);
                    pos = size + start;
                } else {
                    pos = next;
                }
            }
        }
        return pos;
    }

    // Reads a table of 64-entry short pages from dataBuffer; returns the offset after it.
    private static final int readShortTable(int index, short[][][] tables, int offset, int fill) {
        short count = readShort(dataBuffer, offset);
        int pos = offset + 2;
        if (count > 0) {
            tables[index] = new short[count][];
            for (int block = 0; block < count; block++) {
                int next = pos + 1;
                int size = dataBuffer[pos] & 0xff;
                if (size != 0) {
                    pos = next + 1;
                    int first = dataBuffer[next] & 0xff;
                    short[] page = new short[64];
                    tables[index][block] = page;
                    for (int i = 0; i < 64; i++) {
                        page[i] = (short) fill;
                    }
                    for (int i = first; i < first + size; i++) {
                        // Each entry takes two bytes, so a block uses 2 + 2*size bytes.
                        page[i] = readShort(dataBuffer, pos);
                        pos += 2;
                    }
                } else {
                    pos = next;
                }
            }
        }
        return pos;
    }

    // The font set loadFonts reads: chunk fontSet of "/fonts". systemFonts is set when that chunk
    // is missing and the MIDP system fonts stand in.
    static int fontSet;
    static boolean systemFonts;

    // Fills the font tables from chunk fontSet of "/fonts" (read by loadChunk into dataBuffer):
    // u8 font count, u8 bank count; per font u8 header length and the header (glyphData[font]),
    // then for a bitmap font its width table (readByteTable, fill header[1]); per bank its glyph
    // frame table (readShortTable, fill -2) and its shadow frame table (readByteTable, fill -1).
    // A system font (type 0) takes face | style | size of its Font from header[1]. Without the
    // chunk, fonts 0-2 are system fonts: 0 and 2 bold, 1 plain, black.
    static final void loadFonts() {
        systemFonts = loadChunk("/fonts", fontSet, false) == 0;
        int count = systemFonts ? 3 : dataBuffer[0] & 0xff;
        int banks = systemFonts ? 0 : dataBuffer[1] & 0xff;
        glyphData = fontData = fontInfo = fontHeaders = new byte[count][];
        fontMetrics = fonts = new Font[count];
        glyphDataTable = charTables = new byte[count][][];
        fontGlyphs = glyphTables = fontSpacing = new short[banks][][];
        shadowGlyphs = new byte[banks][][];
        int pos = 2;
        for (int font = 0; font < count; font++) {
            byte[] info;
            if (systemFonts) {
                info = new byte[7];
                info[1] = (byte) (Font.FACE_PROPORTIONAL | (font == 1 ? Font.STYLE_PLAIN : Font.STYLE_BOLD) | Font.SIZE_MEDIUM);
            } else {
                info = new byte[dataBuffer[pos] & 0xff];
                System.arraycopy(dataBuffer, pos + 1, info, 0, info.length);
                pos += info.length + 1;
            }
            glyphData[font] = info;
            if (info[0] == 0) {
                fontMetrics[font] = Font.getFont(info[1] & 0x60, info[1] & 7, info[1] & 0x18);
            } else if (info[0] == 1) {
                glyphDataTable[font] = new byte[0][];
                pos = readByteTable(font, glyphDataTable, pos, info[1]);
            }
        }
        for (int bank = 0; bank < banks; bank++) {
            fontGlyphs[bank] = new short[0][];
            shadowGlyphs[bank] = new byte[0][];
            pos = readShortTable(bank, fontGlyphs, pos, -2);
            pos = readByteTable(bank, shadowGlyphs, pos, -1);
        }
    }

    // Debug code 872: the next font set; after the last one the system fonts, then set 0 again.
    static final void nextGlyphSet() {
        fontSet = systemFonts ? 0 : fontSet + 1;
        loadFonts();
    }

    private static int wordBreakIndex(Font font, int maxWidth, String text, int start) {
        int length = text.length();
        // Without a space, or when even the first word is too wide, the whole remainder is
        // returned.
        int count = length - start;
        int space = text.indexOf(32, start);
        if (space >= 0) {
            // The count includes the space after each fitting word.
            while (font.substringWidth(text, start, space - start) < maxWidth && space < length) {
                count = space - start + 1;
                space++;
                space = text.indexOf(32, space);
                if (space < 0) {
                    if (font.substringWidth(text, start, length - start) < maxWidth) {
                        return length - start;
                    }
                    space = length;
                }
            }
            return count;
        }
        return count;
    }

    static final int readFully(DataInputStream stream, byte[] buffer, int offset, int length) throws IOException {
        int read = 0;
        int total = 0;
        // The loop ends when read returns 0 or -1 at the end of the stream. The return value may
        // then be less than length.
        do {
            total = read + total;
            read = stream.read(buffer, offset + total, length - total);
        } while (total < length && read > 0);
        return total;
    }

    // Finds a "{c}" tag between from and to; -1 if there is none.
    static final int findChar(String text, char tag, int from, int to) {
        int index;
        for (index = text.indexOf(123, from); index >= from && index < to - 2; index += 3, index = text.indexOf(123,
                index)) {
            if (text.charAt(index + 1) == tag && text.charAt(index + 2) == '}') {
                return index;
            }
        }
        index = -1;
        return index;
    }

    private static final int checkLines(String text, int maxWidth, int fontA, int fontB, boolean extended) {
        int length = text.length();
        int font = -1;
        int pos = 0;
        int lines = 0;
        while (pos < length) {
            font = selectLineFont(font, text, pos, fontA, fontB);
            int count = fitLine(font, maxWidth, text, pos);
            // A line of length 0 ends the scan here so that pos keeps advancing.
            if (count == 0) {
                break;
            }
            lines++;
            // A bitmap-kind font line with missing glyphs gives code 2.
            if (fontKind(font) == 1 && hasMissingGlyphs(text, pos, count, font)) {
                return 2;
            }
            pos += count;
            if (pos >= length) {
                break;
            }
            char ch = text.charAt(pos - 1);
            // A line that does not end on a break character was cut mid-word, which gives code 3.
            if (ch != ' ' && ch != '-' && ch != '_' && ch != '\u200b' && ch != '|') {
                return 3;
            }
        }
        // Code 6 means too many lines: more than 128 for extended text, more than 20 otherwise.
        return extended && lines > 128 || !extended && lines > 20 ? 6 : 0;
    }

    // Returns 0 if the text fits the box, else an error code.
    private static final int checkTextFits(String text, int fontA, int fontB, int box, boolean wrapped, boolean extended) {
        // boxSize packs the width in bits 16-31 and the height in bits 0-15. Example: 0x00F00050
        // gives width 240 and height 80.
        long size = boxSize(box);
        int maxHeight = (int) size & 0xffff;
        int maxWidth = (int) (size >> 16) & 0xffff;
        if (wrapped) {
            if (!extended) {
                if (fitText(maxWidth, maxHeight, text, fontA, fontB) > maxHeight) {
                    return 5;
                }
            } else if (lineHeight(text.indexOf("{h}") >= 0 ? fontA : fontB) > maxHeight && maxHeight > 0) {
                return 5;
            }
            int result = checkLines(text, maxWidth, fontA, fontB, extended);
            if (result != 0) {
                return result;
            }
        } else {
            if (fontKind(fontB) == 1 && hasMissingGlyphs(text, 0, text.length(), fontB)) {
                return 2;
            }
            // A width or height of 0 turns that limit off. The codes are 2 for missing glyphs, 4
            // for too wide and 5 for too tall.
            if (textWidth(fontB, text) > maxWidth && maxWidth > 0) {
                return 4;
            }
            if (lineHeight(fontB) > maxHeight && maxHeight > 0) {
                return 5;
            }
        }
        return 0;
    }

    // Loads chunk number index of a resource into dataBuffer; returns its size.
    static final int loadChunk(String path, int index, boolean skipHeader) {
        if (0 == 0) {
            DataInputStream stream;
            int current;
            int size;
            int result;
            try {
                stream = new DataInputStream(instance.getClass().getResourceAsStream(path));
                if (skipHeader) {
                    stream.skipBytes(3);
                }
                int first = stream.readUnsignedShort();
                current = 0;
                size = result = first;
            } catch (Exception ex) {
                return 0;
            }
            // Chunks before index are skipped. If the end marker comes first, 0 is returned and
            // dataBuffer is left unchanged.
            while (size > 0) {
                if (current != index) {
                    try {
                        stream.skipBytes(size);
                        size = stream.readUnsignedShort();
                        current++;
                        result = size;
                        continue;
                    } catch (Exception ex) {
                        return result;
                    }
                }
                try {
                    // dataBuffer must hold size bytes, up to 65535.
                    readFully(stream, dataBuffer, 0, size);
                } catch (Exception ex) {
                    return result;
                }
                break;
            }
            try {
                stream.close();
                return result;
            } catch (Exception ex) {
            }
            return result;
        }
        return 0;
    }

    static final int writeByte(byte[] buffer, int offset, int value) {
        // Returns the next offset so writes can be chained.
        buffer[offset] = (byte) value;
        return offset + 1;
    }

    static final int writeBoolean(byte[] buffer, int offset, boolean value) {
        buffer[offset] = (byte) (value ? 1 : 0);
        return offset + 1;
    }

    private static final int bitmapCharWidth(byte[] info, byte[][] widths, char ch, boolean proportional, int defaultWidth) {
        int width;
        if (ch == ' ') {
            width = 0;
        } else {
            int page = ch >> 6;
            // The stored width is relative to info[1]. A space is 0 wide, and characters without a
            // page take the default width. Example: 'A' (65) is page 1, slot 1.
            width = proportional && page < widths.length && widths[page] != null ? widths[page][ch & 0x3f] - info[1] + defaultWidth : defaultWidth;
        }
        return width;
    }

    private static final int glyphOffset(byte[] info, short[][] table, char ch, int value) {
        int page = ch >> 6;
        // A space or a missing page falls back to info[2], or to value when info[2] is negative.
        return ch != ' ' && page < table.length && table[page] != null ? info[1] - value : info[2] < 0 ? value : info[2];
    }

    // Bit 7 set means the low seven bits count in tens.
    private static final int frameDuration(short[] data) {
        short packed = data[2];
        // Example: 0x85 gives 50 and 0x05 gives 5.
        return (packed & 0x80) != 0 ? (packed & 0x7f) * 10 : packed & 0x7f;
    }

    private static final int frameImageIndex(short[] data, int frame) {
        // This skips 8 header shorts and data[7] records of 4 shorts. data[base] is the frame
        // count, which must not be 0, and the frames follow it. Example: data[7] = 2 gives base 16
        // and the count at data[16].
        int base = (data[7] & 0xffff) * 4 + 8;
        return data[base + 1 + frame % data[base]];
    }

    private static final int lookupByte(byte[][] table, char ch) {
        int page = ch >> 6;
        // Entries in loaded pages may hold the fill value. A missing page gives -1.
        return page < table.length && table[page] != null ? table[page][ch & 0x3f] : -1;
    }

    private static final int lookupShort(short[][] table, char ch) {
        short value;
        if (ch == ' ') {
            value = -1;
        } else {
            int page = ch >> 6;
            // -1 means a space and -2 means a missing page.
            value = page < table.length && table[page] != null ? table[page][ch & 0x3f] : -2;
        }
        return value;
    }

    // Divides both halves of a packed (high, low) int pair.
    static long vecDiv(long vector, int divisor) {
        // Each half is divided on its own and truncates toward zero. Example: (10, -7)/2 gives (5,
        // -3).
        return (long) ((int) (vector >> 32) / divisor) << 32 | (int) vector / divisor & 0xffffffffL;
    }

    // Adds two packed (high, low) int pairs.
    static long addLong(long first, long second) {
        // The low half is masked, so a negative low sum never borrows from the high half. Example:
        // (1, -1) + (2, 3) gives (3, 2).
        return (long) ((int) (first >> 32) + (int) (second >> 32)) << 32 | (int) first + (int) second & 0xffffffffL;
    }

    static final MapObject getSlot(byte id) {
        // Ids are negative. -1 maps to objects[0] and -2 to objects[1], while a non-negative id
        // indexes out of range.
        return objectSlots[-(id + 1)];
    }

    static final String formatText(int id, String value) {
        loadText(id);
        // The returned String is separate from textBuffer, which the next call reuses.
        replacePlaceholder(textBuffer, 0, value);
        return textBuffer.toString();
    }

    static final String formatInt(int id, int value) {
        return formatText(id, String.valueOf(value));
    }

    private static final String resolveSound(SoundSpec entry) {
        return toRootPath("/au" + entry.fileId() + entry.fileSuffix());
    }

    // Applies the effect of a map tile and stores it on the board.
    private static final void placeLevelTile(byte x, byte y, byte tile) {
        // Tile 90 spawns the main agent and is still stored on the board.
        if (tile == 90) {
            player.spawnAt(x, y, 0);
        }
        // Tiles 69-84 record their position in slot 0-15 and are also stored.
        if (tile >= 69 && tile <= 84) {
            int slot = tile - 69;
            spawnColumns[slot] = x;
            spawnRows[slot] = y;
        }
        switch (tile) {
            case 4:
            case 5:
            case 6:
                // Tiles 4-6 spawn actor types 2-4 and are stored as tile 13.
                spawnActor((byte) (tile + 2 - 4), x, y, -1);
                tile = 13;
                break;
            case 7:
                // Tiles 7, 16-19 and 89 return early and are never written to the board.
                if (nextRandom(100) <= 70) {
                    spawnActor((byte) 14, x, y, 0);
                }
                return;
            case 16:
            case 17:
                spawnAgent((byte) (tile + 9 - 16), x, y, -1);
                return;
            case 18:
            case 19:
                {
                    spawnAgent(tile == 18 ? (byte) 11 : (byte) 12, x, y, -1);
                    return;
                }
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                // Tiles 21-28 alternate actor types 5 and 6, starting with 5 at tile 21.
                spawnActor((byte) ((tile - 21) % 2 + 5), x, y, -1);
                break;
            case 85:
            case 86:
            case 87:
            case 88:
                // Tiles 85-88 are counted per kind in creatureGroupSizes[0..3].
                creatureGroupSizes[tile - 85]++;
                break;
            case 89:
                registerTarget(x, y);
                return;
            default:
                break;
        }
        // x and y are bytes, so only positions 0-127 index the board.
        tiles[gridWidth * y + x] = tile;
    }

    // Tile 89 marks a spot where one of the four collectibles may be dealt (dealCards); a level
    // has at most 12 such spots.
    private static final void registerTarget(byte x, byte y) {
        cardTypes[cardCount] = x;
        cardValues[cardCount] = y;
        cardCount++;
    }

    static final void enqueue(byte type, int value) {
        for (int i = 0; i < 11; i++) {
            // A type of -1 marks a free slot. When all 11 slots are taken, the entry is dropped.
            if (pendingTypes[i] == -1) {
                pendingTypes[i] = type;
                pendingValues[i] = value;
                break;
            }
        }
    }

    static final void spawnActor(byte type, int x, int y, int param) {
        new Fixture(instance, type, param, x, y);
    }

    private static final void setByteEntry(char ch, byte[][] table, byte value, int fill) {
        // A page is created only on first write, prefilled with fill.
        if (table[ch >> 6] == null) {
            table[ch >> 6] = new byte[64];
            for (int i = 0; i < 64; i++) {
                table[ch >> 6][i] = (byte) fill;
            }
        }
        table[ch >> 6][ch & 0x3f] = value;
    }

    private static final void setShortEntry(char ch, short[][] table, byte value, int fill) {
        if (table[ch >> 6] == null) {
            table[ch >> 6] = new short[64];
            for (int i = 0; i < 64; i++) {
                // fill goes through byte, so 255 becomes -1.
                table[ch >> 6][i] = (short) (byte) fill;
            }
        }
        table[ch >> 6][ch & 0x3f] = value;
    }

    static int focusIndex;
    static boolean dataLoaded;
    static String currentText;
    static byte[][] dbKeys;
    static byte[][] tileData;
    static int rowOffset;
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
    static byte[] cellKinds;
    static int cellCursor;
    static int cmdCount;
    static int cellEntryCount;
    static boolean hasLeftButton;
    static boolean hasRightButton;
    static int[] queuedIds;
    static byte[] queuedKinds;
    static byte[] queuedRows;
    static boolean[] queuedFlags;
    static byte[] queuedExtras;
    static int queuedMarkerCount;
    static int markedQueueIndex;
    static int[] missionTimeLimits;
    static int[] cellArgs;
    static int[] cellLabels;
    static byte[] missionBriefingTextIds;
    static byte[] cellCodes;
    static byte[] missionWinTextIds;
    static byte[] itemLevels;
    static byte[][] missionCheckpoints;
    static byte[] missionTargetTextIds;
    static byte[] missionCreatureTiles;
    static byte[] missionCreatureKindOffsets;
    static boolean[] slotFlags;
    static volatile int activeTab;
    static volatile int activeSubTab;
    static int altMode;
    static int gridHeight;
    static byte[] buffCodes;
    static byte[] buffTypes;
    static byte[] buffTimers;
    static int[] buffValues;
    static byte[][] buffSlots;
    static BlobAgent player;
    static int lastClockTick;

    static int lastPaintSoundTime; // time of the last paint message and sound; they come at most every 350 ms
    static final int potCooldownFrames = 100; // frames a paint pot stays spent after use
    static byte[][] entryData;
    static byte[] buffer;
    static String lastLabel;
    private static byte[] scratchBytes;
    static int cursorIndex;
    protected static final Object[] soundPaths = new Object[33];
    protected static final int[] sinTable = new int[513];
    static {
        // 512 units per turn and 4096 for 1.0: entry 128 is 4096, entry 384 is -4096. Entry 512
        // repeats entry 0, so a full turn needs no wrap.
        for (int i = 0; i <= 512; i++) {
            sinTable[i] = (int) Math.floor(Math.sin(i * Math.PI / 256) * 4096 + 0.5);
        }
    }
	static byte[] valueTable;
    static final String[] systemMessages;
    static { systemMessages = new String[5]; }
    static int selectionMode;
    static final int[] glowColors;
    static {
        // Glow of the fresh-paint sparks on a building, by theme (0..7).
        glowColors = new int[] {0xFF8A8E, 0xFFF08A, 0x8AB6FF, 0xFFC27A, 0x9CF09C, 0xD49CFF, 0xE0B48A, 0xFFFFFF};
    }
    static final int[] stepOffsets;
    static final int[] bodySizes = {28, 38, 46, 54}; // the blob's body size in pixels for sizeLevel 0..3

    static {
    }
    private static byte[] boardData;
    static int animPhase;
    static int tileSize;
    private static int dragStartX;
    private static int dragStartY;
    private static boolean dragActive;

    /**
     * Sets clip and color first so the full-screen fill uses them.
     */
    static final void refresh(int color) {
        setRgbColor(graphics, color);
        fillRect(graphics, 0, 0, screenWidth, screenHeight);
    }

    /**
     * Row-major board: x=3, y=2, gridWidth=10 writes index 23. Where an object sits on the cell,
     * the value goes instead into the link index of the last object in its chain. Negative link
     * indexes mean "follow to the next slot". x and y are not range-checked here.
     */
    static final void setCell(int x, int y, byte value) {
        MapObject obj = headAt(x, y);
        if (obj == null) {
            terrainLayer[gridWidth * y + x] = value;
        } else {
            byte ptr = obj.getLinkIndex();
            while (ptr < 0) {
                ptr = (obj = getSlot(ptr)).getLinkIndex();
            }
            obj.setLinkIndex(value);
        }
        refreshCell(x, y);
    }

    /**
     * The terrain byte of a cell, 0 outside the map. Where objects stand on the cell, the byte is
     * the one kept at the end of their chain.
     */
    static final byte tileAt(int x, int y) {
        if (x < 0 || y < 0 || x >= gridWidth || y >= gridHeight) {
            return 0;
        }
        byte value = terrainLayer[gridWidth * y + x];
        return value < 0 ? getSlot(value).resolveLinkType() : value;
    }

    // The region value of a cell: its terrain without the colour bits, so a building keeps it
    // while it is painted.
    static final int getCellValue(int x, int y) {
        return tileAt(x, y) & 0xf8;
    }

    // The height kind of a building cell, bits 3..5 (below 16 one storey, below 32 two, else
    // three); -1 off buildings.
    static final int getCellKind(int x, int y) {
        int value = tileAt(x, y);
        return (value & 0x40) == 0 ? -1 : value & 0x38;
    }

    // The first object standing on the cell, or null; x and y are not range-checked.
    static final MapObject headAt(int x, int y) {
        byte value = terrainLayer[gridWidth * y + x];
        return value < 0 ? getSlot(value) : null;
    }

    // Raw terrain write that bypasses the object chain, for relinking a chain's head.
    static final void setMapTile(int x, int y, byte value) {
        terrainLayer[gridWidth * y + x] = value;
    }

    static final void pushViewClip(int left, int top, int width, int height) {
        pushState(left, top, width, height, left, top);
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
                if (((data = tileAt(x, centerY + dy)) & 0xdf) == from && centerY + dy >= 0 && centerY + dy < gridHeight && x >= 0 && x < gridWidth && dy > -radius && dy < radius && dx > -radius && dx < radius) {
                    // Keeps the cell's own 0x20 bit, so the new value is `to` with that bit as it
                    // was.
                    setCell(x, centerY + dy, (byte) (to | (data & 0x20)));
                    setCellByte(x, centerY + dy, (byte) 3);
                    addPoints(from == 10 ? 10 : -10, false);
                }
            }
        }
        requestBoardRepaint();
    }

    // Asks for a repaint once the cells have changed.
    static final void requestBoardRepaint() {
        repaintPending = true;
    }

    /**
     * Does nothing if either checked cell has any flag bit at 0x80 or above. Other ids than 95 and
     * 96 draw nothing.
     */
    static final void drawMarker(int x, int y, int id, int dx1, int dy1, int dx2, int dy2) {
        if ((getTileByte(dx1, dy1) & 0xFFFFFF80) != 0 || (getTileByte(dx2, dy2) & 0xFFFFFF80) != 0) {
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
                byte value = tileCounterAt(dx1, dy1);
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

    static final void fillVerticalFace(int x1, int x2, int y1, int y3, int y2, int y4, int colorA, int colorB) {
        graphics.setColor(blendColor(colorA, colorB, 128));
        graphics.fillTriangle(x1, y1, x2, y3, x1, y2);
        graphics.fillTriangle(x1, y2, x2, y3, x2, y4);
    }

    // The top/bottom twin of fillVerticalFace: fills the face between the edge at y1 from x1 to x2 and
    // the edge at y2 from x3 to x4.
    static final void fillHorizontalFace(int y1, int y2, int x1, int x3, int x2, int x4, int colorA, int colorB) {
        graphics.setColor(blendColor(colorA, colorB, 128));
        graphics.fillTriangle(x1, y1, x2, y1, x3, y2);
        graphics.fillTriangle(x2, y1, x4, y2, x3, y2);
    }

    // Fixed-point math with 1024 as one unit; draws sparks along the edge of a box face.
    static final void drawEdgeSparks(int fromX1, int fromY1, int fromX2, int fromY2, int toX1, int toY1, int toX2, int toY2, int progress, int glowColor) {
        Graphics g = graphics;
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
                    int bx = fromFixed(ox) + cx;
                    int by = fromFixed(oy) + cy;
                    g.setColor(blendColor(0xFFFFFF, glowColor, clamp(a >> 1, 32, 0xFF)));
                    // The seed depends only on i, j and glowColor. Spark positions are therefore
                    // the same every frame for the same box.
                    int d = (i * j + 1) * 99 + glowColor;
                    for (int k = 0; k < 3; k++) {
                        int angle = 0x1FF & hashInt(d);
                        int radius = hashInt(d + 1) % 48;
                        d++;
                        int rx = (scaledCos(angle, radius) * a >> 10) + (-(fromY2 - fromY1) * a >> 3 >> 10);
                        int ry = (scaledSin(angle, radius) * a >> 10) + ((fromX2 - fromX1) * a >> 3 >> 10);
                        int size = ((((p * 48 >> 10) + jitter) * (1024 - a)) >> 10) + 1;
                        drawDisk(g, ((rx << 2) * p >> 10) + (rx >> 1) + bx - (size >> 1),
                                ((ry << 2) * p >> 10) + (ry >> 1) + by - (size >> 1), size, size);
                    }
                }
            }
        }
    }

    // Draws a box extruded toward the view center, with shaded side faces and edge sparks.
    static final void drawShadedRegion(int x1, int y1, int x2, int y2, int depth, int pattern, int p0, int p1, int p2, int p3, int border, int other, int fill, int flags, int alpha) {
        Graphics g = graphics;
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
            fillVerticalFace(x1, nx1, y1, ny1, y2, ny2, other, border);
            leftDrawn = true;
        }
        if (rightVisible && (flags & 2) == 2) {
            fillVerticalFace(nx2, x2, ny1, y1, ny2, y2, blendColor(border, 0, 32), blendColor(other, 0, 32));
            rightDrawn = true;
        }
        if (topVisible && (flags & 1) == 1) {
            int topBorder = blendColor(border, 0, 64);
            fillHorizontalFace(y1, ny1, x1, nx1, x2, nx2, blendColor(other, 0, 64), topBorder);
            topDrawn = true;
        }
        if (bottomVisible && (flags & 4) == 4) {
            fillHorizontalFace(ny2, y2, nx1, x1, nx2, x2, blendColor(border, 0, 92), blendColor(other, 0, 92));
            bottomDrawn = true;
        }
        boolean leftOk = !matchesTileInColumn(depth, -1, p0, p1, p3, level);
        boolean rightOk = !matchesTileInColumn(depth, 1, p2, p1, p3, level);
        boolean topOk = !matchesTile(depth, -1, p1, p0, p2, level);
        boolean bottomOk = !matchesTile(depth, 1, p3, p0, p2, level);
        g.setColor(color);
        // A corner gap is filled only when exactly one of its two adjoining sides is visible. When
        // both are visible the side faces already meet.
        if (!(topVisible && leftVisible) && (leftVisible || topVisible) && leftOk && topOk) {
            fillBetweenCorners(g, nx1 - 1, ny1 - 1, x1, y1);
        }
        if (!(leftVisible && bottomVisible) && (bottomVisible || leftVisible) && leftOk && bottomOk) {
            fillBetweenCorners(g, nx1 - 1, ny2, x1, y2);
        }
        if (!(rightVisible && topVisible) && (topVisible || rightVisible) && rightOk && topOk) {
            fillBetweenCorners(g, nx2, ny1 - 1, x2, y1);
        }
        if (!(bottomVisible && rightVisible) && (rightVisible || bottomVisible) && rightOk && bottomOk) {
            fillBetweenCorners(g, nx2, ny2, x2, y2);
        }
        if (topVisible && rightOk && topOk) {
            fillRowRect(g, x1, y1, x2);
        }
        if (bottomVisible && rightOk && bottomOk) {
            fillRowRect(g, x1, y2, x2);
        }
        if (leftVisible && leftOk && topOk) {
            fillColumnRect(g, x1, y1, y2);
        }
        if (rightVisible && rightOk && bottomOk) {
            fillColumnRect(g, x2, y1, y2);
        }
        // Sparks are drawn only while alpha is below 1024, and only along sides actually drawn.
        // pattern must index glowColors.
        if (alpha < 1024) {
            if (leftDrawn) {
                drawEdgeSparks(nx1, ny1, nx1, ny2, x1, y1, x1, y2, alpha, glowColors[pattern]);
            }
            if (rightDrawn) {
                drawEdgeSparks(nx2, ny2, nx2, ny1, x2, y2, x2, y1, alpha, glowColors[pattern]);
            }
            if (topDrawn) {
                drawEdgeSparks(nx2, ny1, nx1, ny1, x2, y1, x1, y1, alpha, glowColors[pattern]);
            }
            if (bottomDrawn) {
                drawEdgeSparks(nx1, ny2, nx2, ny2, x1, y2, x2, y2, alpha, glowColors[pattern]);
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

    // An outline edge from (x1, y1) to (x2, y2) in color, with a lighter line beside it one pixel
    // into the face (dir is +1 or -1 across the edge).
    static final void drawFrame(Graphics g, int x1, int y1, int x2, int y2, int dir, int color) {
        g.setColor(color);
        g.drawLine(x1, y1, x2, y2);
        g.setColor(blendColor(color, 16777215, 96));
        if (x1 == x2) {
            g.drawLine(x1 + dir, y1, x2 + dir, y2);
        } else {
            g.drawLine(x1, y1 + dir, x2, y2 + dir);
        }
    }

    static final void storeMission(int kind, int slot, int time, int arg, int label, int delay, int code, int cost, int spare, int level, byte[] data, int column, int row, int layer, int index, int state, int extra) {
        // slot is 1-based: slot 1 fills index 0 and passes 37 to findAndDrop.
        int idx = slot - 1;
        missionTypes[idx] = (byte) kind;
        missionTimeLimits[idx] = time;
        missionRewardScores[idx] = arg;
        missionRewardTimes[idx] = label;
        missionBriefingTextIds[idx] = (byte) delay;
        missionFailTextIds[idx] = (byte) code;
        missionWinTextIds[idx] = (byte) cost;
        itemLevels[idx] = (byte) level;
        missionCheckpoints[idx] = data;
        missionTargetTiles[idx] = (byte) column;
        missionCollectibleCounts[idx] = (byte) row;
        missionTargetTextIds[idx] = (byte) layer;
        missionCreatureTiles[idx] = (byte) index;
        missionCreatureKindOffsets[idx] = (byte) state;
        findAndDrop(idx + 0x25);
        cellEntryCount++;
    }

    static final void drawRings(int left, int top, int width, int height, int count, int color, boolean fast) {
        if (count > 0) {
            // r runs from count down to 0 and cycles with animPhase. fast halves the period.
            // Example: count 3, animPhase>>2 = 5 gives 5 % 4 = 1, so r = 2 and rings 2 and 1 are
            // drawn.
            int r = count - (animPhase >> (fast ? 1 : 2)) % (count + 1);
            Graphics g = graphics;
            g.setColor(color);
            while (r > 0) {
                int ringX = left - tileSize * (r + 1);
                int ringY = top - tileSize * (r + 1);
                int ringWidth = width + (tileSize << 1) * (r + 1);
                int ringHeight = height + (tileSize << 1) * (r + 1);
                drawQuad(g, ringX, ringY, ringWidth, ringHeight);
                // The second rectangle is one pixel larger on every side, giving a 2-px ring.
                drawQuad(g, ringX - 1, ringY - 1, ringWidth + 2, ringHeight + 2);
                --r;
            }
        }
    }

    static final void drawQuad(Graphics g, int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
    }

    static final void setSlotData(int index, int code, int type, int timer, int value, int spare, byte[] slots) {
        buffCodes[index] = (byte) code;
        buffTypes[index] = (byte) type;
        buffTimers[index] = (byte) timer;
        buffValues[index] = value;
        buffSlots[index] = slots;
    }

    static final void passThroughTile(int tile, int x, int y, boolean pressed) {
        int effectKind = tile == 9 || tile == 8 ? 4 : 5;
        startEffect(effectKind, player.position);
        setCellValue(tile, x, y, pressed);
        // Keys 8 and 9 score 100, keys 1 and 2 score 50, and other keys score nothing.
        int pts = tile == 9 || tile == 8 ? 100 : 0;
        if (tile == 1 || tile == 2) {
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

    static final void queueMarker(int column, int row, int color, boolean missionOnly, int key)
    {
        // The queue holds at most 12 entries. Further calls are dropped without notice.
        if(queuedMarkerCount < 12)
        {
            // Remembers where this colour was queued. A later entry with the same colour replaces the
            // index.
            if(color == 16192174)
                markedQueueIndex = queuedMarkerCount;
            queuedColors[queuedMarkerCount] = color;
            queuedColumns[queuedMarkerCount] = (byte)column;
            queuedRows[queuedMarkerCount] = (byte)row;
            queuedMissionOnly[queuedMarkerCount] = missionOnly;
            queuedKeys[queuedMarkerCount] = (byte)key;
            queuedMarkerCount++;
        }
    }

    static final void drawButton(int index, int lx, boolean pressed, int spriteId, int spriteHeight, int frame, int sinkProgress) {
        Graphics g = graphics;
        int y = buttonRowY;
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
            y -= itemSpacing;
        }
        if (sinkProgress > 0) {
            saveClip(g);
            // Region height shrinks as sinkProgress goes toward 1000. spriteHeight 100 with sinkProgress 250
            // gives 75.
            setClip(g, 0, y - spriteHeight, screenWidth, max(spriteHeight - (sinkProgress * spriteHeight / 1000), 0));
        }
        drawSpriteFrame(g, spriteId, x, y, frame);
        if (isPressFrame()) {
            int px = x - touchX;
            int py = y - (touchY + 0x2c);
            // Hit test is a circle of radius about 26 px around a point 44 px below the touch.
            if (px * px + py * py < 700) {
                if (!pressed) {
                    if (isWorldPicker()) {
                        cursorRow = index;
                        refreshBoard();
                    } else if (isStagePicker()) {
                        cursorColumn = index;
                        refreshBoard();
                    }
                } else if (isWorldPicker() || isStagePicker()) {
                    int v = getPrimaryValue();
                    // -128 means no value, so nothing is set pending.
                    if (v != -128) {
                        setPendingEvent(v);
                    }
                }
            }
        }
        if (sinkProgress > 0) {
            restoreClip(g);
            // Stripe strength falls from 1024 as sinkProgress rises: sinkProgress 500 gives 512.
            drawStripes(g, x, y - 58, clamp(0x400 - (sinkProgress << 10) / 1000, 0, 0x400));
        }
    }

    // Shadow stripes under the cursor: four lines narrowing downwards, darker as strength
    // (0..1024) rises.
    static final void drawStripes(Graphics g, int x, int y, int strength) {
        g.setColor(blendColor(16777215, 4210752, strength >> 2));
        for (int i = 0; i < 4; i++) {
            int width = (48 - i * 10) * strength >> 10;
            fillRect(g, x - (width >> 1), y + i * 3, width, 1);
        }
    }

    private static final void drawMenuItem(int i, int row, boolean emphasized, boolean adjustable) {
        // Compact layouts move plain items up 30 px. Adjustable items keep their row position.
        int top = TimingConstants.compactLayout ? -30 : 0;
        int itemHeight = heightOf(TimingConstants.itemBackground);
        drawSpriteAt(graphics, adjustable ? TimingConstants.selectedItemBackground : TimingConstants.itemBackground, 0, (adjustable ? 0 : top) + itemHeight * row);
        pushClip(0, (adjustable ? 0 : top) + itemHeight * row, screenWidth, itemHeight);
        // History value 39 marks a counter item whose label carries the timer value.
        boolean isCounter = itemStyle(i) == 39;
        // The cursor line of a list is marked as a touched line is.
        boolean selected = emphasized;
        if (!adjustable) {
            if (isPressFrame()) {
                if (isInBounds(touchX, touchY)) {
                    dragStartX = touchX;
                    dragStartY = touchY;
                    selectItem(i);
                    selected = true;
                }
            } else if (isReleaseFrame()) {
                if (isInBounds(touchX, touchY) && cursorItem() == i) {
                    if (!isCounter) {
                        setPendingEvent(getPrimaryValue());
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
                            setPendingEvent(getPrimaryValue());
                        }
                        dragActive = true;
                    }
                    selected = true;
                } else if (isCounter && getCurrentValue() == i) {
                    dragActive = false;
                }
            } else if (isInBounds(touchX, touchY) && cursorItem() == i && (dragActive || !isIdle())) {
                selected = true;
            }
        } else {
            selected = i == cursorItem();
            if (isPressFrame() && isInBounds(touchX, touchY)) {
                if (selected) {
                    // On an adjustable item, taps at the left edge send action 8 and at the right
                    // edge action 2.
                    if (touchX < TimingConstants.menuLeft + 8) {
                        triggerAction(i, 8);
                    } else if (touchX > TimingConstants.menuRight - 8) {
                        triggerAction(i, 2);
                    } else if (isWorldPicker() || isStagePicker()) {
                        handleSoftkey(true, 4);
                    }
                }
            } else if (isReleaseFrame() && isInBounds(touchX, touchY)
                    && touchX >= TimingConstants.menuLeft + 8
                    && touchX <= TimingConstants.menuRight - 8
                    && (isWorldPicker() || isStagePicker())) {
                int v = getPrimaryValue();
                if (v != -128) {
                    setPendingEvent(v);
                }
            } else if (isReleaseFrame() && isInBounds(touchX, touchY)
                    && touchX >= TimingConstants.menuLeft + 8
                    && touchX <= TimingConstants.menuRight - 8) {
                // A release in the middle of another adjustable item (an option) steps it as its
                // right edge does.
                triggerAction(i, 2);
            }
        }
        int font = selected ? 0 : 2;
        String text = resolveLabel(resolveSelection(i));
        // Fallback label so the text calls below always get a string.
        if (text == null) {
            text = "VITTUESCOBAR";
        }
        if (isCounter) {
            beginText(text);
            replacePlaceholder(textBuffer, 0, String.valueOf(getDisplayValue()));
            text = textBuffer.toString();
        }
        if (selected) {
            setArgbColor(graphics, 1073807359);
            fillRect(graphics, 0, 0, screenWidth, screenHeight);
            drawSelectionAnimation(isCounter || emphasized, true);
        }
        int width = textWidth(font, text);
        int dx = screenWidth / 2 - width / 2;
        int index = resolveSelection(i);
        selectionIcon: {
            if (!isStagePicker() || isStageOpen(index)) {
                if (isWorldPicker()) {
                    if (altMode != 2) {}
                    if (!campaignStageOpen[index * 4]) {
                        drawSpriteAt(graphics, 110, dx, screenHeight / 2 + 1);
                        dx += 18;
                        break selectionIcon;
                    }
                }
                if (!hasLeftButton && !hasRightButton || getStateId() != 5 || !text.equals(getText(58))) {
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
        drawText(font, text, dx, (screenHeight >> 1) + 0, 6);
        popState();
    }

    // A tap on the left or right edge of the focused adjustable item acts as key 8 or 2 on it.
    static final boolean triggerAction(int item, int key) {
        lastKey = key;
        return handleAction(-key);
    }

    // Table 1, column 2 is the style of an item; 39 marks a counter item.
    static final int itemStyle(int item) {
        return readPackedValue(1, item, 2);
    }

    // The item on the list line under the cursor, -128 for none.
    static final int cursorItem() {
        return getItemAt(getCurrentValue());
    }

    // Puts the cursor on the list line that holds the item.
    static final void selectItem(int item) {
        for (int line = 0; line < getTotalItems(); line++) {
            if (getItemAt(line) == item) {
                selectValue(line);
                return;
            }
        }
    }

    static final void moveCursor(int delta) {
        if (getTotalItems() > 0) {
            selectValue(clampWrapIndex(getCurrentValue(), getTotalItems(), true, delta));
        }
    }

    // The menu takes input only while its page is not blocked.
    static final boolean isMenuOpen() {
        return !isPageBlocked();
    }

    static final void startEffect(int effectKind, long position) {
        startEffectAt(effectKind, position, 0);
    }

    static final void startEffectAt(int effectKind, long position, int color) {
        allocSlot(effectKind, toScreenX(position), toScreenY(position), nextRandom(9999), color);
    }

    static final void playSoundRandomVolume(int sound, boolean randomVolume) {
        // Active status sends nextRandom(33) + 66; inactive always sends 80.
        int code = randomVolume ? nextRandom(33) + 66 : 80;
        playSoundIfOn(sound, code);
    }

    // The interface sound the state tables ask for (instance applyLevel).
    static final void playSoundFx() {
        playSoundIfOn(26, 100);
    }

    // The feedback when the blob mixes a new colour.
    static final void playMixSound() {
        playSoundRandomVolume(29, true);
    }

    // Whether the status line showed a text in the last frame.
    static boolean statusShown;

    // The status line of a panel, at the bottom of the screen while it is shown. It is cleared while
    // a text shows and once after, so a text neither stands over the one before nor stays.
    static final void drawStatus() {
        if (isPending() || statusShown) {
            setRgbColor(graphics, 16777215);
            fillRect(graphics, 0, screenHeight - lineHeight(0), screenWidth, lineHeight(0));
        }
        statusShown = isPending();
        if (statusShown) {
            drawText(0, statusText, screenWidth >> 1, screenHeight - lineHeight(0), 17);
        }
    }

    // The heading of a panel, centred at its top.
    static final void drawStatusLabel(String text) {
        if (text.length() > 0) {
            drawAnchored(0, text, 17);
        }
    }
	static int cursorY;
	static int animTimer;
	static int clockBase;
	static int cameraMarginX;
	static int cameraMarginY;
	static int dragFrames;
	static int mapWidth;
	static int halfViewWidth;
	static int halfViewHeight;
	static int bonusTimer;
	static boolean dirty;
	static int statusShownTime;
	static String queuedStatusText;
	static int pendingPriority;
	protected static Display display;
	static int campaignWorld;
	static int boardFill;
	static GameClock clock = new GameClock();
	static int sparklePhase;
	static long cameraPos;
	static long lastCellPos;
	private static Image[] spriteImages;
	private static short[][] modelData;
	private static Piece activePiece;
	private static byte[] busyBoxX;
	private static byte[] busyBoxY;
	private static int[] busyBoxTimes;
	private static int busyBoxIndex;
	static {
		// The 32 boxes of the busy animation; initSlot fills their positions.
		busyBoxX = new byte[32];
		busyBoxY = new byte[32];
		busyBoxTimes = new int[32];
	}
	private static MapObject currentScreen;
	static int cameraX;
	static int cameraY;
	static String statusText3;
	private static int[] channelModels = {-1, -1, -1};
	static int[] taskProgress;
	static { taskProgress = new int[2]; }
	static int randomNumber;
	private static int lastArgbColor;
	private static final Piece[] pieces;
	static { pieces = new Piece[1]; }
	private static short[] letterWidths;
	private static byte[][] tileData2;
	static { tileData2 = new byte[61][10]; }

	// The blob's body colour and three lighter trail shades, and its outline, per state 0..8.
	static final int[][] bodyColors = {{0xE8302C, 0xEC5956, 0xF18280, 0xF5ACAA}, {0xF08A24, 0xF3A14F, 0xF6B87B, 0xF9D0A7}, {0xF5D92A, 0xF7E054, 0xF9E87F, 0xFBEFA9}, {0x3DB34A, 0x63C26E, 0x8AD192, 0xB1E0B6}, {0x2F6FE0, 0x588BE6, 0x82A8EC, 0xABC5F2}, {0x8E44C4, 0xA469CF, 0xBB8EDB, 0xD1B4E7}, {0x8A5A32, 0xA17B5B, 0xB89C84, 0xD0BDAD}, {0xE6E6E6, 0xEBEBEB, 0xF0F0F0, 0xF5F5F5}, {0x4A4A4A, 0x6E6E6E, 0x929292, 0xB6B6B6}};
	static final int[] outlineColors = {0x7F1A18, 0x844B13, 0x867717, 0x216228, 0x193D7B, 0x4E256B, 0x4B311B, 0x7E7E7E, 0x282828};

	static final int[] boxColors;
	static final int[] bufferFlags;
	static {
		// Colours of the loading boxes, six paints.
		boxColors = new int[] {0xE8282E, 0xFFD523, 0x2E6FE8, 0xFF8C1A, 0x3DBB3D, 0x8E3ECB};
	}
	static int cacheIndex;
	static int[] scrollPos;
	static int[] skylineOffsets;
	static int[] skylineColors;

	static final void drawMenuButton(int id, boolean s, boolean b) {
		if (s) {
			drawSpriteFrame(graphics, 155, TimingConstants.leftButtonX + 25, screenHeight >> 1, 1);
		} else {
			drawSpriteFrame(graphics, 155, TimingConstants.panelX + TimingConstants.panelWidth - 25, screenHeight >> 1, 0);
		}
	}

	// A box in screen coordinates (the message, busy and soft key boxes): the offset puts back the
	// level camera pushBoxOffset takes off, so a box stays in place after a level has scrolled.
	static final void pushBox(long bounds) {
		pushBoxOffset(bounds, cameraX, cameraY);
	}

	// The bounds pack x, y, width and height as 16-bit fields, from the highest to the lowest.
	static final void pushBoxOffset(long bounds, int dx, int dy) {
		int py = ((int) (bounds >> 32) & 0xffff) - cameraY;
		int px = ((int) (bounds >> 48) & 0xffff) - cameraX;
		int width = (int) (bounds >> 16) & 0xffff;
		int height = (int) bounds & 0xffff;
		pushState(px + dx, py + dy, width, height, px, py);
	}

	static final void scrollToCell(long position, boolean instant) {
		int cameraTargetX = highInt(position);
		int cameraTargetY = lowInt(position);
		// The unclamped target is stored. Only the camera target is kept inside the cameraMarginX
		// margins.
		lastCellPos = packPosition(cameraTargetX, cameraTargetY);
		cameraTargetX = clamp(cameraTargetX, cameraMarginX, gridWidth * 49152 - cameraMarginX);
		cameraTargetY = clamp(cameraTargetY, cameraMarginY, gridHeight * 49152 - cameraMarginY);
		// The old camera cell is read before updateViewport, so the comparison uses the position
		// held before this call.
		int lastCX = (toPixels(highInt(cameraPos)) - halfViewWidth) / 48;
		int lastCY = (toPixels(lowInt(cameraPos)) - halfViewHeight) / 48;
		updateViewport(packPosition(cameraTargetX, cameraTargetY), instant);
		int cx = (toPixels(cameraTargetX) - halfViewWidth) / 48;
		int cy = (toPixels(cameraTargetY) - halfViewHeight) / 48;
		if (lastCX != cx || lastCY != cy) onCameraCellChanged();
	}

	static final void setArgbColor(Graphics g, int argb) {
		lastArgbColor = argb;
		GraphicsExtension.of(g).setPalette(argb);
	}

	// Sets a plain RGB colour, in place of any ARGB colour setArgbColor set.
	static final void setRgbColor(Graphics g, int color) {
		g.setColor(color);
	}

	static final void drawHighlightedText(Graphics g, int maxWidth, int currentHeight) {
		// null draws nothing. Empty text draws a green band of half the height.
		if (statusText3 != null) {
			if (statusText3.length() > 0) {
				setRgbColor(g, 0xff0000);
				fillRect(g, 0, 0, maxWidth, currentHeight);
				setRgbColor(g, 0xFFFFFF);
				int length = statusText3.length();
				Font font = g.getFont();
				int sizeY = font.getHeight();
				int i = 0, j = 0, count = 0;
				while (i < length) {
					// j is a character count, so wordBreakIndex must return at least 1 here or the
					// loop never ends.
					j = wordBreakIndex(font, maxWidth, statusText3, i);
					g.drawSubstring(statusText3, i, j, 0, sizeY * count, 0);
					i += j;
					count++;
				}
			} else {
				setRgbColor(g, 0x00ff00);
				fillRect(g, 0, 0, maxWidth, currentHeight >> 1);
			}
		}
	}

	static final void drawSpriteAt(Graphics g, int iid, int x, int y) {
		drawSpriteFrame(g, iid, x, y, 0);
	}

	static final void drawSpriteFrame(Graphics gr, int iid, int x, int y, int frame) {
		short[] spriteModel = modelData[iid];

		int dx = x + spriteModel[3];
		int dy = y + spriteModel[4];
		int w = spriteModel[5] & 0xffff;
		int h = spriteModel[6] & 0xffff;
		short imageFlags = spriteModel[1];
		int frameCount = spriteModel[7] & 0xffff;
		int duration = frameDuration(spriteModel);
		short transform;
		if (frameCount > 0) {
			// Each animation entry is four shorts from index 8: image frame, transform, x offset,
			// y offset. Example: frame 10, duration 3, frameCount 2 gives 10/3 = 3, 3 % 2 = 1, so
			// index 12. frameDuration must not return 0 when frameCount > 0.
			int index = frame / duration % frameCount * 4 + 8;
			transform = spriteModel[index + 1];
			dx += spriteModel[index + 2];
			dy += spriteModel[index + 3];
			frame = spriteModel[index + 0] & 0xffff;
		} else {
			transform = 0;
		}
		boolean tiled = true;
		// Data no longer than this header means one sheet image (glyph 0) cut into w by h cells;
		// longer data means one sprite per frame.
		int headerLength = frameCount * 4 + 13;
		Image image;
		if (spriteModel.length <= headerLength) {
			image = spriteImages[frameImageIndex(spriteModel, 0)];
			int imageWidth = image.getWidth();
			int imageHeight = image.getHeight();
			// Tiling is skipped when w or h is 0, or when the sheet already fits in w by h either
			// way round.
			if (w == 0 || h == 0 || imageWidth <= w && imageHeight <= h || imageHeight <= w && imageWidth <= h) {
				tiled = false;
			}
		} else {
			tiled = false;
			image = null;
		}

		if (tiled) {
			// The tiled path draws with a top-left anchor, so the right/bottom and centre flags
			// are applied here by shifting dx and dy.
			if ((imageFlags & 8) > 0)
				dx -= w;
			else if ((imageFlags & 1) > 0)
				dx -= (w >> 1);

			if ((imageFlags & 0x20) > 0)
				dy -= h;
			else if ((imageFlags & 2) > 0)
				dy -= (h >> 1);
			drawTiledImage(gr, dx, dy, w, h, image, frame, transform);
		} else {
			Image frameImage = spriteImages[frameImageIndex(spriteModel, frame)];
			if (transform == 0) {
				gr.drawImage(frameImage, dx, dy, imageFlags);
			} else {
				drawImage(gr, frameImage, dx, dy, imageFlags, transform);
			}
		}
	}

	static final void fillTranslucentRect(Graphics g, int x, int y, int width, int height, int color) {
		int previous = g.getColor();
		setArgbColor(g, color);
		fillRect(g, x, y, width, height);
		// The colour held before the call is restored after the fill.
		setRgbColor(g, previous);
	}

	static final void drawAnchoredSprite(Graphics g, int id, int x, int y, int width, int height, int frame) {
		int flags = getFlags(id);
		// The box corner is moved to the sprite's own anchor point, so the sprite lands inside the
		// box.
		drawSpriteFrame(g, id, (flags & 8) > 0 ? x + width : (flags & 1) > 0 ? x + (width >> 1) : x,
				(flags & 0x20) > 0 ? y + height : (flags & 2) > 0 ? y + (height >> 1) : y, frame);
	}

	// Anchor flags (lcdui anchor bits) of sprite model id.
	static final int getFlags(int id) {
		return modelData[id][1];
	}

	// Cell width of sprite model id.
	static final int spriteWidth(int id) {
		return modelData[id][5] & 0xffff;
	}

	// Cell height of sprite model id.
	static final int heightOf(int id) {
		return modelData[id][6] & 0xffff;
	}

	static final void drawButtonFrame(Graphics g, int x, int y, int X, int Y, int width, int kind, int height) {
		int type = 0;
		switch (kind) {
		case 0: type = 0x30; break;
		case 1: type = 0x18; break;
		case 2: type = 0x38; break;
		case 3: type = 0x28; break;
		case 4: type = 0x08; break;
		case 5: type = 0x20; break;
		case 6: type = 0x10; break;
		default: break;
		}
		// + binds tighter than &, so the phase is (counter ^ 0x17FFFF) + x + y masked to 0..3. The
		// counter advances twice per call.
		drawSpriteFrame(g, 166, X, Y, ((sparklePhase++ ^ 0x17FFFF) + x + y & 3) + type);
		int dx = X - 24 + nextRandom(24 << 1), dy = Y - 24 + nextRandom(24 << 1);
		int phase = (sparklePhase++ ^ 0x17FFFF) + x + y & 3;
		// The second sprite uses the frames 3 past the first, at a random offset around X, Y.
		type += 3;
		drawSpriteFrame(g, 166, dx, dy, type + phase);
	}

	private static final void drawTileBlend(Graphics g, int column, int row, int X, int Y, int kind1, int kind2, int color, boolean r) {
		int f = neighbourMask(column, row, kind1, r, false);
		int f2 = neighbourMask(column, row, kind2, r, false);
		// kind1 14 picks base 60 when f | ~f2 fills the low four bits, else 68; other kinds use
		// 52.
		drawSpriteFrame(g, (kind1 == 14 ? (~f2 & 0xf | f) == 15 ? 60 : 68 : 52) + color,
				X,
				Y,
				f | f2);
	}

	private static final void drawTileSprite(Graphics g, int column, int row, int X, int Y, int kind, int spriteId, boolean r) {
		int f = neighbourMask(column, row, kind, r, false);
		drawSpriteFrame(g, spriteId,
				X,
				Y,
				f == 15 ? findDirection(column, row, kind, false) + 15 : f);
	}

	static final void drawTiledImage(Graphics g, int x, int y, int width, int height, Image image, int frame, int transform) {
		int imageWidth = image.getWidth();
		int maxWidth = (width > imageWidth ? width : imageWidth);
		int columns = maxWidth / width;
		// Cells run left to right, then down. Example: sheet width 96, cell width 32 gives 3
		// columns, so frame 4 reads from x 32, y one cell height down.
		drawImageRegion(g, image, frame % columns * width, frame / columns * height, width, height, transform, x, y, 20);
	}

	static final void drawWrappedText(Graphics g, int x, int y, int width, int height, String text, int headerFont, int bodyFont, int alignment) {
		drawWrappedTextLayout(g, x, y, width, height, text, headerFont, bodyFont, alignment, true);
	}

	// Wrapped text in a box, top left, with header font 0 and body font 1.
	static final void drawTextBlock(String text, int x, int y, int width, int height) {
		drawWrappedText(graphics, x, y, width, height, text, 0, 1, 20);
	}

	static final void drawWrappedTextLayout(Graphics g, int x, int y, int width, int height, String text, int headerFont, int bodyFont, int alignment, boolean r) {
		boolean tags = r ? hasMarker(text) : false;
		int textHeight = fitText(width, height, text, headerFont, bodyFont);
		int start = 0;
		int fontId = -1;
		// Line lengths end at the first negative entry, with at most 20 lines.
		for (int line = 0; line < 20; line++) {
			short lineLength = lineLengths[line];
			if (lineLength < 0) {
				break;
			}
			fontId = selectLineFont(fontId, text, start, headerFont, bodyFont);
			int lineHeight = lineHeight(fontId);
			if (line == 0) {
				if ((alignment & 2) != 0) {
					// Only line 0 adjusts y, since y then moves down line by line. Example: height
					// 100, textHeight 40 starts 30 lower. The anchor becomes top.
					alignment = alignment & ~2 | 0x10;
					y += height - textHeight >> 1;
				} else if ((alignment & 0x20) != 0) {
					alignment = alignment & ~0x20 | 0x10;
					y = y + height - textHeight;
				}
			}
			drawTextLine(g, fontId, text, start, lineLength, -1, x, y, alignment, tags, width);
			start += lineLength;
			y = lineHeight + y;
		}
	}

	// True if the text holds a soft break, '_' or a zero-width space, for drawTextLine to strip.
	static final boolean hasMarker(String text) {
		return text.indexOf('_') >= 0 || text.indexOf('\u200b') >= 0;
	}

	static final void drawScrollingList(Graphics g, int x, int y, String string, int start, short[] lengths, int maxLength, int offset, int count, int headerFont, int bodyFont, int alignment, boolean isTag) {
		int fontId = -1;
		for (int i = 0; i < count; i++) {
			short lineLength = lengths[offset + i];
			scanTextMode(string, start + lineLength - 2);
			fontId = selectLineFont(fontId, string, start, headerFont, bodyFont);
			drawTextLine(g, fontId, string, start, lineLength, maxLength, x, y, alignment, isTag, rectWidth(currentClip()));
			y = lineHeight(fontId) + y;
			start += lineLength;
		}
	}

	static final int nextSeed() {
		randomSeed++;
		return randomSeed * 1103515245 + 12345 & 0x7fffffff;
	}

	static final void drawSkylineLayer(Graphics g, int layer, int width, boolean r, boolean r1) {
		// layer is expected in 0..3: s is 8, 4, 2, 2, and the parallax below divides by 4 - layer.
		int s = 8 / (layer + 1);
		int spacing = ScreenSize.width / s;
		int middle = spacing >> 2;
		int baseY = screenHeight * 2 / 5 + layer * 72;
		setRandomSeed(scrollPos[layer]);
		int x = skylineOffsets[layer];
		int color = skylineColors[layer];
		boolean lit = layer >= (boardFill - 1) / 4 && (layer < campaignWorld || layer == 3 && r1);
		// Precedence gives layer * ((128 - v + 127) >> 2). Example: lit layer 2 gives 2 * 31 = 62.
		int shade = layer * (128 - (lit ? 128 : width >> 1) + 127 >> 2);
		boolean unlit = !lit;
		int firstColor = 0;
		int firstWidth = 0;
		int segment;
		// The loop runs one first-segment width past the screen edge, so no gap shows while x
		// scrolls left.
		for (int i = 0; i < ScreenSize.width + firstWidth; i += segment) {
			segment = nextRandom(spacing - middle) + middle;
			int rise = nextRandom(72);
			firstWidth = firstWidth == 0 ? segment : firstWidth;
			int top = baseY - rise;
			int bottom = baseY + 72;
			if (layer >= 3) {
				bottom = screenHeight;
			}
			int height = bottom - top;
			color = pickAlternateColor(color, lit);
			firstColor = firstColor == 0 ? color : firstColor;
			int darkColor = blendColor(blendColor(color, 0, 128), 0, shade);
			g.setColor(darkColor);
			fillRect(g, i + x, top, segment, unlit ? height >> 1 : height);
			if (unlit) {
				drawBar(g, i + x, top + (height >> 1), segment, height >> 1, darkColor, 0x8A8A88);
			}
			int lightColor = blendColor(color, 0, shade);
			g.setColor(lightColor);
			// Shifts the lighter part with the distance from the screen centre.
			int parallax = (i + x + (segment >> 1) - (screenWidth >> 1) >> 3) / (4 - layer) * segment / spacing;
			fillRect(g, i + x, top, segment * 2 / 3 + parallax, unlit ? height >> 1 : height);
			if (unlit) {
				drawBar(g, i + x, top + (height >> 1), segment * 2 / 3 + parallax, height >> 1, lightColor, 0x8A8A88);
			}
		}
		if (r) {
			drawDots(g, layer, width);
		}
		if (r1 && layer != 3) {
			drawCloud(g, (frameCounter + layer * 40) * 11 % 1024, baseY, layer);
		}
		if (!isHeld()) {
			// Once the first segment has scrolled fully off, it is dropped. The leftover becomes
			// the new offset, and its colour seeds the next frame.
			if (absValue(x) >= firstWidth) {
				int overflow = absValue(x) - firstWidth;
				skylineOffsets[layer] = -overflow;
				scrollPos[layer] += 3;
				skylineColors[layer] = firstColor;
			}
			// Layers scroll at 2, 4, 6 and 8 pixels per frame.
			skylineOffsets[layer] -= (layer + 1) * 2;
		}
	}

	// The lower part of a skyline block in color, crossed every 6 px by 2-px window stripes.
	static final void drawBar(Graphics g, int x, int y, int width, int height, int color, int stripeColor) {
		g.setColor(color);
		fillRect(g, x, y, width, height);
		g.setColor(blendColor(color, stripeColor, 128));
		for (int row = y + 3; row < y + height - 2; row += 6) {
			fillRect(g, x + 2, row, width - 4, 2);
		}
	}

	// Lit windows on a skyline layer; brightness (0..256) takes them from the layer colour to
	// yellow. They scroll with the layer.
	static final void drawDots(Graphics g, int layer, int brightness) {
		int baseY = screenHeight * 2 / 5 + layer * 72;
		g.setColor(blendColor(skylineColors[layer], 16772744, clamp(brightness, 0, 256)));
		for (int i = 0; i < 24; i++) {
			int h = (scrollPos[layer] * 31 + i) * -1640531535;
			h ^= h >>> 15;
			int x = (h & 0xffff) % (ScreenSize.width + 48) + skylineOffsets[layer];
			int y = baseY - (h >>> 16) % 64 + 8;
			fillRect(g, x, y, 3, 3);
		}
	}

	// A cloud drifting over a skyline layer; phase (0..1023) is how far it is across the screen.
	static final void drawCloud(Graphics g, int phase, int baseY, int layer) {
		int size = 48 - layer * 8;
		int x = (phase * (screenWidth + (size << 1)) >> 10) - size;
		int y = baseY - 96 - layer * 12;
		g.setColor(blendColor(16777215, 5628668, layer << 5));
		drawDisk(g, x - size, y - (size >> 2), size, size >> 1);
		drawDisk(g, x - (size >> 1), y - (size >> 1), size, size >> 1);
		drawDisk(g, x, y - (size >> 2), size, size >> 1);
	}

	private static final void drawTextLine(Graphics g, int fontId, String string, int startChar, int length, int maxLength, int x, int y, int anchor, boolean marker, int boxWidth) {
		int k;
		// k is the visible length without trailing spaces, tabs and '|'. It is used only to
		// measure for centring.
		for (k = length; k > 0; --k) {
			char ch = string.charAt(startChar + k - 1);
			if (ch != ' ' && ch != '\t' && ch != '|') break;
		}
		if (maxLength >= 0) length = maxLength;
		for (; length > 0; --length) {
			char ch = string.charAt(startChar + length - 1);
			if (ch != ' ' && ch != '\t' && ch != '|') break;
		}
		// Marker text drops '_' and zero-width spaces, except a last '_' shows as '-' and a last
		// zero-width space as ' '.
		if (marker) {
			StringBuffer b = new StringBuffer();
			char ch;

			for (int n = 0; n < length; ++n) {
				ch = string.charAt(startChar + n);
				if (ch != '_' && ch != '\u200b') b.append(ch);
				else if (n == length - 1) {
					if (ch == '_') b.append('-');
					else b.append(' ');
				}
			}
			string = b.toString();
			k = string.length();
			length = k;
			startChar = 0;
		}
		int end = startChar + length;
		int found = findChar(string, 'r', startChar, end);
		// Text after an 'r' mark, plus two characters, goes to the recursive call below.
		if (found >= startChar) end = found + 3;
		// Mode 'c' forces centring. Any other mode forces left alignment. 'i' indents by a tenth
		// of the width unless a "{i}" sits inside the line and is not just after '}'.
		if (textMode != '\0') {
			if (textMode == 'c') {
				anchor = (anchor | 1) & ~0xc;
			} else {
				anchor = (anchor | 4) & ~9;
				if (textMode == 'i') {
					int tag = string.indexOf("{i}", startChar);
					if (!(startChar < tag && tag < startChar + length && string.charAt(tag - 1) != '}'))
						x += ScreenSize.width / 10;
				}
			}
		}
		if ((anchor & 1) != 0) {
			// Example: boxWidth 240 and measured width 100 move x by 70. The anchor then becomes
			// left so the draw does not centre again.
			x = (boxWidth - rangeWidth(fontId, string, startChar, k) >> 1) + x;
			anchor = anchor & ~1 | 4;
		} else if ((anchor & 8) != 0) x += boxWidth;
		int markup = string.indexOf('{', startChar), i = startChar;
		// Text between {...} tags is drawn piece by piece, and drawChars returns the advance.
		// A tag ending in 't' snaps x to the next tenth-of-width stop: 240 wide, x 50 becomes 72.
		while (markup >= 0 && markup < end) {
			x = drawChars(fontId, g, string, i, markup - i, x, y, anchor) + x;
			i = string.indexOf('}', i);
			if (i < 0 || i >= end) {
				i = end;
				break;
			} else if (string.charAt(i - 1) == 't') {
				int tabwidth = ScreenSize.width / 10;
				x = ((x / tabwidth) + 1) * tabwidth;
			}
			i++;
			markup = string.indexOf('{', i);
		}
		drawChars(fontId, g, string, i, end - i, x, y, anchor);
		if (end < startChar + length) {
			char temp = textMode;
			textMode = '\0';
			// Anchor 24 includes bit 8, so the rest is right-aligned to boxWidth. textMode is
			// cleared for the call and restored after.
			drawTextLine(g, fontId, string, end, startChar + length - end, maxLength, 0, y, 24, marker, boxWidth);
			textMode = temp;
		}
	}

	static final void drawImage(Graphics g, Image image, int x, int y, int anchor, int transform) {
		drawImageRegion(g, image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
	}

	static final void drawImageRegion(Graphics g, Image image, int sx, int sy, int width, int height, int transform, int x, int y, int anchor) {
		g.drawRegion(image, sx, sy, width, height, transform, x, y, anchor);
	}

	static final void setApp(AppTHQblob app) {
		instance = app;
		display = Display.getDisplay(app);
		renderer = new ResourceLoader();
	}

	/**
	 * The first call sets the game up and starts its threads; initOnce runs on the game thread
	 * once appState is 1. A call after pauseApp resumes.
	 */
	protected void startApp() {
		if (instance == null) {
			setApp(this);
			readCheatSetting();
			loadTexts();
			loadFonts();
			openDatabase();
			initTables(renderer);
			computeLayout();
			loadSplashImages();
			loadModels();
			appState = 1;
			lifecycleState = 1;
			startGameLoop();
		} else {
			onForeground();
		}
	}

	static final void setActivePiece(Piece s) {
		AppTHQblob.activePiece = s;
	}

    // The text pager of the current page, null when the page shows none.
    static final TextPager currentPiece() {
        return activePiece instanceof TextPager ? (TextPager) activePiece : null;
    }

	static final void addPiece(Piece element, int index, long bounds, int font, int type, int m) {
		element.setup(bounds, font, type, m);
		pieces[index] = element;
	}

	static void initTables(ResourceLoader r) {
		clearBuffers();
		tileData2[1][0] = -128;
		tileData2[1][1] = 4;
		tileData2[1][4] = -128;
		tileData2[1][5] = -128;
		tileData2[1][6] = 2;
		tileData2[2][1] = 4;
		tileData2[4][0] = 1;
		tileData2[4][1] = 4;
		tileData2[5][0] = -128;
		tileData2[5][1] = 4;
		tileData2[5][3] = 4;
		tileData2[5][4] = 1;
		tileData2[5][5] = 56;
		tileData2[6][0] = -128;
		tileData2[6][1] = 4;
		tileData2[7][1] = 4;
		tileData2[8][0] = -128;
		tileData2[8][1] = 4;
		tileData2[8][2] = 64;
		tileData2[8][4] = -126;
		tileData2[8][5] = 8;
		tileData2[8][7] = 10;
		tileData2[9][0] = -128;
		tileData2[9][1] = 4;
		tileData2[10][1] = 4;
		tileData2[11][0] = 1;
		tileData2[11][1] = -128;
		tileData2[12][0] = 48;
		tileData2[14][0] = 1;
		tileData2[16][0] = 1;
		tileData2[19][1] = 2;
		tileData2[19][2] = 16;
		tileData2[24][0] = 48;
		tileData2[26][0] = -128;
		tileData2[26][1] = 4;
		tileData2[26][6] = -64;
		tileData2[27][1] = 4;
		tileData2[28][1] = 4;
		tileData2[29][2] = 2;
		tileData2[30][0] = 1;
		tileData2[30][1] = 4;
		tileData2[31][0] = 1;
		tileData2[31][1] = -64;
		tileData2[32][0] = -128;
		tileData2[32][1] = 4;
		tileData2[32][3] = -32;
		tileData2[33][0] = 1;
		tileData2[33][1] = 4;
		tileData2[34][0] = 1;
		tileData2[38][0] = 1;
		tileData2[41][0] = 1;
		tileData2[42][1] = 4;
		tileData2[43][0] = -128;
		tileData2[43][1] = 4;
		tileData2[43][5] = 4;
		tileData2[43][7] = 64;
		tileData2[44][1] = 2;
		tileData2[44][2] = 16;
		tileData2[45][0] = 48;
		tileData2[46][0] = 1;
		tileData2[46][1] = -128;
		tileData2[47][0] = 1;
		tileData2[47][1] = -64;
		tileData2[48][0] = 1;
		tileData2[49][0] = 1;
		tileData2[51][0] = 1;
		tileData2[52][0] = 13;
		tileData2[52][1] = -128;
		tileData2[54][0] = 48;
		tileData2[55][0] = 48;
		tileData2[57][0] = -128;
		tileData2[57][1] = 4;
		tileData2[57][5] = 4;
		tileData2[57][7] = 14;
		tileData2[58][0] = 48;
		tileData2[59][0] = -128;
		tileData2[59][1] = 2;
		tileData2[60][0] = -128;
		tileData2[60][1] = 4;
		enterState(36, false);
	}

    // Allocates the page buffers of the state machine (61 states, entries 0..79) and registers
    // the page widgets: widget 0 is the text pager of the panel drawn by drawListPanel, and it
    // turns its pages on the event of key 2.
    static final void clearBuffers() {
        entryMasks = tileData2 = new byte[61][10];
        cursorByPage = new int[61];
        backLinks = new int[61];
        historyValues = new int[11];
        historyTimes = new int[11];
        stepDurations = new int[11];
        historyTypes = new byte[11];
        heldItems = entryTargets = new int[80];
        itemCount = 0;
        equippedItems = choiceIds = visibleEntries = new int[6];
        clearVisibleEntries();
        addPiece(new TextPager(), 0, TimingConstants.dialogBounds, 1, -2, 0);
    }

	static final void addToMap(MapObject s) {
		// Only when tryAddObject accepts s, it is linked after activeHandler, before that
		// handler's next active object. With no handler, it becomes the head before currentScreen.
		if (tryAddObject(s)) {
			if (activeHandler != null) {
				MapObject e = activeHandler.findNextActive();
				linkNode(s, activeHandler, e);
			} else linkNode(s, null, firstEntity);
			s.activate();
		}
	}

	private static final void unlinkNode(MapObject s, int tx, int ty) {
		// s must be in the chain at tx, ty. If it is the head, the tile takes its link; otherwise
		// its predecessor does. s is then cut loose with link 0.
		MapObject e = headAt(tx, ty), p = null;
		while (e != s && e != null) {
			p = e;
			e = e.getLinkedObject();
		}
		if (p == null) {
			setMapTile(tx, ty, s.getLinkIndex());
		} else p.setLinkIndex(s.getLinkIndex());
		s.setLinkIndex((byte) 0);
	}

	static final void updateNodePosition(MapObject s, long oldPosition) {
		int tx = toCell(highInt(oldPosition));
		int lX = s.getGridX();
		int ty = toCell(lowInt(oldPosition));
		int lY = s.getGridY();
		if (lX != tx || lY != ty) {
			unlinkNode(s, tx, ty);
			placeEntity(s);
		}
	}

	// Pushes s onto the front of its cell's object chain: s takes what the cell held (a tile
	// byte or the tag of the next object) and the cell holds s's tag.
	static final void placeEntity(MapObject s) {
		int index = gridWidth * s.getGridY() + s.getGridX();
		s.setLinkIndex(terrainLayer[index]);
		terrainLayer[index] = s.slotTag;
	}

	// Takes a linked object out of its cell chain and frees its registry slot.
	static final void removeFromMap(MapObject object) {
		if (object.isLinked()) {
			unlinkNode(object, object.getGridX(), object.getGridY());
			releaseSlot(object);
			entityCount--;
		}
	}

	static final void linkNode(MapObject s, MapObject prev, MapObject e) {
		MapObject.linkObjects(prev, s);
		MapObject.linkObjects(s, e);
		// A null prev makes s the new head.
		if (prev == null) firstEntity = s;
	}

	static final void setStatusText(String text, int type) {
		// While a message is pending, text with a different 5-character prefix (the whole text
		// when shorter) is queued rather than shown. It replaces the queued text only if none is
		// queued or type is at least pendingPriority.
		if (isPending() && !statusText.startsWith(text.substring(0, Math.min(5, text.length())))) {
			if (queuedStatusText == null || pendingPriority <= type)
				queuedStatusText = text;
		} else {
			statusText = text;
			statusShownTime = clock.now();
		}
	}

    // The status line with text id, priority as setStatusText.
    static final void setStatusTextId(int textId, int priority) {
        setStatusText(getText(textId), priority);
    }

	private static final void showTitle(String text, int x, int y, int width, int height) {
		pushViewClip(x, y, width, height);
		drawWrappedText(graphics, 0, 0, screenWidth, screenHeight,
				text, 0, 1,
				3);
		closeCell();
	}

	static final void renderDialog(String text, boolean progressBar) {
		if (!progressBar) {
			if (busyBoxTimes[busyBoxIndex] + 16000 < getTime()) {
				// Keys form a ring of 32 slots. A slot older than 16000 time units is reset and
				// the index moves on.
				initSlot(busyBoxIndex);
				busyBoxIndex = clampWrapIndex(busyBoxIndex, 32, true, 1);
			}
			pushBox(TimingConstants.busyArea);
			drawBox(busyBoxX[busyBoxIndex] << 2, busyBoxY[busyBoxIndex] << 2, busyBoxTimes[busyBoxIndex], boxColors[busyBoxIndex % 6]);
			// This draws the other 31 slots. It ends only when clampWrapIndex steps back round to
			// busyBoxIndex.
			for (int v = clampWrapIndex(busyBoxIndex, 32, true, 1); v != busyBoxIndex; v = clampWrapIndex(v, 32, true, 1))
				drawBox(busyBoxX[v] << 2, busyBoxY[v] << 2, busyBoxTimes[v], spriteColors[v % 7]);
			closeCell();
		}
		if (progressBar) {
			pushBox(TimingConstants.progressArea);
			// Progress bar: taskProgress[1] done out of taskProgress[0].
			int doneTasks = taskProgress[1], totalTasks = taskProgress[0];
			if (totalTasks != 0) {
				int filledWidth;
				if (doneTasks == 0) {
					filledWidth = 2;
				} else {
					int width = screenWidth;
					// Adding 2 to both keeps the bar from being empty. Example: 3 of 10 on a
					// 240-wide screen gives 5*240/12 = 100. Nothing done still draws 2 pixels.
					doneTasks += 2;
					totalTasks += 2;
					filledWidth = doneTasks * width / totalTasks;
				}
				graphics.setColor(0x72ECFE);
				fillRect(graphics, 0, 0, filledWidth, screenHeight);
			}
			closeCell();
		}
		if (text != null)
			drawText(0, text, TimingConstants.dialogWidth >> 1, TimingConstants.dialogY + (TimingConstants.dialogHeight >> 1) - 26, 3);
	}

	/**
	 * A box in color centred at (x, y) that appears once the start time has passed: it grows to
	 * 12 px over 300 ms and shrinks away over the last 480 ms of its 16000.
	 */
	static final void drawBox(int x, int y, int start, int color) {
		int age = getTime() - start;
		if (age >= 0) {
			int size = min(min(age / 25, 12), (16000 - age) / 40);
			if (size > 0) {
				graphics.setColor(color);
				fillRect(graphics, x - (size >> 1), y - (size >> 1), size, size);
			}
		}
	}
	static int queuedCount;
	static int[] lastCheckState;
	static boolean soundQueueIdle;
	static int dbCount;
	static int gameDbCount;
	static short[][] shortRecords;
	static int viewLeft;
	static int viewTop;
	static int viewRight;
	static int viewBottom;
	static int viewWidth;
	static int viewHeight;
	static int originX;
	static int originY;
	static int scrollX;
	static int scrollY;
	static int scrollLimitX;
	static int scrollLimitY;
	static int cursorX;
	static int targetX;
	static int targetY;
	static int stepX;
	static int stepY;
	static int frameCount;
	static int frameDelay;
	static int selectionIndex;
	static long startTime;
	static int seedValue;
	static boolean messagePending;
	static boolean messageFlag;
	static String messageText;
	static int messageDeadline;
	static boolean pressPrimary;
	static boolean[] primaryOptions;
	static boolean[] secondaryOptions;
	static int optionMode;
	static byte[] bitMasks;
	static int highlightIndex;
	static int[] highlightList;
	static int gridSize;
	static int flags;
	static int randomSeed;
	static boolean[] comboDone;
	static int comboTime;
	static GameClock gameClock;
	static { gameClock = clock; }
	private static short[][][] fontGlyphs;
	static int busyCount;
	static int busyLimit;
	private static boolean pendingIdle;
	private static boolean activeIdle;
	private static boolean tasksIdle;
	private static long checkTime;
	private static boolean forceCheck;
	private static int flashFrames;
	private static int phaseStart;
	private static boolean busy;
	private static int timeBase;
	static int loadIndex;
	static String currentName;
	static DataInputStream dataStream;
	static int lastTaskMask;
	static int busyWaitMillis = 60;
	protected static final int[] valueBuffer = new int[513];
	static int[] checkResult;
	protected static final byte[] packedData;
	static { packedData = dataBuffer; }
	private static boolean checkStarted;
	static int eventCount;
	static int[] eventList;
	private static int[] choiceValues;
	private static int stateId;
	private static int pendingEvent;
	private static int[] choiceIds;
	private static int phaseEnd;
	static int orientation;
	static final int[] offsetTable;

	static {
	}
	static int pressX;
	static int pressY;
	private static int activeSlots;
	private static int slotCursor;

	static final void drawMessage(String text, boolean type, long style, int messageFont, int background) {
		if (text.length() > 0) {
			Graphics gr = graphics;
			if (Layout.overlayEnabled) {}
			if (0 != 0) {
				fillBox(gr, Layout.messageBoxLeft, 0, Layout.messageBoxRight - Layout.messageBoxLeft, Layout.messageBoxHeight, 10182048, 16777215);
			}
			pushBox(style);
			if (background >= 0) {
				refresh(background);
			}
			drawWrappedText(gr, 0, 0, screenWidth, screenHeight, text, messageFont, messageFont, 3);
			popState();
		}
	}

	static final void fillBox(Graphics g, int x, int y, int width, int height, int fillColor, int borderColor) {
		g.setColor(fillColor);
		fillRect(g, x, y, width, height);
		g.setColor(borderColor);
		g.drawRect(x, y, width - 1, height - 1);
	}

	static final void drawCenteredMessage(String text, boolean scroll, boolean alert) {
		if (text.length() > 0)
			drawMessage(text, scroll, alert ? Layout.alertMessageBounds : Layout.normalMessageBounds, 0, alert ? 10182048 : 7531774);
	}

	// Replaces each "{index}" placeholder whose number equals the given index with the text.
	static final void replacePlaceholder(StringBuffer buffer, int index, String text) {
		for (int i = 0; i < buffer.length(); i++) {
			if (buffer.charAt(i) == '{') {
				int pos = i + 1;
				int number = 0;
				// A placeholder number has at most three digits, 0 to 999; the loop reads as far as
				// the '}' after them.
				while (pos < i + 5 && pos < buffer.length()) {
					int digit = buffer.charAt(pos) - 48;
					if (digit >= 0 && digit < 10) {
						number = number * 10 + digit;
						pos++;
						continue;
					}
					// A code of 77 is '}' minus '0' (125 - 48), so the text is inserted only once
					// the number is closed and equals index. For example, "{12}" with index 12 is
					// replaced, while "{12" and "{1234}" are left alone.
					if (digit == 77 && number == index) {
						pos++;
						buffer.delete(i, pos);
						buffer.insert(i, text);
						// This places i on the last inserted character, so scanning resumes after
						// the inserted text and any braces inside it are never expanded.
						i += text.length() - 1;
					}
					break;
				}
			}
		}
	}

	static final void setAllChannels(boolean enabled) {
		setChannelEnabled(enabled, 1);
		setChannelEnabled(enabled, 2);
		setChannelEnabled(enabled, 0);
	}

	public static final void handleSoftkey(boolean primary, int radius) {
		if (isInBoundsRadius(touchX, touchY, radius)) {
			if (isPressFrame()) {
				pressX = touchX;
				pressY = touchY;
				pressPrimary = primary;
			} else if (isReleaseFrame()) {
				// A choice fires only when both the press and the release fall within the radius
				// and use the same key. A value of -128 means there is no choice.
				if (isInBoundsRadius(pressX, pressY, radius) && pressPrimary == primary) {
					int value;
					if (primary) {
						value = getPrimaryValue();
					} else {
						value = getSecondaryValue();
					}
					if (value != -128) {
						setPendingEvent(value);
					}
				}
				// The sentinel coordinates lie outside any radius check, so a stale press can
				// never match a later release.
				pressX = Integer.MIN_VALUE;
				pressY = Integer.MAX_VALUE;
			}
		} else if (pressPrimary == primary && isReleaseFrame()) {
			pressX = Integer.MIN_VALUE;
			pressY = Integer.MAX_VALUE;
		}
	}

	static final void openDialog(boolean id, int index, boolean refresh) {
		setStatusMessage(id, getText(index), refresh);
	}

	static final void setStatusMessage(boolean id, String value, boolean sticky) {
		// A pending message set with sticky true blocks every later message until messagePending
		// is cleared.
		if (!messagePending || !dirty) {
			messagePending = true;
			dirty = sticky;
			messageFlag = id;
			messageText = value;
			messageDeadline = getFrameCounter() + 0;
		}
	}

	static final void drawSelectionAnimation(boolean withArrows, boolean y) {
		int tick = getTime();
		// The second pair is drawn half a 1000-tick cycle behind the first.
		if (withArrows) {
			drawMenuButton(tick % 1000, true, y);
			drawMenuButton(tick % 1000, false, y);
			drawMenuButton((tick + 500) % 1000, true, y);
			tick += 500;
			drawMenuButton(tick % 1000, false, y);
		} else {
			drawProgress(tick % 500, true);
			drawProgress(tick % 500, false);
		}
	}

	static final void drawListPanel(boolean artwork, boolean moreInfo, boolean showTitle) {
		TextPager p = currentPiece();
		if (p == null)
			return;

		int boxHeight;
		boolean textOverflows;
		if (artwork) {
			int textMargin = lineHeight(1);
			int textBottom = fitText(Layout.panelTextWidth - (textMargin << 1), Layout.panelMaxHeight, p.getText(), 0, 1) + textMargin;
			// A text end past the maximum height minus the border clamps the panel to panelHeight.
			boxHeight = textBottom > Layout.panelMaxHeight - textMargin ? Layout.panelHeight : textBottom;
			textOverflows = textBottom >= Layout.panelMaxHeight - textMargin;
		} else {
			boxHeight = Layout.panelHeight;
			textOverflows = false;
		}

		if (artwork && showTitle) {
			pushClip(Layout.panelX, Layout.panelY, Layout.panelWidth, boxHeight);
			refresh(Layout.panelColor);

			graphics.setColor(16777215);
			fillRoundRect(graphics, 1, 1, screenWidth - 2, boxHeight - 2, 8, 8);
			graphics.setColor(11908533);
			drawRoundRect(graphics, 0, 0, screenWidth - 1, boxHeight - 1, 8, 8);
			drawRoundRect(graphics, 1, 1, screenWidth - 3, boxHeight - 3, 8, 8);

			popState();

			drawSpriteFrame(graphics, 107, Layout.panelX + (Layout.panelWidth >> 1), Layout.panelY + 2, 0);
			drawTimer(false);
		}

		if (artwork) {
			if (textOverflows)
				p.draw(graphics);
			else {
				int textMargin = lineHeight(1);
				drawTextBlock(p.getText(), Layout.panelX + textMargin, Layout.panelY, Layout.panelWidth - (textMargin << 1), boxHeight);
			}
		} else {
			p.draw(graphics);
		}

		drawSoftkey(artwork ? Layout.leftSoftkeyText : moreInfo ? Layout.leftSoftkeyAlt : Layout.leftSoftkeyDefault, 0, !artwork ? 6 : 0);

		if (p.hasPrevious()) {
			drawPreviousArrow();
			if (isPressFrame() && (isInBoundsRadius(touchX, touchY, 8) || isNear(screenWidth >> 1, screenHeight >> 1)))
				p.previous();
		}
		popState();

		drawSoftkey(artwork ? Layout.rightSoftkeyText : moreInfo ? Layout.rightSoftkeyAlt : Layout.rightSoftkeyDefault, 0, 0);

		if (p.hasNext()) {
			drawNextArrow();
			if (isPressFrame() && (isInBoundsRadius(touchX, touchY, 8) || isNear(screenWidth >> 1, screenHeight >> 1)))
				p.next();
		}
		popState();
	}

    static final void drawListPanel(boolean artwork, boolean moreInfo) {
        drawListPanel(artwork, moreInfo, true);
    }

    // Clears a soft key's box and draws its label there, and leaves the box pushed for the caller
    // to pop. A box left of the middle of the screen holds the primary soft key, any other the
    // secondary.
    static final void drawSoftkey(long bounds, int font, int anchor) {
        boolean primary = rectX(bounds) + (rectWidth(bounds) >> 1) < screenWidth >> 1;
        String label = primary ? getPrimaryLabel() : getSecondaryLabel();
        pushBox(bounds);
        refresh(16777215);
        // A tap on the box fires its soft key.
        handleSoftkey(primary, 0);
        if (label != null) {
            drawAnchored(font, label, anchor);
        }
    }

	/**
	 * The 4-byte header of "/db" holds the two table counts, big-endian: dbCount, then
	 * gameDbCount. The tables of both files are then loaded; this runs before initTables.
	 */
	static final void openDatabase() {
		loadResource(toRootPath("/db"));
		dbCount = readShort(packedData, 0);
		gameDbCount = readShort(packedData, 2);
		int total = dbCount + gameDbCount;
		tableData = new byte[total][];
		tableColumnWidths = new byte[total][];
		tableExtras = new short[total][];
		tableRowCounts = new short[total];
		loadDatabase(null);
		loadDatabase(packedData);
	}

	/**
	 * A null argument loads the "/db" entries into tableData from index 0. Any other argument loads
	 * the "/dbgame" entries, stored after the first dbCount slots.
	 */
	static final void loadDatabase(byte[] data) {
		String fileName;
		int offset, count;
		if (data == null) {
			count = dbCount;
			fileName = "/db";
			offset = 0;
		} else {
			count = gameDbCount;
			offset = dbCount;
			fileName = "/dbgame";
		}
		// Records start after a 4-byte header. Each record is a 2-byte length followed by that
		// many bytes.
		int p = 4;
		boolean fileLoaded = false;
		for (int v = 0; v < count; v++) {
			if (tableData[offset + v] == null && true) {

				// The packed file is read only when the first missing entry is found. The cursor
				// is then walked past the v records before it. If no entry is missing, nothing is
				// loaded.
				if (!fileLoaded) {
					loadResource(toRootPath(fileName));

					for (int t = 0; t < v; t++) {
						p += readShort(packedData, p);
						p += 2;
					}
					fileLoaded = true;
				}

				byte b[] = new byte[readShort(packedData, p)];
				System.arraycopy(packedData, p + 2, b, 0, b.length);
				tableData[offset + v] = b;
				readTableLayout(offset + v);
			} else if (false) {
				tableData[offset + v] = null;
			}
			// Once loading has begun, the cursor steps over every record, including entries
			// already present, so it stays aligned with the entry index.
			if (fileLoaded) {
				p += readShort(packedData, p);
				p += 2;
			}
		}
	}

	/**
	 * A table record starts with its row count (2 bytes), its column count (1 byte), one width
	 * byte per column, and a 2-byte count of extra values followed by those values (2 bytes
	 * each). The cells come after it, column by column.
	 */
	static final void readTableLayout(int table) {
		byte[] data = tableData[table];
		tableRowCounts[table] = readShort(data, 0);
		int columns = data[2] & 0xff;
		tableColumnWidths[table] = new byte[columns];
		System.arraycopy(data, 3, tableColumnWidths[table], 0, columns);
		int pos = 3 + columns;
		short[] extras = new short[readShort(data, pos) & 0xffff];
		pos += 2;
		for (int i = 0; i < extras.length; i++) {
			extras[i] = readShort(data, pos);
			pos += 2;
		}
		tableExtras[table] = extras;
	}

	static final void playAlert(int[] soundIds) {
		playSoundRandomVolume(soundIds[nextRandom(soundIds.length)], true);
	}

	static final boolean isInBounds(int x, int y) {
		return x >= 0 && y >= 0 && x <= screenWidth && y <= screenHeight;
	}

	/**
	 * The screen rectangle is widened by radius on each side, and the edges are inclusive.
	 */
	static final boolean isInBoundsRadius(int x, int y, int radius) {
		return x + radius >= 0 && y + radius >= 0 && x - radius <= screenWidth && y - radius <= screenHeight;
	}

	static final boolean matchesTileInColumn(int value, int columnStep, int baseColumn, int fromRow, int toRow, int minLevel) {
		int tileRow = baseColumn + columnStep;
		// Row 0 and column 0 are never checked, and neither is index gridSize or beyond.
		if (tileRow > 0 && tileRow < AppTHQblob.gridSize) {
			int size = AppTHQblob.gridSize;
			for (; fromRow <= toRow; fromRow++) {
				if (fromRow > 0 && fromRow < size) {
					byte tile = getTileByte(tileRow, fromRow);
					int tileValue = getCellKind(tileRow, fromRow);
					// Tile 92 and tiles 33 to 36 match any value. Level is 1 below 16, 2 below 32,
					// and 3 otherwise. For example, tileValue 20 is level 2.
					if ((tile == 92 || tile > 32 && tile < 37 || tileValue == value)
							&& (tileValue < 16 ? 1 : tileValue < 32 ? 2 : 3) >= minLevel) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The first call records a base count and returns false. Later calls with the same key and an
	 * equal state return true only when all four idle flags hold and at least 1000 ms have passed
	 * since that first call. Such a call also rearms the start.
	 */
	private static final boolean areTasksDone(int x, int[] state, boolean wait, boolean collect) {
		boolean result;
		if (instance.isPaused()) {
			taskProgress[0] = 1;
			taskProgress[1] = 0;
			result = false;
		} else {
			long now = GameClock.now();
			if (!checkStarted) {
				checkTime = now;
				int base = instance.scheduleTasks(x);
				tasksIdle = base == 0;
				if (!tasksIdle) {
					taskProgress[0] = base;
					taskProgress[1] = 0;
				} else {
					taskProgress[0] = 1;
					taskProgress[1] = 0;
				}
				checkStarted = true;
				result = false;
			} else if (!forceCheck && x == AppTHQblob.lastTaskMask && !statesDiffer(state, lastCheckState)) {
				if (soundQueueIdle && pendingIdle && activeIdle && tasksIdle) {
					if (now - checkTime < 1000L) {
						result = false;
					} else {
						checkStarted = false;
						result = true;
					}
				} else {
					int waitMillis = AppTHQblob.busyWaitMillis;
					// This spins while busy for at most busyWaitMillis (60 by default), and only
					// when wait is set.
					while (instance.isBusy() && wait && GameClock.now() - now < waitMillis) {}
					result = false;
				}
			} else {
				forceCheck = false;
				AppTHQblob.lastTaskMask = x;
				if (state != null) {
					// The copy buffer is reallocated only when the state length changes.
					if (lastCheckState == null || lastCheckState.length != state.length) {
						lastCheckState = new int[state.length];
					}
					System.arraycopy(state, 0, lastCheckState, 0, state.length);
				} else {
					lastCheckState = null;
				}
				int total = tasksIdle ? 0 : taskProgress[0];
				int pending = countPendingTasks();
				pendingIdle = pending == 0;
				int active = countRunningTasks();
				activeIdle = active == 0;
				// The tasks scheduled by the first call count until none is waiting or running.
				tasksIdle = pendingIdle && activeIdle;
				int queued = countQueued();
				soundQueueIdle = queued == 0;
				taskProgress[0] = total + pending + active + queued;
				if (collect) {
					System.gc();
				}
				result = false;
			}
		}
		return result;
	}

	// The background tasks' progress, watched by the loading screens' poll.
	private static final int[] taskState = new int[2];

	/**
	 * The start-up loading (task 2), level loading (task 8), saving (task 1) and reset (tasks 4
	 * and 0x10) screens poll each frame: the first poll of a visit schedules the tasks of mask,
	 * and once they are done and the screen has shown for at least 1000 ms the screen ends as if
	 * its time were up (event 76).
	 * The next visit counts afresh (forceCheck). A paint of the page after the one that ended its
	 * visit, before the frame applies that end, polls nothing: it would start a visit of its own.
	 */
	static final void pollTasks(int mask) {
		if (pendingEvent == 76) {
			return;
		}
		taskState[0] = pendingFlags;
		taskState[1] = runningTasks;
		if (areTasksDone(mask, taskState, false, false)) {
			forceCheck = true;
			triggerEvent(76);
		}
	}

	static final boolean hasMissingGlyphs(String line, int index, int size, int glyphFont) {
		// Byte 13 of the glyphFont's glyph data selects the font. Markup characters and the zero-width
		// space are skipped, and -2 means the font has no glyph.
		byte fontIndex = glyphData[glyphFont][13];
		short[][] glyphs = fontGlyphs[fontIndex];
		for (int i = index; i < index + size; i++) {
			char ch = line.charAt(i);
			if (ch != '{' && ch != '}' && ch != '|' && ch != '_' && ch != '\u200b'
					&& lookupShort(glyphs, ch) == -2)
				return true;
		}
		return false;
	}

	static final boolean readBoolean(byte[] data, int p) {
		// Any nonzero byte reads as true.
		return data[p++] != 0;
	}

	/**
	 * Two nulls count as equal. One null, or differing lengths, counts as a difference.
	 */
	private static final boolean statesDiffer(int[] current, int[] previous) {
		if (previous == null && current == null) {
			return false;
		}
		if (previous != null && current != null && previous.length == current.length) {
			for (int i = previous.length - 1; i >= 0; i--) {
				if (previous[i] != current[i]) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	static final int nextRandom(int bound) {
		// A zero bound returns 0 without advancing the seed.
		if (bound == 0) {
			return 0;
		}
		randomSeed++;
		return hashInt(randomSeed) % bound;
	}

	static final int getTime() {
		return clock.elapsed();
	}

	static final int currentTime() {
		return getTime();
	}

	// Wall time in ms, running also while the game clock is paused.
	static final int uptimeMillis() {
		return GameClock.now();
	}

	// Time since the current state was entered.
	static final int animationTime() {
		return currentTime() - stateStartTime;
	}

	// The game time the level steps have run, 60 per step.
	static final int currentTick() {
		return totalMs;
	}

	static final void shiftTimers(int time) {
		int delta = time - AppTHQblob.timeBase;
		// A slot holding -1 is empty and is not shifted.
		for (int i = 7; i >= 0; i--) {
			if (effectSlots[i] != -1) {
				addToCounter(i, delta);
			}
		}
		AppTHQblob.timeBase = time;
	}

	// The upper 16 bits of a slot hold its elapsed time.
	static final void addToCounter(int slot, int delta) {
		effectSlots[slot] += delta << 16;
	}

	static final int getProgress() {
		return ratio(getTime() - stateStartTime, stateEndTime - stateStartTime);
	}

	// part of whole in 1024ths, capped at 1024 like getSlotProgress.
	static final int ratio(int part, int whole) {
		int result = (int) (((long) part << 10) / whole);
		return result > 1024 ? 1024 : result;
	}

	// The upper 16 bits of a slot hold its elapsed time.
	static final int getSlotTime(int slot) {
		return effectSlots[slot] >>> 16;
	}

	static final int getRemainingTime() {
		// Integer.MAX_VALUE marks a phase with no end and is returned unchanged.
		return stateEndTime == Integer.MAX_VALUE ? stateEndTime : max(stateEndTime - getTime(), 0);
	}

	// The lowest byte of a slot holds its type.
	static final int getSlotType(int slot) {
		return effectSlots[slot] & 0xff;
	}

	static final int getPhaseDuration() {
		// Integer.MAX_VALUE marks a phase with no end and is returned unchanged.
		return stateEndTime == Integer.MAX_VALUE ? stateEndTime : stateEndTime - stateStartTime;
	}

	static final boolean isSlotTypeBlocked(int slot) {
		return isTypeBlocked(getSlotType(slot));
	}

	static final int getStateId() {
		return stateId;
	}

	static final boolean isTypeBlocked(int type) {
		return false;
	}

	static final GameClock getTimer() {
		return clock;
	}

	/**
	 * This decrements activeSlots every time, so it must be called only on an occupied slot.
	 */
	static final void clearSlot(int slot) {
		effectSlots[slot] = -1;
		activeSlots--;
	}

	static final int getSlotDuration(int slot) {
		int duration;
		switch (getSlotType(slot)) {
			case 1:
			case 6:
				duration = 700;
				break;
			case 3:
			case 4:
			case 5:
			case 7:
				duration = 1000;
				break;
			default:
				duration = 1000;
				break;
		}
		return duration;
	}

	static final String getPrimaryLabel() {
		int id = choiceIds[0];
		if (id == -128) {
			id = choiceIds[5];
		}
		return id == -128 ? null : getItemName(id);
	}

	// Progress of a slot scaled to 0..1024.
	static final int getSlotProgress(int slot) {
		int progress = (effectSlots[slot] >> 16 << 10) / getSlotDuration(slot);
		return progress > 1024 ? 1024 : progress;
	}

	static final String getSecondaryLabel() {
		int id = choiceIds[1];
		if (id == -128) {
			id = choiceIds[3];
		}
		return id == -128 ? null : getItemName(id);
	}

	static final int getPrimaryValue() {
		int id = choiceIds[0];
		// -128 marks an empty choice, and choice 5 is used in its place.
		return id == -128 ? choiceIds[5] : id;
	}

	static final void drawSlotEffect(int slot) {
		switch (getSlotType(slot)) {
			case 1:
				BlobAgent.drawSparks(slot);
				break;
			case 3:
				BlobAgent.drawParticleBurst(slot, 12, 8);
				break;
			case 4:
				BlobAgent.drawParticleBurst(slot, 12, 7);
				break;
			case 5:
				BlobAgent.drawParticleBurst(slot, 8, 7);
				break;
			case 6:
				BlobAgent.drawShadow(slot);
				break;
			case 7:
				BlobAgent.drawTrail(slot);
				break;
			case 8:
				BlobAgent.drawLayers(slot);
				break;
			default:
				break;
		}
	}

	// Brings the effect slots up to the current time and frees those that have run their course.
	static final void updateEffects() {
		shiftTimers(getTime());
		for (int slot = 7; slot >= 0; slot--) {
			if (effectSlots[slot] != -1 && getSlotTime(slot) >= getSlotDuration(slot)) {
				releaseEffect(slot);
			}
		}
	}

	static final int getSecondaryValue() {
		int id = choiceIds[1];
		// -128 marks an empty choice, and choice 3 is used in its place.
		return id == -128 ? choiceIds[3] : id;
	}

	static final void markDone(int index) {
		collectibleTaken[index] = true;
		addPoints(250, false);
		// A mission of type 2 (command 24): collectibles found while it runs count; its count
		// (missionCollectibleCounts) wins it.
		if (missionId != -1 && missionTypes[cellCursor] == 2 && ++missionProgress == missionCollectibleCounts[cellCursor]) {
			completeMission();
		}
		itemShownAt = clock.now();
		playSoundIfOn(28, 100);
		// The 5000 bonus and value 169 are given only once all four combos are done. Otherwise
		// value 168 is set.
		for (int i = 0; i < 4; i++) {
			if (!collectibleTaken[i]) {
				setStatusTextId(168, 1);
				return;
			}
		}
		setStatusTextId(169, 2);
		addPoints(5000, false);
	}

	static final int getFlashFrames() {
		return flashFrames;
	}

	static final int getSelectedChoice() {
		return choiceValues[stateId];
	}

	static final int resolveSelection(int value) {
		int selected = getStateId();
		return selected == 59 ? cursorRow : selected == 60 ? cursorColumn : value;
	}

	static final boolean isBusyOrSaving() {
		return busy || isHeld();
	}

	static final void startTimer() {
		clock.start();
	}

	static final boolean isStageOpen(int option) {
		// Each tab owns four consecutive option flags.
		return chosenGameMode == 1 ? campaignStageOpen[cursorRow * 4 + option] : timeAttackStageOpen[cursorRow * 4 + option];
	}

	static final void stopClock() {
		clock.stop();
	}

	static final boolean isFlagSet(int bit) {
		int mask = 1 << bit;
		return (flags & mask) == mask;
	}

	static final int getLevelRating(int index) {
		int count = 0;
		// Only the low five bits of the mask are counted.
		for (int i = 0; i < 5; i++) {
			if ((levelMedals[index] >> i & 1) == 1) {
				count++;
			}
		}
		return count;
	}

	static final void pauseTimer() {
		clock.pause();
	}

	static final int indexOfTableValue(int value) {
		for (int i = 0; i < 11; i++)
			if (valueTable[i] == value)
				return i;
		return -1;
	}

	static final int tableValue(int index) {
		return valueTable[index];
	}

	static final boolean firePendingEvent() {
		return pendingEvent != -1 ? handleAction(pendingEvent) : false;
	}

	static final int runCommandBlock(int offset) {
		byte[] data = AppTHQblob.packedData;
		int p = offset + 1;
		// The first byte holds the block length in bytes. The return value is the offset just past
		// the block.
		int end = (data[offset] & 0xff) + p;
		int count = 0;
		while (p < end) {
			p = decodeCommand(p);
			count++;
		}
		return p;
	}

	static final void resumeTimer() {
		clock.resume();
	}
    static int levelNumber;
    static int stageNumber;
    static int modeValue;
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
    static int panelWidth;
    static int panelHeight;
    static long lastTickTime;
    static int textX;
    static int textY;
    static int lineHeight;
    static int scrollMax;
    static int blinkCounter;
    static int animationStep;
    static int keyState;
    static int keyPressed;
    static int keyReleased;
    static int keyHeld;
    static int keyRepeat;
    static int keyCode;
    static int keyDelay;
    static boolean[] slotUnlocked;
    static byte[] actorKinds;
    static byte[] targetCellCounts;
    static byte[] collectedFlags;
    static byte[] boardTypes;
    static int boardWidth;
    static int boardHeight;
    static int collectedMask;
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
    static int[] regionBounds;
    static byte[] regionFlags;
    static byte[] regionSides;
    static int tileCount;
    static byte[] workBuffer;
    private static Image[] chainSprites;
    private static boolean chainEnabled;
    static int pendingDelay;
    private static int itemCount;
    private static int actionCount;
    private static int rowCount;
    private static int rowIndex;
    private static boolean flushedHigh;
    private static boolean flushedLow;
    private static boolean flushEnabled;
    private static int gameState;
    private static int actorCount;
    static int messageIndex;
    protected static final SoundSpec[] soundSpecs = new SoundSpec[33];
    private static boolean[] channelEnabled = {true, true, true};
    private static int[] channelLevels = {3, 3, 3};
    private static int[] savedLevels = {3, 3, 3};
    private static boolean[] channelDirty = new boolean[3];
    protected static final byte[] scriptData;
    static { scriptData = dataBuffer; }
    static int[] layoutTable;
    private static int[] equippedItems;
    private static int[] heldItems;
    private static int actionLimit;
    private static int selectedItem;
    static final int[] slotColors;
    static {
        // Dots of the unlocked slots, taken in turn.
        slotColors = new int[] {0xFF8C1A, 0x3DBB3D, 0x2E6FE8};
    }
    static int[] statusValues;
    private static byte[] boardCells;
    static boolean timerRunning;

    static final boolean timerRunning() {
        return timerRunning;
    }

    // Command 20: the level's own time limit (ms), its exit tile (exitTileBase + 20) and the
    // frame of the time bar.
    static final void setLevelLimits(int time, int exit, int barFrame) {
        setTimeLeft(time, false);
        exitTileBase = exit;
        timeBarFrame = barFrame;
    }

    // Decodes one script command starting at pos and returns the position after it.
    static final int decodeCommand(int pos) {
        byte command = scriptData[pos++];
        switch (command) {
            case 19:
                pos++;
                break;
            case 20:
                {
                    int levelTimeLimit = scriptData[pos++] * 1000;
                    byte exitTile = scriptData[pos++];
                    byte timeBarFrame = scriptData[pos++];
                    setLevelLimits(levelTimeLimit, exitTile, timeBarFrame);
                    break;
                }
            case 21:
                {
                    // Column and row are stored 1-based in the script; a stored 1 becomes index 0.
                    int column = scriptData[pos++] - 1;
                    int row = scriptData[pos++] - 1;
                    byte missionNumber = scriptData[pos++];
                    byte param = scriptData[pos++];
                    // Time limits and reward times are stored in thousands and reward scores in hundreds: a stored
                    // 3 gives a missionTimeLimit of 3000 and a rewardScore of 300.
                    int missionTimeLimit = scriptData[pos++] * 1000;
                    byte flags = scriptData[pos++];
                    byte[] slots = new byte[8];
                    for (int i = 0; i < 8; i++) {
                        slots[i] = scriptData[pos++];
                    }
                    setSlotData(column, row, missionNumber, param, missionTimeLimit, flags, slots);
                    break;
                }
            case 22:
                {
                    byte missionNumber = scriptData[pos++];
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
                    int missionTimeLimit = scriptData[pos++] * 1000;
                    int rewardScore = scriptData[pos++] * 100;
                    int rewardTime = scriptData[pos++] * 1000;
                    byte a = scriptData[pos++];
                    byte b = scriptData[pos++];
                    byte c = scriptData[pos++];
                    byte d = scriptData[pos++];
                    byte e = scriptData[pos++];
                    storeMission(0, missionNumber, missionTimeLimit, rewardScore, rewardTime, a, b, c, d, e, slots, -1, -1, -1, -1, -1, -1);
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
                    byte missionNumber = scriptData[pos++];
                    // The stored target is shifted by 28, so a stored 1 becomes 29.
                    int target = scriptData[pos++] + 29 - 1;
                    int missionTimeLimit = scriptData[pos++] * 1000;
                    int rewardScore = scriptData[pos++] * 100;
                    int rewardTime = scriptData[pos++] * 1000;
                    byte a = scriptData[pos++];
                    byte b = scriptData[pos++];
                    byte c = scriptData[pos++];
                    byte d = scriptData[pos++];
                    byte e = scriptData[pos++];
                    storeMission(1, missionNumber, missionTimeLimit, rewardScore, rewardTime, a, b, c, d, e, null, target, -1, -1, -1, -1, -1);
                    break;
                }
            case 24:
                {
                    byte missionNumber = scriptData[pos++];
                    byte levelTimeLimit = scriptData[pos++];
                    byte exitTile = scriptData[pos++];
                    int missionTimeLimit = scriptData[pos++] * 1000;
                    int rewardScore = scriptData[pos++] * 100;
                    int rewardTime = scriptData[pos++] * 1000;
                    byte a = scriptData[pos++];
                    byte b = scriptData[pos++];
                    byte c = scriptData[pos++];
                    byte d = scriptData[pos++];
                    byte e = scriptData[pos++];
                    storeMission(2, missionNumber, missionTimeLimit, rewardScore, rewardTime, a, b, c, d, e, null, -1, levelTimeLimit, exitTile, -1, -1, -1);
                    break;
                }
            case 25:
                {
                    byte missionNumber = scriptData[pos++];
                    // The stored target is shifted by 84, so a stored 1 becomes 85.
                    int target = scriptData[pos++] + 85 - 1;
                    byte levelTimeLimit = scriptData[pos++];
                    byte exitTile = scriptData[pos++];
                    int missionTimeLimit = scriptData[pos++] * 1000;
                    int rewardScore = scriptData[pos++] * 100;
                    int rewardTime = scriptData[pos++] * 1000;
                    byte a = scriptData[pos++];
                    byte b = scriptData[pos++];
                    byte c = scriptData[pos++];
                    byte d = scriptData[pos++];
                    byte e = scriptData[pos++];
                    storeMission(3, missionNumber, missionTimeLimit, rewardScore, rewardTime, a, b, c, d, e, null, -1, -1, -1, target, levelTimeLimit, exitTile);
                    break;
                }
            default:
                break;
        }
        return pos;
    }

    static final void processLogic() {
        if (currentTime() >= stateEndTime) {
            handleAction(76);
        }
        int packed = readPackedValue(0, currentMode, 0);
        dispatchAction(packed & 0xff);
        if (pageShown) {
            // Once the page's first frame is painted, each latch lets its follow-up run once per
            // visit, whereas the low byte of packed is dispatched on every call.
            if (!shownActionDone) {
                shownActionDone = true;
                dispatchAction(packed >>> 24);
            }
            if (!pageCommandDone) {
                pageCommandDone = true;
                handleCommand(readPackedValue(0, currentMode, 1) >> 8 & 0xff);
            }
        }
        if (activePiece != null) {
            activePiece.step();
            requestRepaint(false);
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
        regionBounds = new int[tileCount];
        regionFlags = new byte[tileCount];
        regionSides = new byte[tileCount];
        for (int i = 0; i < tileCount; i++) {
            byte b1 = scriptData[pos++];
            byte b2 = scriptData[pos++];
            byte b3 = scriptData[pos++];
            byte b4 = scriptData[pos++];
            regionBounds[i] = b1 << 24 | (b2 & 0xff) << 16 | (b3 & 0xff) << 8 | b4 & 0xff;
            regionFlags[i] = scriptData[pos++];
            regionSides[i] = scriptData[pos++];
        }
        cellObjects = new byte[cellCount][];
        for (int i = 0; i < cellCount; i++) {
            // Cell lengths are signed bytes, so a cell holds at most 127 bytes.
            byte length = scriptData[pos++];
            cellObjects[i] = new byte[length];
            for (int j = 0; j < length; j++) {
                cellObjects[i][j] = scriptData[pos++];
            }
        }
        return pos;
    }

    // After the sections: the building cells to paint, and the building table read by loadTiles;
    // the visible list is sorted in place.
    static final void prepareBoard() {
        buildingCellCount = 0; // one per building: paint colours the cell locateCell finds for it
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                if (getCellKind(x, y) >= 0) {
                    locateCell(x, y, getCellValue(x, y));
                    buildingCellCount += foundX == x && foundY == y ? 1 : 0;
                }
            }
        }
        // loadTiles read the region grid into the view's tile counts: the grid goes to its own
        // names and the view's counts are set again as the layout sets them.
        cellColumns = tileColumns;
        cellRows = tileRows;
        cellWidth = tileWidth;
        cellHeight = tileHeight;
        tileColumns = (viewWidth - 0) / 48 + ((viewWidth - 0) % 48 > 0 ? 2 : 1);
        tileRows = (viewHeight - 0) / 48 + ((viewHeight - 0) % 48 > 0 ? 2 : 1);
        if (visibleObjects == null) {
            visibleObjects = foundTiles = regionOrder = new int[50];
        }
    }

    static final void refresh() {
        markDirty(false);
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
            // Types 29 to 32 map to targetCellCounts[0] to [3]; counts are added to, not reset here.
            if (entryTypes[i] >= 29 && entryTypes[i] <= 32) {
                targetCellCounts[entryTypes[i] - 29]++;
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
                if (tiles[boardWidth * y + x] == type) {
                    recordHistory(cellIndexAt(x, y));
                }
            }
        }
    }

    // The row-major index of cell (x, y).
    static final int cellIndexAt(int x, int y) {
        return boardWidth * y + x;
    }

    static final boolean isInPlay() {
        // State 1 is starting and states 1 and 2 are in play; 0 and 4 are idle, and 4 is finished.
        return gameState == 1 || gameState == 2;
    }

    static final void spawnAtCellsOfType(int type) {
        for (int x = 0; x < boardWidth; x++) {
            for (int y = 0; y < boardHeight; y++) {
                byte cellType = tiles[boardWidth * y + x];
                if (cellType == type) {
                    // Types 21, 23, and so on spawn kind 5; types 22, 24, and so on spawn kind 6.
                    spawnActor((byte) ((cellType - 21) % 2 + 5), x, y, -1);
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
        return getItemName(heldItems[index]);
    }

    static final void drawSlotIcon(int index, int x) {
        if (timeAttackStageOpen[index]) {
            drawSpriteFrame(graphics, 102, x, dialogTop, index);
        } else {
            drawSpriteAt(graphics, 103, x, dialogTop);
        }
    }

    static final int getItemAt(int index) {
        return itemCount <= index ? -128 : heldItems[index];
    }

    private static boolean isSlotInState(int state, int slot) {
        // State 0 checks ready, 1 checks loaded and 2 checks queued; a slot without a loader is
        // never in any state.
        return soundSpecs[slot] == null ? false : state == 1 && isLoaded(slot) || state == 2 && isQueued(slot) || state == 0 && isReady(slot);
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
        return key == 8 && tryActivateSlot(5) ? true : key == 0 && tryActivateSlot(4) ? true : handleAction(-key);
    }

    // Drops the keys pressed so far and the current key, once a handler has used them.
    static final void clearBits() {
        keyPressed = 0;
        keyReleased = 0;
        keyRepeat = 0;
        lastKey = 0;
    }

    // The key of this frame's key event (a keyMasks bit), 0 when none came.
    static final int currentKeys() {
        return lastKey;
    }

    // Key 8 (left) gives -1 and key 2 (right) +1; other keys give 0.
    static final int keyDirection(int key) {
        return (key & 8) != 0 ? -1 : (key & 2) != 0 ? 1 : 0;
    }

    static final int directionDelta(int key) {
        return keyDirection(key);
    }

    // The direction bits (1 up, 2 right, 4 down, 8 left) held down, or pressed since the last
    // clearBits when held is false.
    static final int readInput(boolean held) {
        return (held ? keyState | lastKey : keyPressed) & 15;
    }

    // The fire key (bit 16) pressed since the last clearBits: the player engages a creature.
    static final boolean isFirePressed() {
        return (keyPressed & 16) != 0;
    }

    static final int getDirectionFlags() {
        return readInput(true);
    }

    static final void setPendingEvent(int pendingIndex) {
        AppTHQblob.pendingEvent = pendingIndex;
    }

    private static final boolean isLoaderReady(int id, int slot) {
        // True only for an active loader with a matching id whose object is not cached yet.
        return soundPaths[slot] == null && soundSpecs[slot] != null && isSlotActive(slot) && soundSpecs[slot].getId() == id;
    }

    static final Piece getModePiece() {
        int packed = readPackedValue(0, getStateId(), 2);
        // A low byte of 1 means byte 1 holds a piece index; otherwise there is no piece.
        return (packed & 0xff) != 1 ? null : pieces[packed >> 8 & 0xff];
    }

    static final boolean handleAction(int code) {
        // Clears any pending index first, so only a step that runs during this call can set a new
        // one.
        pendingEvent = -1;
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
        if (activePiece != null && activePiece.claimedEvent() == code) {
            activePiece.runEvent();
            requestRepaint(false);
            handled = true;
        } else {
            int mode = currentMode;
            // The encoded value packs the condition in byte 0, the action in byte 1 and the opcode
            // from bit 16 up.
            int bits = keyRuleFor(code);
            if (!evaluateCondition(bits & 0xff)) {
                handled = false;
            } else {
                dispatchAction(bits >> 8 & 0xff);
                // the opcode only runs if the dispatched action kept the mode
                handled = mode == currentMode ? runOpcode(bits >> 16) : false;
            }
        }
        return handled;
    }

    // States 6 and 9 step through rows of values; the row chosen is the value they show.
    static final void applyRow(int row) {
        modeValue = row;
    }

    private static boolean hasChainedSprite(int flags, int index) {
        // Walks back through earlier indices while their flags match, and succeeds at the first
        // one with a sprite.
        return chainEnabled && index > 0 && flags == readShareKey(index - 1) ? chainSprites[index - 1] != null ? true : hasChainedSprite(flags, index - 1) : false;
    }

    static final byte getTileByte(int x, int y) {
        // Out-of-range coordinates read as 0 rather than throwing.
        return x >= 0 && x < boardWidth && y >= 0 && y < boardHeight ? tiles[boardWidth * y + x] : 0;
    }

    // The overlay byte at a row-major cell index.
    static final byte cellTypeOf(int index) {
        return tiles[index];
    }

    static final void openModePiece() {
        Piece piece = getModePiece();
        // The piece is dereferenced below, so the current mode must carry a piece.
        setActivePiece(piece);
        int textId = readPackedValue(0, getStateId(), 2) >> 16 & 0xff;
        String text;
        // Text id 0 uses the default label; other ids are offset by 108.
        if (textId == 0) {
            text = instance.getDefaultLabel();
        } else {
            textId += 108;
            text = getText(textId);
        }
        piece.setText(text);
    }

    static final void activateEntry(int item) {
        int slot = readPackedValue(1, item, 0);
        // Slot 2 appends to the held list; any other slot replaces the equipped item at that
        // index.
        if (slot == 2) {
            heldItems[itemCount++] = item;
        } else {
            equippedItems[slot] = item;
        }
    }

    // A tutorial step puts its entry on the page (a soft key to go on).
    static final void markTutorial(int entry) {
        activateEntry(entry);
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

    private static final void unlockMedal(int index, int bit) {
        int mask = 1 << bit;
        // A bit already set is ignored, so each bit adds one entry and updates the mask only the
        // first time. Bits 0 to 7 fit in the byte.
        if ((levelMedals[index] & mask) != mask) {
            levelMedals[index] |= mask;
            addResultLine((byte) bit, 0);
            collectedMask = mask | collectedMask;
        }
    }

    // True when level slot holds bit column (a medal) in levelMedals.
    static final boolean hasMedal(int slot, int column) {
        return (levelMedals[slot] & 1 << column) != 0;
    }

    // True when bit column is in collectedMask, the bits markCollected added.
    static final boolean hasBit(int column) {
        return (collectedMask & 1 << column) != 0;
    }

    private static final String buildRecordEntryText(int recordBoard, int index) {
        boolean flagged = isPlayerRecord(recordBoard, index);
        beginText(flagged ? "{h}" : "");
        textBuffer.append(getText(266));
        // The record number is shown 1-based.
        replacePlaceholder(textBuffer, 0, String.valueOf(index + 1));
        replacePlaceholder(textBuffer, 1, getText(flagged ? 267 : 268));
        replacePlaceholder(textBuffer, 2, String.valueOf(getRecordField(recordBoard, index)));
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

    // The list cursor (the line of heldItems under it) and the list length.
    static final int getCurrentValue() {
        return itemCursor;
    }

    static final int getTotalItems() {
        return itemCount;
    }

    // The page keeps its cursor, so a page entered again shows the same line.
    static final void selectValue(int line) {
        itemCursor = line;
        cursorByPage[pageIndex] = line;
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
            graphics.setColor(timeAttackStageOpen[index] ? slotColors[2] : 9673103);
        } else {
            graphics.setColor(timeAttackStageOpen[index] ? slotColors[index % 3] : 9673103);
        }
        fillRect(graphics, x - (size >> 1), (screenHeight >> 1) - (size >> 1), size, size);
    }

    public static final int getDisplayValue() {
        int value;
        // Modes 6 and 9 report modeValue; all others report the current value.
        switch (getStateId()) {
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
                instance.clearTimer();
                timerRunning = false;
            }
            if (checkTimeout(code)) {
                timerRunning = true;
                pendingDelay = 0;
                setPendingEvent(alternateMode ? 79 : 82);
                started = true;
            } else {
                started = false;
            }
        }
        return started;
    }

    // Arms the message timeout to expire code frames from now (checkTimeout() then acts on it),
    // unless one is already pending; true when armed.
    static final boolean checkTimeout(int code) {
        if (messagePending) {
            return false;
        }
        messagePending = true;
        messageDeadline = getFrameCounter() + code;
        return true;
    }

    public static final int getDisplayLimit() {
        int limit;
        switch (getStateId()) {
            case 6:
                limit = instance.getSlotCount();
                break;
            case 9:
                limit = instance.getSlotCount();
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

    // The packed position of the centre of cell (column, row).
    static final long cellCenterPosition(int column, int row) {
        return packPosition(cellCenter(column), cellCenter(row));
    }

    // Rounds toward negative infinity so negative coordinates map to the cell before zero.
    static final int toCell(int coord) {
        // For example, -1 gives -49152 / 49152 = -1, and -49152 gives -98303 / 49152 = -1.
        return coord < 0 ? (coord - 49151) / 49152 : coord / 49152;
    }

    static final int countKind(int index) {
        MapObject actor = firstEntity;
        int kind = missionCreatureTiles[index] - 85;
        int count = 0;
        // Stops at entityCount or the end of the list, whichever comes first.
        for (int i = 0; i < entityCount && actor != null; actor = actor.next(), i++) {
            if (actor.isCreature() && actor.subtype == kind) {
                count++;
            }
        }
        return count;
    }

    static final void loadText(int textId) {
        beginText(getText(textId));
    }
    static int currentFontId;
    static String overlayText;
    static short[][] levelPaths;
    static int pointerX;
    static int pointerY;
    static volatile int cursorColumn;
    static volatile int cursorRow;
    static int cursorState;
    static int scaleShift;
    static int viewOriginX;
    static int viewOriginY;
    static int headerHeight;
    static int footerHeight;
    static int hudWidth;
    static int hudHeight;
    static MapObject lastObject;
    static int currentMusic;
    static int soundOption;
    static int timeLeft;
    static String timeLeftText;
    static boolean timeWarningShown;
    static int wrapState;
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
    static byte[] missionScoreKeys;
    static byte[] missionScores;
    static byte[] missionCountValues;
    static volatile int randomValue;
    static int dialogMode;
    static int mapHeight;
    static int musicOption;
    static byte[] nameTextIds;
    static byte[] valueTextIds;
    static byte[] valueAmounts;
    static int[] levelScores;
    static int seed;
    static int progressCounter;
    static int paintColor;
    static int blobState; // the blob's paint state: 0..6 colours, 7 colourless, 8 stained
    static int tutorialStep;
    static boolean tutorialActive;
    static int[][] cellStamps;
    static int paintedCount;
    static byte[] colorCounts;
    static byte[] tutorialColorCounts;
    static int foundX;
    static int foundY;
    static int statusTimer;
    static long cameraPosition;
    static byte[] recordData;
    private static short[][][] glyphTables;
    private static int savedClipX;
    private static int savedClipY;
    private static int savedClipWidth;
    private static int savedClipHeight;
    private static Image[] splashImages;
    private static boolean repaintTwice;
    private static int objectCount;
    private static int[] effectSlots;
    private static byte[] tileLayer;
    static int screenMode;
    protected static final int[] trigTable = new int[513];
    static int[] tempValues;
    protected static final byte[] resourceData;
    static { resourceData = dataBuffer; }
    private static byte[][] fontData;
    static int overlayFont;
    static int overlayScroll;
    private static int triangleColor;
    static boolean paused;
    static volatile int lifecycleState;
    static {
    }
    static int missionInfoCooldown;
    private static int usedSlots;
    // The effect in each of the 8 slots: position, random seed and colour index (spriteColors).
    static int[] spriteX = new int[8];
    static int[] spriteY = new int[8];
    static int[] effectSeeds = new int[8];
    static int[] effectColorIndices = new int[8];
    /**
     * Effect colours: 0..8 the blob's colour states (0..6 paints, 7 colourless, 8 ink), 9 and 10
     * the glow and core of sparks, 11 dust.
     */
    static final int[] spriteColors = {0xE8282E, 0xFFD523, 0x2E6FE8, 0xFF8C1A, 0x3DBB3D, 0x8E3ECB, 0x9A6234, 0xB9B9B9, 0x3B2A52, 0xFFF27A, 0xFFFFFF, 0xC9B79C};
    static {
        // The 8 effect slots, -1 marking a free slot.
        effectSlots = new int[] {-1, -1, -1, -1, -1, -1, -1, -1};
        // The blob's colour under the blob and the loading boxes use the effect colours.
    }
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
            stopMusic(0);
            // 1 picks one of the tracks 6..9 at random
            currentMusic = music == 1 ? nextRandom(4) + 6 : music;
            startMusic(currentMusic, 100, 1000);
        }
    }

    // The player's cell, as a row-major cell index.
    static final int playerCell() {
        return gridWidth * player.getGridY() + player.getGridX();
    }

    static final int selectedColor() {
        return blobState;
    }

    static final void setSelectedColor(int color) {
        blobState = color;
    }

    // The player's colour change shows as the squash of a colour pick-up.
    static final void applyPlayerColor(int color) {
        BlobAgent.setTimer(0, 192, 8);
        BlobAgent.setTimer(1, 192, 8);
    }

    static final void applyCursorColor(int color) {
        colorMode = color;
    }

    static final void cycleSelectedColor(int step) {
        if (cellTypeOf(playerCell()) == 39) {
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
            updateHud();
            requestRepaint(false);
        }
    }

    static final void changeSoundOption(int key) {
        int delta = keyDirection(key);
        // Keys with no direction leave the option unchanged.
        if (delta != 0) {
            soundOption = clampWrapIndex(soundOption, 2, true, delta);
            // The sound option (0 on, 1 off) goes to every channel but the music's, and is saved.
            setChannelEnabled(soundOption == 0, 0);
            setChannelEnabled(soundOption == 0, 2);
            saveRecord("gd");
            focusedMenuItem().setText(instance.getOptionText(soundOption));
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
            beginText("0");
            textBuffer.append(seconds);
            // The padded text is taken out before loadTextTemplate, which reads the template into
            // the same shared buffer.
            secondsText = textBuffer.toString();
        }
        loadText(250);
        replacePlaceholder(textBuffer, 0, minutesText);
        replacePlaceholder(textBuffer, 1, secondsText);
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

    static final void showScreen(javax.microedition.lcdui.Displayable screen) {
        display.setCurrent(screen);
    }

    static final void vibrate(int millis) {
        display.vibrate(millis);
    }

    static final void loadSplashImages() {
        splashImages = new Image[3];
        for (int i = 0; i < 3; i++) {
            splashImages[i] = loadImage(toRootPath("/splash" + (i + 1) + ".png"));
        }
        showScreen(renderer);
    }

    static final Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException exception) {
            return null;
        }
    }

    /**
     * Reads the sprite models and their images. "/models" holds, big-endian: u16 model count,
     * u16 image count, then for each model id a u16 length n (0: no model), a u16 share key and
     * n s16 values of the model. Image k of spriteImages is the PNG "/img" + k + ".png".
     */
    static final void loadModels() {
        try {
            DataInputStream stream = new DataInputStream(instance.getClass().getResourceAsStream("/models"));
            int count = stream.readUnsignedShort();
            Image[] images = new Image[stream.readUnsignedShort()];
            short[][] models = new short[count][];
            modelBytes = new byte[count][];
            for (int id = 0; id < count; id++) {
                int length = stream.readUnsignedShort();
                int key = stream.readUnsignedShort();
                if (length > 0) {
                    models[id] = new short[length];
                    for (int k = 0; k < length; k++) {
                        models[id][k] = stream.readShort();
                    }
                    // Bytes 3 and 4 hold the share key that readShareKey reads.
                    modelBytes[id] = new byte[] {1, (byte) (length >> 8), (byte) length, (byte) (key >> 8), (byte) key};
                }
            }
            stream.close();
            for (int k = 0; k < images.length; k++) {
                images[k] = loadImage("/img" + k + ".png");
            }
            spriteImages = images;
            modelData = models;
        } catch (Exception exception) {
        }
    }

    static final void giveMission(int missionIndex) {
        // The message shows only while no mission is active, and at most once per cooldown.
        if (missionId == -1 && missionInfoCooldown <= 0) {
            missionInfoCooldown = 1000;
            AppTHQblob.shownMission = missionIndex;
            String timeText = formatTime(missionTimeLimits[AppTHQblob.shownMission]);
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
            loadText(missionBriefingTextIds[missionIndex] + 174);
            if (type == 2 || type == 1) {
                // Type 2 shows its count directly. Type 1 looks up the count through a key offset
                // by 29, and type 3 a score through a key offset by 85.
                replacePlaceholder(textBuffer, 0, String.valueOf(type == 2 ? missionCollectibleCounts[AppTHQblob.shownMission]
                        : targetCellCounts[missionTargetTiles[AppTHQblob.shownMission] - 29]));
                replacePlaceholder(textBuffer, 1, getText(missionTargetTextIds[AppTHQblob.shownMission] + 102));
            }
            replacePlaceholder(textBuffer, 2, timeText);
            if (type == 3) {
                replacePlaceholder(textBuffer, 3, String.valueOf(creatureGroupSizes[missionCreatureTiles[AppTHQblob.shownMission] - 85]));
            }
            setStatusMessage(true, textBuffer.toString(), false);
            player.reset();
            startMission(missionIndex);
        }
    }

    /**
     * The giver's mission starts with its briefing: the running mission's index is kept
     * as cellCursor, selectedCell, setupMissionIndex and bonusIndex, and missionId is -1 again once its
     * result has shown (updateBonus).
     */
    static final void startMission(int mission) {
        missionId = cellCursor = selectedCell = setupMissionIndex = bonusIndex = mission;
        bonusStartTime = currentTime();
        bonusWon = false;
        bonusFailed = false;
        bonusWarned = false;
        nextCheckpoint = 0; // the checkpoint to touch next (Fixture 8's subtype)
        missionKills = 0;
        missionWonFrame = -1;
        instance.setUpMission();
    }

    static final boolean isMissionColor(int color) {
        // With no active mission, no color matches. A type 0 mission accepts only missionColor;
        // other types accept every color.
        return missionId != -1 ? missionTypes[shownMission] == 0 ? color == missionColor : true : false;
    }

    // After the update: a message or status text whose time is up moves on.
    static final void processEvents() {
        checkTimeout();
    }

    static final void tick() {
        // Shares the lock with repaintNow, so an update and a paint never interleave.
        synchronized (lock) {
            frameCount++;
            frameCounter++;
            instance.update();
            processEvents();
            return;
        }
    }

    static final void changeMusicOption(int key) {
        // Key 8 steps down and key 2 steps up; other keys are ignored.
        if (key == 8) {
            musicOption = clampWrapIndex(musicOption, 2, true, -1);
            focusedMenuItem().setText(instance.getOptionText(musicOption));
            requestRepaint(true);
        } else if (key == 2) {
            musicOption = clampWrapIndex(musicOption, 2, true, 1);
            focusedMenuItem().setText(instance.getOptionText(musicOption));
            requestRepaint(true);
        }
        // The music option (0 on, 1 off) goes to the music channel, and is saved.
        setChannelEnabled(musicOption == 0, 1);
        saveRecord("gd");
    }

    static final String formatNameLabel(int index) {
        loadText(260);
        replacePlaceholder(textBuffer, 0, getText(nameTextIds[index] + 203));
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
        loadText(261);
        replacePlaceholder(textBuffer, 0, getText(valueTextIds[index] + 102));
        replacePlaceholder(textBuffer, 1, String.valueOf(valueAmounts[index]));
        return textBuffer.toString();
    }

    static final void paintFrame() {
        endUpdate(false);
    }

    static final int hashInt(int value) {
        // The mask keeps the result within 0..0x7fffffff.
        return (value ^ 0xdeece66d) * -554899859 + 11 & 0x7fffffff;
    }

    static final boolean isSuspended() {
        return lifecycleState == 2;
    }

    /**
     * Mode 0 is the game paused by a notice, 1 the MIDlet suspended by the host, 2 the session
     * clock paused.
     */
    static final boolean checkMode(int mode) {
        switch (mode) {
            case 0:
                return paused;
            case 1:
                return isSuspended();
            default:
                return clockState == 2;
        }
    }

    // The game is held by a notice or by the host: the scene stands still and takes no pointer
    // input. The pause menu (the clock paused) still takes taps.
    static final boolean isHeld() {
        return isNoticePaused() || isHostSuspended();
    }

    static final void startRunning() {
        setRunning(true);
    }

    static final void setRunning(boolean value) {
        running = value;
    }

    static final void setRandomSeed(int seed) {
        randomSeed = seed;
    }

    static final byte readByte(byte[] data, int offset) {
        return data[offset];
    }

    static final int charGap(int font, char ch) {
        byte kind = fontData[font][0];
        int width;
        if (kind == 0) {
            width = 0;
        } else if (kind == 1) {
            byte tableIndex = fontData[font][13];
            byte[] data = fontData[font];
            width = glyphOffset(data, glyphTables[tableIndex], ch, spriteWidth(fontSpriteId(data)));
        } else {
            // composite font: delegate to the referenced font
            byte[] data = fontData[font];
            // Only a data[1] of 0 refers to another font, data[2]. That font must not lead back to
            // this one, or the recursion does not end.
            switch (data[1]) {
                case 0:
                    width = charGap(data[2], ch);
                    break;
                default:
                    width = 0;
                    break;
            }
        }
        return width;
    }

    /** Takes a free slot of the eight, or reuses one when all are taken. */
    static final int allocSlot(int id, int x, int y, int effectSeed, int colorIndex) {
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
                if (effectSlots[slot] == -1) {
                    startSlot(slot, id, x, y, effectSeed, colorIndex);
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
                    startSlot(slot, id, x, y, effectSeed, colorIndex);
                    return slot;
                }
            }
            return -1;
        }
        return -1;
    }

    /** Starts effect id in slot: its time at 0, at (x, y), with a random seed and a colour index. */
    static final void startSlot(int slot, int id, int x, int y, int seed, int color) {
        if (effectSlots[slot] == -1) {
            activeSlots++;
        }
        effectSlots[slot] = id & 0xff;
        spriteX[slot] = x;
        spriteY[slot] = y;
        effectSeeds[slot] = seed;
        effectColorIndices[slot] = color;
    }

    // The dash trail (6) starts on every frame, so it never pushes out a running effect.
    static final boolean isSlotProtected(int id) {
        return id == 6;
    }

    // A running effect may be replaced once it is half done.
    static final boolean canReuseSlot(int slot) {
        return getSlotProgress(slot) >= 512;
    }

    // A splash of paint colour color at the centre of cell (column, row).
    static final void spawnSplat(int column, int row, int color) {
        allocSlot(7, column * 48 + 24, row * 48 + 24, nextSeed() % 9999, color);
    }

    private static final int layerValueAt(int x, int y, int layer, boolean strict, boolean alternate) {
        // Other layers read the low 4 bits of a row-major map. With mapWidth 20, cell (3, 2) is
        // index 43. x must be below mapWidth.
        return layer != 10 && layer != 14 ? shadowMap[mapWidth * y + x] & 0xf
                : neighbourMask(x, y, layer, strict, alternate);
    }

    /** Returns header when the segment at position starts with "{h}", else other. */
    static final int selectLineFont(int lineFont, String text, int position, int header, int other) {
        // Segments are separated by '|'. For "ab|{h}cd" with lineFont < 0, position 3 or 5 yields
        // header because the backward scan finds "{h}" at a segment start. Position 6 yields
        // other, since fewer than three characters remain.
        int length = text.length();
        if (lineFont < 0) {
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
            // With a known lineFont, only a segment start is checked for "{h}". Every other
            // position keeps lineFont.
            header = position > 0 && text.charAt(position - 1) != '|' ? lineFont
                    : length - position > 2 && text.charAt(position) == '{' && text.charAt(position + 1) == 'h' && text.charAt(position + 2) == '}' ? header
                    : other;
        }
        return header;
    }

    static final int rectX(long value) {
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
                length = readFully(stream, resourceData, 0, 458889);
                stream.close();
                onResourceLoaded(path, length);
            } catch (Exception ignored) {}
        } else {
            length = 0;
        }
        return length;
    }

    private static final int shadowSpriteId(byte[] data) {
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

    static final long packRect(int first, int second, int third, int fourth) {
        // Each field takes 16 bits, first at the top, so pack(1, 2, 3, 4) is 0x0001000200030004.
        // third << 16 | fourth is int arithmetic widened with sign, so third must stay below
        // 0x8000 and fourth within 0..0xffff, or the upper fields are overwritten.
        return (long) first << 48 | (long) second << 32 | third << 16 | fourth;
    }

    /** Subtracts the high and low 32-bit halves separately. */
    static long diffLongs(long left, long right) {
        // A borrow in the low half never reaches the high half. For example, x 5 and y 1 minus x 2
        // and y 3 gives high 3 and low 0xfffffffe, which is y -2.
        return (long) ((int) (left >> 32) - (int) (right >> 32)) << 32 | (int) left - (int) right & 0xffffffffL;
    }

    // 20.12 dot product of two packed vectors; a vector with itself gives its squared length.
    static final int dotProduct(long first, long second) {
        return mulFixed(highInt(first), highInt(second)) + mulFixed(lowInt(first), lowInt(second));
    }

    static final void spawnAgent(byte kind, int x, int y, int param) {
        BlobAgent actor = new BlobAgent(kind, param);
        objectCount++;
        actor.setGridPosition(x, y);
        // The newest actor always becomes lastObject.
        lastObject = actor;
    }

    public static final void stopMusic(int fadeTime) {
        queueAudioCommand(5, 63, 0, fadeTime);
    }

    public static final void playSoundIfOn(int sound, int volume) {
        if (isAudioReady(0, sound)) {
            queueAudioCommand(1, sound, volume, 0);
        }
    }

    // A sound can be queued once it has a spec on that channel and a slot to play it.
    private static final boolean isAudioReady(int channel, int sound) {
        return soundSpecs[sound] != null && soundSpecs[sound].getChannel() == channel && sounds[sound] != null;
    }

    /** Sets the cell type, keeping the 0x20 flag of the cell. */
    static final void setCellType(int x, int y, byte type) {
        // All bits other than 0x20 come from type.
        setCell(x, y, (byte) (tileAt(x, y) & 0x20 | type));
    }

    public static final void startMusic(int music, int volume, int fade) {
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

    // Writes the colour into the low three bits of the building cell at (x, y).
    static final void setCellColor(int x, int y, int color) {
        setCell(x, y, (byte) (tileAt(x, y) & 0xf8 | color));
    }

    // A building cell lost oldColor: its fresh-paint entry goes, so redrawCell's new one is the
    // only one for the building (drawObject lets the last matching entry win).
    static final void onColorRemoved(int x, int y, int oldColor) {
        short key = (short) (x + (y << 8));
        for (int i = cacheSize - 1; i >= 0; i--) {
            if (paintEffectCells[i] == key) {
                removeAt(i);
            }
        }
    }

    // Starts the fresh-paint effect of the building at (x, y) in its new colour.
    static final void redrawCell(int x, int y, int regionValue, int tileType, int newCell) {
        pushPaintEffect(x, y, newCell & 7);
    }

    // After the player painted: the shown progress, and the exit once every building cell is
    // painted.
    static final void checkProgress() {
        updateProgressText();
        if (!exitOpen && buildingCellCount > 0 && paintedCellCount >= buildingCellCount) {
            openExit();
        }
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
        byte tileType = getTileByte(x, y);
        boolean isSwitch = tileType >= 33 && tileType <= 36;
        // Color 7 means no paint, and 8 is the eraser. An alert plays when the player erases an
        // already painted cell or paints over a different color.
        if (byPlayer && AppTHQblob.blobState != 7) {
            startEffectAt(7, player.position, AppTHQblob.blobState);
            if (!isSwitch) {
                if (AppTHQblob.blobState == 8) {
                    if (flagColor != 7) {
                        playAlert(alertPattern);
                    }
                } else if (flagColor != AppTHQblob.blobState) {
                    playAlert(alertPattern);
                }
            }
        }
        if (AppTHQblob.blobState != 7) {
            int color = AppTHQblob.blobState;
            int regionValue = getCellValue(x, y);
            if (isSwitch) {
                color = switchColor(x, y, flags, tileType - 33);
                if (color == -1) {
                    return;
                }
                if (flagColor != color) {
                    playSoundRandomVolume(24, false);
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
            locateCell(x, y, regionValue);
            // The located cell is copied here; spreadColor gets these copies rather than the
            // shared foundX/foundY.
            int cellX = AppTHQblob.foundX;
            int cellY = AppTHQblob.foundY;
            byte cell = tileAt(AppTHQblob.foundX, AppTHQblob.foundY);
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
                            addPoints(100, true);
                        }
                        spawnSplat(AppTHQblob.foundX, AppTHQblob.foundY, AppTHQblob.blobState);
                        if (oldColor == 7) {
                            paintedCellCount++;
                        } else {
                            colorCounts[oldColor]--;
                            if (inTutorial && tutorialPhase == 1) {
                                tutorialColorCounts[oldColor]--;
                            }
                        }
                        colorCounts[color]++;
                        if (inTutorial && tutorialPhase == 1) {
                            tutorialColorCounts[color]++;
                        }
                    }
                } else if (byPlayer) {
                    // Erasing undoes the score and counts of a painted cell.
                    addPoints(-100, false);
                    paintedCellCount--;
                    colorCounts[oldColor]--;
                    if (inTutorial && tutorialPhase == 1) {
                        tutorialColorCounts[oldColor]--;
                    }
                }
                onColorRemoved(AppTHQblob.foundX, AppTHQblob.foundY, oldColor);
                redrawCell(AppTHQblob.foundX, AppTHQblob.foundY, regionValue, tileType, newCell);
                spreadColor(cellX, cellY, regionValue, tileType, color);
                if (byPlayer) {
                    checkProgress();
                }
                if (inTutorial) {
                    if (isSwitch) {
                        tutorialPhase = 99;
                        setHighlighting(false);
                    } else if (tutorialPhase == 1) {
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
                            loadText(155);
                            replacePlaceholder(textBuffer, 0, getText(279));
                            setStatusMessage(false, textBuffer.toString(), false);
                            markTutorial(21);
                            tutorialPhase = 2;
                            selectMatching(39, 15319296, true, -1);
                        }
                    }
                }
            }
        }
    }

    static final void drawCellMarker(int x, int y, boolean animated) {
        Graphics g = AppTHQblob.graphics;
        if (animated) {
            // The animation cycles through 8 frames.
            drawSpriteFrame(g, 149, x, y, animationTick % 8);
        } else {
            drawSpriteAt(g, 165, x, y);
        }
    }

    static final void selectMatching(int tileId, int color, boolean flash, int param) {
        setHighlighting(true);
        for (int column = 0; column < mapWidth; column++) {
            for (int row = 0; row < mapHeight; row++) {
                // Only the first match is highlighted, scanning column by column.
                if (getTileByte(column, row) == tileId) {
                    highlightCell(column, row, color, flash, param);
                    return;
                }
            }
        }
    }

    // Turning the tutorial highlight off hides the highlighted cell.
    static final void setHighlighting(boolean on) {
        if (!on) {
            highlightMarker = -1;
        }
    }

    // Shows one cell for the tutorial: drawMarkers draws marker slot 0 in color.
    static final void highlightCell(int column, int row, int color, boolean flash, int param) {
        if (markerX == null) {
            markerX = new byte[1];
            markerY = new byte[1];
            markerColors = new int[1];
        }
        markerX[0] = (byte) column;
        markerY[0] = (byte) row;
        markerColors[0] = color;
        highlightMarker = 0;
    }

    private static void setSoundData(int index, Object data) {
        AppTHQblob.soundPaths[index] = data;
        // The old player is closed before the slot gets a new one, so one player per index stays
        // open. index must be within 0..32.
        if (sounds[index] != null) {
            sounds[index].release();
        }
        sounds[index] = instance.createSoundPlayer();
        sounds[index].setSpec(soundSpecs[index]);
    }

    static final void setTimeLeft(int time, boolean add) {
        if (add) {
            AppTHQblob.timeLeft += time;
        } else {
            AppTHQblob.timeLeft = time;
        }
        // Time never goes below zero.
        AppTHQblob.timeLeft = max(AppTHQblob.timeLeft, 0);
        // The one-minute warning shows once, until timeWarningShown is reset.
        if (AppTHQblob.timeLeft < 60000 && !timeWarningShown) {
            setStatusTextId(171, 3);
            timeWarningShown = true;
        }
        if (!timeUpHandled && AppTHQblob.timeLeft <= 0) {
            markLevelEnd();
            timeUpHandled = true;
            playSoundIfOn(30, 100);
        }
        timeLeftText = formatTime(AppTHQblob.timeLeft);
    }

    static final void drawMenu(int fade, boolean focused, boolean pressed) {
        Graphics g = AppTHQblob.graphics;
        fillGradient(g, blendColor(0, 5628668, fade), blendColor(4471617, 15988991, fade));
        drawBorder(g, fade);
        drawMenuLines(g, fade, focused, pressed);
    }

    // The lines of a list page in the list frame, as many as fit from listOffset (kept so that
    // the cursor line shows), over the panel.
    static final void drawMenuLines(Graphics g, int fade, boolean focused, boolean pressed) {
        pushClip(0, TimingConstants.middleBandFrameY, screenWidth, TimingConstants.middleBandFrameHeight);
        listOffset = clamp(listOffset, getCurrentValue() - rowsPerList + 1, getCurrentValue());
        drawResultPanel(g, Math.min(getTotalItems() - listOffset, rowsPerList), fade);
        for (int item = 0; item < rowsPerList; item++) {
            drawMenuEntry(g, item, fade, focused, pressed);
        }
        popState();
    }

    // The panel behind the first lines of the menu, blended in with fade (0..256).
    static final void drawResultPanel(Graphics g, int lines, int fade) {
        int height = lines * heightOf(TimingConstants.itemBackground);
        g.setColor(blendColor(16777215, 11908533, fade));
        fillRoundRect(g, 4, 4, screenWidth - 8, Math.min(height + 8, screenHeight - 8), 8, 8);
    }

    // One row of the menu: the item on list line listOffset + row, the line under the cursor
    // emphasised.
    static final void drawMenuEntry(Graphics g, int row, int fade, boolean focused, boolean pressed) {
        int line = listOffset + row;
        if (line < getTotalItems()) {
            drawMenuItem(getItemAt(line), row, focused && line == getCurrentValue(), pressed && line == getCurrentValue());
        }
    }

    static final void fillGradient(Graphics g, int fromColor, int toColor) {
        fillVerticalGradient(g, 0, 0, screenWidth, screenHeight, fromColor, toColor);
    }

    // A 3-px frame round the screen, faded in from black by fade (0..256).
    static final void drawBorder(Graphics g, int fade) {
        g.setColor(blendColor(0, 16777215, fade));
        for (int i = 0; i < 3; i++) {
            g.drawRect(i, i, screenWidth - 1 - (i << 1), screenHeight - 1 - (i << 1));
        }
    }

    /** The position packs x in the high and y in the low 32 bits. */
    static final void updateViewport(long position, boolean force) {
        // An unchanged position is skipped unless force is set.
        if (force || position != AppTHQblob.cameraPosition) {
            AppTHQblob.cameraPosition = position;
            cameraX = toPixels((int) (AppTHQblob.cameraPosition >> 32));
            cameraY = toPixels((int) (AppTHQblob.cameraPosition & 0xffffffffL));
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

    // The text shadow colour set by setColors.
    static int shadowColor;

    static final void setShadowColor(Graphics g, int color) {
        shadowColor = color;
    }

    static final Font currentFont() {
        return graphics.getFont();
    }

    static final void drawOverlay(Graphics g, int width, int height) {
        if (overlayText != null) {
            setColors(g, 6710886);
            fillRect(g, 0, 0, width, height);
            int textHeight = (lineCount(overlayFont) + 0) * 20;
            // Each scroll step moves half a line.
            drawWrappedText(g, 0, -overlayScroll * TimingConstants.lineHeight / 2, width, textHeight, overlayText, overlayFont, overlayFont, 6);
        }
    }

    // Number of lines overlayText wraps to on the screen width in the given font.
    static final int lineCount(int font) {
        int lines = 0;
        for (int pos = 0, count; pos < overlayText.length() && (count = fitLine(font, screenWidth, overlayText, pos)) > 0; pos += count) {
            lines++;
        }
        return lines;
    }

    static final void fillRowRect(Graphics g, int fromX, int y, int toX) {
        // Both ends are included, so fromX == toX draws one pixel.
        fillRect(g, fromX, y, toX - fromX + 1, 1);
    }

    // A fill in the colour last set: an ARGB colour of setArgbColor keeps its alpha.
    static final void fillRect(Graphics g, int x, int y, int width, int height) {
        GraphicsExtension.of(g).fillRect(x, y, width, height);
    }

    static final void fillBetweenCorners(Graphics g, int x1, int y1, int x2, int y2) {
        // Fills from corner to corner, both included, in whichever order they come.
        fillRect(g, x1 < x2 ? x1 : x2, y1 < y2 ? y1 : y2, Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
    }

    static final void fillRoundRect(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    static final void drawRoundRect(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    static final void setClip(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    /** Draws a seeded splash of blobs and drips around (x, y). */
    static final void drawBurst(Graphics g, int x, int y, int progress, int size, int color) {
        // Reseeding from the position before every draw keeps the same shape at the same spot.
        setRandomSeed(x * y);
        int baseAngle = nextRandom(512);
        // 1024 stands for full reach after >> 10. progress 64 or more reaches it; progress 32
        // gives half.
        int spread = clamp(progress << 4, 0, 1024);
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
                int offsetX = scaledCos(angle, (size >> 1) + distance) * spread >> 10;
                int offsetY = scaledSin(angle, distance + (size >> 1)) * spread >> 10;
                drawDisk(g, x - (diameter >> 1) + offsetX, y - (diameter >> 1) + offsetY, diameter, diameter);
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
            drawDisk(g, (-(size >> 1) + nextRandom(size)) * 2 / 3 + (x - (diameter >> 1)), (-(size >> 1) + nextRandom(size)) * 2 / 3 + (y - (diameter >> 1)),
                    diameter, diameter);
        }
    }

    static final void drawTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
        int current = g.getColor() | 0xff000000;
        // Alpha is forced opaque. The one exception is when the RGB matches triangleColor, whose
        // own alpha is then used.
        int argb = (current & 0xffffff) == (triangleColor & 0xffffff) ? triangleColor : current;
        GraphicsExtension.of(g).fillTriangle(x1, y1, x2, y2, x3, y3, argb);
    }

    static final void removeSprite(MapObject object) {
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
        if (activeSprite == object) {
            clearSelection();
        }
    }

    static final void clearSelection() {
        activeSprite = null;
    }

    private static void onResourceLoaded(String path, int length) {}

    static final void setStatusPopup(String text, boolean flash) {
        AppTHQblob.statusText = text;
        // null hides the status instead of showing it.
        if (text != null) {
            showStatus(text, flash, true);
        } else {
            hideStatus();
        }
        requestRepaint(false);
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

    // The popup text box of a page: shown while open; a flashing one blinks, a held one is drawn
    // in the alert style.
    static String popupText;
    static boolean popupOpen;
    static boolean popupFlash;
    static boolean popupHold;

    static final void showStatus(String text, boolean flash, boolean hold) {
        popupText = text;
        setPopupFlags(flash, hold, true);
        if (!flash || getTime() / 400 % 2 == 0) {
            drawCenteredMessage(text, false, hold);
        }
    }

    static final void hideStatus() {
        popupOpen = false;
    }

    static final boolean isPopupOpen() {
        return popupOpen;
    }

    static final void closePopup(boolean repaint, boolean keepText) {
        popupOpen = false;
        if (!keepText) {
            popupText = null;
        }
        if (repaint) {
            requestRepaint(true);
        }
    }

    static final void setPopupFlags(boolean flash, boolean hold, boolean open) {
        popupFlash = flash;
        popupHold = hold;
        popupOpen = open;
    }
    static int tally;
    static short[] dbWeights;
    static volatile boolean running;
    static int animFrame;
    static int itemAmount;
    static int slotRowY;
    static int slotRowYShown;
    static MapObject activeSprite;
    static int viewScrollX;
    static int viewScrollY;

    static int lockedTarget = -1; // holds the player's steering while set, -1 when free
    static boolean autoAim; // one steering step from the tilt offsets aimX/aimY is pending
    static int aimX;
    static int aimY;
    static int restoreFlag; // 2 once the round engage button was touched
    static int engageButtonTop; // top of the round engage button, whose centre is (68, engageButtonTop + 52)
    static int cameraCenterX;
    static int cameraCenterY;
    static int difficulty;
    static int listCount;
    static boolean active;
    static int colCount;
    static int activeMenu;
    static String labelText;
    static boolean done;
    static int enemyCount;
    static int savedHintLevel;
    static int hintLevel;
    static byte[] slotMarks;
    static int missionWonFrame;
    static boolean blocked;
    static boolean cmdStopped;
    static int nextCheckpoint;
    static int missionKills;
    static String blockText;
    static int blockDepth;
    static boolean[] achievementsEarned;
    static boolean[] changed;
    static boolean changedAny;
    static int[] queuedColors;
    static byte[] queuedColumns;
    static boolean[] queuedMissionOnly;
    static byte[] queuedKeys;
    static int currentCard;
    static byte[] levelBytesA;
    static byte[] levelBytesB;
    static int[] missionRewardScores;
    static int[] missionRewardTimes;
    static byte[] missionFailTextIds;
    static byte[] missionTypes;
    static byte[] missionTargetTiles;
    static byte[] missionCollectibleCounts;
    static byte[] blockVariants;
    static byte[] cellLevels;
    static byte[] slotTiers;
    static int stepCount;
    static int[] historyTimes;
    static int gameMode;
    static byte[] overlayCells;
    static int[] tileBounds;
    static int flaggedCellCount;
    static short[] effectStrengths;
    static byte[] effectKinds;
    static int[] paintEffectProgress;
    private static int commandCount;
    private static int historyCount;
    private static int queueMode;
    private static int pointerPhase;
    private static boolean pointerDown;
    private static byte[] slotAxisX;
    private static byte[] slotAxisY;
    static int comboCount;
    private static final int[] bitValues = new int[16];
    private static final int[] labelFlags = new int[303];
    static int extraCount;
    private static int enteredCode;
    static int[] order;
    private static int currentState;
    private static int[] historyTable;
    private static int[] backLinks;
    static { backLinks = new int[61]; }
    static final Object accumLock = new Object();
    private static int queueEnd;
    static { queueEnd = -1; }
    private static int[] pointerEventKinds;
    static { pointerEventKinds = new int[32]; }
    private static int[] pointerEventX;
    static { pointerEventX = new int[32]; }
    private static int[] pointerEventY;
    static { pointerEventY = new int[32]; }
    static int baseIndex;
    static {
    }
    static Image infoImage;
    static Graphics frameGraphics;
    static int[] foundTiles;
    static int cacheSize;

    static final void drawSlots(boolean visible, int slot) {
        if (visible) {
            for (int column = 0; column < 5; column++) {
                // Columns are 64 pixels apart from iconRowX; e.g. column 2 sits at iconRowX +
                // 128.
                int columnX = iconRowX + column * 64;
                int index = indexOfTableValue(column);
                // A box appears only when the column has a table entry, both tiers reach the
                // column and its bit is set; its time is offset by 1000.
                if (index >= 0 && slotTiers[index] >= column && hasBit(column) && slotTiers[historyIndex] >= column) {
                    drawBox(columnX, visible ? slotRowYShown : headerBottom, historyTimes[index] + 1000, slotBoxColors[column]);
                }
            }
        }
        for (int column = 0; column < 5; column++) {
            int columnX = iconRowX + column * 64;
            boolean present = hasMedal(slot, column);
            // Frame column + 1 is drawn for an enterable column and frame 0 otherwise; this pass
            // runs even when visible is false.
            drawSpriteFrame(graphics, 105, columnX, visible ? slotRowYShown : headerBottom, present ? column + 1 : 0);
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
        markDirty(true);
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
        int sum = spriteWidth(fontSpriteId(glyph)) + glyph[3];
        return glyph[4] + sum;
    }

    private static final int measureDescent(int index) {
        byte[] glyph = glyphData[index];
        int sum = spriteWidth(fontSpriteId(glyph));
        return glyph[3] + sum + glyphData[index][5];
    }

    // '*' starts a code, digits are packed as nibbles, '#' submits it.
    private static final void typeKey(int code) {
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
                instance.showEnteredCode(enteredCode);
                if (enteredCode == 2168) {
                    clearMessages();
                } else if (enteredCode == 1927 && currentPiece() != null) {
                    runCheck();
                } else if (enteredCode == 872) {
                    nextGlyphSet();
                } else if (enteredCode == 13954) {
                    overlayScroll++;
                } else if (enteredCode == 13960) {
                    overlayScroll--;
                }
                enteredCode = -1;
            }
        } else {
            enteredCode = 0;
        }
    }

    /**
     * Checks every text against the box of its own id with the menu fonts. The first text that
     * does not fit is shown on the status line with its id and error code.
     */
    static final void runCheck() {
        for (int id = 0; id < texts.length; id++) {
            String text = getText(id);
            if (text != null) {
                int code = checkTextFits(text, 0, 2, id, false, false);
                if (code != 0) {
                    setStatusText("TEXT " + id + ": " + code, 1);
                    return;
                }
            }
        }
        setStatusText("TEXT OK", 1);
    }

    // A code sent with '#' closes the hidden keypad.
    private static final void closeKeypadOnSubmit() {
        if (enteredCode == -1) {
            keypadStep = 0;
        }
    }

    static final void idle() {}

    /**
     * The argument is not used.
     */
    private static final void redrawBackground(int ignored) {
        setClip(graphics, 0, 0, ScreenSize.width, ScreenSize.height);
        setRgbColor(graphics, 16777215);
        fillRect(graphics, 0, 0, ScreenSize.width, ScreenSize.height);
    }

    private static final boolean tryActivateSlot(int slot) {
        boolean result;
        // -128 in itemState marks an empty slot; only a filled slot is flushed.
        if (choiceIds[slot] != -128) {
            activateSlot(slot);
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
                instance.startGame();
                break;
            case 2:
                instance.pauseClock();
                break;
            case 3:
                instance.resumeClock();
                break;
            case 4:
                instance.endSession();
                break;
            case 5:
                instance.initGame();
                break;
            case 6:
                instance.initNewGame();
                break;
            case 7:
                instance.restartSession();
                break;
            case 8:
                instance.runGameStep();
                break;
            case 9:
                instance.loadResources();
                break;
            case 10:
                instance.layoutGame();
                break;
            case 11:
                instance.haltAndInit();
                break;
            case 12:
                instance.reinitTimers();
                break;
            case 13:
                instance.randomizeEffect();
                break;
            case 14:
                instance.discardFrameInput();
                break;
            case 15:
                instance.playMenuSound();
                break;
            case 16:
                instance.storeScore();
                break;
            case 17:
                instance.clearQueue();
                break;
            case 18:
                instance.clearPause();
                break;
            case 19:
                instance.resetPublisher();
                break;
            case 20:
                instance.handleMenuInput();
                break;
            case 21:
                instance.handleDirectionInput();
                break;
            case 22:
                instance.handleMusicOptionInput();
                break;
            case 23:
                instance.handleSoundOptionInput();
                break;
            case 24:
                instance.cycleRow();
                break;
            case 25:
                instance.cycleColumn();
                break;
            case 26:
                instance.resetSelection();
                break;
            case 27:
                instance.applySelection();
                break;
            case 28:
                instance.resetCursor();
                break;
            case 29:
                instance.chooseTutorial();
                break;
            case 30:
                instance.chooseCampaign();
                break;
            case 31:
                instance.chooseTimeAttack();
                break;
            case 32:
                instance.quitLevel();
                break;
            case 33:
                instance.finishEndedLevel();
                break;
            case 34:
                instance.setUpMission();
                break;
            case 35:
                instance.advanceHistory();
                break;
            case 36:
                instance.checkHistoryTimeout();
                break;
            case 37:
                instance.pushHistoryIfOpen();
                break;
            case 38:
                instance.refreshPanelsIfSelected();
                break;
            case 39:
                instance.togglePanels();
                break;
            case 40:
                instance.startHintTimer();
                break;
            case 41:
                instance.startMoveTimer();
                break;
            case 42:
                instance.checkStateTimer();
                break;
            case 43:
                instance.stopStateTimer();
                break;
            case 44:
                instance.startShortTimer();
                break;
            case 45:
                instance.clearTimer();
                break;
            case 46:
                instance.resetTimerFlags();
                break;
            case 47:
                instance.showHelp();
                break;
            case 48:
                instance.hideHelp();
                break;
            case 49:
                instance.openTimerScreen();
                break;
            case 50:
                instance.closeTimerScreen();
                break;
            // A list's chosen line: the entry under the cursor is fired as an event.
            case 51:
                openSelectedEntry();
                break;
            // Codes 0 and 52 and above do nothing, so a rule can pass its condition without
            // acting.
            default:
                break;
        }
    }

    private static final void handleCommand(int command) {
        // 255 means no command.
        if (command != 255) {
            handleAction(command);
        }
    }

    /**
     * Opcode 0 is the only value that returns false; -3 returns true without acting, -1, -2 and -4
     * run their own steps, 61 and above jump into the rule table, and every other value goes to
     * enterState as a plain link.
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
                resetPages();
            } else if (opcode == -4) {
                enterState(backLinks[currentState], true);
            } else if (opcode >= 61) {
                executeJump(opcode);
            } else {
                enterState(opcode, false);
            }
            result = true;
        }
        return result;
    }

    /**
     * Leaves the current state and enters the given one. A step forward records the state left as
     * the way back of the new state (opcode -4); a step back keeps the links already recorded.
     */
    static final void enterState(int state, boolean back) {
        leavePage();
        if (!back) {
            backLinks[state] = currentState;
        }
        currentState = currentMode = pageIndex = stateId = state;
        enterPage();
    }

    public static final void resetBusy() {
        busy = false;
    }

    // Walks the rule list for the jump target until a rule's condition holds.
    private static final void executeJump(int target) {
        // Table 2 maps a jump target, counted from 61, to the first rule of its list in table 3;
        // e.g. opcode 63 reads entry 2.
        int pos = readPackedValue(2, target - 61, 0);
        // The scan has no bound and ends only on a passing rule; condition codes outside 1 to 19,
        // including 0, always pass, so a rule with such a code stops it.
        while (true) {
            // Each rule word packs the condition in bits 0-7, the action in bits 8-15 and the
            // follow-up opcode in the upper 16 bits.
            int word = readPackedValue(3, pos, 0);
            if (evaluateCondition(word & 0xff)) {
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
    private static final boolean evaluateCondition(int condition) {
        boolean result;
        switch (condition & 0x7f) {
            case 1:
                result = instance.runNextPendingTask();
                break;
            case 2:
                result = instance.isAnyActive();
                break;
            case 3:
                result = instance.hasNewAchievements();
                break;
            case 4:
                result = instance.canAct();
                break;
            case 5:
                result = instance.isPagerIdle();
                break;
            case 6:
                result = instance.isFirstCellClosed();
                break;
            case 7:
                result = instance.isCurrentRowFlagged();
                break;
            case 8:
                result = instance.isCurrentColumnFlagged();
                break;
            case 9:
                result = instance.isLastCell();
                break;
            case 10:
                result = instance.isSelectionOrigin();
                break;
            case 11:
                result = instance.isTutorialChosen();
                break;
            case 12:
                result = instance.isCampaignChosen();
                break;
            case 13:
                result = instance.isTimeAttackChosen();
                break;
            case 14:
                result = instance.isCampaignFirstStageSelected();
                break;
            case 15:
                result = instance.isAltText();
                break;
            case 16:
                result = instance.isOptionEnabled();
                break;
            case 17:
                result = instance.hasNextHistory();
                break;
            // The level ended won (the open exit reached), not on time up.
            case 18:
                result = levelWon;
                break;
            case 19:
                result = instance.isCurrentCellOpen();
                break;
            // Codes 0 and 20 to 127 have no test and count as true, before any negation.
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
        int count = getRowCount(4);
        int idx;
        for (idx = 0; idx < count; idx++) {
            if (readPackedValue(4, idx, 0) == combined) {
                return idx;
            }
        }
        idx = -1;
        return idx;
    }

    private static final int keyRuleFor(int key) {
        int found = findIndexOf(key);
        // An absent key returns 0, the same as a stored 0.
        return found == -1 ? 0 : readPackedValue(4, found, 1);
    }

    static final void clearMessages() {
        messageText = null;
        messagePending = false;
        statusText = null;
        queuedStatusText = null;
        messageDeadline = 0;
    }

    private static final boolean isSlotActive(int value) {
        // A table 1 value of 2 means the value is searched in the history list; any other value is
        // the itemState slot that must hold it.
        int packed = readPackedValue(1, value, 0);
        if (packed == 2) {
            for (int i = 0; i < itemCount; i++) {
                if (heldItems[i] == value) {
                    return true;
                }
            }
        } else if (equippedItems[packed] == value) {
            return true;
        }
        return false;
    }

    private static final void removeEntry(int index) {
        // queueEnd is the index of the last entry, not a count, and -1 means empty; the vacated
        // last slot keeps a stale copy.
        for (; index < queueEnd; index++) {
            pointerEventKinds[index] = pointerEventKinds[index + 1];
            pointerEventX[index] = pointerEventX[index + 1];
            pointerEventY[index] = pointerEventY[index + 1];
        }
        queueEnd--;
    }

    static final boolean checkTimeout() {
        // A queued second status text replaces the first only after the first has shown for its
        // 2500-unit window.
        if (queuedStatusText != null && !isPending()) {
            statusText = queuedStatusText;
            statusShownTime = clock.now();
            queuedStatusText = null;
        }
        boolean expired;
        // Message expiry uses the frame counter, while the status window uses clock.now().
        if (messagePending && getFrameCounter() > messageDeadline) {
            playSoundIfOn(26, 100);
            setPendingEvent(86);
            messagePending = false;
            expired = true;
        } else {
            expired = false;
        }
        return expired;
    }

    private static final void dropPendingPresses(int pushedKind) {
        // Only pushedKind 1 prunes. From each kind-1 entry on, entries are removed up to and
        // including the next kind-4 entry; e.g. kinds 3,1,2,4,5 become 3,5.
        if (pushedKind == 1) {
            int flag = 0;
            for (int index = 0; index <= queueEnd; index++) {
                if (pointerEventKinds[index] == 1) {
                    flag = 1;
                }
                if (flag != 0) {
                    flag = pointerEventKinds[index] != 4 ? 1 : 0;
                    removeEntry(index);
                    // Stepping back re-reads the entry shifted into this index; the bound uses
                    // queueEnd as it shrinks.
                    index--;
                }
            }
        }
    }

    static final boolean isPending() {
        // A status text stays pending for 2500 clock.now() units after statusShownTime; a null text is
        // never pending.
        return statusText != null && statusShownTime + 2500 > clock.now();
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
                // Mode 0 handles only the head entry per call: it calls takePointerEvent for a kind-1
                // head or drops the head, then returns.
                case 0:
                    if (pointerEventKinds[0] == 1) {
                        takePointerEvent();
                        break;
                    }
                    removeEntry(0);
                    break;
                case 1:
                case 2:
                    // A kind-2 head loops again after takePointerEvent, so the loop only ends if
                    // takePointerEvent changes the queue; a kind-4 head ends the pass, and other kinds
                    // are dropped.
                    if (pointerEventKinds[0] == 2) {
                        takePointerEvent();
                        continue;
                    }
                    if (pointerEventKinds[0] == 4) {
                        takePointerEvent();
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
        // The previous hint level is kept in savedHintLevel before it is forced to 3.
        int previous = AppTHQblob.hintLevel;
        AppTHQblob.hintLevel = 3;
        savedHintLevel = previous;
    }

    private static final void removeCard(int index) {
        // A card after the removed one moves down with the shift; if the current card itself is
        // removed, the index now points at the card that followed it.
        if (currentCard > index) {
            currentCard--;
        }
        for (; index + 1 < queuedMarkerCount; index++) {
            queuedColors[index] = queuedColors[index + 1];
            queuedColumns[index] = queuedColumns[index + 1];
            queuedRows[index] = queuedRows[index + 1];
            queuedMissionOnly[index] = queuedMissionOnly[index + 1];
            queuedKeys[index] = queuedKeys[index + 1];
        }
        // -1 in queuedColors marks a free slot; queuedMarkerCount must be above 0 here.
        queuedColors[queuedMarkerCount - 1] = -1;
        queuedMarkerCount--;
    }

    private static final void findAndDrop(int kind) {
        // Scans column by column and acts on the first match only.
        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {
                if (getTileByte(x, y) == kind) {
                    spawnActor((byte) 7, x, y, kind);
                    return;
                }
            }
        }
    }

    static final void reset() {
        resetLevelStats();
        clearMap();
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

    // A cell's look changed: the tile background is drawn again.
    static final void markCell(int x, int y) {
        backgroundDirty = true;
    }

    static final void initBuffers() {
        // Arrays are created once and reused; later calls only reset them, with -1 marking empty
        // card ids and level bytes.
        if (queuedColors == null) {
            queuedColors = new int[12];
            queuedColumns = new byte[12];
            queuedRows = new byte[12];
            queuedMissionOnly = new boolean[12];
            queuedKeys = new byte[12];
            levelBytesA = new byte[8];
            levelBytesB = new byte[8];
        }
        for (int i = 0; i < 12; i++) {
            queuedColors[i] = -1;
        }
        for (int i = 0; i < 8; i++) {
            levelBytesA[i] = -1;
            levelBytesB[i] = -1;
        }
        queuedMarkerCount = 0;
        currentCard = -1;
    }

    private static final void awardAchievement(int index) {
        if (!achievementsEarned[index]) {
            newAchievements[index] = true;
            achievementsEarned[index] = true;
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

    static final void resetMissionTables() {
        if (missionTimeLimits == null) {
            missionTimeLimits = new int[8];
            missionRewardScores = new int[8];
            missionRewardTimes = new int[8];
            missionBriefingTextIds = new byte[8];
            missionFailTextIds = new byte[8];
            missionWinTextIds = new byte[8];
            itemLevels = new byte[8];
            missionCheckpoints = new byte[8][];
            missionTypes = new byte[8];
            missionTargetTiles = new byte[8];
            missionCollectibleCounts = new byte[8];
            missionCreatureTiles = new byte[8];
            creatureGroupSizes = new byte[4];
            cellLevels = new byte[4];
            slotMarks = new byte[8];
        }
        for (int i = 0; i < 8; i++) {
            slotMarks[i] = -1;
        }
        for (int i = 0; i < 4; i++) {
            creatureGroupSizes[i] = 0;
        }
        for (int i = 0; i < 4; i++) {
            cellLevels[i] = 0;
        }
        cellCursor = -1;
        missionWonFrame = -1;
        bonusWon = false;
        blockText = null;
        nextCheckpoint = -1;
        missionKills = 0;
        blockDepth = 0;
    }

    private static final int readCellLayer(int start) {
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
                tileCounters[gridWidth * y + x] = 0;
                start++;
            }
        }
        return start;
    }

    private static final int readTileLayer(int start) {
        // Coordinates are narrowed to byte each step, so grid sides must stay at or below 127 for
        // the loops to advance.
        for (int y = 0; y < gridHeight; y++, y = (byte) y) {
            for (int x = 0; x < gridWidth; x++, x = (byte) x) {
                byte cell = packedData[start];
                tiles[gridWidth * y + x] = 0;
                placeLevelTile((byte) x, (byte) y, cell);
                start++;
            }
        }
        return start;
    }

    static final void reachCheckpoint() {
        startEffect(1, player.position);
        // nextCheckpoint starts at -1, so the first step checks entry 0; the block ends when the
        // next entry is -1 or the index has reached 7, so each slot row needs at least eight
        // entries.
        if (nextCheckpoint >= 7 || missionCheckpoints[cellCursor][nextCheckpoint + 1] == -1) {
            completeMission();
        }
        if (!bonusWon) {
            playSoundIfOn(28, 100);
        }
        nextCheckpoint++;
    }

    static final void countMissionKill() {
        if (!bonusFailed && !bonusWon) {
            missionKills++;
            // missionCreatureTiles values must lie in 85 to 88 to index the four creatureGroupSizes. The block ends
            // when hits reach the stored count; before that the remaining count is shown, e.g.
            // count 3 shows 2 after the first hit.
            if (missionKills == creatureGroupSizes[missionCreatureTiles[cellCursor] - 85]) {
                completeMission();
            } else {
                setStatusText(formatInt(167, creatureGroupSizes[missionCreatureTiles[cellCursor] - 85] - missionKills), 1);
            }
        }
    }

    // Reorders the first entries of foundTiles so overlapping tiles are drawn back to front.
    private static final void sortObjectsBackToFront(int limit) {
        // At most 50 entries are ordered.
        if (limit >= 50) {
            limit = 50;
        }
        for (int i = 0; i < limit; i++) {
            int pivot = foundTiles[i];
            int packed = regionBounds[pivot];
            // Each bounds word packs left column, top row, right column and bottom row in tile
            // units; tiles are 48 pixels, and right and bottom add 48 to cover the whole last
            // tile.
            int leftCol = packed >> 24 & 0xff;
            int topRow = packed >> 16 & 0xff;
            int rightCol = packed >> 8 & 0xff;
            int bottomRow = packed & 0xff;
            int left = leftCol * 48;
            int top = topRow * 48;
            int right = rightCol * 48 + 48;
            int bottom = bottomRow * 48 + 48;
            int cellKind = getCellKind(leftCol, topRow);
            // Scale is 4, 8 or 12 by the level of cellKind, using the same 16 and 32 steps as
            // matchesTile.
            int scale = (cellKind < 16 ? 1 : cellKind < 32 ? 2 : 3) * 4;
            int topShift = (top - cameraCenterY - 96) * scale / 48;
            int bottomShift = (bottom - cameraCenterY - 96) * scale / 48;
            int newTop = topShift + top;
            int newBottom = bottomShift + bottom;
            int leftOk = left < cameraCenterX ? 1 : 0;
            int rightOk = right > cameraCenterX ? 1 : 0;
            int bottomOk = newBottom > bottom ? 1 : 0;
            int topOk = top > newTop ? 1 : 0;
            for (int j = i + 1; j < limit; j++) {
                int other = foundTiles[j];
                int packed2 = regionBounds[other];
                int leftCol2 = packed2 >> 24 & 0xff;
                int topRow2 = packed2 >> 16 & 0xff;
                int rightCol2 = packed2 >> 8 & 0xff;
                int bottomRow2 = packed2 & 0xff;
                if ((bottomOk == 0 && topOk == 0
                        ? leftOk != 0 && leftCol2 <= rightCol && topRow2 <= bottomRow || rightOk != 0 && rightCol2 >= leftCol && topRow2 <= bottomRow ? 1 : 0
                        : leftOk != 0 && topOk != 0 && leftCol2 <= rightCol && topRow2 <= bottomRow
                        || rightOk != 0 && topOk != 0 && rightCol2 >= leftCol && topRow2 <= bottomRow
                        || leftOk != 0 && bottomOk != 0 && leftCol2 <= rightCol && bottomRow2 >= topRow
                        || rightOk != 0 && bottomOk != 0 && rightCol2 >= leftCol && bottomRow2 >= topRow ? 1 : 0) != 0) {
                    // Swapping moves the other tile in front and makes it the new pivot, so its
                    // edges and side flags are recomputed for later comparisons.
                    foundTiles[i] = other;
                    foundTiles[j] = pivot;
                    int top2 = topRow2 * 48;
                    int right2 = rightCol2 * 48 + 48;
                    int bottom2 = bottomRow2 * 48 + 48;
                    getCellKind(leftCol2, topRow2);
                    int topShift2 = (top2 - cameraCenterY - 96) * scale / 48;
                    int bottomShift2 = (bottom2 - cameraCenterY - 96) * scale / 48;
                    int newTop2 = topShift2 + top2;
                    int newBottom2 = bottomShift2 + bottom2;
                    leftOk = leftCol2 * 48 < cameraCenterX ? 1 : 0;
                    if (right2 > cameraCenterX) {
                        rightOk = 1;
                    } else {
                        rightOk = 0;
                    }
                    bottomRow = bottomRow2;
                    rightCol = rightCol2;
                    topRow = topRow2;
                    leftCol = leftCol2;
                    pivot = other;
                    topOk = top2 > newTop2 ? 1 : 0;
                    bottomOk = newBottom2 > bottom2 ? 1 : 0;
                }
            }
        }
    }

    static final void completeMission() {
        if (!bonusFailed) {
            // blocked stops countMissionKill from counting and silences reachCheckpoint.
            bonusWon = true;
            missionWonFrame = getFrameCounter();
            // missionWinTextIds -1 selects a composed message with the name in placeholder 0 and the
            // amount in placeholder 1; text 274 is used for a positive amount, 273 otherwise.
            if (missionWinTextIds[cellCursor] == -1) {
                String label = formatTime(missionRewardTimes[cellCursor]);
                loadText(165);
                if (missionRewardScores[cellCursor] > 0) {
                    textBuffer.append(getText(274));
                } else {
                    textBuffer.append(getText(273));
                }
                replacePlaceholder(textBuffer, 0, label);
                replacePlaceholder(textBuffer, 1, String.valueOf(missionRewardScores[cellCursor]));
                setStatusText(textBuffer.toString(), 3);
            } else {
                setStatusTextId(165, 3);
            }
            markDirty(true);
            // itemLevels -1 means no cells are cleared; level n clears cells of kind n + 20.
            if (itemLevels[cellCursor] != -1) {
                applyCellKind(itemLevels[cellCursor] + 21 - 1);
            }
            if (gameMode == 8) {}
            setGameSpeed(1);
            // Each ended block lowers blockDepth by one; the cmdStopped check keeps a stopped run
            // from changing it.
            blockDepth--;
            playSoundRandomVolume(14, false);
        }
    }

    // Opens the gates: every building cell of the given tile type (and of the wildcard 92) takes
    // the blob's colour as the player's paint, so it counts toward the exit; ground cells hold no
    // paint (paintCell finds no building there).
    static final void applyCellKind(int kind) {
        for (int column = 0; column < mapWidth; column++) {
            for (int row = 0; row < mapHeight; row++) {
                if ((tileAt(column, row) & 0x40) != 0 && (getTileByte(column, row) == kind || getTileByte(column, row) == 92)) {
                    paintCell(column, row, tileAt(column, row), true);
                }
            }
        }
    }

    private static final void initSlot(int slot) {
        // Axis values are divided by 4 before packing; the key time is set 500 ahead.
        busyBoxX[slot] = (byte) randomPlace(TimingConstants.busyAreaWidth >> 2);
        busyBoxY[slot] = (byte) randomPlace(TimingConstants.busyAreaHeight >> 2);
        busyBoxTimes[slot] = getTime() + 500;
    }

    // A random place below max (the area size in units of 4 px, so it fits a byte).
    private static final int randomPlace(int max) {
        return nextRandom(max);
    }

    static int low3Bits(int value) {
        // Gives 0 to 7 for any int; negatives wrap, e.g. -1 gives 7.
        return value & 7;
    }

    static final void flushPending() {
        // Queue work runs under accumLock, so callers that take this lock change the queue arrays
        // and queueEnd one at a time.
        synchronized (accumLock) {
            // A press or release counts for one frame only.
            pointerPhase = 0;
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

    /**
     * Takes the head entry of the pointer queue: it gives the touch point and this frame's
     * pointer phase (1 press, 2 drag, 4 release), and sets the queue mode for what follows: after
     * a press the drags up to the release are taken in one pass, after a release the next press
     * waits for the next frame.
     */
    private static final void takePointerEvent() {
        int kind = pointerEventKinds[0];
        touchX = pointerX = pointerEventX[0];
        touchY = pointerY = pointerEventY[0];
        pointerPhase = kind;
        if (kind == 4) {
            pointerDown = false;
            queueMode = 4;
            if (lastPointerIndex >= 0) {
                releasePointer(0);
            }
        } else {
            pointerDown = true;
            queueMode = 1;
            if (lastPointerIndex < 0) {
                lastPointerIndex = 0;
                pointerIds[0] = 0;
            }
            pointerXs[0] = touchX;
            pointerYs[0] = touchY;
        }
        removeEntry(0);
    }

    // True in the frame the pointer went down.
    static final boolean isPressFrame() {
        return pointerPhase == 1;
    }

    // True in the frame the pointer came up.
    static final boolean isReleaseFrame() {
        return pointerPhase == 4;
    }

    static final boolean isPointerPressed() {
        return isPressFrame();
    }

    static final boolean isPointerReleased() {
        return isReleaseFrame();
    }

    // True while the pointer is held down.
    static final boolean isTouching() {
        return pointerDown;
    }

    // Drops this frame's press or release once a handler has used it.
    static final void clearUsed() {
        pointerPhase = 0;
    }

    // Removes the pointer at the index from the list of pointers held down.
    private static final void releasePointer(int index) {
        for (; index < lastPointerIndex; index++) {
            pointerIds[index] = pointerIds[index + 1];
            pointerXs[index] = pointerXs[index + 1];
            pointerYs[index] = pointerYs[index + 1];
        }
        lastPointerIndex--;
    }

    static final void removeAt(int index) {
        // cacheSize is a count, unlike queueEnd; removing the last entry only shrinks it, other
        // removals shift later entries down.
        if (index == cacheSize - 1) {
            cacheSize--;
        } else {
            cacheSize--;
            for (; index < cacheSize; index++) {
                paintEffectCells[index] = paintEffectCells[index + 1];
                paintEffectColors[index] = paintEffectColors[index + 1];
                paintEffectProgress[index] = paintEffectProgress[index + 1];
            }
        }
    }
    static int frameTimer;
    static int[] listedIds;
    static byte[][] mapChunks;
    static int barStep;
    static int dialogHeight;
    static int scrollWidth;
    static int scrollRange;
    static int scrollImpulse;
    static int scrollStep;
    static int scrollWrap;
    static int scrollSpan;
    static int scrollPages;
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
    static long viewBounds;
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
    static int focusX;
    static int focusY;
    static int stageTrack;
    static int activeTrack;
    static int statusTop;
    static boolean optionsChanged;
    static boolean menuOpen;
    static int bonusPoints;
    static int dragX;
    static int dragY;
    static int menuCursor;
    static int menuScroll;
    static byte[][] saveBlocks;
    static volatile int primaryIndex;
    static volatile int secondaryIndex;
    static byte[] inventory;
    static int mapColumns;
    static int mapRows;
    static int playerLevel;
    static int effectCount;
    static int effectIndex;
    static byte[] regionLevels;
    static int listSize;
    static int expansionCount;
    static int resumePending;
    static short[] overrideCells;
    static byte[] overrideModes;
    static int[] overrideWeights;
    private static byte[][] modelBytes;
    private static boolean listDirty;
    private static boolean idle;
    private static int scrollPosition;
    private static int scrollTarget;
    private static int scrollVelocity;
    private static int scrollDamping;
    private static boolean hintShown;
    private static MapObject[] objectSlots;
    private static int entityCursor;
    private static int entityCount;
    private static MapObject firstEntity;
    static int tickCounter;
    static int activeSounds;
    private static final int[] commandQueue = new int[16];
    protected static final byte[] resourceBytes;
    static { resourceBytes = dataBuffer; }
    private static byte[][] fontInfo;
    private static Font[] fonts;
    static int energy;
    static int maxEnergy;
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
    static final int[] paintSideTones;
    static final int[] paintFarSideTones;
    static final int[] paintFaceTones;
    static final int[] themeSideTones;
    static final int[] themeFarSideTones;
    static final int[] themeFaceTones;
    static final int[] glowGreen;
    static final int[] glowBlue;
    static {
        // City blocks in three tones each: *Red the side, *Green the far side, *Blue the face.
        // shade* are painted in paint i (0..8, the blob's colour states, see spriteColors), tint*
        // unpainted in theme i (0..7): a grey with a hint of the theme's paint, theme 7 plain.
        // light*, dark* and glow* are the shade* tones lightened, darkened and glowing.
        int[][] tables = new int[15][];
        for (int t = 0; t < 15; t++) {
            tables[t] = new int[t == 9 || t == 10 || t == 11 ? 8 : 16];
        }
        for (int i = 0; i < 16; i++) {
            int paint = spriteColors[i % 9];
            for (int tone = 0; tone < 3; tone++) {
                int color = blendColor(paint, 0, 96 - tone * 48);
                tables[tone][i] = color;
                tables[3 + tone][i] = blendColor(color, 16777215, 96);
                tables[6 + tone][i] = blendColor(color, 0, 96);
                tables[12 + tone][i] = blendColor(color, 16777215, 176);
                if (i < 8) {
                    tables[9 + tone][i] = blendColor(blendColor(13817804, paint, i == 7 ? 0 : 48), 0, 96 - tone * 48);
                }
            }
        }
        paintSideTones = tables[0];
        paintFarSideTones = tables[1];
        paintFaceTones = tables[2];
        lightRed = tables[3];
        lightGreen = tables[4];
        lightBlue = tables[5];
        darkRed = tables[6];
        darkGreen = tables[7];
        darkBlue = tables[8];
        themeSideTones = tables[9];
        themeFarSideTones = tables[10];
        themeFaceTones = tables[11];
        glowRed = tables[12];
        glowGreen = tables[13];
        glowBlue = tables[14];
        paletteTable = tables;
        paletteOffsets = new int[15];
        for (int t = 1; t < 15; t++) {
            paletteOffsets[t] = paletteOffsets[t - 1] + tables[t - 1].length;
        }
    }
    private static int drawnColumn;
    private static int drawnRow;
    private static boolean backgroundDirty;
    private static boolean overlayDirty;
    static int[] regionOrder;
    static int overrideCount;

    // After a layout change the tile background is drawn again from scratch.
    static final void resetView() {
        backgroundDirty = true;
        drawnColumn = -1;
        drawnRow = -1;
    }

    // Drawing starts again on the whole view, with no clip pushed.
    static final void resetRegions() {
        clipStackSize = 0;
        screenWidth = viewWidth;
        screenHeight = viewHeight;
    }

    static final void refreshInventoryView() {
        invalidate(false);
    }

    // Marks the scene for drawing again; all also redraws the tile background.
    static final void invalidate(boolean all) {
        if (all) {
            backgroundDirty = true;
        }
        markDirty(all);
    }

    // The canvas size has changed: drawing restarts on the whole screen.
    final void resetDisplay() {
        clipStackSize = 0;
        screenWidth = ScreenSize.width;
        screenHeight = ScreenSize.height;
    }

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
        menuX = TimingConstants.menuTop - max((TimingConstants.menuTop - 340) / 2, 0) + 0;
        // This equals contentWidth * 512. A 240-pixel width gives 122880.
        halfContentWidthFixed = contentWidth * 49152 / 48 / 2;
        halfContentHeightFixed = contentHeight * 49152 / 48 / 2;
        // The dialog centre sits at three quarters of the view height: 320 gives 240.
        dialogCenterY = (viewHeight >> 1) + (viewHeight >> 2);
        titleBottom = TimingConstants.titleTop + TimingConstants.titleHeight;
        dialogTop = dialogCenterY - titleBottom;
        int menuBottom = TimingConstants.menuTop + TimingConstants.menuHeight;
        // The shift binds after the subtraction, so the whole gap minus half a button is halved.
        buttonRowY = menuBottom + (TimingConstants.footerY - menuBottom - (TimingConstants.buttonHeight >> 1) >> 1);
        // The shift binds after the additions, so the sum of all three values is halved.
        softkeyCenterY = TimingConstants.footerY + (TimingConstants.softkeyY + TimingConstants.softkeyHeight) >> 1;
        menuHalfWidth = TimingConstants.menuTop - TimingConstants.menuHeight >> 1;
        barCenterX = TimingConstants.barLeft + (TimingConstants.barSpan >> 1);
        barCenterY = TimingConstants.lowerHalfTopY + (TimingConstants.lowerHalfTopHeight >> 1);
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
            scrollToCell(player.position, true);
            refreshInventoryView();
            prepareOverlay();
            markDirty(true);
        }
    }

    static final void playCue(int id) {
        queueAudioCommand(4, id, 0, 500);
    }

    static final void handleMenuKey(int key) {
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
            focusedMenuItem().setText("");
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
            focusedMenuItem().setText("");
            setScrollDirection(false);
            hintShown = false;
        }
        // The page scrolled to is the achievement the description page (10) describes.
        selectedAchievement = scrollTarget / scrollStep;
        if (canScroll()) {
            scrollPosition = stepScroll(scrollPosition, scrollTarget, scrollVelocity, toFixed(scrollDamping));
            // the scroll position wraps around the full range
            if (scrollPosition < 0) {
                scrollPosition += scrollWrap;
                // The wrap callback fires only when the target is back at the start.
                if (scrollTarget == 0) {
                    refreshBoard();
                }
            } else if (scrollPosition >= scrollWrap) {
                // Overshooting the end snaps to 0 rather than carrying the remainder.
                scrollPosition = 0;
                if (scrollTarget == 0) {
                    refreshBoard();
                }
            }
        } else {
            // When scrolling is blocked, momentum is dropped and the hint is set once until a key
            // press resets it.
            scrollVelocity = 0;
            if (!hintShown) {
                focusedMenuItem().setText(instance.scrollHint());
                hintShown = true;
            }
        }
    }

    // The text widget of the current page, which shows the focused option or the scroll hint.
    static final Piece focusedMenuItem() {
        return activePiece;
    }

    // The arrow of the direction the pages last moved in is lit.
    static final void setScrollDirection(boolean back) {
        hasLeftButton = back;
        hasRightButton = !back;
    }

    // The pages are the 16 stages; a locked one cannot be scrolled to.
    static final boolean canScroll() {
        return timeAttackStageOpen[scrollTarget / scrollStep % timeAttackStageOpen.length];
    }

    public static final String resolveLabel(int index) {
        // List menus ignore index and use stateId.
        return isWorldPicker() ? instance.worldLabel(index) : isStagePicker() ? instance.stageLabel(index) : isAchievementPage() ? instance.getAchievementText(stateId) : getItemName(index);
    }

    static final void initEntities() {
        objectSlots = new MapObject[128];
        entityCursor = 0;
        entityCount = 0;
        firstEntity = null;
        activeSprite = null;
    }

    static final MapObject getFirstEntity() {
        return firstEntity;
    }

    // The player heads the object list, so the queue is every other object, newest first.
    static final MapObject getQueueHead() {
        return player.next();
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

    /**
     * One world step: the update pass of every object, the commit pass (creatures make their move,
     * the player reads its input), the player's own step, and the choice of the creature the
     * player may engage.
     */
    static final void updateWorld() {
        updateEntities();
        for (MapObject object = firstEntity; object != null; object = object.next()) {
            object.render();
        }
        if (player.active) {
            pollPlayer();
        }
        selectNearestTarget();
    }

    static final void drawInventory(int y) {
        for (int slot = 4; slot >= 0; slot--) {
            // Slot 4 down to 0 reads inventory[4 - slot], so entry 0 is drawn rightmost at
            // iconRowX + 256. -1 marks an empty entry.
            if (inventory[5 - (slot + 1)] != -1) {
                drawSpriteFrame(graphics, 109, iconRowX + slot * 64, y, inventory[5 - (slot + 1)]);
            }
        }
    }

    static final void clearEntities() {
        // unlinking an entity advances the list head
        while (firstEntity != null) {
            firstEntity.unlink();
        }
        entityCursor = 0;
        entityCount = 0;
        firstEntity = null;
        selectedEntity = null;
        nearestTarget = null;
    }

    static final void selectNearestTarget() {
        if (blobState == 8) {
            activeSprite = null;
        } else {
            MapObject entity = firstEntity;
            // Positions are shifted right by 6 before the distance, which keeps the squared values
            // within int range.
            int heroX = player.pixelX >> 6;
            int heroY = player.pixelY >> 6;
            int bestDistance = 0;
            MapObject best = null;
            boolean noneFound = true;
            // The walk is bounded by entityCount as well as by the end of the list.
            for (int i = 0; i < entityCount; i++) {
                if (entity != null) {
                    if (entity.isTargetable() && sizeLevel >= entity.getRequiredLevel()) {
                        int deltaX = heroX - (entity.pixelX >> 6);
                        int deltaY = heroY - (entity.pixelY >> 6);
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
            activeSprite = best;
        }
    }

    static final void prepareObjects() {}

    static final void prepareMap() {}

    private static final void sendCommand(int command) {
        // The queue holds 16 commands. Further commands are dropped silently.
        if (commandCount < 16) {
            commandQueue[commandCount++] = command;
        }
    }

    static final boolean isDebugMode() {
        return false;
    }

    private static final boolean isCategoryEnabled(int channel) {
        return channelEnabled[channel];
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
        if (soundSpecs[modelId] == null) {
            handled = true;
        } else {
            if (type != 1) {
                // A model that is already the current sound of channel 1 or 2 only has its timing
                // and volume updated. While the list is dirty this reports unhandled.
                if (modelId == channelModels[1] || modelId == channelModels[2]) {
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
                    if (sounds[i] != null && sounds[i].isActive(true) && sounds[i].getSpec().getId() == modelId) {
                        findModelByKey(modelId).update(timing, volume);
                        // channelModels holds the current model of each channel, with -1 for none.
                        // Channel 0 is never recorded.
                        channelModels[channel] = modelId;
                        return true;
                    }
                }
            } else {
                // Type 1 plays on channel 0 and restarts the model: an active instance is stopped
                // and counted down first.
                if (listDirty) {
                    return true;
                }
                if (sounds[modelId] != null && sounds[modelId].isActive(true)) {
                    sounds[modelId].stop(0);
                    activeSounds--;
                }
            }
            if (!listDirty && canPlayOnChannel(channel)) {
                // A channel other than 0 keeps its current sound when that sound has a higher
                // priority than the new model, and the new command counts as handled.
                if (channel != 0 && channelModels[channel] != -1 && findModelByKey(channelModels[channel]).getPriority() > soundSpecs[modelId].getPriority()) {
                    handled = true;
                } else {
                    // At 4 active sounds one is evicted first. If none qualifies, the new command
                    // is treated as handled and not started.
                    if (activeSounds >= 4) {
                        evictSlot(modelId);
                    }
                    if (activeSounds < 4) {
                        if (sounds[modelId].start(timing, volume)) {
                            activeSounds++;
                            if (channel != 0) {
                                channelModels[channel] = modelId;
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
                handled = !soundSpecs[modelId].isLooping();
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
            if (sounds[i] != null && sounds[i].isActive(true) && sounds[i].getSpec().getChannel() == channel && (modelId == 63 || sounds[i].getSpec().getId() == modelId)) {
                sounds[i].stop(timing);
                activeSounds--;
            }
        }
        if (channel != 0) {
            // Clearing the channel's current model lets the next command on that channel start
            // without the priority check.
            channelModels[channel] = -1;
        }
    }

    private static final SpriteSlot evictSlot(int modelId) {
        SoundSpec spec = soundSpecs[modelId];
        int priority = spec.getPriority();
        int channel = spec.getChannel();
        int lowestPriority = Integer.MAX_VALUE;
        int victim = -1;
        for (int i = 0; i < 33; i++) {
            if (sounds[i] != null && sounds[i].isActive(true)) {
                int slotPriority = sounds[i].getPriority();
                int slotChannel = sounds[i].getSpec().getChannel();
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
            boolean looping = sounds[victim].getSpec().isLooping();
            int victimId = sounds[victim].getSpec().getId();
            int victimChannel = sounds[victim].getSpec().getChannel();
            int elapsed = sounds[victim].getElapsed();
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
                    if (type == 7 || type == victimChannel + 4 && (id == 63 || id == victimId) || type == victimChannel + 1 && id == victimId) {
                        requeue = false;
                        break;
                    }
                }
                if (requeue) {
                    queueAudioCommand(victimChannel + 1, victimId, 0, elapsed);
                }
            }
            result = sounds[victim];
        } else {
            result = null;
        }
        return result;
    }

    static final void renderBackground() {
        backgroundDirty = false;
        Graphics g = AppTHQblob.graphics;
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

    // renderBackground draws in screen coordinates, so the world translation is undone around it.
    static final void drawTiles() {
        graphics.translate(scrollX, scrollY);
        renderBackground();
        graphics.translate(-scrollX, -scrollY);
    }

    static int frameKey() {
        return currentKeys();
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

    // Two slots overlap when they play the same data.
    private static final boolean overlaps(int first, int second) {
        return soundSpecs[first] != null && soundSpecs[second] != null && soundSpecs[first].getOffset() == soundSpecs[second].getOffset();
    }

    static boolean isExtraEnabled() {
        return false;
    }

    private static boolean isSoundNeeded(int index) {
        return soundSpecs[index] != null && isFlagSet(readPackedValue(7, index, 0));
    }

    private static final SpriteSlot findModelByKey(int key) {
        SpriteSlot slot;
        for (int i = 0; i < 33; i++) {
            slot = sounds[i];
            if (slot != null && slot.getSpec() != null && slot.getSpec().getId() == key && slot.isActive(true)) {
                return slot;
            }
        }
        slot = null;
        return slot;
    }

    // Direction flags towards the touch point: 8 left, 2 right, 1 up, 4 down.
    static final int touchDirectionFlags() {
        int flags = 0;
        if (isTouching()) {
            int heroX = player.screenX - scrollX;
            int heroY = player.screenY - scrollY;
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
        return channelEnabled[channel] && channelLevels[channel] != 0;
    }

    static final void pickStageTrack() {
        // Stage tracks cycle through 6 to 9.
        stageTrack = cursorRow % 4 + 6;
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

    static final void playMusic() {
        // The track of the current world replaces whatever music plays.
        stopMusic(0);
        startMusic(stageTrack, 100, 1000);
    }

    private static boolean isReady(int index) {
        return hasModelData(index) && (isFlagSet(readPackedValue(6, index, 0)) || isInList(index));
    }

    private static int readShareKey(int index) {
        byte[] data = modelBytes[index];
        // Bytes 3 and 4 form a big-endian 16-bit value.
        int high = (data[3] & 0xff) << 8;
        return data[4] & 0xff | high;
    }

    static final void stopMusic() {
        stopMusic(1000);
    }

    private static int readSpriteOffset(int index) {
        return modelData[index][currentFrame(index) * 4 + 8];
    }

    // Animation step of model index at the current frame count.
    private static int currentFrame(int index) {
        short[] model = modelData[index];
        int steps = model[7] & 0xffff;
        return steps == 0 ? 0 : frameCounter / frameDuration(model) % steps;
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

    static final int blendColor(int from, int fromWeight, int to, int toWeight) {
        // The weight is the share of toWeight scaled to 256. Weights 1 and 3 give 192. The two
        // weights must not sum to 0.
        return blendColor(from, to, (toWeight << 8) / (fromWeight + toWeight));
    }

    private static final int neighbourMask(int x, int y, int matchKind, boolean strictMatch, boolean keepHighFlag) {
        int mask = 0;
        // Bit 1 is up, 2 right, 4 down and 8 left, the same bits touchDirectionFlags uses.
        if (matchesTerrain(x, y - 1, matchKind, strictMatch, keepHighFlag)) {
            mask |= 1;
        }
        if (matchesTerrain(x + 1, y, matchKind, strictMatch, keepHighFlag)) {
            mask |= 2;
        }
        if (matchesTerrain(x - 1, y, matchKind, strictMatch, keepHighFlag)) {
            mask |= 8;
        }
        if (matchesTerrain(x, y + 1, matchKind, strictMatch, keepHighFlag)) {
            mask |= 4;
        }
        return mask;
    }

    private static final int drawObject(int first, int last, boolean post) {
        int tileIdx = regionOrder[first];
        int regionBoundsWord = regionBounds[tileIdx];
        // regionBounds packs the region's first column, first row, last column and last row into
        // one byte each. The end is inclusive: columns 2 to 4 span x 96 to 240.
        int c0 = (~0xffffff & regionBoundsWord) >> 24;
        int c1 = (0xff0000 & regionBoundsWord) >> 16;
        int c2 = (0xff00 & regionBoundsWord) >> 8;
        int c3 = regionBoundsWord & 0xff;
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
                int otherBoundsWord = regionBounds[other];
                int o0 = (~0xffffff & otherBoundsWord) >> 24;
                int o1 = (0xff0000 & otherBoundsWord) >> 16;
                int o2 = (0xff00 & otherBoundsWord) >> 8;
                int o3 = otherBoundsWord & 0xff;
                if ((left_ok && top_ok && o0 <= c2 && o1 <= c3) ||
                     (right_ok && top_ok && o2 >= c0 && o1 <= c3) ||
                     (left_ok && bottom_ok && o0 <= c2 && o3 >= c1) ||
                     (right_ok && bottom_ok && o2 >= c0 && o3 >= c1)) {
                    return idx;
                }
            }
        }

        if ((regionFlags[tileIdx] & 0x80) != 0) {
            byte regionTileKind = tileAt(c0, c1);
            int regionDepth = getCellKind(c0, c1);
            int regionTheme = themeOf(regionTileKind);
            int sideColor = themeSideTones[regionTheme];
            int farSideColor = themeFarSideTones[regionTheme];
            int faceColor = themeFaceTones[regionTheme];
            int param = 1024;

            // The loop does not stop at a match, so the last matching override sets the colours
            // and the weight.
            for (int idx = 0; idx < cacheSize; idx++) {
                int overrideRow = (paintEffectCells[idx] & 0xffff) >> 8;
                int overrideColumn = paintEffectCells[idx] & 0xff;
                if (overrideRow == c1 && overrideColumn == c0) {
                    int operation = (paintEffectColors[idx] & 0xff) >> 4;
                    param = paintEffectProgress[idx];
                    if (operation <= 15) {
                        int range = paintEffectColors[idx] & 0xf;
                        sideColor = paintSideTones[range];
                        faceColor = paintFaceTones[range];
                        // Operations 9 to 15 blend towards the region's own theme instead of the
                        // override's range.
                        if (operation > 8) {
                            operation -= 8;
                            if (operation < 4) {
                                farSideColor = blendColor(paintFarSideTones[regionTheme], farSideColor, operation << 6);
                                sideColor = paintSideTones[regionTheme];
                                faceColor = paintFaceTones[regionTheme];
                            } else {
                                // Weights step by 64: operation 4 gives 0 and operation 7 gives
                                // 192.
                                int weight = operation - 4 << 6;
                                sideColor = blendColor(paintSideTones[regionTheme], themeSideTones[regionTheme], weight);
                                faceColor = blendColor(paintFaceTones[regionTheme], themeFaceTones[regionTheme], weight);
                            }
                        } else if (operation < 4) {
                            farSideColor = blendColor(paintFarSideTones[range], farSideColor, operation << 6);
                        } else {
                            int weight = operation - 4 << 6;
                            sideColor = blendColor(sideColor, paintSideTones[regionTheme], weight);
                            faceColor = blendColor(faceColor, paintFaceTones[regionTheme], weight);
                        }
                    }
                }
            }

            drawShadedRegion(x0, y0, x1, y1, regionDepth, regionTheme, c0, c1, c2, c3, sideColor, farSideColor, faceColor, regionSides[tileIdx], param);
        } else {
            drawPlainRegion(x0, y0, patternAt(c0, c1), c0, c1, c2, c3);
        }

        // -1 means the region was drawn and no overlapping region needs handling first.
        return -1;
    }

    // Theme of a region from its tile kind: the low three bits.
    private static final int themeOf(int kind) {
        return kind & 7;
    }

    // Pattern (frame of sprite 124) of the plain region whose first cell is (column, row).
    private static final int patternAt(int column, int row) {
        return getCellKind(column, row) & 7;
    }

    /**
     * A flat region over cells c0..c2 by c1..c3: pavement grey under pattern tiles of sprite 124,
     * laid like the faces of drawShadedRegion (pattern 7 is plain).
     */
    private static final void drawPlainRegion(int x, int y, int pattern, int c0, int c1, int c2, int c3) {
        Graphics g = graphics;
        int width = (c2 - c0 + 1) * 48;
        int height = (c3 - c1 + 1) * 48;
        g.setColor(13158600);
        fillRect(g, x, y, width, height);
        if (pattern != 7) {
            for (int j = 0; j < height; j += 48) {
                for (int i = 0; i < width; i += 48) {
                    drawSpriteFrame(g, 124, x + i, y + j, pattern);
                }
            }
        }
    }

    private static final int drawSystemText(int index, Graphics graphics, Object obj, int offset, int length, int pos_x, int pos_y, int anchor) {
        // An empty segment returns before the colour and font are changed.
        if (length == 0) {
            return 0;
        }

        // fontInfo bytes 2 to 4 hold the RGB colour, byte 5 the extra spacing between characters,
        // and byte 6 the baseline offset.
        byte[] info = fontInfo[index];
        setRgbColor(graphics, (info[2] & 0xff) << 16 | (info[3] & 0xff) << 8 | info[4] & 0xff);
        Font font = fonts[index];
        graphics.setFont(font);
        // vertically centred text is drawn top-anchored half a line higher
        if ((anchor & 2) != 0) {
            pos_y -= fontHeight(index) / 2;
            anchor = anchor ^ 2 | 0x10;
        }

        int baseline = pos_y + info[6];
        boolean is_string = obj instanceof String;
        byte charSpacing = info[5];
        // With extra spacing, characters are placed one by one. The returned width drops the
        // trailing gap: two 5-pixel characters with spacing 1 measure 11.
        if (charSpacing != 0) {
            int penX = pos_x;
            while (length > 0) {
                char ch = is_string ? ((String) obj).charAt(offset) :
                        ((char[]) obj)[offset];
                graphics.drawChar(ch, penX, baseline, anchor);
                penX = font.charWidth(ch) + charSpacing + penX;
                length--;
                offset++;
            }

            return penX - pos_x - charSpacing;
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
	static int activeIndex;
	static boolean optionEnabled;
	static byte[][] tableData;
	static byte[][] tableColumnWidths;
	static short[][] tableExtras;
	static short[] tableRowCounts;
	static int viewX;
	static int viewY;
	static int screenId;
	static int menuOffset;
	static int cardRowY;
	static int tipId;
	static int textId;
	static int speedLevel;
	static int timeValue;
	static String titleText;
	static int distanceCounter;
	static int bonusIndex;
	static int finishedBonusIndex;
	static int bonusStartTime;
	static boolean bonusWon;
	static boolean bonusFailed;
	static int bonusTimeLeft;
	static String bonusTimeText;
	static boolean bonusWarned;
	static int paintedCellCount;
	static String scoreText;
	static String remainingText;
	static int lastComboTime;
	static int lastGainTime;
	static int recentGain;
	static String recentGainText;
	static boolean[] newAchievements;
	static boolean[] goalsShown;
	static boolean levelComplete;
	static boolean levelPerfect;
	static boolean bonusActive;
	static int[] bonusTargets;
	static byte[] bonusTypes;
	static byte[] bonusParams;
	static boolean[] bonusUnlocked;
	static byte[] bonusIcons;
	static int bonusCount;
	static int campaignTotal;
	static int[] bonusTimeLimits;
	static int[] bonusRewardScores;
	static int[] bonusRewardTimes;
	static byte[] bonusSounds;
	static byte[] bonusFailMessages;
	static byte[] bonusWinMessages;
	static byte[] bonusLevels;
	static byte[][] bonusLayouts;
	static byte[] bonusColors;
	static byte[] bonusSpeeds;
	static byte[] bonusSizes;
	static byte[] bonusFlags;
	static boolean[] campaignStageOpen;
	static boolean[] timeAttackStageOpen;
	static volatile int selectedRow;
	static volatile int selectedColumn;
	static int hoverStage;
	static int markedStage;
	static int openedStageCount;
	static byte[] runStageKinds;
	static int[] runStageScores;
	static int stageViewMode;
	static byte[] levelMedals;
	static boolean stagesChanged;
	static int totalTarget;
	static byte[] cells;
	static int lastGoal;
	static int[] goalCounts;
	static int[] goalTargets;
	static int goalTotal;
	static byte[] slotTypes;
	static boolean[] slotActive;
	static byte[] slotStates;
	static byte[] slotTargets;
	static int[] slotTimers;
	static byte[][] slotHistory;
	static boolean[] collectibleTaken;
	static int selectedCard;
	static int hearts;
	static int sizeLevel; // the blob's size 0..3
	static int playState;
	static boolean endlessMode;
	static boolean blobShrank;
	static int ratingCount;
	static int ratingHits;
	static byte[] categoryRatings;
	static int targetScore;
	static byte[] rawBuffer;
	private static short[][][] fontSpacing;
	private static int clipX;
	private static int clipY;
	private static char textAlignment;
	private static int[][] defaultRecordTable;
    static short[] paintEffectCells;
	private static byte[] cardTypes;
	private static byte[] cardValues;
	private static int cardCount;
	static int loopCount;
	static int layerIndex;
	private static boolean soundsReady = false;
	private static byte[][] fontHeaders;
	static volatile int pendingState;
	static int loadProgress;
	static int menuSelection;
	// Device key codes (the arrows, select and soft keys as MIDP devices send them, then the
	// keypad) and the game bit each gives: 1 up, 2 right, 4 down, 8 left, 16 fire, 32 left soft
	// key, 64 right soft key.
	static final int[] keyCodes = {-1, -4, -2, -3, -5, -6, -7, javax.microedition.lcdui.Canvas.KEY_NUM2, javax.microedition.lcdui.Canvas.KEY_NUM6,
			javax.microedition.lcdui.Canvas.KEY_NUM8, javax.microedition.lcdui.Canvas.KEY_NUM4, javax.microedition.lcdui.Canvas.KEY_NUM5};
	static final int[] keyMasks;
	static { keyMasks = new int[] {1, 2, 4, 8, 16, 32, 64, 1, 2, 4, 8, 16}; }
	static int idleTime;

	/**
	 * Returns 0 for an empty run without touching the font tables; otherwise a character's spacing
	 * is added after every glyph except the last one, unless that last one is a space.
	 */
	private static final int measureText(int font, Object text, int offset, int length) {
		int width;
		if (length == 0) {
			width = 0;
		} else {
			byte[] header = fontHeaders[font];
			byte spacingIndex = header[13];
			boolean packedGlyphs = header[12] != 0;
			byte[][] glyphs = charTables[font];
			short[][] spacing = fontSpacing[spacingIndex];
			int scale = spriteWidth(fontSpriteId(header));
			boolean isString = text instanceof String;
			String string;
			char[] chars;
			if (isString) {
				string = (String) text;
				chars = null;
			} else {
				string = null;
				chars = (char[]) text;
			}
			width = 0;
			for (int index = 0; index < length; index++) {
				char character;
				if (isString) {
					character = string.charAt(offset + index);
				} else {
					character = chars[offset + index];
				}
				// A '|' contributes no width at all.
				if (character != '|') {
					if (character == '{') {
						// inline markup up to the closing brace takes no width
						do {
							index++;
						} while ((isString ? string.charAt(offset + index) : chars[offset + index]) != '}' && index < length);
						continue;
					}
					// An underscore or zero-width space also consumes the character after it, so
					// only its own glyph width is counted.
					if (character == '_' || character == '\u200b') {
						index++;
					}
					width += bitmapCharWidth(header, glyphs, character, packedGlyphs, scale);
					if (index != length - 1 || character == ' ') {
						width += glyphOffset(header, spacing, character, scale);
					}
				}
			}
		}
		return width;
	}

	/**
	 * Bits 32 to 47 of the packed value.
	 */
	static final int rectY(long packed) {
		return (int) (packed >> 32) & 0xffff;
	}

	static int manhattanDistance(long from, long to) {
		return absValue(highInt(from) - highInt(to)) + absValue(lowInt(from) - lowInt(to));
	}

	/**
	 * Two header bytes read little-endian, e.g. header[7] = 0x34 and header[8] = 0x12 give 0x1234.
	 */
	private static final int fontSpriteId(byte[] header) {
		return header[7] & 0xff | (header[8] & 0xff) << 8;
	}

	/**
	 * Removes at most one leading slash before adding one, so "a/b" and "/a/b" both give "/a/b".
	 */
	static String toRootPath(String path) {
		return "/" + (path.startsWith("/") ? path.substring(1) : path);
	}

	static final void startGameLoop() {
		instance.setRunning(true);
		instance.startLoop();
	}

	public static final void stopChannelTwoSounds(int value) {
		queueAudioCommand(6, 63, 0, value);
	}

	/**
	 * Cells are row-major with boardWidth per row; x is not checked against boardWidth, so callers
	 * keep 0 <= x < boardWidth.
	 */
	static final void writeCell(int x, int y, byte value) {
		tiles[boardWidth * y + x] = value;
	}

	/**
	 * Walks right along row y while cells equal target, then down the column where that run ends,
	 * then down column x and right along the last row it reached, marking edge cells beside each
	 * run and placing corner where a run turns.
	 */
	static final void spreadColor(int x, int y, int target, int edge, int corner) {
		if (getCellValue(x - 1, y) == target) {
			paintCell(x - 1, y, target, false);
		}
		if (getCellValue(x, y - 1) == target) {
			paintCell(x, y - 1, target, false);
		}
		int column = x;
		int row;
		while (true) {
			if (column >= boardWidth) {
				row = y;
				break;
			}
			if (getCellValue(column, y) != target) {
				column--;
				row = y;
				break;
			}
			if (column > x && getCellValue(column - 1, y + 1) != target && getCellValue(column, y + 1) == target) {
				paintCell(column, y + 1, corner, false);
			}
			if (column > x && getCellValue(column - 1, y - 1) != target && getCellValue(column, y - 1) == target) {
				paintCell(column, y - 1, corner, false);
			}
			pushPaintEffect(column, y - 1, edge);
			column++;
		}
		for (; row < boardHeight; row++) {
			if (getCellValue(column, row) != target) {
				break;
			}
			if (row > y && getCellValue(column + 1, row - 1) != target && getCellValue(column + 1, row) == target) {
				paintCell(column + 1, row, corner, false);
			}
			pushPaintEffect(column + 1, row, edge);
			pushPaintEffect(column - 1, row, edge);
		}
		int edgeRow;
		for (edgeRow = y; edgeRow < boardHeight; edgeRow++) {
			if (getCellValue(x, edgeRow) != target) {
				edgeRow--;
				break;
			}
			if (edgeRow > y && getCellValue(x + 1, edgeRow) != target && getCellValue(x + 1, edgeRow - 1) == target) {
				paintCell(x, edgeRow, corner, false);
			} else if (edgeRow > y && getCellValue(x + 1, edgeRow - 1) != target && getCellValue(x + 1, edgeRow) == target) {
				paintCell(x + 1, edgeRow, corner, false);
			}
			if (edgeRow > y && getCellValue(x - 1, edgeRow + 1) != target && getCellValue(x - 1, edgeRow) == target) {
				paintCell(x - 1, edgeRow, corner, false);
			}
			pushPaintEffect(x - 1, edgeRow, edge);
		}
		for (; x < boardWidth; x++) {
			if (getCellValue(x, edgeRow) != target) {
				break;
			}
			pushPaintEffect(x, edgeRow + 1, edge);
			pushPaintEffect(x, edgeRow - 1, edge);
		}
	}

	/**
	 * Stage index is row * 4 + column; state 2 when progress has reached the column and the stage
	 * is not yet opened, else 0 if cleared and 1 otherwise.
	 */
	static final void drawStageButtons(int selected, int row, int y, int progress, int marked, int markFrame) {
		// Buttons are drawn in the order 1, 0, 2, 3, and each marked overlay directly after its
		// button.
		drawButton(1, y, selected == 1, 101, 136, progress >= 1 && openedStageCount <= row * 4 + 2 ? 2 : campaignStageOpen[row * 4 + 1] ? 0 : 1, 0);
		if (marked == 1) {
			drawButton(markedStage - 1, 0, true, 101, 136, 2, markFrame);
		}
		drawButton(0, y, selected == 0, 101, 136, progress >= 0 && openedStageCount <= row * 4 + 1 ? 2 : campaignStageOpen[row * 4 + 0] ? 0 : 1, 0);
		if (marked == 0) {
			drawButton(markedStage - 1, 0, true, 101, 136, 2, markFrame);
		}
		drawButton(2, y, selected == 2, 101, 136, progress >= 2 && openedStageCount <= row * 4 + 3 ? 2 : campaignStageOpen[row * 4 + 2] ? 0 : 1, 0);
		if (marked == 2) {
			drawButton(markedStage - 1, 0, true, 101, 136, 2, markFrame);
		}
		// The last button of row 3 adds 5 to its state.
		drawButton(3, y, selected == 3, 101, 136, (progress >= 3 && openedStageCount <= row * 4 + 4 ? 2 : campaignStageOpen[row * 4 + 3] ? 0 : 1) + (row == 3 ? 5 : 0), 0);
		if (marked == 3) {
			drawButton(3, 0, true, 101, 136, 2, markFrame);
		}
	}

	static final void setCellValue(int value, int x, int y, boolean flag) {
		// Forces bit 7 of the stored byte on, e.g. value 5 is stored as (byte) 0x85, which is
		// -123.
		writeCell(x, y, (byte) (value | 0xffffff80));
		refreshCell(x, y);
	}

	// Shows the milestone message once the score crosses percent of the target.
	static final void checkMilestone(int oldPercent, int newPercent, int percent) {
		if (oldPercent < percent && newPercent >= percent) {
			setStatusText(formatInt(172, percent), 1);
		}
	}

	static final void addPoints(int points, boolean combo) {
		int now = currentTime();
		if (combo) {
			// gains within 750 ms of each other build a combo multiplier
			if (lastComboTime != -1 && lastComboTime + 750 > now) {
				comboCount++;
				int multiplier = comboCount + 1;
				if (multiplier > 5) {
					if (multiplier >= 10) {
						multiplier = 10;
					} else {
						multiplier = 5;
					}
				}
				points *= multiplier;
				setStatusText(formatInt(173, multiplier), 0);
			} else {
				comboCount = 0;
			}
			lastComboTime = now;
		}
		// The running gain shown on screen restarts if more than 1000 ms passed since the last
		// gain.
		if (lastGainTime == -1 || lastGainTime + 1000 < now) {
			recentGain = 0;
		}
		recentGain += points;
		recentGainText = String.valueOf(recentGain);
		lastGainTime = now;
		// Percentages are taken before score changes so milestones crossed by this gain can be
		// detected; targetScore must be nonzero.
		int oldPercent = score * 100 / targetScore;
		int newPercent = (score + points) * 100 / targetScore;
		score = points + score;
		scoreText = String.valueOf(score);
		// Remaining is never negative and always 0 in endless mode.
		remainingText = String.valueOf(endlessMode ? 0 : max(targetScore - score, 0));
		// Milestones checked are 10, 25, 50 and 75 percent.
		checkMilestone(oldPercent, newPercent, 10);
		for (int quarter = 1; quarter < 4; quarter++) {
			checkMilestone(oldPercent, newPercent, quarter * 25);
		}
	}

	static final void spawnSplatAt(long position, int color) {
		startEffectAt(7, position, color);
	}

	static final void restoreClip(Graphics g) {
		setClip(g, savedClipX, savedClipY, savedClipWidth, savedClipHeight);
	}

	static final void drawGlow(Graphics g, int intensity) {
		int centerX = screenWidth >> 2;
		// Intensity 255 puts the glow at one eighth of the height with core size 47 + 48 = 95;
		// lower intensity moves it down the screen.
		int centerY = (screenHeight >> 3) + (screenHeight * (255 - intensity) >> 8);
		int alphaStep = (intensity >> 2) / 8;
		int size = (intensity * 48 >> 8) + 48;
		// Eight rings, each 36 px wider, with alpha rising by alphaStep per ring so the innermost
		// ring is fully transparent.
		for (int ring = 0; ring < 8; ring++) {
			setArgbColor(g, alphaStep * ring << 24 | 0xffff99);
			drawDisk(g, nextRandom(6) - 3 + (centerX - (size >> 1)), centerY - (size >> 1), size, size);
			size += 36;
		}
		int coreSize = (intensity * 48 >> 8) + 48;
		g.setColor(16777113);
		drawDisk(g, centerX - (coreSize >> 1), centerY - (coreSize >> 1), coreSize, coreSize);
		int innerSize = coreSize * 5 / 6;
		g.setColor(16777215);
		drawDisk(g, centerX - (innerSize >> 1), centerY - (innerSize >> 1), innerSize, innerSize);
	}

	static final void fillColumnRect(Graphics g, int x, int top, int bottom) {
		// Both top and bottom rows are drawn, hence the + 1.
		fillRect(g, x, top, 1, bottom - top + 1);
	}

	static final void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	static final void paintTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
		g.fillTriangle(x1, y1, x2, y2, x3, y3);
	}

	static final void unlink(MapObject node) {
		// The head must move before unlinking, or it would still point at the removed node.
		if (node == firstEntity) {
			firstEntity = node.next();
		}
		MapObject.linkObjects(node.previous(), node.next());
	}

	/**
	 * Scans back from index: a '|' clears the alignment, and the nearest {l}, {c} or {i} tag sets
	 * it; index > 1 keeps charAt(index - 2) in range.
	 */
	private static final void scanTextMode(String text, int index) {
		for (; index >= 0; index--) {
			char character = text.charAt(index);
			if (character == '|') {
				textMode = '\0';
				return;
			}
			if (character == '}' && index > 1 && text.charAt(index - 2) == '{') {
				char tag = text.charAt(index - 1);
				if (tag == 'l' || tag == 'c' || tag == 'i') {
					textMode = tag;
					return;
				}
			}
		}
		textMode = '\0';
	}

	static final void setInputEnabled(boolean keys, boolean locked) {
		inputLocked = !keys || locked;
	}

	// The map is wider than the view, so the view can scroll.
	static final boolean isScrollable() {
		return mapWidth > viewWidth;
	}

	// Moves the view one step: key 8 to the left, key 2 to the right, 1 up, 4 down; dy adds to
	// the vertical position.
	static final void nudgeView(int dy, int key) {
		viewX += keyDirection(key) * 48;
		viewY += dy + ((key & 4) != 0 ? 48 : (key & 1) != 0 ? -48 : 0);
		resetView();
	}

	static final void refreshView() {
		invalidate(true);
	}

	static final void enterScene(String name, boolean keepState, boolean fadeIn) {
		loadScene(name, keepState, fadeIn);
		applyMode(Constants.defaultMode);
		setInputEnabled(true, false);
		if (isScrollable() && isInBoundsRadius(viewX, viewY, 10)) {
			if (viewX < Constants.minViewX) {
				nudgeView(0, 8);
			} else if (viewX > Constants.maxViewX) {
				nudgeView(0, 2);
			}
		}
		refreshView();
	}

    static final void applyMode(int mode) {
        altMode = mode;
    }

	static final void updateFrame(boolean flag) {
		processInput();
		processLogic();
		firePendingEvent();
		processAudio();
		// The flag is set to 1 before the reload so a frame sees the reload request only once.
		if (pendingState == 2) {
			pendingState = 1;
			instance.layoutGame();
			instance.resetDisplay();
			resetView();
			invalidate(true);
			renderer.reset();
			// The pager takes the text panel of the new layout and wraps its text again.
			pieces[0].bounds = packRect(Layout.panelX, Layout.panelY, Layout.panelWidth, Layout.panelHeight);
			if (currentPiece() != null) {
				currentPiece().setText(currentPiece().getText());
			}
		}
	}

	private static final void setChannelEnabled(boolean enabled, int category) {
		if (enabled != isCategoryEnabled(category)) {
			channelEnabled[category] = enabled;
			if (enabled) {
				// A saved volume of 0 would leave the category silent after re-enabling, so it
				// falls back to 3.
				if (savedLevels[category] != 0) {
					channelLevels[category] = savedLevels[category];
				} else {
					channelLevels[category] = 3;
				}
				if (category != 0) {
					for (int index = 0; index < 33; index++) {
						if (sounds[index] != null && sounds[index].getSpec() != null && sounds[index].getSpec().getChannel() == category) {
							sounds[index].play();
							channelDirty[category] = true;
						}
					}
				}
			} else {
				savedLevels[category] = channelLevels[category];
				channelLevels[category] = 0;
				// Category 0 is switched off through a queued stop command rather than by stopping the
				// per-category sounds.
				if (category == 0) {
					queueAudioCommand(4, 63, 0, 0);
				} else {
					for (int index = 0; index < 33; index++) {
						if (sounds[index] != null && sounds[index].getSpec() != null && sounds[index].getSpec().getChannel() == category) {
							sounds[index].stop(false);
							channelDirty[category] = false;
						}
					}
				}
			}
		}
	}

	static final void leaveGame(boolean resume, boolean flag) {
		stopGame(false, true);
		// Without resume, screen 501 is shown instead of the previous one.
		runOpcode(resume ? currentSubState() : 501);
	}

    // Ends the game being played; the clock is stopped with stopClock.
    static final void stopGame(boolean save, boolean stopClock) {
        resetGameState();
        if (stopClock) {
            stopClock();
        }
    }

	static final boolean isWorldPicker() {
		return getStateId() == 59;
	}

	static final boolean isStagePicker() {
		return getStateId() == 60;
	}

	static final void resetCampaign() {
		// Arrays are allocated once; later calls only clear them.
		if (timeAttackStageOpen == null) {
			campaignStageOpen = new boolean[16];
			levelMedals = new byte[17];
			timeAttackStageOpen = new boolean[16];
			runStageKinds = new byte[5];
			runStageScores = new int[5];
		}
		for (int stage = 0; stage < 16; stage++) {
			campaignStageOpen[stage] = false;
			timeAttackStageOpen[stage] = false;
		}
		totalTarget = 0;
		for (int stage = 0; stage < 17; stage++) {
			levelMedals[stage] = 0;
			// totalTarget sums column 3 of table 9 over all 17 rows, scaled by 1000.
			totalTarget += readPackedValue(9, stage, 3) * 1000;
		}
		for (int part = 0; part < 5; part++) {
			runStageKinds[part] = -1;
			runStageScores[part] = 0;
		}
		selectedRow = 0;
		selectedColumn = 0;
		stageViewMode = 0;
		hoverStage = -1;
		markedStage = -1;
		stagesChanged = false;
	}

	/**
	 * Picks the last matching stage in row-major order; the selection stays as it was when none
	 * matches.
	 */
	static final void selectLastStage() {
		for (int row = 3; row >= 0; row--) {
			for (int column = 3; column >= 0; column--) {
				if (chosenGameMode == 1 ? campaignStageOpen[row * 4 + column] : timeAttackStageOpen[row * 4 + column]) {
					selectedColumn = column;
					selectedRow = row;
					return;
				}
			}
		}
	}

	static final int totalPartScore() {
		int total = runStageScores[0];
		for (int part = 1; part < 5; part++) {
			total += runStageScores[part];
		}
		return total;
	}

	/**
	 * Strict comparison keeps the first category among equal ratings.
	 */
	static final int bestCategory() {
		int best = 0;
		for (int category = 0; category < 7; category++) {
			if (categoryRatings[best] < categoryRatings[category]) {
				best = category;
			}
		}
		return best;
	}

	static final int getTargetPercent() {
		// The level's score against its target: 500 of 1000 gives 40; targetScore must be nonzero.
		return min(100, score * 80 / targetScore);
	}

	static final int getScaledPercent() {
		// Same percentage scaled to 0..256, e.g. 40 becomes 102.
		return (min(100, score * 80 / targetScore) << 8) / 100;
	}

	static final void failBonus() {
		// Once the bonus is won, a late failure is ignored.
		if (!bonusWon) {
			bonusFailed = true;
			bonusStartTime = currentTime();
			setStatusTextId(166, 2);
			setFrozen(true);
			if (blobState == 8) {}
			setGameSpeed(1);
			playSoundRandomVolume(15, false);
		}
	}

	// A failed mission freezes the world while its result shows (2500 ms, as in updateBonus).
	static final void setFrozen(boolean on) {
		frozen = on;
		frozenTime = currentTime();
	}

	static final boolean isFrozen() {
		if (frozen && currentTime() - frozenTime > 2500) {
			frozen = false;
		}
		return frozen;
	}

	// Mission speed: 10 while a mission runs, 1 otherwise; the animations advance by it per step.
	static final void setGameSpeed(int speed) {
		gameSpeed = speed;
	}

	static final int getFrameStep() {
		return gameSpeed;
	}

	static final void updateBonus() {
		if (bonusStartTime != -1) {
			// The timer is updated only on odd frames.
			if ((frameCounter & 1) == 1) {
				int now = currentTime();
				bonusTimeLeft = missionTimeLimits[bonusIndex] - (now - bonusStartTime);
				// A single warning fires when less than a quarter of the limit is left.
				if (!bonusWarned && bonusTimeLeft < missionTimeLimits[bonusIndex] / 4) {
					setStatusTextId(171, 2);
					bonusWarned = true;
				}
				if (bonusTimeLeft <= 0) {
					bonusTimeLeft = 0;
					if (!bonusFailed && !bonusWon) {
						failBonus();
						return;
					}
				}
				// The result stays on screen for 2500 ms after the bonus ends before the message
				// and reward follow.
				if (!bonusWon && !bonusFailed || now - bonusStartTime <= 2500) {
					bonusTimeText = formatTime(bonusTimeLeft);
				} else {
					finishedBonusIndex = bonusIndex;
					if (bonusWon) {
						if (missionWinTextIds[finishedBonusIndex] != -1) {
							setStatusMessage(false, buildBonusMessage(), false);
						}
						markCell(bonusIndex + 37);
					} else if (missionFailTextIds[bonusIndex] != -1) {
						openDialog(false, missionFailTextIds[bonusIndex] + 174, false);
					}
					bonusStartTime = -1;
					bonusFailed = false;
					missionId = -1;
				}
			}
		} else if (bonusWon) {
			bonusWon = false;
			addPoints(missionRewardScores[finishedBonusIndex], false);
			setTimeLeft(missionRewardTimes[finishedBonusIndex], true);
		}
	}

	static final String buildBonusMessage() {
		// textBuffer is shared, so the time part is copied into a String before the message text
		// is loaded into it.
		String timePart;
		if (missionRewardTimes[finishedBonusIndex] > 0) {
			String time = formatTime(missionRewardTimes[finishedBonusIndex]);
			loadText(262);
			replacePlaceholder(textBuffer, 0, time);
			timePart = textBuffer.toString();
		} else {
			timePart = "";
		}
		String scorePart = missionRewardScores[finishedBonusIndex] > 0 ? formatInt(263, missionRewardScores[finishedBonusIndex]) : "";
		loadText(missionWinTextIds[finishedBonusIndex] + 174);
		textBuffer.append(timePart);
		textBuffer.append(scorePart);
		return textBuffer.toString();
	}

	static final boolean isAchievementPage() {
		return getStateId() == 27;
	}

	static final void resetLevelStats() {
		paintedCellCount = 0;
		// Arrays are allocated once and only cleared later.
		if (newAchievements == null) {
			newAchievements = new boolean[16];
		}
		if (goalsShown == null) {
			goalsShown = new boolean[16];
		}
		if (goalCounts == null) {
			goalCounts = new int[17];
			goalTargets = new int[17];
			defaultRecordTable = new int[2][20];
		}
		for (int level = 0; level < 20; level++) {
			for (int kind = 0; kind < 2; kind++) {
				// Table 10 columns 0 and 1 give two thresholds per level, scaled by 1000.
				defaultRecordTable[kind][level] = readPackedValue(10, level, kind + 0) * 1000;
			}
		}
		for (int goal = 0; goal < 16; goal++) {
			newAchievements[goal] = false;
			goalsShown[goal] = false;
		}
		levelComplete = false;
		goalTotal = 0;
		for (int goal = 0; goal < 17; goal++) {
			goalCounts[goal] = 0;
			goalTargets[goal] = readPackedValue(9, goal, 0) * 10000;
		}
		levelPerfect = false;
		// Must come after goalsShown is allocated, since resetScore clears it.
		resetScore();
	}

	static final void resetScore() {
		score = 0;
		scoreText = String.valueOf(score);
		remainingText = String.valueOf(targetScore);
		for (int goal = 0; goal < 16; goal++) {
			goalsShown[goal] = false;
		}
		lastGoal = -1;
		recentGain = 0;
		recentGainText = null;
		lastGainTime = -1;
		comboCount = 0;
		lastComboTime = -1;
	}

	static final int distanceHundreds() {
		return distanceCounter / 100;
	}

	/**
	 * Each category is scaled to a percentage of the best one and averaged over 7; the result is 0
	 * to 5, and 0 unless at least 20 percent of ratings were hits.
	 */
	static final int averageRating() {
		int best = maxRating();
		int sum;
		if (best > 0) {
			sum = 0;
			for (int category = 0; category < 7; category++) {
				// Example: ratings 4 and 2 with the rest 0 give (100 + 50) / 7 = 21, returning 1.
				sum += categoryRatings[category] * 100 / best;
			}
		} else {
			sum = 0;
		}
		int average = sum / 7;
		return ratingCount != 0 && ratingHits * 100 / ratingCount >= 20 ? average / 20 : 0;
	}

	static final int maxRating() {
		// Starting at 0 means all-negative ratings yield 0.
		byte best = 0;
		for (int category = 0; category < 7; category++) {
			if (categoryRatings[category] > best) {
				best = categoryRatings[category];
			}
		}
		return best;
	}

	static final void resetSlots() {
		if (slotStates == null) {
			slotTypes = new byte[4];
			slotStates = new byte[4];
			slotTargets = new byte[4];
			slotTimers = new int[4];
			slotHistory = new byte[4][8];
			slotActive = new boolean[4];
		}
		for (int slot = 0; slot < 4; slot++) {
			// -1 marks an empty slot and an empty history entry.
			slotTypes[slot] = -1;
			slotStates[slot] = -1;
			slotTargets[slot] = -1;
			slotTimers[slot] = -1;
			slotActive[slot] = false;
			for (int entry = 0; entry < 8; entry++) {
				slotHistory[slot][entry] = -1;
			}
		}
	}

	static final void clearEffects() {
		releaseEffects();
		effectCount = 0;
	}

	static final void releaseEffects() {
		if (paintEffectCells != null) {
			effectCount = 0;
			for (int effect = 0; effect < 8; effect++) {
				releaseEffect(effect);
			}
		}
	}

	// Frees effect slot effect if it is in use.
	static final void releaseEffect(int effect) {
		if (effectSlots[effect] != -1) {
			clearSlot(effect);
			usedSlots--;
		}
	}

	static final void resetCards() {
		if (cardTypes == null) {
			cardTypes = new byte[12];
			cardValues = new byte[12];
			collectibleTaken = new boolean[4];
		}
		for (int slot = 0; slot < 4; slot++) {
			collectibleTaken[slot] = false;
		}
		cardCount = 0;
		selectedCard = -1;
	}

	static final void dealCards() {
		// Needs at least four untaken entries among the first cardCount, since picks repeat until
		// they hit one not yet set to -1.
		if (cardCount >= 4) {
			for (int slot = 0; slot < 4; slot++) {
				int pick;
				for (pick = nextRandom(cardCount); cardTypes[pick] == -1; pick = nextRandom(cardCount)) {}
				spawnActor((byte) 13, cardTypes[pick], cardValues[pick], slot);
				cardTypes[pick] = -1;
			}
		}
	}

	static final void drawItemSlots() {
		// Four slots 43 px apart, starting 86 px left of center.
		int x = (screenWidth >> 1) - 86;
		for (int slot = 0; slot < 4; slot++) {
			if (collectibleTaken[slot]) {
				drawSpriteFrame(graphics, 121, x, cardRowY, slot);
			}
			x += 43;
		}
	}

	static final void createPlayerAgent() {
		player = new BlobAgent((byte) 0, -1);
	}

	static final void growBlob() {
		BlobAgent.setTimer(0, 192, 8);
		BlobAgent.setTimer(1, 192, 8);
		if (sizeLevel < 3) {
			playSoundRandomVolume(12, false);
		} else {
			playSoundRandomVolume(25, true);
		}
		sizeLevel++;
		// Hearts are capped at 3; at full hearts a different sound plays.
		if (sizeLevel == 4) {
			sizeLevel = 3;
		}
	}

	static final void shrinkBlob() {
		int lost;
		if (sizeLevel > 0) {
			sizeLevel--;
			blobShrank = true;
			playSoundRandomVolume(11, false);
			lost = 1;
		} else {
			lost = 0;
		}
		// Fades when a heart was lost, or in state 8 with no bonus still running; state 8 is
		// checked before playState is overwritten.
		int fade = blobState == 8 && (bonusStartTime == -1 || bonusWon || bonusFailed) ? 1 : lost;
		blobState = 7;
		if (fade != 0) {
			BlobAgent.setTimer(0, 192, 8);
			BlobAgent.setTimer(1, 192, 8);
		}
		// Losing the last heart during tutorial step 3 moves the tutorial to step 4.
		if (sizeLevel == 0 && inTutorial && tutorialPhase == 3) {
			openDialog(false, 157, false);
			tutorialPhase = 4;
			markTutorial(23);
			selectMatching(40, 15319296, true, -1);
		}
	}

	private static final int nativeCharWidth(int font, char character) {
		return fonts[font].charWidth(character);
	}

	static final int max(int first, int second) {
		return first > second ? first : second;
	}

	/**
	 * Each column is stored as one contiguous block of fixed-width cells, so a row's cell sits at
	 * the column's offset plus row times that column's byte width.
	 */
	static final int readPackedValue(int table, int row, int column) {
		int value = 0;
		byte[] data = tableData[table];
		int tableRows = tableRowCounts[table] & 0xffff;
		byte width = tableColumnWidths[table][column];
		// Example with width 2 and bytes 0xFF 0x10: value becomes -1, then (-1 << 8) | 0x10 =
		// -240.
		int position = columnOffset(table, tableRows, column) + row * width;
		// big-endian value; only the leading byte keeps its sign
		for (int index = 0; index < width; index++) {
			int shifted = value << 8;
			int next = data[position + index];
			if (index > 0) {
				next &= 0xff;
			}
			value = shifted | next;
		}
		return value;
	}

	// The cells of a column follow the record's layout header and the cells of all earlier columns.
	static final int columnOffset(int table, int rows, int column) {
		byte[] widths = tableColumnWidths[table];
		int offset = 5 + widths.length + (tableExtras[table].length << 1);
		for (int c = 0; c < column; c++) {
			offset += widths[c] * rows;
		}
		return offset;
	}

	static final int getRowCount(int table) {
		return tableRowCounts[table] & 0xffff;
	}
    static short[][] shortTables;
    static short[] shortRow;
    static int phaseTimer;
    static int menuValue;
    static int pauseValue;
    static int hudTop;
    static int auxValue;
    static int accumulator;
    static int adjustValue;
    static int updateCount;
    static int iconSize;
    static int offsetX;
    static int offsetY;
    static int offsetZ;
    static boolean optionFlag;
    static byte[] cellTypes;
    static int selectedCell;
    static int selectionId;
    static int missionId = -1; // index of the running mission, -1 when none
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
    static int menuSize;
    static byte[] menuBytes;
    static int[] menuValues;
    static byte[] levelBytes;
    static boolean levelLoaded;
    static int levelIndex;
    static int levelCount;
    static volatile int stageIndex;
    static byte[] stageBytes;
    static int stageCount;
    static int[] stageStartTimes;
    static byte[] cellGrid;
    static boolean[] buffActive;
    static int itemShownAt;
    static int elapsedSteps;
    static int extraStep;
    static boolean inTutorial;
    static int tutorialPhase; // the tutorial's step

    static int tutorialEatenCount; // creatures eaten during the tutorial
    static boolean loadingDone;
    static int waveIndex;
    static int firstRow;
    static int lastRow;
    static int firstCol;
    static int lastCol;
    static long scrollAccumulator;
    static byte[] paintEffectColors;
    static byte[] scratchBuffer;
    // bitmap font state fields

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
    private static byte[] shadowMap;
    static String message;
    // saved translate/clip states, six ints per entry
    private static int[] clipStack = new int[72];
    static int[] intTable;
    protected static final byte[] recordBuffer;
    static { recordBuffer = dataBuffer; }
    static volatile int appState;
    static final int[] palette;
    static final int[] pulseColors;
    static final int[] shadeColors;
    static {
        // The paints of the blob's colour states; pulseColors and shadeColors are them lightened
        // and darkened. palette holds the colours of bursts, goal markers and zones by world.
        palette = new int[] {0xFFD523, 0xE8282E, 0x2E6FE8, 0x3DBB3D};
        pulseColors = new int[9];
        shadeColors = new int[9];
        for (int i = 0; i < 9; i++) {
            pulseColors[i] = blendColor(spriteColors[i], 16777215, 112);
            shadeColors[i] = blendColor(spriteColors[i], 0, 112);
        }
    }

    /**
     * Returns the buff slot byte for the given cellFlags, activating the buff first when its
     * requirements are met; -1 when it is still locked.
     */
    static final int switchColor(int x, int y, int cellFlags, int index) {
        byte result;
        if (buffActive[index]) {
            result = buffSlots[index][colorOf(cellFlags)];
        } else if (blobState == buffTypes[index] && sizeLevel >= buffTimers[index] - 1) {
            if (inTutorial) {
                openDialog(false, 163, false);
                applyCellKind(22);
                applyCellKind(26);
            }
            // The flag is set before the points are added, so every later call takes the first
            // branch and the buff's points are awarded only once.
            buffActive[index] = true;
            addPoints(buffValues[index], false);
            setStatusText(describeBuffUnlocked(index), 2);
            result = buffSlots[index][colorOf(cellFlags)];
        } else {
            setStatusText(describeBuffLocked(index), 1);
            result = -1;
        }
        return result;
    }

    // A switch maps the colour a building has (low 3 bits, 7 unpainted) to its next colour.
    static final int colorOf(int flags) {
        return flags & 7;
    }

    // The status texts of a buff: its code is the text id when unlocked, the next id while it is
    // locked, with the steps still needed.
    static final String describeBuffUnlocked(int index) {
        return getText(buffCodes[index] & 0xff);
    }

    static final String describeBuffLocked(int index) {
        return formatInt((buffCodes[index] & 0xff) + 1, buffTimers[index] - sizeLevel);
    }

    /**
     * Returns the first diagonal neighbour (1..4) that does not match the given kind, or 0.
     */
    private static final int findDirection(int x, int y, int kind, boolean keepHighBit) {
        // The order of the checks sets priority: upper-left (1), upper-right (2), lower-right (3),
        // lower-left (4). The first mismatching corner wins.
        return !matchesTerrain(x - 1, y - 1, kind, false, keepHighBit) ? 1
                : !matchesTerrain(x + 1, y - 1, kind, false, keepHighBit) ? 2
                : !matchesTerrain(x + 1, y + 1, kind, false, keepHighBit) ? 3
                : !matchesTerrain(x - 1, y + 1, kind, false, keepHighBit) ? 4 : 0;
    }

    /**
     * Renders text glyph by glyph with the given bitmap font.
     * Underscores are skipped; a glyph frame of -2 draws a red box.
     *
     * @return total pixel width of rendered text
     */
    private static final int drawBitmapText(int fontIndex, Graphics g, Object text, int start, int length, int x, int y, int anchor) {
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
                    int adv = bitmapCharWidth(glyph, charTable, c, proportional, charWidth);
                    int frame = lookupShort(atlas, c);
                    switch (frame) {
                        case -2:
                            setRgbColor(g, 16711680);
                            fillRect(g, curX, top, spriteWidth(spriteId), height);
                            break;
                        case -1:
                            break;
                        default:
                            drawSpriteFrame(g, spriteId, curX, top, frame);
                            // shadow pass
                            if (hasShadow) {
                                int shadowIdx = lookupByte(shadowTable, c);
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
                        curX += glyphOffset(glyph, atlas, c, charWidth);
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

    static final int rectWidth(long value) {
        // Returns bits 16..31; 0x12345678 gives 0x1234.
        return (int) (value >> 16) & 0xffff;
    }

    /**
     * Eases towards span over two seconds after the current stage started, plus base.
     */
    private static final int scaledPosition(long span, int base) {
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

    // Starts the fresh-paint effect for the packed cell id (column in the low byte, row above).
    static final void setMode(int id, int mode) {
        pushPaintEffect(id & 0xff, id >> 8, mode);
    }

    /**
     * Writes a byte into the cell grid at (x, y).
     */
    static final void setCellByte(int x, int y, byte value) {
        // The grid is row-major, so x must be below gridWidth or the write lands in the next row.
        // For gridWidth 20, (3, 2) writes index 43.
        tileCounters[gridWidth * y + x] = value;
    }

    /**
     * Draws a filled shape made of three triangles placed at polar offsets around (x, y).
     */
    static final void drawHexagon(int x, int y, int angle, int radius, int color) {
        Graphics g = graphics;
        g.setColor(color);

        // Every vertex is an offset from (x, y) at an angle relative to the given one. The later
        // triangles use half the radius for the two inner points.
        drawTriangle(g,
                x + scaledCos(angle, radius), scaledSin(angle, radius) + y,
                scaledCos(angle - 138, radius) + x, scaledSin(angle - 138, radius) + y,
                scaledCos(angle + 138, radius) + x, scaledSin(angle + 138, radius) + y);

        int ulX = scaledCos(angle - 128, radius >> 1);
        int ulY = scaledSin(angle - 128, radius >> 1);
        int urX = scaledCos(angle + 128, radius >> 1);
        int urY = scaledSin(angle + 128, radius >> 1);
        int rightX = scaledCos(angle + 210, radius);
        int rightY = scaledSin(angle + 210, radius);
        int leftX = scaledCos(angle - 210, radius);
        int leftY = scaledSin(angle - 210, radius);

        drawTriangle(g, x + ulX, y + ulY, urX + x, urY + y, x + rightX, y + rightY);
        drawTriangle(g, x + ulX, y + ulY, x + rightX, y + rightY, x + leftX, y + leftY);
    }

    /**
     * Saves the current translate/clip state, then translates to (x, y) and clips to width x height.
     */
    // True if the screen point lies in the clip of the current graphics.
    static final boolean isInClip(int x, int y) {
        Graphics g = graphics;
        x -= g.getTranslateX();
        y -= g.getTranslateY();
        return x >= g.getClipX() && y >= g.getClipY() && x < g.getClipX() + g.getClipWidth() && y < g.getClipY() + g.getClipHeight();
    }

    private static final void pushState(int x, int y, int width, int height, int dx, int dy) {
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

    /** Moves the pointer position along with the origin, so touches are read in pushed coordinates. */
    static final void moveOrigin(int dx, int dy) {
        touchX += dx;
        touchY += dy;
    }

    static final void pushClip(int x, int y, int width, int height) {
        pushState(x, y, width, height, 0, 0);
    }

    /**
     * Undoes the last push: translate, origin and pointer go back, and the clip and screen size
     * become those of the state below, or the whole screen when none is left.
     */
    static final void popState() {
        clipStackSize -= 6;
        int x = clipStack[clipStackSize];
        int y = clipStack[clipStackSize + 1];
        originX -= clipStack[clipStackSize + 2];
        originY -= clipStack[clipStackSize + 3];
        graphics.translate(-x, -y);
        moveOrigin(x, y);
        if (clipStackSize < 6) {
            screenWidth = ScreenSize.width;
            screenHeight = ScreenSize.height;
        } else {
            screenWidth = clipStack[clipStackSize - 2];
            screenHeight = clipStack[clipStackSize - 1];
        }
        setClip(graphics, 0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws the IN/OUT transition progress animation.
     */
    static final void drawProgress(int v0, boolean incoming) {
        // v0 runs from 0 to 500. The blend weight falls from 256 to 0 and the square shrinks from
        // iconSize to 0; with iconSize 20 and v0 250 the size is 10.
        graphics.setColor(blendColor(10351358, 16777215, 256 - v0 * 256 / 500));
        int size = iconSize - iconSize * v0 / 500;
        // Incoming squares move right from transitionBoxX+transitionBoxWidth; outgoing ones move left from
        // transitionBoxX.
        if (incoming) {
            // Icons smaller than 8 px are filled 2 px smaller instead of drawn with drawSolidRect.
            if (iconSize >= 8) {
                drawSolidRect(graphics, TimingConstants.transitionBoxX + TimingConstants.transitionBoxWidth + TimingConstants.transitionBoxX * v0 / 500 - 1, (screenHeight >> 1) - (size >> 1), size, size);
            } else {
                size -= 2;
                fillRect(graphics, TimingConstants.transitionBoxX + TimingConstants.transitionBoxWidth + TimingConstants.transitionBoxX * v0 / 500 - 1, (screenHeight >> 1) - (size >> 1), size, size);
            }
        } else {
            if (iconSize >= 8) {
                drawSolidRect(graphics, TimingConstants.transitionBoxX - TimingConstants.transitionBoxX * v0 / 500 - size + 1, (screenHeight >> 1) - (size >> 1), size, size);
            } else {
                size -= 2;
                fillRect(graphics, TimingConstants.transitionBoxX - TimingConstants.transitionBoxX * v0 / 500 - size + 1, (screenHeight >> 1) - (size >> 1), size, size);
            }
        }
    }

    // A filled square with its four corner pixels left out.
    static final void drawSolidRect(Graphics g, int x, int y, int width, int height) {
        fillRect(g, x + 1, y, width - 2, height);
        fillRect(g, x, y + 1, width, height - 2);
    }

    /**
     * Runs one frame of the current game state when a frame is due.
     */
    static final void runCurrentState(Graphics g) {
        // The dirty mark and lastFrameTime are updated on every call, even when no frame is due.
        markDirty(true);
        lastFrameTime = getTime();
        if (isFrameDue()) {
            frameRequested = false;
            // A repaint requested while this frame runs lands in repaintPending again and is
            // handled next frame, because the pending flag is copied before it is cleared.
            repaintActive = repaintPending;
            repaintPending = false;
            instance.beginFrame(g);
            // States outside 1..60 still draw the scene and finish the frame; they just run no
            // phase.
            switch (currentState) {
                case 1: instance.showMenuBanner(); break;
                case 2: instance.showAboutLayout(); break;
                case 3: instance.showLoadingScreen(); break;
                case 4: instance.showSoundBanner(); break;
                case 5: instance.showMenuBars(); break;
                case 6: instance.prepareMenuScreen(); break;
                case 7: instance.showLevelInfoScreen(); break;
                case 8: instance.refreshTitleScreen(); break;
                case 9: instance.showEmptyScreen(); break;
                case 10: instance.showEmptyPanel(); break;
                case 11: instance.showLoseResult(); break;
                case 12: instance.showErrorPanel(); break;
                case 13: instance.showSavingScreen(); break;
                case 14: instance.showTipMessage(); break;
                case 15: instance.showStartScreen(); break;
                case 16: instance.showInfoMessage(); break;
                case 17: instance.showNewGameSetupScreen(); break;
                case 18: instance.showResetProgressScreen(); break;
                case 19: instance.showTutorialIntro(); break;
                case 20: instance.showLevelBanner(); break;
                case 21: instance.showLevelTransition(); break;
                case 22: instance.showTitleBanner(); break;
                case 23: instance.showMenuDialog(); break;
                case 24: instance.showQuitLevelPanel(); break;
                case 25: instance.openScreen(); break;
                case 26: instance.showOptionsBanner(); break;
                case 27: instance.showBlankPanel(); break;
                case 28: instance.showRecordsLayout(); break;
                case 29: instance.drawPlayScreen(); break;
                case 30: instance.showGamePanel(); break;
                case 31: instance.showWinResult(); break;
                case 32: instance.showPlayMenuBanner(); break;
                case 33: instance.showCreditsScreen(); break;
                case 34: instance.showBlankPanel(); break;
                case 35: instance.showSavingScreen(); break;
                case 36: instance.showPublisherScreen(); break;
                case 37: instance.prepareSplashScreen(); break;
                case 38: instance.showEmptyPanel(); break;
                case 39: instance.showExitBanner(); break;
                case 40: instance.showLoadingScreen(); break;
                case 41: instance.showTitleScreen(); break;
                case 42: instance.showBestRecordLayout(); break;
                case 43: instance.showHelpBanner(); break;
                case 44: instance.showModeDialog(); break;
                case 45: instance.showConfirmPanel(); break;
                case 46: instance.showTimeUpResult(); break;
                case 47: instance.showCompleteScreen(); break;
                case 48: instance.showPausePanel(); break;
                case 49: instance.showModeNotice(); break;
                case 50: instance.showCellScreen(); break;
                case 51: instance.showDefaultNotice(); break;
                case 52: instance.showDefaultNotice(); break;
                case 53: instance.showModeScreen(); break;
                case 54: instance.showQuitPanel(); break;
                case 55: instance.showPromptPanel(); break;
                case 56: instance.showQuitNotice(); break;
                case 57: instance.showMenuBars(); break;
                case 58: instance.showResetPanel(); break;
                case 59: instance.drawWorldPicker(); break;
                case 60: instance.drawStagePicker(); break;
                default: break;
            }
            // The lines of the other list pages go over what their painters drew; on a page with a
            // pager (options) the cursor line is the one its keys adjust.
            if (getTotalItems() > 0 && (readPackedValue(0, pageIndex, 2) & 0xff) != 0 && currentState != 5 && currentState != 57) {
                drawMenuLines(g, 256, true, activePiece != null);
            }
            // The soft keys of a page without a pager panel (drawListPanel draws its own).
            if (activePiece == null) {
                drawSoftkey(Layout.leftSoftkeyText, 0, 0);
                popState();
                drawSoftkey(Layout.rightSoftkeyText, 0, 0);
                popState();
            }
            // The status line, over the soft-key boxes (the QA codes' answers).
            drawStatus();
            instance.finishFrame();
            repaintActive = false;
            frameDone = true;
            // The page has been shown: its once-a-visit hooks may run (processLogic).
            pageShown = true;
        }
    }

    // Asks for a frame: full repaints the static parts too.
    static final void markDirty(boolean full) {
        frameRequested = true;
        if (full) {
            repaintPending = true;
        }
    }

    static final boolean isFrameDue() {
        return frameRequested;
    }

    static final void requestRepaint(boolean full) {
        markDirty(full);
    }

    final void requestRepaint() {
        markDirty(true);
    }

    // Starts drawing a frame on g: the whole screen, no clip pushed.
    final void beginFrame(Graphics g) {
        graphics = g;
        clipStackSize = 0;
        screenWidth = ScreenSize.width;
        screenHeight = ScreenSize.height;
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    // Draws the current state into the given area of g. The hidden keypad, while it is open, takes
    // the pointer: the page under it sees no press, nor the release of a press the keypad took.
    // At the release of the key that closed it, the page is drawn on a cleared screen.
    static final void drawScene(Graphics g, int x, int y, int width, int height) {
        graphics = g;
        g.setClip(x, y, width, height);
        int phase = pointerPhase;
        if (phase == 1) {
            keypadPressed = keypadStep == 4;
        }
        if (keypadStep == 4 || keypadPressed && phase == 4) {
            clearUsed();
            if (keypadStep != 4) {
                refresh(16777215);
            }
        }
        runCurrentState(g);
        pointerPhase = phase;
    }

    static final boolean isOverlayEnabled() {
        return overlayText != null;
    }

    // Opens the whole width by height area for the layers drawn over the scene; restoreClip
    // closes it.
    static final void openFullClip(Graphics g, int width, int height) {
        saveClip(g);
        g.setClip(0, 0, width, height);
    }

    // Ends the drawing of a cell or box opened by pushBox or pushViewClip.
    static final void closeCell() {
        popState();
    }

    static final void paintFrame(Graphics g, int canvasWidth, int canvasHeight) {
        // The whole paint runs under lock. Each step draws over the previous one, so the cursor
        // ends up on top.
        synchronized (lock) {
            instance.paintBackground(g, canvasWidth, canvasHeight);
            if (isOverlayEnabled() && !overlayHidden) {
                drawOverlay(g, ScreenSize.width, ScreenSize.height);
            }
            openFullClip(g, canvasWidth, canvasHeight);
            drawHud(g, canvasWidth, canvasHeight);
            // The hidden keypad of the QA codes, with the cheats enabled.
            if (cheatsEnabled) {
                drawDebugKeypad(g);
            }
            restoreClip(g);
        }
    }

    // The in-level part of the frame: the round engage button sits in the lower left corner of
    // the view, and the time bar shows once the time runs low.
    static final void drawHud(Graphics g, int x, int canvasHeight) {
        if (player != null && player.active) {
            // finishFrame has let go of the frame's graphics: the time bar draws on g.
            graphics = g;
            engageButtonTop = canvasHeight + viewHeight - 120;
            drawTimer(true);
        }
    }

    static final void spawnBursts(Graphics g, int x, int y, int depth) {
        for (int i = 0; i < 4; i++) {
            // The seed depends only on i and y, so the same y repeats the same bursts. At y = 0
            // all four seeds are 9999. palette needs at least four entries.
            setRandomSeed((i * y + 1) * 9999);
            BlobAgent.drawParticles(-1, x, y, depth, palette[i], 5, 24, 96, false);
        }
    }

    static final void clipRect(Graphics g, int x, int y, int width, int height) {
        g.clipRect(x, y, width, height);
    }

    static final void fillTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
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
            RecordStore store = RecordStore.openRecordStore(storeName, false);
            if (store == null) {
                instance.loadDefaults(name);
            } else if (store.getNumRecords() == 0) {
                store.closeRecordStore();
                instance.loadDefaults(name);
            } else {
                try {
                    store.getRecord(1, recordBuffer, 0);
                } finally {
                    store.closeRecordStore();
                }
                instance.loadData(name, recordBuffer, 0);
            }
        } catch (Exception e) {
            instance.loadDefaults(name);
        }
    }

    /**
     * Writes record 1 of the named store in the layout loadData reads: the settings block, then
     * the progress block if hasProgressBlock, then the campaign block if hasCampaignBlock too.
     */
    static final void saveRecord(String name) {
        int length = writeSettings(recordBuffer, 0);
        if (hasProgressBlock) {
            length = writeProgressBlock(recordBuffer, length);
            if (hasCampaignBlock) {
                length = writeCampaignBlock(recordBuffer, length);
            }
        }
        try {
            RecordStore store = RecordStore.openRecordStore("blob" + name, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(recordBuffer, 0, length);
            } else {
                store.setRecord(1, recordBuffer, 0, length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Enters value in record table board (0 or 1), 20 values from the highest down: lower
     * values move one place down and the last one drops out. Callers check isNewRecord first.
     */
    static final void insertRecord(int board, int value) {
        int[] table = recordTable[board];
        int index = 19;
        while (index > 0 && table[index - 1] < value) {
            table[index] = table[index - 1];
            index--;
        }
        table[index] = value;
    }

    final void loadData(String name, byte[] buffer, int offset) {
        // The blocks a record leaves out keep their defaults.
        resetProgress();
        readBlocks(buffer, offset);
    }

    final void loadDefaults(String name) {
        // Full volume on every channel; the next save writes both progress blocks.
        setChannelLevel(3, 0);
        setChannelLevel(3, 2);
        setChannelLevel(3, 1);
        hasProgressBlock = true;
        hasCampaignBlock = true;
        resetProgress();
    }

    /**
     * Puts the progress and campaign blocks back to their defaults: the values resetLevelStats
     * and resetCampaign fill in.
     */
    static final void resetProgress() {
        resetLevelStats();
        resetCampaign();
        // Arrays of their own, filled from the defaults: every level's start runs resetLevelStats
        // again and must not clear the progress.
        achievementsEarned = new boolean[16];
        bestLevelScores = new int[17];
        bestLevelTimes = new int[17];
        System.arraycopy(goalTargets, 0, bestLevelTimes, 0, 17);
        recordTable = new int[2][20];
        System.arraycopy(defaultRecordTable[0], 0, recordTable[0], 0, 20);
        System.arraycopy(defaultRecordTable[1], 0, recordTable[1], 0, 20);
        campaignTotal = 0;
        bestCombo = 0;
        campaignWorld = 0;
        campaignStage = 0;
        finishedFlag = false;
        boardFill = 0;
    }

    // ========================= Level/state management =========================

    // The phase is the page's time: it restarts now, with the page's duration.
    static final void resetPhase() {
        startPageTimer();
    }

    static final void clearTimers() {
        totalMs = 0;
        tickCount = 0;
        pendingTicks = 0;
        messageTimer = 0;
    }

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
        loadRecord("gd");
        instance.startGame();
        renderer.restart();
    }

    static final void drawLevelScene(boolean boxed, boolean restartStatus) {
        renderHud();
        restartStatusTimer(restartStatus);
        pushViewClip(viewX, viewY, viewWidth, viewHeight);
        popState();
        if (getStateId() == 29) {
            drawHudLine();
        } else {
            drawLabels(16777215, boxed);
        }
    }

    // With force, the status line shows again for its full time.
    static final void restartStatusTimer(boolean force) {
        if (force && statusText != null) {
            statusShownTime = clock.now();
        }
    }

    // The result lines over the screen in color (-1: black), over a white box with boxed.
    static final void drawLabels(int color, boolean boxed) {
        if (labelBuffer != null && labelBuffer.length() > 0) {
            if (boxed) {
                graphics.setColor(16777215);
                fillRoundRect(graphics, Layout.panelX, Layout.panelY, Layout.panelWidth, Layout.panelHeight, 8, 8);
            }
            int ink = color < 0 ? 0 : color;
            drawWrappedText(graphics, 0, 0, screenWidth, screenHeight, labelBuffer.toString(), ink, ink, 3);
        }
    }

    /**
     * Tells whether the cell at (x, y) counts as the same kind of terrain.
     */
    private static final boolean matchesTerrain(int x, int y, int kind, boolean strict, boolean keepHighBit) {
        int flags = tileAt(x, y);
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

    static final boolean tryAddObject(MapObject entity) {
        // Only when the count has hit 127 and the entity is not kind 14 is a purge tried first. If
        // the count stays at 127, nothing is added and false is returned.
        if (entityCount >= 127 && entity.kind != 14) {
            purgeEntities();
        }
        boolean added = false;
        if (entityCount < 127) {
            insertEntity(entity);
            ++entityCount;
            placeEntity(entity);
            added = true;
        }
        return added;
    }

    static final void drawSelector() {
        int x;
        int y;
        int ring;
        int phase;
        if (activeSprite == null) return;

        x = activeSprite.screenX;
        y = activeSprite.screenY;
        ring = 144;
        Graphics g = AppTHQblob.graphics;

        drawCellMarker(x, y, false);
        if (BlobAgent.hasTarget()) {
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
                int kind = tileAt(x, y) & 0xdf;
                int value = findDirection(x, y, kind, false) << 4;
                value = neighbourMask(x, y, kind, false, false) + value;
                // The direction 0..4 goes in the high nibble. A neighbour sum above 15 would spill
                // into it.
                shadowMap[gridWidth * y + x] = (byte) value;
            }
        }
    }

    static final void updateCamera() {
        // scrollToCell keeps the camera centre half a view inside the map.
        halfViewWidth = viewWidth >> 1;
        halfViewHeight = viewHeight >> 1;
        cameraMarginX = halfViewWidth << 10;
        cameraMarginY = halfViewHeight << 10;
        scrollAccumulator = vecDiv(addLong(player.velocity, scrollAccumulator), 2);
        scrollToCell(addLong(player.position, scrollAccumulator), false);
        recomputeViewport();
    }

    // The camera entered another cell: the drawn background no longer matches the view.
    static final void onCameraCellChanged() {
        backgroundDirty = true;
    }

    // A changed cell in view makes the drawn background stale.
    static final void refreshCell(int x, int y) {
        if (!isOutsideView(x, y, -1)) {
            backgroundDirty = true;
        }
    }

    static void resetCameraLead() {
        scrollAccumulator = 0L;
    }

    // Tilt or key steering: set, one step of the player steers from aimX/aimY and clears it.
    static final void setAimActive(boolean on) {
        autoAim = on;
    }

    static final void resetAim() {
        autoAim = false;
        aimX = 0;
        aimY = 0;
    }

    /**
     * Draws every visible entity except the player.
     */
    static final void drawEntities() {
        MapObject current = getQueueHead();
        while (current != null) {
            // The next entity is read before draw, so draw may unlink the current one without
            // breaking the walk.
            MapObject next = current.next();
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
        // The camera centre (world pixels) and its last position.
        focusX = viewCenterX = cameraCenterX = cameraX;
        focusY = viewCenterY = cameraCenterY = cameraY;
        cameraPos = cameraPosition;
        scrollX = focusX - (viewWidth >> 1);
        scrollY = focusY - (viewHeight >> 1);
        // Tiles are 48 px. Integer division truncates toward zero, so a scroll of -10 still gives
        // row 0. Example: focusX 500 and viewWidth 240 give scrollX 380 and firstCol 7.
        firstRow = scrollY / 48;
        lastRow = lastVisibleTile(firstRow, scrollY, viewHeight);
        firstCol = scrollX / 48;
        lastCol = lastVisibleTile(firstCol, scrollX, viewWidth);
        colLeft = firstCol;
        colRight = lastCol;
        rowTop = firstRow;
        rowBottom = lastRow;
        // The tile range is computed from the unrounded scroll values.
        scrollX = fixedRound(scrollX, 0);
        scrollY = fixedRound(scrollY, 0);
        viewScrollX = scrollX;
        viewScrollY = scrollY;
    }

    // The last tile row or column in view, from the first one, the scroll and the view size.
    static final int lastVisibleTile(int first, int scroll, int size) {
        return first + (scroll % 48 + size - 1) / 48;
    }

    // A mission's marker (queueMarker, setUpMission) shows while its mission runs: a checkpoint (its
    // place in the order as key) when it is the one to touch next, a target cell (-1) in a
    // mission of type 1.
    static final boolean isCellSelected(int key) {
        return missionId != -1 && key == (missionTypes[cellCursor] == 1 ? -1 : nextCheckpoint);
    }

    static final void drawMarkers() {
        if (inTutorial && (tutorialPhase < 6 || tutorialPhase > 7) || !inTutorial && (missionId == -1 || missionTypes[selectedCell] != 3)) {
            for (int i = 0; i < queuedMarkerCount; i++) {
                if (inTutorial || !queuedMissionOnly[i] || isCellSelected(queuedKeys[i])) {
                    drawMarkerAt(queuedColumns[i], queuedRows[i], queuedColors[i]);
                }
            }
        } else if (missionId != -1 && missionTypes[selectedCell] == 3 || inTutorial) {
            // The walk stops at the first non-portal entity, so only portals at the head of the
            // queue get markers.
            for (MapObject entity = getQueueHead(); entity != null && entity.isCreature(); entity = entity.next()) {
                if (inTutorial || entity.subtype == missionCreatureTiles[selectedCell] - 85) {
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

    // A bobbing arrow in color above cell (column, row), with a ring on the cell.
    static final void drawMarkerAt(int column, int row, int color) {
        Graphics g = graphics;
        int x = column * 48 + 24;
        int y = row * 48 + 24;
        int bob = (frameCounter & 8) == 0 ? frameCounter & 7 : 7 - (frameCounter & 7);
        g.setColor(color);
        drawDiskOutline(g, x - 20, y - 10, 40, 20);
        g.fillTriangle(x - 8, y - 40 - bob, x + 8, y - 40 - bob, x, y - 26 - bob);
    }

    /**
     * Allocates the 15 effect slots on first use and resets them.
     */
    static final void initEffects() {
        if (paintEffectCells == null) {
            paintEffectCells = new short[15];
            paintEffectColors = new byte[15];
            paintEffectProgress = new int[15];
        }
        // resetEffects needs the arrays, so initEffects must run before it.
        resetEffects();
    }

    static final void resetEffects() {
        for (int i = 0; i < 15; i++) {
            paintEffectCells[i] = 0;
            paintEffectColors[i] = 0;
            paintEffectProgress[i] = 1024;
        }
        effectCount = 0;
    }

    static final void renderHud() {
        pushViewClip(viewX, viewY, viewWidth, viewHeight);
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
        if (getStateId() == 10) return;

        ensureModelsLoaded();
        // Every path after this translate must reach the matching translate back at the end. Only
        // the early return above leaves the surface unmoved.
        graphics.translate(-scrollX, -scrollY);
        drawTiles();
        drawEffectLayer(true);
        drawEntities();
        if (player.active) {
            player.draw();
        }
        // One extra tile on each side of the visible range is collected.
        drawVisibleObjects(firstCol - 1, firstRow - 1, lastCol + 1, lastRow + 1);
        drawEffectLayer(false);
        drawSelector();
        // floating hint text above the player
        if (hintText != null && hintTime + 1000 > getFrameCounter()) {
            int fx = player.screenX;
            int fy = player.screenY;
            drawText(0, hintText, fx, fy + 48, 3);
        }
        drawMarkers();
        graphics.translate(scrollX, scrollY);
    }

    // Loads the sprite models and images on first use.
    static final void ensureModelsLoaded() {
        if (modelData == null) {
            loadModels();
        }
    }

    /**
     * Draws the running effects of one layer: with true those of types below 7, which lie under
     * the objects; with false the others, over the buildings.
     */
    static final void drawEffectLayer(boolean ground) {
        for (int slot = 7; slot >= 0; slot--) {
            if (effectSlots[slot] != -1 && getSlotType(slot) < 7 == ground) {
                drawSlotEffect(slot);
            }
        }
    }

    static final void drawPreviousArrow() {
        drawSpriteFrame(graphics, 155, screenWidth >> 1, screenHeight >> 1, 2);
    }

    static final void drawNextArrow() {
        drawSpriteFrame(graphics, 155, screenWidth >> 1, screenHeight >> 1, 3);
    }

    static final void drawTabs() {
        // Tab t reads flag t*4, taken from campaignStageOpen when altMode is 1 and from timeAttackStageOpen
        // otherwise. A clear flag passes 1.
        drawButton(1, 0, cursorRow == 1, 100, 88, (altMode == 1 ? !campaignStageOpen[4] : !timeAttackStageOpen[4]) ? 1 : 0, 0);
        drawButton(0, 0, cursorRow == 0, 100, 88, (altMode == 1 ? !campaignStageOpen[0] : !timeAttackStageOpen[0]) ? 1 : 0, 0);
        drawButton(2, 0, cursorRow == 2, 100, 88, (altMode == 1 ? !campaignStageOpen[8] : !timeAttackStageOpen[8]) ? 1 : 0, 0);
        drawButton(3, 0, cursorRow == 3, 100, 88, (altMode == 1 ? !campaignStageOpen[12] : !timeAttackStageOpen[12]) ? 1 : 0, 0);
    }

    // The picker changed: its page is drawn again with the new world or stage.
    static final void refreshBoard() {
        markDirty(false);
        requestRepaint(true);
    }

    static final int getCursorColumn() {
        return cursorColumn;
    }

    static final int getCursorRow() {
        return cursorRow;
    }

    // The world tabs, and the row of stage buttons with the cursor on column.
    static final void drawGrid(int column, int row, int columns, int y) {
        drawTabs();
        drawStageButtons(column, row, y, columns - 1, -1, 0);
    }

    // A picker page is drawn afresh on the menu background, with the name of the world or stage
    // under the cursor (resolveLabel) on the first line of the list frame.
    static final void drawPickerPage() {
        drawMenu(256, false, false);
        pushClip(0, TimingConstants.middleBandFrameY, screenWidth, TimingConstants.middleBandFrameHeight);
        drawResultPanel(graphics, 1, 256);
        drawMenuItem(getPrimaryValue(), 0, true, false);
        popState();
    }

    static final void drawBarStageIcons() {
        drawStageIcons(barStartX);
    }

    // The icons of the four stages of the world under the cursor.
    static final void drawStageIcons(int x) {
        for (int stage = 0; stage < 4; stage++) {
            drawSlotIcon(cursorRow * 4 + stage, x + stage * (screenWidth >> 3));
        }
    }

    // The arrows of the picker show where the cursor can still go.
    static final void setDirFlags(int column, int row) {
        hasLeftButton = column > 0 || row > 0;
        hasRightButton = column < 3 || row < 3;
    }

    static final void setSoftKeys(boolean left, boolean right, boolean unused) {
        hasLeftButton = left;
        hasRightButton = right;
    }

    // The level row of table 9 under the picker's cursor.
    static final int currentDataRow() {
        return cursorRow * 4 + cursorColumn + (chosenGameMode == 0 ? 0 : 1);
    }

    static final boolean isSupported() {
        return true;
    }
    static int menuState;
    static byte[][] tileMasks;
    static short[][] animFrames;
    static short[] animOffsets;
    static int baseTime;
    static int soundIndex;
    static int boardState;
    static int boardVersion;
    static int pressState;
    static int releaseState;
    static int eventId;
    static int textIndex;
    static int pauseState;
    static boolean musicEnabled;
    static int queueLength;
    static int queueHead;
    static int levelProgress;
    static String levelMessage;
    static boolean levelMessageShown;
    static int gameCounter;
    static int endValue;
    static int currentValue;
    static int tickBase;
    static byte[] mapData;
    static byte[] mapFlags;
    static byte[] mapColors;
    static byte[] mapExtra;
    static byte[] mapLinks;
    static byte[] mapSpecials;
    static volatile int worldIndex;
    static int campaignStage;
    static int lastPlayedLevel;
    static int[] startTicks;
    static byte[] levelStars;
    static boolean practiceMode;
    static int bestSlot;
    static int[] slotValues;
    static int slotIndex;
    static int startValue;
    static int[] slotTimes;
    static byte[] tiles;
    static byte[] terrainLayer;
    static int levelScore;
    static int[] levelTargets;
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
    static int scrollSpeed;
    static boolean exitOpen;
    static byte[] comboColors;
    static byte[] comboCounts;
    static byte[] effectX;
    static byte[] effectY;
    static byte[] effectTypes;
    static byte[] effectTimes;
    static byte[] effectColors;
    static int chainCount;
    static boolean tutorialLevel;
    static int startWorld;
    static int[][] distanceMap;
    static byte[] tileCounters;
    static int cellColumns;
    static int cellRows;
    static int cellHeight;
    static int[] objectBounds;
    static byte[][] cellObjects;
    static int lostCount;
    static int buildingCellCount;
    static int dominantColor;
    static String progressText;
    static byte[] colorTargets;
    static boolean endReached;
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
    static byte[] particleStates;
    static int[] particleHeights;
    static boolean timerActive;
    static boolean introDone;
    static byte[] paletteData;
    private static int clipDepth;
    private static int keypadTime;
    private static int keypadStep;
    // Whether the pointer's last press went to the open keypad.
    private static boolean keypadPressed;
    private static int[] moverPhases;
    private static int[] moverStates;
    private static int[] moverTypes;
    private static int colorMode;
    static int languageIndex;
    protected static final Object[] objectPool = new Object[33];
    static int hintId;
    static int[] inputCodes;
    static final int[] lightColors;
    static final int[] borderColors;
    static final int[] darkColors;
    static int messageTimer;
    static final byte[][] levelLayouts;
    static final int[] dialogColors;
    static {
        // Skyline blocks: light when lit, dark otherwise, with darker borders.
        lightColors = new int[] {0xF6C8A0, 0xA8D8F0, 0xF4E3A1, 0xC7E6B0, 0xE9B8D8, 0xD9D2C5, 0xB7C9E8};
        darkColors = new int[] {0x7C8494, 0x6E7A8A, 0x8A8478, 0x6F7F74, 0x84788A, 0x77726A, 0x66738A};
        borderColors = new int[7];
        for (int i = 0; i < 7; i++) {
            borderColors[i] = blendColor(lightColors[i], 0, 128);
        }
        // Dialog background, frame and text.
        dialogColors = new int[] {0xFFFFFF, 0x4A90E2, 0x1F3A5F};
    }
    static byte currentSlot;
    static int repeatStart;
    static int animTick;
    static int[] visibleObjects;
    static int particleCount;
    static int gameSpeed;

    static final void drawStageTransition() {
        int time = currentTime();

        // timerActive is cleared each frame and set again only in the final phase, which also
        // refreshes the board.
        timerActive = false;

        int offset;
        // Within a world the transition moves across one stage row. From stage 0 it scrolls from
        // the previous world's row to the new one between 3 and 5 seconds.
        if (campaignStage > 0) {
            boolean showLevelName;
            if (time < 1000) {
                drawStageButtons(campaignStage - 1, campaignWorld, 0, campaignStage - 2, -1, 0);
                drawSlots(false, campaignWorld * 4 + campaignStage);
                offset = -1;
                showLevelName = true;
            } else if (time < 2000) {
                drawStageButtons(campaignStage - 1, campaignWorld, 0, campaignStage - 2, campaignStage - 1, 2000 - time);
                drawSlots(false, campaignWorld * 4 + campaignStage);
                offset = -1;
                showLevelName = true;
            } else if (time < 3000) {
                drawStageButtons(-1, campaignWorld, 0, campaignStage - 1, -1, 0);
                offset = -1;
                showLevelName = true;
            } else if (time < 4000) {
                drawStageButtons(campaignStage, campaignWorld, 0, campaignStage - 1, -1, 0);
                drawSlots(false, campaignWorld * 4 + campaignStage + 1);
                offset = 0;
                showLevelName = false;
            } else {
                drawStageButtons(campaignStage, campaignWorld, 0, campaignStage - 1, -1, 0);
                drawSlots(false, campaignWorld * 4 + campaignStage + 1);
                timerActive = true;
                offset = 0;
                showLevelName = false;
                refreshBoard();
            }

            drawCenteredMessage(showLevelName ? formatInt(88, campaignWorld * 4 + campaignStage) : getText(89), false, true);
        } else {
            boolean showLevelName;
            if (time < 1000) {
                drawStageButtons(3, campaignWorld - 1, 0, 2, -1, 0);
                drawSlots(false, campaignWorld * 4 + campaignStage);
                offset = -1;
                showLevelName = true;
            } else if (time < 2000) {
                drawStageButtons(3, campaignWorld - 1, 0, 2, 3, 2000 - time);
                drawSlots(false, campaignWorld * 4 + campaignStage);
                offset = -1;
                showLevelName = true;
            } else if (time < 3000) {
                drawStageButtons(-1, campaignWorld - 1, 0, 3, -1, 0);
                offset = -1;
                showLevelName = true;
            } else if (time < 5000) {
                // Scroll the previous row out and the next row in over two seconds
                int t = time - 3000;
                // At 4000 ms t is 1000, so the old row sits half a screen left and the new one
                // half a screen right.
                drawStageButtons(-1, campaignWorld - 1, -screenWidth * t / 2000, 3, -1, 0);
                drawStageButtons(-1, campaignWorld, screenWidth - t * screenWidth / 2000, -1, -1, 0);
                offset = 0;
                showLevelName = false;
            } else if (time < 6000) {
                drawStageButtons(-1, campaignWorld, 0, -1, -1, 0);
                offset = 0;
                showLevelName = false;
            } else if (time < 7000) {
                drawStageButtons(0, campaignWorld, 0, -1, -1, 0);
                drawSlots(false, campaignWorld * 4 + campaignStage + 1);
                offset = 0;
                showLevelName = false;
            } else {
                drawStageButtons(0, campaignWorld, 0, -1, -1, 0);
                timerActive = true;
                drawSlots(false, campaignWorld * 4 + campaignStage + 1);
                offset = 0;
                showLevelName = false;
                refreshBoard();
            }

            drawCenteredMessage(showLevelName ? formatInt(88, campaignWorld * 4 + campaignStage) : getText(89), false, true);
        }
        // offset is -1 while the finished level is still shown. With campaignWorld 1 and campaignStage 2 the
        // number reads 6, then 7 once the label switches.
        drawMessage(formatInt(248, offset + (campaignWorld * 4 + campaignStage + 1)), true, TimingConstants.levelLabelArea, 0, 7531774);
    }

    static final void drawLeftHud() {
        int time = currentTime();

        timerActive = false;

        if (!introDone || time >= 500) {
            drawSeededBox(hudLeftX, hudLeftY, hudLeftZ);
            drawSeededBox(hudRightX, hudRightY, hudRightZ);
            if (currentTime() > 600)
                introDone = false;
        }
    }

    static final void drawRightHud() {
        int time = getTime();

        if (!introDone || time >= 500) {
            timerActive = false;

            drawSeededBox(hudBottomX, hudBottomY, hudBottomZ);
            drawSeededBox(hudTopX, hudTopY, hudTopZ);
        }
    }

    // Counts the set bits (five per stage) of the current world's four stages
    static final int countCompletedBits() {
        int count = 0;
        for (int stage = 1; stage <= 4; stage++) {
            for (int bit = 0; bit < 5; bit++) {
                // Stages 1 to 4 line up with the +1 offset in currentLevelIndex, so outside mode 0
                // these are the current world's four levels. The result is 0 to 20.
                if ((levelStars[cursorRow * 4 + stage] >> bit & 1) == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    static final void initItemQueue() {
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
            textBuffer.append(getText(mapCode(slotTypes[slotIndex])));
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
                elapsed = scaledPosition(startValue, gameMode == 1 ? endValue - startValue : currentTick() - startTicks[0]);
            } else {
                elapsed = scaledPosition(slotValues[slotIndex], startValue);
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
                        && isNewRecord(ownSlot ? 0 : 1, ownSlot ? currentTick() - (startTicks[0] - elapsed) : endValue - (currentValue - elapsed))) {
                    textBuffer.append(getText(257));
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
            terrainLayer = new byte[4900];
            for (int i = 0; i < 4900; i++) {
                terrainLayer[i] = 0;
            }
            tileCounters = new byte[4900];
            // One array per map layer: terrain, overlay, counters.
        }
        if (colorCounts == null) {
            colorCounts = new byte[7];
            colorTargets = new byte[7];
        }
        if (effectX == null) {
            effectX = new byte[20];
            effectY = new byte[20];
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
        buildingCellCount = 0;
        startWorld = cursorRow;
        inTutorial = currentLevelIndex() == 0;
        tutorialPhase = 1;
        tutorialEatenCount = 0;
        levelProgress = 0;
        // resetLevelState set player to null just above, so a new player is requested for
        // each level.
        if (player == null) {
            createPlayerAgent();
        }
        if (distanceMap == null) {
            distanceMap = new int[70][70];
        }
        cameraX = 0;
        cameraY = 0;
    }

    // Per-level registers, before a level is read: the object registry, the collectible spots,
    // the mission tables, and score and medals.
    static final void resetCounters() {
        initEntities();
        nextSlot = 0;
        activeHandler = null;
        resetCards();
        resetMissionTables();
        // More mission tables storeMission fills (commands 22..25).
        if (missionTargetTextIds == null) {
            missionTargetTextIds = new byte[8];
            missionCreatureKindOffsets = new byte[8];
            missionTargetCounts = new byte[8];
        }
        missionId = -1;
        blobState = 7;
        sizeLevel = 0;
        flaggedCellCount = 0;
        bonusStartTime = -1;
        bonusFailed = false;
        timeWarningShown = false;
        timeUpHandled = false;
        levelTime = 0;
        hitCount = 0;
        resetLevelStats();
        if (entryX == null) {
            // The level sections fill these: up to 32 entries, 32 byte pairs, the 16 checkpoint
            // cells (tiles 69..84) and the 4 colour switches (tiles 33..36).
            entryX = new byte[32];
            entryY = new byte[32];
            entryParam = new byte[32];
            entryFlags = new byte[32];
            entryTypes = new byte[32];
            targetCellCounts = new byte[4];
            pairFirst = new byte[32];
            pairSecond = new byte[32];
            spawnColumns = new byte[16];
            spawnRows = new byte[16];
            cellStamps = new int[70][70];
            buffCodes = new byte[4];
            buffTypes = new byte[4];
            buffTimers = new byte[4];
            buffValues = new int[4];
            buffSlots = new byte[4][];
            buffActive = new boolean[4];
            decorLayer = new byte[4900]; // decorations; no level section fills it
            tutorialColorCounts = new byte[7];
            alertPattern = new int[] {24}; // painting over another colour sounds like a switch turning
        }
        for (int i = 0; i < 7; i++) {
            tutorialColorCounts[i] = 0;
        }
        for (int i = 0; i < 4; i++) {
            targetCellCounts[i] = 0;
            buffActive[i] = false;
        }
    }

    static final void resetMessages() {
        queuedStatusText = null;
        hintText = null;
        itemShownAt = -1;
        highlightMarker = -1;
    }

    static final void markLevelEnd() {
        if (!endReached) {
            // Only the first call records endTime; later calls keep the original end.
            endReached = true;
            endTime = getTime();
        }
    }

    static final void onGoalReached() {
        goalReached = true;
        if (!exitOpen) {
            openExit();
        }
    }

    // The player's cell, once per step: reaching an open exit ends the level as won.
    static final void trackCell(int x, int y) {
        if (exitOpen) {
            int tile = tiles[mapWidth * y + x] & 0x7f;
            if (tile == exitTileBase + 20 || tile == 91) {
                levelWon = true;
                markLevelEnd();
            }
        }
        // A mission of type 1 (command 23): each of its marked cells reached counts once (bit 7
        // marks it used); reaching as many as its entries count (missionTargetCounts) wins it.
        if (missionId != -1 && missionTypes[cellCursor] == 1 && getTileByte(x, y) == missionTargetTiles[cellCursor]) {
            setCellValue(missionTargetTiles[cellCursor], x, y, false);
            if (++missionProgress == missionTargetCounts[cellCursor]) {
                completeMission();
            }
        }
    }

    static final void loadLevel() {
        // The mode chosen in the menus (actions 28 to 31): 0 tutorial, 1 campaign, 2 second mode.
        gameMode = chosenGameMode;
        // The level's time limit and score target (table 9), then its registers and arrays.
        startLevel(0, 0, 0);
        initLevelState();
        pickStageTrack();
        int level = currentLevelIndex();
        if (gameMode == 1) {
            // Practice runs leave lastPlayedLevel alone. In mode 1 the world and stage are copied
            // to campaignWorld and campaignStage for the level-transition screen.
            if (!practiceMode) {
                lastPlayedLevel = level;
            }
            campaignWorld = cursorRow;
            campaignStage = cursorColumn;
        }
        // Byte 0 is the width and byte 1 the height. Each reader takes the offset where the
        // previous section ended and returns the next one, so the readers must run in this order.
        loadChunk(toRootPath("/levels"), level, false);
        byte[] data = AppTHQblob.dataBuffer;
        int pos = 1;
        gridWidth = boardWidth = mapColumns = gridSize = mapWidth = data[0];
        gridHeight = boardHeight = mapRows = mapHeight = AppTHQblob.dataBuffer[pos];
        boardCols = mapWidth;
        boardRows = mapHeight;
        int offset = readCellLayer(pos + 1);
        scrollSpeed = 7;
        int blobsEnd = readBytePairs(loadTiles(readTileLayer(offset)));
        prepareBoard();
        loadEntries(runCommandBlock(blobsEnd));
        buildShadowMap();
        initEffects();
        initBuffers();
        initItemQueue();
        finishLevelLoad();
    }

    static final int currentLevelIndex() {
        // Index 0 exists only in mode 0; other modes start at 1. World 2, stage 3 in mode 1 gives
        // level 12.
        return cursorRow * 4 + cursorColumn + (gameMode == 0 ? 0 : 1);
    }

    static final void updateRepeatTimer() {
        int frame = getFrameCounter();
        // -1 means the timer has not started. The first call plays sound 13 and stamps the start;
        // after that, switchStageTrack fires whenever more than 2000 frames have passed.
        // resetLevelState puts the -1 back.
        if (repeatStart == -1) {
            repeatStart = frame;
            playSoundRandomVolume(13, true);
        }
        if (frame - repeatStart > 2000) {
            switchStageTrack();
            repeatStart = frame;
        }
    }

    // Every 2000 frames of play the stage music changes to another stage track.
    static final void switchStageTrack() {
        changeMusic(1);
    }

    // The timers run once per 60 ms step: the mission timer, the repeat timer and the pause
    // between two mission briefings.
    static final void stepTimers() {
        updateBonus();
        updateRepeatTimer();
        if (missionInfoCooldown > 0) {
            missionInfoCooldown -= 60;
        }
    }

    // The bonus for the collectibles taken (see markDone).
    static final int getPickupBonus() {
        int taken = 0;
        for (int slot = 0; slot < 4; slot++) {
            if (collectibleTaken[slot]) {
                taken++;
            }
        }
        collectedItems = taken;
        return bonusTable[taken];
    }

    // In tenths, by the size the blob ended the level with.
    static final int getMultiplier() {
        return bonusMultipliers[sizeLevel];
    }

    final void onLevelEnd() {
        markLevelEnd();
        totalItems = 4;
    }

    static final boolean hasTimerStarted() {
        return repeatStart != -1;
    }

    static final void resetLevelState() {
        clearEffects();
        resetQueue();
        clearEntities();
        clearMap();
        clearBits();
        resetQueue();
        clearUsed();
        clearPaintEffects();
        repeatStart = -1;
        lostCount = 0;
        paintedCellCount = 0;
        progressText = null;
        levelMessageShown = false;
        exitOpen = false;
        player = null;
        levelMessage = null;
        gameSpeed = 1;
    }

    // The pending entries of enqueue: -1 marks a free one.
    static final void resetQueue() {
        if (pendingTypes == null) {
            pendingTypes = new byte[11];
            pendingValues = new int[11];
        }
        for (int i = 0; i < 11; i++) {
            pendingTypes[i] = -1;
        }
    }

    static final void clearMap() {
        if (tiles != null) {
            for (int i = 0; i < 4900; i++) {
                tiles[i] = 0;
                terrainLayer[i] = 0;
                tileCounters[i] = 0;
                decorLayer[i] = 0;
            }
        }
    }

    // Drops the fresh-paint effects of the buildings (pushPaintEffect).
    static final void clearPaintEffects() {
        cacheSize = 0;
    }

    /**
     * Ends loading a level: the player at the head of the
     * object list as the anchor of new objects, the collectibles dealt and the camera placed.
     */
    static final void finishLevelLoad() {
        if (player.active && firstEntity != player) {
            unlink(player);
            linkNode(player, null, firstEntity);
        }
        activeHandler = player;
        dealCards();
        resetCameraLead();
        updateCamera();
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
                    markTile(cellIndexAt(x, y));
                }
                if (!effectSpawned && tiles[mapWidth * y + x] == 91) {
                    queueMarker(x, y, 16192174, false, -1);
                    effectSpawned = true;
                }
            }
        }
        exitOpen = true;
        int level = currentLevelIndex();
        // Level 0 gets a hint instead of a dialog, and levels 1 and 16 have their own dialog text.
        if (level == 0) {
            setStatusTextId(164, 4);
        } else if (level == 1) {
            openDialog(false, 275, true);
        } else if (level == 16) {
            openDialog(false, 277, true);
        } else {
            openDialog(false, 276, true);
        }
    }

    // Exit cells keep a mark in the counter layer; their overlay byte stays as it is, so the
    // marker effect still finds tile 91.
    static final void markTile(int index) {
        tileCounters[index] = 1;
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
            // Reached only when some colour count is positive, and relies on buildingCellCount being
            // non-zero then.
            int percent = paintedCellCount * 100 / buildingCellCount;
            beginText(String.valueOf(percent == 100 && paintedCellCount < buildingCellCount ? 99 : percent));
            textBuffer.append("%");
            progressText = textBuffer.toString();
            dominantColor = best;
        } else {
            progressText = "0%";
        }
        // With no colours counted, dominantColor is left at 7.
        dominantColor = best;
    }

    // Once per frame of play, after the steps.
    static final void updateHud() {
        updateProgressText();
    }

    static final void pollPlayer() {
        AppTHQblob.player.tick();
        if (!AppTHQblob.player.moveBlocked) {
            busyTicks = 0;
            BlobAgent.prevDir = -1;
        } else {
            busyTicks++;
            // The player is stopped after ten consecutive busy polls; any idle poll resets the
            // count.
            if (busyTicks >= 10) {
                AppTHQblob.player.reset();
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

    static final void advanceFrames(int step) {
        // One animation counter under three names; frameCounter counts the
        // frames (tick), so the odd-frame timers run every other frame at any step.
        animPhase = animTick = animationTick += step;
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

    static final int pickAlternateColor(int colour, boolean light) {
        int index = nextRandom(28) >> 2;
        if (colour == (light ? lightColors[index] : darkColors[index])) {
            // Stepping to the next entry, wrapping 6 to 0, avoids returning the colour passed in
            // when the table entries differ.
            index++;
            index %= 7;
        }
        return light ? lightColors[index] : darkColors[index];
    }

    static final int rectHeight(long value) {
        // Narrows to int before masking, leaving the low 16 bits as an unsigned value from 0 to
        // 65535.
        return (int) value & 0xffff;
    }

    static final long currentClip() {
        int depth = AppTHQblob.clipStackSize;
        // Fewer than six stacked ints means no clip has been pushed, so the whole screen is
        // returned. Otherwise the rectangle comes from the first two and last two ints of the top
        // six.
        return depth < 6 ? packRect(0, 0, ScreenSize.width, ScreenSize.height)
                : packRect(clipStack[depth - 6], clipStack[depth - 5], clipStack[depth - 2], clipStack[depth - 1]);
    }

    static final short readShort(byte[] data, int pos) {
        // Big-endian signed 16-bit read. The low byte is masked so its sign bit does not spread
        // into the high byte; bytes 0x01, 0xFF give 511.
        return (short) (data[pos] << 8 | data[pos + 1] & 0xff);
    }

    public static final void triggerEvent(int id) {
        setPendingEvent(id);
    }

    private static final void setTileCounter(int x, int y, byte value) {
        // Row-major, the same layout as tiles.
        tileCounters[mapWidth * y + x] = value;
    }

    // The counter layer drives the paint transitions of terrain 10/14 and overlays 3/11 and 95/96.
    static final byte tileCounterAt(int x, int y) {
        return tileCounters[mapWidth * y + x];
    }

    static final void drawVisibleObjects(int left, int top, int right, int bottom) {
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
                    int bounds = regionBounds[id];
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
        sortObjectsBackToFront(count);
        for (int i = 0; i < count; i++) {
            drawObject(i, count, true);
        }
    }

    // Removes particle p; the later ones move down one place.
    static final void removeParticle(int p) {
        particleCount--;
        for (; p < particleCount; p++) {
            particleStates[p] = particleStates[p + 1];
            particleHeights[p] = particleHeights[p + 1];
        }
    }

    static final void drawTimedFade(int x, int y, int startTime, int frame, int spriteId) {
        int now = getTime();
        if (now > startTime) {
            // The fade level climbs from 0 to 1023 over 2.5 seconds; 1250 ms after startTime it is
            // 512.
            int level = clamp((now - startTime << 10) / 2500, 0, 1023);
            drawFaded(graphics, x, y, level, spriteId, frame);
        }
    }

    // Sprite id, frame frame, at (x, y), fading out as level rises to 1023: it is shown on
    // fewer of every 8 frames.
    static final void drawFaded(Graphics g, int x, int y, int level, int id, int frame) {
        if ((frameCounter & 7) < 1024 - level >> 7) {
            drawSpriteFrame(g, id, x, y, frame);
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

    private static final void setMoverState(int index, int state) {
        moverStates[index] = state;
    }

    private static final void setMoverType(int index, int type) {
        moverTypes[index] = type;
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
                && pointerX < ScreenSize.width / 8 && pointerY < ScreenSize.height / 8) {
            keypadStep++;
            keypadTime = getTime();
        } else if (keypadStep == 4) {
            pushClip(ScreenSize.width / 8, ScreenSize.height / 8, ScreenSize.width * 3 / 4, ScreenSize.height * 3 / 4);
            setArgbColor(target, 285212672);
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
                        setArgbColor(target, -2013265920);
                        fillRect(target, 0, 0, screenWidth, screenHeight);
                        if (key < 12) {
                            typeKey(label);
                            closeKeypadOnSubmit();
                        } else if (key == 13) {
                            // The ok button closes the keypad by resetting the sequence.
                            keypadStep = 0;
                            keypadTime = 0;
                        }
                        markDirty(true);
                    } else {
                        setArgbColor(target, 2013265919);
                        fillRect(target, 0, 0, screenWidth, screenHeight);
                        Font font = currentFont();
                        setRgbColor(target, 0);
                        target.setFont(font);
                        target.drawString(text, screenWidth / 2, (screenHeight - font.getHeight()) / 2, 17);
                    }
                    popState();
                }
            }
            popState();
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
        setRandomSeed(666);
        for (int layer = 0; layer < layers; layer++) {
            // Each layer moves 80 steps further toward white, reaching full white from the fifth
            // layer on. The colour is then faded up from black by fade.
            target.setColor(blendColor(0, blendColor(5628668, 16777215, clamp(layer * 80, 0, 255)), fade));
            for (int column = 0; column < 3; column++) {
                int size = (layer + 1) * 48;
                int x = screenWidth / 3 * (column + 1);
                int y = bandHeight - (layer + 1) * step + (nextRandom(48) - 24);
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

    // A bubble of diameter size at (x, y) in the current colour, two smaller ones beside it
    // placed by seed, and a highlight whitened by fade and shine (0..255).
    static final void drawBubbles(Graphics g, int x, int y, int seed, int size, int fade, int shine) {
        int color = g.getColor();
        int small = size >> 2;
        drawDisk(g, x - (size >> 1), y - (size >> 1), size, size);
        drawDisk(g, x + (size >> 1) - small + seed % 3 * 4, y - (size >> 1) - small, small << 1, small << 1);
        drawDisk(g, x - (size >> 1) - small, y + (size >> 2) - seed % 4 * 3, small, small);
        g.setColor(blendColor(color, 16777215, clamp(fade, 0, 256) * clamp(shine, 0, 255) >> 9));
        drawDisk(g, x - (size >> 2), y - (size >> 2) - small, small, small);
    }
    static int[] auxTable;
    static boolean auxFlag;
    static short[][] shortTable;
    static int infoMode;
    static int reservedIndex;
    static volatile boolean threadActive;
    static int dragOffsetX;
    static int dragOffsetY;
    static int timeOffset;
    static int wrapMargin;
    static int wrapLimit;
    static int repaintMode;
    static int tutorialMixCount;
    static int randomState;
    static long lastTick;
    static int groupIndex;
    static int entryIndex;
    static int entryTotal;
    static int alignValue;
    static int noticeId;
    static int yLimit;
    static int stateMask;
    static boolean slotLocked;
    static boolean touchHandled;
    static byte[] inputHistory;
    static int[] inputTimeHistory;
    static { inputHistory = new byte[5]; inputTimeHistory = new int[5]; }
    static int[] trackX;
    static int[] trackY;
    static int[] trackDx;
    static int[] trackDy;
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
    static boolean hasCampaignBlock;
    static boolean hasProgressBlock;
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
    private static int listLineCount;
    private static int stateStartTime;
    private static boolean forceLock;
    private static SelectionView selectionView;
    private static int itemCursor;
    private static boolean shownActionDone;
    private static boolean pageCommandDone;
    private static boolean pageShown;
    private static int activePointerId;
    private static int loadingStage;
    private static int stageStartTime;
    protected static Graphics screenGraphics;
    private static int appliedValue;
    private static int pendingValue;
    private static byte nextSlot;
    private static int[] trackIds;
    static int screenOffsetX;
    static int screenOffsetY;
    static int screenOffsetMode;
    private static int[] entryBuffer = new int[72];
    private static final int[] smallBuffer = new int[16];
    protected static final Object[] resources = new Object[33];
    private static int[] defaultLevels = {3, 3, 3};
    private static int scratchLength = 0;
    private static boolean scratchReady = false;
    private static boolean inputLocked;
    static int errorCode;
    private static Thread[] workers;
    private static byte[][] entryMasks;
    private static int[] cursorByPage;
    private static final GameClock pageTimer = new GameClock();
    private static int[] visibleEntries;
    private static int[] entryTargets;
    private static int stateEndTime;
    private static int lastSelection;
    private static int lastPointerIndex;
    static { lastPointerIndex = -1; }
    private static int[] pointerIds;
    static { pointerIds = new int[4]; }
    private static int[] pointerXs;
    static { pointerXs = new int[4]; }
    private static int[] pointerYs;
    static { pointerYs = new int[4]; }
    static final int[] messageColors;
    static final int[] blendTable;
    static {
        // Message text, highlighted text and warnings; blend weights in quarters.
        messageColors = new int[] {0xFFFFFF, 0xFFD523, 0xE8282E};
        blendTable = new int[] {0, 64, 128, 192, 256};
    }
    static Graphics backBuffer;

    private static final int currentThreadSlot() {
        Thread thread = Thread.currentThread();
        int index;
        for (index = 0; index < 4; index++) {
            if (workerThreads[index] == thread) {
                return index;
            }
        }
        // A thread that is not one of the four workers gets -1.
        index = -1;
        return index;
    }

    private static final void updateLoadingScreen() {
        int now = animationTime();
        int stage = loadingStage;
        // advance to the next loading picture every three seconds
        if (now - stageStartTime > 3000 && stage < 2) {
            stage++;
        }
        if (needsRefresh() || stage != loadingStage) {
            prepareLoadingFrame(stage);
            screenGraphics.drawImage(splashImages[stage], ScreenSize.width >> 1, ScreenSize.height >> 1, 3);
            if (loadingStage != stage) {
                loadingStage = stage;
                stageStartTime = now;
                if (loadingStage > 0) {
                    // Once the screen moves on, the previous picture is dropped, so a stage is
                    // never drawn twice.
                    splashImages[loadingStage - 1] = null;
                }
            }
        }
    }

    // The loading pictures are the splash images; the screen behind them is cleared to white.
    private static final void prepareLoadingFrame(int stage) {
        if (splashImages == null) {
        }
        screenGraphics = graphics;
        screenGraphics.setColor(16777215);
        screenGraphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
    }

    private static final boolean isPageBlocked() {
        return (readPackedValue(0, pageIndex, 1) & 0xff) != 0 || forceLock || isPopupOpen();
    }

    private static final void openSelectedEntry() {
        int cursor = cursorByPage[pageIndex];
        activateItem(entryTargets[cursor]);
    }

    private static final void resetPages() {
        pageIndex = 0;
        clearVisibleEntries();
        applyPageEntries();
    }

    private static void syncSelection() {
        if (activePiece != null) {
            int selected = activePiece.selectedIndex();
            if (lastSelection != selected) {
                removeItem(visibleEntries[0]);
                removeItem(visibleEntries[5]);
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
                markDirty(true);
            }
        }
    }

    private static final void enterPage() {
        shownActionDone = false;
        pageShown = false;
        pageCommandDone = false;
        // Field 0 of the page row packs three sound ids. Bits 16-23 play on entering, bits 8-15
        // play on leaving, and bits 24-31 play on leaving only if that sound has not yet been
        // started for this page.
        dispatchAction(readPackedValue(0, pageIndex, 0) >> 16 & 0xff);
        int mode = readPackedValue(0, pageIndex, 2) & 0xff;
        if (mode == 1) {
            openModePiece();
            // A pager page with lines (options) shows the line its cursor was left on.
            itemCursor = currentEntry();
        } else if (mode == 2) {
            listLineCount = entryCount();
            itemCursor = currentEntry();
            if (itemCursor >= listLineCount) {
                itemCursor = listLineCount - 1;
                selectValue(itemCursor);
            }
        }
        applyPageEntries();
        // The rows states 6 and 9 step through (handleAction), or the page's list lines.
        rowCount = getDisplayLimit();
        startPageTimer();
    }

    private static final void leavePage() {
        int pageInfo = readPackedValue(0, pageIndex, 0);
        if (!shownActionDone) {
            // The unsigned shift keeps the top byte in 0..255 even when bit 31 is set.
            dispatchAction(pageInfo >>> 24);
            shownActionDone = true;
        }
        dispatchAction(pageInfo >> 8 & 0xff);
        if (activePiece != null) {
            activePiece.dispose();
        }
        activePiece = null;
        itemCount = 0;
        itemCursor = 0;
        clearVisibleEntries();
        requestRepaint(false);
    }

    /**
     * Page masks hold 10 bytes of 8 bits, so they cover entries 0..79. Entry number is group * 8 +
     * bit.
     */
    private static final void applyPageEntries() {
        // first pass activates the entries of kind 2, second pass all others
        boolean firstPass = true;
        while (true) {
            byte[] mask = tileData2[pageIndex];
            for (int group = 0; group < 10; group++) {
                byte bits = mask[group];
                int entry = group << 3;
                for (int bit = 0; bit < 8; bit++) {
                    if ((1 << bit & bits) != 0) {
                        boolean isListLine;
                        if (readPackedValue(1, entry, 0) == 2) {
                            isListLine = true;
                        } else {
                            isListLine = false;
                        }
                        if ((firstPass && isListLine || !firstPass && !isListLine) && evaluateCondition(slotState(entry) & 0xff)) {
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
            if (cursor > 0 && cursor > itemCount - 1) {
                cursorByPage[pageIndex] = itemCount - 1;
            }
            firstPass = false;
        }
    }

    private static final boolean pageNeedsUpdate() {
        byte[] mask = tileData2[pageIndex];
        for (int group = 0; group < 10; group++) {
            byte bits = mask[group];
            int entry = group << 3;
            for (int bit = 0; bit < 8; bit++) {
                if ((1 << bit & bits) != 0) {
                    if (evaluateCondition(slotState(entry) & 0xff)) {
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
        if (evaluateCondition(slotState(76) & 0xff)) {
            // The upper 16 bits of field 1 hold the page duration, and 0 means no end time.
            // isPageBlocked reads the low byte of the same field. The end time is only set while
            // slot 76 is enabled.
            int duration = readPackedValue(0, pageIndex, 1) >>> 16;
            if (duration > 0) {
                stateEndTime = duration + stateStartTime;
            } else {
                stateEndTime = Integer.MAX_VALUE;
            }
        }
    }

    private static final void clearVisibleEntries() {
        listLineCount = 0;
        for (int i = 0; i < visibleEntries.length; i++) {
            visibleEntries[i] = -128;
        }
    }

    // Table 1, column 1 is the condition under which an entry is shown.
    private static final int slotState(int entry) {
        return readPackedValue(1, entry, 1);
    }

    // The number of list lines the current page shows: its entries of slot 2 whose condition
    // holds.
    private static final int entryCount() {
        byte[] mask = entryMasks[pageIndex];
        int count = 0;
        for (int entry = 0; entry < 80; entry++) {
            if ((mask[entry >> 3] & 1 << (entry & 7)) != 0 && readPackedValue(1, entry, 0) == 2 && evaluateCondition(slotState(entry) & 0xff)) {
                count++;
            }
        }
        return count;
    }

    // The line the page's cursor was left on.
    private static final int currentEntry() {
        return cursorByPage[pageIndex];
    }

    // No entry selected: the soft-key slots are emptied.
    private static final void deactivateEntries() {
        for (int slot = 0; slot < visibleEntries.length; slot++) {
            visibleEntries[slot] = -128;
        }
    }

    // Opcode -2: the entries whose condition changed are shown or hidden again.
    private static final void refreshSelection() {
        if (pageNeedsUpdate()) {
            itemCount = 0;
            clearVisibleEntries();
            applyPageEntries();
        }
    }

    // The state below a state that is laid over another (its way back).
    private static final int currentSubState() {
        return backLinks[getStateId()];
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

    private static final void purgeEntities() {
        for (MapObject object = firstEntity; object != null; object = object.next()) {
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
        inputHistory[0] = (byte) currentKeys();
        inputTimeHistory[0] = currentTime();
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
            if (shade > 0 && (!isOutsideView(left, top, 0) || !isOutsideView(right, bottom, 0) || !isOutsideView(right, top, 0)) || !isOutsideView(left, bottom, 0)
                    || !isOutsideView((right - left >> 1) + left, (bottom - top >> 1) + top, 0)) {
                drawRings(x, y, (right - left + 1) * 48, (bottom - top + 1) * 48, shade, palette[themeIndex()], false);
            }
        }
    }

    // Rings round a zone: its kind, at most 3; zones of kind 0 are not drawn.
    private static final int zoneShade(int column, int row, int kind) {
        return clamp(kind, 0, 3);
    }

    // Colour of the current world in palette.
    private static final int themeIndex() {
        return cursorRow & 3;
    }

    private static final void applySettings() {
        appliedValue = pendingValue;
    }

    private static final String buildInfoText() {
        int messageId = infoMode + 128;
        loadText(messageId);
        // Only info mode 2 (message 130) gets the extra separated line.
        if (messageId == 130) {
            textBuffer.append("||");
            textBuffer.append(getText(278));
        }
        return textBuffer.toString();
    }

    private static boolean isInputAllowed() {
        int screen = getStateId();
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

    static final int stepScroll(int current, int target, int step, int threshold) {
        int distance = absValue(target - current);
        // When heading for 0 from just below scrollWrap, the distance is measured up to scrollWrap
        // instead of down to 0. The value then moves forward toward the wrap point rather than
        // back across the whole range.
        if (target == 0 && current > scrollWrap - wrapMargin) {
            distance = scrollWrap - current;
        }
        int result;
        if (distance == 0) {
            result = current;
        } else {
            // slow down near the target, but never below a minimum step
            if (distance <= threshold) {
                step = divFixed(mulFixed(distance, step), threshold);
                // The scaled step never drops below 4096 in size, so the value still reaches the
                // target instead of creeping toward it in ever smaller steps.
                if (absValue(step) <= 4096) {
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

    static final int toAngle(long vector) {
        int angle;
        // A zero vector returns 0 before any division. For every other vector the divisor is
        // non-zero: x + |y| when x >= 0, and |y| - x when x < 0.
        if (vector == 0L) {
            angle = 0;
        } else {
            int x = highInt(vector);
            int y = lowInt(vector);
            int absY;
            if (y < 0) {
                absY = -y;
            } else {
                absY = y;
            }
            if (x >= 0) {
                angle = 64 - atanLookup(divFixed(x - absY, x + absY));
            } else {
                angle = 192 - atanLookup(divFixed(x + absY, absY - x));
            }
            if (y < 0) {
                // The full turn is 512 units, so a negative y mirrors the upper half-plane result.
                angle = 512 - angle;
            }
        }
        return angle;
    }

    // Angle of a 20.12 slope in 512 units per turn: -4096..4096 (tan -1..1) gives -64..64.
    static final int atanLookup(int ratio) {
        int slope = ratio < 0 ? -ratio : ratio;
        int angle = 0;
        // tan(a) is sin(a) / cos(a) = sinTable[a] / sinTable[128 - a]; the nearer of the two angles
        // around the slope wins.
        while (angle < 64 && (sinTable[angle] << 12) / sinTable[128 - angle] < slope) {
            angle++;
        }
        if (angle > 0 && slope - (sinTable[angle - 1] << 12) / sinTable[129 - angle]
                < (sinTable[angle] << 12) / sinTable[128 - angle] - slope) {
            angle--;
        }
        return ratio < 0 ? -angle : angle;
    }

    // The music settings, then the sound level (readSettings reads them back).
    public static final int writeSettings(byte[] buffer, int offset) {
        return writeByte(buffer, writeMusicSettings(buffer, offset), channelLevels[0]);
    }

    // Two booleans and the music level.
    static final int writeMusicSettings(byte[] buffer, int offset) {
        return writeByte(buffer, writeBoolean(buffer, writeBoolean(buffer, offset, hasProgressBlock), hasCampaignBlock), musicLevel());
    }

    static long packFixed(int x, int y) {
        // Each coordinate is shifted left by 12 in int arithmetic before packing. The low half is
        // masked so a negative y does not sign-fill the high half. Example: packFixed(1, 2) gives
        // 0x0000100000002000.
        return (long) (x << 12) << 32 | y << 12 & 0xffffffffL;
    }

    static final void flushAndReset() {
        flushPending();
        haltSounds();
    }

    static final void startLevel(int startColumn, int startRow, int variant) {
        AppTHQblob.startColumn = startColumn;
        AppTHQblob.startRow = startRow;
        int level = currentLevelIndex();
        setTimeLeft(readPackedValue(9, level, 0) * 10000, false);
        warningTime = readPackedValue(9, level, 1) * 1000;
        targetScore = readPackedValue(9, level, 3) * 1000;
        goalScore = targetScore;
        resetLevelState();
    }

    static final void drawDisk(Graphics g, int x, int y, int width, int height) {
        g.fillArc(x, y, width, height, 0, 360);
    }

    static final void drawDiskOutline(Graphics g, int x, int y, int width, int height) {
        g.drawArc(x, y, width, height, 0, 360);
    }

    static final void drawArcOutline(Graphics g, int x, int y, int width, int height, int startAngle, int arcAngle) {
        g.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    // A flat puddle of the blob's colour under the blob at (x, y).
    static final void drawPuddle(int x, int y, int color) {
        graphics.setColor(blendColor(color, 0, 64));
        drawDisk(graphics, x - 20, y + 8, 40, 14);
    }

    static final void fillVerticalGradient(Graphics g, int x, int y, int width, int height, int fromColor, int toColor) {
        for (int offset = 0; offset < height + 2; offset += 2) {
            // Colours blend in 2 px bands. For height 4, the weights are (4,0), (2,2) and (0,4),
            // so the first band is fromColor and the band at offset 4 is toColor.
            g.setColor(blendColor(fromColor, height - offset, toColor, offset));
            fillRect(g, x, y + offset, width, 2);
        }
    }

    private static final void insertEntity(MapObject object) {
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

    static final void beginText(String value) {
        textBuffer.setLength(0);
        if (value != null) {
            textBuffer.append(value);
        }
    }

    static void setOptionalFlag(boolean flag) {}

    static final boolean isLoaded(int index) {
        return sounds[index].state() == 2;
    }

    // Queued: the slot has its spec but its player is not loaded yet.
    static final boolean isQueued(int index) {
        return sounds[index] != null && sounds[index].state() == 1;
    }

    static int featureMask(boolean flag) {
        int mask = 0;
        if (supportsPointer(flag)) {
            mask = 0 | 1;
        }
        if (hasSecondaryFeature(flag)) {
            mask |= 4;
        }
        if (supportsKeyRepeat(flag)) {
            mask |= 8;
        }
        // Primary sets bit 1, extra sets bit 2, secondary sets bit 4 and tertiary sets bit 8.
        // Because hasSecondaryFeature always returns false, bit 4 is never set.
        return supportsDoubleBuffer(flag) ? mask | 2 : mask;
    }

    // What the device offers: touch, key repeat, a double-buffered screen.
    static boolean supportsPointer(boolean flag) {
        return renderer.hasPointerEvents();
    }

    static boolean supportsKeyRepeat(boolean flag) {
        return renderer.hasRepeatEvents();
    }

    static boolean supportsDoubleBuffer(boolean flag) {
        return renderer.isDoubleBuffered();
    }

    public static final int readSettings(byte[] buffer, int offset) {
        // The layout is two booleans followed by the music level and the sound level, in the same
        // order writeSettings uses. The music level goes to the music channel (1), the sound level
        // to the others; the options page shows them (0 on, 1 off).
        hasProgressBlock = readBoolean(buffer, offset);
        int position = offset + 1;
        hasCampaignBlock = readBoolean(buffer, position);
        int next = position + 1;
        byte musicLevel = readByte(buffer, next);
        byte soundLevel = readByte(buffer, ++next);
        setChannelLevel(soundLevel, 0);
        setChannelLevel(soundLevel, 2);
        setChannelLevel(musicLevel, 1);
        soundOption = soundLevel == 0 ? 1 : 0;
        musicOption = musicLevel == 0 ? 1 : 0;
        return next + 1;
    }

    static long packPosition(int high, int low) {
        // Masking low keeps its sign out of the high word. Example: packPosition(1, -1) gives
        // 0x00000001FFFFFFFF.
        return (long) high << 32 | low & 0xffffffffL;
    }

    // The high half of a packed pair: x of a position.
    static final int highInt(long packed) {
        return (int) (packed >> 32);
    }

    // The low half of a packed pair: y of a position; the cast restores the sign that
    // packPosition masked.
    static final int lowInt(long packed) {
        return (int) packed;
    }

    public static final void haltSounds() {
        queueAudioCommand(7, 63, 0, 0);
    }

    static final void locateCell(int column, int row, int value) {
        // walk up while the tile above still belongs to the region
        int top = row;
        while (true) {
            if (getCellValue(column, top) != value || getCellValue(column - 1, top - 1) == value && getCellValue(column - 1, top) != value
                    || getCellValue(column + 1, top - 1) == value && getCellValue(column + 1, top) != value) {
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
            if (getCellValue(left, top) != value || getCellValue(left, top - 1) == value && getCellValue(left + 1, top - 1) != value
                    || getCellValue(left - 1, top + 1) == value && getCellValue(left, top + 1) != value) {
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
        foundX = left;
        foundY = top;
    }

    private static final void queueAudioCommand(int group, int code, int argument, int value) {
        sendCommand(packCommand(group, code, argument, value));
    }

    static void drawTileForeground(Graphics g, int column, int row, int x, int y) {
        getTileByte(column, row);
        lastTileKey = column | row;
        // The decoration is placed randomly around the tile centre; 24 is half of a 48 px tile.
        int drawX = 12 - nextRandom(12 << 1) + (x + 24);
        int drawY = y + 24 + (12 - nextRandom(12 << 1));
        byte decor = decorLayer[mapWidth * row + column];
        // Only positive bytes are drawn, so a set bit 7 means no decoration. Bits 4-6 and 0-3 are
        // passed on as two separate values.
        if (decor > 0) {
            drawDecor(g, column, row, drawX, drawY, (decor & 0x70) >> 4, decor & 0xf, cyclePhase(10000));
        }
    }

    // Time within a repeating period of that many ms.
    static final int cyclePhase(int period) {
        return getTime() % period;
    }

    /**
     * Decoration kind (0..7) at (x, y): frame frame of sprite 150 + kind, bobbing up to 5 px
     * over the phase (0..9999) of its 10-second cycle.
     */
    static final void drawDecor(Graphics g, int column, int row, int x, int y, int kind, int frame, int phase) {
        int step = (phase / 833 + column + row) % 12;
        drawSpriteFrame(g, 150 + kind, x, y - (step < 6 ? step : 11 - step), frame);
    }

    static final void fillHorizontalGradient(Graphics g, int x, int y, int width, int height, int fromColor, int toColor) {
        for (int offset = 0; offset < width + 2; offset += 2) {
            g.setColor(blendColor(fromColor, width - offset, toColor, offset));
            fillRect(g, x + offset, y, 2, height);
        }
    }

    private static final void releaseSlot(MapObject object) {
        objectSlots[-(object.slotTag + 1)] = null;
    }

    static final void showNotice(String message) {
        if (isPopupOpen()) {
            closePopup(true, false);
        }
        setPaused(true);
        if (message != null) {
            showStatus(message, false, true);
        }
    }

    static final boolean isResourceIdle(int index) {
        return sounds[index].state() == 0;
    }

    static final boolean isBlockedAt(long position) {
        return isBlocked(toCell(highInt(position)), toCell(lowInt(position)));
    }

    /**
     * Whether a cell with these terrain and overlay bytes stops the blob: terrain 0 (void) and
     * building cells (0x40), and overlay obstacles and paint spots 1..12 and 95..96. A smashed
     * obstacle has bit 7 set, which makes its byte negative.
     */
    static final boolean isBlockedTile(int terrain, int overlay) {
        return terrain == 0 || (terrain & 0x40) != 0 || overlay >= 1 && overlay <= 12 || overlay == 95
                || overlay == 96;
    }

    static final boolean isBlocked(int x, int y) {
        return isBlockedTile(tileAt(x, y), getTileByte(x, y));
    }

    static final boolean isOpenTile(int x, int y) {
        return !isBlocked(x, y);
    }

    public static final int musicLevel() {
        return channelLevels[1];
    }

    // bits 28+: group, 22+: code, 15+: argument, 0+: value
    private static final int packCommand(int group, int code, int argument, int value) {
        // Each field needs to stay inside its bits or it spills into the next: value 0..32767,
        // argument 0..127, code 0..63. A group of 8 or more sets the sign bit. Example:
        // haltSounds packs group 7 and code 63 as 0x7FC00000.
        return group << 28 | code << 22 | argument << 15 | value << 0;
    }

    static final int toScreenX(long position) {
        // This works out to x / 1024; for example, x = 2048 gives column 2. The product x * 48 is
        // computed first in int.
        return highInt(position) * 48 / 49152;
    }

    static final int readBlocks(byte[] buffer, int offset) {
        int position = readSettings(buffer, offset);
        return hasProgressBlock ? readProgressBlocks(buffer, position) : position;
    }

    static long polarOffset(int angle, int length) {
        return packPosition(scaledCos(angle, length), -scaledSin(angle, length));
    }

    // radius * cos(angle), with 512 angle units per turn; the result is in the radius's units.
    static final int scaledCos(int angle, int radius) {
        // cos(a) is sin(a + 128). The long product keeps fixed-point radii from overflowing.
        return (int) ((long) sinTable[angle + 128 & 0x1ff] * radius + 2048 >> 12);
    }

    // radius * sin(angle): scaledSin(128, r) gives r.
    static final int scaledSin(int angle, int radius) {
        return (int) ((long) sinTable[angle & 0x1ff] * radius + 2048 >> 12);
    }

    static final void refreshTileIfMatches(int column, int row, int type) {
        if (column >= 0 && row >= 0 && column < mapWidth && row < mapHeight) {
            byte tileType = getTileByte(column, row);
            // Type 92 always counts as a match. Coordinates outside the map are ignored.
            if (tileType == type || tileType == 92) {
                paintCell(column, row, tileAt(column, row), false);
            }
        }
    }

    static void drawTileBackground(Graphics g, int column, int row, int x, int y) {
        byte flags = tileAt(column, row);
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
                drawSpriteFrame(g, frameBase + tileBase + variant, x, y, frame);
            }
            byte overlay = getTileByte(column, row);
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
                            drawSpriteFrame(g, 117, centerX, centerY, overlayKind - 1);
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
                                    drawSpriteFrame(g, 118, centerX, centerY, (phase << 2) + step);
                                    break;
                                }
                                drawSpriteFrame(g, 118, centerX, centerY, 0);
                                break;
                            }
                            int phase = (mapWidth * row + column) % 3;
                            byte counter = tileCounterAt(column, row);
                            drawSpriteFrame(g, 118, centerX, centerY, (phase << 2) + (counter == 1 ? 2 : 3));
                            if (counter > 0 && (frameCounter & 3) == 0) {
                                setTileCounter(column, row, (byte) (counter - 1));
                            }
                            break;
                        }
                    case 8:
                    case 9:
                        if ((overlay & ~0x7f) != -128) {
                            drawSpriteFrame(g, 122, centerX, centerY, overlayKind - 8);
                        }
                        break;
                    case 13:
                        drawSpriteFrame(g, 112, centerX, centerY, 3);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    static final void showTextBanner(String message) {
        long bounds = Layout.textBoxBounds;
        int left = rectX(bounds);
        int top = rectY(bounds);
        int width = rectWidth(bounds);
        int height = rectHeight(bounds);
        // The box grows upward by two line heights, and its height grows by the same amount, so
        // the bottom edge does not move.
        int padding = lineHeight(0) << 1;
        drawMessage(message, true, packRect(left, top - padding, width, height + padding), 0, 10182048);
        setPopupFlags(false, false, false);
    }

    static boolean isChannelLevelChanged(int channel) {
        return channelDirty[channel];
    }

    static boolean hasSecondaryFeature(boolean flag) {
        return false;
    }

    static int streamChunk;
    static int stateValue;
    static int animCounter;
    static int animTarget;
    static int jumpState;
    static int noticeState;
    static int qualityLevel;
    static int delayCounter;
    static int angleValue;
    static int accelValue;
    static int announceIndex;
    static int zoneIndex;
    static boolean frozen;

    static int frozenTime;
    static boolean busyFlag;
    static int resultCode;
    static int bonusUnits;
    static int levelTime;
    static byte[] cellActions;
    static int hitCount;
    static int targetTime;
    static boolean cycleFlag;
    static boolean completedFlag;
    static byte[] bonusData;
    static boolean[] flagsA;
    static boolean[] flagsB;
    static byte[] moveKinds;
    static int[] bestTimes;
    static byte[] bytes17;
    static boolean finishedFlag;
    static int unlockFlags;
    static int[] bestLevelScores;
    static int[] bestLevelTimes;
    static int bestCombo;
    static StringBuffer labelBuffer;
    static int messageCount;
    static int frameStep;
    static boolean goalReached;
    static int livesLeft;
    static int totalItems;
    static int collectedItems;
    static boolean warningActive;
    static int warningStart;
    static int goalScore;
    static String footerText;
    static int shownPageStartTime;
    static int shownLevelIndex;
    static int totalMs;
    static boolean hasLayoutData;
    static int rowTop;
    static int rowBottom;
    static int colLeft;
    static int colRight;
    private static boolean audioLoaded;
    private static boolean hasExtra;
    private static int[][] recordTable;
    private static int[] channelEntries;
    private static int lastKind;
    static int lineCount;
    static int activeSlotCount;
    static DataInputStream audioStream;
    static int streamPos;
    static int[] recordValues;
    static int recordIndex;
    static int[] positions;
    private static Thread[] workerThreads;
    static { workerThreads = new Thread[4]; }
    private static volatile int runningTasks;
    static {
    }
    static final byte[][] colorMixTable;
    static final int[] waveTable;

    static {
        // The blob's next paint state after a pot of colour 0, 2 or 4 (columns 0, 1, 2), for
        // states 0..6: red, orange, yellow, green, blue, purple, brown.
        colorMixTable = new byte[][] {{0, 1, 5}, {1, 1, 6}, {1, 2, 3}, {6, 3, 3}, {5, 3, 4}, {5, 6, 5}, {6, 6, 6}};
    }
    static byte campaignFlag;
    static byte bonusCode;
    static boolean levelWon;
    private static int pendingTicks;
    static int timeBarFrame;

    static final int getSignedPos(int i1, int i2) {
        int i3 = getTime();
        int i4 = pageStartTime();
        int i5 = pageEndTime();
        if (i1 == i4 && (i4 < i5 || (i3 - i4) < i2))
            return -i4;
        return i4;
    }

    static final int toScreenY(long l1) {
        // 48/49152 reduces to dividing by 1024, so 2048 gives 2. The product overflows int once
        // the converted value exceeds 44,739,242.
        return lowInt(l1) * 48 / 49152;
    }

    public static final long boxSize(int i1) {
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
        return isHostSuspended() || isClockPaused() || isNoticePaused();
    }

    static final boolean isClockPaused() {
        return checkMode(2);
    }

    static final boolean isHostSuspended() {
        return checkMode(1);
    }

    static final boolean isNoticePaused() {
        return checkMode(0);
    }

    /**
     * Writes 320 bytes: 16 flag bytes, 17 pairs of ints, 20 pairs from recordTable, then two ints
     * (16 + 136 + 160 + 8). readProgressBlock advances 4 bytes per int and must read the same fields
     * in the same order, so change both together.
     */
    static final int writeProgressBlock(byte[] p, int pos) {
        int i1 = 0;
        while (i1 < 16) {
            // A true flag is stored as 0 and false as 1; the reader maps 0 back to true.
            p[pos++] = (byte) (achievementsEarned[i1++] ? 0 : 1);
        }

        int i2 = 0;
        while (i2 < 17) {
            pos = writeInt(p, pos, bestLevelScores[i2]);
            pos = writeInt(p, pos, bestLevelTimes[i2]);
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

        pos = writeInt(p, pos, campaignTotal);
        pos = writeInt(p, pos, bestCombo);

        return pos;
    }

    static final int readProgressBlock(byte[] p, int pos) {
        int i1 = 0;
        while (i1 < 16) {
            achievementsEarned[i1++] = p[pos++] == 0;
        }

        int i2 = 0;
        while (i2 < 17) {
            bestLevelScores[i2] = readInt(p, pos);
            pos += 4;

            bestLevelTimes[i2] = readInt(p, pos);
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

        campaignTotal = readInt(p, pos);
        pos += 4;
        bestCombo = readInt(p, pos);
        pos += 4;

        return pos;
    }

    /**
     * Writes 78 bytes: 32 flag bytes, five pairs of a kind byte plus an int, 17 raw bytes, then
     * four single bytes. Must stay in step with readCampaignBlock.
     */
    static final int writeCampaignBlock(byte[] p, int pos) {
        int i1 = 0;
        while (i1 < 16) {
            p[pos++] = (byte) (campaignStageOpen[i1] ? 0 : 1);
            p[pos++] = (byte) (timeAttackStageOpen[i1] ? 0 : 1);
            i1++;
        }

        int i2 = 0;
        while (i2 < 5) {
            p[pos++] = runStageKinds[i2];
            pos = writeInt(p, pos, runStageScores[i2]);
            i2++;
        }

        int i3 = 0;
        while (i3 < 17) {
            p[pos++] = levelMedals[i3++];
        }

        // Only the low 8 bits are kept. readCampaignBlock sign-extends them, so these values must stay
        // within -128..127.
        p[pos++] = (byte) campaignWorld;
        p[pos++] = (byte) campaignStage;
        p[pos++] = (byte) (finishedFlag ? 0 : 1);
        p[pos++] = (byte) boardFill;

        return pos;
    }

    static final int readCampaignBlock(byte[] p, int pos) {
        int i1 = 0;
        while (i1 < 16) {
            campaignStageOpen[i1] = p[pos++] == 0;
            timeAttackStageOpen[i1] = p[pos++] == 0;
            i1++;
        }

        int i2 = 0;
        while (i2 < 5) {
            runStageKinds[i2] = p[pos++];
            runStageScores[i2] = readInt(p, pos);
            pos += 4;
            i2++;
        }

        int i3 = 0;
        while (i3 < 17) {
            levelMedals[i3++] = p[pos++];
        }

        campaignWorld = p[pos++];
        campaignStage = p[pos++];

        finishedFlag = p[pos++] == 0;
        boardFill = p[pos++];

        return pos;
    }

    static final int readProgressBlocks(byte[] p, int pos) {
        pos = readProgressBlock(p, pos);

        // The layout block is present only when hasCampaignBlock is set. Reading with a different
        // setting from the writer misaligns everything after the board block.
        if (hasCampaignBlock) {
            pos = readCampaignBlock(p, pos);
        } else {
            resetCampaign();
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
        if (missionWonFrame != -1 && missionTypes[cellCursor] == 1 && getTileByte(tileX, tileY) == missionCreatureTiles[cellCursor]) {
            lastKind = 7;
            return 1;
        }
        return 0;
    }

    static boolean isPlayable(boolean unused) {
        return false;
    }

    static final Object soundPathAt(int index) {
        return resolveSound(soundSpecs[index]);
    }

    static final Image frameImageAt(int i1, int i2) {
        int i3 = frameImageIndex(modelData[i1], i2);

        return spriteImages[i3];
    }

    public static final boolean hasFlag(int i1, int i2) {
        int i3 = readPackedValue(8, i1, 0);

        return (i3 & i2) != 0;
    }

    public static final void processAudio() {
        if (commandCount != 0) {
            activeSounds = 0;

            for (int i1 = 0; i1 < 33; i1++) {
                if (sounds[i1] != null && sounds[i1].isActive(true)) {
                    activeSounds++;
                }
            }

            runStopCommands();
            runPlayCommands();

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
            SpriteSlot spriteSlot = sounds[i5];
            if (spriteSlot != null && spriteSlot.isActive(true)) {
                spriteSlot.update();
            }
        }

        // Channel flags are cleared on every call, whether or not any commands ran.
        for (int i6 = 0; i6 < 3; i6++) {
            channelDirty[i6] = false;
        }
    }

    /**
     * Runs the queued stop commands (types 4 to 6 stop one model or, with 63, every model of
     * channel type - 4; type 7 stops everything). A stop also drops the plays queued before it
     * that it covers. Handled commands are zeroed.
     */
    private static final void runStopCommands() {
        for (int i = 0; i < commandCount; i++) {
            int command = commandQueue[i];
            int type = (command & 0xf0000000) >>> 28;
            if (type >= 4) {
                int model = (command & 0xfc00000) >> 22;
                if (type == 7) {
                    clearCommands(i, -1, -1);
                    for (int channel = 0; channel < 3; channel++) {
                        stopSounds(packCommand(channel + 4, 63, 0, command & 0x7fff));
                    }
                } else {
                    clearCommands(i, type - 3, model == 63 ? -1 : model);
                    stopSounds(command);
                }
                commandQueue[i] = 0;
            }
        }
    }

    // Runs the queued play commands (types 1 to 3); one not handled stays queued for a later
    // frame.
    private static final void runPlayCommands() {
        for (int i = 0; i < commandCount; i++) {
            int type = (commandQueue[i] & 0xf0000000) >>> 28;
            if (type >= 1 && type <= 3 && processSoundCommand(commandQueue[i])) {
                commandQueue[i] = 0;
            }
        }
    }

    static final int getChannelLevel(int i1) {
        return channelLevels[i1];
    }

    static final void drawTimer(boolean z) {
        int i1 = getRemainingTime();
        int i2 = (currentLevelIndex() == 0) ? 1 : timeBarFrame;
        if (z) {
            // The bar moves as the remaining time drops below 500: at 250 it is drawn at 56 of
            // 112. At 500 or more nothing is drawn when z is set.
            if (i1 < 500)
                drawSpriteFrame(graphics, 106, screenWidth - 101 - 2, 112 * (500 - i1) / 500, i2);
            return;
        }
        drawSpriteFrame(graphics, 106, screenWidth - 101 - 2, 112, i2);
    }

    // The selection animation behind the title's highlighted line.
    static final void setHighlight(boolean on) {
        if (on) {
            drawSelectionAnimation(true, false);
        }
    }

    // Help is the text pager of its page, shown or taken away.
    static final void setHelpVisible(boolean visible) {
        if (visible) {
            openModePiece();
        } else {
            setActivePiece(null);
        }
    }

    // A text page (about, records): its pager in the framed panel, with the soft keys.
    static final void drawTextPanel() {
        drawListPanel(true, true);
    }

    static final boolean isOnGrid(int tileX, int tileY) {
        return tileX >= 0 && tileX < gridWidth && tileY >= 0 && tileY < gridHeight;
    }

    // True when the packed position lies on a cell of the map.
    static final boolean isValidPosition(long position) {
        return isOnGrid(toCell(highInt(position)), toCell(lowInt(position)));
    }

    static final boolean isOutsideView(int tileX, int tileY, int margin) {
        // The margin shrinks the view rectangle on every side.
        return tileX < colLeft + margin || tileX > colRight - margin || tileY < rowTop + margin
                || tileY > rowBottom - margin;
    }

    private static final int getTileValue(int i1, int i2, int i3) {
        // Code 0 means empty. Otherwise entry i3 - 1 is read unsigned, 0..65535.
        return (i3 == 0) ? 0 : (shortTable[i1][i3 - 1] & '\uFFFF');
    }

    static final void refreshMessage(String message) {
        if (needsRefresh() || shownPageStartTime != pageStartTime()) {
            reloadScreen(false, true);
            updateBusy(false);

            loadScene(message);
            endUpdate(false);
        }
    }

    // A screen is drawn again in full when a repaint was asked for since the last frame.
    static final boolean needsRefresh() {
        return repaintActive;
    }

    // Starts drawing a screen: cleared to white with clear, and the scene asked for again with
    // scene.
    static final void reloadScreen(boolean scene, boolean clear) {
        if (clear) {
            refresh(16777215);
        }
        if (scene) {
            markDirty(true);
        }
    }

    static final void updateBusy(boolean value) {
        busy = value;
    }

    // Ends drawing a screen: the canvas is repainted, at once when wait is set.
    static final void endUpdate(boolean wait) {
        renderer.repaint();
        if (wait) {
            renderer.serviceRepaints();
        }
    }

    // Shows the message of a scene and remembers the page it was drawn for.
    static final void loadScene(String message) {
        shownPageStartTime = pageStartTime();
        drawCenteredMessage(message, false, false);
    }

    static final void loadScene(String message, boolean keepState, boolean fadeIn) {
        if (!keepState) {
            clearMessages();
        }
        loadScene(message);
    }

    // The time the current page was entered, and the time it ends.
    static final int pageStartTime() {
        return stateStartTime;
    }

    static final int pageEndTime() {
        return stateEndTime;
    }

    static final void showBanner(String banner) {
        refresh(0xffffff);
        renderDialog(banner, false);
    }

    static final void showMessage(String text) {
        if (needsRefresh() || shownLevelIndex != currentLevelIndex()) {
            reloadScreen(false, true);
            updateBusy(false);
            endUpdate(false);

            shownLevelIndex = currentLevelIndex();
        }
        setStatusPopup(text, true);
    }

    static final void showResult(String text) {
        drawResultPanel(intSqrt((getScaledPercent() * 255)),
                true, ((campaignWorld == 3) && (campaignStage == 3) && !finishedFlag && levelWon));
        endUpdate(false);
        drawCenteredMessage(text, true, true);
        drawScore(getTargetPercent(), gameMode == 2 ? getRunTotal() : campaignTotal);
    }

    // The result panel, faded in by alpha (0..255); framed draws its border, complete its icon.
    static final void drawResultPanel(int alpha, boolean framed, boolean complete) {
        // White shading to the frame's grey, as the menu panel: the result lines are black.
        graphics.setColor(blendColor(16777215, 11908533, alpha));
        fillRoundRect(graphics, Layout.panelX, Layout.panelY, Layout.panelWidth, Layout.panelHeight, 8, 8);
        if (framed) {
            graphics.setColor(11908533);
            drawRoundRect(graphics, Layout.panelX, Layout.panelY, Layout.panelWidth - 1, Layout.panelHeight - 1, 8, 8);
        }
        if (complete) {
            drawSpriteFrame(graphics, 107, Layout.panelX + (Layout.panelWidth >> 1), Layout.panelY + 2, 0);
        }
    }

    // The panel of state 29, the play page, over the level: the time left, the score and the
    // share of buildings painted, along the top; below the score, the running mission's time.
    static final void drawHudLine() {
        drawText(2, timeLeftText, 4, 4, 20);
        drawText(2, scoreText, screenWidth >> 1, 4, 17);
        if (progressText != null) {
            drawText(2, progressText, screenWidth - 4, 4, 24);
        }
        if (bonusStartTime != -1 && bonusTimeText != null) {
            drawText(2, bonusTimeText, screenWidth >> 1, 4 + lineHeight(2), 17);
        }
    }

    // The result lines from the top of the panel, then the progress in percent and the total on
    // its bottom line.
    static final void drawScore(int percent, int total) {
        if (labelBuffer != null && labelBuffer.length() > 0) {
            drawWrappedText(graphics, Layout.panelX, Layout.panelY, Layout.panelWidth, Layout.panelHeight, labelBuffer.toString(), 0, 0, 17);
        }
        drawText(2, percent + "%  " + total, Layout.panelX + (Layout.panelWidth >> 1), Layout.panelY + Layout.panelHeight - lineHeight(2), 1);
    }

    static final void pushPaintEffect(int paintColumn, int paintRow, int paintShade) {
        // The paintColumn fills the low byte with the paintRow above it, so a paintColumn over 255 runs into the paintRow
        // bits. Example: paintColumn 5, paintRow 2 gives 517.
        short s1 = (short) (paintColumn + (paintRow << 8));
        byte b2 = (byte) (paintShade & 0xF);
        // The newest entry sits at index 0 and the list holds at most 15. Repeating the newest
        // entry is ignored; once the list is full, the oldest falls off. The new entry's scale
        // starts at 0.
        if (paintEffectCells[0] != s1 || paintEffectColors[0] != b2) {
            if (cacheSize < 15) {
                cacheSize++;
            }
            for (int j = cacheSize - 1; j > 0; j--) {
                paintEffectCells[j] = paintEffectCells[j - 1];
                paintEffectColors[j] = paintEffectColors[j - 1];
                paintEffectProgress[j] = paintEffectProgress[j - 1];
            }
            paintEffectCells[0] = s1;
            paintEffectColors[0] = b2;
            paintEffectProgress[0] = 0;
        }
    }

    private static final void paintRegion(int x, int y, int width, int height) {
        drawTint(x, y, width, height);
    }

    // Tints the rectangle with the current colour on every other row, so what lies under it
    // still shows.
    private static final void drawTint(int x, int y, int width, int height) {
        for (int row = y; row < y + height; row += 2) {
            fillRect(graphics, x, row, width, 1);
        }
    }

    static boolean isNoPrompt(boolean unused) {
        return false;
    }

    static boolean isNotActive(boolean unused) {
        return false;
    }

    static final void loadAudio() {
        // Runs once: audioLoaded is set even when loading fails. Any exception ends the loop early
        // and leaves later slots null.
        if (!audioLoaded) {
            try {
                InputStream audioStream = instance.getClass().getResourceAsStream(toRootPath("/audio"));

                DataInputStream stream = new DataInputStream(audioStream);

                stream.skipBytes(3);

                int i1 = stream.readUnsignedByte();

                // Byte offset into the resource: 3 skipped header bytes plus the count byte.
                int i2 = 4;

                int i3 = 0;
                // The count can reach 255, but soundSpecs holds 33. An index past 32 throws, and
                // loading ends through the catch.
                while (i3 < i1) {
                    i2++;
                    if (stream.readBoolean()) {
                        boolean entryLooping = stream.readBoolean();
                        int i4 = stream.readUnsignedByte();
                        int i5 = stream.readUnsignedByte();
                        int i6 = stream.readUnsignedByte();
                        boolean entryUnusedFlag = stream.readBoolean();
                        int i7 = stream.readByte();
                        // The offset now points past the six descriptor bytes, where this entry's
                        // own 4 data bytes start. Example: a present first entry gives 4 + 1 + 6 =
                        // 11.
                        i2 += 6;
                        // A non-negative i7 reuses the offset of an earlier slot. That slot must
                        // already be loaded, or the null slot throws and loading stops.
                        int i8 = (i7 == -1) ? i3 : i7;
                        int i9 = (i8 != i3) ? soundSpecs[i8].getOffset() : i2;
                        soundSpecs[i3] = instance.createSound(i3, i4, i5, i6, entryLooping, entryUnusedFlag, i8, i9);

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

            audioLoaded = true;
        }
    }

    // The sixth value of an "/audio" entry is not read by anything.
    final SoundSpec createSound(int index, int channel, int priority, int volume, boolean looping, boolean unused, int owner, int offset) {
        return new AudioEntry(index, channel, priority, volume, looping, owner, offset);
    }

    static final void drawSeededBox(int x, int y, int boxStartTime) {
        setRandomSeed(x * y);
        drawBox(x, y, boxStartTime, boxColors[nextRandom(6)]);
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

    // Whole units to 20.12 fixed point: toFixed(12) is 49152, one map cell.
    static final int toFixed(int value) {
        return value << 12;
    }

    // 20.12 fixed point to whole units, rounding toward negative infinity: -1 gives -1.
    static final int fromFixed(int value) {
        return value >> 12;
    }

    // Rounds to the nearest multiple of 1 << bits; with 0 bits the value comes back unchanged.
    static final int fixedRound(int value, int bits) {
        return value + ((1 << bits) >> 1) >> bits << bits;
    }

    static final String getText(int index) {
        return index < 0 ? null : texts[index];
    }

    // Fills texts from "/texts", UTF-8, one text per line: line i (from 0) is text i. Also sets
    // the built-in messages.
    static final void loadTexts() {
        initSystemMessages();
        try {
            java.io.InputStreamReader reader = new java.io.InputStreamReader(instance.getClass().getResourceAsStream("/texts"), "UTF-8");
            StringBuffer line = new StringBuffer();
            int index = 0;
            for (int ch = reader.read(); index < texts.length; ch = reader.read()) {
                if (ch >= 0 && ch != '\n') {
                    if (ch != '\r') {
                        line.append((char) ch);
                    }
                    continue;
                }
                // A last line without a line break still counts.
                if (ch >= 0 || line.length() > 0) {
                    texts[index++] = line.toString();
                }
                line.setLength(0);
                if (ch < 0) {
                    break;
                }
            }
            reader.close();
            bannerText = getText(1);
        } catch (IOException ex) {
        }
    }

    static final String getItemName(int index) {
        // Indexes 73 and up go to getExtraName, starting at 1; lower ones are offset by 13 into
        // labels.
        return index >= 73 ? getExtraName(index + 1 - 73) : texts[index + 13];
    }

    // Names of items 73 and up (index 1 is item 73): the built-in messages.
    static final String getExtraName(int index) {
        return systemMessages[index - 1];
    }

    static final void ignoreEvent(int i1, int i2, int i3) {}

    static final void removeEntries(boolean flaggedOnly) {
        int i = 0;
        // i isn't advanced after removeEntry, so the loop ends only as removeEntry lowers
        // entryCount.
        while (i < entryCount) {
            if (flaggedOnly && entryFlags[i] == 0) {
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
        if (gameMode != 0 && timeLeft > 0) {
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
                    if (runStageKinds[i] >= 0) {
                        kindMask |= 1 << runStageKinds[i];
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
            if (levelWon && levelTime < bestLevelTimes[level]) {
                bestLevelTimes[level] = levelTime;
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
            if (levelWon) {
                bestLevelScores[currentLevelIndex()] = max(bestLevelScores[currentLevelIndex()], score);
                if (bestLevelScores[currentLevelIndex()] == score) {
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

    static final void clearLabels() {
        if (labelBuffer == null) {
            labelBuffer = new StringBuffer();
        }
        labelBuffer.setLength(0);
    }

    // Appends a line to the results: the text of its kind (281 + kind; the score of either mode,
    // kinds 11 and 12, is text 292, as describeSlotLabel has it), and the points if any.
    static final void addResultLine(byte kind, int value) {
        if (labelBuffer == null) {
            clearLabels();
        }
        if (labelBuffer.length() > 0) {
            labelBuffer.append('|');
        }
        labelBuffer.append(getText(kind >= 11 ? 292 : 281 + kind));
        if (value != 0) {
            labelBuffer.append(' ').append(value);
        }
        messageCount++;
    }

    static final int wrapAngle(int value) {
        // Keeps the low 9 bits, 0..511; negative values also land in that range.
        return value & 0x1ff;
    }

    // The heading after turning by delta, in 0..511.
    static final int turnAngle(int heading, int delta) {
        return wrapAngle(heading + delta);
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

    // Slot 0 runs the frame loop and slot 1 the pending background tasks.
    static final void startLoop() {
        synchronized (workerThreads) {
            if (workerThreads[0] == null) {
                startWorker(0, Thread.NORM_PRIORITY);
            }
            if (workerThreads[1] == null) {
                startWorker(1, Thread.MIN_PRIORITY);
            }
        }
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
            int channel = effectSlots[i] & 0xff;
            if (effectSlots[i] != -1 && (lowChannels && channel < 7 || !lowChannels && channel >= 7)) {
                releaseEffect(i);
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
        if (gameMode == 2 && levelWon) {
            submitTimeAttack();
        }
        computeScore(z);
        if (levelWon || z) {
            if (gameMode == 1) {
                campaignTotal += score;
                if (!z) {
                    finishedFlag = true;
                    if (campaignStage == 3) {
                        if (campaignWorld < 3) {
                            campaignWorld++;
                            campaignStage = 0;
                        } else {
                            finishedFlag = false;
                        }
                    } else {
                        campaignStage++;
                    }
                    // The campaign position (campaignWorld, campaignStage) walks a 4×4 grid row by row, giving
                    // flag indexes 0–15. At (3,3) it stops advancing and finishedFlag drops back
                    // to false.
                    campaignStageOpen[campaignWorld * 4 + campaignStage] = true;
                    timeAttackStageOpen[campaignWorld * 4 + campaignStage] = true;
                    // The next stage, which action 27 puts under the picker cursor.
                    selectedRow = campaignWorld;
                    selectedColumn = campaignStage;
                }
                // The campaign total is recorded only when z is set or the last stage has been
                // cleared.
                if ((z || !finishedFlag) && isNewRecord(1, campaignTotal)) {
                    insertRecord(1, campaignTotal);
                    unlockFlags |= campaignFlag;
                }
            } else if (gameMode == 0) {
                if (!z) {
                    campaignStageOpen[0] = true;
                    timeAttackStageOpen[0] = true;
                }
            } else {
                runStageScores[0] = score;
                int runTotal = getRunTotal();
                if (isNewRecord(0, runTotal)) {
                    insertRecord(0, runTotal);
                    unlockFlags |= bonusCode;
                }
                if (currentLevelIndex() < 16) {
                    timeAttackStageOpen[currentLevelIndex()] = true;
                }
            }
        }
    }

    // The record tables hold 20 entries per board, best first.
    static final boolean isNewRecord(int board, int value) {
        return value > recordTable[board][19];
    }

    // The entry the player's last run put in the table.
    static final boolean isPlayerRecord(int board, int index) {
        return recordTable[board][index] == (board == 0 ? getRunTotal() : campaignTotal);
    }

    static final int getRecordField(int board, int index) {
        return recordTable[board][index];
    }

    // The total of a time-attack run: the scores of its stages.
    static final int getRunTotal() {
        int total = 0;
        for (int i = 0; i < runStageScores.length; i++) {
            total += runStageScores[i];
        }
        return total;
    }

    // There is no score server: a submitted run is kept as the last result to show.
    static int submittedTotal = -1;

    static final void submitTimeAttack() {
        submittedTotal = getRunTotal();
    }

    static final String submittedTotalText() {
        return submittedTotal < 0 ? "" : String.valueOf(submittedTotal);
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
                soundPaths[i] = null;
                if (sounds[i] != null) {
                    sounds[i].release();
                    sounds[i] = null;
                }
            }
        }
        return count;
    }

    static final int absValue(int value) {
        return value < 0 ? -value : value;
    }

    static final long packConverted(int first, int second) {
        return packPosition(toFixed(first), toFixed(second));
    }

    private static final void pushAction(int kind, int arg1, int arg2) {
        // consecutive actions of kind 2 only update the top entry
        if (queueEnd >= 0 && kind == 2 && pointerEventKinds[queueEnd] == 2) {
            pointerEventX[queueEnd] = arg1;
            pointerEventY[queueEnd] = arg2;
        } else {
            dropPendingPresses(kind);
            queueEnd++;
            pointerEventKinds[queueEnd] = kind;
            pointerEventX[queueEnd] = arg1;
            pointerEventY[queueEnd] = arg2;
        }
    }

    // Called by the canvas for pointer press (1), drag (2) and release (4).
    static final void queuePointer(int kind, int x, int y) {
        synchronized (accumLock) {
            pushAction(kind, x, y);
        }
    }

    /**
     * Called by the canvas for a key press (1), release (2) or repeat (3). The held bits change
     * at once; presses, and repeats of direction keys, are queued for the game thread.
     */
    static final void queueKey(int code, int kind) {
        int bit = keyBit(code);
        synchronized (accumLock) {
            if (kind == 2) {
                keyState &= ~bit;
                keyReleased |= bit;
            } else {
                if (kind == 1) {
                    keyState |= bit;
                    keyCode = code;
                } else {
                    keyRepeat |= bit;
                }
                if ((kind == 1 || (bit & 15) != 0) && keyEventCount < keyEvents.length) {
                    keyEvents[keyEventCount++] = code;
                }
            }
        }
    }

    // The game bit of a device key code, 0 for a key the game does not use.
    static final int keyBit(int code) {
        for (int i = 0; i < keyCodes.length; i++) {
            if (keyCodes[i] == code) {
                return keyMasks[i];
            }
        }
        return 0;
    }

    /**
     * Runs the keys queued since the last frame on the game thread. Each becomes the current key,
     * enters the input history and goes to the state machine through handleKey; '*', the digits
     * and '#' also feed the code entry when cheats are enabled.
     */
    static final void processInput() {
        int count;
        synchronized (accumLock) {
            count = keyEventCount;
            System.arraycopy(keyEvents, 0, keyEventsTaken, 0, count);
            keyEventCount = 0;
        }
        lastKey = 0;
        for (int i = 0; i < count; i++) {
            int code = keyEventsTaken[i];
            if (cheatsEnabled && (code == 42 || code == 35 || code >= 48 && code <= 57)) {
                typeKey(code);
            }
            int bit = keyBit(code);
            if (bit != 0) {
                lastKey = bit;
                keyPressed |= bit;
                pushInputHistory();
                handleKey(bit);
            }
        }
    }

    static final void stepLevel(boolean z) {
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
                        setTimeLeft(-120, true);
                        if (!goalReached && score >= goalScore) {
                            onGoalReached();
                        }
                    }
                }
                if (endReached && (endTime + 1500 < now || !levelWon)) {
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
    static final int intSqrt(int value) {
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

    // 20.12 square root: sqrt(v / 4096) * 4096 is sqrt(v) * 64, so 16384 (4.0) gives 8192 (2.0).
    static final int sqrtFixed(int value) {
        return intSqrt(value) << 6;
    }

    static final void openAudioStream() {
        // Opened only once, and the cursor fields reset only on that first open.
        if (audioStream == null) {
            audioStream = new DataInputStream(instance.getClass().getResourceAsStream(toRootPath("/audio")));
            streamChunk = 0;
            streamPos = 0;
        }
    }

    /** Reads the 4 data bytes at offset in "/audio" as text: the suffix of that sound's file. */
    static final String readAudioSuffix(int offset) {
        try {
            // The stream only moves forward, so an earlier offset opens it again.
            if (audioStream != null && offset < streamPos) {
                audioStream.close();
                audioStream = null;
            }
            openAudioStream();
            audioStream.skipBytes(offset - streamPos);
            byte[] bytes = new byte[4];
            audioStream.readFully(bytes);
            streamPos = offset + 4;
            return new String(bytes);
        } catch (Exception e) {
            return null;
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
            loadText(labelId);
            replacePlaceholder(textBuffer, 0, String.valueOf(score));
            replacePlaceholder(textBuffer, 1, String.valueOf(high));
            setStatusText(textBuffer.toString(), 2);
        }
    }
    static short[] frameDurations;
    static int selectedAchievement;
    static boolean pendingReset;
    static int gridColumns;
    static int gridRows;
    static int timerPeriod;
    static int pauseCount;
    static int queueTail;
    static int scrollLimit;
    static long elapsedTime;
    static int hintIndex;
    static int timerMode;
    static int kindCount;
    static int messageId;
    static int cursorStep;
    static int gold;
    static int timeFormat;
    static int saveState;
    static int panelCount;
    static int panelIndex;
    static int directionFlags;
    static int goldInputCount;
    static int publisherCount;
    static int publisherIndex;
    static String bannerText;
    static int bannerX;
    static int bannerY;
    static String subtitleText;
    static int bestTime;
    static int bestMoves;
    static int menuTick;
    static boolean menuKeyHandled;
    static boolean layoutDone;
    static int effectId;
    static int effectVolume;
    static byte[] stateBytes;
    static int setupMissionIndex;
    static int lastTurnTime;
    static boolean isDirty;
    static boolean dirtyFlag;
    static int spawnPhase;
    static int missionProgress;
    static int turnCount;
    static String turnText;
    static int turnScore;
    static boolean wonFlag;
    static int selectedCount;
    static int turnBonus;
    static String detailText;
    static int comboScore;
    static int chainLength;
    static boolean[] achievementUnlocked;
    static boolean[] flaggedSlots;
    static boolean queueActive;
    static byte[] moveBuffer;
    static byte[] undoBuffer;
    static int[] turnScores;
    static int[] turnTimes;
    static int[] turnOrder;
    static byte[][] frameBytes;
    static byte[] typeBytes;
    static byte[] missionTargetCounts;
    static byte[] kindBytes;
    static byte[] spriteOffsets;
    static byte[] cellCounts;
    static boolean[] openedCells;
    static boolean[] markedCells;
    static int chosenGameMode;
    static int[] stepDurations;
    static byte[] historyTypes;
    static int totalTime;
    static int boardCols;
    static int boardRows;
    static StringBuffer recordListBuffer;
    static int hintMode;
    static byte[] hintBytes;
    static int[] levelTimes;
    static boolean[] levelDone;
    static int inputState;
    static int frameLimit;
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
    static int recordScore;
    static int recordRank;
    static boolean recordDirty;
    static byte[] timerBytes;
    static int timerCount;
    static int queueCount;
    static int queueLimit;
    static byte[] panelBytes;
    static byte[] labelBytes;
    static int labelX;
    static int labelY;
    static int labelWidth;
    static int soundLength;
    static boolean soundEnabled;
    static int bestLevel;
    static int effectStartX;
    static int effectStartY;
    static int effectStartTime;
    static int effectEndX;
    static int effectEndY;
    static int effectEndTime;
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
    private static int timerStart;
    private static int timerDelay;
    static Ticker ticker;
    static int tickInterval;
    static long clockStart;
    static int clockMinutes;
    static int clockSeconds;
    static int clockFrames;
    static int pausedTicks;
    static int pauseStart;
    static int pauseTotal;
    static long nextTickTime;
    static short[] soundLengths;
    static byte[] soundFlags;
    static byte[] imageBytes;
    static int pendingMask;
    private static long lastPollTime;
    private static int pendingFlags;
    static int lastKey;
    private static final int[] keyEvents = new int[16];
    private static final int[] keyEventsTaken = new int[16];
    private static int keyEventCount;
    static int textCount;
    static DataInputStream dataInput;
    static int screenX;
    static int screenY;
    static int formatWidth;
    static boolean started;
    static boolean settingsApplied;
    static int flagMask;
    static int layoutMode;
    static final int[][] levelTable;

    static {
        // The level of [world][stage] in mode 0.
        levelTable = new int[][] {{0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15}};
    }
    static final int[] widthTable;
    static final int[] heightTable;
    static final int[] cursorTable;
    static final int[] rowTable;
    static final int[] colTable;
    static final int[] bonusTable;
    static final int[] bonusMultipliers;
    static StringBuffer infoBuffer;
    static { infoBuffer = textBuffer; }
    static int infoLength;
    static final byte[][] dataRows;
    // Tables that no code reads.
    static {
        stepOffsets = bufferFlags = offsetTable = waveTable = widthTable = heightTable = cursorTable = rowTable = colTable = new int[0];
        levelLayouts = dataRows = new byte[0][];
    }
    static byte rowDelta;
    static byte columnDelta;
    static byte stepDelta;
    static boolean altText;
    static int[] scoreTable;
    static int scoreIndex;
    static int scoreCount;
    static int[] rankScores;
    static int scoreValue;
    static int scoreBonus;
    static int scoreBest;
    static int scoreTotal;
    static final int maxScore;

    static {
        maxScore = 9999999;
        // End-of-level bonus for 0..4 collectibles taken, and the score bonus in tenths for the
        // blob's size (sizeLevel) 0..3.
        bonusTable = new int[] {0, 100, 250, 500, 1000};
        bonusMultipliers = new int[] {0, 1, 3, 5};
    }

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

     // The panels are the item slots of the HUD: shown for 2500 clock units from itemShownAt.
     static final int getPanelCount(){
		return activeSlots;
	}

     static final void refreshPanels(boolean show){
		itemShownAt = show ? clock.now() : -1;
	}

     static final boolean arePanelsShown(){
		return itemShownAt != -1 && itemShownAt + 2500 > clock.now();
	}

     public final void handleDirectionInput(){
		int action;

		action = directionStep(getDirectionFlags());
		if (action != 0) {
			moveCursor(action);
		}
	}

	// Direction bits: 1 up, 2 right, 4 down, 8 left. Up and left step back, down and right forward.
	static final int directionStep(int flags) {
		return (flags & 9) != 0 ? -1 : (flags & 6) != 0 ? 1 : 0;
	}

    public void handleSoundOptionInput()
	{
		changeSoundOption(frameKey());
	}

    public String getPublisherText()
	{
		return getText(119 + publisherIndex);
	}

    public void resetPublisher()
	{
		publisherIndex = 0;
	}

     public final String getTitle(){
		return bannerText;
	}

     public final boolean isBusy(){
		return busy;
	}

     public final boolean isPagerIdle(){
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
      * Starts the turn for setupMissionIndex. State 3 places sprites on tiles of the turn's kind. States 0
      * to 2 spawn entities, rewrite tiles, or only reset missionProgress. Any other state value only
      * clears the turn flags.
      */
     public final void setUpMission(){
		int x, y, remaining;

		lastTurnTime = getFrameCounter();
		isDirty = false;
		dirtyFlag = false;
		setGameSpeed(10);
		wonFlag = false;
		if (missionTypes[setupMissionIndex] == 3) {
			missionProgress = 0;
			// missionCreatureTiles holds kinds offset by 85, so a kind byte of 87 reads creatureGroupSizes[2]. The
			// count still to place is the target minus what countKind already finds. If it is zero
			// or negative, nothing is placed.
			remaining = creatureGroupSizes[missionCreatureTiles[setupMissionIndex] - 85] - countKind(setupMissionIndex);
			// Both loops test remaining, so the scan stops at the first point where the whole
			// count has been placed.
			for (x = 0; (x < boardCols) && (remaining > 0); x++) {
				for (y = 0; (y < boardRows) && (remaining > 0); y++) {
					if ((getTileByte(x, y) == missionCreatureTiles[setupMissionIndex])
							&& (headAt(x, y) == null)) {
						spawnAgent((byte) (9 + missionCreatureKindOffsets[setupMissionIndex]), x, y, missionCreatureTiles[setupMissionIndex] - 85);
						remaining--;
					}
				}
			}
			// Runs only when the first pass could not place the whole count on free tiles of the
			// kind.
			if (remaining > 0) {
				for (x = 0; (x < boardCols) && (remaining > 0); x++) {
					for (y = 0; (y < boardRows) && (remaining > 0); y++) {
						if (getTileByte(x, y) == missionCreatureTiles[setupMissionIndex]) {
							int nextX, nextY, toggle;

							// Step alternately down and across until a free open cell is found
							for (toggle = 0, nextX = x, nextY = y; isBlocked(nextX, nextY)
									|| (headAt(nextX, nextY) != null); ) {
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
							spawnAgent((byte) (9 + missionCreatureKindOffsets[setupMissionIndex]), nextX, nextY, missionCreatureTiles[setupMissionIndex] - 85);
							remaining--;
						}
					}
				}

			}
		} else {
			switch (missionTypes[setupMissionIndex]) {
				case 0:
					spawnPhase = 0;
					// Reads at most 8 entries from this turn's missionCheckpoints row. An entry below 69
					// gives a negative cell and ends the list early. Each entry is the spawn index
					// plus 69.
					for (int index = 0; index < 8;) {
						int cell;

						cell = missionCheckpoints[setupMissionIndex][index] - 69;
						if (cell >= 0) {
							queueMarker(spawnColumns[cell], spawnRows[cell], 15319296, true, index);
							// The entry's position is passed as the last argument, so each spawned
							// entity keeps the slot it had in the row.
							spawnActor((byte) 8, spawnColumns[cell], spawnRows[cell], index);
						} else {
							break;
						}
						index++;
					}
					break;
				case 1:
					missionProgress = 0;
					// missionTargetTiles is offset by 29 here, so a type byte of 30 reads targetCellCounts[1].
					missionTargetCounts[setupMissionIndex] = targetCellCounts[missionTargetTiles[setupMissionIndex] - 29];
					// Each target cell is written back without the mark (bit 7) that trackCell
					// sets once it is reached, so a new try counts every cell again.
					for (x = 0; x < boardCols; x++) {
						for (y = 0; y < boardRows; y++) {
							byte tile = (byte) (getTileByte(x, y) & 0x7f);
							if (tile == missionTargetTiles[setupMissionIndex]) {
								writeCell(x, y, tile);
								queueMarker(x, y, 16121856, true, -1);
							}
						}
					}
					break;
				case 2:
					missionProgress = 0;
					break;
			}
		}
	}

     public final void onMenuTick(){
	}

    // The host paused the game clock (onBackground), so its return resumes it; a pause the player
    // chose stays.
    static boolean clockPausedByHost;

    final void onBackground()
	{
		synchronized (lock) {
			if (lifecycleState == 1) {
				lifecycleState = 2;
				// The sounds that play hold too (their players stop); the return starts them again.
				for (int i = 0; i < 33; i++) {
					if (sounds[i] != null && sounds[i].isActive(true)) {
						sounds[i].stop(false);
					}
				}
				if (clockState == 1) {
					pauseClock();
					clockPausedByHost = true;
				}
			}
		}
	}

     public final void showAboutLayout(){
		drawTextPanel();
	}

    final void onForeground()
	{
		synchronized (lock) {
			if (lifecycleState == 2) {
				lifecycleState = 1;
				for (int i = 0; i < 33; i++) {
					if (sounds[i] != null && isCategoryEnabled(sounds[i].getSpec().getChannel())) {
						sounds[i].play();
					}
				}
				if (clockState == 2 && clockPausedByHost) {
					resumeClock();
				}
				clockPausedByHost = false;
				resetFrameTiming();
			}
		}
	}

    public String getAchievementText(int param)
	{
		// A locked achievement shows text 249 in place of its own text.
		return getText(achievementsEarned[selectedAchievement] ? selectedAchievement + 136 : 249);
	}

     public final String getOptionText(int param){
		return getText(122 + param);
	}

     // Text pages whose table text id is 0 show a text built from the game's records.
     public final String getDefaultLabel(){
		switch (getStateId()) {
			case 7:
				return buildStatsText();
			case 10:
				return getAchievementText(selectedAchievement) + "|" + getAchievementDescription();
			case 27:
				return buildAchievementList();
			case 28:
				return buildRecordList();
			// The in-game message (event 86) on the game panel.
			case 30:
				return messageText;
			case 42:
				return buildRecordText();
			default:
				return getAboutText();
		}
	}

     public final String worldLabel(int world){
		return getText(241 + world);
	}

     public final String stageLabel(int stage){
		return formatInt(248, stage + 1);
	}

     public final String scrollHint(){
		return getText(23);
	}

     // A cheat code sent is shown on the status line.
     public final void showEnteredCode(int code){
		setStatusText("*" + Integer.toHexString(code) + "#", 3);
	}

     void runPendingTask(int param){
		switch (param) {
			case 1:
				saveRecord("gd");
				break;
			case 2:
				loadRecord("gd");
				// Continue: the campaign picker opens on the campaign's last open stage (action 30,
				// run when Continue is chosen, sets its mode).
				selectLastStage();
				break;
			case 4:
				resetProgress();
				// A new game: the first stage is open, as after the tutorial, and so it is saved.
				campaignStageOpen[0] = timeAttackStageOpen[0] = true;
				saveRecord("gd");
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

		// Tests and clears in one step, so each flag is taken once. taskProgress[1] counts every flag
		// taken.
		taken = (pendingFlags & param) != 0;
		if (taken) {
			pendingFlags &= ~param;
			taskProgress[1] += 1;
		}
		return taken;
	}

     public int scheduleTasks(int param){
		int count;

		count = 0;
		// Only the low 24 bits of the argument are merged into pendingFlags, so bits 24 to 31
		// never become tasks. Returns 0 when none of those bits are set.
		if ((param = param & 0x00FFFFFF) != 0) {
			pendingFlags |= param;
			count = countFlags(param);
		}

		return count;
	}

     public final void discardFrameInput(){
		clearUsed();
		clearBits();
	}

     /**
      * The key-repeat bits last one frame.
      */
     static final void clearKeyRepeat(){
		keyRepeat = 0;
	}

     // A new frame starts: the last one is no longer done.
     static final void clearFrameDone(){
		frameDone = false;
	}

     static final int countFlags(int mask){
		int count = 0;
		for (; mask != 0; mask &= mask - 1) {
			count++;
		}
		return count;
	}

     // The background tasks waiting to run.
     static final int countPendingTasks(){
		return countFlags(pendingFlags);
	}

     // The background tasks running now.
     static final int countRunningTasks(){
		return runningTasks;
	}

     // The sound commands waiting in the queue; a play held for a channel that is switched off
     // waits for the player's choice, not for the loading, so it is not counted.
     static final int countQueued(){
		int count = 0;
		for (int i = 0; i < commandCount; i++) {
			int type = (commandQueue[i] & 0xf0000000) >>> 28;
			if (type > 3 || canPlayOnChannel(type - 1)) {
				count++;
			}
		}
		return count;
	}

     public final void playMenuSound(){
		playSoundFx();
	}

     public final int customCharWidth(int param, char param2){
		return 0;
	}

     public final int customTextWidth(int font, Object text, int offset, int length){
		int width = 0;
		for (int i = offset; i < offset + length; i++) {
			width += customCharWidth(font, text instanceof String ? ((String) text).charAt(i) : ((char[]) text)[i]);
		}
		return width;
	}

     public final int drawCustomText(int font, Graphics g, Object text, int offset, int length, int x, int y, int flags){
		return drawWords(g, text, offset, length, x, y, flags);
	}

     /**
      * When not saving, timers stop and pending work is flushed before the scene is drawn.
      */
     public final void paintBackground(Graphics g, int param, int param2){
		if (!isHeld()) {
			clearKeyRepeat();
			flushPending();
			clearFrameDone();
		}

		drawScene(g, 0, 0, param, param2);
		drawOverlay(g, param, param2);
		finishFrame();
	}

    public final void cycleColumn()
	{
		int key;

		// Only keys 8 and 2 move the column, by -1 and +1 within a width of 4. Any other key
		// leaves it unchanged and skips the board refresh.
		key = frameKey();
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
		return campaignStageOpen[0] == false;
	}

    public final boolean isTimeAttackChosen()
	{
		return chosenGameMode == 2;
	}

    public final boolean isLastCell()
	{
		return cursorRow == 3 && cursorColumn == 3;
	}

    public final boolean isAltText()
	{
		return altText;
	}

    public final boolean isCampaignChosen()
	{
		return altText == false && chosenGameMode == 1;
	}

    public final boolean isOptionEnabled()
	{
		return optionEnabled;
	}

    public final boolean isTutorialChosen()
	{
		return chosenGameMode == 0;
	}

     public final void resetSelection(){
		optionEnabled = false;
		selectedRow = 0;
		selectedColumn = 0;
		selectedCount = 0;
		nextCheckpoint = 0;
	}

     public final void chooseTutorial(){
		chosenGameMode = 0;
	}

     public final void chooseTimeAttack(){
		chosenGameMode = 2;
		applySelection();
	}

     public final void chooseCampaign(){
		chosenGameMode = 1;
		applySelection();
	}

    public final void resetCursor()
	{
		cursorRow = cursorColumn = 0;
		chosenGameMode = 0;
	}

    public final void quitLevel()
	{
		endSession();
		finishLevel(true);
		optionEnabled = false;
	}

    public final void finishEndedLevel()
	{
		finishLevel(false);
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
		String timeLimitText, bestTimeText, medalTimeText;

		row = currentDataRow();

		value = readPackedValue(9, row, 0) * 10000;
		timeLimitText = formatTime(value);

		value = bestLevelTimes[row];
		bestTimeText = formatTime(value);

		value = readPackedValue(9, row, 2) * 10000;
		medalTimeText = formatTime(value);

		loadText(245);
		replacePlaceholder(infoBuffer, 0, String.valueOf(readPackedValue(9, row, 1) * 1000));
		replacePlaceholder(infoBuffer, 1, timeLimitText);
		replacePlaceholder(infoBuffer, 2, String.valueOf(bestLevelScores[row]));
		replacePlaceholder(infoBuffer, 3, bestTimeText);
		replacePlaceholder(infoBuffer, 4, String.valueOf(readPackedValue(9, row, 3) * 1000));
		replacePlaceholder(infoBuffer, 5, medalTimeText);

		return infoBuffer.toString();
	}

     /**
      * One buffer with room for 1000 chars is created on first use and reused on later calls. It
      * is emptied first so earlier text never carries over.
      */
     public final String buildRecordList(){
		int index;

		if (recordListBuffer == null) {
			recordListBuffer = new StringBuffer(1000);
		}
		recordListBuffer.setLength(0);
		for (index = 0; index < 20; index++) {
			// The separator goes before every entry except the first, so the 20 entries have no
			// trailing "|".
			if (index > 0) {
				recordListBuffer.append("|");
			}
			// The board of the mode chosen in the menus: time attack (0) or else the campaign (1).
			recordListBuffer.append(buildRecordEntryText(isTimeAttackChosen() ? 0 : 1, index));
		}

		return recordListBuffer.toString();
	}

     public final boolean hasNewAchievements(){
		int index;

		for (index = 0; index < 16; index++) {
			if (newAchievements[index]) {
				return true;
			}
		}

		return false;
	}

     public final String buildAchievementList(){

		loadText(258);
		for (int index = 0; index < 16; index++) {
			if (achievementsEarned[index]) {
				// Each flagged slot among the 16 adds its own text, with "|{h}{c}" in front of it.
				infoBuffer.append("|{h}{c}");
				infoBuffer.append(getText(index + 136));
			}
		}

		return infoBuffer.toString();
	}

    public final void handleMusicOptionInput()
	{
		changeMusicOption(frameKey());
	}

     public final void clearPause(){
		paused = false;
	}

    static final void setPaused(boolean value) {
        paused = value;
    }

     public final boolean isCurrentRowFlagged(){
		// The grid is 4 wide, so cursorRow * 4 is the first cell of the row. Mark mode reads
		// timeAttackStageOpen, and every other mode reads campaignStageOpen.
		return chosenGameMode == 2 ? timeAttackStageOpen[cursorRow * 4] : campaignStageOpen[cursorRow * 4];
	}

     public final boolean isCurrentCellOpen(){
		// The stage under the picker cursor is unlocked: for the second mode in timeAttackStageOpen,
		// for the campaign in campaignStageOpen (finishLevel's timeAttackStageOpen and campaignStageOpen).
		return chosenGameMode == 2 ? timeAttackStageOpen[cursorRow * 4 + cursorColumn] : campaignStageOpen[cursorRow * 4 + cursorColumn];
	}

     public final boolean isCurrentColumnFlagged(){
		return isStageOpen(cursorColumn);
	}

    public final void cycleRow()
	{
		int key;

		// Only keys 8 and 2 move the row, by -1 and +1 within a height of 4. Other keys are
		// ignored.
		key = frameKey();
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
      * clockState is 1 while running, 2 while paused and 0 once ended. The ticker is created on
      * the first start and reused on later ones.
      */
     public final void startGame(){
		clockTicks = 0;
		clockState = 1;
		discardInput();
		onShow();
		playMusic();
		if (ticker == null) {
			ticker = new Ticker(getTimer());
		}
		ticker.start();
	}

     /**
      * Needs the ticker created by startGame, since it is not created here.
      */
     public final void pauseClock(){
		ticker.pause();
		clockState = 2;
	}

     public final void resumeClock(){
		ticker.start();
		clockState = 1;
		stopAndRefresh();
	}

     /**
      * Does nothing unless the clock was started, so repeated calls are harmless. The ticker
      * must already exist whenever clockState is not 0.
      */
     public final void endSession(){
		if (clockState != 0) {
			stopMusic();
			// The game's music gives way to the title music of the menus again.
			playTitleMusic();
			clockState = 0;
			ticker.stop();
			clearAll();
		}
	}

     public final void haltAndInit(){
		haltSounds();
		initTimers();
	}

     // Clears the game timers and restarts the frame timing.
     static final void initTimers(){
		clearTimers();
		resetFrameTiming();
	}

     // Drops the input left over, as at the start of a session.
     static final void discardInput(){
		clearBits();
		clearUsed();
	}

     static final void onShow(){
		markDirty(true);
		endUpdate(false);
	}

     // After a resume: drops the input held over the pause and redraws everything.
     static final void stopAndRefresh(){
		discardInput();
		resetFrameTiming();
		invalidate(true);
	}

     // After the session ends: no input, timers or phase are left.
     static final void clearAll(){
		discardInput();
		clearTimers();
		resetPhase();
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
		effectStartX = nextRandom(boardWidth);
		effectStartY = nextRandom(boardHeight);
		effectStartTime = currentTime() + nextRandom(1000);
		effectEndX = (effectStartX + nextRandom(boardWidth)) % boardWidth;
		effectEndY = (effectStartY + (boardHeight >> 1) + nextRandom(boardHeight >> 2)) % boardHeight;
		effectEndTime = effectStartTime + 1000;
		initTimers();
	}

     public final void reinitTimers(){
		initTimers();
	}

     public final String getSelectedRowText(){
		return getText(241 + selectedRow);
	}

     public final boolean isCampaignFirstStageSelected(){
		return chosenGameMode == 1 && selectedColumn == 0;
	}

     public final void pushHistoryIfOpen(){
		if (isFirstCellClosed() == false) {
			recordHistory(1);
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
		historyTimes[historyIndex] = currentTime();
		refreshBoard();
	}

    /**
     * Sets pending index 83 only after 5000 time units on the current step, and only when a
     * following step exists. History holds at most 11 entries, and -1 in historyTypes marks the
     * end.
     */
    public final void checkHistoryTimeout()
	{
		if (currentTime() - historyTimes[historyIndex] >= 5000
				&& historyIndex + 1 < 11
				&& historyTypes[historyIndex + 1] != -1) {
			setPendingEvent(83);
		}
	}

     public final boolean hasNextHistory(){
		return historyIndex + 1 < 11 && historyTypes[historyIndex + 1] != -1;
	}

     public final void restartSession(){
		resetGameState();
	}

     public final String buildRecordText(){
		// The player's best record, from the saved bests: the level (1..16) of the highest score,
		// with its best time.
		bestLevel = 1;
		for (int level = 2; level < 17; level++) {
			if (bestLevelScores[level] > bestLevelScores[bestLevel]) {
				bestLevel = level;
			}
		}
		noRecord = bestLevelScores[bestLevel] == 0;
		bestTime = bestLevelTimes[bestLevel];

		if (noRecord) {
			return getText(152);
		} else {
			String timeText;

			timeText = formatTime(bestTime);

			loadText(270);
			replacePlaceholder(infoBuffer, 0, String.valueOf(bestLevel));
			replacePlaceholder(infoBuffer, 1, timeText);

			return infoBuffer.toString();
		}
	}

     public final void runGameStep(){
		ticker.advance();
		stepLevel(true);
	}

     // Every frame (tick): input, the page's logic and audio. The play state's per-frame action
     // (runGameStep) runs the game step from there.
     public final void update(){
		updateFrame(true);
	}

     /**
      * The wake happens under the same lock as the reset, and only while running is set.
      */
     protected void wakeUp(boolean param){
		synchronized (lock) {
			resetFrameTiming();
			applySettings();
			if (running) {
				wake();
			}
		}
	}

     protected void pauseApp(){
		onBackground();
	}

     /**
      * Ends the session, writes the save data, then stops the threads and leaves.
      */
     protected void destroyApp(boolean unconditional){
		synchronized (lock) {
			endSession();
			if (appState == 2) {
				runPendingTask(1);
			}
			// The players close: releaseUnused frees each sound no flag asks for, here every one.
			releaseUnused();
		}
		wakeUp(unconditional);
		setRunning(false);
		wake();
		notifyDestroyed();
	}

     /**
      * Restarts the frame timing, so the first frame after a pause or a wait runs no catch-up
      * steps.
      */
     static final void resetFrameTiming(){
		pendingTicks = 0;
		lastFrameTime = getTime();
	}

     /**
      * Wakes the threads waiting on lock for their next frame or task.
      */
     static final void wake(){
		synchronized (lock) {
			lock.notifyAll();
		}
	}

     public final void prepareMenuScreen(){
		refresh(16777215);
		drawLabels(-1, false);
	}

     public final void prepareSplashScreen(){
		refresh(GameConfig.refreshColor);
		refresh(16777215);
		popAllClips();
		drawLabels(-1, false);
		updateLoadingScreen();
	}

     // Drops every pushed clip state, so the splash is drawn on the whole screen.
     static final void popAllClips() {
		while (clipStackSize >= 6) {
			popState();
		}
	}

     public final void showTitleBanner(){
		showTextBanner(getText(3));
	}

     public final void showLoadingScreen(){
		drawCenteredMessage(getText(5), true, true);
		pollTasks(2);
	}

     public final void showSavingScreen(){
		drawCenteredMessage(getText(5), true, true);
		pollTasks(1);
	}

     public final void showStartScreen(){
		drawCenteredMessage(getText(5), true, true);
		pollTasks(8);
	}

     public final void showNewGameSetupScreen(){
		drawCenteredMessage(getText(5), true, true);
		pollTasks(4);
	}

     public final void showMenuBanner(){
		showBanner(getText(1));
	}

     public final void showOptionsBanner(){
		showBanner(getText(1));
		// The pager shows the value of the option under the cursor.
		focusedMenuItem().setText(getOptionText(getItemAt(getCurrentValue()) == 54 ? soundOption : musicOption));
		drawListPanel(true, true);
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
		setStatusPopup(null, false);
	}

     public final void showConfirmPanel(){
		drawListPanel(true, false);
		setStatusPopup(getText(45), false);
	}

     public final void showQuitPanel(){
		drawListPanel(true, false);
		setStatusPopup(getText(56), false);
	}

     public final void showTutorialIntro(){
		drawCenteredMessage(getText(57), true, true);
	}

     public final void showTitleScreen(){
		drawCenteredMessage(getTitle(), false, true);
	}

     public final void showPublisherScreen(){
		// Index 0 picks the first name, and any other index picks the second.
		showStatus(publisherIndex == 0 ? "Nimbus Games" : "Orchard Mobile", true, true);
	}

     public final void showPausePanel(){
		if (isHeld()) {
			if (clockState == 0) {
				drawListPanel(true, false);
				setStatusPopup(getText(45), false);
			} else {
				showNotice(getText(0));
			}
		}
	}

     public final void showPromptPanel(){
		drawListPanel(true, false);
		showNotice(getText(93));
	}

     public final void showSoundBanner(){
		showTextBanner(getText(4));
	}

     public final void showMenuBars(){
		drawMenu(256, true, false);
	}

     public final void showModeDialog(){
		showStatus(getText(chosenGameMode == 1 ? 43 : 44), true, true);
	}

     public final void showInfoMessage(){
		refreshMessage(getText(92));
	}

     public final void storeScore(){
		storedScore = scoreValue;
	}

     public final void handleMenuInput(){
		handleMenuKey(frameKey());
		markDirty(true);
	}

     public final void clearQueue(){
		resetQueue();
		queueActive = false;
	}

     public final void showExitBanner(){
		showBanner(getText(1));
		// The exit state ends the MIDlet, once: destroyApp stops the game (running).
		if (running) {
			destroyApp(true);
		}
	}

     public final void showResetPanel(){
		drawListPanel(true, false);
		setStatusPopup(getText(58), false);
	}

     public final void showGamePanel(){
		drawListPanel(true, false);
		drawStatusLabel("");
		clearLabels();
		drawStatus();
		setSoftKeys(false, false, false);
	}

     public String getAchievementDescription(){
		int textId;
		int value;

		textId = 293;
		switch (selectedAchievement) {
			case 0:
			case 1:
			case 2:
				// Screens 0 to 2 give 5, 3 and 1: (2 - 2) * 2 + 1 = 1 for screen 2. A value of -1
				// marks a text with no number. Any screen outside 0 to 15 gives text id -1.
				value = 2 - selectedAchievement;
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
		return submittedTotalText();
	}

     public final String getSubmitStatus(){
		return submittedTotalText();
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
		drawCenteredMessage(getText(94), true, true);
	}

     public final void showBestRecordLayout(){
		// The best record's one line on a cleared screen, not over the records list before it.
		reloadScreen(false, true);
		drawTextPanel();
	}

     public final void openTimerScreen(){
		reloadScreen(true, false);
		drawTimer(true);
	}

     public final void closeTimerScreen(){
		reloadScreen(false, false);
		drawTimer(true);
	}

     public final void showLevelTransition(){
		refresh(16777215);
		drawStageTransition();
		invalidate(true);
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
		setTimerPeriod(1000);
		setTimerDelay(1000);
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
		setModeTimer(3, 1);
	}

     public final void startMoveTimer(){
		timerActive = true;
		setModeTimer(getTimerMode() | 5, 72);
	}

     public final void checkStateTimer(){
		setModeTimer(getTimerMode(), 1);
	}

     public final void stopStateTimer(){
		timerActive = false;
		// Sounds are halted only when setModeTimer returns true.
		if (setModeTimer(getTimerMode(), 16)) {
			haltSounds();
		}
	}

     public final void startShortTimer(){
		setModeTimer(1, 2);
	}

     public final void clearTimer(){
		setModeTimer(3, 0);
	}

     public final void resetTimerFlags(){
		setModeTimer(17, 0);
	}

     /**
      * Sets the timer to the given mode bits and count (0 stops it) and tells whether a timer
      * sharing a mode bit was running before: a timer runs for count periods (setTimerPeriod) after its
      * delay (setTimerDelay) from the time it was set.
      */
     static final boolean setModeTimer(int mode, int count){
		int periods = max(getTime() - timerStart - timerDelay, 0) / max(timerPeriod, 1);
		boolean wasRunning = timerCount > periods && (timerMode & mode) != 0;
		timerMode = mode;
		timerCount = count;
		timerStart = getTime();
		return wasRunning;
	}

     // The mode bits of the timer last set.
     static final int getTimerMode(){
		return timerMode;
	}

     static final void setTimerPeriod(int millis){
		timerPeriod = millis;
	}

     static final void setTimerDelay(int millis){
		timerDelay = millis;
	}

     public final void showTipMessage(){
		refreshMessage(getText(91));
	}

     public final void showQuitLevelPanel(){
		refreshMessage(getText(71));
		drawListPanel(true, false);
	}

     public final void openScreen(){
		reloadScreen(true, true);
		setHighlight(false);
		setStatusPopup(getText(0), true);
	}

     public final void showLevelInfoScreen(){
		drawMenu(256, false, true);
		drawGrid(getCursorColumn(), getCursorRow(), 4, 0);
		// The level's information in the text panel, with the soft keys.
		drawTextPanel();
	}

     public final void showDefaultNotice(){
		showNotice(getText(0));
	}

     public final void showModeNotice(){
		showNotice(getText(altText ? 88 : 90));
	}

     public final void drawPlayScreen(){
		// Cleared first: void cells and the map's outside are not drawn.
		reloadScreen(true, true);
		// The level: the world, the HUD and the panel of state 29.
		drawLevelScene(false, false);
	}

     public final void showCellScreen(){
		// Cells are numbered 1 to 16 row by row. Row 2, column 1 gives 2 * 4 + 1 + 1 = 10.
		drawCenteredMessage(formatInt(248, cursorRow * 4 + cursorColumn + 1), true, true);
	}

     public final void showRecordsLayout(){
		drawTextPanel();
	}

     public final void showCompleteScreen(){
		drawCenteredMessage(getText(97), false, true);
	}

     public final void hideHelp(){
		setHelpVisible(false);
	}

     public final void showHelp(){
		setHelpVisible(true);
	}

     public final void showModeScreen(){
		drawCenteredMessage(getText(altText ? 88 : 90), true, true);
	}

     public final void showBlankPanel(){
		drawListPanel(true, true);
		setStatusPopup(null, false);
	}

     public final void showLevelBanner(){
		showTextBanner(getText(3));
	}

     public final void drawWorldPicker(){
		drawPickerPage();
		drawStatusLabel(getText(86));
		drawTabs();
		if (chosenGameMode == 1) {
			drawBarStageIcons();
		} else {
			drawStageIcons(barStartX);
		}
	}

     public final void drawStagePicker(){
		drawPickerPage();
		drawStatusLabel(getText(87));
		if (chosenGameMode == 1) {
			drawStageButtons(cursorColumn, cursorRow, 0, selectedColumn - 1, -1, 0);
		} else {
			setDirFlags(cursorColumn, cursorRow);
		}
		if (chosenGameMode == 1) {
			drawSlots(false, currentDataRow());
		} else {
			drawStageIcons(barStartX);
		}
	}

     public final void showErrorPanel(){
		drawListPanel(true, false);
		showNotice(getText(12));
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
      * Redraws when a full repaint is asked for or when the page's visit is new (its start time
      * differs from the remembered one).
      */
     public final void refreshTitleScreen(){
		if (needsRefresh() || pageStartTime() != lastSelection) {
			reloadScreen(false, true);
			setHighlight(true);
			setSoftKeys(false, true, false);
			showStatus(getTitle(), true, true);
			invalidate(false);
			lastSelection = pageStartTime();
		}
	}

     public final void showEmptyScreen(){
		drawListPanel(true, false);
		setStatusPopup("", true);
	}

     public final void showTimeUpResult(){
		showResult(getText(96));
	}

     public final void showPlayMenuBanner(){
		showTextBanner(getText(3));
	}

     public final void showResetProgressScreen(){
		drawCenteredMessage(getText(5), true, true);
		pollTasks(0x10);
	}

     /**
      * The overlay shows only while startTime is within the last 2500 time units. After that,
      * startTime is reset to 0 and the overlay stops.
      */
     public final void finishFrame(){

		if (startTime > 0) {
			if (startTime < currentTime() - 2500) {
				startTime = 0;
			} else {
				graphics.setColor(16777215);
				graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
				graphics.setColor(0);
				graphics.drawString("TST "+(imageBytes != null), ScreenSize.width/2, ScreenSize.height/2, 17);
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
      * Reads "/audio" and gives every sound of it its file path and a player; a player loads
      * its file when its sound first starts. The title music starts with the clock (startGame).
      */
     public final void initAudio(){
		loadResources();
		for (int index = 0; index < 33; index++) {
			if (soundSpecs[index] != null) {
				setSoundData(index, soundPathAt(index));
			}
		}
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

     /**
      * Slot 0 is the frame loop: one update and one repaint every 60 ms, the frame the game
      * logic counts in. Slot 1 runs the pending background tasks one at a time. Both end when
      * running is cleared or their slot is given to another thread.
      */
     static final void runTask(int slot){
		if (slot == 0) {
			initOnce(false);
			resetFrameTiming();
			while (running && !isNotOwner(slot)) {
				long frameStart = System.currentTimeMillis();
				if (lifecycleState != 2) {
					tick();
					repaintNow();
				}
				synchronized (lock) {
					long rest = 60 - (System.currentTimeMillis() - frameStart);
					if (running && rest > 0) {
						try {
							lock.wait(rest);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		} else {
			while (running && !isNotOwner(slot)) {
				if (pendingFlags != 0) {
					runningTasks++;
					try {
						instance.runNextPendingTask();
					} finally {
						runningTasks--;
					}
				} else {
					synchronized (lock) {
						try {
							lock.wait(20);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		}
	}

     // True when the calling thread is not the one registered in the slot.
     static final boolean isNotOwner(int slot){
		return workerThreads[slot] != Thread.currentThread();
	}

     static final void releaseThread(int slot){
		workerThreads[slot] = null;
	}

    public final boolean isAnyActive()
	{
		int index;

		// Scans all 33 slots and skips empty ones. Returns true at the first active slot.
		for (index = 0; index < 33; index++) {
			if (sounds[index] != null) {
				if (sounds[index].isActive(true)) {
					return true;
				}
			}
		}
		return false;
	}

    public SpriteSlot createSoundPlayer()
	{
		return new SoundPlayer();
	}
}
