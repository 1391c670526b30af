/*
 * Bottom dialog that explains the video effects: a horizontal list of effect types drives a video
 * player that previews the chosen effect. The first setVfxList call builds the list, selects the
 * first item and plays it; later calls only replace the data. Picking an item highlights it and
 * reloads the primary player with that item's video. The player's fullscreen callbacks hide and
 * restore the dialog. They also set currentKey to the player's key while fullscreen and to the
 * string "null" otherwise, so callers can check through getCurrentKey whether a fullscreen video
 * is active.
 */
package com.my.xze.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.my.xze.config.ClickStats;
import com.my.xze.interfaces.ChatClient;
import com.my.app.R;
import com.my.xze.network.requests.bean.VideoVfxTypeBeans;
import com.my.xze.widget.MultiSampleVideo;
import com.my.xze.ui.adapter.recycler.VfxTypeAdapter;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

/**
 * 特效选择使用说明
 */
public class VfxInstructions {
    /**
     * Tag set on every player this dialog prepares; together with the play position it identifies
     * the player to the video library.
     */
    private static final String PLAY_TAG = "VfxInstructionsDialog";
    public static final class VfxInstructionDialog extends BottomDialog.Builder<VfxInstructionDialog> implements ChatClient {
        MultiSampleVideo primaryPlayer;
        MultiSampleVideo secondaryPlayer;
        RecyclerView vfxRecyclerView;
        VfxTypeAdapter vfxAdapter;

        List<VideoVfxTypeBeans.VideoVfxTypeBean> vfxTypes;

        /**
         * The literal string "null", not a null reference, marks that no fullscreen player is
         * active, so compare it with equals.
         */
        private String currentKey = "null";

        public VfxInstructionDialog(Context context) {
            super(context);
            setContentView(R.layout.dialog_vfx_instruction);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(R.style.BottomAnimStyle);
            // Back presses and outside taps do not cancel, which leaves the close icon as the
            // user's way out.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            primaryPlayer = findViewById(R.id.video_player);
            secondaryPlayer = findViewById(R.id.video_player2);
            vfxRecyclerView = findViewById(R.id.vfx_select_rv);

            findViewById(R.id.iv_close).setOnClickListener(view -> onCloseClick(view));
        }

        private void onCloseClick(View view) {
        ClickStats.onClose();
            dismiss();
            
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

        private void playVideo(MultiSampleVideo player, int position, String videoUrl) {
            player.setPlayTag(PLAY_TAG);
            player.setPlayPosition(position);
            // A player that is already playing is released first, so the new URL starts fresh
            // instead of loading over the running video.
            boolean isPlaying = player.getCurrentPlayer().isInPlayingState();
            com.socks.library.KLog.d("isPlaying::" + isPlaying);
            if (isPlaying) {
                player.getCurrentPlayer().release();
            }
            // Lazy setup defers loading until startPlayLogic at the end of this method, and the
            // false flag turns off caching while playing.
            player.setUpLazy(videoUrl, false, null, null, null);
            //设置title隐藏
            player.getTitleTextView().setVisibility(View.GONE);
            //设置返回键
            player.getBackButton().setVisibility(View.GONE);

            //设置全屏按键功能
            player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterFullscreen(player);
        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
    }
            });
            player.setRotateViewAuto(true);
            player.setLockLand(true);
            player.setReleaseWhenLossAudio(false);
            player.setShowFullAnimation(false);
            player.setIsTouchWiget(true);
            player.setNeedLockFull(true);
            player.setNeedOrientationUtils(false);
            //封面
            player.setThumbImage(videoUrl, R.drawable.default_image);
            //设置播放过程中的回调
            player.setVideoAllCallBack(new GSYSampleCallBack() {

                // Toggles the dialog: if it is showing it is dismissed while the fullscreen window
                // is up, otherwise it is shown. objects[0] is cast to String for the title, so the
                // library must pass one.
                @Override
                public void onEnterFullscreen(String url, Object... objects) {
                    if (isShowing()) {
                        dismiss();
                    } else {
                        show();
                    }
                    com.socks.library.KLog.d("onEnterFullscreen");
                    super.onEnterFullscreen(url, objects);
                    //dialog中全屏设置标题
                    player.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    currentKey = player.getKey();
                }

                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    com.socks.library.KLog.d("onQuitFullscreen");
                    super.onQuitFullscreen(url, objects);
                    // Resets the key to the string marker and shows the dialog again, so it is
                    // visible after fullscreen closes whichever branch ran on entry.
                    currentKey = "null";
                    show();
                }

                @Override
                public void onAutoComplete(String url, Object... objects) {
                    com.socks.library.KLog.d("onAutoComplete");
                    super.onAutoComplete(url, objects);
                }
            });

            // Exceptions from starting playback are logged and swallowed, so the dialog stays
            // open.
            try {
                player.startPlayLogic();
            } catch (Exception e) {
                com.socks.library.KLog.d(e.getMessage());
            }
        }

        private void enterFullscreen(StandardGSYVideoPlayer video) {
            com.socks.library.KLog.d("resolveFullBtn");
            // Uses the dialog's context; the library's fullscreen window then fires the
            // onEnterFullscreen callback that playVideo installed.
            video.startWindowFullscreen(getContext(), false, true);
        }

        private void setupVfxList() {
            vfxAdapter = new VfxTypeAdapter();
            vfxAdapter.setSelectEnabled(true);
            vfxAdapter.setList(vfxTypes);
            // Position 0 is preselected to match the autoplay of the first item below.
            vfxAdapter.setSelectedPosition(0);
            vfxAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View v, int position) {
                    vfxAdapter.setSelectedPosition(position);
                    VideoVfxTypeBeans.VideoVfxTypeBean bean = vfxAdapter.getItem(position);
                    playVideo(primaryPlayer, 0, bean.getVideo());
                }
            });
            // Autoplay runs only when the list has items; with null or empty input the list is
            // empty and no video loads.
            if (vfxTypes != null && !vfxTypes.isEmpty()) {
                VideoVfxTypeBeans.VideoVfxTypeBean bean = vfxAdapter.getItem(0);
                playVideo(primaryPlayer, 0, bean.getVideo());
            }
            vfxRecyclerView.setAdapter(vfxAdapter);
            vfxRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        public void setCurrentKey(String currentKey) {
            this.currentKey = currentKey;
        }

        /**
         * Does nothing until setVfxList has built the adapter. After that it re-enables selection
         * and highlights the given position without playing its video.
         */
        public void selectItem(int currentPos) {
            if (vfxAdapter != null) {
                vfxAdapter.setSelectEnabled(true);
                vfxAdapter.setSelectedPosition(currentPos);
            }
        }

        public String getCurrentKey() {
            return currentKey;
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setVfxList(List<VideoVfxTypeBeans.VideoVfxTypeBean> list) {
            vfxTypes = list;
            // The first call builds the adapter and starts autoplay; later calls swap in the new
            // data without replaying a video.
            if (vfxAdapter == null) {
                setupVfxList();
            } else {
                vfxAdapter.setList(vfxTypes);
            }
        }
    }
}
