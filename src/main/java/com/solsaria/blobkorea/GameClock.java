package com.solsaria.blobkorea;

/**
 * A pausable millisecond clock. elapsed() counts the time since start() less the time spent
 * paused; now() is the wall time in milliseconds since the class was loaded.
 */
final class GameClock {
    private static final long origin = System.currentTimeMillis();
    private long startedAt;
    private long pausedAt;
    private boolean started;
    private boolean paused;

    static final int now() {
        return (int) (System.currentTimeMillis() - origin);
    }

    final synchronized void start() {
        startedAt = System.currentTimeMillis();
        started = true;
        paused = false;
    }

    // Starts again from 0.
    final void restart() {
        start();
    }

    final synchronized void stop() {
        // A stopped clock keeps the time it had, like a paused one, until it is started again.
        if (started && !paused) {
            pausedAt = System.currentTimeMillis();
        }
        paused = true;
    }

    final synchronized void pause() {
        if (started && !paused) {
            pausedAt = System.currentTimeMillis();
            paused = true;
        }
    }

    final synchronized void resume() {
        if (!started) {
            start();
        } else if (paused) {
            startedAt += System.currentTimeMillis() - pausedAt;
            paused = false;
        }
    }

    final synchronized boolean isRunning() {
        return started && !paused;
    }

    final synchronized int elapsed() {
        if (!started) {
            return 0;
        }
        return (int) ((paused ? pausedAt : System.currentTimeMillis()) - startedAt);
    }

    final int getTime() {
        return elapsed();
    }
}
