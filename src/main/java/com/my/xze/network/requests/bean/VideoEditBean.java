/*
 * Parcelable so it can go into an Intent; writeToParcel writes the eight fields in a fixed order,
 * and the Parcel constructor reads them back in that same order. It has getters only, so a filled
 * bean comes from the parcel or from a caller adding to getList.
 */
package com.my.xze.network.requests.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What a finished storyboard video was made from, handed to its editor (VideoWorkEditorActivity2):
 * the storyboards, and the subtitle, font, ratio, background, voice and work settings that are sent
 * again with the edited storyboards (videoEditV2, 13019).
 */
public class VideoEditBean implements Parcelable {
    /**
     * Starts as an empty list, so getList is non-null for a bean made with the no-arg constructor.
     */
    private ArrayList<StoryboardBean> list = new ArrayList<>();
    private boolean enableSrt;
    /**
     * Goes through writeSerializable, so every value put in the map must be Serializable or
     * writing the parcel fails.
     */
    private HashMap<String, Object> fontParam;
    private int ratio;
    private String appendBgId;
    private String appendBgUrl;
    private String voicePath;
    private String workPath;

    public VideoEditBean() {
    }

    /**
     * Each read must match the write at the same position in writeToParcel; adding a field means
     * adding it at the same spot in both.
     */
    protected VideoEditBean(Parcel in) {
        list = in.createTypedArrayList(StoryboardBean.CREATOR);
        // Any nonzero byte reads as true, matching the 1 or 0 written.
        enableSrt = in.readByte() != 0;
        fontParam = (HashMap<String, Object>) in.readSerializable();
        ratio = in.readInt();
        appendBgId = in.readString();
        appendBgUrl = in.readString();
        voicePath = in.readString();
        workPath = in.readString();
    }

    public static final Creator<VideoEditBean> CREATOR = new Creator<VideoEditBean>() {
        @Override
        public VideoEditBean createFromParcel(Parcel in) {
            return new VideoEditBean(in);
        }

        @Override
        public VideoEditBean[] newArray(int size) {
            return new VideoEditBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        dest.writeByte((byte) (enableSrt ? 1 : 0));
        dest.writeSerializable(fontParam);
        dest.writeInt(ratio);
        dest.writeString(appendBgId);
        dest.writeString(appendBgUrl);
        dest.writeString(voicePath);
        dest.writeString(workPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<StoryboardBean> getList() {
        return list;
    }

    public boolean isEnableSrt() {
        return enableSrt;
    }

    public HashMap<String, Object> getFontParam() {
        return fontParam;
    }

    public int getRatio() {
        return ratio;
    }

    public String getAppendBgId() {
        return appendBgId;
    }

    public String getAppendBgUrl() {
        return appendBgUrl;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public String getWorkPath() {
        return workPath;
    }
}
