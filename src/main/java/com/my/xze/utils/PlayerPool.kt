/*
 * Reuses muted, looping ExoPlayer instances per string key and caps them at three in
 * least-recently-used order. Lookups refresh a key's recency through the map's access order, and
 * each insert past the cap releases and drops the oldest player. Every public method locks the
 * same object, so creation, eviction and release don't interleave.
 */
package com.my.xze.utils

import com.cyranor.camera.utils.loge
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.my.app.XzeApplication
import com.my.xze.config.VideoCacheManager

/**
 * 播放器池
 * - 复用ExoPlayer
 * - 上限控制（默认3），超出最久未使用的释放
 */
object PlayerPool {

    /**
     * Access order is true, so both get and put move an entry to the end, leaving the least
     * recently used player at the head.
     */
    private val pool = object : LinkedHashMap<String, ExoPlayer>(16, 0.75f, true) {
        // Runs after each put: a fourth insert releases and removes the head, bringing the size
        // back to three. If release throws, the error is logged and the entry is still removed.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ExoPlayer>?): Boolean {
            if (size > MAX_ACTIVE_PLAYERS) {
                eldest?.value?.let { p ->
                    try {
                        p.release()
                    } catch (e: Exception) {
                        loge("PlayerPool", "release error:${e.message}")
                    }
                }
                return true
            }
            return false
        }
    }

    @Synchronized
    fun getOrCreatePlayer(key: String, url: String): ExoPlayer {
        // A hit also marks the key as most recent. The url is ignored here, so a key keeps the
        // media it was created with.
        pool[key]?.let { return it }

        val trackSelector = DefaultTrackSelector(XzeApplication.getInstance())
        val loadControl = DefaultLoadControl.Builder().build()
        val player = ExoPlayer.Builder(XzeApplication.getInstance())
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .build()
            .apply {
                // Loops the single item and starts muted. playWhenReady keeps its default of
                // false, so callers must start playback themselves.
                repeatMode = Player.REPEAT_MODE_ONE
                volume = 0f
            }
        // If building or preparing the source throws, the error is logged and the unprepared
        // player is still pooled and returned.
        try {
            val mediaSource = VideoCacheManager.peekInstance().buildDataSource(XzeApplication.getInstance(), url)
            player.clearMediaItems()
            player.setMediaSource(mediaSource)
            player.prepare()
        } catch (e: Exception) {
            loge("PlayerPool", "prepare error:${e.message}")
        }
        pool[key] = player
        if (pool.size > MAX_ACTIVE_PLAYERS) {
            val it = pool.entries.iterator()
            while (pool.size > MAX_ACTIVE_PLAYERS && it.hasNext()) {
                val e = it.next()
                if (e.key != key) {
                    try {
                        e.value.release()
                    } catch (ex: Exception) {
                        loge("PlayerPool", "evict error:${ex.message}")
                    }
                    it.remove()
                }
            }
        }
        return player
    }

    @Synchronized
    fun getPlayerIfExists(key: String): ExoPlayer? = pool[key]

    @Synchronized
    fun pauseAll() {
        pool.values.forEach { p -> if (p.playWhenReady) p.playWhenReady = false }
    }

    @Synchronized
    fun resumeAll() {
        // Sets playWhenReady on every player that is not playing, including ones that were never
        // started, not just those paused by pauseAll.
        pool.values.forEach { p -> if (!p.isPlaying) p.playWhenReady = true }
    }

    @Synchronized
    fun releaseAll() {
        pool.values.forEach { p ->
            try {
                p.release()
            } catch (e: Exception) {
                loge("PlayerPool", "releaseAll error:${e.message}")
            }
        }
        // Players are released before the clear, so no released instance remains reachable from
        // the pool.
        pool.clear()
    }

    @Synchronized
    fun releasePlayer(key: String) {
        // Removes first, then releases; an unknown key does nothing.
        pool.remove(key)?.let {
            try {
                it.release()
            } catch (e: Exception) {
                loge("PlayerPool", "release error:${e.message}")
            }
        }
    }
    private const val MAX_ACTIVE_PLAYERS = 3
}
