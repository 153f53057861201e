package com.solsaria.blobkorea;

final class GameConfig {
    // The colour the splash screen is cleared with before it is drawn.
    static final int refreshColor = 0;
}
