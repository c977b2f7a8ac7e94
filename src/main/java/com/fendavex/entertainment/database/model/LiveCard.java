/*
 * Represents a live video card as an event with a string id and a media URL, and implements
 * Parcelable so it can be passed between Android components. dispatch supplies the fixed list that
 * DataHolder.loadLiveCards uses to refill its live list.
 */
package com.fendavex.entertainment.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveCard extends BaseEvent implements Parcelable {

    public static String PARCEL_KEY = "com.fendavex.entertainment.livecard.parcel";

    private String id;

    private String url;

    public LiveCard() {}

    public static final Parcelable.Creator<LiveCard> CREATOR = new Parcelable.Creator<LiveCard>() {
        @Override
        public LiveCard createFromParcel(Parcel in) {
            return new LiveCard(in);
        }

        @Override
        public LiveCard[] newArray(int size) {
            return new LiveCard[size];
        }
    };

    /**
     * Base fields are read first through super(in), then id and url, matching the order in
     * writeToParcel. Any change must be made in both places.
     */
    public LiveCard(Parcel in) {
        super(in);
        id = in.readString();
        url = in.readString();
    }

    public LiveCard(String id, String url) {
        this.id = id;
        this.url = url;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Builds a new list of eight hard-coded cards on each call, so a caller can modify the result
     * without affecting later calls.
     */
    public static ArrayList<LiveCard> dispatch() {
        ArrayList<LiveCard> list = new ArrayList<>();

        list.add(new LiveCard("101", "https://media.example/clips/sample+videos/1.mp4"));
        list.add(new LiveCard("103", "https://media.example/clips/sample+videos/2.mp4"));
        list.add(new LiveCard("104", "https://media.example/clips/sample+videos/3.mp4"));
        list.add(new LiveCard("105", "https://media.example/clips/sample+videos/4.mp4"));
        list.add(new LiveCard("106", "https://media.example/clips/sample+videos/5.mp4"));
        list.add(new LiveCard("107", "https://media.example/clips/sample+videos/6.mp4"));
        list.add(new LiveCard("108", "https://media.example/clips/sample+videos/7.mp4"));
        list.add(new LiveCard("109", "https://media.example/clips/sample+videos/8.mp4"));

        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base-class data before id and url; the Parcel constructor reads them back in
        // this order.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static LiveCard parseJSON (JSONObject json) throws JSONException {
        LiveCard card = new LiveCard();

        return card;
    }
}
