package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import javax.microedition.rms.RecordStore;
import org.junit.Test;

/**
 * The start, from the publisher screen to the title, then the main menu, for a player whose
 * store holds the music saved off; the title music comes once the music is switched on.
 */
public class StartTest {
    /** The game, started on a store that an earlier run left with the music off. */
    public static class MusicSavedOff extends AppTHQblob {
        protected void startApp() {
            if (instance == null) {
                try { // the settings block: no progress blocks, music level 0, sound level 3
                    RecordStore store = RecordStore.openRecordStore("blobgd", true);
                    store.addRecord(new byte[] {0, 0, 0, 3}, 0, 4);
                    store.closeRecordStore();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            super.startApp();
        }
    }

    @Test
    public void theStartPassesPublisherSplashAndLoadingToTheTitleAndTheMainMenuAndMusicSwitchedOnPlaysTheTitleMusic() {
        GameRun.start("AppTHQblob.jad", MusicSavedOff.class);
        List<Integer> seen = new ArrayList<>();
        int[] pictureAt2s = {-1};
        GameRun.waitFor(() -> {
            int state = GameRun.state();
            if (seen.isEmpty() || seen.get(seen.size() - 1) != state) {
                seen.add(state);
            }
            if (state == 37 && pictureAt2s[0] < 0 && AppTHQblob.animationTime() > 2000) {
                pictureAt2s[0] = GameRun.get("loadingStage");
            }
            return state == 41;
        }, 25000);
        assertEquals("the loading page ends with the music off", List.of(36, 37, 40, 41), seen);
        assertEquals("the publisher picture shows the splash pages' first 3 s", 0, pictureAt2s[0]);
        GameRun.key(GameRun.FIRE);
        assertEquals(8, GameRun.waitState(8, 2000));
        assertFalse("no music while it is off", AppTHQblob.sounds[0].isActive(false));
        assertEquals(26, GameRun.open(57));
        GameRun.key(GameRun.DOWN);
        GameRun.key(GameRun.LEFT);
        assertTrue("the title music plays", GameRun.waitFor(() -> AppTHQblob.sounds[0].isActive(false), 2000));
        for (int track = 6; track <= 9; track++) {
            assertFalse("no stage track on the title", AppTHQblob.sounds[track].isActive(false));
        }
    }
}
