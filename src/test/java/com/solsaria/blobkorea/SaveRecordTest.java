package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The save record "blob"+name: what saveRecord writes is what loadRecord reads back. */
public class SaveRecordTest {
    private byte[][] oldData;
    private byte[][] oldWidths;
    private short[][] oldExtras;
    private short[] oldRows;

    /** A table record as readTableLayout reads it: width-1 columns, no extras, value(row, col). */
    static void putTable(int table, int rows, int columns, int[][] values) {
        byte[] b = new byte[5 + columns + rows * columns];
        b[0] = (byte) (rows >> 8);
        b[1] = (byte) rows;
        b[2] = (byte) columns;
        for (int c = 0; c < columns; c++) {
            b[3 + c] = 1;
            for (int r = 0; r < rows; r++) {
                b[5 + columns + c * rows + r] = (byte) values[r][c];
            }
        }
        AppTHQblob.tableData[table] = b;
        AppTHQblob.readTableLayout(table);
    }

    @Before
    public void setUp() {
        TestHost.start();
        AppTHQblob.instance = new AppTHQblob();
        oldData = AppTHQblob.tableData;
        oldWidths = AppTHQblob.tableColumnWidths;
        oldExtras = AppTHQblob.tableExtras;
        oldRows = AppTHQblob.tableRowSizes;
        AppTHQblob.tableData = new byte[11][];
        AppTHQblob.tableColumnWidths = new byte[11][];
        AppTHQblob.tableExtras = new short[11][];
        AppTHQblob.tableRowSizes = new short[11];
        // Table 9: the level goals (column 0: target time / 10000, column 3: target score).
        int[][] goals = new int[17][4];
        for (int r = 0; r < 17; r++) {
            goals[r][0] = r + 1;
            goals[r][3] = 2;
        }
        putTable(9, 17, 4, goals);
        // Table 10: the default record tables, two thresholds per row.
        int[][] medals = new int[20][2];
        for (int r = 0; r < 20; r++) {
            medals[r][0] = 60 - r;
            medals[r][1] = 40 - r;
        }
        putTable(10, 20, 2, medals);
    }

    @After
    public void tearDown() {
        AppTHQblob.tableData = oldData;
        AppTHQblob.tableColumnWidths = oldWidths;
        AppTHQblob.tableExtras = oldExtras;
        AppTHQblob.tableRowSizes = oldRows;
    }

    /** Changes a value in every field the three blocks hold. */
    private static void changeProgress(int total) {
        AppTHQblob.cellMarked[3] = true;
        AppTHQblob.roundScores[16] = 123456;
        AppTHQblob.bestScores[0] = -7;
        AppTHQblob.saveRecord(0, 777);
        AppTHQblob.saveRecord(1, 99999);
        AppTHQblob.bonusTotal = total;
        AppTHQblob.bestCombo = 6;
        AppTHQblob.flagsA[15] = true;
        AppTHQblob.flagsB[0] = true;
        AppTHQblob.moveKinds[4] = 3;
        AppTHQblob.bestTimes[2] = 4242;
        AppTHQblob.bytes17[16] = -2;
        AppTHQblob.bonusX = 3;
        AppTHQblob.bonusY = 2;
        AppTHQblob.finishedFlag = true;
        AppTHQblob.boardFill = 9;
    }

    private static void assertLevels(int level) {
        for (int channel = 0; channel < 3; channel++) {
            assertEquals("channel " + channel, level, AppTHQblob.getMaxLevel(channel));
        }
    }

    /** The defaults: tables 9 and 10 for the scores, nothing reached, no campaign. */
    private static void assertDefaults() {
        for (int i = 0; i < 16; i++) {
            assertFalse(AppTHQblob.cellMarked[i] || AppTHQblob.flagsA[i] || AppTHQblob.flagsB[i]);
        }
        assertEquals(0, AppTHQblob.roundScores[16]);
        assertEquals(10000, AppTHQblob.bestScores[0]);
        assertEquals(60000, AppTHQblob.getRecordField(0, 0));
        assertEquals(40000, AppTHQblob.getRecordField(1, 0));
        assertEquals(21000, AppTHQblob.getRecordField(1, 19));
        assertEquals(-1, AppTHQblob.moveKinds[4]);
        assertEquals(0, AppTHQblob.bestTimes[2]);
        assertEquals(0, AppTHQblob.bytes17[16]);
        assertEquals(0, AppTHQblob.bonusTotal + AppTHQblob.bestCombo + AppTHQblob.bonusX + AppTHQblob.bonusY
                + AppTHQblob.boardFill);
        assertFalse(AppTHQblob.finishedFlag);
    }

    @Test
    public void saveThenLoadRestoresSettingsProgressAndCampaign() {
        AppTHQblob.resetProgress();
        // Both blocks on, music level 2: the settings block as the reader takes it.
        AppTHQblob.readHeader(new byte[] {1, 1, 2}, 0);
        changeProgress(5);
        AppTHQblob.saveRecord("tsave");

        AppTHQblob.resetProgress();
        AppTHQblob.readHeader(new byte[] {0, 0, 3}, 0);
        AppTHQblob.loadRecord("tsave");
        assertTrue(AppTHQblob.extendedOption && AppTHQblob.secondaryOption);
        // The one saved level (the music channel's) goes to all three channels.
        assertLevels(2);
        assertTrue(AppTHQblob.cellMarked[3]);
        assertFalse(AppTHQblob.cellMarked[2]);
        assertEquals(123456, AppTHQblob.roundScores[16]);
        assertEquals(-7, AppTHQblob.bestScores[0]);
        assertEquals(777, AppTHQblob.getRecordField(0, 19));
        assertEquals(59000, AppTHQblob.getRecordField(0, 1));
        assertEquals(99999, AppTHQblob.getRecordField(1, 0));
        assertEquals(40000, AppTHQblob.getRecordField(1, 1));
        assertEquals(5, AppTHQblob.bonusTotal);
        assertEquals(6, AppTHQblob.bestCombo);
        assertTrue(AppTHQblob.flagsA[15] && AppTHQblob.flagsB[0]);
        assertFalse(AppTHQblob.flagsA[0] || AppTHQblob.flagsB[15]);
        assertEquals(3, AppTHQblob.moveKinds[4]);
        assertEquals(4242, AppTHQblob.bestTimes[2]);
        assertEquals(-2, AppTHQblob.bytes17[16]);
        assertEquals(3, AppTHQblob.bonusX);
        assertEquals(2, AppTHQblob.bonusY);
        assertTrue(AppTHQblob.finishedFlag);
        assertEquals(9, AppTHQblob.boardFill);

        // A second save replaces record 1 rather than adding another.
        AppTHQblob.bonusTotal = 8;
        AppTHQblob.saveRecord("tsave");
        AppTHQblob.bonusTotal = 0;
        AppTHQblob.loadRecord("tsave");
        assertEquals(8, AppTHQblob.bonusTotal);

        // A level's start resets its score, not the loaded progress.
        AppTHQblob.score = 50;
        AppTHQblob.resetCounters();
        assertEquals(0, AppTHQblob.score);
        assertTrue(AppTHQblob.cellMarked[3]);
        assertEquals(123456, AppTHQblob.roundScores[16]);
        assertEquals(-7, AppTHQblob.bestScores[0]);
        assertEquals(99999, AppTHQblob.getRecordField(1, 0));

        // Sound switched off is saved as level 0 and loads as off; switching on gives the level back.
        AppTHQblob.setAllChannels(false);
        AppTHQblob.saveRecord("tsave");
        AppTHQblob.setAllChannels(true);
        AppTHQblob.loadRecord("tsave");
        assertLevels(0);
        AppTHQblob.setAllChannels(true);
        assertLevels(2);
    }

    @Test
    public void noRecordGivesDefaultsAndLeftOutBlocksKeepTheirDefaults() {
        AppTHQblob.resetProgress();
        AppTHQblob.readHeader(new byte[] {0, 0, 1}, 0);
        changeProgress(5);
        AppTHQblob.loadRecord("tnone");
        assertTrue(AppTHQblob.extendedOption && AppTHQblob.secondaryOption);
        assertLevels(3);
        assertDefaults();

        // The progress block without the campaign block: the campaign is back to its defaults.
        changeProgress(5);
        AppTHQblob.secondaryOption = false;
        AppTHQblob.saveRecord("tpart");
        changeProgress(5);
        AppTHQblob.bonusY = 1;
        AppTHQblob.loadRecord("tpart");
        assertFalse(AppTHQblob.secondaryOption);
        assertEquals(5, AppTHQblob.bonusTotal);
        assertTrue(AppTHQblob.cellMarked[3]);
        assertFalse(AppTHQblob.flagsA[15] || AppTHQblob.finishedFlag);
        assertEquals(0, AppTHQblob.bonusY);

        // Settings only: loading leaves every progress value at its default.
        AppTHQblob.extendedOption = false;
        AppTHQblob.saveRecord("tpart");
        changeProgress(5);
        AppTHQblob.loadRecord("tpart");
        assertFalse(AppTHQblob.extendedOption);
        assertDefaults();
    }
}
