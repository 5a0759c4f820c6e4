/*
 * Parcels a slice and, recursively, the slices it is made of. writeToParcel writes the id, name
 * and fraction, then the child array through Slice's own CREATOR, and the private constructor
 * reads them back in that order.
 */
package com.syvorix.mof.nzbudget.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A share of its parent, as a fraction, with the slices it is made of (null when it has none).
 */
public class Slice implements Parcelable {
    public String id;
    public String name;
    public float percentage;
    public Slice[] slices;

    public Slice() {
    }

    private Slice(Parcel in) {
        id = in.readString();
        name = in.readString();
        percentage = in.readFloat();
        // A leaf's null slices array is written as a null marker and read back as null, so null
        // still means no children.
        slices = in.createTypedArray(CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeFloat(percentage);
        dest.writeTypedArray(slices, flags);
    }

    public static final Parcelable.Creator<Slice> CREATOR = new Parcelable.Creator<Slice>() {
        @Override
        public Slice createFromParcel(Parcel in) {
            return new Slice(in);
        }

        @Override
        public Slice[] newArray(int size) {
            return new Slice[size];
        }
    };
}
