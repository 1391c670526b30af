/*
 * A Serializable record with public fields whose two getters derive file paths. They join the
 * finished MP3's name to the works folder and to the export folder, so both copies carry the same
 * name.
 */
package com.my.xze.manager.bean;

import com.my.xze.utils.CommonConfig;

import java.io.Serializable;

/**
 * A dubbing job and its files: the text, voice, title and description, when it was made (time,
 * and filetime for file names), its kind and length, the finished MP3 (in the works folder, and
 * its exported and uploaded copies), the raw and mixed PCM and the lyrics, and whether the MP3 is
 * paid for.
 */
public class TTSData implements Serializable {
    public String text;
    public String title;
    public String desc;
    public String voiceName;
    public String time;
    public String filetime;
    public int type;
    public long duration;
    public String mp3worksName;
    public String rawPcmFileName;
    public String mixPcmFileName;
    public String lrcFileName;
    public String ossMp3Url;
    public boolean isVip;
    public boolean mp3Purchased;

    /** The finished MP3 in the works folder. */
    public String getMp3worksPath() {
        // The folder path and the name are joined with no separator added here.
        return CommonConfig.getWorksPath() + mp3worksName;
    }

    /** The MP3's copy in the export folder. */
    public String getExportWorksPath() {
        return CommonConfig.getExportMp3Path() + mp3worksName;
    }
}
