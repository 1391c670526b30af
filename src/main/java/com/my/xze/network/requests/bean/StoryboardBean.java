/*
 * Represents one storyboard frame: a screen prompt, a role description and a list of them, the
 * screen words, a picture URL and a size. It can be copied, and passed as a Parcelable.
 * screenWords is kept non-null: the no-argument constructor sets it to an empty string, and the
 * setter turns null into an empty string. The selected flag is neither copied nor parcelled, so it
 * is false in every copy and every parcel-rebuilt object.
 */
package com.my.xze.network.requests.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StoryboardBean implements Parcelable {
    private String screenPrompt;
    private String roleDesc;
    private String screenWords ;
    private List<String> roleDesclist;
    private String picUrl;
    private String size;
    public boolean selected = false;

    /**
     * Copies through the setters, so screenWords passes the null guard again.
     */
    public StoryboardBean copy(){
        StoryboardBean copy  = new StoryboardBean();
        copy.setScreenPrompt(this.screenPrompt);
        copy.setRoleDesc(this.roleDesc);
        copy.setScreenWords(this.screenWords);
        // This passes the same list reference, not a new list, so adding to or removing from
        // roleDesclist on either object shows up on both.
        copy.setRoleDesclist(this.roleDesclist);
        copy.setPicUrl(this.picUrl);
        copy.setSize(this.size);
        return copy;
    }

    /**
     * Starting with an empty string means getScreenWords never returns null for an object built
     * this way.
     */
    public StoryboardBean() {
        this.screenWords = "";

    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getRoleDesc() {
        return roleDesc;
    }

    public List<String> getRoleDesclist() {
        return roleDesclist;
    }

    public String getScreenPrompt() {
        return screenPrompt;
    }

    public String getScreenWords() {
        return screenWords;
    }

    public String getSize() {
        return size;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRoleDesc(String roleDesc) {
        this.roleDesc = roleDesc;
    }

    public void setRoleDesclist(List<String> roleDesclist) {
        this.roleDesclist = roleDesclist;
    }

    public void setScreenPrompt(String screenPrompt) {
        this.screenPrompt = screenPrompt;
    }

    public void setScreenWords(String screenWords) {
        // Passing null stores an empty string. For example, setScreenWords(null) followed by
        // getScreenWords() returns an empty string.
        if(screenWords==null) screenWords = "";
        this.screenWords = screenWords;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.screenPrompt);
        dest.writeString(this.roleDesc);
        dest.writeString(this.screenWords);
        dest.writeStringList(this.roleDesclist);
        dest.writeString(this.picUrl);
        dest.writeString(this.size);
    }

    /**
     * This bypasses the no-argument constructor, so screenWords takes whatever was written.
     * Because the setter and the constructor never store null, a parcelled object never carries a
     * null there.
     */
    protected StoryboardBean(Parcel in) {
        this.screenPrompt = in.readString();
        this.roleDesc = in.readString();
        this.screenWords = in.readString();
        this.roleDesclist = in.createStringArrayList();
        this.picUrl = in.readString();
        this.size = in.readString();
    }

    public static final Parcelable.Creator<StoryboardBean> CREATOR = new Parcelable.Creator<StoryboardBean>() {
        @Override
        public StoryboardBean createFromParcel(Parcel source) {
            return new StoryboardBean(source);
        }

        @Override
        public StoryboardBean[] newArray(int size) {
            return new StoryboardBean[size];
        }
    };
}
