/*
 * Holds one TV channel as a serializable location: its id, name, language, a definition flag
 * string and one channel-number string per provider field. parseJSON builds a full Channel from a
 * JSON object with fixed keys. getDTH instead reads only the number for the provider named in the
 * app-wide preference constant, straight from the JSON and without building a Channel.
 */
package com.fendavex.entertainment.database.model;

import android.util.Log;

import com.fendavex.entertainment.Constants;

import java.io.Serializable;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel extends BaseLocation implements Serializable {

    /**
     * Overrides the long id declared by BaseLocation and is filled from "channel_id".
     */
    private long id;

    private String channelName;

    private String language;

    /**
     * Each provider field holds a channel number as the text returned by getString, so string
     * values such as "012" keep their leading zero.
     */
    private String tatasky;

    private String airtel;

    private String dishtv;

    private String videocon;

    private String reliance;

    private String hathaway;

    private String den;

    private String sun;

    /**
     * Copied as a string from the "isHD" key and not converted to a boolean.
     */
    private String definition;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTatasky() {
        return tatasky;
    }

    public void setTatasky(String number) {
        this.tatasky = number;
    }

    public String getAirtel() {
        return airtel;
    }

    public void setAirtel(String number) {
        this.airtel = number;
    }

    public String getDishtv() {
        return dishtv;
    }

    public void setDishtv(String number) {
        this.dishtv = number;
    }

    public String getVideocon() {
        return videocon;
    }

    public void setVideocon(String number) {
        this.videocon = number;
    }

    public String getReliance() {
        return reliance;
    }

    public void setReliance(String number) {
        this.reliance = number;
    }

    public String getHathaway() {
        return hathaway;
    }

    public void setHathaway(String number) {
        this.hathaway = number;
    }

    public String getDen() {
        return den;
    }

    public void setDen(String number) {
        this.den = number;
    }

    public String getSun() {
        return sun;
    }

    public void setSun(String number) {
        this.sun = number;
    }

    public String getDefinition() {
        return this.definition;
    }

    public void setDefinition(String def) {
        this.definition = def;
    }

    /**
     * Every key is required: JSONObject.getString and getLong throw JSONException when a key is
     * missing. getString also accepts numeric values and returns them as text.
     */
    public static Channel parseJSON (JSONObject json) throws JSONException, ParseException {
        Channel channel = new Channel();

        channel.setId(json.getLong("channel_id"));
        channel.setChannelName(json.getString("channel_name"));
        channel.setLanguage(json.getString("channel_lang"));
        channel.setTatasky(json.getString("tata_sky_no"));
        channel.setAirtel(json.getString("airtel_dth_no"));
        channel.setDishtv(json.getString("dish_tv_no"));
        channel.setVideocon(json.getString("videocon_no"));
        channel.setReliance(json.getString("reliance_no"));
        channel.setHathaway(json.getString("hathaway_no"));
        channel.setDen(json.getString("den_no"));
        channel.setSun(json.getString("sun_no"));
        channel.setDefinition(json.getString("isHD"));

        return channel;
    }

    /**
     * Picks which *_no key to read by matching Constants.USER_DTH_PREF exactly against fixed
     * provider names. A value that matches none of them, including one that differs only in
     * capitalisation, falls into the default branch, which reads the same key as the first case. A
     * missing key throws JSONException, and a null preference makes the switch throw
     * NullPointerException.
     */
    public static String getDTH(JSONObject object) throws JSONException {
        String channel_number;
        switch (Constants.USER_DTH_PREF) {
            case "Tata Sky":
            default:
                channel_number = object.getString("tata_sky_no");
                break;
            case "Airtel":
                channel_number = object.getString("airtel_dth_no");
                break;
            case "Dish TV":
                channel_number = object.getString("dish_tv_no");
                break;
            case "Videocon":
                channel_number = object.getString("videocon_no");
                break;
            case "Reliance":
                channel_number = object.getString("reliance_no");
                break;
            case "Hathaway":
                channel_number = object.getString("hathaway_no");
                break;
            case "Den":
                channel_number = object.getString("den_no");
                break;
            case "Sun":
                channel_number = object.getString("sun_no");
                break;
        }
        // Logs the chosen number at error level under the tag "ch Num " on every call.
        Log.e("ch Num ",""+channel_number);
        return channel_number;
    }
}
