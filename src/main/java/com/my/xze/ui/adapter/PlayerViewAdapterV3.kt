package com.my.xze.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.cyranor.camera.utils.logObject
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.my.app.XzeApplication
import com.my.xze.config.VideoCacheManager

/**
 * Shared state keyed by adapter position, with one StyledPlayerView and one ExoPlayer per
 * position. Entries stay in the maps while paused and leave only through releaseRecycledPlayer or
 * releaseAllPlayers.
 */
object PlayerViewAdapterV3{

    /**
     * 维护每个 position 对应的 PlayerView（用于复用控件）
     */
    private val playerViewsMap: MutableMap<Int, StyledPlayerView> = mutableMapOf()

    /**
     * 维护每个 position 对应的 ExoPlayer
     */
    private val playersMap: MutableMap<Int, ExoPlayer> = mutableMapOf()

    /**
     * 当前可见 position 集合
     */
    private var currentVisibleIndexes = mutableSetOf<Int>()

    /**
     * 释放所有 ExoPlayer 实例，并移除所有 PlayerView
     */
    @JvmStatic
    fun releaseAllPlayers() {

        // 1. 遍历所有 ExoPlayer，逐个释放资源
        for (player in playersMap.values) {
            // A released player cannot be prepared again, which is why the map is cleared right
            // after.
            player.release()    // 释放底层硬件编解码资源与渲染线程
        }

        // 2. 清空播放器集合
        playersMap.clear()

        // 3. 重置当前可见 position 集合
        currentVisibleIndexes.clear()


        // 4. 将所有 PlayerView 安全移除
        for (playerView in playerViewsMap.values) {

            // Views with no parent, or with a parent that is not a ViewGroup, are skipped; the map
            // is cleared either way.
            playerView.parent
                ?.let { it as? ViewGroup }
                ?.removeView(playerView)
        }

        // 5. 清空 PlayerView 集合
        playerViewsMap.clear()
    }

    /**
     * 恢复所有暂停的视频播放
     */
    @JvmStatic
    fun resumeAllVideos() {

        // 1. 遍历全部 ExoPlayer
        for (player in playersMap.values) {

            // 2. 仅恢复未播放的
            if (!player.isPlaying) {

                // setPlayWhenReady 为 true 即允许立即播放
                player.playWhenReady = true
            }
        }
    }


    /**
     * 播放可见区域的视频，并暂停不再可见的视频
     *
     * @param visibleIndexes    当前可见的 position 集合
     * @param urlProvider       根据 position 获取视频地址
     * @param thumbnailProvider 根据 position 获取布局中的 View（如封面），用于动态添加 PlayerView
     */
    @JvmStatic
    fun playVisibleItems(visibleIndexes: List<Int>,
                         urlProvider: (index: Int) -> String,
                         thumbnailProvider: (index: Int) -> ImageView?) {


        // 需要暂停的 position 集合（即之前可见但现在不可见的）
        val toPause = currentVisibleIndexes - visibleIndexes


        // 1. 暂停不再可见的 view
        for (index in toPause) {

            // toPause is computed from the previous visible set, before it is replaced. Positions
            // that never got a player are skipped.
            val player = playersMap[index] ?: continue

            // The player is paused, not released, so it stays in playersMap for the next call.
            player.playWhenReady = false
        }


        // 2. 更新当前可见集合
        currentVisibleIndexes = visibleIndexes.take(MAX_ACTIVE_PLAYERS).toMutableSet()


        // 3. 对每个可见的 position 尝试播放
        for (index in currentVisibleIndexes) {

            // Only the first MAX_ACTIVE_PLAYERS entries of visibleIndexes reach this point. A null
            // cover skips the position, and no view or player is created for it.
            val placeholderImage = thumbnailProvider(index)

            if (placeholderImage != null) {


                /// ------------------ 获取视频 URL -------------------------
                val videoUrl = urlProvider(index)



                /// ------------------ 准备要“填充画面”的 PlayerView -------------------------
                val parent = placeholderImage.parent as ViewGroup
                // The view is created once per position and reused afterwards. It copies the
                // cover's layout params and is added at the cover's index, which shifts the cover
                // one place later.
                var playerView = playerViewsMap[index]
                if (playerView == null) {
                    playerView = StyledPlayerView(placeholderImage.context).apply {
                        useController = false
                        resizeMode = RESIZE_MODE_ZOOM  // “居中裁剪显示”，会把内容按比例放大到能填满容器，然后从中心裁切掉多余的部分，不会出现黑边
                                                       // RESIZE_MODE_FIT：按比例等比缩放，出现黑边
                        layoutParams = placeholderImage.layoutParams
                    }
                    // 插入到封面所在位置
                    var pos = parent.indexOfChild(placeholderImage)
                    // Guards against indexOfChild returning -1.
                    if (pos < 0) {
                        pos = 0
                    }
                    parent.addView(playerView, pos)
                    playerViewsMap[index] = playerView
                }



                /// ------------------ 创建播放器 -------------------------
                var player = playersMap[index]
                // New players loop the single clip with the volume at zero.
                if (player == null) {
                    player = newExoPlayer()
                    player?.repeatMode = Player.REPEAT_MODE_ONE
                    player?.volume = 0f   // 设置静音
                    player?.setMediaSource(VideoCacheManager.peekInstance().buildDataSource(XzeApplication.getInstance(), uri = videoUrl))
                    playersMap[index] = player
                }


                /// ------------------ 绑定到 PlayerView -------------------------
                playerView?.setKeepContentOnPlayerReset(true)          // 切换播放器时保留画面
                // Binding repeats on every call, so a reused view always points at this position's
                // player.
                playerView?.player = player
                playerView?.useController = false

                /// ------------------ 设置视频源并播放 ---------------------
                val dataSource = VideoCacheManager.peekInstance().buildDataSource(XzeApplication.getInstance(), uri = videoUrl)
                player?.run {
                    // A fresh data source is built on every call but only used while the player is
                    // idle. Clearing first leaves only that source queued before prepare starts loading.
                    if (playbackState == Player.STATE_IDLE) {
                        clearMediaItems()
                        setMediaSource(dataSource)
                        prepare()             // 启动加载视频
                    }
                    playWhenReady = true  // 加载完成后播放
                }
            }
        }
    }

    // 创建 ExoPlayer 实例
    @JvmStatic
    private fun newExoPlayer(): ExoPlayer {
        // The track selector and the player are built from the application instance, not from the
        // view's context.
        val trackSelector = DefaultTrackSelector(XzeApplication.getInstance())

        // 创建默认的 LoadControl
        val loadControl = DefaultLoadControl.Builder()
            .build()

        // 使用该 LoadControl 创建 ExoPlayer
        return ExoPlayer.Builder(XzeApplication.getInstance())
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .build()
    }


    /**
     * 暂停所有正在播放的视频
     */
    @JvmStatic
    fun pauseAllVideos() {
        // 1. 遍历全部 ExoPlayer
        for (player in playersMap.values) {

            // 2. 判断是否正在播放
            if (player.isPlaying) {

                // 3. 设置 playWhenReady = false
                //    实际上是告诉 ExoPlayer 下次准备好后不要自动开始播放
                //    对于已经在播放的 player 来说会发生“立即暂停”
                player.playWhenReady = false
            }
        }
    }


    /**
     * 当某个 position 的视频被回收时，停止播放，释放资源，避免内存泄漏
     *
     * 释放并清理指定位置的播放器及其关联的 PlayerView
     *
     * @param index RecyclerView 中正在回收的条目位置
     */
    @JvmStatic
    fun releaseRecycledPlayer(index: Int) {

        // 输出日志，用于调试跟踪哪个播放器正在被释放
        logObject(this@PlayerViewAdapterV3, "release recycled player: $index")

        // 获取指定位置对应的播放器
        val player = playersMap[index]

        // 如果播放器存在，释放其资源
        player?.release()

        // 将播放器 Map 中的引用移除
        // 这样 ExoPlayer 就不会被再引用，可以被垃圾回收（GC）释放内存
        playersMap.remove(index)

        // 将该位置从当前可见集合中移除（如果存在）
        currentVisibleIndexes.remove(index)

        // 获取该位置对应的 PlayerView（如果有）
        val playerView = playerViewsMap[index]

        // 获取 PlayerView 的父容器
        // playerView?.parent 可能为 null，如果没有父容器就返回 null
        playerView?.parent
            // 如果父容器是 ViewGroup，则进行转换
            ?.let { it as? ViewGroup }
            // 从父容器中移除 PlayerView
            ?.removeView(playerView)

        // 最后，将该位置对应的 PlayerView 引用从 Map 中移除
        playerViewsMap.remove(index)
    }


    /**
     * 最大允许同时播放视频的数量
     */
    const val MAX_ACTIVE_PLAYERS = 3
}
