package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The joined parts of the menus: per-visit hooks, the options, about and the exit state. */
public class MenuWiringTest {
    /** The MIDlet whose destroyApp only records that it was asked to end. */
    public static class QuitApp extends AppTHQblob {
        boolean destroyed;

        protected void destroyApp(boolean unconditional) {
            destroyed = unconditional;
        }
    }

    AppTHQblob saved;
    Graphics g;

    @Before
    public void setUp() {
        TestHost.start();
        g = Image.createImage(240, 320).getGraphics();
        saved = AppTHQblob.instance;
        MenusTest.pageHooks = new int[61];
        MenusTest.pageModes = new int[61];
        MenusTest.pageTimes = new int[61];
        MenusTest.entryKinds = new int[80];
        MenusTest.entryConditions = new int[80];
        AppTHQblob.instance = new AppTHQblob();
        AppTHQblob.loadFonts();
    }

    @After
    public void tearDown() {
        AppTHQblob.instance = saved;
        MenusTest.files.clear();
        AppTHQblob.setAllChannels(true);
        AppTHQblob.optionValue = 0;
    }

    static final int CLEAR_PAUSE = 18;

    @Test
    public void onceAVisitHooksRunOnceAfterThePageIsShownAndNotAgainOnLeaving() throws Exception {
        // page 0: once-a-visit action "enter mark mode", once-a-visit event 9 -> "clear pause"
        MenusTest.pageHooks[0] = MenusTest.ENTER_MARK << 24;
        MenusTest.pageTimes[0] = 9 << 8;
        MenusTest.loadMachine(new int[] {0}, MenusTest.key(0, 9), MenusTest.code(0, CLEAR_PAUSE, 0));
        AppTHQblob.updateLink(0, false);
        AppTHQblob.cursorMode = 0;
        AppTHQblob.paused = true;
        AppTHQblob.processLogic();
        assertEquals("not before the page is shown", 0, AppTHQblob.cursorMode);
        assertTrue(AppTHQblob.paused);
        AppTHQblob.runCurrentState(g);
        AppTHQblob.processLogic();
        assertEquals(2, AppTHQblob.cursorMode);
        assertFalse(AppTHQblob.paused);
        AppTHQblob.cursorMode = 0;
        AppTHQblob.paused = true;
        AppTHQblob.runCurrentState(g);
        AppTHQblob.processLogic();
        assertEquals("once a visit", 0, AppTHQblob.cursorMode);
        assertTrue(AppTHQblob.paused);
        AppTHQblob.updateLink(7, false);
        assertEquals("already run: not again on leaving", 0, AppTHQblob.cursorMode);
        // a new visit runs them again
        AppTHQblob.updateLink(0, false);
        AppTHQblob.runCurrentState(g);
        AppTHQblob.processLogic();
        assertEquals(2, AppTHQblob.cursorMode);
        assertFalse(AppTHQblob.paused);
    }

    @Test
    public void soundOptionSwitchesEveryChannel() throws Exception {
        AppTHQblob.texts[109] = "Sound";
        AppTHQblob.texts[122] = "On";
        AppTHQblob.texts[123] = "Off";
        MenusTest.pageModes[26] = 1 | 1 << 16;
        MenusTest.loadMachine(new int[] {0});
        AppTHQblob.optionValue = 0;
        AppTHQblob.setAllChannels(true);
        AppTHQblob.updateLink(26, false);
        int[] before = new int[3];
        for (int channel = 0; channel < 3; channel++)
            before[channel] = AppTHQblob.getMaxLevel(channel);
        AppTHQblob.addGold(2);
        assertEquals("Off", AppTHQblob.currentPiece().getText());
        for (int channel = 0; channel < 3; channel++)
            assertEquals(0, AppTHQblob.getMaxLevel(channel));
        AppTHQblob.addGold(8);
        assertEquals("On", AppTHQblob.currentPiece().getText());
        for (int channel = 0; channel < 3; channel++)
            assertEquals(before[channel], AppTHQblob.getMaxLevel(channel));
    }

    @Test
    public void aboutPageShowsVersionAndNameOfTheDescriptor() throws Exception {
        AppTHQblob.texts[121] = "v{0} {1}";
        MenusTest.pageModes[2] = 1;
        MenusTest.loadMachine(new int[] {0});
        AppTHQblob.updateLink(2, false);
        assertEquals("v1.0.0 Blob Korea", AppTHQblob.currentPiece().getText());
    }

    @Test
    public void exitStateEndsTheMidlet() throws Exception {
        QuitApp app = new QuitApp();
        AppTHQblob.instance = app;
        AppTHQblob.texts[1] = "Blob";
        Field state = AppTHQblob.class.getDeclaredField("currentState");
        state.setAccessible(true);
        state.set(null, 39);
        AppTHQblob.runCurrentState(g);
        assertTrue(app.destroyed);
        state.set(null, 36);
    }
}
