/*
 * Parcels one year of calculator data together with its nested arrays. writeToParcel writes the
 * year and then the three arrays, each element through its own writeToParcel. The private
 * constructor reads them back in that order with each element type's CREATOR, and a null array
 * comes back as null.
 */
package com.syvorix.mof.nzbudget.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One year of calculator.json: the tax brackets, the spending sections and the descriptions.
 */
public class CalculatorData implements Parcelable {
    public int year;
    public Slice[] sections;
    public Bracket[] taxBrackets;
    public Bracket[] descriptionBrackets;

    public CalculatorData() {
    }

    private CalculatorData(Parcel in) {
        year = in.readInt();
        // createTypedArray needs the CREATOR matching what writeTypedArray wrote; both bracket
        // arrays use Bracket.CREATOR, so only their order tells them apart.
        sections = in.createTypedArray(Slice.CREATOR);
        taxBrackets = in.createTypedArray(Bracket.CREATOR);
        descriptionBrackets = in.createTypedArray(Bracket.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeTypedArray(sections, flags);
        dest.writeTypedArray(taxBrackets, flags);
        dest.writeTypedArray(descriptionBrackets, flags);
    }

    public static final Parcelable.Creator<CalculatorData> CREATOR = new Parcelable.Creator<CalculatorData>() {
        @Override
        public CalculatorData createFromParcel(Parcel in) {
            return new CalculatorData(in);
        }

        @Override
        public CalculatorData[] newArray(int size) {
            return new CalculatorData[size];
        }
    };
}
