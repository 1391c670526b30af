/*
 * A Parcelable with no fields. writeToParcel writes nothing, and CREATOR returns a new empty
 * object without reading the parcel.
 */
package com.my.xze.network.requests.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio-video font settings a FontBeanNew carries along in its parcel (callers read none of
 * its fields yet).
 */
public class AvFontParam implements Parcelable {

    public static final Parcelable.Creator<AvFontParam> CREATOR = new Parcelable.Creator<AvFontParam>() {
        @Override
        public AvFontParam createFromParcel(Parcel source) {
            // Reads nothing, to match writeToParcel writing nothing. A new field would have to be
            // written and read in both places in the same order.
            return new AvFontParam();
        }

        @Override
        public AvFontParam[] newArray(int size) {
            return new AvFontParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
