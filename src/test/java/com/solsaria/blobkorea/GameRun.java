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

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
