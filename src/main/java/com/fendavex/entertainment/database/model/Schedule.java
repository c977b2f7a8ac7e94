/*
 * Describes one airing of an event at a location: schedule id, event id, location id, start, end
 * and refresh times, duration, a premiere flag and a watchlist flag. parseJSON fills these from
 * JSON and converts the time text through getISTDateFromSql. The comparison helpers then say
 * whether the airing falls before, after or within a given window. Each comparison reads start or
 * end, so it throws NullPointerException when that time could not be parsed.
 */
package com.fendavex.entertainment.database.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Schedule implements Serializable {

    private long id;

    private String eventId;

    private long locationId;

    /**
     * Not filled by parseJSON, which sets only locationId.
     */
    private BaseLocation location;

    private Date start;

    private Date end;

    private Date refreshed;

    private int duration;

    private int premiere;

    /**
     * Set to 1 or 0 by DataHolder.syncSchedules when a pending action matches this schedule id.
     */
    private int watchlysted;

    /**
     * Starts true for every new Schedule, and parseJSON leaves it unchanged.
     */
    private boolean isActive = true;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getWatchlysted() {
        return watchlysted;
    }

    public void setWatchlysted(int watchlysted) {
        this.watchlysted = watchlysted;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public BaseLocation getLocation() {
        return location;
    }

    public void setLocation(BaseLocation location) {
        this.location = location;
    }

    public Date getRefreshed() {
        return refreshed;
    }

    public void setRefreshed(Date refreshed) {
        this.refreshed = refreshed;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isStartedBefore(Date from) {
        return this.getStart().before(from);
    }

    public boolean isStartedAfter(Date from) {
        return this.getStart().after(from);
    }

    public boolean isEndedBefore(Date to) {
        return this.getEnd().before(to);
    }

    public boolean isEndedAfter(Date to) {
        return this.getEnd().after(to);
    }

    /**
     * True when the airing overlaps the open window from "from" to "to"; touching edges do not
     * count. For example, an airing 10:00–11:00 checked against 11:00–12:00 gives end.after(11:00)
     * false, so the result is false.
     */
    public boolean isBetween(Date from, Date to) {
        return this.getEnd().after(from) && this.getStart().before(to);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as India Standard Time (UTC+05:30), so a time part of 18:30:00
     * becomes the instant 13:00 UTC. On a parse error it prints the stack trace and returns null
     * instead of throwing. A new SimpleDateFormat is created on each call, so concurrent calls
     * share no formatter state.
     */
    public static Date getISTDateFromSql (String sqlTime) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        try {
            date = sdf.parse(sqlTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Reads the argument as milliseconds since the epoch; the returned Date is that instant.
     */
    public static Date getISTDateFromUnix (long unixTimestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        calendar.setTimeInMillis(unixTimestamp);

        return calendar.getTime();
    }

    /**
     * The three time fields go through getISTDateFromSql, so a malformed time leaves that field
     * null instead of failing the parse. A missing key or a non-numeric id still throws
     * JSONException.
     */
    public static Schedule parseJSON (JSONObject json) throws JSONException, ParseException {
        Schedule schedule = new Schedule();

        schedule.setId(json.getLong("schedule_id"));

        schedule.setLocationId(json.getLong("location_id"));

        schedule.setEventId(json.getString("event_id"));

        schedule.setDuration(json.getInt("duration"));

        schedule.setPremiere(json.getInt("premiere"));

        schedule.setWatchlysted(json.getInt("watchlysted"));

        schedule.setStart(getISTDateFromSql(json.getString("start_time")));

        schedule.setEnd(getISTDateFromSql(json.getString("end_time")));

        schedule.setRefreshed(getISTDateFromSql(json.getString("timestamp")));

        return schedule;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public int getPremiere() {
        return premiere;
    }

    public void setPremiere(int premiere) {
        this.premiere = premiere;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
