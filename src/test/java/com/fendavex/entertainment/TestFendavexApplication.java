package com.fendavex.entertainment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;

import org.robolectric.shadows.ShadowChoreographer;

/**
 * The host's part. Each test starts the app the way a device starts a new process: the app's
 * process-wide state from an earlier test is set back to its start value (Robolectric keeps
 * static state between tests). A device also sets ApplicationInfo.nativeLibraryDir, which
 * Fresco's SoLoader needs (Robolectric leaves it null), and draws frames as time passes: with
 * Robolectric's default, an endlessly repeating animation (the loaders) would keep a looper idle
 * from ever returning.
 */
public class TestFendavexApplication extends FendavexApplication {

    /** Class, then its static fields: "name" (null, false, 0 or emptied) or "name=start value". */
    private static final String[][] PROCESS_STATE = {
            {"com.fendavex.entertainment.database.DataBaseHelper", "sInstance"},
            {"com.fendavex.entertainment.database.table.BaseTable", "database"},
            {"com.fendavex.entertainment.database.DataHolder", "events", "languages", "categories", "streamList", "liveList"},
            {"com.fendavex.entertainment.user.UserAccount", "mUserAccount", "ACCOUNT_TYPE"},
            {"com.fendavex.entertainment.volley.UserVolleyHelper", "mInstance"},
            {"com.fendavex.entertainment.heroscreen.HeroFilter", "mInstance"},
            {"com.fendavex.entertainment.heroscreen.HeroScreenActivity", "PERFORMING_ONBOARDING", "SETUP_SOFT_FILTERS",
                    "WANNA_LEAVE", "LAST_REFRESH", "LAST_SEEN", "CONTENT_REFRESHING", "FENDAVEX_SCHEDULE", "MENU_OPEN",
                    "engagement", "curPage=-1", "layer", "heroCardPagerAdapter"},
            {"com.fendavex.entertainment.settingscreen.SettingScreenActivity", "DEMO_ONLINE"},
            {"com.fendavex.entertainment.welcome.WelcomeFragment", "DTH_EMPTY=true"},
            {"com.fendavex.entertainment.loginscreen.LoginFragment", "GO_AND_LOGIN"},
            {"com.fendavex.entertainment.loginscreen.FacebookLogin", "LOGIN_WITH_SERVER", "LOGIN_EVENT_PENDING"},
            {"com.fendavex.entertainment.components.sharer.Sharer", "isShareActive"},
            {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
    };

    @Override
    public void onCreate() {
        try {
            for (String[] fields : PROCESS_STATE) {
                Class<?> owner = Class.forName(fields[0]);
                for (int i = 1; i < fields.length; i++) {
                    String[] nameAndValue = fields[i].split("=");
                    Field field = owner.getDeclaredField(nameAndValue[0]);
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    String value = nameAndValue.length > 1 ? nameAndValue[1] : null;
                    // a new list: an earlier test's screens keep the old one
                    if (field.get(null) instanceof Collection) field.set(null, field.get(null).getClass().getDeclaredConstructor().newInstance());
                    else if (type == boolean.class) field.setBoolean(null, Boolean.parseBoolean(value));
                    else if (type == int.class) field.setInt(null, value == null ? 0 : Integer.parseInt(value));
                    else if (type == long.class) field.setLong(null, 0);
                    else if (type == char.class) field.setChar(null, (char) 0);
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
