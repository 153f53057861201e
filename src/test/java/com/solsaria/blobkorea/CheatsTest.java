package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** The cheats on a start with a descriptor of its own that says Enable-Cheats: TRUE. */
public class CheatsTest {
    static void type(int... codes) {
        for (int code : codes) {
            GameRun.key(code);
        }
    }

    static boolean shows(String text) {
        return text.equals(AppTHQblob.statusText) || text.equals(AppTHQblob.queuedStatusText);
    }

    /** The pixels of the status line, the bottom line of the frame. */
    static int[] statusLine(Image frame) {
        int w = frame.getWidth(), h = AppTHQblob.lineHeight(0);
        int[] px = new int[w * h];
        frame.getRGB(px, 0, w, 0, frame.getHeight() - h, w, h);
        return px;
    }

    @Test
    public void aCodeTypedOnTheKeysRunsTheTextCheckOnEveryText() {
        GameRun.start("src/test/resources/cheats.jad");
        GameRun.toMainMenu();
        for (int i = 0; i < 10 && AppTHQblob.getItemAt(AppTHQblob.getCurrentValue()) != 59; i++) {
            GameRun.key(GameRun.DOWN); // the cursor on Records
        }
        // the hidden keypad: a press held 3 seconds in the top-left corner, then a tap there
        AppTHQblob.renderer.pointerPressed(10, 10);
        GameRun.pause(3200);
        AppTHQblob.renderer.pointerReleased(10, 10);
        GameRun.tap(10, 10);
        Image withKeypad = GameRun.frame();
        GameRun.tap(240, 424); // its 8, over the main menu's Exit line
        assertEquals("the keypad takes the 8", 8, GameRun.get("enteredCode"));
        assertEquals("the menu under it does not", 8, GameRun.state());
        GameRun.tap(127, 548); // its *
        GameRun.tap(351, 515); // its #, which closes it, over the Records line
        assertEquals("nor the release of the key that closes it", 8, GameRun.state());
        AppTHQblob.renderer.paint(withKeypad.getGraphics());
        int[] below = new int[360 * 140], fresh = new int[360 * 140];
        withKeypad.getRGB(below, 0, 360, 60, 600, 360, 140);
        GameRun.frame().getRGB(fresh, 0, 360, 60, 600, 360, 140);
        assertArrayEquals("the menu drawn again without the keypad", fresh, below);
        GameRun.open(33);
        GameRun.open(49); // about: a page with a text pager, which the check needs
        type(Canvas.KEY_STAR, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM7, Canvas.KEY_POUND);
        assertTrue("the code is echoed", GameRun.waitFor(() -> shows("*787#"), 2000));
        Image shown = GameRun.frame();
        assertTrue("every text fits its box: " + AppTHQblob.statusText + " / " + AppTHQblob.queuedStatusText,
                GameRun.waitFor(() -> "TEXT OK".equals(AppTHQblob.statusText), 4000));
        AppTHQblob.renderer.paint(shown.getGraphics());
        assertArrayEquals("the answer alone on the status line", statusLine(GameRun.frame()), statusLine(shown));
        type(Canvas.KEY_STAR, Canvas.KEY_NUM3, Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_NUM2, Canvas.KEY_POUND);
        assertEquals("*3682# scrolls the debug overlay", 1, GameRun.get("overlayScroll"));
        type(Canvas.KEY_STAR, Canvas.KEY_NUM1, Canvas.KEY_POUND);
        assertTrue("a short code's answer shows after the one before", GameRun.waitFor(() -> "*1#".equals(AppTHQblob.statusText), 5000));
    }
}
