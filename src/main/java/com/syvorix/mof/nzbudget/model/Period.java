/*
 * Parcels a year and its amount for a Category's periods array. The int is written and read before
 * the double, and Category rebuilds whole arrays of these through CREATOR.
 */
package com.syvorix.mof.nzbudget.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The amount of a category in one year, in millions.
 */
public class Period implements Parcelable {
    public int year;
    public double amount;

    public Period() {
    }

    private Period(Parcel in) {
        year = in.readInt();
        // Both sides use the double form, so the amount keeps its full precision through the
        // parcel.
        amount = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeDouble(amount);
    }

    public static final Parcelable.Creator<Period> CREATOR = new Parcelable.Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel in) {
            return new Period(in);
        }

        @Override
        public Period[] newArray(int size) {
            return new Period[size];
        }
    };
}
