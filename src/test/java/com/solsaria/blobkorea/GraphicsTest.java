package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** The sprite-model loader and frame drawing, the clip stack, colour blends and effect slots. */
public class GraphicsTest {

    /** The game reads "/models" through instance.getClass(): this class is defined by ModelLoader. */
    public static class ModelHost extends AppTHQblob {
    }

    static final class ModelLoader extends ClassLoader {
        final byte[] models;

        ModelLoader(byte[] models) {
            super(GraphicsTest.class.getClassLoader());
            this.models = models;
        }

        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.equals(ModelHost.class.getName())) {
                return super.loadClass(name, resolve);
            }
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                byte[] code = in.readAllBytes();
                return defineClass(name, code, 0, code.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }

        public InputStream getResourceAsStream(String name) {
            return name.equals("models") ? new ByteArrayInputStream(models) : super.getResourceAsStream(name);
        }
    }

    static Object getStatic(String name) throws Exception {
        Field f = AppTHQblob.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static Image solid(int width, int height, int color) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void modelsLoadFromTheirFileAndFramesDrawTheirImages() throws Exception {
        TestHost.start();
        // Model 1: an image per frame (frame 0 image 1, frame 1 image 0), offset (2, 3), top left.
        short[] perFrame = {0, 20, 0, 2, 3, 0, 0, 0, 2, 1, 0, 0, 0, 0};
        // Model 2: image 2 is a sheet of two 4x4 cells, centred; frames 0-9 show cell 1 and
        // frames 10-19 cell 0 (duration 0x81: 1 in tens).
        short[] sheet = {0, 3, 0x81, 0, 0, 4, 4, 2, 1, 0, 0, 0, 0, 0, 0, 0, 1, 2};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(3);
        out.writeShort(3);
        out.writeShort(0);
        out.writeShort(0);
        for (short[] model : new short[][] {perFrame, sheet}) {
            out.writeShort(model.length);
            out.writeShort(model == sheet ? 0x0102 : 7);
            for (short value : model) {
                out.writeShort(value);
            }
        }
        AppTHQblob saved = AppTHQblob.instance;
        try {
            AppTHQblob.instance = (AppTHQblob) new ModelLoader(bytes.toByteArray()).loadClass(ModelHost.class.getName())
                    .getDeclaredConstructor().newInstance();
            AppTHQblob.loadModels();
        } finally {
            AppTHQblob.instance = saved;
        }
        short[][] models = (short[][]) getStatic("modelData");
        assertNull(models[0]);
        assertArrayEquals(perFrame, models[1]);
        assertArrayEquals(sheet, models[2]);
        Method shareKey = AppTHQblob.class.getDeclaredMethod("readSpriteFlags", int.class);
        shareKey.setAccessible(true);
        assertEquals(0x0102, shareKey.invoke(null, 2));
        Image[] images = (Image[]) getStatic("gameItems");
        assertEquals(3, images.length);
        // The placeholder art of the test: red, green, and a blue|yellow sheet.
        images[0] = solid(4, 4, 0xFF0000);
        images[1] = solid(4, 4, 0x00FF00);
        images[2] = solid(8, 4, 0x0000FF);
        Graphics sheetGraphics = images[2].getGraphics();
        sheetGraphics.setColor(0xFFFF00);
        sheetGraphics.fillRect(4, 0, 4, 4);
        Image target = solid(40, 40, 0xFFFFFF);
        Graphics g = target.getGraphics();
        AppTHQblob.drawSpriteFrame(g, 1, 5, 5, 0);
        AppTHQblob.drawSpriteFrame(g, 1, 15, 5, 1);
        AppTHQblob.drawSpriteFrame(g, 2, 10, 30, 0);
        AppTHQblob.drawSpriteFrame(g, 2, 30, 30, 10);
        assertEquals(0x00FF00, pixel(target, 7, 8));
        assertEquals(0xFFFFFF, pixel(target, 6, 8));
        assertEquals(0xFF0000, pixel(target, 17, 8));
        // One 4x4 cell centred on its point.
        assertEquals(0xFFFF00, pixel(target, 8, 28));
        assertEquals(0xFFFFFF, pixel(target, 12, 31));
        assertEquals(0x0000FF, pixel(target, 28, 28));
        assertEquals(0xFFFFFF, pixel(target, 32, 31));
    }

    @Test
    public void clipStackRestoresThePreviousClip() {
        TestHost.start();
        Image target = solid(ScreenSize.width, ScreenSize.height, 0xFFFFFF);
        Graphics g = AppTHQblob.graphics = target.getGraphics();
        AppTHQblob.clearScreen();
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        AppTHQblob.touchX = 50;
        AppTHQblob.touchY = 60;
        AppTHQblob.pushClip(10, 20, 30, 40);
        AppTHQblob.pushClip(5, 6, 7, 8);
        long clip = AppTHQblob.currentClip();
        assertEquals(5, AppTHQblob.rectX(clip));
        assertEquals(6, AppTHQblob.rectY(clip));
        assertEquals(7, AppTHQblob.rectWidth(clip));
        assertEquals(8, AppTHQblob.rectHeight(clip));
        assertEquals(15, g.getTranslateX());
        assertEquals(26, g.getTranslateY());
        assertEquals(34, AppTHQblob.touchY);
        AppTHQblob.popState();
        assertEquals(AppTHQblob.packRect(10, 20, 30, 40), AppTHQblob.currentClip());
        assertEquals(30, AppTHQblob.screenWidth);
        assertEquals(40, AppTHQblob.screenHeight);
        assertEquals(10, g.getTranslateX());
        assertEquals(40, g.getClipHeight());
        assertEquals(40, AppTHQblob.touchX);
        // Drawing is held inside the pushed area.
        g.setColor(0xFF0000);
        g.fillRect(-10, -20, 100, 100);
        assertEquals(0xFF0000, pixel(target, 10, 20));
        assertEquals(0xFF0000, pixel(target, 39, 59));
        assertEquals(0xFFFFFF, pixel(target, 40, 59));
        assertEquals(0xFFFFFF, pixel(target, 39, 60));
        AppTHQblob.popState();
        assertEquals(AppTHQblob.packRect(0, 0, ScreenSize.width, ScreenSize.height), AppTHQblob.currentClip());
        assertEquals(ScreenSize.width, AppTHQblob.screenWidth);
        assertEquals(ScreenSize.height, g.getClipHeight());
        assertEquals(0, g.getTranslateX());
        assertEquals(50, AppTHQblob.touchX);
        assertEquals(60, AppTHQblob.touchY);
    }

    @Test
    public void blendEndpointsGiveTheTwoColours() {
        assertEquals(0x123456, AppTHQblob.blendColor(0x123456, 0xABCDEF, 0));
        assertEquals(0xABCDEF, AppTHQblob.blendColor(0x123456, 0xABCDEF, 256));
        assertEquals(0x123456, AppTHQblob.blendColor(0xFF123456, 0xFF123456, 100));
        assertEquals(0x7F7F7F, AppTHQblob.blendColor(0x000000, 0xFFFFFF, 128));
        // Channels going opposite ways do not carry into each other.
        assertEquals(0x7F007F, AppTHQblob.blendColor(0x0000FF, 0xFF0000, 128));
        // Weights 1 and 3 give three quarters of the second colour.
        assertEquals(0xBFBFBF, AppTHQblob.blendColor(0x000000, 1, 0xFFFFFF, 3));
    }

    @Test
    public void effectSlotsAgeOutAndAreFreed() {
        GameClock saved = AppTHQblob.clock;
        GameClock held = new GameClock();
        held.start();
        held.pause();
        AppTHQblob.clock = held;
        try {
            for (int slot = 0; slot < 8; slot++) {
                AppTHQblob.releaseEffect(slot);
            }
            // The effects were last brought up to date 700 ms ago.
            AppTHQblob.shiftTimers(AppTHQblob.getTime() - 700);
            assertEquals(7, AppTHQblob.allocSlot(7, 11, 12, 13, 14));
            assertEquals(11, AppTHQblob.spriteX[7]);
            assertEquals(7, AppTHQblob.getSlotType(7));
            assertEquals(6, AppTHQblob.allocSlot(6, 0, 0, 0, 0));
            // The trail (700 ms) is over and freed; the splat (1000 ms) runs on.
            AppTHQblob.updateEffects();
            assertEquals(700, AppTHQblob.getSlotTime(7));
            assertEquals(6, AppTHQblob.allocSlot(1, 0, 0, 0, 0));
            assertEquals(0, AppTHQblob.getSlotTime(6));
            for (int slot = 5; slot >= 0; slot--) {
                assertEquals(slot, AppTHQblob.allocSlot(3, 0, 0, 0, 0));
            }
            // All eight busy: the trail gets none, another effect takes the one past half time.
            assertEquals(-1, AppTHQblob.allocSlot(6, 0, 0, 0, 0));
            assertEquals(7, AppTHQblob.allocSlot(4, 21, 0, 0, 0));
            assertEquals(0, AppTHQblob.getSlotTime(7));
            assertEquals(4, AppTHQblob.getSlotType(7));
            assertEquals(21, AppTHQblob.spriteX[7]);
            assertEquals(-1, AppTHQblob.allocSlot(4, 0, 0, 0, 0));
        } finally {
            for (int slot = 0; slot < 8; slot++) {
                AppTHQblob.releaseEffect(slot);
            }
            AppTHQblob.clock = saved;
        }
    }
}
