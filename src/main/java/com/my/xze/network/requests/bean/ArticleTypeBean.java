/*
 * Describes an article type by name and a list of sub-type strings, and implements Parcelable. Its
 * only constructor reads a Parcel, so the shown code creates instances only by unparcelling.
 */
package com.my.xze.network.requests.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One article type of the rewrite options (command 1018 "articleType"): its name and its sub-types.
 */
public class ArticleTypeBean implements Parcelable {
    private String name;
    /**
     * The initial empty list is replaced by whatever the parcel holds.
     */
    private List<String> list = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<String> getList() {
        return list;
    }

    protected ArticleTypeBean(Parcel in) {
        name = in.readString();
        // Reads name and then list, the order writeToParcel uses. A list written as null comes
        // back as null, not empty.
        list = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleTypeBean> CREATOR = new Creator<ArticleTypeBean>() {
        @Override
        public ArticleTypeBean createFromParcel(Parcel in) {
            return new ArticleTypeBean(in);
        }

        @Override
        public ArticleTypeBean[] newArray(int size) {
            return new ArticleTypeBean[size];
        }
    };
}
