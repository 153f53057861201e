package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Test;

/** The joins of the frame loop: game step, level painting, background tasks, splash, level end. */
public class LoopWiringTest {
    static Object get(String name) throws Exception {
        Field f = AppTHQblob.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static void set(String name, Object value) throws Exception {
        Field f = AppTHQblob.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static void enter(int state) throws Exception {
        for (String name : new String[] {"currentState", "currentMode", "pageIndex", "selectedIndex"}) {
            set(name, state);
        }
    }

    /** Table 0 with each state's per-frame action in column 0; an empty table 4. */
    static void pages(int[] perFrame) {
        int rows = perFrame.length;
        byte[] data = new byte[5 + 3 + rows * 3];
        for (int r = 0; r < rows; r++) {
            data[8 + r] = (byte) perFrame[r];
        }
        AppTHQblob.tableData[0] = data;
        AppTHQblob.tableColumnWidths[0] = new byte[] {1, 1, 1};
        AppTHQblob.tableExtras[0] = new short[0];
        AppTHQblob.tableRowSizes[0] = (short) rows;
        GameplayTest.setTable(4, 1, 0, 0);
    }

    static Image screen() {
        Image image = Image.createImage(ScreenSize.width, ScreenSize.height);
        AppTHQblob.graphics = image.getGraphics();
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @After
    public void tearDown() throws Exception {
        enter(0);
        AppTHQblob.setPendingIndex(-1);
        AppTHQblob.paused = false;
    }

    @Test
    public void theFrameRunsMenuLogicEveryFrameAndThePlayStateRunsTheGameStep() throws Exception {
        PlatformTest.canvas();
        GameplayTest.loadTestLevel();
        AppTHQblob.ticker = new Ticker(AppTHQblob.getTimer());
        int[] perFrame = new int[61];
        perFrame[8] = 18; // the main menu: clearPause
        perFrame[29] = 8; // playing: tickRenderer
        pages(perFrame);
        enter(8);
        AppTHQblob.paused = true;
        int steps = AppTHQblob.tickCount;
        AppTHQblob.tick();
        assertFalse("the menu's action ran in the frame", AppTHQblob.paused);
        assertEquals("no game step in a menu", steps, AppTHQblob.tickCount);
        enter(29);
        set("lastFrameTime", AppTHQblob.getTime());
        AppTHQblob.tick();
        assertTrue("the level is simulated in the frame", AppTHQblob.tickCount > steps);
    }

    @Test
    public void thePlayStatePaintsTheLevel() throws Exception {
        PlatformTest.canvas();
        AppTHQblob.loadFonts();
        AppTHQblob.instance.layoutGame();
        GameplayTest.loadTestLevel();
        enter(29);
        // placeholder art: every model one frame of a red image
        short[][] models = new short[400][];
        for (int i = 0; i < models.length; i++) {
            models[i] = new short[] {0, 20, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0};
        }
        Image red = Image.createImage(48, 48);
        red.getGraphics().setColor(0xFF0000);
        red.getGraphics().fillRect(0, 0, 48, 48);
        set("gameItems", new Image[] {red});
        set("modelData", models);
        set("modelBytes", new byte[400][]);
        Image image = screen();
        Graphics g = AppTHQblob.graphics;
        g.setColor(0x123456);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        AppTHQblob.instance.reopenScreen();
        boolean drawn = false;
        for (int y = 0; y < ScreenSize.height && !drawn; y += 4) {
            for (int x = 0; x < ScreenSize.width && !drawn; x += 4) {
                drawn = pixel(image, x, y) != 0x123456;
            }
        }
        assertTrue("the world was drawn", drawn);
    }

    @Test
    public void savingScreenSchedulesItsTaskOncePerVisitAndEndsWhenItIsDone() throws Exception {
        PlatformTest.canvas();
        AppTHQblob.loadFonts();
        AppTHQblob app = AppTHQblob.instance;
        for (int i = 0; i < AppTHQblob.texts.length; i++) {
            if (AppTHQblob.texts[i] == null) {
                AppTHQblob.texts[i] = "text " + i;
            }
        }
        screen();
        AppTHQblob.paused = false;
        AppTHQblob.resetProgress(); // the progress the start-up load gives
        for (int visit = 0; visit < 2; visit++) {
            AppTHQblob.setPendingIndex(-1);
            app.showSavingScreen();
            assertEquals("the save is scheduled", 1, get("pendingFlags"));
            app.showSavingScreen();
            assertEquals("once", 1, get("pendingFlags"));
            assertTrue(app.runNextPendingTask()); // the save runs (the worker or test 1)
            long start = System.currentTimeMillis();
            while (System.currentTimeMillis() - start < 3000 && (Integer) get("pendingIndex") != 76) {
                app.showSavingScreen();
                assertEquals(0, get("pendingFlags"));
                Thread.sleep(50);
            }
            assertEquals("done: the screen ends", 76, get("pendingIndex"));
            assertTrue(System.currentTimeMillis() - start >= 800);
        }
        // the level loading screen schedules the level load, the start-up loading screen the load
        app.showStartScreen();
        assertEquals(8, get("pendingFlags"));
        set("pendingFlags", 0);
        set("checkStarted", false);
        app.showLoadingScreen();
        assertEquals(2, get("pendingFlags"));
        set("pendingFlags", 0);
        set("checkStarted", false);
    }

    @Test
    public void splashStateShowsTheSplashPictures() throws Exception {
        PlatformTest.canvas();
        Image picture = Image.createImage(16, 16);
        Graphics pg = picture.getGraphics();
        pg.setColor(0x00FF00);
        pg.fillRect(0, 0, 16, 16);
        set("loadingFrames", new Image[] {picture, picture, picture});
        enter(37);
        Image image = Image.createImage(ScreenSize.width, ScreenSize.height);
        AppTHQblob.runCurrentState(image.getGraphics()); // the first frame asks for the full repaint
        AppTHQblob.runCurrentState(image.getGraphics());
        assertEquals(0x00FF00, pixel(image, ScreenSize.width >> 1, ScreenSize.height >> 1));
    }

    @Test
    public void theEndOfALevelSendsEvent85AtOnceWhenLostAndLaterWhenWon() throws Exception {
        PlatformTest.canvas();
        GameplayTest.loadTestLevel();
        AppTHQblob.frozen = false;
        AppTHQblob.setPendingIndex(-1);
        AppTHQblob.setTimeLeft(0, false);
        assertTrue(AppTHQblob.endReached);
        set("lastFrameTime", AppTHQblob.getTime());
        AppTHQblob.tick(true);
        assertEquals("time up", 85, get("pendingIndex"));
        GameplayTest.loadTestLevel();
        AppTHQblob.frozen = false;
        AppTHQblob.setPendingIndex(-1);
        AppTHQblob.openExit();
        AppTHQblob.trackCell(4, 3);
        assertTrue(AppTHQblob.debugFlag);
        set("lastFrameTime", AppTHQblob.getTime());
        AppTHQblob.tick(true);
        assertEquals("won: not yet", -1, get("pendingIndex"));
        AppTHQblob.endTime -= 1600;
        AppTHQblob.tick(true);
        assertEquals("won", 85, get("pendingIndex"));
    }
}
