/*
 * Shows a list of background-music items and turns a pick into saved settings in CommonSetting. A
 * click goes through onItemDownload: items without a url queue a placeholder DownloadTask, and
 * items with a url get an .mp3 made by FfmpegCommands unless one already exists. Either way a
 * delayed message 1000 reaches the handler, which saves the name, path and url and posts an RxBus
 * "refresh" event of type "music". onItemPlay and onFinished end the host activity with result
 * 1001, and the no-music text clears the choice. The list is bound in onLazyLoad from the items
 * that newInstance stored.
 */
package com.my.xze.xzui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.download.DownloadManager;
import com.my.xze.download.DownloadTask;
import com.my.ffmpeg.command.FfmpegCommands;
import com.my.xze.network.requests.bean.BgMusicItem;
import com.my.xze.network.requests.bean.BgMusicItems;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.ui.adapter.MusicAdapter;
import com.my.xze.ui.adapter.OnlineMusicAdapter;
import com.my.xze.ui.dialog.BaseDialog;
import com.my.xze.ui.dialog.LoadingDialog;

import debug.log.util.DebugLog;

import java.io.File;

public class OnlineTabFragmentV2 extends BaseVBFragment2 implements View.OnClickListener, DownloadManager.DownloadListener, OnlineMusicAdapter.OnMusicActionListener {

    RecyclerView musicList;

    TextView noMusicText;

    MusicAdapter adapter;
    BgMusicItems musicItems;

    BaseDialog dialog;
    int position;
    LoadingDialog loadingDialog;

    /**
     * Static, so one value is shared by every instance of this fragment. It is written only by
     * onItemDownload with isdownLoad false and read by onFinished.
     */
    private static BgMusicItem selectedMusic;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. What
     * 1000 does: it commits the chosen track. What 2000 does: it only hides the loading dialog.
     * onDestroyView only removes pending messages; the field stays set for the fragment's life.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1000://下载音乐
                    // With no activity, message 1000 changes nothing and does not hide the loading
                    // dialog.
                    if (getActivity() != null){
                        if (loadingDialog != null){
                            loadingDialog.hideDialog();
                        }
                        // msg.obj must be a DownloadTask; all three senders in onItemDownload
                        // attach one.
                        DownloadTask task = (DownloadTask) msg.obj;
                        CommonSetting.instance().setBackgroundMusicName(task.title);
                        // Saved as "title;filePath". For a task titled "Rain" with a music path of
                        // "/m/", this is "Rain;/m/Rain", without the ".mp3" that the extraction
                        // writes.
                        CommonSetting.instance().setBackgroundMusicPath(task.title + ";" + task.filePath);
                        CommonSetting.instance().setBackgroundMusicPath2(task.url);
                        CommonSetting.instance().setIsBackgroundMusic(true);
                        // PhotoWorkFragmentV2 also listens on the "refresh" tag, but none of its
                        // branches match the "music" type.
                        RxBus.get().post("refresh",new RefreshEvent("music"));
                    }
                    break;
                case 2000:
                    if (loadingDialog != null){
                        loadingDialog.hideDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Always passes true, so an adapter click never sets selectedMusic.
     */
    private void onItemClicked(BgMusicItem item) {
        onItemDownload(item, true);
    }

    /**
     * Puts the items and position straight into fields instead of an arguments Bundle. onLazyLoad
     * reads musicItems.
     */
    public static OnlineTabFragmentV2 newInstance(BgMusicItems musicItems, int position){
        OnlineTabFragmentV2 fragment = new OnlineTabFragmentV2();
        fragment.musicItems = musicItems;
        fragment.position = position;
        return fragment;
    }

    /**
     * Builds a new MusicAdapter on each call. items must be non-null and onCreateView must already
     * have set musicList.
     */
    private void bindMusicList(BgMusicItems items){
        musicItems = items;
        adapter = new MusicAdapter();
        musicList.setAdapter(adapter);
        adapter.setItems(musicItems.item);
        adapter.setOnMusicClickListener(this::onItemClicked);
    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public void onItemPlay(BgMusicItem item) {
        // Saves only the name and flag; it does not touch the path settings.
        CommonSetting.instance().setBackgroundMusicName(item.name);
        CommonSetting.instance().setIsBackgroundMusic(true);
        Intent intent = new Intent();
        getActivity().setResult(1001,intent);
        getActivity().finish();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        bindMusicList(musicItems);
    }

    @Override
    public void onItemDownload(BgMusicItem item, boolean isdownLoad) {
        // These settings are written at once. Message 1000 later overwrites the name with
        // task.title.
        if (isdownLoad){
            CommonSetting.instance().setBackgroundMusicPath2(item.url);
            CommonSetting.instance().setBackgroundMusicName(item.getName());
            CommonSetting.instance().setIsBackgroundMusic(true);

            if (StringUtil.isEmpty(item.url)){
                DownloadTask task = new DownloadTask();
                task.itemId = item.getId();
                // getScore() must hold an integer string, because Integer.parseInt throws
                // NumberFormatException otherwise.
                task.priority = Integer.parseInt(item.getScore());
                task.filePath = CommonConfig.getMusicPath() + "diamond.mp3";
                task.url = item.url;
                task.title = item.getName();
                task.extraInfo = item.getSize();
                task.storageType = DownloadTask.StorageType.Raw;
                task.fileSize = 1000;
                Message message = new Message();
                message.what = 1000;
                message.obj = task;
                handler.sendMessageDelayed(message,1000);
            } else {
                // The path from createTask is replaced by the music folder plus the title. That
                // extensionless path is the extraction input, and the same path plus ".mp3" is the
                // output.
                DownloadTask task = DownloadManager.getInstance().createTask(item);
                // Runs before both the extraction and the reuse of an existing .mp3.
                FileUtil.delFile(CommonConfig.getMp3TmpPath());
                task.filePath = CommonConfig.getMusicPath();
                task.filePath += task.title;
                File file = new File(task.filePath + ".mp3");
                // An .mp3 that already exists is reused, and message 1000 follows without any
                // extraction.
                if(!file.exists()){
                    FfmpegCommands.newAudioExtract(task.filePath, task.filePath + ".mp3", new ApiCallback() {
                        @Override
                        public void onFailed(String data) {
                            // The callback can arrive after onDestroyView; message 2000 only
                            // hides the loading dialog then.
                            if (handler != null){
                                handler.sendEmptyMessage(2000);
                            }
                        }
                        @Override
                        public void onSuccess(String data) {
                            Message message = new Message();
                            message.what = 1000;
                            message.obj = task;
                            if (handler != null){
                                handler.sendMessageDelayed(message,1000);
                            }
                        }
                    });
                } else {
                    Message message = new Message();
                    message.what = 1000;
                    message.obj = task;
                    // Same 1000 ms delay as the other two paths, so the handler always commits a
                    // second after the result is known.
                    handler.sendMessageDelayed(message,1000);
                }
            }
        } else {
            // Only remembers the item; onFinished acts on it when a download with the same url
            // ends.
            selectedMusic = item;
        }
    }

    /**
     * Callable by the host; does nothing once onDestroyView has cleared adapter.
     */
    public void releaseAdapter(){
        if (adapter != null){
            adapter.releasePlay();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the no-music text acts. It clears the name, turns the flag off, tells listeners and
        // closes the activity. The tracking call below runs for every click.
        if(view.getId() == R.id.m_no_music_tv){
            CommonSetting.instance().setBackgroundMusicName("");
            CommonSetting.instance().setIsBackgroundMusic(false);
            RxBus.get().post("refresh", new RefreshEvent("music"));
            requireActivity().finish();
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    View rootView;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater1, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout_* attributes from the XML are not applied.
        rootView = inflater1.inflate(R.layout.fragment_online_tab_v2, null);
        musicList = rootView.findViewById(R.id.anchors_list);
        noMusicText = rootView.findViewById(R.id.m_no_music_tv);
        noMusicText.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null){
            dialog.dismiss();
        }
        // Removing pending messages drops a delayed 1000 message already queued; an extraction
        // result that comes later still commits while the activity exists.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null){
            adapter.releasePlay();
            // Set to null so that onPause and releaseAdapter skip it afterwards.
            adapter = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null){
            // -1 clears the playing mark before the redraw, and playback stops while the fragment
            // is paused.
            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
            adapter.releasePlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("onResume");
    }

    @Override
    public void onStartFailed() {

    }

    @Override
    public void onInfoReceived(DownloadTask downloadTask, int i, String s, String s1) {

    }

    void onStub(){

    }

    @Override
    public void onFinished(DownloadTask downloadTask) {
        // downloadTask.url is dereferenced first and must not be null. The activity finishes only
        // when it equals the url of the item chosen with isdownLoad false.
        if (selectedMusic != null && downloadTask.url.equals(selectedMusic.getUrl())){
            CommonSetting.instance().setBackgroundMusicName(selectedMusic.getName());
            Intent intent = new Intent();
            getActivity().setResult(1001,intent);
            getActivity().finish();
        }
    }

    @Override
    public void onProgress(DownloadTask downloadTask, float v) {

    }

    @Override
    public void onFailed(DownloadTask downloadTask) {

    }

    @Override
    public void onPaused(DownloadTask downloadTask) {

    }
}
