package com.fendavex.entertainment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;

import org.robolectric.shadows.ShadowChoreographer;

/**
 * The host's part. Each test starts the app the way a device starts a new process: the app's
 * process-wide singletons from an earlier test are dropped (Robolectric keeps static state between
 * tests). A device also sets ApplicationInfo.nativeLibraryDir, which Fresco's SoLoader needs
 * (Robolectric leaves it null), and draws frames as time passes: with Robolectric's default, an
 * endlessly repeating animation (the loaders) would keep a looper idle from ever returning.
 */
public class TestFendavexApplication extends FendavexApplication {

    private static final String[][] PROCESS_STATE = {
            {"com.fendavex.entertainment.database.DataBaseHelper", "sInstance"},
            {"com.fendavex.entertainment.database.table.BaseTable", "database"},
            {"com.fendavex.entertainment.database.DataHolder", "events", "languages", "categories", "streamList", "liveList"},
            {"com.fendavex.entertainment.user.UserAccount", "mUserAccount"},
            {"com.fendavex.entertainment.volley.UserVolleyHelper", "mInstance"},
            {"com.fendavex.entertainment.heroscreen.HeroFilter", "mInstance"},
            {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
    };

    @Override
    public void onCreate() {
        try {
            for (String[] fields : PROCESS_STATE) {
                Class<?> owner = Class.forName(fields[0]);
                for (int i = 1; i < fields.length; i++) {
                    Field field = owner.getDeclaredField(fields[i]);
                    field.setAccessible(true);
                    if (field.get(null) instanceof Collection) ((Collection<?>) field.get(null)).clear();
                    else field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowChoreographer.setPaused(true);
        getApplicationInfo().nativeLibraryDir = new File(getFilesDir(), "lib").getAbsolutePath();
        super.onCreate();
    }
}
