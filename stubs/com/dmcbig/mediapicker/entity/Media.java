// Stand-in for MediaPicker's Media entity (com.github.dmcBig:MediaPickerPoject, served only by JitPack): one
// picked image or video, passed back from PickerActivity in a Parcelable list.
package com.dmcbig.mediapicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class Media implements Parcelable {

    public String path;
    public String name;
    public long time;
    public long size;

    public Media(String path) {
        this(path, new File(path).getName(), 0, 0);
    }

    public Media(String path, String name, long time, long size) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.size = size;
    }

    protected Media(Parcel in) {
        path = in.readString();
        name = in.readString();
        time = in.readLong();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(time);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
