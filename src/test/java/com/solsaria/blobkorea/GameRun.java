package com.solsaria.blobkorea;

import java.lang.reflect.Field;

/**
 * Starts the game as the README's headless start does (MicroEmulator's Headless host, memory
 * RecordStore, the descriptor, a 480x854 resizable device, the game's own resources) inside the
 * test JVM, once per JVM (each test class runs in a JVM of its own), and drives it through its
 * canvas as a player would.
 */
final class GameRun {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static synchronized void start(String jad) {
        if (AppTHQblob.instance == null) {
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--propertiesjad", jad,
                    "--appclassloader", "system", "--resizableDevice", "480", "854", AppTHQblob.class.getName()});
            waitFor(() -> AppTHQblob.appState == 2, 10000);
        }
    }

    static void start() {
        start("AppTHQblob.jad");
    }

    /** Brings the game to the main menu (8) as a player would: past the title, then back. */
    static void toMainMenu() {
        waitFor(() -> state() != 36 && state() != 37 && state() != 40, 20000);
        if (state() == 41) {
            key(FIRE);
        }
        for (int i = 0; i < 8 && state() != 8; i++) {
            key(SOFT_RIGHT);
        }
        if (waitState(8, 2000) != 8) {
            throw new AssertionError("no way back to the main menu from state " + state());
        }
    }

    /** On a list page, moves the cursor down to the line of the entry and opens it with fire. */
    static int open(int entry) {
        for (int i = 0; i < 10 && AppTHQblob.getItemAt(AppTHQblob.getCurrentValue()) != entry; i++) {
            key(DOWN);
        }
        key(FIRE);
        return state();
    }

    /** The text of the page's pager, null when the page has none. */
    static String pageText() {
        TextPager pager = AppTHQblob.currentPiece();
        return pager == null ? null : pager.getText();
    }

    /** The frame the canvas paints now, at the canvas's size. */
    static javax.microedition.lcdui.Image frame() {
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(
                AppTHQblob.renderer.getWidth(), AppTHQblob.renderer.getHeight());
        AppTHQblob.renderer.paint(image.getGraphics());
        return image;
    }

    /** Record 1 of the game's store "blobgd", null when there is none. */
    static byte[] record() {
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("blobgd", false);
            try {
                return store.getNumRecords() == 0 ? null : store.getRecord(1);
            } finally {
                store.closeRecordStore();
            }
        } catch (javax.microedition.rms.RecordStoreException e) {
            return null;
        }
    }

    static int get(String name) {
        try {
            Field f = AppTHQblob.class.getDeclaredField(name);
            f.setAccessible(true);
            return ((Number) f.get(null)).intValue();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int state() {
        return get("currentState");
    }

    static boolean waitFor(java.util.function.BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pause(20);
        }
        return true;
    }

    // Waits until the game shows the state, up to the given time; returns the state it is in.
    static int waitState(int state, long millis) {
        waitFor(() -> state() == state, millis);
        return state();
    }

    static void key(int code) {
        AppTHQblob.renderer.keyPressed(code);
        pause(150);
        AppTHQblob.renderer.keyReleased(code);
        pause(150);
    }

    static void tap(int x, int y) {
        AppTHQblob.renderer.pointerPressed(x, y);
        pause(150);
        AppTHQblob.renderer.pointerReleased(x, y);
        pause(150);
    }

    /**
     * In play, holds a finger on the point (x, y) of the level (pixels, 48 a cell) where the view
     * shows it, following it as the view scrolls, until done holds or the time is over; true if
     * done held.
     */
    static boolean steer(int x, int y, java.util.function.BooleanSupplier done, long millis) {
        AppTHQblob.renderer.pointerPressed(x - get("scrollX"), y - get("scrollY"));
        boolean reached = waitFor(() -> {
            AppTHQblob.renderer.pointerDragged(x - get("scrollX"), y - get("scrollY"));
            return done.getAsBoolean();
        }, millis);
        AppTHQblob.renderer.pointerReleased(x - get("scrollX"), y - get("scrollY"));
        pause(150);
        return reached;
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
