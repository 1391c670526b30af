/*
 * Carries the style settings for rendered subtitle text (colours, font size and line height,
 * outline, background box, position and highlight colour) together with a nested AvFontParam, and
 * lets the whole set travel between Android components as a Parcelable. Instances are filled
 * through setters or the all-fields constructor. writeToParcel flattens every field in a fixed
 * order, and CREATOR rebuilds an object through the protected Parcel constructor, which must read
 * the same fields in the same order and with the same types.
 */
package com.my.xze.network.requests.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class FontBeanNew implements Parcelable {

    /**
     * Android looks up this static CREATOR by name when unparcelling. createFromParcel delegates
     * to the protected Parcel constructor, and newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<FontBeanNew> CREATOR = new Parcelable.Creator<FontBeanNew>() {
        @Override
        public FontBeanNew createFromParcel(Parcel source) {
            return new FontBeanNew(source);
        }

        @Override
        public FontBeanNew[] newArray(int size) {
            return new FontBeanNew[size];
        }
    };

    /**
     * Nested settings object. It is parcelled first, with the caller's flags, so it must stay
     * Parcelable and remain the first value read back.
     */
    private AvFontParam avFontParam;

    /**
     * 边框颜色
     */
    private String lineColor;

    /**
     * 背景的框距离文字之间的间距。占字体高度的比例
     */
    private int bgPaddingRatio;

    /**
     * 边框占字体高度的比例
     */
    private double outlineRatio;

    /**
     * 高亮领读显示颜色
     */
    private String highlightColor;

    /**
     * 字幕 类型
     */
    private int subtitleType;

    /**
     * 字体名字
     */
    private String fontName;

    /**
     * 背景颜色
     */
    private String bgColor;

    /**
     * 背景透明度
     */
    private int bgAlpha;

    /**
     * 字体位置
     */
    private int fontPosition;

    /**
     * 字体边框颜色
     */
    private String outlineColor;

    /**
     * 字体大小
     */
    private int fontSize;

    /**
     * 字体 行高
     */
    private int lineHeight;

    /**
     * 字体颜色
     */
    private String fontColor;

    /**
     * 背景框圆角
     */
    private int bgCornerRadius;

    /**
     * 字体编码
     */
    private String fontCode;

    /**
     * Leaves every field at its Java default: strings and avFontParam are null, ints are 0 and
     * outlineRatio is 0.0, so unset colours come out as null rather than empty.
     */
    public FontBeanNew() {
    }

    public AvFontParam getAvFontParam() {
        return avFontParam;
    }

    public void setAvFontParam(AvFontParam avFontParam) {
        this.avFontParam = avFontParam;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public int getBgPaddingRatio() {
        return bgPaddingRatio;
    }

    public void setBgPaddingRatio(int bgPaddingRatio) {
        this.bgPaddingRatio = bgPaddingRatio;
    }

    public double getOutlineRatio() {
        return outlineRatio;
    }

    public void setOutlineRatio(double outlineRatio) {
        this.outlineRatio = outlineRatio;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public int getSubtitleType() {
        return subtitleType;
    }

    public void setSubtitleType(int subtitleType) {
        this.subtitleType = subtitleType;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getFontPosition() {
        return fontPosition;
    }

    public void setFontPosition(int fontPosition) {
        this.fontPosition = fontPosition;
    }

    public String getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(String outlineColor) {
        this.outlineColor = outlineColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public int getBgCornerRadius() {
        return bgCornerRadius;
    }

    public void setBgCornerRadius(int bgCornerRadius) {
        this.bgCornerRadius = bgCornerRadius;
    }

    public String getFontCode() {
        return fontCode;
    }

    public void setFontCode(String fontCode) {
        this.fontCode = fontCode;
    }

    /**
     * Output starts with the label FontBean{ and lists every field in declaration order. A null
     * string shows as 'null' inside its quotes, so it cannot be told apart from the literal text
     * null.
     */
    @Override
    public String toString() {
        return "FontBean{" +
                "avFontParam=" + avFontParam +
                ", lineColor='" + lineColor + '\'' +
                ", bgPaddingRatio=" + bgPaddingRatio +
                ", outlineRatio=" + outlineRatio +
                ", highlightColor='" + highlightColor + '\'' +
                ", subtitleType=" + subtitleType +
                ", fontName='" + fontName + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", bgAlpha=" + bgAlpha +
                ", fontPosition=" + fontPosition +
                ", outlineColor='" + outlineColor + '\'' +
                ", fontSize=" + fontSize +
                ", lineHeight=" + lineHeight +
                ", fontColor='" + fontColor + '\'' +
                ", bgCornerRadius=" + bgCornerRadius +
                ", fontCode='" + fontCode + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content flag
     * Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format: 16 values, which the Parcel constructor reads back
     * by position. Adding, removing or reordering a field needs the same change in both places, or
     * every later value is read from the wrong place.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeParcelable(this.avFontParam, flags);
        dest.writeString(this.lineColor);
        // bgPaddingRatio goes out as an int and outlineRatio as a double. Each read must use the
        // matching readInt or readDouble, since a type mismatch shifts every value after it.
        dest.writeInt(this.bgPaddingRatio);
        dest.writeDouble(this.outlineRatio);
        dest.writeString(this.highlightColor);
        dest.writeInt(this.subtitleType);
        dest.writeString(this.fontName);
        dest.writeString(this.bgColor);
        dest.writeInt(this.bgAlpha);
        dest.writeInt(this.fontPosition);
        dest.writeString(this.outlineColor);
        dest.writeInt(this.fontSize);
        dest.writeInt(this.lineHeight);
        dest.writeString(this.fontColor);
        dest.writeInt(this.bgCornerRadius);
        dest.writeString(this.fontCode);
    }

    /**
     * Assigns all 16 fields by position, in the same order they are parcelled. Several
     * neighbouring parameters share a type, for example fontSize and lineHeight are both int, so
     * swapped arguments of one type compile without complaint.
     */
    public FontBeanNew(AvFontParam avFontParam, String lineColor, int bgPaddingRatio, double outlineRatio, String highlightColor, int subtitleType, String fontName, String bgColor, int bgAlpha, int fontPosition, String outlineColor, int fontSize, int lineHeight, String fontColor, int bgCornerRadius, String fontCode) {
        this.avFontParam = avFontParam;
        this.lineColor = lineColor;
        this.bgPaddingRatio = bgPaddingRatio;
        this.outlineRatio = outlineRatio;
        this.highlightColor = highlightColor;
        this.subtitleType = subtitleType;
        this.fontName = fontName;
        this.bgColor = bgColor;
        this.bgAlpha = bgAlpha;
        this.fontPosition = fontPosition;
        this.outlineColor = outlineColor;
        this.fontSize = fontSize;
        this.lineHeight = lineHeight;
        this.fontColor = fontColor;
        this.bgCornerRadius = bgCornerRadius;
        this.fontCode = fontCode;
    }

    /**
     * Reached through CREATOR. It mirrors writeToParcel field for field, so its read sequence is
     * the contract to keep in step.
     */
    protected FontBeanNew(Parcel in) {
        // Passing AvFontParam's class loader lets the nested object's class be resolved when
        // unparcelling. A null written by writeParcelable comes back as null.
        this.avFontParam = in.readParcelable(AvFontParam.class.getClassLoader());
        this.lineColor = in.readString();
        this.bgPaddingRatio = in.readInt();
        this.outlineRatio = in.readDouble();
        this.highlightColor = in.readString();
        this.subtitleType = in.readInt();
        this.fontName = in.readString();
        this.bgColor = in.readString();
        this.bgAlpha = in.readInt();
        this.fontPosition = in.readInt();
        this.outlineColor = in.readString();
        this.fontSize = in.readInt();
        this.lineHeight = in.readInt();
        this.fontColor = in.readString();
        this.bgCornerRadius = in.readInt();
        this.fontCode = in.readString();
    }

}
