package com.my.xze.manager.bean;

import java.io.Serializable;

/**
 * A dubbing job's files: the finished MP3 and its uploaded copy, the raw and mixed PCM and the lyrics.
 */
public class TTSData implements Serializable {
    public String mp3worksName;
    public String rawPcmFileName;
    public String mixPcmFileName;
    public String lrcFileName;
    public String ossMp3Url;
    public boolean isVip;
}
