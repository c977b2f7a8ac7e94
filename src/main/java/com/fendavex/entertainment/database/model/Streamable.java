/*
 * Holds one streamable title's metadata as fifteen nullable strings and moves it two ways:
 * parseJSON builds an instance from a server JSON object whose keys are prefixed "stream_" (plus
 * "isImdb"), and the Parcelable pair of the Parcel constructor and writeToParcel carries it
 * between Android components. Both parcel paths hand off to BaseEvent first and then handle this
 * class's fields, so the base class's part always leads the parcel. The fifteen reads in the
 * constructor must stay in the same order as the fifteen writes, or each later field receives a
 * neighbour's value.
 */
package com.fendavex.entertainment.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Streamable extends BaseEvent implements Parcelable {

    private String id;
    private String title;
    private String channel;
    private String location;
    private String displayTitle;
    /**
     * Declared here but parceled last and parsed from the "isImdb" key; its position in the parcel
     * is set by the read and write calls, not by declaration order.
     */
    private String isIMDB;

    private String summary;
    private String imdbRating;
    private String genre;
    private String year;
    private String trailer;
    private String language;
    private String starcast;
    private String director;
    private String runtime;
    public static String PARCEL_KEY = "com.fendavex.entertainment.streamable.parcel";


    /**
     * Leaves every field null; parseJSON then fills each one through its setter.
     */
    public Streamable(){
        //no code
    }

    public Streamable(Parcel in) {
        // The base class must read its own part of the parcel first, matching the
        // super.writeToParcel call that starts writeToParcel.
        super(in);
        id = in.readString();
        title = in.readString();
        channel = in.readString();
        location = in.readString();
        displayTitle = in.readString();
        summary = in.readString();
        imdbRating = in.readString();
        genre = in.readString();
        year = in.readString();
        trailer = in.readString();
        language = in.readString();
        starcast = in.readString();
        director = in.readString();
        runtime = in.readString();
        // Read last because writeToParcel writes it last; moving either call alone shifts this
        // value into another field.
        isIMDB = in.readString();
    }

    /**
     * Overrides BaseEvent's id accessors so the id lives in this class's field, and getId returns
     * that value whether it is called through a Streamable or a BaseEvent reference.
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setImdbRating(String imdbRating) {
        this.imdbRating = imdbRating;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setStarcast(String starcast) {
        this.starcast = starcast;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public void setIsIMDB(String isIMDB) {
        this.isIMDB = isIMDB;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getChannel() {
        return channel;
    }

    public String getLocation() {
        return location;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public String getSummary() {
        return summary;
    }

    public String getImdbRating() {
        return imdbRating;
    }

    public String getGenre() {
        return genre;
    }

    public String getYear() {
        return year;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getLanguage() {
        return language;
    }

    public String getStarcast() {
        return starcast;
    }

    public String getDirector() {
        return director;
    }

    public String getRuntime() {
        return runtime;
    }

    public String getIsIMDB() {
        return isIMDB;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go out first so the Parcel constructor's super(in) finds them at the start.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(channel);
        dest.writeString(location);
        dest.writeString(displayTitle);
        dest.writeString(summary);
        dest.writeString(imdbRating);
        dest.writeString(genre);
        dest.writeString(year);
        dest.writeString(trailer);
        dest.writeString(language);
        dest.writeString(starcast);
        dest.writeString(director);
        dest.writeString(runtime);
        dest.writeString(isIMDB);
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild Streamables from a Parcel; newArray returns an
     * array of the requested size filled with nulls.
     */
    public static final Creator<Streamable> CREATOR = new Creator<Streamable>() {
        @Override
        public Streamable createFromParcel(Parcel in) {
            return new Streamable(in);
        }

        @Override
        public Streamable[] newArray(int size) {
            return new Streamable[size];
        }
    };

    /**
     * Every key is read with getString, which throws JSONException when the key is absent, so a
     * single missing field rejects the whole object and no partial Streamable is returned.
     */
    public static Streamable parseJSON(JSONObject jsonObject) throws JSONException {
        Streamable streamable = new Streamable();
        streamable.setId(jsonObject.getString("stream_id"));
        streamable.setTitle(jsonObject.getString("stream_title"));
        streamable.setChannel(jsonObject.getString("stream_chan_name"));
        streamable.setLocation(jsonObject.getString("stream_loc"));
        streamable.setDisplayTitle(jsonObject.getString("stream_display_title"));
        streamable.setSummary(jsonObject.getString("stream_summary"));
        streamable.setImdbRating(jsonObject.getString("stream_imdb_rating"));
        streamable.setGenre(jsonObject.getString("stream_genre"));
        streamable.setYear(jsonObject.getString("stream_year"));
        streamable.setTrailer(jsonObject.getString("stream_trailer"));
        streamable.setLanguage(jsonObject.getString("stream_lang"));
        streamable.setStarcast(jsonObject.getString("stream_stars"));
        streamable.setDirector(jsonObject.getString("stream_director"));
        streamable.setRuntime(jsonObject.getString("stream_runtime"));
        streamable.setIsIMDB(jsonObject.getString("isImdb"));
        return streamable;
    }
}
