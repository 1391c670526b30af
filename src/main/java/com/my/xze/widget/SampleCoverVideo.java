/*
 * Extends the GSY standard player with a cover ImageView, made on first use and filled by Glide,
 * and a single toggle that picks the next action from the player's current state.
 */
package com.my.xze.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * A player with a cover picture: the cover is loaded from the video's address (or a cover url) with a
 * placeholder, and a play button outside the player toggles play and pause.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    private ImageView coverImage;

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadCoverImage(String url, int res) {
        // Made on the first call and kept, so later calls reload the picture into the same view.
        if (coverImage == null) {
            coverImage = new ImageView(getContext());
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            setThumbImageView(coverImage);
        }
        Glide.with(getContext()).load(url).placeholder(res).error(res).into(coverImage);
    }

    /** Starts a player that has not started, pauses a playing one and resumes a paused one. */
    public void togglePlay() {
        int state = getCurrentState();
        if (state == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (state == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else {
            startPlayLogic();
        }
    }
}
