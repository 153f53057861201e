package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Job 1: the start, from the publisher screen to the title with its music, then the main menu. */
public class StartTest {
    @Test
    public void theStartPassesPublisherSplashAndLoadingToTheTitleWithItsMusicAndAKeyOpensTheMainMenu() {
        GameRun.start();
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
        assertEquals(List.of(36, 37, 40, 41), seen);
        assertEquals("the publisher picture shows the splash pages' first 3 s", 0, pictureAt2s[0]);
        assertTrue("the title music plays", GameRun.waitFor(() -> AppTHQblob.sounds[0].isActive(false), 2000));
        for (int track = 6; track <= 9; track++) {
            assertFalse("no stage track on the title", AppTHQblob.sounds[track].isActive(false));
        }
        GameRun.key(GameRun.FIRE);
        assertEquals(8, GameRun.waitState(8, 2000));
    }
}
