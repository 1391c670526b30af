package com.my.xze.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's working folders on external storage.
 */
public class CommonConfig {

    static String getRootPath() {
        return dir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/xze/");
    }

    /** Second temp folder, ending with a separator. */
    public static String getTmpPath2() {
        return dir(getRootPath() + "tmp2/");
    }

    /** The one temp mp3 that audio trimming writes. */
    public static String getMp3TmpPath() {
        return dir(getRootPath() + "tmp/") + "tmp.mp3";
    }

    /** Finished works (exports, saved pictures and videos), ending with a separator. */
    public static String getWorksPath() {
        return dir(getRootPath() + "works/");
    }

    /** Temp folder, ending with a separator. */
    public static String getTmpPath() {
        return dir(getRootPath() + "tmp/");
    }

    /** Exports made by the tools, ending with a separator. */
    public static String getExportToolsPath() {
        return dir(getRootPath() + "export/tools/");
    }

    /** Exported mp3 files, ending with a separator. */
    public static String getExportMp3Path() {
        return dir(getRootPath() + "export/mp3/");
    }

    /** Second config folder (downloaded data files), ending with a separator. */
    public static String getConfPath2() {
        return dir(getRootPath() + "conf2/");
    }

    /** The anchors' details file that AnchorManager downloads into getConfPath2(). */
    public static String getAnchorsFilePath() {
        return getConfPath2() + "anchors.data";
    }

    /** The anchor types file beside the anchors' details. */
    public static String getAnchorsTypesFilePath() {
        return getConfPath2() + "anchorTypes.data";
    }

    public static String getMusicPath() {
        return dir(getRootPath() + "music/");
    }

    /** Synthesised voice data (pcm, lrc), ending with a separator. */
    public static String getVoiceDataPath() {
        return dir(getRootPath() + "voice/");
    }

    /** Folder of the short silence clips ("sign/.delay/N.mp3"), ending with a separator. */
    public static String getSignPath() {
        return dir(getRootPath() + "sign/");
    }

    public static String getImagePath() {
        return dir(getRootPath() + "image/");
    }

    public static String getFontPath() {
        return dir(getRootPath() + "font/");
    }

    /** Recordings, ending with a separator. */
    public static String getFilesRecordPath() {
        return dir(getRootPath() + "record/");
    }

    /** HTTP cache folder. */
    public static String getCachePath() {
        return dir(getRootPath() + "cache/");
    }

    /** The one picture a crop writes. */
    public static String getCropPath() {
        return dir(getRootPath() + "crop/") + "crop.jpg";
    }

    /** A new file in the crop folder for the crop of the given picture, with its extension. */
    public static File createCropFile(String srcPath) {
        int dot = srcPath.lastIndexOf('.');
        String ext = dot > srcPath.lastIndexOf('/') && dot >= 0 ? srcPath.substring(dot) : ".jpg";
        return new File(dir(getRootPath() + "crop/"), "crop_" + System.currentTimeMillis() + ext);
    }

    /** The chat-tweet picture that video making overlays. */
    public static String getChatTweetImagePath() {
        return dir(getRootPath() + "tweet/") + "chat_tweet.png";
    }

    /** The background picture of the chat-tweet frames. */
    public static String getChatTweetImageBgPath() {
        return dir(getRootPath() + "tweet/") + "chat_tweet_bg.png";
    }

    private static String dir(String path) {
        new File(path).mkdirs();
        return path;
    }
}
