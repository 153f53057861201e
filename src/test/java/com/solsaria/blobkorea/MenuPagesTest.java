/*
 * Drives one started game through its menu pages with simulated keys, taps, screen turns and
 * direct audio calls, and checks the state each page reaches along with its text, pixels and saved
 * record. Every test first returns to the main menu, but all tests share one game, and they run in
 * name order. So the sound setting saved in step2 and the store deleted in step9 affect what comes
 * after them. The helpers read TimingConstants' mutable statics by reflection, resize the emulated
 * display, and sample frame pixels.
 */
package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/**
 * The menus on one start, in order (quit ends the MIDlet, so it comes last): the main menu
 * by keys and taps, options, achievements, records, help, about and credits, the audio slots,
 * no cheats without the descriptor's word, a quarter turn, quit. Entry ids are the lines' entries in /db (tools/db.txt).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuPagesTest {
    /**
     * Runs before every test, so each step begins on the main menu (state 8, which the back checks
     * below expect) whatever page the previous step left open.
     */
    @Before
    public void mainMenu() {
        GameRun.start();
        GameRun.toMainMenu();
    }

    @Test
    public void step1MenusOpenTheirPagesByKeysAndTapsAndBackReturns() {
        int line = AppTHQblob.getCurrentValue();
        GameRun.key(GameRun.DOWN);
        // The cursor wraps around. With six lines and the cursor on index 5, down gives (5 + 1) %
        // 6 = 0.
        assertEquals("down moves the cursor", (line + 1) % AppTHQblob.getTotalItems(), AppTHQblob.getCurrentValue());
        GameRun.key(Canvas.KEY_NUM2);
        assertEquals("the keypad's 2 is up", line, AppTHQblob.getCurrentValue());
        // At most six presses of 8, looking for entry 33. If the entry is missing the loop still
        // ends, and the state check below fails.
        for (int i = 0; i < 6 && AppTHQblob.getItemAt(AppTHQblob.getCurrentValue()) != 33; i++) {
            GameRun.key(Canvas.KEY_NUM8);
        }
        GameRun.key(Canvas.KEY_NUM5);
        assertEquals("the keypad's 8 and 5 move down and open: extras", 1, GameRun.waitState(1, 1000));
        GameRun.key(GameRun.SOFT_RIGHT);
        assertEquals("back", 8, GameRun.waitState(8, 1000));
        // at 480x854 the main menu draws its six lines 40 pixels apart from y 312; the fourth is Exit
        GameRun.tap(240, 432);
        // 312 + 3 × 40 = 432 is the fourth line's y. Page 54 is the quit question, which the Back
        // key below dismisses.
        assertEquals("a tapped line opens its page", 54, GameRun.waitState(54, 1000));
        GameRun.key(GameRun.SOFT_RIGHT);
        assertEquals(8, GameRun.waitState(8, 1000));
        // the main menu's right soft key asks to quit, as its key does: by its label's tap
        assertEquals("Back", AppTHQblob.getSecondaryLabel());
        // The tap lands on the right soft key's label area at the bottom right corner, so it acts
        // like SOFT_RIGHT on the main menu and opens the quit question.
        GameRun.tap(400, 820);
        assertEquals(54, GameRun.waitState(54, 1000));
        GameRun.key(GameRun.SOFT_RIGHT);
        assertEquals(8, GameRun.waitState(8, 1000));
        // the left soft key (OK, in the lower left corner) opens the line under the cursor
        GameRun.key(GameRun.UP);
        // The cursor is still on the Exit line from the earlier tap. Moving it up makes the OK tap
        // open a different page (43) instead of the quit question.
        GameRun.tap(20, 820);
        assertEquals("a tapped soft key", 43, GameRun.waitState(43, 1000));
        // the campaign menu's right soft key (in the lower right corner) is Back, by key and tap
        GameRun.key(GameRun.SOFT_RIGHT);
        // open takes an entry id and returns the state it lands on. Entry 22 and then entry 30
        // reach the campaign menu (state 5), whose Back returns to state 32.
        GameRun.open(22);
        assertEquals(5, GameRun.open(30));
        assertEquals("Back", AppTHQblob.getSecondaryLabel());
        GameRun.tap(400, 820);
        assertEquals(32, GameRun.waitState(32, 1000));
    }

    @Test
    public void step2SoundOptionSwitchesTheEffectsOffAndOnButNotTheMusic() {
        assertEquals(26, GameRun.open(57));
        assertEquals("the value of the line under the cursor, from the start", "On", GameRun.pageText());
        GameRun.tap(240, 313); // the Sound line
        assertEquals("a tap switches it", "Off", GameRun.pageText());
        // Byte 3 of the saved record holds the sound level, so the switch is written to the store
        // straight away.
        assertEquals("and saves it: the sound level 0", 0, GameRun.record()[3]);
        GameRun.key(GameRun.SOFT_RIGHT);
        GameRun.open(22);
        GameRun.open(30);
        // Continue reloads the record before the pickers (state 59) appear. The longer timeout
        // allows for that load.
        GameRun.open(26); // continue reads the record again
        assertEquals(59, GameRun.waitState(59, 3000));
        GameRun.toMainMenu();
        GameRun.open(33); // a list page: its entry action plays the menu sound 26
        assertFalse("no effect while the sound is off", AppTHQblob.sounds[26].isActive(false));
        assertTrue("the music plays on", AppTHQblob.sounds[0].isActive(false));
        GameRun.toMainMenu();
        GameRun.open(57);
        // The cursor is still on the Sound line, so left switches the effects back on before entry
        // 33 is opened again.
        GameRun.key(GameRun.LEFT);
        GameRun.key(GameRun.SOFT_RIGHT);
        GameRun.open(33);
        assertTrue("the effect plays again", GameRun.waitFor(() -> AppTHQblob.sounds[26].isActive(false), 1000));
        // the options page is entered again on the line it was left on, and left switches that one
        GameRun.toMainMenu();
        GameRun.open(57);
        // Leaving the page with the cursor one line lower puts it on the music line when the page
        // is reopened. The two lefts then turn the music off and back on.
        GameRun.key(GameRun.DOWN);
        GameRun.key(GameRun.SOFT_RIGHT);
        GameRun.open(57);
        GameRun.key(GameRun.LEFT);
        assertEquals("Off", GameRun.pageText());
        // Playback starts and stops asynchronously, so these checks poll instead of asserting
        // once.
        assertTrue("the music stops", GameRun.waitFor(() -> !AppTHQblob.sounds[0].isPlaying(), 1000));
        GameRun.key(GameRun.LEFT);
        assertTrue("and plays again", GameRun.waitFor(() -> AppTHQblob.sounds[0].isPlaying(), 1000));
    }

    @Test
    public void step3AchievementsListThemAndDescribeTheChosenOne() {
        GameRun.open(33);
        assertEquals(27, GameRun.open(47));
        assertTrue(GameRun.pageText(), GameRun.pageText().startsWith(AppTHQblob.getText(258)));
        GameRun.key(GameRun.RIGHT);
        // Right opens the detail page (state 10) for the first achievement.
        assertEquals(10, GameRun.waitState(10, 1000));
        assertEquals("the first achievement, not earned yet", "Locked|Earn 5 medals on every level", GameRun.pageText());
        for (int i = 0; i < 3; i++) {
            GameRun.key(GameRun.RIGHT);
        }
        assertEquals("the fourth's number", "Locked|Earn 80% of all medals", GameRun.pageText());
        // From the fourth entry (index 3), four lefts reach index -1, which wraps to the last
        // achievement.
        for (int i = 0; i < 4; i++) {
            GameRun.key(GameRun.LEFT);
        }
        assertEquals("back past the first to the last", "Locked|Earn 6 medals", GameRun.pageText());
        GameRun.key(GameRun.SOFT_RIGHT);
        assertEquals(27, GameRun.waitState(27, 1000));
    }

    @Test
    public void step4RecordsListTheBoardThenTheBestRecord() {
        assertEquals(28, GameRun.open(59));
        // pageText joins a page's lines with '|'. The records board therefore has 20 entries.
        String[] lines = GameRun.pageText().split("\\|");
        assertEquals(20, lines.length);
        assertTrue("the campaign board's first default (/dbgame's table 10)", lines[0].endsWith(" 100000"));
        GameRun.key(GameRun.RIGHT);
        assertEquals(42, GameRun.waitState(42, 1000));
        assertEquals("no level won", AppTHQblob.getText(152), GameRun.pageText());
    }

    @Test
    public void step5HelpAboutAndCreditsShowTheirTexts() {
        GameRun.open(33);
        assertEquals(2, GameRun.open(49));
        assertEquals("name and version from the descriptor", "Blob Korea|Version 1.0.0", GameRun.pageText());
        GameRun.key(GameRun.SOFT_RIGHT);
        // Back leaves the about page for state 43. Entry 39 is opened there and entry 42 leads to
        // the page that shows text 113.
        assertEquals(43, GameRun.open(39));
        assertEquals(34, GameRun.open(42));
        assertEquals(AppTHQblob.getText(113), GameRun.pageText());
        GameRun.key(GameRun.SOFT_RIGHT);
        assertEquals(33, GameRun.open(62));
        // Fire also leaves the page reached through entry 62, returning to state 43 just as the
        // soft key does.
        GameRun.key(GameRun.FIRE);
        assertEquals(43, GameRun.waitState(43, 1000));
    }

    @Test
    public void step6AtMostFourSoundsPlayAndEffectsNeverPushTheMusicOut() {
        assertTrue(AppTHQblob.sounds[0].isActive(false));
        // The five requests are queued while the test holds the game's lock, so none of them is
        // taken before all are in.
        synchronized (AppTHQblob.lock) { // five effects of /audio (priority 5) in one frame
            for (int effect = 11; effect <= 15; effect++) {
                AppTHQblob.playSoundIfOn(effect, 100);
            }
        }
        // commandCount reaching 0 means every queued request has been handled. Only then is the
        // count of playing slots meaningful.
        assertTrue("all taken", GameRun.waitFor(() -> GameRun.get("commandCount") == 0, 3000));
        int playing = 0;
        for (int i = 0; i < AppTHQblob.sounds.length; i++) {
            // Slots can be null, so each one is checked before isActive.
            playing += AppTHQblob.sounds[i] != null && AppTHQblob.sounds[i].isActive(true) ? 1 : 0;
        }
        // The music and five effects make six requests. Only four play, so two effects lose their
        // place, yet the music and effect 15 both hold one.
        assertEquals(4, playing);
        assertTrue("the title music (priority 10) plays on", AppTHQblob.sounds[0].isActive(true));
        assertTrue("the last effect took a place", AppTHQblob.sounds[15].isActive(true));
    }

    @Test
    public void step7WithoutEnableCheatsACodeDoesNothing() {
        GameRun.open(33);
        GameRun.open(49);
        // The code is typed on the about page (entry 49). In step9 the same page shows name and
        // version.
        for (int code : new int[] {Canvas.KEY_STAR, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM7, Canvas.KEY_POUND}) {
            GameRun.key(code);
        }
        // The pause gives the game time to react. Both status texts stay null because no cheat was
        // accepted.
        GameRun.pause(500);
        assertNull(AppTHQblob.statusText);
        assertNull(AppTHQblob.queuedStatusText);
    }

    static Map<String, Object> layout() throws Exception {
        Map<String, Object> values = new HashMap<>();
        for (Field f : TimingConstants.class.getDeclaredFields()) {
            // Only static, non-final fields are kept. These are the ones a layout change can
            // rewrite. setAccessible covers private ones, and get(null) reads a static value.
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                values.put(f.getName(), f.get(null));
            }
        }
        return values;
    }

    /** Resizes the device's screen as MicroEmulator's window does, and tells the display. */
    static void turn(int width, int height) {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
        // The display hears of the new size only through sizeChanged. The pause lets the game lay
        // itself out again before its fields are read.
        MIDletBridge.getMIDletAccess(AppTHQblob.instance).getDisplayAccess().sizeChanged();
        GameRun.pause(300);
    }

    /** True if some row of the frame is one colour, other than the top centre's, at both side edges. */
    static boolean barAcross(Image frame) {
        int w = frame.getWidth();
        int[] px = new int[3];
        // px[0] is the reference pixel, sampled at (w/2, 2). For each row, px[1] and px[2] are
        // sampled 4 pixels in from the left and right edges.
        frame.getRGB(px, 0, 1, w / 2, 2, 1, 1);
        for (int y = 0; y < frame.getHeight(); y++) {
            frame.getRGB(px, 1, 1, 4, y, 1, 1);
            frame.getRGB(px, 2, 1, w - 5, y, 1, 1);
            // The first row whose two edge pixels match, and differ from the reference, counts as
            // a bar across the screen.
            if (px[1] == px[2] && px[1] != px[0]) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void step8AQuarterTurnSwapsTheLayoutsAndTurningBackRestoresThem() throws Exception {
        Map<String, Object> portrait = layout();
        turn(854, 480);
        assertEquals(854, ScreenSize.width);
        assertEquals(480, ScreenSize.height);
        Map<String, Object> turned = layout();
        int pairs = 0;
        for (String name : portrait.keySet()) {
            int at = name.indexOf("Alt");
            // A field named like "menuYAlt" pairs with "menuY". Cutting the three letters "Alt"
            // gives the current name. at > 0 skips names that begin with "Alt" or lack it.
            if (at > 0) {
                String current = name.substring(0, at) + name.substring(at + 3);
                assertEquals(current, portrait.get(name), turned.get(current));
                // The check runs both ways: after the turn, the Alt field holds the old current
                // value and the current field holds the old Alt value.
                assertEquals(name, portrait.get(current), turned.get(name));
                pairs++;
            }
        }
        assertTrue(pairs > 300);
        assertFalse(TimingConstants.portrait);
        assertTrue("the menu's cursor line spans the landscape screen", barAcross(GameRun.frame()));
        turn(480, 854);
        // Turning back must restore every mutable static exactly. Map equality compares each boxed
        // value.
        assertEquals(portrait, layout());
        assertTrue(barAcross(GameRun.frame()));
    }

    /** The pixels of the left soft key's box in the frame. */
    static int[] leftSoftkeyBox(Image frame) {
        // The box is a packed long. Its y is bits 32–47, and its x, width and height come from the
        // AppTHQblob helpers.
        long box = Layout.leftSoftkeyText;
        int w = AppTHQblob.rectWidth(box), h = AppTHQblob.rectHeight(box);
        int[] px = new int[w * h];
        // The scan length w lays the box's rows end to end in px, so two boxes compare element by
        // element.
        frame.getRGB(px, 0, w, AppTHQblob.rectX(box), (int) (box >> 32) & 0xffff, w, h);
        return px;
    }

    @Test
    public void step9QuitAsksThenSavesAndEndsTheMidlet() throws Exception {
        // With the store gone, record() returns null until something is saved, which lets the
        // checks below tell when a save happens.
        javax.microedition.rms.RecordStore.deleteRecordStore("blobgd"); // the options' save
        Image shown = GameRun.frame(); // the main menu, its OK in the left soft-key box
        assertEquals(54, GameRun.open(43));
        // The question is painted over the stored main-menu frame. If its box then matches a fresh
        // frame, the question covers all of the old OK.
        AppTHQblob.renderer.paint(shown.getGraphics());
        assertArrayEquals("the question's Yes alone where the menu's OK was", leftSoftkeyBox(GameRun.frame()), leftSoftkeyBox(shown));
        assertEquals(AppTHQblob.getText(110), GameRun.pageText());
        GameRun.key(GameRun.SOFT_RIGHT);
        assertEquals("no: back to the menu", 8, GameRun.waitState(8, 1000));
        // Answering no writes nothing to the store.
        assertNull(GameRun.record());
        GameRun.open(43);
        GameRun.key(GameRun.SOFT_LEFT);
        assertTrue("the game ends", GameRun.waitFor(() -> !AppTHQblob.running, 3000));
        assertNull("its sounds' players are released", AppTHQblob.sounds[0]);
        assertTrue("the host has let the MIDlet go",
                GameRun.waitFor(() -> org.microemu.MIDletBridge.getMIDletContext(AppTHQblob.instance) == null, 3000));
        assertNotNull("the progress is saved on the way out", GameRun.record());
    }
}
