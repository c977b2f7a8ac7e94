/*
 * Holds an event's card data and its list of airings, with one airing marked as active. Only the
 * schedules, the active schedule and the trending flag are written to a Parcel; the id, poster and
 * extraId are not.
 */
package com.fendavex.entertainment.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An event shown on a card: its airings, the airing on show and the trending flag. Subclasses
 * write this part first and read it back through BaseEvent(Parcel).
 */
public class BaseEvent implements Parcelable {

    private String id;

    private String poster;

    private int extraId;

    private int trending;

    /**
     * Starts as an empty list, so a new event, including the empty card's, has no airings rather
     * than a null list.
     */
    private ArrayList<Schedule> schedules = new ArrayList<>();

    private Schedule activeSchedule;

    public BaseEvent() {}

    /**
     * Reads fields in the order writeToParcel writes them: schedules, active schedule, trending.
     * Changing one order without the other misreads every later field. The cast is unchecked
     * because readSerializable returns a plain Serializable.
     */
    @SuppressWarnings("unchecked")
    protected BaseEvent(Parcel in) {
        schedules = (ArrayList<Schedule>) in.readSerializable();
        activeSchedule = (Schedule) in.readSerializable();
        trending = in.readInt();
    }

    /**
     * The event behind the empty card: it has no id.
     */
    public static BaseEvent newEmptyEvent() {
        return new BaseEvent();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getExtraId() {
        return extraId;
    }

    public void setExtraId(int extraId) {
        this.extraId = extraId;
    }

    public int getTrending() {
        return trending;
    }

    public void setTrending(int trending) {
        this.trending = trending;
    }

    public ArrayList<Schedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(ArrayList<Schedule> schedules) {
        this.schedules = schedules;
    }

    public Schedule getActiveSchedule() {
        return activeSchedule;
    }

    public void setActiveSchedule(Schedule activeSchedule) {
        this.activeSchedule = activeSchedule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both schedule values go through Java serialization, so Schedule must be Serializable; the
     * active schedule may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(schedules);
        dest.writeSerializable(activeSchedule);
        dest.writeInt(trending);
    }
}
