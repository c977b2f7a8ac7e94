package com.fendavex.entertainment;

import java.io.File;

import org.robolectric.shadows.ShadowChoreographer;

/**
 * The host's part: a device sets ApplicationInfo.nativeLibraryDir, which Fresco's SoLoader needs
 * (Robolectric leaves it null), and draws frames as time passes: with Robolectric's default, an
 * endlessly repeating animation (the loaders) would keep a looper idle from ever returning.
 */
public class TestFendavexApplication extends FendavexApplication {

    @Override
    public void onCreate() {
        ShadowChoreographer.setPaused(true);
        getApplicationInfo().nativeLibraryDir = new File(getFilesDir(), "lib").getAbsolutePath();
        super.onCreate();
    }
}
