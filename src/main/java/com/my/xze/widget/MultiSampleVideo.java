/*
 * Wraps the GSY standard player with three additions: a string key built from a tag and a
 * position, a setup call that registers the player with ClickStats before passing the address on,
 * and a cover image loaded by Glide.
 */
package com.my.xze.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.my.xze.config.ClickStats;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.util.Map;

/**
 * A player of which several stand on one screen: each is told apart by its key (play tag and
 * position) and kept in ClickStats, which pauses, releases and takes out of full screen by key.
 */
public class MultiSampleVideo extends StandardGSYVideoPlayer {

    private String playTag = "";
    private int playPosition = -1;
    private ImageView coverImage;

    public MultiSampleVideo(Context context) {
        super(context);
    }

    public MultiSampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public String getKey() {
        // The key is plain concatenation: tag "list" at position 3 gives "list3", and with neither
        // setter called the key is "-1".
        return playTag + playPosition;
    }

    /** Sets the source without starting it (cachePath and header are not used: nothing is fetched). */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        ClickStats.track(this);
        return setUp(url, cacheWithPlay, title);
    }

    /** Shows the cover taken from the video's address, with the placeholder until it loads. */
    public void setThumbImage(String url, int res) {
        // The cover view is made once and reused, so later calls only load a new picture into it;
        // the same resource shows while loading and on failure.
        if (coverImage == null) {
            coverImage = new ImageView(getContext());
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            setThumbImageView(coverImage);
        }
        Glide.with(getContext()).load(url).placeholder(res).error(res).into(coverImage);
    }
}
