/*
 * Backs a ListView of background music items, each row showing a name, a size line, a play/pause
 * button and a download button. One AudioPlayer owned by the adapter plays previews;
 * playingPosition decides which row shows the pause icon, and each tap stops the current preview
 * before starting another. The adapter registers itself with the DownloadManager singleton, and
 * download callbacks are posted to a main-thread Handler that updates the matching row's button
 * through a lookup in OnlineMusicFragment. downloadMode 0 hides download buttons and shows every
 * item as downloaded.
 */
package com.my.xze.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;
import com.my.app.XzeApplication;
import com.my.xze.audio.AudioPlayer;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.BgMusicItem;
import com.my.xze.network.requests.bean.BgMusicItems;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.ProgressWheel;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.download.DownloadManager;
import com.my.xze.download.DownloadTask;
import com.my.xze.ui.dialog.LoadingDialog;
import com.my.xze.xzui.fragment.OnlineMusicFragment;

import debug.log.util.DebugLog;

public class OnlineMusicAdapter extends BaseAdapter implements AudioPlayer.PlaybackListener, DownloadManager.DownloadListener {

    private Context context;
    private BgMusicItems musicItems;
    OnMusicActionListener listener;


    /**
     * Two columns when the screen is wider than 960 pixels, one otherwise.
     */
    private int columnCount;
    private AudioPlayer player;
    private LoadingDialog loadingDialog;
    private ListView listView;
    /**
     * 0 means items are treated as already downloaded and the download button is hidden; any other
     * value shows per-task download state.
     */
    int downloadMode;
    // what == 1: download progress, what == 2: download status change
    final Handler handler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper, so download callbacks from other threads can touch views here.
        // The row's TextView is found by item id through the fragment rather than by list
        // position; when it returns null nothing is updated.
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DownloadTask task = (DownloadTask) msg.obj;
                    TextView v = OnlineMusicFragment.getTextView(task.itemId);
                    if (v != null) {
                        // Progress 30 of 120 gives 30 * 100 / 120 = 25, shown as "25%".
                        v.setText(String.format("%.0f%%", task.progress * 100f/task.maxProgress));
                    }
                    break;
                case 2:
                    task = (DownloadTask) msg.obj;
                    v = OnlineMusicFragment.getTextView(task.itemId);
                    if (v != null) {
                        // Any status other than Finished keeps the outlined download style;
                        // Finished switches to the filled style with white text.
                        boolean d = task.status != DownloadTask.Status.Finished;
                        setDownloadButtonStyle(v, d);
                        switch (task.status) {
                            case Waiting:
                                v.setText(XzeApplication.getInstance2().getString(R.string.waiting));
                                break;
                            case Finished:
                                v.setText(XzeApplication.getInstance2().getString(R.string.downloaded));
                                break;
                            case Paused:
                                v.setText(XzeApplication.getInstance2().getString(R.string.pause));
                                break;
                            case Failed:
                                v.setText(XzeApplication.getInstance2().getString(R.string.fail));
                                break;
                            case Downloading:
                                v.setText(String.format("%.0f%%", task.progress * 100f/task.maxProgress));
                                break;
                        }
                    }
                    break;
            }
        }
    };
    private int listType = 0;

    /**
     * Replaces the whole list and redraws every row; getCount then reports the new list's size.
     */
    public void setMusicItems(BgMusicItems musicItems) {
        this.musicItems = musicItems;
        notifyDataSetChanged();
    }

    private boolean isPlaying = false;
    /**
     * -1 means no row is playing, so every row shows the play icon.
     */
    private int playingPosition = -1;

    /**
     * Creates this adapter's own player and registers the adapter as the download listener, so
     * download events reach the handler above.
     */
    public OnlineMusicAdapter(BgMusicItems musicItems, Context context, OnMusicActionListener listener, int type) {
        this.musicItems = musicItems;
        this.listener = listener;
        this.context = context;
        listType = type;
        if (Utils.getScreenW(XzeApplication.getInstance2()) > 960) {
            columnCount = 2;
        } else {
            columnCount = 1;
        }
        player = new AudioPlayer();
        DownloadManager.getInstance().setListener(this);
    }

    public AudioPlayer getPlayer(){
        return player;
    }

    /**
     * true gives the outlined style in the theme colour, false the filled style with white text.
     */
    private static void setDownloadButtonStyle(TextView v, boolean d){
        if (d) {
            v.setBackgroundResource(R.drawable.music_download_bg);
            v.setTextColor(XzeApplication.getInstance2().getResources().getColor(R.color.theme_color));
        } else {
            v.setBackgroundResource(R.drawable.music_downloaded_bg);
            v.setTextColor(Color.WHITE);
        }
    }

    private int tagIndex = -1;

    /**
     * Acts only while player.isPreparing() is true; then playback is stopped and released, the
     * playing row is cleared and all rows redraw.
     */
    public void releasePlay(){
        DebugLog.log("releasePlay");
        if (null != player && player.isPreparing()){
            player.stop();
            player.release();
            isPlaying = false;
            LogUtils.d("#############", "releasePlay  ------");
            playingPosition = -1;
            notifyDataSetChanged();
        }
        DebugLog.log("releasePlay end");
    }

    /**
     * With downloadMode 0 the button always reads "downloaded". Otherwise, with no task for the
     * item, it reads "paid" when the session marks the item paid and its score is above zero, else
     * "download"; with a task, the style and label follow its status and Downloading shows a
     * percentage.
     */
    public void bindDownloadState(OnlineMusicAdapter.MusicViewHolder holder, BgMusicItem item){
        if (downloadMode == 0){
            setDownloadButtonStyle(holder.downloadBtn, false);
            holder.downloadBtn.setText(context.getString(R.string.downloaded));
            return;
        }

        DownloadTask task = DownloadManager.getInstance().findTaskByItem(item);
        if (task == null) {
            // Integer.parseInt throws NumberFormatException if score is not a whole number.
            if (UserSession.getSession().isPaid(item.id) && Integer.parseInt(item.score) > 0) {
                holder.downloadBtn.setText(context.getString(R.string.paid));
            } else {
                holder.downloadBtn.setText(context.getString(R.string.download));
            }
        } else {
            boolean d = task.status != DownloadTask.Status.Finished;
            setDownloadButtonStyle(holder.downloadBtn, d);
            switch (task.status) {
                case Waiting:
                    holder.downloadBtn.setText(context.getString(R.string.waiting));
                    break;
                case Finished:
                    holder.downloadBtn.setText(context.getString(R.string.downloaded));
                    break;
                case Paused:
                    holder.downloadBtn.setText(context.getString(R.string.pause));
                    break;
                case Failed:
                    holder.downloadBtn.setText(context.getString(R.string.fail));
                    break;
                case Downloading:
                    holder.downloadBtn.setText(String.format("%.0f%%", task.progress*100f/task.maxProgress));
                    break;
                default:
                    holder.downloadBtn.setText(context.getString(R.string.downloaded));
                    break;
            }
        }
    }

    public void setTagIndex(int tagIndex) {
        this.tagIndex = tagIndex;
    }

    /**
     * Marks playback as started and redraws the rows.
     */
    @Override
    public void onStart() {
        isPlaying = true;
        notifyDataSetChanged();

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onStop() {
        isPlaying = false;
    }

    /**
     * Clears the playing flag and redraws when playback ends.
     */
    @Override
    public void onCompleted() {
        isPlaying = false;
        notifyDataSetChanged();
    }

    @Override
    public void onStartFailed() {

    }

    /**
     * Forwarded through postDownloadProgress, which drops any task that is not Downloading.
     */
    @Override
    public void onProgress(DownloadTask task, float value) {
        postDownloadProgress(task);
    }

    @Override
    public void onInfoReceived(DownloadTask task, int icon, String url, String filename) {

    }

    /**
     * Failures and completions both post a what 2 message so the button's style and label change
     * on the main thread.
     */
    @Override
    public void onFailed(DownloadTask task) {
        Message msg = handler.obtainMessage(2);
        msg.obj = task;
        msg.sendToTarget();
    }

    @Override
    public void onFinished(DownloadTask task) {
        Message msg = handler.obtainMessage(2);
        msg.obj = task;
        msg.sendToTarget();

    }

    @Override
    public void onPaused(DownloadTask task) {

    }

    /**
     * The dialog is created on first use and reused afterwards.
     */
    public void showLoading(){
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(context, "加载中...");
        }
        loadingDialog.showDialog();
    }

    /**
     * Unlike releasePlay, this leaves playingPosition and isPlaying as they are and does not
     * redraw.
     */
    public void stopPlayer(){
        if (null != player && player.isPreparing()){
            player.stop();
            player.release();
        }
    }

    public void hideLoading(){
        if (loadingDialog != null){
            loadingDialog.hideDialog();
        }
    }

    @Override
    public int getCount() {
        // Zero rows while no data is set, so getView is not asked for rows then.
        return musicItems != null?musicItems.item.size():0;
    }

    /**
     * Returns the position itself rather than the music item.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stored as the row's tag so recycled rows reuse their looked-up views instead of calling
     * findViewById again.
     */
    private static class MusicViewHolder {
        TextView nameView;
        TextView timeView;
        View headerView;
        View clickView;
        RelativeLayout playLayout;
        ImageView playButton;
        TextView downloadBtn;

        ProgressWheel progressWheel;
    }
    /**
     * Row whose click area is drawn selected in getView; -1 selects none.
     */
    public int selectedPosition = -1;

    public interface OnMusicActionListener{
        void onItemSelected(int position);

        void onItemDownload(BgMusicItem item, boolean download);

        void onItemPlay(BgMusicItem item);
    }

    public void setDownloadMode(int mode) {
        downloadMode = mode;
    }

    /**
     * Only Downloading tasks are posted as what 1 messages, so progress for other states is not
     * shown.
     */
    public void postDownloadProgress(DownloadTask task){
        if (task.status == DownloadTask.Status.Downloading) {
            Message m = handler.obtainMessage(1);
            m.obj = task;
            m.sendToTarget();
        }
    }

    @Override
    public  View getView(final int position, View convertView, ViewGroup parent) {
        // The parent is kept on the first call; the cast requires this adapter to be attached to a
        // ListView.
        if (listView == null){
            listView = (ListView) parent;
        }
        OnlineMusicAdapter.MusicViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(XzeApplication.getInstance2()).inflate(R.layout.online_music_tab_adapter, null);
            holder = new OnlineMusicAdapter.MusicViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.music_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.music_time);
            holder.clickView = convertView.findViewById(R.id.rlClick);
            holder.downloadBtn = convertView.findViewById(R.id.download_btn);

            holder.playLayout = (RelativeLayout) convertView.findViewById(R.id.play_layout);
            holder.playButton = (ImageView) convertView.findViewById(R.id.play_btn);
            holder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);
            holder.playLayout.setTag(holder);

            convertView.setTag(holder);
        }
        else {
            holder = (OnlineMusicAdapter.MusicViewHolder) convertView.getTag();
        }

        // getCount returns 0 while musicItems is null, so the list is set whenever a row is bound
        // here.
        BgMusicItem item = musicItems.item.get(position);
        holder.nameView.setText(item.name);
        // Items without a url are shown as downloaded. Items with one are reset to the outlined
        // style first, because bindDownloadState leaves the style untouched when no task exists.
        if (StringUtil.isEmpty(item.url)) {
            setDownloadButtonStyle(holder.downloadBtn, false);
            holder.downloadBtn.setText(context.getString(R.string.downloaded));
        } else {
            setDownloadButtonStyle(holder.downloadBtn, true);
            bindDownloadState(holder, item);
        }
        // Applied after binding, so with mode 0 the button is hidden whatever was written into it.
        if (downloadMode == 0){
            holder.downloadBtn.setVisibility(View.GONE);
        } else {
            holder.downloadBtn.setVisibility(View.VISIBLE);
        }

        LogUtils.d("#################","mPlaInt=="+playingPosition+" position=="+position);
        // Both icons are set explicitly because a recycled row may still show the other one.
        if (playingPosition == position){
            holder.playButton.setImageResource(R.mipmap.icon_pause);
        } else {
            holder.playButton.setImageResource(R.mipmap.icon_play_v2);
        }

        if (selectedPosition == position){
            holder.clickView.setSelected(true);
        } else {
            holder.clickView.setSelected(false);
        }

        holder.timeView.setText("来源：用户分享" + "   "+item.size+"MB");

        // click to play
        holder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap detaches the listener and stops and releases the current preview
                // first, so at most one preview plays at a time.
                player.setListener(null);
                player.stop();
                player.release();
               // Tapping the playing row stops it; any other row becomes the playing one, the
               // "loop_index" preference is removed and the rows redraw to move the pause icon.
               if (playingPosition==position){
                   playingPosition = -1;
                   notifyDataSetChanged();
               }else {
                   playingPosition = position;
                   SPUtils.remove("loop_index");
                   notifyDataSetChanged();
                   if (null != player) {

                       // On completion the pause icon is cleared; on prepare the loading dialog
                       // shown below is hidden.
                       player.setListener(new AudioPlayer.PlaybackListener() {
                           @Override
                           public void onCompleted() {
                               playingPosition=-1;
                               notifyDataSetChanged();
                           }

                           @Override
                           public void onPrepared() {
                               hideLoading();
                           }

                           @Override
                           public void onStart() {

                           }

                           @Override
                           public void onStop() {

                           }
                       });
                       showLoading();
                       // An item without a url plays "diamond.mp3" from the music directory
                       // instead.
                       if (StringUtil.isEmpty(item.url)) {
                           player.play(CommonConfig.getMusicPath() + "diamond.mp3");
                       } else {
                           player.play(item.url);
                       }
                   }

               }
                // Reports the click to the tracking helper.
                GravityEngineAutoTrackHelper.trackViewOnClick(v,"");
            }
        });

        return convertView;
    }

}
