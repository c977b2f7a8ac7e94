/*
 * Models one movie event with its catalogue details (titles, summary, cast, rating, year, media
 * links and counters) and implements Parcelable to pass it between components. parseJSON builds a
 * Movie from a JSON object with fixed keys. The Parcel constructor and writeToParcel mirror each
 * other field by field after BaseEvent has handled its own state. Trending is set through the
 * BaseEvent setter and is left to BaseEvent rather than written here.
 */
package com.fendavex.entertainment.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class Movie extends BaseEvent implements Parcelable {

    public static String PARCEL_KEY = "com.fendavex.entertainment.movie.parcel";

    private String id;

    /**
     * Stored as a float; parseJSON narrows the JSON double, so 7.85 becomes the nearest float
     * value.
     */
    private float imdbRating;

    private String displayTitle;

    private String title;

    private String genre;

    private String category;

    private String summary;

    private int year;

    private String director;

    private String starCast;

    private String poster;

    private String trailer;

    private String certificate;

    private int usersAdded;

    private String reviewBy;

    private String premiere;

    /**
     * Overrides the BaseEvent extra id and is filled from the "extra_id" key.
     */
    private int extraId;

    private String runtime;

    private String immaFan;

    public Movie(){}

    /**
     * Android looks up this static CREATOR to rebuild Movie objects from a Parcel; newArray
     * supplies typed arrays of the requested size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        @Override
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    /**
     * Reads must follow writeToParcel exactly: the super state first, then id, rating, display
     * title, title, genre, category, year, poster, trailer, users added, reviewer, certificate,
     * summary, director, cast, premiere, extra id, runtime and immaFan. Reordering a field, or
     * adding one on only one side, shifts every later read.
     */
    public Movie(Parcel in) {
        super(in);
        id = in.readString();
        imdbRating = in.readFloat();
        displayTitle = in.readString();
        title = in.readString();
        genre = in.readString();
        category = in.readString();
        year = in.readInt();
        poster = in.readString();
        trailer = in.readString();
        usersAdded = in.readInt();
        reviewBy = in.readString();
        certificate = in.readString();
        summary = in.readString();
        director = in.readString();
        starCast = in.readString();
        premiere = in.readString();
        extraId = in.readInt();
        runtime = in.readString();
        immaFan = in.readString();
    }


    @Override
    public String getId() {
        return id;
    }

    public String getDisplayTitle() {
        return this.displayTitle;
    }

    public String getTitle() {
        return this.title;
    }

    public String getGenre() {
        return this.genre;
    }

    public String getCertificate() {
        return this.certificate;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getDirector() {
        return this.director;
    }

    public String getStarCast() {
        return this.starCast;
    }

    public float getImdbRating() {
        return this.imdbRating;
    }

    public int getYear() {
        return this.year;
    }

    /**
     * Overrides the BaseEvent accessor, so code holding a BaseEvent reference gets this movie's
     * poster value.
     */
    @Override
    public String getPoster() {
        return this.poster;
    }

    public String getTrailer() {
        return this.trailer;
    }

    public int getUsersAdded() {
        return this.usersAdded;
    }

    public String getReviewBy() {
        return this.reviewBy;
    }

    public String getPremiere() { return this.premiere; }

    @Override
    public int getExtraId() { return this.extraId; }

    public String getRuntime() { return this.runtime; }

    public String getImmaFan() { return this.immaFan; }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setStarCast(String starcast) {
        this.starCast = starcast;
    }

    public void setImdbRating(float imdbRating) {
        this.imdbRating = imdbRating;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public void setUsersAdded(int usersAdded) {
        this.usersAdded = usersAdded;
    }

    public void setReviewBy(String reviewBy) {
        this.reviewBy = reviewBy;
    }

    public void setPremiere(String premiere) {
        this.premiere = premiere;
    }

    @Override
    public void setExtraId(int extraId) {
        this.extraId = extraId;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public void setImmaFan(String immaFan) {
        this.immaFan = immaFan;
    }

    /**
     * Every key read here is required: a missing key throws JSONException. getInt and getDouble
     * also throw when the value cannot be read as a number, though numeric strings such as "42"
     * are accepted. Text fields take the value as a string, so a JSON number comes back in its
     * text form.
     */
    public static Movie parseJSON (JSONObject json) throws JSONException, ParseException {
        Movie movie = new Movie();

        // The "event_id" value becomes the string id that DataHolder.syncSchedules compares with
        // pending event ids.
        movie.setId(json.getString("event_id"));

        movie.setTitle(json.getString("title"));
        movie.setDisplayTitle(json.getString("display_title"));
        movie.setSummary(json.getString("summary"));
        movie.setYear(json.getInt("year"));
        movie.setDirector(json.getString("director"));
        movie.setCertificate(json.getString("certificate"));
        movie.setStarCast(json.getString("cast"));
        // Trending is stored through the setter inherited from BaseEvent.
        movie.setTrending(json.getInt("trending"));
        movie.setTrailer(json.getString("trailer"));
        movie.setPoster(json.getString("poster"));
        movie.setUsersAdded(json.getInt("users_added"));
        movie.setReviewBy(json.getString("review_by"));
        movie.setImdbRating((float) json.getDouble("imdb_rating"));
        movie.setGenre(json.getString("genre"));
        // Movie's own category field, which is written to and read from the parcel right after
        // genre.
        movie.setCategory(json.getString("category"));
        movie.setPremiere(json.getString("premiere"));
        movie.setExtraId(json.getInt("extra_id"));
        movie.setRuntime(json.getString("runtime"));
        movie.setImmaFan(json.getString("imfan"));

        return movie;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first so that super(in) in the Parcel constructor finds the base data at the
        // start.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeFloat(imdbRating);
        dest.writeString(displayTitle);
        dest.writeString(title);
        dest.writeString(genre);
        dest.writeString(category);
        dest.writeInt(year);
        dest.writeString(poster);
        dest.writeString(trailer);
        dest.writeInt(usersAdded);
        dest.writeString(reviewBy);
        dest.writeString(certificate);
        dest.writeString(summary);
        dest.writeString(director);
        dest.writeString(starCast);
        dest.writeString(premiere);
        dest.writeInt(extraId);
        dest.writeString(runtime);
        dest.writeString(immaFan);
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
