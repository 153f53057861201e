package com.solsaria.blobkorea;

/**
 * Scene constants: the mode a scene starts in and the range of view positions it keeps to
 * without nudging.
 */
final class Constants {
    static final int defaultMode = 0;
    static final int minViewX = 0;
    static final int maxViewX = 48 * 16;
}
