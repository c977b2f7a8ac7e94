/*
 * A plain holder with no logic. Every field is set through its setter and starts as null, or 0 for
 * id.
 */
package com.fendavex.entertainment.database.model;

/**
 * A watchlist action queued while offline: the schedule, its event, channel and start, the user
 * and "add" or "remove".
 */
public class Pending {

    private long id;

    /**
     * The event id and location id are held as text, although BaseLocation keeps its id as a long.
     */
    private String eventId;

    private String locationId;

    private String userId;

    /**
     * The start time is kept as text as well, not as a parsed date.
     */
    private String startTime;

    private String action;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
