package com.solsaria.blobkorea;

/**
 * Drives the game clock for a session: start() runs it (the first time from 0), pause() holds
 * it, stop() ends the session and lets the clock run on from 0 for the menus, and advance()
 * counts the frames run while a session runs.
 */
final class Ticker {
    private final GameClock clock;
    private boolean started;
    private int frames;

    Ticker(GameClock clock) {
        this.clock = clock;
    }

    final void start() {
        if (!started) {
            started = true;
            clock.start();
        } else {
            clock.resume();
        }
    }

    final void pause() {
        clock.pause();
    }

    final void stop() {
        clock.restart();
        started = false;
    }

    final void advance() {
        if (clock.isRunning()) {
            frames++;
            AppTHQblob.clockTicks = frames;
        }
    }

    final int frames() {
        return frames;
    }
}
