/*
 * Carries one finished drawing's id, ctag, picture address and prompt as mutable strings. It
 * implements Parcelable so it can go into a Bundle or Intent whole.
 */
package com.my.xze.network.requests.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A finished drawing shown on its info page: its id, tag (ctag), picture and prompt.
 */
public class AiDrawInfo3 implements Parcelable {
    private String id;
    private String ctag;
    private String pic_url;
    private String prompt;

    /**
     * Rebuilds each instance through the parcel constructor below.
     */
    public static final Parcelable.Creator<AiDrawInfo3> CREATOR = new Parcelable.Creator<AiDrawInfo3>() {
        @Override
        public AiDrawInfo3 createFromParcel(Parcel source) {
            return new AiDrawInfo3(source);
        }

        @Override
        public AiDrawInfo3[] newArray(int size) {
            return new AiDrawInfo3[size];
        }
    };

    /**
     * Lets callers create an empty drawing and fill it with the setters.
     */
    public AiDrawInfo3() {
    }

    /**
     * The order id, ctag, pic_url, prompt must match writeToParcel. Swapping two reads would
     * silently swap those values after unparcelling.
     */
    protected AiDrawInfo3(Parcel in) {
        id = in.readString();
        ctag = in.readString();
        pic_url = in.readString();
        prompt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(ctag);
        dest.writeString(pic_url);
        dest.writeString(prompt);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCtag() {
        return ctag;
    }

    public void setCtag(String ctag) {
        this.ctag = ctag;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
