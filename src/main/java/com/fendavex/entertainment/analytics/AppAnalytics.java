/*
 * Sends user-action events to Mixpanel, and for some actions also to Firebase Analytics, through
 * clients held as static fields on FendavexApplication. Each method builds a JSONObject of
 * properties for Mixpanel and, where Firebase is also told, a Bundle with matching keys under an
 * underscore-style event name. A JSONException while building properties is caught. Where track()
 * comes after the try block, the event is still sent with the properties put before the failure.
 * Many methods call flush() right after track() to push the queue at once instead of waiting for
 * the batch upload.
 */
package com.fendavex.entertainment.analytics;

import android.os.Bundle;

import com.fendavex.entertainment.FendavexApplication;
import com.fendavex.entertainment.database.model.Movie;
import com.fendavex.entertainment.heroscreen.HeroFilter;
import com.fendavex.entertainment.user.UserAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppAnalytics {

    /**
     * Starts Mixpanel's timer for this event name. The next track() with the same name, such as
     * TimeEvents.CARD_SWIPE sent by cardSwipe, records the time elapsed since this call.
     */
    public static void startTracking(String event) {
        FendavexApplication.mixpanel.timeEvent(event);
    }

    public static void firstOpen(boolean isUpdated, int versionCode) {
        JSONObject props = new JSONObject();
        try {
            // An update is tracked without a flush, while a fresh install or cleared data is
            // flushed at once. For example, isUpdated=false with versionCode=42 sends
            // first_open=install/data_cleared and to_version=42.
            if(isUpdated) {
                props.put("first_open", "updated");
                props.put("to_version", versionCode);
                FendavexApplication.mixpanel.track("First Open", props);
            } else {
                props.put("first_open", "install/data_cleared");
                props.put("to_version", versionCode);
                FendavexApplication.mixpanel.track("First Open", props);
                FendavexApplication.mixpanel.flush();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void appLaunch() {
        try {
            JSONObject props = new JSONObject();
            // Records only whether a user is logged in at launch. A JSONException here is dropped
            // without logging, and the event is then not sent.
            props.put("logged_in", UserAccount.getInstance().isLoggedIn());
            FendavexApplication.mixpanel.track("App Launch", props);

        } catch (JSONException e) {
        }
    }

    public static void filterTap() {
        try {
            JSONObject props = new JSONObject();
            props.put("type", HeroFilter.getInstance().getFilterType().toString());
            FendavexApplication.mixpanel.track("Fresh Feed", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same filter type goes to Firebase as to_type under menu_filter, and this runs even
        // if building the Mixpanel properties failed.
        Bundle params = new Bundle();
        params.putString("to_type", HeroFilter.getInstance().getFilterType().toString());
        FendavexApplication.mFirebaseAnalytics.logEvent("menu_filter", params);
    }

    public static void involvement(int engagement) {
        try {
            // JSONObject.put returns the object itself, so the properties are built inline and
            // engagement is sent as a number.
            FendavexApplication.mixpanel.track("Involvement", new JSONObject().put("engagement", engagement));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void cardSwipe(Movie movie) {
        JSONObject props = new JSONObject();
        JSONArray genres = new JSONArray();
        try {
            props.put("movie_name", movie.getTitle());
            // Genres are split on bare commas with no trimming. So "Action,Drama" gives
            // ["Action","Drama"], while "Action, Drama" keeps a leading space in " Drama".
            // getGenre() must not be null, since only JSONException is caught.
            for(String genre: movie.getGenre().split(","))
                genres.put(genre);
            props.put("genre", genres);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FendavexApplication.mixpanel.track("Card Swipe", props);

        Bundle bundle = new Bundle();
        bundle.putString("movie_name", movie.getTitle());
        // Firebase gets the same split, computed again from getGenre(), as a string array.
        bundle.putStringArray("genre", movie.getGenre().split(","));
        FendavexApplication.mFirebaseAnalytics.logEvent("Card_Swipe", bundle);
    }

    public static void cardShare(String title, String sharedVia) {
        JSONObject props = new JSONObject();
        try { props.put("movie_name", title); props.put("shared_via", sharedVia); }
        catch (JSONException e) { e.printStackTrace(); }
        // flush() sends the queued Mixpanel events now rather than at the next batch upload.
        FendavexApplication.mixpanel.track("Card Share", props);
        FendavexApplication.mixpanel.flush();

        Bundle bundle = new Bundle();
        bundle.putString("movie_name", title); bundle.putString("shared_via", sharedVia);
        FendavexApplication.mFirebaseAnalytics.logEvent("Card_Share", bundle);
    }

    public static void shareApp(String app) {
        JSONObject props = new JSONObject();
        try {
            props.put("app", app);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FendavexApplication.mixpanel.track("Share App", props);
        FendavexApplication.mixpanel.flush();
    }

    public static void viewTrailer(String movieName) {
        JSONObject props = new JSONObject();
        try {
            props.put("movie_name", movieName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FendavexApplication.mixpanel.track("View Trailer", props);
        FendavexApplication.mixpanel.flush();
    }

    public static void fendavexAdded(JSONObject props) {
        // The caller supplies the whole property object, which goes straight to track().
        FendavexApplication.mixpanel.track("Fendavex Added", props);
        FendavexApplication.mixpanel.flush();
    }

    public static void fendavexRemoved(JSONObject props) {
        FendavexApplication.mixpanel.track("Fendavex Removed", props);
        FendavexApplication.mixpanel.flush();
    }

    // LOGIN RELATED METHODS

    public static void login(String via) {
        // Mixpanel receives the login method plus the user name and email read from UserAccount at
        // call time. Firebase receives only logged_in_via.
        JSONObject props = new JSONObject();
        try {
            props.put("logged_in_via", via);
            props.put("username", UserAccount.getInstance().getUserName());
            props.put("email", UserAccount.getInstance().getUserEmail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FendavexApplication.mixpanel.track("User Login", props);
        FendavexApplication.mixpanel.flush();

        Bundle bundle = new Bundle();
        bundle.putString("logged_in_via", via);
        FendavexApplication.mFirebaseAnalytics.logEvent("User_Login", bundle);
    }

    public static void logout() {
        JSONObject props = new JSONObject();
        try {
            // ACCOUNT_TYPE 'f' is reported as Facebook and any other value as Google. The keys
            // here are capitalised, unlike the other events.
            props.put("Logged out of", UserAccount.ACCOUNT_TYPE == 'f' ? "Facebook" : "Google");
            props.put("Username", UserAccount.getInstance().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FendavexApplication.mixpanel.track("User Logout", props);
        FendavexApplication.mixpanel.flush();
    }

    public static void notificationReceived(String title) {
        // Only Firebase records received notifications, while snoozes and dismissals go only to
        // Mixpanel.
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        FendavexApplication.mFirebaseAnalytics.logEvent("Notification_received", bundle);
    }

    public static void notificationSnoozed(String title) {
        JSONObject props = new JSONObject();
        try {
            props.put("action", "Snoozed");
            props.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FendavexApplication.mixpanel.track("Notification Snoozed", props);
        FendavexApplication.mixpanel.flush();
    }

    public static void notificationClosed() {
        JSONObject props = new JSONObject();
        try {
            props.put("action", "Dismissed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dismissals are tracked under the generic name Notification with action=Dismissed.
        FendavexApplication.mixpanel.track("Notification", props);
        FendavexApplication.mixpanel.flush();
    }

    public static void streamEvent(String movieName) {
    }

    public static void closeSettings(boolean notification, String notificationStatus, boolean sound,
        String soundStatus, boolean dth, String dthStatus) {
        JSONObject props = new JSONObject();
        // Each boolean says whether that setting changed, and only changed settings are added. For
        // example, notification=true, sound=false, dth=true sends notifications and dth but no
        // sound_alerts. With all three false, nothing is tracked or flushed.
        boolean hasSettingChanged = false;
        try {
            if (notification) {
                props.put("notifications", notificationStatus);
                hasSettingChanged = true;
            }
            if (sound) {
                props.put("sound_alerts", soundStatus);
                hasSettingChanged = true;
            }
            if (dth) {
                props.put("dth", dthStatus);
                hasSettingChanged = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(hasSettingChanged) {
            FendavexApplication.mixpanel.track("Exit Settings", props);
            FendavexApplication.mixpanel.flush();
        }
    }

    /**
     * Each name must equal the one passed to track() for startTracking's timing to attach, as
     * "Card Swipe" and "Involvement" do.
     */
    public interface TimeEvents {
        String CARD_SWIPE = "Card Swipe";
        String INVOLVEMENT = "Involvement";
    }
}
