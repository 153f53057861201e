package com.solsaria.blobkorea;

/**
 * One of the 33 sound slots: the player of one "/audio" entry. A subclass (SoundPlayer) wraps
 * the real player; this class keeps the slot's spec, whether it is playing, and its volume and
 * fades. Volumes given to start/update are command volumes 0..100; the level handed to the
 * player is that volume, scaled by the spec's volume and by its channel's level 0..3.
 */
abstract class SpriteSlot {
    /** The spec of this slot, set by setSpec. */
    protected SoundSpec soundSpec;
    private boolean active;
    // Stopped because its channel was switched off; play() starts it again.
    private boolean held;
    private long startTime;
    private long fadeStart;
    private int fadeLength;
    private int fromVolume;
    private int toVolume = 100;
    private boolean fadingOut;
    private int appliedLevel = -1;

    protected abstract void setVolume(int vol);

    protected abstract boolean play(int level);

    protected abstract boolean isPlaying();

    protected abstract void stop();

    protected abstract Object getPlayer();

    protected abstract void release();

    protected abstract void load();

    final void setSpec(SoundSpec spec) {
        soundSpec = spec;
    }

    final SoundSpec getSpec() {
        return soundSpec;
    }

    /** 0 no spec, 1 spec set but no player loaded, 2 player loaded. */
    final int state() {
        return soundSpec == null ? 0 : getPlayer() == null ? 1 : 2;
    }

    final int getPriority() {
        return soundSpec.getPriority();
    }

    /** Milliseconds since the last start. */
    final int getElapsed() {
        return (int) (System.currentTimeMillis() - startTime);
    }

    /** Applies a player level (0..100) before the player starts. */
    protected final void applyLevel(int level) {
        appliedLevel = level;
        setVolume(level);
    }

    /**
     * True while started and not stopped. With poll set, a sound that is no longer playing on
     * its player (a one-shot that ended) stops counting as active.
     */
    final boolean isActive(boolean poll) {
        if (active && poll && !held && !fadingOut && !isPlaying() && getElapsed() > 200) {
            active = false;
        }
        return active;
    }

    /** Starts the sound, fading in over timing ms; a volume of 0 keeps the last volume. */
    final boolean start(int timing, int volume) {
        if (getPlayer() == null) {
            load();
        }
        if (getPlayer() == null) {
            return false;
        }
        if (volume != 0) {
            toVolume = volume;
        }
        fadingOut = false;
        held = false;
        fromVolume = timing > 0 ? 0 : toVolume;
        fadeStart = startTime = System.currentTimeMillis();
        fadeLength = timing;
        if (!play(level())) {
            return false;
        }
        active = true;
        return true;
    }

    /** Stops the sound, fading out over timing ms first when timing is above 0. */
    final void stop(int timing) {
        if (timing > 0 && active && !held) {
            fromVolume = currentVolume();
            toVolume = 0;
            fadeStart = System.currentTimeMillis();
            fadeLength = timing;
            fadingOut = true;
        } else {
            stop(true);
        }
    }

    /**
     * Stops the player. With finish set the slot is no longer active; otherwise it stays
     * active and held, and play() starts it again.
     */
    final void stop(boolean finish) {
        if (getPlayer() != null) {
            stop();
        }
        if (finish) {
            active = false;
            held = false;
            fadingOut = false;
        } else if (active) {
            held = true;
        }
    }

    /** Starts a held sound again, at its current volume. */
    final void play() {
        if (active && held && getPlayer() != null) {
            held = false;
            play(level());
        }
    }

    /** Moves the volume to volume over timing ms. */
    final void update(int timing, int volume) {
        fromVolume = currentVolume();
        toVolume = volume;
        fadeStart = System.currentTimeMillis();
        fadeLength = timing;
        fadingOut = false;
    }

    /** Per frame: follows fades and channel level changes, ends a finished fade-out. */
    final void update() {
        if (held || getPlayer() == null) {
            return;
        }
        if (fadingOut && System.currentTimeMillis() - fadeStart >= fadeLength) {
            stop(true);
            return;
        }
        int level = level();
        if (level != appliedLevel || AppTHQblob.isChannelLevelChanged(soundSpec.getChannel())) {
            applyLevel(level);
        }
    }

    private int currentVolume() {
        long time = System.currentTimeMillis() - fadeStart;
        if (fadeLength <= 0 || time >= fadeLength) {
            return toVolume;
        }
        return fromVolume + (int) ((toVolume - fromVolume) * time / fadeLength);
    }

    private int level() {
        int volume = Math.min(currentVolume(), 100) * soundSpec.getVolume() / 100;
        return volume * AppTHQblob.getChannelLevel(soundSpec.getChannel()) / 3;
    }
}
