package com.solsaria.blobkorea;

import engine.port.app.BaseApplet;
import engine.port.ui.Font;
import engine.port.ui.Surface;
import java.io.DataInputStream;
import java.io.IOException;

public class AppTHQblob extends BaseApplet implements Runnable {
    static int currentMode;
    static String pendingText;
    static byte[][] spriteData;
    static byte[][] imageData;
    static short[][] glyphAdvances;
    static short[] frameTable;
    static int touchX;
    static int touchY;
    static int panelY;
    static long endTime;
    static int score;
    static MapObject activeHandler;
    protected static ResourceLoader renderer;
    static byte[] cellValues;
    static int[] pendingValues;
    static byte[] pendingTypes;
    static byte[] board;
    static int gridWidth;
    static BlobAgent mainAgent;
    static AppTHQblob instance;
    static byte[] opcodeArgA;
    static byte[] opcodeArgB;
    static byte[] scratch;
    private static byte[][][] glyphDataTable;
    private static char textMode;
    /**
     * fitLine raises this to the widest line it measures and never lowers it.
     */
    private static int maxLineWidth;
    protected static Surface graphics;
    private static MapObject[] objects;
    protected static int screenWidth;
    protected static int screenHeight;
    static int frameCounter;
    static int menuIndex;
    static DataInputStream input;
    static int tick;
    public static final Object lock = new Object();
    protected static final AudioEntry[] sounds = new AudioEntry[33];
    static final String[] texts = new String[303];
    protected static final int[] lookupTable = new int[513];
    protected static final byte[] dataBuffer;
    private static byte[][] glyphData;
    private static Font[] fontMetrics;
    static int lineSpacing;
    static int frameIndex;
    /**
     * measureTextHeight fills up to 20 entries and sets unused ones to -1.
     */
    private static short[] lineLengths;
    private static int[] historyValues;
    private static int historyIndex;
    private static int[] itemState;
    static final int[] colorTable;
    static StringBuffer textBuffer;

    // Draws the needle gauge and the zero-padded seven-digit number below it.
    static final void drawGauge(int value, int number) {
        Surface surface = graphics;
        int centerX = screenWidth >> 1;
        drawSprite(surface, 108, centerX, panelY);
        surface.setColor(4798999);
        int time = animationTime();
        // Before 500 ms the needle rests at zero, then it sweeps up to value by 2000 ms. The angle
        // is 320 - v*384/100, so v 100 gives -64. Example: at 1250 ms with value 60, v =
        // 750*60/1500 = 30 and the angle is 320 - 115 = 205.
        long tip = vecAdd(polar(toAngle(320 - (time < 2000 ? maxInt((time - 500) * value / 1500, 0) : value) * 384 / 100), toFixed(75)), vec(centerX, panelY));
        // Two lines one pixel apart give the needle its width. The pivot and tip are raised 28
        // pixels.
        drawLine(surface, centerX, panelY - 28, fromFixed(vecX(tip)), fromFixed(vecY(tip)) - 28);
        drawLine(surface, centerX - 1, panelY - 28, fromFixed(vecX(tip)), fromFixed(vecY(tip)) - 28);
        int textY = panelY + 135 - 90 - 12;
        bufferText(String.valueOf(number));
        // Inserting the int 0 adds the character '0'. Numbers longer than 7 digits are kept whole.
        while (textBuffer.length() < 7) {
            textBuffer.insert(0, 0);
        }
        drawText(2, textBuffer.toString(), centerX, textY, 3);
    }

    static final boolean hasItem(int index) {
        int value = itemState[index];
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

    static final void recordHistory(int value) {
        historyValues[historyIndex] = value;
        commitHistory(false);
    }

    static final boolean isNear(int x, int y) {
        // This is an inclusive 24-pixel square, not a circle. A touch 24 left and 24 down still
        // counts.
        return abs(touchX - x) <= 24 && abs(y - touchY) <= 24;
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
            width = bitmapCharWidth(info, glyphDataTable[font], ch, proportional, scaleValue(fontSpacing(info)));
        } else {
            byte[] info = glyphData[font];
            // info[1] 0 delegates to font info[2], 1 uses the fixed width info[5], and anything
            // else goes to the instance.
            switch (info[1]) {
                case 0:
                    width = charWidth((int) info[2], ch);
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
    private static final int neighborMask(int x, int y, int layer, boolean flag, boolean vertical) {
        int mask;
        // Only one axis is tested, so the mask is 0, 1, 4 or 5 vertically and 0, 2, 8 or 10
        // horizontally.
        if (vertical) {
            if (isConnected(x, y - 1, layer, flag, false)) {
                mask = 0 | 1;
            } else {
                mask = 0;
            }
            if (isConnected(x, y + 1, layer, flag, false)) {
                mask |= 4;
            }
        } else {
            if (isConnected(x + 1, y, layer, flag, false)) {
                mask = 0 | 2;
            } else {
                mask = 0;
            }
            if (isConnected(x - 1, y, layer, flag, false)) {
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
            int width = 'i' == textMode ? Config.displayWidth / 10 : 0;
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
                            int tab = Config.displayWidth / 10;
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
                    for (; (ch == ' ' || ch == '\t') && pos < length; ch = text.charAt(pos), pos++) {}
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
    static final int measureTextHeight(int maxWidth, int maxHeight, String text, int fontA, int fontB) {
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

    static final int cycleIndex(int index, int count, boolean wrap) {
        return stepIndex(index, count, wrap, directionDelta(currentKeys()));
    }

    static final int stepIndex(int index, int count, boolean wrap, int delta) {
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
            onSelectionChanged();
            refreshMenu();
        }
        return index;
    }

    static final int drawChars(int font, Surface surface, Object text, int offset, int length, int x, int y, int flags) {
        byte type = glyphData[font][0];
        return type == 0 ? drawSystemText(font, surface, text, offset, length, x, y, flags)
                : type == 1 ? drawBitmapText(font, surface, text, offset, length, x, y, flags)
                : instance.drawCustomText(font, surface, text, offset, length, x, y, flags);
    }

    static final int drawString(int font, Surface surface, String text, int x, int y, int flags) {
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
            width = bitmapTextWidth(font, text, offset, length);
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

    // Positions the text on the screen according to the alignment flags.
    static final int drawAnchored(int font, String text, int flags) {
        return text == null ? 0
                : drawText(font, text, (flags & 8) != 0 ? screenWidth + 0 : (flags & 1) != 0 ? (screenWidth >> 1) + 0 : 0,
                (flags & 0x20) != 0 ? screenHeight + 0 : (flags & 2) != 0 ? (screenHeight >> 1) + 0 : (flags & 0x40) != 0 ? fontAscent(font) + 0 : 0, flags);
    }

    static final int drawText(int font, String text, int x, int y, int flags) {
        return drawString(font, graphics, text, x, y, flags);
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

    private static int fitWords(Font font, int maxWidth, String text, int start) {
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
    static final int findTag(String text, char tag, int from, int to) {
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
                if (measureTextHeight(maxWidth, maxHeight, text, fontA, fontB) > maxHeight) {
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

    static final int putByte(byte[] buffer, int offset, int value) {
        // Returns the next offset so writes can be chained.
        buffer[offset] = (byte) value;
        return offset + 1;
    }

    static final int putBoolean(byte[] buffer, int offset, boolean value) {
        int next = offset + 1;
        buffer[offset] = (byte) (value ? 1 : 0);
        return next;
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
        return ch != ' ' && page < table.length && table[page] != null ? info[1] - value : info[2] < 0 ? value : (int) info[2];
    }

    // Bit 7 set means the low seven bits count in tens.
    private static final int scaledValue(short[] data) {
        short packed = data[2];
        // Example: 0x85 gives 50 and 0x05 gives 5.
        return (packed & 0x80) != 0 ? (packed & 0x7f) * 10 : packed & 0x7f;
    }

    private static final int frameAt(short[] data, int step) {
        // This skips 8 header shorts and data[7] records of 4 shorts. data[base] is the frame
        // count, which must not be 0, and the frames follow it. Example: data[7] = 2 gives base 16
        // and the count at data[16].
        int base = (data[7] & 0xffff) * 4 + 8;
        return data[base + 1 + step % data[base]];
    }

    private static final int lookupByte(byte[][] table, char ch) {
        int page = ch >> 6;
        // Entries in loaded pages may hold the fill value. A missing page gives -1.
        return page < table.length && table[page] != null ? (int) table[page][ch & 0x3f] : -1;
    }

    private static final int lookupShort(short[][] table, char ch) {
        short value;
        if (ch == ' ') {
            value = -1;
        } else {
            int page = ch >> 6;
            // -1 means a space and -2 means a missing page.
            value = page < table.length && table[page] != null ? table[page][ch & 0x3f] : (short) -2;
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
    static long vecAdd(long first, long second) {
        // The low half is masked, so a negative low sum never borrows from the high half. Example:
        // (1, -1) + (2, 3) gives (3, 2).
        return (long) ((int) (first >> 32) + (int) (second >> 32)) << 32 | (int) first + (int) second & 0xffffffffL;
    }

    static final MapObject objectFor(byte id) {
        // Ids are negative. -1 maps to objects[0] and -2 to objects[1], while a non-negative id
        // indexes out of range.
        return objects[-(id + 1)];
    }

    static final String formatText(int id, String value) {
        loadText(id);
        // The returned String is separate from textBuffer, which the next call reuses.
        insertArgument(textBuffer, 0, value);
        return textBuffer.toString();
    }

    private static final String audioPath(AudioEntry entry) {
        return lookupResource("/au" + entry.fileId() + entry.fileSuffix());
    }

    // Applies the effect of a map tile and stores it on the board.
    private static final void applyTile(byte x, byte y, byte tile) {
        // Tile 90 spawns the main agent and is still stored on the board.
        if (tile == 90) {
            mainAgent.spawnAt(x, y, 0);
        }
        // Tiles 69-84 record their position in slot 0-15 and are also stored.
        if (tile >= 69 && tile <= 84) {
            int slot = tile - 69;
            opcodeArgA[slot] = x;
            opcodeArgB[slot] = y;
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
                if (random(100) <= 70) {
                    spawnActor((byte) 14, x, y, 0);
                }
                return;
            case 16:
            case 17:
                spawnEffect((byte) (tile + 9 - 16), x, y, -1);
                return;
            case 18:
            case 19:
                {
                    spawnEffect(tile == 18 ? (byte) 11 : (byte) 12, x, y, -1);
                    BlobAgent agent = (BlobAgent) activeHandler;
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
                // Tiles 85-88 are counted per kind in cellValues[0..3].
                cellValues[tile - 85]++;
                break;
            case 89:
                registerTarget(x, y);
                return;
            default:
                break;
        }
        // x and y are bytes, so only positions 0-127 index the board.
        board[gridWidth * y + x] = tile;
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
        new Actor(instance, type, param, x, y);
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
        table[ch >> 6][ch & 0x3f] = (short) value;
    }
}
