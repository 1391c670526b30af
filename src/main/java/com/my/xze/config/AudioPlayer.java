/*
 * Wraps one shared MediaPlayer held in static state, so every caller controls the same playback.
 * play creates or resets that player, points it at a path and prepares it asynchronously, and the
 * caller's prepared listener decides when to start. After that, the pause, resume, seek and speed
 * calls act on the same player, and the paused flag records only pauses made through pause.
 * release drops the player so the next play builds a fresh one, while the duration is read from
 * file metadata through sourcePath.
 */
package com.my.xze.config;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;

public class AudioPlayer {
    static private MediaPlayer player = null;
    static String sourcePath=null;
    private static boolean paused=false;
    /**
     * Clamps percent to 25..100 and maps it linearly onto 0.5x..2.0x: 25 gives 0.5, 50 gives 0.5 +
     * 25 * 0.02 = 1.0, and 100 gives 2.0.
     */
    public static float percentToSpeed(int percent) {
        percent = Math.max(25, Math.min(percent, 100));
        return 0.5F + (percent - 25) * 0.02f;
    }

    /**
     * Returns 0 for a null or empty path, an unreadable source, or a missing or non-numeric
     * duration. The retriever is released in finally on every path.
     */
    public static Long readDuration(String path) {
        if (path == null || path.isEmpty()) {
            return 0L;
        }
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(path);
            String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(duration);
        } catch (Exception ignored) {
        }finally {
            try {
                metadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
        return 0L;
    }
    public static boolean isPaused(){return paused;}
    public static boolean isReleased() {
        return player == null;
    }

    /**
     * Resetting the existing player drops its previous source. Preparation is asynchronous, so
     * playback does not begin here. Exceptions from setting the source are swallowed, which leaves
     * the player unprepared.
     */
    public static void play(String path, MediaPlayer.OnPreparedListener preparedListener, MediaPlayer.OnCompletionListener completionListener) {
        sourcePath=path;
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // Returning false makes MediaPlayer also call the completion listener after
                    // this reset.
                    player.reset();
                    return false;
                }
            });
        } else {
            player.reset();
        }

        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(completionListener);
            player.setDataSource(path);
            player.prepareAsync();
            player.setVolume(1.0f, 1.0f);
            player.setOnPreparedListener(preparedListener);
        } catch (Exception ignored) {
        }
    }

    public static boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }
    public static void pause() {
        if (player != null&&player.isPlaying()) {
            player.pause();
            paused=true;
        }
    }

    /**
     * Does not check for a released player, so play must have been called first.
     */
    public static void start() {
        player.start();
    }
    public static void resume() {
        // Acts only when paused was set by pause(); start, seekTo and seekAndStart leave the flag
        // unchanged.
        if (player != null&&paused) {
            player.start();
            paused=false;
        }
    }

    /**
     * Always starts playback after seeking, even from a paused state.
     */
    public static void seekTo(int milliseconds) {
        if (player != null) {
            player.seekTo(milliseconds);
            player.start();
        }
    }

    public static void seekAndStart(int milliseconds) {
        // A position of 0 or less skips the seek, so playback starts from the current position.
        if (milliseconds > 0)
            player.seekTo(milliseconds);
        player.start();
    }

    public static void release() {
        if (player == null) return;
        player.release();
        player = null;
    }

    public static int getDuration() {
        // Re-reads the file metadata on every call and returns 0 before any play or for an
        // unreadable source.
        return  (int) readDuration(sourcePath).longValue();
    }

    public static int getPosition() {
        if (player == null) return 0;
        return player.getCurrentPosition();
    }

    @SuppressLint("ObsoleteSdkInt")
    public static void setSpeed2(int percent) {
        if (player != null) {
            float speed = percentToSpeed(percent);
            // PlaybackParams exist from API 23 on; on older versions this call changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                if (paused) {
                    // A non-zero speed starts playback, so keep a paused player paused.
                    player.pause();
                }
            }
        }
    }

    public static void setVolume(int percent) {
        if (player != null) {
            // Maps percent to the player's 0..1 gain, so 50 becomes 0.5 on both channels.
            float volume = percent / 100f;
            player.setVolume(volume, volume);
        }
    }
}
