package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The string table: loadTexts fills texts from "/texts" (src/test/resources/texts, 5 lines:
 * "zero" CR LF, an empty line, "{1} of {0}", a Korean line, "last" without a line break), and the
 * format calls every screen builds its text with.
 */
public class TextTableTest {
    @BeforeClass
    public static void load() {
        TestHost.start();
        if (AppTHQblob.instance == null) {
            AppTHQblob.instance = new AppTHQblob();
        }
        AppTHQblob.texts[5] = "kept";
        for (int i = 0; i < AppTHQblob.labelTexts.length; i++) {
            AppTHQblob.labelTexts[i] = null;
        }
        AppTHQblob.loadTexts();
    }

    // Line i is text i: CR LF ends a line without leaving a CR, an empty line still takes its
    // index, UTF-8 is decoded, a last line without a break counts, and entries past the end of
    // the file are left alone. The built-in messages are set on the way.
    @Test
    public void loaderMapsLineIToTextI() {
        assertEquals("zero", AppTHQblob.getText(0));
        assertEquals("", AppTHQblob.getText(1));
        assertEquals("{1} of {0}", AppTHQblob.getText(2));
        assertEquals("\ud55c\uad6d", AppTHQblob.getText(3));
        assertEquals("last", AppTHQblob.getText(4));
        assertEquals("kept", AppTHQblob.getText(5));
        assertNull(AppTHQblob.getText(-1));
        // labels is the table the screens read; the 5 system messages are the extra item names.
        assertSame(AppTHQblob.texts, AppTHQblob.labels);
        for (int i = 0; i < 5; i++) {
            assertNotNull("system message " + i, AppTHQblob.labelTexts[i]);
        }
        assertSame(AppTHQblob.labelTexts[0], AppTHQblob.getItemName(73));
    }

    // loadText copies text id into textBuffer; placeholders are then filled one number at a time,
    // in any order; formatInt fills {0} and hands back a copy; an unknown id (-1) gives "".
    @Test
    public void placeholdersAreFilledByNumber() {
        assertEquals("{1} of 7", AppTHQblob.formatInt(2, 7));
        AppTHQblob.loadText(2);
        AppTHQblob.replacePlaceholder(AppTHQblob.textBuffer, 0, "3");
        AppTHQblob.replacePlaceholder(AppTHQblob.textBuffer, 1, "1");
        assertEquals("1 of 3", AppTHQblob.textBuffer.toString());
        String first = AppTHQblob.formatInt(2, 5);
        AppTHQblob.loadText(0);
        assertEquals("{1} of 5", first);
        assertEquals("", AppTHQblob.formatInt(-1, 5));

        // Every closed {n} with the same number is replaced, the inserted text is not expanded
        // again, and {12}, an unclosed {1 and other numbers stay.
        StringBuffer b = new StringBuffer("{1}-{0}-{1}-{12}-{1");
        AppTHQblob.replacePlaceholder(b, 1, "a{1}");
        assertEquals("a{1}-{0}-a{1}-{12}-{1", b.toString());
    }
}
