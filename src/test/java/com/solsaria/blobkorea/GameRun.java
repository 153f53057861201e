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

    static void start(String jad) {
        start(jad, AppTHQblob.class);
    }

    static synchronized void start(String jad, Class<? extends AppTHQblob> midlet) {
        if (AppTHQblob.instance == null) {
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--propertiesjad", jad,
                    "--appclassloader", "system", "--resizableDevice", "480", "854", midlet.getName()});
            // the frame loop's start-up (initOnce, which reads the record) is over at its first frame
            waitFor(() -> AppTHQblob.appState == 2 && AppTHQblob.frameCount > 0, 10000);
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
     * The cells of a shortest way over the level's open cells (isOpenTile) with nothing on them
     * from the blob's cell to the cell (x, y), which may itself be closed or taken (a building, a
     * giver, a pot), the blob's cell left out.
     */
    static java.util.List<int[]> way(int x, int y) {
        int w = AppTHQblob.mapWidth, h = AppTHQblob.mapHeight, start = AppTHQblob.player.gridY * w + AppTHQblob.player.gridX;
        int[] from = new int[w * h];
        java.util.Arrays.fill(from, -1);
        from[start] = start;
        java.util.ArrayDeque<Integer> queue = new java.util.ArrayDeque<>(java.util.List.of(start));
        while (!queue.isEmpty() && from[y * w + x] < 0) {
            int c = queue.poll();
            for (int d : new int[] {-1, 1, -w, w}) {
                int n = c + d, nx = n % w, ny = n / w;
                if (n >= 0 && n < w * h && Math.abs(nx - c % w) <= 1 && from[n] < 0
                        && (n == y * w + x || AppTHQblob.isOpenTile(nx, ny) && AppTHQblob.headAt(nx, ny) == null)) {
                    from[n] = c;
                    queue.add(n);
                }
            }
        }
        java.util.LinkedList<int[]> cells = new java.util.LinkedList<>();
        for (int c = y * w + x; c != start; c = from[c]) {
            cells.addFirst(new int[] {c % w, c / w});
        }
        return cells;
    }

    /**
     * In play, rolls the blob along the way to the cell (x, y) as a player's finger would: held on
     * the next cell of the way where the view shows it, until the blob is in that cell (or one
     * further on), then on the one after; on the last until done holds or the time is over (at
     * least half a second a cell). True if done held. A message that shows over the level on the
     * way is read away.
     */
    static boolean roll(int x, int y, java.util.function.BooleanSupplier done, long millis) {
        java.util.List<int[]> way = way(x, y);
        int[] next = {0};
        java.util.function.IntSupplier px = () -> way.get(next[0])[0] * 48 + 24 - get("scrollX");
        java.util.function.IntSupplier py = () -> way.get(next[0])[1] * 48 + 24 - get("scrollY");
        AppTHQblob.renderer.pointerPressed(px.getAsInt(), py.getAsInt());
        boolean reached = waitFor(() -> {
            if (state() == 30) {
                // A message over the level (event 86): the player lifts the finger and reads it
                // away with fire.
                AppTHQblob.renderer.pointerReleased(px.getAsInt(), py.getAsInt());
                key(FIRE);
                AppTHQblob.renderer.pointerPressed(px.getAsInt(), py.getAsInt());
            }
            for (int i = way.size() - 2; i >= next[0]; i--) {
                if (AppTHQblob.player.gridX == way.get(i)[0] && AppTHQblob.player.gridY == way.get(i)[1]) {
                    next[0] = i + 1;
                }
            }
            AppTHQblob.renderer.pointerDragged(px.getAsInt(), py.getAsInt());
            return done.getAsBoolean();
        }, Math.max(millis, 500L * way.size()));
        AppTHQblob.renderer.pointerReleased(px.getAsInt(), py.getAsInt());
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
