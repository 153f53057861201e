package com.solsaria.blobkorea;

/**
 * The size of the game canvas. The canvas sets it before TimingConstants is first used, and
 * again when the size changes; TimingConstants.swapValues exchanges the two on a rotation.
 */
final class ScreenSize {
    static int width = 240;
    static int height = 320;

    static final void set(int w, int h) {
        width = w;
        height = h;
    }
}
