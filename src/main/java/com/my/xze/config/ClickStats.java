/*
 * One static map, shared by every screen in the process, holds the players in the order they were
 * first added. track adds a player; the back-press check and pause act on what is held; and
 * release, flush and onClose all empty the map and release each player.
 */
package com.my.xze.config;

import android.content.Context;

import com.my.xze.widget.MultiSampleVideo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the players of a screen that shows several at once (MultiSampleVideo), by key: the back key
 * takes the one in full screen out of it, and leaving the screen pauses or releases them all.
 */
public final class ClickStats {
    /**
     * Keyed by each player's getKey(): tracking a second player under the same key replaces the
     * first, which is then no longer paused or released here.
     */
    private static final Map<String, MultiSampleVideo> players = new LinkedHashMap<>();

    private ClickStats() {
    }

    public static void track(MultiSampleVideo player) {
        // Re-tracking a player already held keeps its place in the order and only swaps the value.
        players.put(player.getKey(), player);
    }

    /** True when the player of this key was in full screen and has left it (the back press is used). */
    public static boolean handleBackPressed(Context context, String key) {
        MultiSampleVideo player = players.get(key);
        // An unknown key, or a player that is not in full screen, returns false so the caller
        // handles the back press itself.
        if (player != null && player.isIfCurrentIsFullscreen()) {
            player.clearFullscreenLayout();
            return true;
        }
        return false;
    }

    public static void pauseTracking() {
        for (MultiSampleVideo player : players.values()) {
            player.onVideoPause();
        }
    }

    public static void release() {
        // The map is copied and emptied before any release call, so the loop runs over a fixed
        // list and nothing stays tracked afterwards.
        List<MultiSampleVideo> all = new ArrayList<>(players.values());
        players.clear();
        for (MultiSampleVideo player : all) {
            player.release();
        }
    }

    public static void flush() {
        release();
    }

    public static void onClose() {
        release();
    }
}
