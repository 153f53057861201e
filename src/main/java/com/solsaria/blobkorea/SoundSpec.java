package com.solsaria.blobkorea;

/**
 * Описание звука для проигрывания.
 * getSoundId — индекс в кэше звуков; isLooping — флаг зацикливания.
 */
interface SoundSpec {

    /**
     * Index into AppTHQblob.cache. The entry there is read as a String path.
     */
    int getSoundId();

    int getVolume();

    int getPriority();

    boolean isLooping();

    int getPan();

    int getDelay();

    String getLabel();
}
