package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The menu jobs on one start, in job order (quit ends the MIDlet, so it comes last): the main menu
 * by keys and taps (2), options (8), achievements (10), records (11), help, about and credits
 * (12), quit (13). Entry ids are the lines' entries in /db (tools/db.txt).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuPagesTest {
    @Before
    public void mainMenu() {
        GameRun.start();
        GameRun.toMainMenu();
    }

    @Test
    public void job02MenusOpenTheirPagesByKeysAndTapsAndBackReturns() {
        int line = AppTHQblob.getCurrentValue();
        GameRun.key(GameRun.DOWN);
        assertEquals("down moves the cursor", (line + 1) % AppTHQblob.getTotalItems(), AppTHQblob.getCurrentValue());
        assertEquals("extras", 1, GameRun.open(33));
        GameRun.key(GameRun.SOFT_RIGHT);
        assertEquals("back", 8, GameRun.waitState(8, 1000));
        // at 480x854 the main menu draws its six lines 40 pixels apart from y 312; the fourth is Exit
        GameRun.tap(240, 432);
        assertEquals("a tapped line opens its page", 54, GameRun.waitState(54, 1000));
        GameRun.key(GameRun.SOFT_RIGHT);
        assertEquals(8, GameRun.waitState(8, 1000));
        // the left soft key (OK, in the lower left corner) opens the line under the cursor
        GameRun.key(GameRun.UP);
        GameRun.tap(20, 820);
        assertEquals("a tapped soft key", 43, GameRun.waitState(43, 1000));
    }

    @Test
    public void job08SoundOptionSwitchesTheEffectsOffAndOnButNotTheMusic() {
        assertEquals(26, GameRun.open(57));
        GameRun.key(GameRun.RIGHT);
        GameRun.key(GameRun.SOFT_RIGHT);
        GameRun.open(33); // a list page: its entry action plays the menu sound 26
        assertFalse("no effect while the sound is off", AppTHQblob.sounds[26].isActive(false));
        assertTrue("the music plays on", AppTHQblob.sounds[0].isActive(false));
        GameRun.toMainMenu();
        GameRun.open(57);
        GameRun.key(GameRun.LEFT);
        GameRun.key(GameRun.SOFT_RIGHT);
        GameRun.open(33);
        assertTrue("the effect plays again", GameRun.waitFor(() -> AppTHQblob.sounds[26].isActive(false), 1000));
    }

    @Test
    public void job10AchievementsListThemAndDescribeTheChosenOne() {
        GameRun.open(33);
        assertEquals(27, GameRun.open(47));
        assertTrue(GameRun.pageText(), GameRun.pageText().startsWith(AppTHQblob.getText(258)));
        GameRun.key(GameRun.RIGHT);
        assertEquals(10, GameRun.waitState(10, 1000));
        assertEquals("the first achievement's text", "Earn 5 medals on every level", GameRun.pageText());
        GameRun.key(GameRun.SOFT_RIGHT);
        assertEquals(27, GameRun.waitState(27, 1000));
    }

    @Test
    public void job11RecordsListTheBoardThenTheBestRecord() {
        assertEquals(28, GameRun.open(59));
        String[] lines = GameRun.pageText().split("\\|");
        assertEquals(20, lines.length);
        assertTrue("the first default of /dbgame's table 10", lines[0].endsWith(" 50000"));
        GameRun.key(GameRun.RIGHT);
        assertEquals(42, GameRun.waitState(42, 1000));
        assertTrue(GameRun.pageText(), GameRun.pageText().startsWith("Best"));
    }

    @Test
    public void job12HelpAboutAndCreditsShowTheirTexts() {
        GameRun.open(33);
        assertEquals(2, GameRun.open(49));
        assertEquals("name and version from the descriptor", "Blob Korea|Version 1.0.0", GameRun.pageText());
        GameRun.key(GameRun.SOFT_RIGHT);
        assertEquals(43, GameRun.open(39));
        assertEquals(34, GameRun.open(42));
        assertEquals(AppTHQblob.getText(113), GameRun.pageText());
        GameRun.key(GameRun.SOFT_RIGHT);
        assertEquals(33, GameRun.open(62));
        GameRun.key(GameRun.FIRE);
        assertEquals(43, GameRun.waitState(43, 1000));
    }

    @Test
    public void job13QuitAsksThenSavesAndEndsTheMidlet() {
        assertEquals(54, GameRun.open(43));
        assertEquals(AppTHQblob.getText(110), GameRun.pageText());
        GameRun.key(GameRun.SOFT_RIGHT);
        assertEquals("no: back to the menu", 8, GameRun.waitState(8, 1000));
        assertNull(GameRun.record());
        GameRun.open(43);
        GameRun.key(GameRun.SOFT_LEFT);
        assertTrue("the game ends", GameRun.waitFor(() -> !AppTHQblob.running, 3000));
        assertTrue("the host has let the MIDlet go",
                GameRun.waitFor(() -> org.microemu.MIDletBridge.getMIDletContext(AppTHQblob.instance) == null, 3000));
        assertNotNull("the progress is saved on the way out", GameRun.record());
    }
}
