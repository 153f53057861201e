package com.solsaria.blobkorea;

/**
 * One present entry of the "/audio" table, built by createSound. The id is the slot index (also
 * the index into AppTHQblob.soundPaths); the sound file is "/au" + fileId() + fileSuffix(), where
 * fileId is the slot that owns the data (itself, or the earlier slot it shares with) and the
 * suffix is the owner's 4 data bytes in "/audio", found at getOffset().
 */
final class AudioEntry implements SoundSpec {
    private final int id;
    private final int channel;
    private final int priority;
    private final int volume;
    private final boolean looping;
    private final int owner;
    private final int offset;

    AudioEntry(int id, int channel, int priority, int volume, boolean looping, int owner, int offset) {
        this.id = id;
        this.channel = channel;
        this.priority = priority;
        this.volume = volume;
        this.looping = looping;
        this.owner = owner;
        this.offset = offset;
    }

    public int getId() {
        return id;
    }

    /** Percentage (0..100) applied to every volume this sound is played at. */
    public int getVolume() {
        return volume;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isLooping() {
        return looping;
    }

    /** 0 effects, 1 music, 2 the third channel. */
    public int getChannel() {
        return channel;
    }

    public int getOffset() {
        return offset;
    }

    public String fileSuffix() {
        return AppTHQblob.readAudioSuffix(offset);
    }

    public int fileId() {
        return owner;
    }
}
