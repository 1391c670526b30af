/*
 * Attaches pooled ExoPlayer instances to on-screen list items, keyed by the thumbnail's String tag
 * or else the item index. playVisibleItems pauses players whose keys left the visible set. For up
 * to three visible items it then inserts a StyledPlayerView beside each thumbnail, binds the
 * pooled player, prepares a cached media source when needed, and swaps the thumbnail through a
 * listener. The view, listener and prepared-URL maps share that key. releaseRecycledPlayer and
 * releaseAllPlayers clear them together with the pool, so later calls prepare from scratch.
 */
package com.my.xze.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cyranor.camera.utils.logObject
import com.cyranor.camera.utils.loge
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.my.app.XzeApplication
import com.my.xze.config.VideoCacheManager
import com.my.xze.utils.PlayerPool

class PlayerViewAdapter {

    companion object {
        /**
         * The cap takes the first entries in list order, not the most visible ones: for indexes
         * [4, 5, 6, 7] only 4, 5 and 6 get players.
         */
        const val MAX_ACTIVE_PLAYERS = 3 // 最多同时初始化3个播放器
    }

    private val playerViews = mutableMapOf<String, StyledPlayerView>()
    private val playerListenersMap = mutableMapOf<String, Player.Listener>()
    /**
     * Holds the URL last prepared for each key, so a repeat call for the same item can skip
     * clearing and preparing again.
     */
    private val preparedUrls = mutableMapOf<String, String>()
    /**
     * Holds the keys handled by the previous playVisibleItems call, which the next call diffs
     * against to find players to pause.
     */
    private var currentVisibleKeys: MutableSet<String> = mutableSetOf()

    // 创建ExoPlayer实例
    private fun createExoPlayer(): ExoPlayer {
        val trackSelector = DefaultTrackSelector(XzeApplication.getInstance())
        val loadControl = DefaultLoadControl.Builder().build()

        return ExoPlayer.Builder(XzeApplication.getInstance())
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .build()
    }

    /**
     * 释放所有播放器
     */
    fun releaseAllPlayers() {
        // 移除监听并停止播放
        playerListenersMap.forEach { (key, listener) ->
            PlayerPool.getPlayerIfExists(key)?.removeListener(listener)
        }
        playerListenersMap.clear()
        preparedUrls.clear()

        PlayerPool.releaseAll()
        currentVisibleKeys.clear()

        // 如果视图仍被复用（例如在 RecyclerView），解绑引用
        playerViews.values.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
            // Unbinds the view so it holds no reference to a player the pool has just released.
            it.player = null
        }
        playerViews.clear()
    }

    /**
     * 释放viewholder绑定的player
     */
    fun releaseRecycledPlayer(itemKey: String) {
        logObject(this@PlayerViewAdapter, "release recycled player: $itemKey")
        // 移除监听并释放进池
        playerListenersMap[itemKey]?.let {
            // The listener is detached before the pool release so it, and the thumbnail it
            // captures, stop receiving that player's events.
            PlayerPool.getPlayerIfExists(itemKey)?.removeListener(it)
        }
        playerListenersMap.remove(itemKey)
        // Dropping the URL forces the next playVisibleItems for this key to set and prepare the
        // media again.
        preparedUrls.remove(itemKey)
        PlayerPool.releasePlayer(itemKey)
        currentVisibleKeys.remove(itemKey)

        // 解绑并移除对应的 PlayerView
        playerViews[itemKey]?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.player = null
        }
        playerViews.remove(itemKey)
    }

    /**
     * key 取缩略图的 tag 字符串，否则为 index 的字符串；urlProvider 根据 index 返回视频 URL
     */
    fun playVisibleItems(
        visibleIndexes: List<Int>,
        urlProvider: (Int) -> String,
        thumbnailProvider: (Int) -> ImageView?
    ) {
        val limitedIndexes = visibleIndexes.take(MAX_ACTIVE_PLAYERS)
        val visibleKeys = mutableListOf<String>()

        // 计算当前可见的key，并暂停不可见的
        limitedIndexes.forEach { index ->
            val thumbnail = thumbnailProvider(index) ?: return@forEach
            // A thumbnail with no String tag at index 5 gets key "5"; only such keys match
            // releaseRecycledPlayerAt.
            val key = (thumbnail.tag as? String) ?: index.toString()
            visibleKeys.add(key)
        }

        // With previous keys {"a", "b"} and visible ["b", "c"], only "a" is paused; its view,
        // listener and prepared URL stay, so scrolling back resumes without re-preparing.
        val keysToRelease = currentVisibleKeys - visibleKeys.toSet()
        keysToRelease.forEach { key ->
            // 只暂停，不释放
            PlayerPool.getPlayerIfExists(key)?.setPlayWhenReady(false)
        }
        currentVisibleKeys = visibleKeys.toMutableSet()

        // 播放当前可见的item
        limitedIndexes.forEach { index ->
            val thumbnail = thumbnailProvider(index) ?: return@forEach
            val key = (thumbnail.tag as? String) ?: index.toString()
            val videoUrl = urlProvider(index)

            // A detached thumbnail is skipped here, yet its key already sits in currentVisibleKeys
            // from the first loop.
            val parent = thumbnail.parent as? ViewGroup ?: return@forEach

            // 获取或创建 PlayerView，并确保附着在 thumbnail 的父布局
            val playerView = playerViews.getOrPut(key) {
                StyledPlayerView(thumbnail.context).apply {
                    useController = false
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                }
            }

            if (playerView.parent != parent) {
                // 如有旧父，先移除
                (playerView.parent as? ViewGroup)?.removeView(playerView)
                // 使用 thumbnail 的 LayoutParams
                playerView.layoutParams = thumbnail.layoutParams
                // Inserting at the thumbnail's index shifts the thumbnail one place later, so it
                // draws over the video until the first frame hides it; index 0 is the fallback
                // when it isn't found.
                parent.addView(playerView, parent.indexOfChild(thumbnail).takeIf { it >= 0 } ?: 0)
            }

            // 获取或创建池中 player
            val player = PlayerPool.getPlayerIfExists(key)
                ?: PlayerPool.getOrCreatePlayer(key, videoUrl) ?: return@forEach

            // 绑定 player 到 view（重新 attach）
            // 先移除旧 listener（如果有）
            playerListenersMap[key]?.let { old -> player.removeListener(old) }

            // Keeps the last shown frame on the view when the player is reset, instead of blanking
            // it.
            playerView.setKeepContentOnPlayerReset(true)
            playerView.player = player
            playerView.useController = false

            // The media is cleared and re-prepared only when the URL changed or the player has no
            // prepared source, so a visible item keeps its loaded source across calls.
            if (preparedUrls[key] != videoUrl || player.mediaItemCount == 0 ||
                player.playbackState == Player.STATE_IDLE
            ) {
                val mediaSource = VideoCacheManager.peekInstance()
                    .buildDataSource(XzeApplication.getInstance(), videoUrl)
                player.clearMediaItems()
                player.setMediaSource(mediaSource)
                player.prepare()
                preparedUrls[key] = videoUrl
            }

            // 监听：错误或首帧渲染 -> 显示/隐藏 thumbnail
            val listener = object : Player.Listener {
                override fun onRenderedFirstFrame() {
                    super.onRenderedFirstFrame()
                    thumbnail.visibility = View.GONE
                }

                override fun onPlaybackStateChanged(state: Int) {}

                override fun onPlayerError(error: PlaybackException) {
                    super.onPlayerError(error)
                    loge("onPlayerError", "${error.errorCode}:${error.message ?: ""}")
                    // 显示封面，防止黑屏
                    thumbnail.visibility = View.VISIBLE
                }
            }
            player.addListener(listener)
            playerListenersMap[key] = listener

            // 恢复播放
            player.playWhenReady = true
        }
    }

    fun pauseAllVideos() {
        PlayerPool.pauseAll()
    }

    fun resumeAllVideos() {
        PlayerPool.resumeAll()
    }

    /**
     * 入参：当前ViewHolder的index
     */
    fun releaseRecycledPlayerAt(index: Int) {
        // 以 index 的字符串作为 key 释放
        val key = index.toString()
        // Only reaches items keyed by index; items whose thumbnail carried a String tag must be
        // released through releaseRecycledPlayer with that tag.
        releaseRecycledPlayer(key)
    }
}
