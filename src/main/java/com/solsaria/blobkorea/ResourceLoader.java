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
        int w = getWidth();
        int h = getHeight();
        if (h > w) {
            // TimingConstants lays a landscape screen out and holds the portrait layout as its
            // alternate, so a portrait screen starts from the landscape size and swaps once.
            ScreenSize.set(h, w);
            TimingConstants.swapValues();
        } else {
            ScreenSize.set(w, h);
        }
    }

    protected final void paint(Graphics g) {
        AppTHQblob.screenGraphics = g;
        AppTHQblob.paintFrame(g, getWidth(), getHeight());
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
        AppTHQblob.markDirty(true);
        if (AppTHQblob.instance != null) {
            AppTHQblob.instance.onForeground();
        }
    }

    // Hidden by the system (a call, another screen): the game pauses as when the MIDlet pauses.
    protected final void hideNotify() {
        if (AppTHQblob.instance != null) {
            AppTHQblob.instance.onBackground();
        }
    }

    // Called by initOnce once the game is set up: drops input left from before and repaints all.
    final void restart() {
        AppTHQblob.clearBits();
        AppTHQblob.clearUsed();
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
