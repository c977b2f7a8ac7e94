/*
 * Keeps the app's loaded catalogue in static lists that every caller shares: events from the
 * database, stream entries, live cards, channel languages and movie categories. The load methods
 * fill these lists from the table helpers, either appending or clearing first. For events, they
 * then apply pending watchlist actions to each matching schedule. Getters return the same list
 * objects, so changes made through them are seen by every reader. getInstance only creates the
 * single object and records the last context passed in; the data itself lives in static fields.
 */
package com.fendavex.entertainment.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.fendavex.entertainment.database.model.BaseEvent;
import com.fendavex.entertainment.database.model.LiveCard;
import com.fendavex.entertainment.database.model.Pending;
import com.fendavex.entertainment.database.model.Schedule;
import com.fendavex.entertainment.database.table.ChannelTable;
import com.fendavex.entertainment.database.table.MoviesTable;
import com.fendavex.entertainment.database.table.PendingTable;
import com.fendavex.entertainment.database.table.StreamTable;

import java.io.File;
import java.util.ArrayList;

public class DataHolder {
    private static DataHolder sInstance;

    private static Context mContext;

    /**
     * Filled by loadEvents, loadMovies, addEvent and addEvents. New entries are appended unless a
     * clear is requested, so repeated loads without shouldEmpty keep the earlier entries.
     */
    private static ArrayList<BaseEvent> events = new ArrayList<>();

    private static ArrayList<String> languages = new ArrayList<>();

    /**
     * Grows only through addCategories; nothing in this class clears it.
     */
    private static ArrayList<CharSequence> categories = new ArrayList<>();

    private static ArrayList<BaseEvent> streamList = new ArrayList<>();

    private static ArrayList<BaseEvent> liveList = new ArrayList<>();

    public static void clear() {
        if (events != null) events.clear();
    }

    public static void addEvent(BaseEvent event) {
        events.add(event);
    }

    public static void addEvents(ArrayList<BaseEvent> newEvents) {
        events.addAll(newEvents);
    }

    public static ArrayList<BaseEvent> getEvents(Activity activity) {
        return events;
    }

    public static ArrayList<BaseEvent> getStreamList() {
        return streamList;
    }

    public static ArrayList<BaseEvent> getLiveList() { return liveList; }

    public static ArrayList<String> getLanguages() { return languages; }

    /**
     * Synchronized so that two threads cannot both see null and create two instances. The stored
     * context is replaced on every call, not only the first.
     */
    public static synchronized DataHolder getInstance(Context context){
        if (sInstance == null){
            sInstance = new DataHolder();
        }
        mContext = context;
        return sInstance;
    }

    /**
     * Depth-first: children are deleted before their directory, because a non-empty directory
     * cannot be removed. The root passed in is deleted as well.
     */
    private static void deleteDirectoryTree(File fileOrDirectory){
        if (fileOrDirectory.isDirectory()){
            for (File child : fileOrDirectory.listFiles()){
                deleteDirectoryTree(child);
            }
        }
        fileOrDirectory.delete();
    }

    public static void loadEvents (DataBaseHelper dbHelper, boolean shouldEmpty, Activity activity) {
        if (shouldEmpty) {
            events.clear();
            // Deletes the whole cache directory tree, including the cache directory itself.
            deleteDirectoryTree(activity.getCacheDir());
        }

        // Pending actions are read before the movies are added, then applied to the whole list,
        // including events kept from earlier loads.
        ArrayList<Pending> p = PendingTable.fetchSchedules(dbHelper);
        events.addAll(MoviesTable.getMovies(dbHelper, activity));
        syncSchedules(events, p);
        // Languages are always replaced, even when events are appended.
        languages.clear();
        languages.addAll(ChannelTable.getLanguages(dbHelper));
    }

    public static void loadMovies (Cursor data, boolean shouldEmpty, DataBaseHelper dbHelper) {
        if (shouldEmpty) {
            events.clear();
        }

        ArrayList<Pending> p = PendingTable.fetchSchedules(dbHelper);
        events.addAll(MoviesTable.fetchMovies(data));
        syncSchedules(events, p);

        languages.clear();
        languages.addAll(ChannelTable.getLanguages(dbHelper));
    }

    public static void loadStreams(DataBaseHelper dbHelper, boolean shouldEmpty) {
        if (shouldEmpty) {
            streamList.clear();
        }

        streamList.addAll(StreamTable.getStreamList(dbHelper));
    }

    public static void loadLiveCards() {
        liveList.clear();

        liveList.addAll(LiveCard.dispatch());
    }

    public static ArrayList<CharSequence> getCategories() {
        return categories;
    }

    /**
     * Splits on commas, trims each part and keeps first-seen order without duplicates: "Action,
     * Drama,Action" adds "Action" and "Drama" once each. A leading comma yields an empty category
     * string.
     */
    public static void addCategories(String movieCategory) {
        String[] arrCategory = movieCategory.split(",");
        for (String category : arrCategory) {
            category = category.trim();
            if (!categories.contains(category))
                categories.add(category);
        }
    }

    /**
     * For each pending record, the loop finds every event whose id matches and every schedule in
     * it with the same schedule id. It sets watchlysted to 1 when the action is "add" and to 0 for
     * any other action. Pendings are applied in list order, so when two target the same schedule
     * the later one wins: "add" then "remove" leaves 0. The work grows with pendings times events
     * times schedules.
     */
    private static void syncSchedules(ArrayList<BaseEvent> events, ArrayList<Pending> pendings) {
        for (Pending p : pendings) {
            for (BaseEvent e : events) {
                if (e.getId().equals(p.getEventId())) {
                    for (Schedule s : e.getSchedules()) {
                        if (s.getId() == p.getId()) {
                            s.setWatchlysted(p.getAction().equals("add") ? 1 : 0);
                        }
                    }
                }
            }
        }
    }
}
