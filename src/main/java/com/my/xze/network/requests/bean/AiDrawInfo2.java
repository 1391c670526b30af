/*
 * Holds two lists: sample drawings and their categories, where a drawing's type_id refers to a
 * category's id. DataInfo is Parcelable so single samples can travel in a Bundle. Its parcel
 * constructor and writeToParcel must handle the four strings in the same order.
 */
package com.my.xze.network.requests.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The sample drawings (GetSampleModelPaint 1183: data) and their categories
 * (GetSampleModelPaintType 1182: list).
 */
public class AiDrawInfo2 {
    private List<DataInfo> data;
    private List<ListInfo> list;

    public List<DataInfo> getData() {
        return data;
    }

    public List<ListInfo> getList() {
        return list;
    }

    /** A category: its id and name. */
    public static class ListInfo {
        private String id;
        private String cat_name;

        public String getId() {
            return id;
        }

        public String getCat_name() {
            return cat_name;
        }
    }

    /** A sample drawing: its category (type_id), picture, prompt and size ("1:1"). */
    public static class DataInfo implements Parcelable {
        private String type_id;
        private String pic_url;
        private String prompt;
        private String resolution;

        /**
         * Android looks up this public static CREATOR field by name to rebuild a DataInfo from a
         * parcel.
         */
        public static final Parcelable.Creator<DataInfo> CREATOR = new Parcelable.Creator<DataInfo>() {
            @Override
            public DataInfo createFromParcel(Parcel source) {
                return new DataInfo(source);
            }

            @Override
            public DataInfo[] newArray(int size) {
                return new DataInfo[size];
            }
        };

        public DataInfo() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. A new field must be added
         * at the same position in both methods.
         */
        protected DataInfo(Parcel in) {
            type_id = in.readString();
            pic_url = in.readString();
            prompt = in.readString();
            resolution = in.readString();
        }

        @Override
        public int describeContents() {
            // 0 because the object holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type_id);
            dest.writeString(pic_url);
            dest.writeString(prompt);
            dest.writeString(resolution);
        }

        public String getType_id() {
            return type_id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public String getResolution() {
            return resolution;
        }
    }
}
