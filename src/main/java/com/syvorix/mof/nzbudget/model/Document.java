/*
 * Parcels a document entry as two strings and an int, which writeToParcel and the private
 * constructor must keep in the same order. DocumentDownloadRequest copies these same three fields
 * into the documents table.
 */
package com.syvorix.mof.nzbudget.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of documentIndex.json, or the stored copy of one.
 */
public class Document implements Parcelable {
    public String documentKey;
    public String url;
    public int version;

    public Document() {
    }

    private Document(Parcel in) {
        documentKey = in.readString();
        url = in.readString();
        // Reading a field out of order would take its value from the wrong bytes, for example
        // version from string data.
        version = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(documentKey);
        dest.writeString(url);
        dest.writeInt(version);
    }

    public static final Parcelable.Creator<Document> CREATOR = new Parcelable.Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };
}
