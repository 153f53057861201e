package com.solsaria.blobkorea;

class SoundPlayer extends SpriteSlot {
    private a.a.b.c player;

    /**
     * A loop flag passes -1, otherwise 1. Any exception here is swallowed, so the caller cannot
     * tell that it failed.
     */
    private static void startPlayback(a.a.b.c player, boolean loop) {
        player.a(loop ? -1 : 1);
        try {
            player.a();
            player.b();
        } catch (Exception e) {
        }
    }

    @Override
    protected final void setVolume(int vol) {
        // The volume is left unchanged while f() reports 100.
        if (player.f() != 100) {
            a.a.b.g volCtrl = player.a("VolumeControl");
            if (volCtrl != null)
                ((a.a.b.a.a_2) volCtrl).b(vol);
        }
    }

    @Override
    protected final boolean play(int level) {
        // Any exception restarts nothing and is reported only as false.
        try {
            player.a(0L);
            playEffect(level);
            player.c();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected final boolean isPlaying() {
        // Null-safe. This is true only while f() reports 400.
        return player != null && player.f() == 400;
    }

    @Override
    protected final void stop() {
        try {
            player.d();
        } catch (Exception e) {
        }
    }

    @Override
    protected final Object getPlayer() {
        return player;
    }

    @Override
    protected final void release() {
        if (player != null && player.f() != 0)
            player.e();
        // The reference is cleared even when e() was skipped.
        player = null;
    }

    @Override
    protected final void load() {
        try {
            String url = AppTHQblob.toRootPath((String)AppTHQblob.cache[pendingReset.getSoundId()]);
            a.a.b.c loaded = a.a.b.e.a(url);
            startPlayback(loaded, pendingReset.isLooping());
            // Assigned only after startPlayback returns, so a failed load keeps the previous
            // player.
            player = loaded;
        } catch (Exception e) {
        }
    }
}
