package com.cyranor.media.recorder;

/**
 * 流类型 ，音频或者视频
 */
public enum  StreamType {
    /**
     * Tags listener callbacks. The controller forwards frames only for VIDEO.
     */
    AUDIO,
    VIDEO
}
