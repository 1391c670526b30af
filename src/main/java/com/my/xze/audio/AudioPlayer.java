/*
 * Wraps one MediaPlayer that plays a single source at a time and reports its lifecycle to a
 * PlaybackListener. play() resets or rebuilds the player and prepares it asynchronously;
 * onPrepared() then starts playback and reapplies the stored volume. Completion, errors and stop()
 * all release the player, so the next play() creates a new one through initPlayer(). The preparing
 * flag is set by play() and cleared once preparation finishes or playback is paused, stopped,
 * released or fails.
 */
package com.my.xze.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private MediaPlayer mediaPlayer;
    /**
     * Kept apart from the player so that a volume set before preparation, or before the player is
     * rebuilt, is applied again in onPrepared().
     */
    private float volume = 1.0f;
    private PlaybackListener listener;
    private String dataSource;
    private boolean preparing = false;

    public AudioPlayer() {
        initPlayer();
    }

    /**
     * Each new MediaPlayer needs these three callbacks registered, so every path that replaces the
     * field goes through here.
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * Keeps the player so play() can reset and reuse it. An IllegalStateException, for example
     * from a player that is not yet prepared, is ignored, and the listener still receives onStop.
     */
    public synchronized void pause() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                // 静默处理异常
            }
        }
        preparing = false;
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * After this the field is null, so isPlaying() returns false and the next play() builds a
     * fresh player.
     */
    public synchronized void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                // 静默处理异常
            }
            mediaPlayer = null;
        }
        preparing = false;
        if (listener != null) {
            listener.onStop();
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                // 静默处理异常
            }
        }
    }

    public boolean isPreparing() {
        return preparing;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Unlike pause(), this drops the player entirely, so the listener's onStop means the next
     * play() starts from a new instance.
     */
    public synchronized void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // 静默处理异常
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        preparing = false;
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * The listener receives onCompleted first and then, through release(), onStop.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        preparing = false;
        if (listener != null) {
            listener.onCompleted();
        }
        release();
    }

    /**
     * Returning true tells MediaPlayer the error is handled, so it does not go on to call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        preparing = false;
        if (listener != null) {
            listener.onStop();
        }
        release();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        // The null check covers stop() or release() having dropped the player while asynchronous
        // preparation was still pending.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            mediaPlayer.setVolume(volume, volume);
            if (listener != null) {
                listener.onPrepared();
            }
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void play(String dataSource) {
        this.dataSource = dataSource;
        preparing = true;
        try {
            if (mediaPlayer == null) {
                initPlayer();
            } else {
                try {
                    // reset() returns an existing player to the idle state so that setDataSource()
                    // is allowed again; if reset() fails, the player is discarded and rebuilt.
                    mediaPlayer.reset();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                    initPlayer();
                }
            }
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepareAsync();
            // onStart fires as soon as preparation is queued, before onPrepared arrives.
            if (listener != null) {
                listener.onStart();
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    public interface PlaybackListener {
        void onPrepared();

        void onCompleted();

        void onStop();

        void onStart();
    }
}
