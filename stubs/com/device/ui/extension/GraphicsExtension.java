// Stand-in for a handset vendor's drawing extension (ARGB colour and filled triangles), which no
// registry serves. It does the calls the game makes with plain MIDP Graphics.
package com.device.ui.extension;

import java.util.Map;
import java.util.WeakHashMap;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsExtension {
    // The ARGB colour setPalette last gave each Graphics.
    private static final Map<Graphics, Integer> argbColors = new WeakHashMap<Graphics, Integer>();
    private final Graphics g;

    private GraphicsExtension(Graphics g) {
        this.g = g;
    }

    public static GraphicsExtension of(Graphics g) {
        return new GraphicsExtension(g);
    }

    /** Sets the drawing colour from an ARGB value; fillRect keeps its alpha. */
    public void setPalette(int argb) {
        g.setColor(argb & 0xffffff);
        synchronized (argbColors) {
            argbColors.put(g, argb);
        }
    }

    /**
     * Fills a rectangle in the current colour. While that is still the colour setPalette gave,
     * a translucent one is blended over what is there: an RGB image with processed alpha, drawn
     * (MicroEmulator's drawRGB writes the pixels as they are, without translation or blending).
     */
    public void fillRect(int x, int y, int width, int height) {
        Integer argb;
        synchronized (argbColors) {
            argb = argbColors.get(g);
        }
        if (argb == null || argb >>> 24 == 0xff || (argb & 0xffffff) != g.getColor() || width <= 0 || height <= 0) {
            g.fillRect(x, y, width, height);
            return;
        }
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, argb);
        g.drawImage(Image.createRGBImage(pixels, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argb) {
        g.setColor(argb & 0xffffff);
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }
}
