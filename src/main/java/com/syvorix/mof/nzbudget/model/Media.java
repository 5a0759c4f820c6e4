/*
 * Parcels a media release so it can travel inside a Page's media array. The five strings go first
 * and the long timestamp last, and the private constructor reads them in that same order. Page
 * rebuilds these items through Media.CREATOR.
 */
package com.syvorix.mof.nzbudget.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of a media index page: a release with its ministers, portfolio, thumbnail and document.
 */
public class Media implements Parcelable {
    public String name;
    public String ministers;
    public String portfolio;
    public String imageUrl;
    public String documentKey;
    public long timestamp;

    public Media() {
    }

    private Media(Parcel in) {
        name = in.readString();
        ministers = in.readString();
        portfolio = in.readString();
        imageUrl = in.readString();
        documentKey = in.readString();
        // timestamp is written with writeLong, so it must be read with readLong; readInt would
        // take only part of the value.
        timestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(ministers);
        dest.writeString(portfolio);
        dest.writeString(imageUrl);
        dest.writeString(documentKey);
        dest.writeLong(timestamp);
    }

    public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
