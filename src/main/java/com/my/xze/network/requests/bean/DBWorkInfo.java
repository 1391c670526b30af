/*
 * Describes one video work made on the device and owns the layout of its cache folder. Each path
 * getter joins the tmp path, work_ plus key and a fixed file name, creating the folder first, so
 * key must be set before any path is asked for, or every work shares work_null. The stages write
 * these files in turn, and getWorksCachePath picks the latest one that exists as the input of the
 * next stage. isNotGenerating tells when the work is finished, made or failed.
 */
package com.my.xze.network.requests.bean;

import com.my.xze.utils.CommonConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A video work that is made on the device (the WorkInfo record): the server task it comes from
 * (key, field) and its kind, its state (status "1" the server is making it, "2" downloading
 * pictures, "3" pictures in, "4" addresses in, "5" composing, "8" failed, "9" done), the text,
 * pictures, speech, subtitles and music it is made from, its size and frame rate, and the files
 * made on the way, which all sit in the work's own cache folder.
 */
public class DBWorkInfo {
    public String key;
    public String field;
    public int type;
    public String status;
    public String error;
    public String txt;
    public String imagesUrl;
    public String mp3Url;
    public String srtUrl;
    public String resolution;
    public float videoRatio;
    /**
     * 25 frames a second unless the work sets its own rate.
     */
    public int frameRate = 25;
    public String videoLocal;
    public String videoSubtitle;
    public String videoSubtitleSize;
    public String videoSubtitleColor;
    public String bgmPath;
    public String bgmVolume;
    public String anchorVolume;
    public String bgmTemplate;
    public String imageSavePath;
    public String ttsSavePath;
    public String mp4CachePath;
    public String coverPath;
    /**
     * Nothing here sets timeStamp, so it stays 0 until the work sets it.
     */
    public long timeStamp;

    /** Finished (made or failed): the work no longer holds the generator. */
    public boolean isNotGenerating() {
        // Any other status, null included, counts as still generating.
        return "8".equals(status) || "9".equals(status);
    }

    /** The picture addresses the server gave, from imagesUrl ("a,b" or "[\"a\",\"b\"]"). */
    public List<String> getImages() {
        List<String> images = new ArrayList<>();
        if (imagesUrl == null) {
            return images;
        }
        // Brackets and double quotes are stripped before the split, so both "a,b" and ["a","b"]
        // give [a, b]; empty parts, as in "a,,b", are dropped and spaces trimmed.
        for (String url : imagesUrl.replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!url.trim().isEmpty()) {
                images.add(url.trim());
            }
        }
        return images;
    }

    /** The downloaded pictures in imageSavePath, in name order. */
    public List<String> getSaveImagePathAsList() {
        List<String> paths = new ArrayList<>();
        // listFiles gives null when imageSavePath is missing or not a folder, and the null check
        // then leaves the list empty; the File::isFile filter leaves out subfolders.
        File[] files = imageSavePath == null ? null : new File(imageSavePath).listFiles(File::isFile);
        if (files != null) {
            // Files sort by their path text, so 10.jpg comes before 2.jpg; only names of equal
            // width keep numeric order.
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    /** Keeps the first downloaded picture as the work's cover (coverPath). */
    public void getCoverUrlAndSave() {
        List<String> pictures = getSaveImagePathAsList();
        // With no downloaded picture, coverPath keeps whatever value it had rather than being
        // cleared.
        if (!pictures.isEmpty()) {
            coverPath = pictures.get(0);
        }
    }

    /**
     * The work's video as far as it is made: the file of the last stage that exists (backdrop,
     * subtitles, sound), else the one the pictures are encoded into. Each stage reads it as its
     * input, and the finished work keeps it as its result.
     */
    public String getWorksCachePath() {
        // Checked latest stage first: backdrop.mp4, then srt.mp4, then video.mp4; if only
        // video.mp4 and srt.mp4 exist, srt.mp4 is returned.
        for (String stage : new String[]{getWorksCacheVideoBackdropMp4Path(), getWorksCacheSrtMp4Path(), getWorksCacheMp4Path()}) {
            if (new File(stage).exists()) {
                return stage;
            }
        }
        // When none of them exists, the path of transfer.mp4 comes back whether or not that file
        // exists yet.
        return getWorksCacheTransferPath();
    }

    public String getWorksCacheMp4Path() {
        return cacheDir() + "video.mp4";
    }

    public String getWorksCacheTransferPath() {
        return cacheDir() + "transfer.mp4";
    }

    public String getWorksCacheTTS() {
        return cacheDir() + "tts.mp4";
    }

    public String getWorksCacheConcat() {
        return cacheDir() + "concat.mp4";
    }

    public String getWorksCacheSrtMp4Path() {
        return cacheDir() + "srt.mp4";
    }

    public String getWorksCacheVideoBackdropMp4Path() {
        return cacheDir() + "backdrop.mp4";
    }

    public String getZoomAndBlackBoxVideoMp4Path() {
        return cacheDir() + "zoom.mp4";
    }

    public String getSaveTtsMp3Path() {
        return cacheDir() + "tts.mp3";
    }

    public String getSaveTtsMp3CombineStrPath() {
        return cacheDir() + "tts_combine.mp3";
    }

    public String getMixPath() {
        return cacheDir() + "mix.mp3";
    }

    public String getSaveTtsSrtPath() {
        return cacheDir() + "tts.srt";
    }

    /** The folder of the clips made from single pictures. */
    public String getSaveVideoPath() {
        // Every call to a folder getter also creates its folder, so callers can write into it
        // right away.
        return folder(cacheDir() + "clips/");
    }

    /** The folder of the frames made from the pictures. */
    public String getSaveImageTempPath() {
        return folder(cacheDir() + "frames/");
    }

    /** The folder of the frames of a scrolling tweet. */
    public String getScrollingTweetsSaveImageTempPath() {
        return folder(cacheDir() + "tweet/");
    }

    private String cacheDir() {
        // mkdirs creates the tmp path and the work_ folder together; a null key gives the folder
        // work_null/.
        return folder(CommonConfig.getTmpPath() + "work_" + key + "/");
    }

    private static String folder(String path) {
        // mkdirs creates missing parents and does nothing for a folder that exists; the path is
        // returned whatever mkdirs reports.
        new File(path).mkdirs();
        return path;
    }
}
