package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import org.junit.Test;

/** The title music is back once a game's session ends (on the audio tests' table and players). */
public class WiringAudioTest extends AudioQueueTest {
    @Test
    public void endingTheSessionStartsTheTitleMusic() throws Exception {
        // a session runs with a game track (8) playing
        AppTHQblob.clockState = 1;
        AppTHQblob.ticker = new Ticker(AppTHQblob.getTimer());
        AppTHQblob.ticker.start();
        AppTHQblob.startMusic(8, 100, 0);
        AppTHQblob.processAudio();
        assertTrue(slot(8).playing);
        assertFalse(slot(0).playing);
        AppTHQblob.instance.endSession();
        AppTHQblob.processAudio();
        assertTrue(slot(0).playing);
        // the game track fades out (1000 ms)
        for (int i = 0; i < 40 && slot(8).playing; i++) {
            Thread.sleep(50);
            AppTHQblob.processAudio();
        }
        assertFalse(slot(8).playing);
        assertTrue(slot(0).playing);
        assertEquals(0, AppTHQblob.clockState);
    }
}
