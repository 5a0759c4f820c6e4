/*
 * Carries one bracket across a Parcel so it can travel in a Bundle or Intent, alone or inside
 * CalculatorData's bracket arrays. writeToParcel writes the four fields, the private constructor
 * reads them back in the same order, and CREATOR is what Parcel calls to rebuild one.
 */
package com.syvorix.mof.nzbudget.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An income range: a tax rate, or the text that describes incomes in it.
 */
public class Bracket implements Parcelable {
    public int minimum;
    public int maximum;
    public float percentage;
    public String text;

    public Bracket() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side without the other hands
     * every later field the wrong bytes.
     */
    private Bracket(Parcel in) {
        minimum = in.readInt();
        maximum = in.readInt();
        percentage = in.readFloat();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minimum);
        dest.writeInt(maximum);
        dest.writeFloat(percentage);
        dest.writeString(text);
    }

    public static final Parcelable.Creator<Bracket> CREATOR = new Parcelable.Creator<Bracket>() {
        @Override
        public Bracket createFromParcel(Parcel in) {
            return new Bracket(in);
        }

        @Override
        public Bracket[] newArray(int size) {
            return new Bracket[size];
        }
    };
}
