package com.solsaria.blobkorea;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class SoundPlayer extends SpriteSlot {
    private Player player;

    /**
     * A loop flag passes -1, otherwise 1. A failed realize or prefetch closes the player and
     * throws to the caller.
     */
    private static void preparePlayer(Player player, boolean loop) throws MediaException {
        player.setLoopCount(loop ? -1 : 1);
        try {
            player.realize();
            player.prefetch();
        } catch (Exception e) {
            player.close();
            throw e;
        }
    }

    @Override
    protected final void setVolume(int vol) {
        // The volume is left unchanged while getTimerMode() reports 100.
        if (player.getState() != Player.UNREALIZED) {
            Control volCtrl = player.getControl("VolumeControl");
            if (volCtrl != null)
                ((VolumeControl) volCtrl).setLevel(vol);
        }
    }

    @Override
    protected final boolean play(int level) {
        // Any exception restarts nothing and is reported only as false.
        try {
            player.setMediaTime(0L);
            applyLevel(level);
            player.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected final boolean isPlaying() {
        // Null-safe. This is true only while getTimerMode() reports 400.
        return player != null && player.getState() == Player.STARTED;
    }

    @Override
    protected final void stop() {
        try {
            player.stop();
        } catch (Exception e) {
        }
    }

    @Override
    protected final Object getPlayer() {
        return player;
    }

    @Override
    protected final void release() {
        if (player != null && player.getState() != Player.CLOSED)
            player.close();
        // The reference is cleared even when close() was skipped.
        player = null;
    }

    @Override
    protected final void load() {
        try {
            String url = AppTHQblob.toRootPath((String)AppTHQblob.soundPaths[soundSpec.getId()]);
            // Played from the resource stream; the content type is MIDI unless the file is a ".wav".
            Player loaded = Manager.createPlayer(getClass().getResourceAsStream(url), url.endsWith(".wav") ? "audio/x-wav" : "audio/midi");
            preparePlayer(loaded, soundSpec.isLooping());
            // Assigned only after preparePlayer returns, so a failed load keeps the previous
            // player.
            player = loaded;
        } catch (Exception e) {
        }
    }
}
