package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The levels on one start, in the order a new player meets them (each step goes on from the
 * progress the one before made): the tutorial, steering and painting, the level's end, the
 * pickers and continue, medals, pause, the second mode and its results, continue after it. The levels
 * are the real /levels (tools/levels.txt); a finger steers the blob as a player's would.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    // the tutorial (chunk 0): the yellow pot (7, 2), the red pot (2, 7), the first cells of the
    // 2x2 buildings, the exit (17, 17)
    static final int[][] TUTORIAL_BUILDINGS = {{9, 4}, {4, 4}, {4, 9}, {9, 9}};

    // stage 1-1 (chunk 1): the red pot (2, 7), the first cells of the 2x2 buildings, the exit (16, 17)
    static final int[][] STAGE1_BUILDINGS = {{4, 4}, {10, 4}, {10, 10}, {4, 10}};

    static boolean stageMusic() {
        for (int track = 6; track <= 9; track++) {
            if (AppTHQblob.sounds[track].isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /** A building's colour sits in its first cell: 7 while unpainted. */
    static boolean unpainted(int[] cell) {
        return (AppTHQblob.tileAt(cell[0], cell[1]) & 0xf) == 7;
    }

    /** Steers at the 2x2 buildings still unpainted, one after the other, until each takes paint. */
    static void paint(int[]... buildings) {
        for (int[] b : buildings) {
            if (unpainted(b)) {
                assertTrue("the building at " + b[0] + "," + b[1] + " takes the paint",
                        GameRun.roll(b[0], b[1], () -> !unpainted(b), 8000));
            }
        }
    }

    /** The fully black pixels of the frame's rows y to y + 39 (a line's text), from where they start. */
    static String ink(javax.microedition.lcdui.Image frame, int y) {
        int[] px = new int[480 * 40];
        frame.getRGB(px, 0, 480, 0, y, 480, 40);
        int first = -1, left = 480;
        for (int i = 0; i < px.length; i++) {
            if ((px[i] & 0xffffff) == 0) {
                first = first < 0 ? i / 480 : first;
                left = Math.min(left, i % 480);
            }
        }
        StringBuilder ink = new StringBuilder();
        for (int i = 0; i < px.length; i++) {
            ink.append((px[i] & 0xffffff) == 0 ? (i % 480 - left) + "," + (i / 480 - first) + " " : "");
        }
        return ink.toString();
    }

    /**
     * At 480x854 a picker shows the label on the line of its list frame (y 292), and of its
     * buttons (48 px of the colour, 71 and 33 px apart about x 240 above the button row) the one
     * centred at (x, y) stands raised by the cursor.
     */
    static void assertPicker(String label, int x, int y, int colour) {
        javax.microedition.lcdui.Image text = javax.microedition.lcdui.Image.createImage(480, 40);
        javax.microedition.lcdui.Graphics g = text.getGraphics();
        g.setFont(javax.microedition.lcdui.Font.getFont(0, 1, 0)); // font 0: bold, medium
        g.drawString(label, 0, 0, 20);
        javax.microedition.lcdui.Image frame = GameRun.frame();
        assertEquals(label, ink(text, 0), ink(frame, 292));
        int[] px = new int[2];
        frame.getRGB(px, 0, 1, x, y - 40, 1, 1);
        frame.getRGB(px, 1, 1, x, y + 10, 1, 1);
        assertEquals("raised", colour, px[0] & 0xffffff);
        assertNotEquals(colour, px[1] & 0xffffff);
    }

    /**
     * A slow host's late paint: on the saving or loading page, once a paint's poll has ended the
     * page's visit, the page is painted once more before the next frame applies that end (the
     * frame thread is held off by the game's lock meanwhile).
     */
    static void paintAgainAtItsEnd(int page) {
        assertEquals(page, GameRun.waitState(page, 1000));
        GameRun.waitFor(() -> GameRun.get("pendingFlags") == 0 && GameRun.get("runningTasks") == 0, 2000);
        synchronized (AppTHQblob.lock) {
            assertTrue("its poll ends the visit", GameRun.waitFor(() -> {
                GameRun.frame();
                return GameRun.get("pendingEvent") == 76;
            }, 3000));
            GameRun.frame();
        }
    }

    /** Holds a finger off the blob's cell by (dx, dy) as long, then lifts it; the blob's top speed meanwhile. */
    static int press(int dx, int dy, long millis) {
        int x = AppTHQblob.player.gridX * 48 + 24 - GameRun.get("scrollX") + dx;
        int y = AppTHQblob.player.gridY * 48 + 24 - GameRun.get("scrollY") + dy;
        AppTHQblob.renderer.pointerPressed(x, y);
        int fastest = 0;
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; GameRun.pause(10)) {
            fastest = Math.max(fastest, BlobAgent.energy);
        }
        AppTHQblob.renderer.pointerReleased(x, y);
        return fastest;
    }

    @Test
    public void step1TheTutorialFromThePlayMenuLoadsChunkZeroWithTheStageMusic() {
        GameRun.start();
        GameRun.toMainMenu();
        assertEquals(32, GameRun.open(22));
        assertEquals(19, GameRun.open(29));
        assertEquals("Back", AppTHQblob.getSecondaryLabel());
        GameRun.tap(400, 820);
        assertEquals("the intro's Back takes a tap", 32, GameRun.waitState(32, 1000));
        assertEquals(19, GameRun.open(29));
        assertEquals("Start", AppTHQblob.getPrimaryLabel());
        GameRun.tap(80, 820);
        assertEquals(29, GameRun.waitState(29, 5000));
        assertEquals(0, AppTHQblob.currentLevelIndex());
        assertEquals("the tutorial chunk's map", 20, AppTHQblob.mapWidth);
        assertTrue("a stage track", GameRun.waitFor(PlayTest::stageMusic, 2000));
        assertFalse("the title music stopped", AppTHQblob.sounds[0].isActive(false));
    }

    @Test
    public void step2TheBlobSteersTakesAPotsColourPaintsTheBuildingItBumpsAndMixesColours() {
        assertEquals("colourless", 7, AppTHQblob.blobState);
        assertTrue("rolled through the yellow pot", GameRun.roll(7, 2, () -> AppTHQblob.blobState == 2, 6000));
        int score = AppTHQblob.score;
        paint(TUTORIAL_BUILDINGS[0]);
        assertEquals("in the blob's yellow", 2, AppTHQblob.tileAt(9, 4) & 0xf);
        assertTrue("painting scores", AppTHQblob.score > score);
        assertFalse(AppTHQblob.exitOpen);
        MapObject pot = AppTHQblob.headAt(7, 2);
        assertTrue("the yellow pot fills again", GameRun.waitFor(pot::isSolid, 8000));
        assertTrue("through the yellow pot again", GameRun.roll(7, 2, () -> !pot.isSolid(), 6000));
        assertNotEquals("the same colour again is no mix", AppTHQblob.getText(153), AppTHQblob.messageText);
        assertTrue("yellow through the red pot is orange", GameRun.roll(2, 7, () -> AppTHQblob.blobState == 1, 6000));
        assertEquals("the mix's message", AppTHQblob.getText(153), AppTHQblob.messageText);
        assertEquals(30, GameRun.waitState(30, 2000));
        GameRun.key(GameRun.FIRE);
        GameRun.waitFor(() -> BlobAgent.energy == 0, 3000);
        // at most half the top speed without a dash; down the free column 2
        press(0, -150, 300);
        assertTrue("another direction soon after steers", press(0, 150, 600) <= 1089536);
        assertTrue("the same one again dashes", press(0, 150, 300) > 1089536);
    }

    @Test
    public void step3PaintingEveryBuildingOpensTheExitAndRollingOntoItWinsAndUnlocksTheFirstStage() {
        paint(TUTORIAL_BUILDINGS);
        assertTrue(AppTHQblob.exitOpen);
        assertTrue("won results", GameRun.roll(17, 17, () -> GameRun.state() == 31, 10000));
        GameRun.key(GameRun.FIRE);
        assertEquals("saved, then the main menu", 8, GameRun.waitState(8, 5000));
        assertTrue("the title music is back", AppTHQblob.sounds[0].isActive(false));
        assertFalse(stageMusic());
        byte[] record = GameRun.record();
        // the campaign block follows the 4 settings and 320 progress bytes: stage 0 cleared and
        // visited (0 is true), stage 1 not
        assertArrayEquals(new byte[] {0, 0, 1, 1}, java.util.Arrays.copyOfRange(record, 324, 328));
    }

    @Test
    public void step4ContinueGoesThroughThePickersToTheUnlockedStageOnly() {
        GameRun.toMainMenu();
        GameRun.open(22);
        assertEquals(5, GameRun.open(30));
        GameRun.open(26);
        assertEquals(59, GameRun.waitState(59, 3000));
        assertPicker(AppTHQblob.getText(241), 169, 733, 0x3C64C8); // the first world's tab, left
        GameRun.key(GameRun.FIRE);
        GameRun.key(GameRun.RIGHT);
        assertPicker("Level 2", 240, 700, 0x50A0DC); // the second stage's button, on top
        assertTrue("the lock (model 110) on its line", SavedProgressTest.ink(GameRun.frame(), 0, 292, 480, 40, 0xFFD523));
        GameRun.key(GameRun.FIRE);
        assertEquals("the second stage is locked", 60, GameRun.state());
        GameRun.key(GameRun.LEFT);
        assertFalse("no lock on the open first stage", SavedProgressTest.ink(GameRun.frame(), 0, 292, 480, 40, 0xFFD523));
        GameRun.key(GameRun.FIRE);
        assertEquals(29, GameRun.waitState(29, 5000));
        assertEquals("world 1 stage 1", 1, AppTHQblob.currentLevelIndex());
    }

    /** Rolls onto each cell in turn. */
    static void visit(int[]... cells) {
        for (int[] c : cells) {
            GameRun.roll(c[0], c[1], () -> AppTHQblob.player.gridX == c[0] && AppTHQblob.player.gridY == c[1], 8000);
        }
    }

    @Test
    public void step5AWonCampaignStageShowsItsMedalsAndKeepsThem() {
        assertTrue("rolled through the red pot", GameRun.roll(2, 7, () -> AppTHQblob.blobState == 0, 6000));
        paint(STAGE1_BUILDINGS);
        visit(new int[][] {{10, 9}, {15, 5}, {15, 15}, {3, 13}}); // its collectibles
        assertTrue("won results", GameRun.roll(16, 17, () -> GameRun.state() == 31, 10000));
        assertTrue("the share of the stage's target", AppTHQblob.getTargetPercent() > 0);
        assertTrue("the finishing medal is on the results: " + AppTHQblob.labelBuffer,
                AppTHQblob.labelBuffer.toString().contains(AppTHQblob.getText(281)));
        assertTrue("a good run earns the score medal: " + AppTHQblob.labelBuffer,
                AppTHQblob.labelBuffer.toString().contains(AppTHQblob.getText(285)));
        // the panel's last two lines
        int h = AppTHQblob.lineHeight(2) * 2, y = Layout.panelY + Layout.panelHeight - h, w = Layout.panelWidth, left = w, right = -1;
        int[] px = new int[w * h];
        GameRun.frame().getRGB(px, 0, w, Layout.panelX, y, w, h);
        for (int i = 0; i < px.length; i++) {
            if ((px[i] & 0xffffff) == 0) {
                left = Math.min(left, i % w);
                right = Math.max(right, i % w);
            }
        }
        String line = AppTHQblob.getTargetPercent() + "%  " + AppTHQblob.campaignTotal;
        assertTrue("the whole % line on the panel's bottom line", right - left + 1 >= AppTHQblob.textWidth(2, line) - 4);
        GameRun.key(GameRun.FIRE);
        assertEquals("saved, then the transition", 21, GameRun.waitState(21, 5000));
        // the campaign block: 32 stage flags, 5 x 5 bytes of the second mode, then a medal byte per level
        assertEquals("stage 1-1's finishing medal is kept", 1, GameRun.record()[324 + 32 + 25 + 1] & 1);
        assertEquals(29, GameRun.waitState(29, 12000));
    }

    @Test
    public void step6ThePauseMenuHoldsTheClockOverAHostPauseResumesAndQuitsTheLevel() throws Exception {
        GameRun.key(GameRun.SOFT_LEFT);
        assertEquals(57, GameRun.waitState(57, 1000));
        int held = AppTHQblob.getTime();
        org.microemu.MIDletAccess host = org.microemu.MIDletBridge.getMIDletAccess(AppTHQblob.instance);
        host.pauseApp();
        host.startApp();
        GameRun.pause(300);
        assertEquals("paused over the host's pause and resume", held, AppTHQblob.getTime());
        assertEquals(57, GameRun.state());
        assertEquals("Back", AppTHQblob.getSecondaryLabel());
        GameRun.tap(400, 820);
        assertEquals("resumed by a tap on it", 29, GameRun.waitState(29, 1000));
        int left = AppTHQblob.timeLeft;
        assertTrue("the level's time runs again", GameRun.waitFor(() -> AppTHQblob.timeLeft < left, 1000));
        host.pauseApp();
        int stopped = AppTHQblob.timeLeft;
        GameRun.pause(300);
        assertEquals("the host's pause holds the level", stopped, AppTHQblob.timeLeft);
        assertFalse("and its music", stageMusic());
        host.startApp();
        assertTrue("the host's resume runs it on", GameRun.waitFor(() -> AppTHQblob.timeLeft < stopped, 1000));
        assertTrue(stageMusic());
        GameRun.key(GameRun.SOFT_LEFT);
        assertEquals(24, GameRun.open(58));
        assertEquals("Leave this level?", GameRun.pageText());
        assertEquals("No", AppTHQblob.getSecondaryLabel());
        GameRun.key(GameRun.FIRE);
        paintAgainAtItsEnd(13);
        assertEquals("saved, then the main menu", 8, GameRun.waitState(8, 5000));
        GameRun.open(33);
        GameRun.open(47);
        GameRun.key(GameRun.RIGHT);
        GameRun.key(GameRun.RIGHT);
        assertEquals("the achievements step after a level", "Locked|Earn 3 medals on every level", GameRun.pageText());
        GameRun.toMainMenu();
        GameRun.open(59);
        javax.microedition.lcdui.Image shown = GameRun.frame(); // the records list
        GameRun.key(GameRun.RIGHT);
        assertEquals(42, GameRun.waitState(42, 1000));
        assertEquals("1-1's saved best, after 1-2 was played", "Best: level 1 in " + AppTHQblob.formatTime(AppTHQblob.bestLevelTimes[1]), GameRun.pageText());
        AppTHQblob.renderer.paint(shown.getGraphics());
        assertEquals("nothing of the records list under it", "", ink(shown, 400));
        GameRun.toMainMenu();
    }

    @Test
    public void step7TheSecondModeLoadsAStageItsPickersOffer() {
        GameRun.open(22);
        assertEquals(44, GameRun.open(31));
        assertTrue("the intro names time attack after campaign levels",
                GameRun.waitFor(() -> AppTHQblob.getText(44).equals(AppTHQblob.popupText), 1000));
        GameRun.key(GameRun.FIRE);
        assertEquals(59, GameRun.waitState(59, 1000));
        GameRun.key(GameRun.FIRE);
        GameRun.key(GameRun.LEFT);
        GameRun.key(GameRun.DOWN);
        assertEquals("stage 1-1's information", 7, GameRun.waitState(7, 1000));
        assertTrue("its saved best: " + GameRun.pageText(), AppTHQblob.bestLevelScores[1] > 0 && GameRun.pageText().endsWith(
                "Best: " + AppTHQblob.bestLevelScores[1] + " in " + AppTHQblob.formatTime(AppTHQblob.bestLevelTimes[1])));
        GameRun.key(GameRun.SOFT_RIGHT);
        GameRun.key(GameRun.RIGHT);
        assertFalse("no lock on the stage it opens", SavedProgressTest.ink(GameRun.frame(), 0, 292, 480, 40, 0xFFD523));
        GameRun.key(GameRun.FIRE);
        assertEquals(29, GameRun.waitState(29, 5000));
        assertEquals("loaded afresh after the save's late paint", 0, AppTHQblob.score);
        assertFalse("and played, not ended at once", GameRun.waitFor(() -> GameRun.state() != 29, 1000));
        assertEquals("the second mode", 2, AppTHQblob.gameMode);
        assertEquals("the stage the campaign opened last, 1-2, under the cursor", 2, AppTHQblob.currentLevelIndex());
    }

    @Test
    public void step8AWonTimeAttackStageReadsItsScoreAndItsRunEntersTheBoard() {
        assertTrue("rolled through the red pot", GameRun.roll(2, 7, () -> AppTHQblob.blobState == 0, 6000));
        paint(new int[][] {{4, 4}, {10, 4}, {14, 4}, {4, 9}, {10, 11}}); // stage 1-2's buildings
        visit(new int[][] {{2, 12}, {3, 14}, {8, 16}, {15, 14}}); // and its collectibles: a good run
        assertTrue("won results", GameRun.roll(16, 17, () -> GameRun.state() == 31, 10000));
        assertTrue("the score line: " + AppTHQblob.labelBuffer,
                AppTHQblob.labelBuffer.toString().endsWith(AppTHQblob.getText(292) + " " + AppTHQblob.score));
        int run = AppTHQblob.getRunTotal();
        assertTrue("the run enters the time-attack board", java.util.stream.IntStream.range(0, 20).anyMatch(i -> AppTHQblob.getRecordField(0, i) == run));
    }

    @Test
    public void step9ContinueAfterTheSecondModePutsThePickersOnTheCampaignsLastOpenStage() {
        GameRun.key(GameRun.FIRE);
        assertEquals("saved, then the main menu", 8, GameRun.waitState(8, 5000));
        GameRun.open(22);
        GameRun.open(30);
        GameRun.open(26);
        assertEquals(59, GameRun.waitState(59, 3000));
        assertTrue("time attack has opened 1-3, the campaign not", AppTHQblob.timeAttackStageOpen[2] && !AppTHQblob.campaignStageOpen[2]);
        assertEquals("world 1", 0, AppTHQblob.cursorRow);
        assertEquals("stage 1-2", 1, AppTHQblob.cursorColumn);
    }
}
