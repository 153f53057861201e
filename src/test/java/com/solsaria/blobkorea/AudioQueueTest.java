package com.solsaria.blobkorea;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The "/audio" table, the channels and the command queue, with players that only keep state. */
public class AudioQueueTest {
    /** The game's MIDlet, loaded by a class loader whose resource "/audio" is the test's table. */
    public static class AudioHost extends AppTHQblob {
    }

    /** A player without a device: playing from play until stop. */
    static class StatePlayer extends SpriteSlot {
        boolean playing;
        int volume = -1;

        protected void setVolume(int vol) {
            volume = vol;
        }

        protected boolean play(int level) {
            playEffect(level);
            playing = true;
            return true;
        }

        protected boolean isPlaying() {
            return playing;
        }

        protected void stop() {
            playing = false;
        }

        protected Object getPlayer() {
            return this;
        }

        protected void release() {
        }

        protected void load() {
        }
    }

    // present, looping, channel, priority, volume, unused, shared (-1: own, then 4 suffix bytes)
    static final byte[] AUDIO = {
        'A', 'U', 'D', 9,
        1, 1, 1, 5, 100, 0, -1, '.', 'm', 'i', 'd', // 0: music, offset 11
        0,                                          // 1: no sound
        1, 0, 0, 5, 80, 0, -1, '.', 'w', 'a', 'v',  // 2: effect, offset 23
        1, 0, 0, 5, 80, 0, 2,                       // 3: effect on 2's file
        1, 0, 0, 5, 80, 0, -1, '.', 'o', 't', 't',  // 4
        1, 0, 0, 5, 80, 0, 4,                       // 5
        1, 0, 0, 1, 80, 0, -1, '.', 'a', 'm', 'r',  // 6: low priority
        1, 0, 0, 9, 80, 0, 6,                       // 7: high priority
        1, 1, 1, 5, 100, 0, 0,                      // 8: music on 0's file
    };

    static StatePlayer slot(int i) {
        return (StatePlayer) AppTHQblob.sounds[i];
    }

    static Field field(String name) throws Exception {
        Field f = AppTHQblob.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void set(String name, Object value) throws Exception {
        field(name).set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        final ClassLoader parent = AudioQueueTest.class.getClassLoader();
        final String hostName = AudioHost.class.getName();
        ClassLoader loader = new ClassLoader(parent) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals(hostName)) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c == null) {
                        try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                            byte[] b = in.readAllBytes();
                            c = defineClass(name, b, 0, b.length);
                        } catch (java.io.IOException e) {
                            throw new ClassNotFoundException(name, e);
                        }
                    }
                    return c;
                }
            }

            public InputStream getResourceAsStream(String name) {
                return name.equals("audio") ? new ByteArrayInputStream(AUDIO) : super.getResourceAsStream(name);
            }
        };
        AppTHQblob.instance = (AppTHQblob) loader.loadClass(hostName).getDeclaredConstructor().newInstance();
        set("linkDirty", false);
        AppTHQblob.audioStream = null;
        Arrays.fill(AppTHQblob.spriteSlots, null);
        AppTHQblob.loadAudio();
        for (int i = 0; i < 33; i++) {
            AppTHQblob.sounds[i] = null;
            if (AppTHQblob.spriteSlots[i] != null) {
                AppTHQblob.sounds[i] = new StatePlayer();
                AppTHQblob.sounds[i].setListener(AppTHQblob.spriteSlots[i]);
            }
        }
        set("commandCount", 0);
        // No current sound on any channel (in place: other names share the array).
        Arrays.fill((int[]) field("emptySlots").get(null), -1);
        AppTHQblob.setAllChannels(true);
        AppTHQblob.readHeader(new byte[] {1, 1, 3}, 0);
        AppTHQblob.processAudio();
    }

    @After
    public void tearDown() throws Exception {
        // No player and no command of these tests is left to the tests that follow.
        Arrays.fill(AppTHQblob.sounds, null);
        Arrays.fill(AppTHQblob.spriteSlots, null);
        AppTHQblob.audioStream = null;
        set("commandCount", 0);
    }

    @Test
    public void audioTableGivesSpecsAndFilePaths() {
        SoundSpec music = AppTHQblob.spriteSlots[0];
        assertEquals(1, music.getChannel());
        assertEquals(5, music.getPriority());
        assertEquals(100, music.getVolume());
        assertTrue(music.isLooping());
        SoundSpec effect = AppTHQblob.spriteSlots[7];
        assertEquals(0, effect.getChannel());
        assertEquals(9, effect.getPriority());
        assertEquals(80, effect.getVolume());
        assertFalse(effect.isLooping());
        assertNull(AppTHQblob.spriteSlots[1]);
        assertNull(AppTHQblob.spriteSlots[9]);
        // Every sound gets its file (a shared entry its owner's) and a player of its own, which
        // loads the file when the sound first starts.
        AppTHQblob.instance.initAudio();
        assertEquals("/au0.mid", AppTHQblob.cache[0]);
        assertEquals("/au2.wav", AppTHQblob.cache[3]);
        assertEquals("/au4.ott", AppTHQblob.cache[5]);
        assertEquals("/au6.amr", AppTHQblob.cache[7]);
        assertEquals("/au0.mid", AppTHQblob.cache[8]);
        for (int i : new int[] {0, 2, 3, 8}) {
            assertTrue(AppTHQblob.sounds[i] instanceof SoundPlayer && AppTHQblob.isQueued(i));
            assertSame(AppTHQblob.spriteSlots[i], AppTHQblob.sounds[i].getSpec());
        }
        assertEquals(AppTHQblob.spriteSlots[2].getOffset(), AppTHQblob.spriteSlots[3].getOffset());
    }

    @Test
    public void atMostFourSoundsAndPriorityDecidesWhichOneGoes() {
        for (int i = 2; i <= 5; i++) {
            AppTHQblob.playSoundIfOn(i, 100);
        }
        // A music id is not an effect: nothing is queued for it.
        AppTHQblob.playSoundIfOn(0, 100);
        assertEquals(4, AppTHQblob.countQueued());
        AppTHQblob.processAudio();
        assertEquals(0, AppTHQblob.countQueued());
        assertEquals(4, AppTHQblob.activeSounds);
        for (int i = 2; i <= 5; i++) {
            assertTrue(slot(i).isActive(true) && slot(i).playing);
        }
        // Full: a lower priority effect is dropped, a higher one takes a place.
        AppTHQblob.playSoundIfOn(6, 100);
        AppTHQblob.processAudio();
        assertFalse(slot(6).isActive(true));
        assertEquals(0, AppTHQblob.countQueued());
        AppTHQblob.playSoundIfOn(7, 100);
        AppTHQblob.processAudio();
        assertTrue(slot(7).playing);
        assertEquals(4, AppTHQblob.activeSounds);
        int playing = 0;
        for (int i = 2; i <= 5; i++) {
            playing += slot(i).playing ? 1 : 0;
        }
        assertEquals(3, playing);

        // A stop drops the plays queued before it; 7 and 63 stop every channel.
        AppTHQblob.playSoundIfOn(6, 100);
        AppTHQblob.haltSounds();
        AppTHQblob.processAudio();
        assertEquals(0, AppTHQblob.countQueued());
        assertEquals(0, AppTHQblob.activeSounds);
        for (int i = 2; i <= 7; i++) {
            assertFalse(slot(i).playing || slot(i).isActive(true));
        }
    }

    @Test
    public void switchedOffChannelsStopAndBlockTheirSounds() {
        AppTHQblob.startMusic(0, 100, 0);
        AppTHQblob.processAudio();
        assertEquals(100, slot(0).volume);
        // Level 2 of 3: the playing music follows; an effect of volume 80 at 100 starts at 53.
        AppTHQblob.readHeader(new byte[] {1, 1, 2}, 0);
        AppTHQblob.playSoundIfOn(2, 100);
        AppTHQblob.processAudio();
        assertTrue(slot(0).playing && slot(2).playing);
        assertEquals(66, slot(0).volume);
        assertEquals(53, slot(2).volume);

        AppTHQblob.setAllChannels(false);
        assertEquals(0, AppTHQblob.getMaxLevel(1));
        // The music is held: stopped but kept to resume; the effects go through a queued stop.
        assertFalse(slot(0).playing);
        assertTrue(slot(0).isActive(true));
        AppTHQblob.startMusic(8, 100, 0);
        AppTHQblob.playSoundIfOn(4, 100);
        AppTHQblob.processAudio();
        assertFalse(slot(2).playing || slot(2).isActive(true));
        // An effect is dropped, the looping music waits in the queue.
        assertFalse(slot(4).isActive(true) || slot(8).isActive(true));
        assertEquals(1, AppTHQblob.countQueued());

        AppTHQblob.setAllChannels(true);
        assertEquals(2, AppTHQblob.getMaxLevel(0));
        assertEquals(2, AppTHQblob.getMaxLevel(1));
        assertTrue(slot(0).playing);
        AppTHQblob.processAudio();
        assertTrue(slot(8).playing);
        assertEquals(0, AppTHQblob.countQueued());
    }

    /** The title music is back once a game's session ends. */
    @Test
    public void endingTheSessionStartsTheTitleMusic() throws Exception {
        // a session runs with a game track (8) playing
        AppTHQblob.clockState = 1;
        AppTHQblob.ticker = new Ticker(AppTHQblob.getTimer());
        AppTHQblob.ticker.start();
        AppTHQblob.startMusic(8, 100, 0);
        AppTHQblob.processAudio();
        assertTrue(slot(8).playing);
        assertFalse(slot(0).playing);
        AppTHQblob.instance.endSession();
        AppTHQblob.processAudio();
        assertTrue(slot(0).playing);
        // the game track fades out (1000 ms)
        for (int i = 0; i < 40 && slot(8).playing; i++) {
            Thread.sleep(50);
            AppTHQblob.processAudio();
        }
        assertFalse(slot(8).playing);
        assertTrue(slot(0).playing);
        assertEquals(0, AppTHQblob.clockState);
    }
}
