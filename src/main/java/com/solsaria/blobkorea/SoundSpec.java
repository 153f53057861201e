package com.solsaria.blobkorea;

/**
 * Описание звука для проигрывания.
 * getId — индекс в кэше звуков; isLooping — флаг зацикливания.
 */
interface SoundSpec {

    /**
     * Index into AppTHQblob.cache. The entry there is read as a String path.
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
