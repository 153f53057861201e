package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import java.io.*;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The /db tables, the table-driven state machine, its list and soft keys, and the text pager. */
public class MenusTest {
    /** The game's MIDlet loaded by a class loader that serves the files in {@link #files}. */
    public static class DbApp extends AppTHQblob {
    }

    static final Map<String, byte[]> files = new HashMap<>();
    AppTHQblob saved;

    @Before
    public void setUp() {
        TestHost.start();
        saved = AppTHQblob.instance;
        pageHooks = new int[61];
        pageModes = new int[61];
        pageTimes = new int[61];
        entryKinds = new int[80];
        entryConditions = new int[80];
        // the system fonts (there is no /fonts), which the page widgets measure their text with
        AppTHQblob.instance = new AppTHQblob();
        AppTHQblob.loadFonts();
    }

    @After
    public void tearDown() {
        AppTHQblob.instance = saved;
        files.clear();
    }

    /** Sets AppTHQblob.instance to a DbApp whose getResourceAsStream serves "/db" and "/dbgame". */
    static void loadDb(byte[] db, byte[] dbgame) throws Exception {
        files.put("db", db);
        files.put("dbgame", dbgame);
        String name = DbApp.class.getName();
        InputStream in = MenusTest.class.getResourceAsStream("/" + name.replace('.', '/') + ".class");
        byte[] code = in.readAllBytes();
        ClassLoader loader = new ClassLoader(MenusTest.class.getClassLoader()) {
            {
                defineClass(name, code, 0, code.length);
            }

            public InputStream getResourceAsStream(String path) {
                byte[] b = files.get(path);
                return b != null ? new ByteArrayInputStream(b) : super.getResourceAsStream(path);
            }
        };
        AppTHQblob.instance = (AppTHQblob) loader.loadClass(name).getDeclaredConstructor().newInstance();
        AppTHQblob.openDatabase();
    }

    /** One table record: u16 rows, u8 columns, widths, u16 extras count, s16 extras, cells by column. */
    static byte[] table(int[] widths, int[] extras, int[]... columns) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(columns[0].length);
        out.writeByte(widths.length);
        for (int w : widths)
            out.writeByte(w);
        out.writeShort(extras.length);
        for (int e : extras)
            out.writeShort(e);
        for (int c = 0; c < widths.length; c++)
            for (int value : columns[c])
                for (int i = widths[c] - 1; i >= 0; i--)
                    out.writeByte(value >> 8 * i);
        return bytes.toByteArray();
    }

    /** A packed file: the 4-byte header, then each record as u16 length and its bytes. */
    static byte[] file(int first, int second, byte[]... records) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(first);
        out.writeShort(second);
        for (byte[] r : records) {
            out.writeShort(r.length);
            out.write(r);
        }
        return bytes.toByteArray();
    }

    @Test
    public void loaderReadsBothFilesAndCellsDecodeByWidthSignAndColumn() throws Exception {
        int[] w = {1, 2, 3, 4};
        byte[] t0 = table(w, new int[] {-2, 300}, new int[] {-1, 127, -128}, new int[] {-240, 0x7fff, 1},
                new int[] {-70000, 0x123456, 5}, new int[] {Integer.MIN_VALUE, 0x7fffffff, -2});
        byte[] t1 = table(new int[] {2}, new int[0], new int[] {11, 12});
        byte[] g0 = table(new int[] {1, 1}, new int[] {7}, new int[] {3}, new int[] {-4});
        loadDb(file(2, 1, t0, t1), file(0, 0, g0));
        assertEquals(3, AppTHQblob.getShortAt(0));
        assertArrayEquals(new short[] {-2, 300}, AppTHQblob.tableExtras[0]);
        int[][] expect = {{-1, 127, -128}, {-240, 0x7fff, 1}, {-70000, 0x123456, 5},
                {Integer.MIN_VALUE, 0x7fffffff, -2}};
        for (int c = 0; c < 4; c++)
            for (int r = 0; r < 3; r++)
                assertEquals("col " + c + " row " + r, expect[c][r], AppTHQblob.readPackedValue(0, r, c));
        assertEquals(12, AppTHQblob.readPackedValue(1, 1, 0));
        // /dbgame's tables follow the dbCount tables of /db
        assertEquals(-4, AppTHQblob.readPackedValue(2, 0, 1));
        assertArrayEquals(new short[] {7}, AppTHQblob.tableExtras[2]);
        // a reload fills only the missing entries, walking past the records before them
        byte[] kept = AppTHQblob.tableData[0];
        AppTHQblob.tableData[1] = null;
        AppTHQblob.tableRowSizes[1] = 0;
        AppTHQblob.loadDatabase(null);
        assertSame(kept, AppTHQblob.tableData[0]);
        assertEquals(11, AppTHQblob.readPackedValue(1, 0, 0));
        assertEquals(2, AppTHQblob.getShortAt(1));
    }

    static int[] pageHooks = new int[61], pageTimes = new int[61], pageModes = new int[61], entryKinds = new int[80],
            entryConditions = new int[80];

    /** Installs the state tables: 0 pages, 1 entries, 2 jump heads, 3 rules, 4 key bindings. */
    static void loadMachine(int[] rules, int... bindings) throws Exception {
        int[] keys = new int[bindings.length / 2], codes = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = bindings[2 * i];
            codes[i] = bindings[2 * i + 1];
        }
        byte[] pages = table(new int[] {4, 4, 4}, new int[0], pageHooks, pageTimes, pageModes);
        byte[] entries = table(new int[] {1, 1}, new int[0], entryKinds, entryConditions);
        loadDb(file(5, 0, pages, entries, table(new int[] {2}, new int[0], new int[] {0}),
                table(new int[] {4}, new int[0], rules), table(new int[] {4, 4}, new int[0], keys, codes)),
                file(0, 0));
        AppTHQblob.pageIndex = 0;
        AppTHQblob.cursorMode = 0;
        AppTHQblob.processInput(); // keys other tests left queued
        AppTHQblob.initTables(null);
    }

    /** A device key pressed and released, then the frame's input step: the key goes to handleKey. */
    static void press(int code) {
        AppTHQblob.queueKey(code, 1);
        AppTHQblob.queueKey(code, 2);
        AppTHQblob.processInput();
    }

    static int key(int state, int key) {
        return state | key << 16;
    }

    static int code(int condition, int action, int opcode) {
        return condition | action << 8 | opcode << 16;
    }

    static final int MARK = 13, NOT = 0x80, ENTER_MARK = 31, SET_IDLE = 29;

    @Test
    public void stateChangesRunHooksBackReturnsToLinkerAndRulesPickFirstPassing() throws Exception {
        pageHooks[5] = ENTER_MARK << 16 | SET_IDLE << 8;
        // jump 61: rule 0 goes to 7 in mark mode, else rule 1 enters mark mode and goes to 8
        loadMachine(new int[] {code(MARK, 0, 7), code(0, ENTER_MARK, 8)},
                key(36, -32), code(0, 0, 5), key(5, 2), code(0, 0, 57), key(57, 10), code(0, 0, -4),
                key(5, 10), code(0, 0, -4), key(36, 4), code(MARK, 0, 57), key(36, 5), code(MARK | NOT, 0, 61),
                key(8, 5), code(0, 0, 61));
        assertEquals(36, AppTHQblob.getSelectedIndex());
        assertFalse("condition fails", AppTHQblob.handleAction(4));
        assertFalse("unbound key", AppTHQblob.handleAction(2));
        assertEquals(36, AppTHQblob.getSelectedIndex());
        press(-6); // the left soft key: bit 32
        assertEquals(5, AppTHQblob.getSelectedIndex());
        assertEquals("enter hook", 2, AppTHQblob.cursorMode);
        AppTHQblob.handleAction(2);
        assertEquals(57, AppTHQblob.getSelectedIndex());
        assertEquals("leave hook", 0, AppTHQblob.cursorMode);
        AppTHQblob.handleAction(10);
        assertEquals(5, AppTHQblob.getSelectedIndex());
        assertEquals(2, AppTHQblob.cursorMode);
        // going back keeps 5's way back to 36
        AppTHQblob.handleAction(10);
        assertEquals(36, AppTHQblob.getSelectedIndex());
        assertEquals(0, AppTHQblob.cursorMode);
        assertTrue(AppTHQblob.handleAction(5));
        assertEquals(8, AppTHQblob.getSelectedIndex());
        assertEquals("rule 1's action", 2, AppTHQblob.cursorMode);
        AppTHQblob.handleAction(5);
        assertEquals("rule 0 passes now", 7, AppTHQblob.getSelectedIndex());
    }

    @Test
    public void listPageShowsEntriesByConditionWrapsAndKeepsCursor() throws Exception {
        pageModes[57] = 2;
        entryKinds[42] = entryKinds[57] = entryKinds[58] = entryKinds[59] = 2;
        entryConditions[58] = entryConditions[59] = MARK;
        loadMachine(new int[] {0}, key(57, 7), code(0, 0, 8));
        AppTHQblob.cursorMode = 2;
        AppTHQblob.updateLink(57, false);
        // state 57's mask holds 7, 42, 57, 58, 59: entry 7 is the left soft key, the rest lines
        assertEquals(7, AppTHQblob.getPrimaryValue());
        assertEquals(4, AppTHQblob.getTotalItems());
        assertEquals(59, AppTHQblob.getItemAt(3));
        AppTHQblob.moveCursor(-1);
        assertEquals("wraps to the last line", 3, AppTHQblob.getCurrentValue());
        AppTHQblob.moveCursor(1);
        assertEquals("wraps to the first line", 0, AppTHQblob.getCurrentValue());
        AppTHQblob.moveCursor(-1);
        assertEquals(2, AppTHQblob.clampWrapIndex(2, 3, false, 4));
        assertEquals(0, AppTHQblob.clampWrapIndex(0, 3, false, -1));
        AppTHQblob.updateLink(7, false);
        AppTHQblob.updateLink(57, true);
        assertEquals("cursor kept", 3, AppTHQblob.getCurrentValue());
        // out of mark mode 58 and 59 are hidden: the kept cursor is clamped to the last line
        AppTHQblob.updateLink(7, false);
        AppTHQblob.cursorMode = 0;
        AppTHQblob.updateLink(57, true);
        assertEquals(2, AppTHQblob.getTotalItems());
        assertEquals(1, AppTHQblob.getCurrentValue());
        // the soft key fires its entry as an event of the state
        assertTrue(AppTHQblob.hasItem(0));
        assertEquals(8, AppTHQblob.getSelectedIndex());
    }

    @Test
    public void textPagerTurnsPagesByLinesThenLetsTheKeyThrough() throws Exception {
        Layout.panelWidth = 200;
        Layout.panelHeight = AppTHQblob.lineHeight(1) * 2;
        AppTHQblob.texts[109] = "one|two|three|four|five";
        pageModes[12] = 1 | 1 << 16;
        loadMachine(new int[] {0}, key(12, -2), code(0, 0, -4));
        AppTHQblob.updateLink(12, false);
        TextPager pager = AppTHQblob.currentPiece();
        assertFalse(pager.hasPrevious());
        press(-4); // the right arrow: bit 2, the pager's event -2
        press(-4);
        assertEquals("5 lines, 2 a page: on the last page", Integer.MIN_VALUE, pager.getType());
        assertFalse(pager.isIdle());
        for (int i = 0; i < 4; i++)
            pager.step();
        assertTrue(pager.isIdle());
        pager.previous();
        assertTrue(pager.hasNext());
        pager.next();
        // the last page has nothing to turn to: the key goes back to 36
        press(-4);
        assertEquals(36, AppTHQblob.getSelectedIndex());
    }

    @Test
    public void timedPageSendsEvent76WhenItsTimeIsUpAndBlockedPageTakesNoMenuInput() throws Exception {
        pageTimes[3] = 150 << 16 | 1;
        loadMachine(new int[] {0}, key(3, 76), code(0, 0, 41));
        AppTHQblob.clock.restart();
        AppTHQblob.updateLink(3, false);
        assertFalse(AppTHQblob.isMenuOpen());
        AppTHQblob.processLogic();
        assertEquals(3, AppTHQblob.getSelectedIndex());
        Thread.sleep(200);
        AppTHQblob.processLogic();
        assertEquals(41, AppTHQblob.getSelectedIndex());
        AppTHQblob.setPopupFlags(false, false, true);
        assertFalse("a popup blocks the menu", AppTHQblob.isMenuOpen());
        AppTHQblob.closePopup(false, false);
        assertTrue(AppTHQblob.isMenuOpen());
    }
}
