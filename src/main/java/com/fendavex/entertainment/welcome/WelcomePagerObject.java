/*
 * An immutable value passed between components as a Parcel. Its fields are set once in the
 * constructor, and writeToParcel and the Parcel constructor handle them in the same order.
 */
package com.fendavex.entertainment.welcome;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One onboarding page: its two headings and which page it is (1 to 4).
 */
public class WelcomePagerObject implements Parcelable {

    private final String heading1;
    private final String heading2;
    private final int resID;

    public WelcomePagerObject(String heading1, String heading2, int resID) {
        this.heading1 = heading1;
        this.heading2 = heading2;
        this.resID = resID;
    }

    /**
     * Must read heading1, heading2 and resID in the order writeToParcel writes them. Swapping the
     * two strings would still compile, so the type system would not catch it.
     */
    protected WelcomePagerObject(Parcel in) {
        heading1 = in.readString();
        heading2 = in.readString();
        resID = in.readInt();
    }

    /**
     * Android's Parcelable contract looks up this static field by name to rebuild single objects
     * and arrays.
     */
    public static final Creator<WelcomePagerObject> CREATOR = new Creator<WelcomePagerObject>() {
        @Override
        public WelcomePagerObject createFromParcel(Parcel in) {
            return new WelcomePagerObject(in);
        }

        @Override
        public WelcomePagerObject[] newArray(int size) {
            return new WelcomePagerObject[size];
        }
    };

    public String getHeading1() {
        return heading1;
    }

    public String getHeading2() {
        return heading2;
    }

    public int getResID() {
        return resID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(heading1);
        dest.writeString(heading2);
        dest.writeInt(resID);
    }
}
