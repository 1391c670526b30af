/*
 * Describes one selectable painting style, carrying its naming, icon and prompt text along with a
 * UI selected flag, and travels between Android components as a Parcelable. Two getters resolve
 * values across fields: getIcon and getStyleName each fall back through other fields and return an
 * empty string rather than null. writeToParcel and the protected Parcel constructor must stay in
 * step, handling 15 values in the same order.
 */
package com.my.xze.network.requests.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.my.xze.utils.StringUtil;

public class PaintingStyleBean implements Parcelable {

    /**
     * Android finds this through the CREATOR name, and createFromParcel defers to the protected
     * Parcel constructor.
     */
    public static final Creator<PaintingStyleBean> CREATOR = new Creator<PaintingStyleBean>() {
        @Override
        public PaintingStyleBean createFromParcel(Parcel source) {
            return new PaintingStyleBean(source);
        }

        @Override
        public PaintingStyleBean[] newArray(int size) {
            return new PaintingStyleBean[size];
        }
    };
    private String template;
    private String styles;
    private int    id;
    private String styleName;
    private String platform;
    private String promptWords;
    private String styleWord;

    private String icon;
    private String title;
    private String prompt;
    private String url;
    private String styleId;
    private String resolution;
    private String styleType;
    /**
     * Client-side selection state. It starts false and is parcelled as a single byte.
     */
    private boolean selected = false;

    public PaintingStyleBean() {}

    /**
     * Returns the first of icon, url and template that StringUtil.isNotEmpty accepts, else an
     * empty string. For example, icon null and url "a.png" gives "a.png". So getIcon can return a
     * value even after setIcon(null), and it never returns null.
     */
    public String getIcon() {
        if(StringUtil.isNotEmpty(icon)){
            return icon;
        }else if(StringUtil.isNotEmpty(url)){
            return url;
        }else if(StringUtil.isNotEmpty(template)){
            return template;
        }
        return "";
    }

    public int getId() {
        return id;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getPromptWords() {
        return promptWords;
    }

    public String getResolution() {
        return resolution;
    }

    public String getStyleId() {
        return styleId;
    }

    /**
     * Falls back from styleName to title and then to an empty string, so a bean built only with
     * setTitle("Oil") still reports "Oil" here, while getTitle keeps returning the raw field.
     */
    public String getStyleName() {
        if(StringUtil.isNotEmpty(styleName)){
            return styleName;
        }else if(StringUtil.isNotEmpty(title)){
            return title;
        }
        return "";
    }

    public String getStyleType() {
        return styleType;
    }

    public String getStyleWord() {
        return styleWord;
    }

    public String getStyles() {
        return styles;
    }

    public String getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setPromptWords(String promptWords) {
        this.promptWords = promptWords;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    public void setStyleWord(String styleWord) {
        this.styleWord = styleWord;
    }

    public void setStyles(String styles) {
        this.styles = styles;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here defines the parcel layout. Every write must have a matching read at the
     * same position in the Parcel constructor, with selected last as a byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.template);
        dest.writeString(this.styles);
        dest.writeInt(this.id);
        dest.writeString(this.styleName);
        dest.writeString(this.platform);
        dest.writeString(this.promptWords);
        dest.writeString(this.styleWord);
        dest.writeString(this.icon);
        dest.writeString(this.title);
        dest.writeString(this.prompt);
        dest.writeString(this.url);
        dest.writeString(this.styleId);
        dest.writeString(this.resolution);
        dest.writeString(this.styleType);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Sets only id and styleName. Every other String stays null and selected stays false, so
     * getIcon returns an empty string until an icon, url or template is set.
     */
    public PaintingStyleBean(int id, String styleName) {
        this.id = id;
        this.styleName = styleName;
    }

    /**
     * Reached through CREATOR, and reads in exactly the order writeToParcel writes.
     */
    protected PaintingStyleBean(Parcel in) {
        this.template = in.readString();
        this.styles = in.readString();
        this.id = in.readInt();
        this.styleName = in.readString();
        this.platform = in.readString();
        this.promptWords = in.readString();
        this.styleWord = in.readString();
        this.icon = in.readString();
        this.title = in.readString();
        this.prompt = in.readString();
        this.url = in.readString();
        this.styleId = in.readString();
        this.resolution = in.readString();
        this.styleType = in.readString();
        // Any nonzero byte reads as selected, matching the 1 written for true.
        this.selected = in.readByte() != 0;
    }

}
