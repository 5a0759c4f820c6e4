/*
 * Parcels a menu page together with its whole subtree. writeToParcel writes the scalar fields,
 * then the child pages through this same class, then the media items, and the private constructor
 * reads them back in that order. Because pages holds more Page objects, one write or read walks
 * the entire tree recursively. toString returns the name, so adapters that call toString show it.
 */
package com.syvorix.mof.nzbudget.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page of the menu; typeKey tells MainActivity which fields it uses.
 */
public class Page implements Parcelable {
    public String name;
    public String typeKey;
    public String packageKey;
    public String documentKey;
    public String url;
    public int year;
    public String chartKey;
    public String chartTitle;
    public String text;
    public Page[] pages;
    public Media[] media;

    public Page() {
    }

    private Page(Parcel in) {
        name = in.readString();
        typeKey = in.readString();
        packageKey = in.readString();
        documentKey = in.readString();
        url = in.readString();
        year = in.readInt();
        chartKey = in.readString();
        chartTitle = in.readString();
        text = in.readString();
        // Uses this class's own CREATOR, so nested pages are rebuilt recursively; a page written
        // with no children keeps null here.
        pages = in.createTypedArray(CREATOR);
        media = in.createTypedArray(Media.CREATOR);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(typeKey);
        dest.writeString(packageKey);
        dest.writeString(documentKey);
        dest.writeString(url);
        dest.writeInt(year);
        dest.writeString(chartKey);
        dest.writeString(chartTitle);
        dest.writeString(text);
        dest.writeTypedArray(pages, flags);
        dest.writeTypedArray(media, flags);
    }

    public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
