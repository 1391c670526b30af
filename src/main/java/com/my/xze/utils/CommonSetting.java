/*
 * Each setting is one key in the private "common_setting" SharedPreferences file, and a getter
 * returns its default whenever the key has never been written. The class keeps no values of its
 * own: every accessor fetches the preferences through APP's application context, so a value set on
 * one screen is what the next getter anywhere returns. Setters save with apply(), which updates
 * the in-memory copy at once and writes to disk in the background, so two settings are never saved
 * together as one step.
 */
package com.my.xze.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyranor.camera.utils.APP;

/**
 * The user's settings kept on the device ("common_setting" preferences): video, subtitle,
 * watermark, music and voice choices, and the VIP state last read from the server.
 */
public class CommonSetting {

    /**
     * The one shared instance; it has no fields, so instance() only gives callers an object to
     * call the accessors on.
     */
    private static final CommonSetting INSTANCE = new CommonSetting();

    public static CommonSetting instance() {
        return INSTANCE;
    }

    /**
     * Looked up again on every call rather than kept in a field; every accessor therefore needs
     * APP.getInstance() to give a context before it runs.
     */
    private static SharedPreferences sp() {
        return APP.getInstance().getSharedPreferences("common_setting", Context.MODE_PRIVATE);
    }

    // VIP state; VipManager.checkVipStatus writes it, VipManager2.isVip reads it.
    public String getVipStatus() { return sp().getString("vipStatus", ""); }
    /**
     * apply() makes the new value visible to the next getter at once, while the disk write happens
     * later on a background thread.
     */
    public void setVipStatus(String value) { sp().edit().putString("vipStatus", value).apply(); }
    public String getVipEndTime() { return sp().getString("vipEndTime", ""); }
    public void setVipEndTime(String value) { sp().edit().putString("vipEndTime", value).apply(); }
    /**
     * 0 until a count has been saved; the setter stores whatever it is given, with no range check.
     */
    public int getConsumeNums() { return sp().getInt("consumeNums", 0); }
    public void setConsumeNums(int value) { sp().edit().putInt("consumeNums", value).apply(); }

    // Dubbing voice.
    public String getVoicePersonId() { return sp().getString("voicePersonId", ""); }
    public void setVoicePersonId(String value) { sp().edit().putString("voicePersonId", value).apply(); }
    public String getVoicePersonName() { return sp().getString("voicePersonName", ""); }
    public void setAnchorType(String value) { sp().edit().putString("anchorType", value).apply(); }
    public boolean getIsVoiceEmotion() { return sp().getBoolean("isVoiceEmotion", false); }
    public void setIsVoiceEmotion(boolean value) { sp().edit().putBoolean("isVoiceEmotion", value).apply(); }
    /**
     * Emotion and its degree are stored as strings and read back as "0" until one is chosen.
     */
    public String getVoiceEmotion() { return sp().getString("voiceEmotion", "0"); }
    public void setVoiceEmotion(String value) { sp().edit().putString("voiceEmotion", value).apply(); }
    public String getVoiceDegree() { return sp().getString("voiceDegree", "0"); }
    public void setVoiceDegree(String value) { sp().edit().putString("voiceDegree", value).apply(); }
    /**
     * Both versions read 0 until a version has been saved.
     */
    public int getAnchorDetailVersion() { return sp().getInt("anchorDetailVersion", 0); }
    public void setAnchorDetailVersion(int value) { sp().edit().putInt("anchorDetailVersion", value).apply(); }
    public int getAnchorTypeDetailVersion() { return sp().getInt("anchorTypeDetailVersion", 0); }
    public void setAnchorTypeDetailVersion(int value) { sp().edit().putInt("anchorTypeDetailVersion", value).apply(); }

    // Subtitles of a generated video; colours are hex without "#".
    public boolean getIsSrt() { return sp().getBoolean("isSrt", true); }
    public void setIsSrt(boolean value) { sp().edit().putBoolean("isSrt", value).apply(); }
    /**
     * Size defaults to 30 and position to 0; neither is checked against a range, so a caller's
     * value is stored as given.
     */
    public int getSrtSize() { return sp().getInt("srtSize", 30); }
    public void setSrtSize(int value) { sp().edit().putInt("srtSize", value).apply(); }
    public int getSrtPosition() { return sp().getInt("srtPosition", 0); }
    public void setSrtPosition(int value) { sp().edit().putInt("srtPosition", value).apply(); }
    /**
     * Until set, the subtitle text is white ("FFFFFF") and its stroke black ("000000"); the
     * strings are stored as given, with no check that they are hex.
     */
    public String getSrtColor() { return sp().getString("srtColor", "FFFFFF"); }
    public void setSrtColor(String value) { sp().edit().putString("srtColor", value).apply(); }
    public String getSrtColor2() { return sp().getString("srtColor2", ""); }
    public String getStrokeColor() { return sp().getString("strokeColor", "000000"); }
    public void setStrokeColor(String value) { sp().edit().putString("strokeColor", value).apply(); }
    public int getStrokePosition() { return sp().getInt("strokePosition", 0); }
    public void setStrokePosition(int value) { sp().edit().putInt("strokePosition", value).apply(); }
    public int getSubTitlesAnim() { return sp().getInt("subTitlesAnim", 0); }
    public void setSubTitlesAnim(int value) { sp().edit().putInt("subTitlesAnim", value).apply(); }
    public String getHighlightingColor() { return sp().getString("highlightingColor", ""); }
    public void setHighlightingColor(String value) { sp().edit().putString("highlightingColor", value).apply(); }
    /**
     * An index stored as given, 0 until set.
     */
    public int getVideoRadioPosition() { return sp().getInt("videoRadioPosition", 0); }
    public void setVideoRadioPosition(int value) { sp().edit().putInt("videoRadioPosition", value).apply(); }
    public String getVideoBgUniqueNo() { return sp().getString("videoBgUniqueNo", ""); }
    public String getVideoBgUrl() { return sp().getString("videoBgUrl", ""); }

    // Watermark text of a second-creation video.
    public boolean getIsMark() { return sp().getBoolean("isMark", false); }
    public void setIsMark(boolean value) { sp().edit().putBoolean("isMark", value).apply(); }
    /**
     * The watermark keeps keys of its own, separate from the subtitle ones, so changing a subtitle
     * colour or size leaves the watermark's untouched; the defaults match (white text, black
     * stroke, size 30).
     */
    public int getSrtMarkPosition() { return sp().getInt("srtMarkPosition", 0); }
    public void setSrtMarkPosition(int value) { sp().edit().putInt("srtMarkPosition", value).apply(); }
    public String getMarkSrtColor() { return sp().getString("markSrtColor", "FFFFFF"); }
    public void setMarkSrtColor(String value) { sp().edit().putString("markSrtColor", value).apply(); }
    public String getMarkStrokeColor() { return sp().getString("markStrokeColor", "000000"); }
    public void setMarkStrokeColor(String value) { sp().edit().putString("markStrokeColor", value).apply(); }
    public int getMarkStrokePosition() { return sp().getInt("markStrokePosition", 0); }
    public void setMarkStrokePosition(int value) { sp().edit().putInt("markStrokePosition", value).apply(); }
    /** The watermark text size; the getter and setter carry these two names at their callers. */
    public int getSrtMarkSize() { return sp().getInt("markSrtSize", 30); }
    public void setMarkSrtSize(int value) { sp().edit().putInt("markSrtSize", value).apply(); }
    /**
     * Alpha defaults to 100 until set.
     */
    public int getSrtMarkAlpha() { return sp().getInt("srtMarkAlpha", 100); }
    public void setSrtMarkAlpha(int value) { sp().edit().putInt("srtMarkAlpha", value).apply(); }
    /**
     * The position index and its request text are separate keys; setting one does not change the
     * other, so callers that change the position set both.
     */
    public int getMarkPosition() { return sp().getInt("markPosition", 0); }
    public void setMarkPosition(int value) { sp().edit().putInt("markPosition", value).apply(); }
    public String getMarkReqPosition() { return sp().getString("markReqPosition", ""); }
    public void setMarkReqPosition(String value) { sp().edit().putString("markReqPosition", value).apply(); }

    // Background music; the volume is 0-100.
    public boolean getIsBackgroundMusic() { return sp().getBoolean("isBackgroundMusic", false); }
    public void setIsBackgroundMusic(boolean value) { sp().edit().putBoolean("isBackgroundMusic", value).apply(); }
    public String getBackgroundMusicName() { return sp().getString("backgroundMusicName", ""); }
    public void setBackgroundMusicName(String value) { sp().edit().putString("backgroundMusicName", value).apply(); }
    public void setBackgroundMusicPath(String value) { sp().edit().putString("backgroundMusicPath", value).apply(); }
    /**
     * A separate key from backgroundMusicPath; writing one leaves the other as it was.
     */
    public String getBackgroundMusicPath2() { return sp().getString("backgroundMusicPath2", ""); }
    public void setBackgroundMusicPath2(String value) { sp().edit().putString("backgroundMusicPath2", value).apply(); }
    /**
     * Defaults to 50. getBackgroundMusicVolumeBackstage divides by 100f, so 75 gives "0.75", 100
     * gives "1.0" and 0 gives "0.0"; nothing clamps the value, so a stored 150 would give "1.5".
     */
    public int getBackgroundMusicVolume() { return sp().getInt("backgroundMusicVolume", 50); }
    public void setBackgroundMusicVolume(int value) { sp().edit().putInt("backgroundMusicVolume", value).apply(); }
    /** The volume as the ratio the video server takes, e.g. 50 gives "0.5". */
    public String getBackgroundMusicVolumeBackstage() { return String.valueOf(getBackgroundMusicVolume() / 100f); }

    // Counters and one-time flags.
    public int getAIWriteLimit() { return sp().getInt("aiWriteLimit", 0); }
    public int getAIWriteNum() { return sp().getInt("aiWriteNum", 0); }
    public int getSeniorLimit() { return sp().getInt("seniorLimit", 0); }
    public int getSeniorNum() { return sp().getInt("seniorNum", 0); }
    /**
     * 0 until set; the setter stores the count exactly as given.
     */
    public int getWaterMarkNum() { return sp().getInt("waterMarkNum", 0); }
    public void setWaterMarkNum(int value) { sp().edit().putInt("waterMarkNum", value).apply(); }
    /**
     * false until set to true.
     */
    public boolean getIsShowWan() { return sp().getBoolean("isShowWan", false); }
    public void setIsShowWan(boolean value) { sp().edit().putBoolean("isShowWan", value).apply(); }
    public void setSwapModelType(int value) { sp().edit().putInt("swapModelType", value).apply(); }
}
