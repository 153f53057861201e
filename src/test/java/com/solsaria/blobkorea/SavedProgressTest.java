package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Save and load across a restart, on a start of its own: the game is all statics, so a restart
 * cannot happen in one JVM. Before the start-up load (state 40) a record is put in the store
 * "blobgd", written by the game's own saveRecord from known progress (every stage open, an
 * achievement earned, the sound off), and the progress is put back to its defaults; what the game
 * then shows comes from the record it reads. Then a mission in a stage only that record opens,
 * a mission tried again after its time, a new game and reset progress.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SavedProgressTest {
    /** Whether the rectangle of the image has a pixel of that colour (as the device keeps it: 6 bits a primary). */
    static boolean ink(javax.microedition.lcdui.Image image, int x, int y, int w, int h, int rgb) {
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, x, y, w, h);
        return java.util.Arrays.stream(pixels).anyMatch(p -> (p & 0xfcfcfc) == (rgb & 0xfcfcfc));
    }

    @Test
    public void step1TheRecordInTheStoreAtTheStartIsTheProgressTheGameShows() {
        GameRun.start();
        synchronized (AppTHQblob.lock) {
            assertTrue("before the start-up load", GameRun.state() == 36);
            AppTHQblob.loadRecord("none"); // no such store: the defaults
            Arrays.fill(AppTHQblob.campaignStageOpen, true);
            Arrays.fill(AppTHQblob.timeAttackStageOpen, true);
            AppTHQblob.achievementsEarned[15] = true; // an achievement earned
            AppTHQblob.readSettings(new byte[] {1, 1, 3, 0}, 0); // both blocks, music on, sound off
            AppTHQblob.saveRecord("gd");
            AppTHQblob.loadRecord("none");
            assertFalse(AppTHQblob.campaignStageOpen[6]);
        }
        GameRun.toMainMenu();
        GameRun.open(33);
        assertFalse("the sound is off", AppTHQblob.sounds[26].isActive(false));
        assertTrue("the music is on", AppTHQblob.sounds[0].isActive(false));
        GameRun.toMainMenu();
        GameRun.open(33);
        GameRun.open(47);
        assertEquals("the achievement earned is listed", AppTHQblob.getText(258) + "|{h}{c}" + AppTHQblob.getText(151), GameRun.pageText());
        GameRun.toMainMenu();
        GameRun.open(22);
        GameRun.open(30);
        GameRun.open(26); // continue
        assertEquals(59, GameRun.waitState(59, 3000));
        // continue puts the pickers on the last open stage (4-4): right wraps round to world 2, stage 3
        for (int i = 0; i < 4 && AppTHQblob.cursorRow != 1; i++) {
            GameRun.key(GameRun.RIGHT);
        }
        GameRun.key(GameRun.FIRE);
        for (int i = 0; i < 4 && AppTHQblob.cursorColumn != 2; i++) {
            GameRun.key(GameRun.RIGHT);
        }
        GameRun.key(GameRun.FIRE);
        assertEquals("stage 2-3 is open", 29, GameRun.waitState(29, 5000));
        assertEquals(7, AppTHQblob.currentLevelIndex());
    }

    @Test
    public void step2AGiverStartsAMissionThatItsCheckpointsTouchedInOrderWin() {
        // stage 2-3: the giver (12, 2), then the checkpoints (15, 5), (15, 8), (7, 12), (13, 15)
        assertEquals(-1, AppTHQblob.missionId);
        assertTrue("the giver gives", GameRun.roll(12, 2, () -> AppTHQblob.missionId == 0, 6000));
        assertEquals("its briefing", 30, GameRun.waitState(30, 2000));
        GameRun.key(GameRun.FIRE);
        javax.microedition.lcdui.Image frame = GameRun.frame();
        int line = AppTHQblob.lineHeight(2), x = 15 * 48 + 24 - GameRun.get("scrollX"), y = 5 * 48 + 24 - GameRun.get("scrollY");
        assertTrue("the mission's time under the score", ink(frame, AppTHQblob.screenWidth / 2 - 30, 4 + line, 60, line, 0));
        assertTrue("the first checkpoint's marker", ink(frame, x - 20, y - 48, 40, 60, 0xE9C200));
        int[][] checkpoints = {{15, 5}, {15, 8}, {7, 12}, {13, 15}};
        assertTrue(GameRun.roll(7, 12, () -> Math.abs(AppTHQblob.player.gridX - 7) + Math.abs(AppTHQblob.player.gridY - 12) <= 1, 6000));
        GameRun.pause(500);
        assertEquals("the third checkpoint first counts for nothing", 0, AppTHQblob.nextCheckpoint);
        for (int i = 0; i < 4; i++) {
            int next = i + 1;
            assertTrue("checkpoint " + next, GameRun.roll(checkpoints[i][0], checkpoints[i][1],
                    () -> AppTHQblob.nextCheckpoint == next, 6000));
        }
        // won: its message comes over the level (a failure would take the mission's 60 s); read away
        assertEquals("won", 30, GameRun.waitState(30, 5000));
        GameRun.key(GameRun.FIRE);
        assertEquals(29, GameRun.waitState(29, 1000));
    }

    @Test
    public void step3ATargetMissionTriedAgainAfterItsTimeCountsItsCellsAgain() {
        // stage 3-1: the giver (15, 2), the two target cells (14, 14), (18, 14); 45 s
        GameRun.key(GameRun.SOFT_LEFT);
        GameRun.open(58);
        GameRun.key(GameRun.FIRE);
        assertEquals(8, GameRun.waitState(8, 5000));
        GameRun.open(22);
        GameRun.open(30);
        GameRun.open(26);
        assertEquals(59, GameRun.waitState(59, 3000));
        for (int i = 0; i < 4 && AppTHQblob.cursorRow != 2; i++) {
            GameRun.key(GameRun.RIGHT);
        }
        GameRun.key(GameRun.FIRE);
        for (int i = 0; i < 4 && AppTHQblob.cursorColumn != 0; i++) {
            GameRun.key(GameRun.RIGHT);
        }
        GameRun.key(GameRun.FIRE);
        assertEquals(29, GameRun.waitState(29, 5000));
        assertEquals(9, AppTHQblob.currentLevelIndex());
        for (int attempt = 0; attempt < 2; attempt++) {
            assertTrue("the giver gives", GameRun.roll(15, 2, () -> AppTHQblob.missionId == 0, 6000));
            assertEquals("its briefing", 30, GameRun.waitState(30, 2000));
            GameRun.key(GameRun.FIRE);
            assertTrue("the first target cell counts", GameRun.roll(14, 14, () -> AppTHQblob.missionProgress == 1, 8000));
            if (attempt == 0) {
                assertTrue("failed at its time", GameRun.waitFor(() -> AppTHQblob.missionId == -1, 50000));
                assertEquals("the failure's message", 30, GameRun.waitState(30, 2000));
                GameRun.key(GameRun.FIRE);
            }
        }
        assertTrue("the second one wins it", GameRun.roll(18, 14, () -> AppTHQblob.bonusWon, 8000));
        assertEquals("won", 30, GameRun.waitState(30, 5000));
        GameRun.key(GameRun.FIRE);
        assertEquals(29, GameRun.waitState(29, 1000));
    }

    @Test
    public void step4NewGameKeepsOnlyTheFirstStageOpenInTheRecord() {
        GameRun.key(GameRun.SOFT_LEFT);
        GameRun.open(58);
        GameRun.key(GameRun.FIRE);
        assertEquals(8, GameRun.waitState(8, 5000));
        GameRun.open(22);
        GameRun.open(30);
        assertEquals(45, GameRun.open(32));
        GameRun.key(GameRun.SOFT_LEFT);
        assertEquals("reset, then the world picker", 59, GameRun.waitState(59, 5000));
        byte[] flags = new byte[32];
        Arrays.fill(flags, 2, 32, (byte) 1);
        assertArrayEquals("the first stage open in both modes, no other", flags, Arrays.copyOfRange(GameRun.record(), 324, 356));
        GameRun.key(GameRun.SOFT_RIGHT);
        assertEquals(5, GameRun.waitState(5, 1000));
    }

    @Test
    public void step5ResetProgressAsksThenClearsTheRecord() {
        assertEquals(58, GameRun.open(45));
        GameRun.key(GameRun.SOFT_RIGHT);
        assertEquals("no: nothing cleared", 5, GameRun.waitState(5, 1000));
        assertEquals(0, GameRun.record()[324]);
        GameRun.open(45);
        GameRun.key(GameRun.SOFT_LEFT);
        assertEquals("reset, back to the campaign menu", 5, GameRun.waitState(5, 5000));
        byte[] flags = Arrays.copyOfRange(GameRun.record(), 324, 356);
        byte[] closed = new byte[32];
        Arrays.fill(closed, (byte) 1);
        assertArrayEquals("every stage closed again (1 is false)", closed, flags);
    }
}
