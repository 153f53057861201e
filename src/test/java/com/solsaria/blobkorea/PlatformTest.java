package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** The MIDlet's start and pause, the canvas's input and size changes, the clocks and tasks. */
public class PlatformTest {

    static ResourceLoader canvas() {
        TestHost.start();
        if (AppTHQblob.instance == null || AppTHQblob.renderer == null) {
            AppTHQblob.setApp(new AppTHQblob());
        }
        return AppTHQblob.renderer;
    }

    static Object setStatic(String name, Object value) throws Exception {
        Field f = AppTHQblob.class.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    // A widget that takes one event code and counts how often it gets it.
    static int taken;

    static void listen(final int code) {
        AppTHQblob.setListener(new Piece() {
            int getType() {
                return code;
            }

            void release() {
                taken++;
            }
        });
    }

    @Test
    public void keyCodesGiveTheirGameBitsAndReachTheStateMachine() throws Exception {
        ResourceLoader canvas = canvas();
        // clearBuffers gives the start's empty choice slots (it needs the fonts for the rest).
        Object choices = setStatic("choiceIds", new int[] {-128, -128, -128, -128, -128, -128});
        AppTHQblob.processInput();
        AppTHQblob.keyState = 0;
        int[] codes = {-1, -4, -2, -3, -5, -6, -7, Canvas.KEY_NUM2, Canvas.KEY_NUM6, Canvas.KEY_NUM8,
                Canvas.KEY_NUM4, Canvas.KEY_NUM5};
        int[] bits = {1, 2, 4, 8, 16, 32, 64, 1, 2, 4, 8, 16};
        taken = 0;
        try {
            for (int i = 0; i < codes.length; i++) {
                listen(-bits[i]);
                AppTHQblob.clearBits();
                canvas.keyPressed(codes[i]);
                assertEquals("held " + codes[i], bits[i], AppTHQblob.keyState);
                canvas.keyReleased(codes[i]);
                assertEquals(0, AppTHQblob.keyState);
                assertEquals(bits[i], AppTHQblob.keyReleased);
                // The game thread's frame takes the press: current key, pressed bits, handler.
                AppTHQblob.processInput();
                assertEquals("key " + codes[i], bits[i], AppTHQblob.currentKeys());
                assertEquals(bits[i], AppTHQblob.keyPressed);
                assertEquals("handled " + codes[i], i + 1, taken);
            }
            // A held direction key repeats into the queue; fire and keys without a bit do not act.
            listen(-1);
            canvas.keyRepeated(-1);
            AppTHQblob.processInput();
            assertEquals(13, taken);
            listen(-16);
            canvas.keyRepeated(-5);
            canvas.keyPressed(Canvas.KEY_NUM1);
            AppTHQblob.processInput();
            assertEquals(13, taken);
            assertEquals(0, AppTHQblob.currentKeys());
            canvas.keyReleased(Canvas.KEY_NUM1);
        } finally {
            AppTHQblob.setListener(null);
            AppTHQblob.clearBits();
            setStatic("choiceIds", choices);
        }
    }

    @Test
    public void pointerEventsBecomeTheTouchOfTheirFrames() {
        ResourceLoader canvas = canvas();
        canvas.pointerReleased(0, 0);
        for (int i = 0; i < 4; i++) {
            AppTHQblob.flushPending();
        }
        // A press with no release yet is dropped by the next press.
        canvas.pointerPressed(1, 1);
        canvas.pointerDragged(2, 2);
        canvas.pointerPressed(10, 20);
        canvas.pointerDragged(30, 40);
        canvas.pointerDragged(50, 60);
        canvas.pointerReleased(70, 80);
        AppTHQblob.flushPending();
        assertTrue(AppTHQblob.isPointerPressed());
        assertTrue(AppTHQblob.isTouching());
        assertEquals(10, AppTHQblob.touchX);
        assertEquals(20, AppTHQblob.touchY);
        // The next frame runs the drags up to the release.
        AppTHQblob.flushPending();
        assertTrue(AppTHQblob.isPointerReleased());
        assertFalse(AppTHQblob.isTouching());
        assertEquals(70, AppTHQblob.touchX);
        assertEquals(80, AppTHQblob.touchY);
        AppTHQblob.flushPending();
        assertFalse(AppTHQblob.isPointerPressed() || AppTHQblob.isPointerReleased());
    }

    static Map<String, Object> layout() throws Exception {
        Map<String, Object> values = new HashMap<>();
        for (Field f : TimingConstants.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                values.put(f.getName(), f.get(null));
            }
        }
        return values;
    }

    @Test
    public void quarterTurnSwapsTheLayoutsAndTurningBackRestoresThem() throws Exception {
        ResourceLoader canvas = canvas();
        int w = ScreenSize.width, h = ScreenSize.height;
        int pending = AppTHQblob.pendingState;
        Map<String, Object> before = layout();
        try {
            AppTHQblob.pendingState = 0;
            canvas.sizeChanged(h, w);
            assertEquals(h, ScreenSize.width);
            assertEquals(w, ScreenSize.height);
            assertEquals(2, AppTHQblob.pendingState);
            Map<String, Object> turned = layout();
            int pairs = 0;
            for (String name : before.keySet()) {
                int at = name.indexOf("Alt");
                if (at > 0) {
                    String current = name.substring(0, at) + name.substring(at + 3);
                    assertTrue(current, before.containsKey(current));
                    assertEquals(current, before.get(name), turned.get(current));
                    assertEquals(name, before.get(current), turned.get(name));
                    pairs++;
                }
            }
            assertTrue(pairs > 300);
            assertEquals(w > h, TimingConstants.portrait);
            // The names the screens read follow the new layout.
            assertEquals(TimingConstants.portrait, TimingConstants.compactLayout);
            assertEquals(TimingConstants.rootWidth, TimingConstants.layoutWidth);
            assertEquals(TimingConstants.bottomBarLeftY, TimingConstants.softkeyY);
            assertEquals(TimingConstants.dialogX, Layout.panelX);
            canvas.sizeChanged(w, h);
            assertEquals(before, layout());
            // The same size changes nothing; another size is taken without a swap.
            AppTHQblob.pendingState = 0;
            canvas.sizeChanged(w, h);
            assertEquals(0, AppTHQblob.pendingState);
            canvas.sizeChanged(w, h + 16);
            assertEquals(h + 16, ScreenSize.height);
            assertEquals(before.get("rootAltWidth"), TimingConstants.rootAltWidth);
            assertEquals(2, AppTHQblob.pendingState);
        } finally {
            ScreenSize.set(w, h);
            AppTHQblob.pendingState = pending;
        }
    }

    @Test
    public void pausedGameClockHoldsItsTimeAndResumesFromIt() throws Exception {
        canvas();
        AppTHQblob app = AppTHQblob.instance;
        GameClock saved = AppTHQblob.clock;
        GameClock clock = AppTHQblob.clock = new GameClock();
        try {
            Ticker ticker = AppTHQblob.ticker = new Ticker(clock);
            ticker.start();
            AppTHQblob.clockState = 1;
            AppTHQblob.lifecycleState = 1;
            Thread.sleep(50);
            app.pauseApp();
            assertEquals(2, AppTHQblob.lifecycleState);
            assertEquals(2, AppTHQblob.clockState);
            int held = AppTHQblob.getTime();
            assertTrue(held >= 50);
            ticker.advance();
            assertEquals(0, ticker.frames());
            Thread.sleep(300);
            assertEquals(held, AppTHQblob.getTime());
            // The host starts the MIDlet again: it resumes where it stopped.
            app.startApp();
            assertEquals(1, AppTHQblob.lifecycleState);
            assertEquals(1, AppTHQblob.clockState);
            int resumed = AppTHQblob.getTime();
            assertTrue(resumed + " after " + held, resumed >= held && resumed < held + 200);
            ticker.advance();
            assertEquals(1, ticker.frames());
            // A stopped ticker starts its clock from 0 again.
            ticker.stop();
            ticker.start();
            assertTrue(AppTHQblob.getTime() < 100);
        } finally {
            AppTHQblob.clock = saved;
            AppTHQblob.clockState = 0;
            AppTHQblob.lifecycleState = 1;
        }
    }

    @Test
    public void pendingTasksAreTakenOnceEachAndCounted() throws Exception {
        canvas();
        Field workers = AppTHQblob.class.getDeclaredField("workerThreads");
        workers.setAccessible(true);
        AppTHQblob app = AppTHQblob.instance;
        try {
            AppTHQblob.keyMap[1] = 0;
            // Bits 5 and 6 have no task; bits 24 and up never become tasks.
            assertEquals(2, app.prepareCheck(0x7F000060));
            assertFalse(app.runNextPendingTask());
            assertTrue(app.runNextPendingTask());
            assertEquals(2, AppTHQblob.keyMap[1]);
            assertTrue(app.runNextPendingTask());
            assertEquals(2, AppTHQblob.keyMap[1]);
            // The background worker (slot 1) runs what is pending, and frees its slot when stopped.
            app.prepareCheck(0x180);
            AppTHQblob.setRunning(true);
            AppTHQblob.startWorker(1, Thread.MIN_PRIORITY);
            Thread worker = ((Thread[]) workers.get(null))[1];
            for (int i = 0; i < 200 && AppTHQblob.countPendingOutfits() > 0; i++) {
                Thread.sleep(10);
            }
            assertEquals(0, AppTHQblob.countPendingOutfits());
            assertEquals(4, AppTHQblob.keyMap[1]);
            AppTHQblob.setRunning(false);
            AppTHQblob.wake();
            worker.join(2000);
            assertFalse(worker.isAlive());
            assertNull(((Thread[]) workers.get(null))[1]);
        } finally {
            AppTHQblob.setRunning(false);
        }
    }

    @Test
    public void cheatsAreOnOnlyWhenTheDescriptorSaysTrue() throws Exception {
        canvas();
        AppTHQblob.cheatsEnabled = true;
        AppTHQblob.readCheatSetting();
        assertFalse("shipped AppTHQblob.jad", AppTHQblob.cheatsEnabled);
        Object emulator = org.microemu.MIDletBridge.getMicroEmulator();
        Class<?> type = emulator.getClass();
        while (!type.getName().equals("org.microemu.app.Common")) {
            type = type.getSuperclass();
        }
        Field jadField = type.getDeclaredField("jad");
        jadField.setAccessible(true);
        Attributes jad = ((java.util.jar.Manifest) jadField.get(emulator)).getMainAttributes();
        String shipped = jad.getValue("Enable-Cheats");
        try {
            jad.putValue("Enable-Cheats", " TRUE ");
            AppTHQblob.readCheatSetting();
            assertTrue(AppTHQblob.cheatsEnabled);
            jad.putValue("Enable-Cheats", "yes");
            AppTHQblob.readCheatSetting();
            assertFalse(AppTHQblob.cheatsEnabled);
            AppTHQblob.cheatsEnabled = true;
            jad.remove(new Attributes.Name("Enable-Cheats"));
            AppTHQblob.readCheatSetting();
            assertFalse(AppTHQblob.cheatsEnabled);
        } finally {
            jad.putValue("Enable-Cheats", shipped);
            AppTHQblob.cheatsEnabled = false;
        }
    }
}
