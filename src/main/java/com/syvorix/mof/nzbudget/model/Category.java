/*
 * Parcels a trend category with its yearly periods, so a whole category can be handed between
 * screens. The three strings go first and the Period array last through Period.CREATOR, read back
 * by the private constructor in the order writeToParcel writes them.
 */
package com.syvorix.mof.nzbudget.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of trend.json: the slice id it belongs to, its text and its yearly amounts.
 */
public class Category implements Parcelable {
    public String id;
    public String name;
    public String aboveText;
    public Period[] periods;

    public Category() {
    }

    private Category(Parcel in) {
        id = in.readString();
        name = in.readString();
        aboveText = in.readString();
        // A null periods array is written as a null marker and comes back as null, not as an empty
        // array.
        periods = in.createTypedArray(Period.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(aboveText);
        dest.writeTypedArray(periods, flags);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
