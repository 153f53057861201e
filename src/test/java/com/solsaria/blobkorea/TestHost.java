package com.solsaria.blobkorea;

import javax.microedition.midlet.MIDlet;

/**
 * Starts MicroEmulator's headless host once per test JVM with an idle MIDlet, so tests get the
 * device (images, fonts), the memory RecordStore and a MIDlet context, as the game does.
 */
public class TestHost extends MIDlet {
    static TestHost host;

    public TestHost() {
        host = this;
    }

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    static synchronized TestHost start() {
        if (host == null) {
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--propertiesjad", "AppTHQblob.jad",
                    "--appclassloader", "system", "--resizableDevice", "480", "854", TestHost.class.getName()});
        }
        return host;
    }
}
