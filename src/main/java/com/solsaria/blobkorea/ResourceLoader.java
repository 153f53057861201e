package com.solsaria.blobkorea;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas. It paints through AppTHQblob's frame painter and hands keys and pointer
 * events to AppTHQblob's input queues; the game thread reads them under AppTHQblob.lock.
 */
final class ResourceLoader extends Canvas {

    ResourceLoader() {
        setFullScreenMode(true);
        ScreenSize.set(getWidth(), getHeight());
    }

    protected final void paint(Graphics g) {
        AppTHQblob.screenGraphics = g;
        AppTHQblob.paintFrame(g, 0, 0);
    }

    protected final void keyPressed(int keyCode) {
        AppTHQblob.queueKey(keyCode, 1);
    }

    protected final void keyRepeated(int keyCode) {
        AppTHQblob.queueKey(keyCode, 3);
    }

    protected final void keyReleased(int keyCode) {
        AppTHQblob.queueKey(keyCode, 2);
    }

    protected final void pointerPressed(int x, int y) {
        AppTHQblob.queuePointer(1, x, y);
    }

    protected final void pointerDragged(int x, int y) {
        AppTHQblob.queuePointer(2, x, y);
    }

    protected final void pointerReleased(int x, int y) {
        AppTHQblob.queuePointer(4, x, y);
    }

    protected final void sizeChanged(int w, int h) {
        if (w == ScreenSize.width && h == ScreenSize.height) {
            return;
        }
        synchronized (AppTHQblob.lock) {
            // A quarter turn swaps the two layouts TimingConstants holds; any other change only
            // records the new size. The game thread rebuilds the size-dependent state on its next
            // frame (pendingState 2).
            if (w == ScreenSize.height && h == ScreenSize.width) {
                TimingConstants.swapValues();
            } else {
                ScreenSize.set(w, h);
            }
            AppTHQblob.pendingState = 2;
        }
    }

    protected final void showNotify() {
        AppTHQblob.onShowCanvas();
    }

    protected final void hideNotify() {
        AppTHQblob.onHideCanvas();
    }

    // Called by initOnce once the game is set up: drops input left from before and repaints all.
    final void restart() {
        AppTHQblob.clearInput();
        AppTHQblob.markDirty(true);
        repaint();
    }

    // Called after a size change has been applied: takes the new size and repaints all.
    final void reset() {
        ScreenSize.set(getWidth(), getHeight());
        AppTHQblob.markDirty(true);
        repaint();
    }
}
