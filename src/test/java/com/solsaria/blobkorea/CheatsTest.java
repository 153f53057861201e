package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** Job 15 on a start with a descriptor of its own that says Enable-Cheats: TRUE. */
public class CheatsTest {
    static void type(int... codes) {
        for (int code : codes) {
            GameRun.key(code);
        }
    }

    static boolean shows(String text) {
        return text.equals(AppTHQblob.statusText) || text.equals(AppTHQblob.statusText2);
    }

    @Test
    public void job15ACodeTypedOnTheKeysRunsTheTextCheckOnEveryText() {
        GameRun.start("src/test/resources/cheats.jad");
        GameRun.toMainMenu();
        GameRun.open(33);
        GameRun.open(49); // about: a page with a text pager, which the check needs
        type(Canvas.KEY_STAR, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM7, Canvas.KEY_POUND);
        assertTrue("the code is echoed", GameRun.waitFor(() -> shows("*787#"), 2000));
        assertTrue("every text fits its box: " + AppTHQblob.statusText + " / " + AppTHQblob.statusText2,
                GameRun.waitFor(() -> shows("TEXT OK"), 4000));
    }
}
