package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;

/** Gameplay: the level loader, walkability, colour mixing, painting, scoring, timers, exit. */
public class GameplayTest {
    static final int W = 6, H = 6;
    static final int B = 0x47; // an unpainted building cell (bit 0x40, colour 7)

    static final byte[] TERRAIN = {
        0, 0, 0, 0, 0, 0,
        0, 1, 1, B, B, 0,
        0, 1, 1, 1, 1, 0,
        0, 1, 1, 1, 1, 0,
        0, 1, 1, 1, 1, 0,
        0, 0, 0, 0, 0, 0};
    static final byte[] SPAWNS = {
        0, 0, 0, 0, 0, 0,
        0, 1, 89, 0, 0, 0,
        0, 4, 16, 90, 21, 0,
        0, 69, 85, 37, 91, 0,
        0, 5, 6, 70, 0, 0,
        0, 0, 0, 0, 0, 0};

    /** The level chunk in the loader's section order. */
    static byte[] levelChunk() {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(W);
        o.write(H);
        o.write(TERRAIN, 0, TERRAIN.length);
        o.write(SPAWNS, 0, SPAWNS.length);
        // buildings: 1x1 grid, 1 building (cols 3..4, row 1), kind, layer; grid cell 0 lists it
        o.write(new byte[] {1, 1, 1, 3, 1, 4, 1, (byte) 0x80, 1, 1, 0}, 0, 11);
        o.write(new byte[] {1, 5, 6}, 0, 3); // one byte pair
        // commands: 20 time 12 s, exit base 71 (exit tile 91); 22 mission 1 (checkpoints 1, 2)
        o.write(new byte[] {22, 20, 12, 71, 2,
            22, 1, 1, 2, -1, -1, -1, -1, -1, -1, 30, 1, 2, 50, 9, 0, 0, 0}, 0, 23);
        o.write(new byte[] {2, 1, 1, 0, 0, 29, 2, 1, 0, 0, 30}, 0, 11); // entries of types 29, 30
        return o.toByteArray();
    }

    /** A database table of one-byte columns, every row holding vals (column by column). */
    static void setTable(int t, int rows, int... vals) {
        if (AppTHQblob.tableData == null || AppTHQblob.tableData.length <= t) {
            AppTHQblob.tableData = new byte[16][];
            AppTHQblob.tableColumnWidths = new byte[16][];
            AppTHQblob.tableExtras = new short[16][];
            AppTHQblob.tableRowSizes = new short[16];
        }
        byte[] data = new byte[5 + vals.length + rows * vals.length];
        byte[] widths = new byte[vals.length];
        for (int c = 0; c < vals.length; c++) {
            widths[c] = 1;
            for (int r = 0; r < rows; r++) {
                data[5 + vals.length + c * rows + r] = (byte) vals[c];
            }
        }
        AppTHQblob.tableData[t] = data;
        AppTHQblob.tableColumnWidths[t] = widths;
        AppTHQblob.tableExtras[t] = new short[0];
        AppTHQblob.tableRowSizes[t] = (short) rows;
    }

    /** Writes /levels (chunk 0 a dummy, chunk 1 the level, then the end mark) and loads level 1. */
    static void loadTestLevel() throws Exception {
        TestHost.start();
        if (AppTHQblob.instance == null) {
            AppTHQblob.instance = new AppTHQblob();
        }
        for (int i = 0; i < AppTHQblob.texts.length; i++) { // messages need some text
            if (AppTHQblob.texts[i] == null) {
                AppTHQblob.texts[i] = "text " + i;
            }
        }
        setTable(9, 20, 30, 5, 60, 1); // time limit x10 s, warning, par, score target x1000
        setTable(10, 20, 1, 2);
        byte[] level = levelChunk();
        File root = new File(GameplayTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File file = new File(root, "levels");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {0, 3, 9, 9, 9, (byte) (level.length >> 8), (byte) level.length});
            out.write(level);
            out.write(new byte[] {0, 0});
        }
        try {
            AppTHQblob.loadingDone = false; // not the demo
            AppTHQblob.endlessMode = false;
            AppTHQblob.gameMode = 1;
            AppTHQblob.worldIndex = 0;
            AppTHQblob.stageIndex = 0;
            AppTHQblob.loadLevel();
        } finally {
            file.delete();
        }
    }

    /** Kinds of the objects chained on a cell, first to last. */
    static String kindsAt(int x, int y) {
        StringBuilder s = new StringBuilder();
        for (MapObject o = AppTHQblob.headAt(x, y); o != null; o = o.getLinkedObject()) {
            s.append(o.kind).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void levelLoadsSectionsInOrderAndSpawnsObjects() throws Exception {
        loadTestLevel();
        assertEquals(W, AppTHQblob.mapWidth);
        assertEquals(H, AppTHQblob.mapHeight);
        // terrain under objects is kept at the end of their chains
        assertEquals(1, AppTHQblob.tileAt(1, 2));
        assertEquals(1, AppTHQblob.tileAt(2, 2));
        assertEquals((byte) B, AppTHQblob.tileAt(4, 1));
        assertEquals(0, AppTHQblob.tileAt(-1, 2));
        assertEquals(1, AppTHQblob.totalCount); // one building of two cells
        // spawn layer: player at its start cell, pot stored as 13, creature not stored
        assertEquals(3, AppTHQblob.player.gridX);
        assertEquals(2, AppTHQblob.player.gridY);
        assertEquals(0, AppTHQblob.player.kind);
        assertEquals(90, AppTHQblob.getTileByte(3, 2));
        assertEquals(13, AppTHQblob.getTileByte(1, 2));
        assertEquals("2", kindsAt(1, 2));
        assertEquals(0, AppTHQblob.getTileByte(2, 2));
        assertEquals("9", kindsAt(2, 2));
        assertEquals(21, AppTHQblob.getTileByte(4, 2));
        assertEquals("5", kindsAt(4, 2));
        assertEquals(1, AppTHQblob.opcodeArgA[0]);
        assertEquals(3, AppTHQblob.opcodeArgB[0]);
        assertEquals(1, AppTHQblob.cellValues[0]);
        assertEquals(0, AppTHQblob.getTileByte(2, 1)); // collectible spot, not stored
        // buildings, byte pairs, commands, entries
        assertEquals(1, AppTHQblob.tileCount);
        assertEquals(0x03010401, AppTHQblob.regionBounds[0]);
        assertEquals((byte) 0x80, AppTHQblob.regionFlags[0]);
        assertEquals(5, AppTHQblob.pairFirst[0]);
        assertEquals(6, AppTHQblob.pairSecond[0]);
        assertEquals(12000, AppTHQblob.timeLeft);
        assertEquals(71, AppTHQblob.exitTileBase);
        assertEquals("7", kindsAt(3, 3)); // mission 1's giver on tile 37
        assertEquals(0, AppTHQblob.cellKinds[0]);
        assertEquals(69, AppTHQblob.cellSlots[0][0]);
        assertEquals(-1, AppTHQblob.cellSlots[0][2]);
        assertEquals(30000, AppTHQblob.bonusTimeLimits[0]);
        assertEquals(1, AppTHQblob.specialCounts[0]);
        assertEquals(1, AppTHQblob.specialCounts[1]);
        assertEquals(1000, AppTHQblob.targetScore);
    }

    /** One update of the player heading at angle (128 up, 384 down) from cell (x, y). */
    static boolean stopsMoving(int x, int y, int angle) {
        BlobAgent p = AppTHQblob.player;
        p.spawnAt(x, y, angle);
        BlobAgent.targetDir = angle;
        BlobAgent.energy = 1089536;
        p.update();
        return p.arrived;
    }

    @Test
    public void wallsVoidAndBuildingsBlockTheBlobWhichPaintsBuildings() throws Exception {
        loadTestLevel();
        assertTrue(AppTHQblob.isOpenTile(2, 1)); // road; the collectible spot is not stored
        assertTrue(AppTHQblob.isOpenTile(4, 2)); // bumper cell
        assertFalse(AppTHQblob.isOpenTile(0, 2)); // void
        assertFalse(AppTHQblob.isOpenTile(3, 1)); // building
        assertFalse(AppTHQblob.isOpenTile(1, 1)); // obstacle on the road
        AppTHQblob.setCellValue(1, 1, 1, false); // smashed: bit 7
        assertTrue(AppTHQblob.isOpenTile(1, 1));

        AppTHQblob.blobState = 7;
        assertFalse(stopsMoving(1, 3, 0)); // right, onto open road
        assertTrue(stopsMoving(1, 3, 256)); // left, into the void
        assertEquals(3, AppTHQblob.player.gridY);
        assertEquals(0, AppTHQblob.score);
        // green blob bumps the building above its start: the cell takes colour 3 and scores
        AppTHQblob.blobState = 3;
        assertTrue(stopsMoving(3, 2, 128));
        assertEquals(2, AppTHQblob.player.gridY);
        assertEquals(0x43, AppTHQblob.tileAt(3, 1));
        assertEquals(100, AppTHQblob.score);
        assertEquals(1, AppTHQblob.collectedCount);
        assertEquals(1, AppTHQblob.colorCounts[3]);
        // the building's one colour sits in its first cell: painting it completes the level's
        // buildings and opens the exit; rolling onto the exit then wins
        assertEquals(0x47, AppTHQblob.tileAt(4, 1));
        assertTrue(AppTHQblob.exitOpen);
        assertFalse(AppTHQblob.debugFlag);
        AppTHQblob.trackCell(4, 3);
        assertTrue(AppTHQblob.debugFlag);
        assertTrue(AppTHQblob.endReached);
        // a stained blob erases the paint again
        AppTHQblob.blobState = 8;
        assertTrue(stopsMoving(4, 2, 128));
        assertEquals(0x47, AppTHQblob.tileAt(3, 1));
        assertEquals(0, AppTHQblob.score);
        assertEquals(0, AppTHQblob.collectedCount);
    }

    @Test
    public void potsMixTheBlobsColourByTheTableAndCreaturesStainIt() throws Exception {
        loadTestLevel();
        MapObject blue = AppTHQblob.headAt(1, 2), yellow = AppTHQblob.headAt(1, 4), red = AppTHQblob.headAt(2, 4);
        assertEquals("2 3 4", blue.kind + " " + yellow.kind + " " + red.kind);
        BlobAgent p = AppTHQblob.player;
        AppTHQblob.frameCounter = 1000;
        AppTHQblob.blobState = 7;
        assertTrue(red.isSolid());
        assertFalse(red.canInteract(p)); // rolled through
        assertEquals(0, AppTHQblob.blobState); // colourless takes the pot's red
        assertFalse(red.isSolid()); // spent for 100 frames
        AppTHQblob.frameCounter = 1101;
        assertTrue(red.isSolid());
        yellow.canInteract(p);
        assertEquals(1, AppTHQblob.blobState); // red + yellow = orange
        AppTHQblob.blobState = 2;
        blue.canInteract(p);
        assertEquals(3, AppTHQblob.blobState); // yellow + blue = green
        red.canInteract(p);
        assertEquals(6, AppTHQblob.blobState); // green + red = brown
        // a creature stains the blob (state 8), which pots no longer colour
        MapObject creature = AppTHQblob.headAt(2, 2);
        assertEquals(9, creature.kind);
        assertFalse(creature.canInteract(p));
        assertEquals(8, AppTHQblob.blobState);
        blue.canInteract(p);
        assertEquals(8, AppTHQblob.blobState);
    }

    @Test
    public void missionsWinInOrderOrFailOnTimeAndTheLevelClockEndsTheLevel() throws Exception {
        loadTestLevel();
        BlobAgent p = AppTHQblob.player;
        AppTHQblob.startMission(0); // checkpoints 1 and 2, 30 s, reward 100 points and 2 s
        MapObject first = AppTHQblob.headAt(1, 3), second = AppTHQblob.headAt(3, 4);
        assertEquals("8 8", first.kind + " " + second.kind);
        second.canInteract(p); // out of order: nothing
        assertFalse(AppTHQblob.bonusWon);
        first.canInteract(p);
        assertFalse(AppTHQblob.bonusWon);
        second.canInteract(p);
        assertTrue(AppTHQblob.bonusWon);
        // 2.5 s after the win the giver's tile is marked done, then the reward is paid
        AppTHQblob.frameCounter = 1;
        AppTHQblob.bonusStartTime = AppTHQblob.currentTime() - 2600;
        AppTHQblob.updateBonus();
        assertEquals(-1, AppTHQblob.missionId);
        assertTrue(AppTHQblob.getTileByte(3, 3) < 0);
        int score = AppTHQblob.score, time = AppTHQblob.timeLeft;
        AppTHQblob.updateBonus();
        assertEquals(score + 100, AppTHQblob.score);
        assertEquals(time + 2000, AppTHQblob.timeLeft);
        // a mission whose timer runs out fails and freezes the world for its result
        AppTHQblob.startMission(0);
        AppTHQblob.bonusStartTime = AppTHQblob.currentTime() - 30001;
        AppTHQblob.updateBonus();
        assertTrue(AppTHQblob.bonusFailed);
        assertFalse(AppTHQblob.bonusWon);
        assertTrue(AppTHQblob.isFrozen());
        // the level clock: every second step takes 120 ms; reaching the score goal opens the
        // exit, running out of time ends the level
        AppTHQblob.frozen = false;
        AppTHQblob.score = AppTHQblob.goalScore;
        AppTHQblob.setTimeLeft(200, false);
        AppTHQblob.clearTimers(); // no catch-up steps left from an earlier test
        java.lang.reflect.Field last = AppTHQblob.class.getDeclaredField("lastFrameTime");
        last.setAccessible(true);
        last.setInt(null, AppTHQblob.getTime());
        AppTHQblob.tick(true);
        assertEquals(80, AppTHQblob.timeLeft);
        assertTrue(AppTHQblob.exitOpen);
        assertFalse(AppTHQblob.endReached);
        AppTHQblob.tick(true);
        AppTHQblob.tick(true);
        assertEquals(0, AppTHQblob.timeLeft);
        assertTrue(AppTHQblob.endReached);
        // the object loop dropped the failed mission's checkpoints from their cells
        assertNull(AppTHQblob.headAt(1, 3));
        assertEquals(1, AppTHQblob.tileAt(1, 3));
        assertEquals("5", kindsAt(4, 2));
        assertFalse(AppTHQblob.debugFlag);
    }

    @Test
    public void quickGainsComboUpToFiveThenTenTimesAndPassMilestones() throws Exception {
        loadTestLevel(); // score target 1000
        int[] gains = {100, 200, 300, 400, 500, 500, 500, 500, 500, 1000};
        for (int gain : gains) {
            int before = AppTHQblob.score;
            AppTHQblob.addPoints(100, true);
            assertEquals(gain, AppTHQblob.score - before);
        }
        AppTHQblob.addPoints(-4400, false); // no combo: as given
        assertEquals(100, AppTHQblob.score);
        assertEquals("900", AppTHQblob.remainingText);
        AppTHQblob.statusText = AppTHQblob.statusText2 = null;
        AppTHQblob.addPoints(200, false); // 10 % -> 30 %: the 25 % milestone shows last
        String shown = AppTHQblob.formatInt(172, 25);
        assertTrue(shown.equals(AppTHQblob.statusText) || shown.equals(AppTHQblob.statusText2));
    }

    @Test
    public void polarOffsetsAndAnglesAgreeInScreenAxes() {
        // 512 units a turn, 0 right, 128 up (y falls), positions packed x high, y low
        long up = AppTHQblob.polarOffset(128, AppTHQblob.toFixed(10));
        assertEquals(0, AppTHQblob.highInt(up));
        assertEquals(-40960, AppTHQblob.lowInt(up));
        assertEquals(40960, AppTHQblob.highInt(AppTHQblob.polarOffset(0, 40960)));
        for (int a = 0; a < 512; a += 37) {
            int back = AppTHQblob.mask9(-AppTHQblob.toAngle(AppTHQblob.polarOffset(a, 40960)));
            assertTrue(a + " -> " + back, Math.abs(((back - a + 256) & 511) - 256) <= 2);
        }
        assertEquals(-5, AppTHQblob.highInt(AppTHQblob.packPosition(-5, -7)));
        assertEquals(-7, AppTHQblob.lowInt(AppTHQblob.packPosition(-5, -7)));
        assertEquals(3, AppTHQblob.toCell(3 * 49152 + 49151));
        assertEquals(-1, AppTHQblob.toCell(-1));
        assertEquals(12288, AppTHQblob.mulFixed(8192, 6144));
        assertEquals(2048, AppTHQblob.divFixed(4096, 8192));
        for (int i = 0; i < 50; i++) {
            int r = AppTHQblob.nextRandom(7);
            assertTrue(r >= 0 && r < 7);
        }
    }
}
