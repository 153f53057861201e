package com.solsaria.blobkorea;

/**
 * The description of a sound to play.
 * getId: the index in the sound cache; isLooping: whether it loops.
 */
interface SoundSpec {

    /**
     * Index into AppTHQblob.soundPaths. The entry there is read as a String path.
     */
    int getId();

    int getVolume();

    int getPriority();

    boolean isLooping();

    int getChannel();

    int getOffset();

    String fileSuffix();

    int fileId();
}
