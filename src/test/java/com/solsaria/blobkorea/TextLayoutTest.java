package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

/**
 * Fonts without a "/fonts" resource (the MIDP system fonts 0-2), measuring, line fitting and
 * wrapped drawing with them.
 */
public class TextLayoutTest {
    static Object field(String name) throws Exception {
        java.lang.reflect.Field f = AppTHQblob.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static Font font(int id) throws Exception {
        return ((Font[]) field("fontMetrics"))[id];
    }

    static int width(String s) throws Exception {
        return font(1).stringWidth(s);
    }

    @Before
    public void systemFonts() {
        TestHost.start();
        if (AppTHQblob.instance == null) {
            AppTHQblob.instance = new AppTHQblob();
        }
        AppTHQblob.loadFonts();
    }

    // No /fonts: three system fonts, 0 and 2 bold, 1 plain, all measured by their MIDP Font
    // through every name the drawing code reads them by.
    @Test
    public void systemFontsMeasureWithTheMidpFont() throws Exception {
        assertTrue(AppTHQblob.systemFonts);
        assertEquals(3, ((byte[][]) field("glyphData")).length);
        assertSame(field("fontMetrics"), field("fonts"));
        assertSame(field("glyphData"), field("fontData"));
        assertSame(field("glyphData"), field("fontInfo"));
        Font plain = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font bold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        for (int f = 0; f < 3; f++) {
            Font expected = f == 1 ? plain : bold;
            assertEquals(0, AppTHQblob.fontKind(f));
            assertEquals(expected.getStyle(), font(f).getStyle());
            assertEquals(expected.getFace(), font(f).getFace());
            assertEquals(expected.getSize(), font(f).getSize());
            assertEquals(expected.charWidth('W'), AppTHQblob.charWidth(f, 'W'));
            assertEquals(0, AppTHQblob.charGap(f, 'W'));
            assertEquals(expected.getHeight(), AppTHQblob.lineHeight(f));
            assertEquals(expected.getBaselinePosition(), AppTHQblob.fontAscent(f));
        }
        // Leading tags and one trailing space take no width, for a String and a char[].
        assertEquals(plain.stringWidth("ab c"), AppTHQblob.textWidth(1, "{h}{c}ab c "));
        assertEquals(plain.stringWidth("ab c"), AppTHQblob.textWidth(1, "ab c ".toCharArray()));
    }

    // The page tables loadFonts reads a bitmap font's widths and a bank's glyph frames into: per
    // 64-character page a size (0: no page), a first index and the entries, the rest of the page
    // at the fill value; each reader returns where the next table starts.
    @Test
    public void fontPageTablesReadBackToBack() throws Exception {
        byte[] data = {0, 2, 0, 2, 10, 5, 6, 0, 1, 2, 62, 1, 2, (byte) 0xff, (byte) 0xfd};
        System.arraycopy(data, 0, AppTHQblob.dataBuffer, 100, data.length);
        java.lang.reflect.Method bytes = AppTHQblob.class.getDeclaredMethod("readByteTable", int.class, byte[][][].class, int.class, int.class);
        java.lang.reflect.Method shorts = AppTHQblob.class.getDeclaredMethod("readShortTable", int.class, short[][][].class, int.class, int.class);
        bytes.setAccessible(true);
        shorts.setAccessible(true);
        byte[][][] widths = new byte[2][][];
        short[][][] frames = new short[1][][];
        int pos = (Integer) bytes.invoke(null, 1, widths, 100, 3);
        assertEquals(107, pos);
        assertEquals(2, widths[1].length);
        assertNull(widths[1][0]);
        assertEquals(5, widths[1][1][10]);
        assertEquals(6, widths[1][1][11]);
        assertEquals(3, widths[1][1][12]);
        assertEquals(3, widths[1][1][0]);
        assertEquals(115, shorts.invoke(null, 0, frames, pos, -2));
        assertEquals(258, frames[0][0][62]);
        assertEquals(-3, frames[0][0][63]);
        assertEquals(-2, frames[0][0][61]);
    }

    // fitLine: how many characters of one line fit, and where it breaks.
    @Test
    public void linesBreakAtTheAllowedPoints() throws Exception {
        // At the last space that fits, the space staying on the line.
        assertEquals(8, AppTHQblob.fitLine(1, width("one two") + 1, "one two three", 0));
        // The spaces after a full line stay on it, and the next line starts on the word's first letter.
        assertEquals(5, AppTHQblob.fitLine(1, width("one") + 1, "one  two", 0));
        // '|' ends the line however wide the box.
        assertEquals(3, AppTHQblob.fitLine(1, 1000, "ab|cd ef", 0));
        assertEquals(5, AppTHQblob.fitLine(1, 1000, "ab|cd ef", 3));
        // After a hyphen, which stays on the line.
        assertEquals(5, AppTHQblob.fitLine(1, width("well-kn"), "well-known", 0));
        // After a soft break '_' (invisible).
        assertEquals(4, AppTHQblob.fitLine(1, width("abc_d"), "abc_defgh", 0));
        // Never inside a digit group: "1 000" moves down whole.
        assertEquals(3, AppTHQblob.fitLine(1, width("ab 1 0"), "ab 1 000", 0));
        // Never before ':', so the word is cut where the width ends.
        assertTrue(AppTHQblob.fitLine(1, width("ab :c"), "ab :cd", 0) > 3);
        // Past the end nothing is left.
        assertEquals(0, AppTHQblob.fitLine(1, 1000, "ab", 2));
    }

    // wordBreakIndex (the native-font wrap of the debug text): up to and with the space after the
    // last word that fits; the whole rest when it fits or when even its first word is too wide.
    @Test
    public void wordBreakKeepsWholeWords() throws Exception {
        java.lang.reflect.Method m = AppTHQblob.class.getDeclaredMethod("wordBreakIndex", Font.class, int.class, String.class, int.class);
        m.setAccessible(true);
        Font f = font(1);
        assertEquals(8, m.invoke(null, f, width("one two") + 1, "one two three", 0));
        assertEquals(9, m.invoke(null, f, width("two three") + 1, "one two three", 4));
        assertEquals(14, m.invoke(null, f, 5, "unbroken words", 0));
    }

    // fitText splits a text into lines that never exceed the width, marks the end of the lines
    // with -1, sums their heights, picks the header font for a {h} segment, and counts 20 lines
    // or more as too tall.
    @Test
    public void wrappedTextFitsTheWidth() throws Exception {
        short[] lines = (short[]) field("lineLengths");
        String text = "The quick brown fox jumps over the lazy dog|{h}and runs away";
        int max = width("quick brown") + 2;
        int height = AppTHQblob.fitText(max, 1000, text, 0, 1);
        int pos = 0;
        int n = 0;
        int expectedHeight = 0;
        for (; n < 20 && lines[n] >= 0; n++) {
            int font = pos > text.indexOf('|') ? 0 : 1;
            String line = text.substring(pos, pos + lines[n]).replace("{h}", "");
            String visible = line.replaceAll("[ |]+$", "");
            assertTrue("line " + n + " '" + line + "'", font(font).stringWidth(visible) < max);
            // Each line ends at a break: a space, a '|' or the end of the text.
            assertTrue(line, line.endsWith(" ") || line.endsWith("|") || pos + lines[n] == text.length());
            expectedHeight += AppTHQblob.lineHeight(font);
            pos += lines[n];
        }
        assertEquals(text.length(), pos);
        assertTrue(n > 3 && n < 20);
        assertEquals(expectedHeight, height);
        assertEquals(0, AppTHQblob.selectLineFont(-1, text, text.indexOf("runs"), 0, 1));
        assertEquals(1, AppTHQblob.selectLineFont(-1, text, 2, 0, 1));

        StringBuffer tall = new StringBuffer();
        for (int i = 0; i < 25; i++) {
            tall.append("a|");
        }
        assertEquals(1001, AppTHQblob.fitText(max, 1000, tall.toString(), 1, 1));
    }

    static Graphics blank(Image image) {
        Graphics g = image.getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(0);
        return g;
    }

    static void assertSamePixels(Image expected, Image actual) {
        int w = expected.getWidth();
        int h = expected.getHeight();
        int[] a = new int[w * h];
        int[] e = new int[w * h];
        actual.getRGB(a, 0, w, 0, 0, w, h);
        expected.getRGB(e, 0, w, 0, 0, w, h);
        int ink = 0;
        for (int i = 0; i < a.length; i++) {
            assertEquals("pixel " + i % w + "," + i / w, e[i], a[i]);
            ink += (e[i] & 0xffffff) == 0 ? 1 : 0;
        }
        assertTrue(ink > 0);
    }

    // drawWrappedText draws the lines fitText measured one line height apart, centred by {c},
    // with the header font of {h}, soft breaks '_' left out but the one ending a line drawn as '-',
    // in the font's colour (black); {t} moves on to the next tenth of the screen width and the
    // part after {r} is right-aligned in the box.
    @Test
    public void wrappedTextDrawsLineByLine() throws Exception {
        Font bold = font(0);
        int w = bold.stringWidth("ab_") + 1;
        int h = bold.getHeight() * 2 + 6;
        Image actual = Image.createImage(w, h);
        AppTHQblob.drawWrappedText(blank(actual), 0, 0, w, h, "{h}{c}a_b_Wi", 0, 1, Graphics.TOP | Graphics.LEFT);
        Image expected = Image.createImage(w, h);
        Graphics g = blank(expected);
        g.setFont(bold);
        g.drawString("ab-", (w - bold.stringWidth("ab-")) / 2, 0, Graphics.TOP | Graphics.LEFT);
        g.drawString("Wi", (w - bold.stringWidth("Wi")) / 2, bold.getHeight(), Graphics.TOP | Graphics.LEFT);
        assertSamePixels(expected, actual);

        Font plain = font(1);
        int tab = ScreenSize.width / 10;
        actual = Image.createImage(100, 20);
        AppTHQblob.drawWrappedText(blank(actual), 0, 0, 100, 20, "a{t}b{r}c", 0, 1, Graphics.TOP | Graphics.LEFT);
        expected = Image.createImage(100, 20);
        g = blank(expected);
        g.setFont(plain);
        g.drawString("a", 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawString("b", (plain.stringWidth("a") / tab + 1) * tab, 0, Graphics.TOP | Graphics.LEFT);
        g.drawString("c", 100, 0, Graphics.TOP | Graphics.RIGHT);
        assertSamePixels(expected, actual);
    }
}
