// Stand-in for a handset vendor's drawing extension (ARGB colour and filled triangles), which no
// registry serves. It does the two calls the game makes with plain MIDP Graphics.
package com.device.ui.extension;

import javax.microedition.lcdui.Graphics;

public final class GraphicsExtension {
    private final Graphics g;

    private GraphicsExtension(Graphics g) {
        this.g = g;
    }

    public static GraphicsExtension of(Graphics g) {
        return new GraphicsExtension(g);
    }

    /** Sets the drawing colour from an ARGB value; plain Graphics has no alpha, so it is dropped. */
    public void setPalette(int argb) {
        g.setColor(argb & 0xffffff);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argb) {
        g.setColor(argb & 0xffffff);
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }
}
