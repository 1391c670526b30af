/*
 * Lists one category's tracks in a ListView through OnlineMusicAdapter; a row tap makes this
 * fragment DownloadManager's listener and asks for a task for that item. The tapped item is kept
 * in chosen, and onFinished applies a finished task only when its url matches chosen, writing the
 * track into CommonSetting and posting on RxBus. Every finished or progressing task is still
 * forwarded to the adapter. The arguments written by newInstance are read back in onCreateView, so
 * the adapter exists only once the view has been made.
 */
package com.my.xze.xzui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.download.DownloadManager;
import com.my.xze.download.DownloadTask;
import com.my.xze.network.requests.bean.BgMusicItem;
import com.my.xze.network.requests.bean.BgMusicItems;
import com.my.xze.ui.adapter.OnlineMusicAdapter;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.rxbus.RefreshEvent;

/**
 * One music category of OnlineMusicFragment. Tapping a track downloads it through DownloadManager;
 * once the file is there it becomes the background music and the "music" refresh is posted. The
 * download's progress still reaches the adapter's rows.
 */
public class OnlineTabFragment extends Fragment implements OnlineMusicAdapter.OnMusicActionListener, DownloadManager.DownloadListener {
    private BgMusicItems musicItems;
    private int musicType;
    private OnlineMusicAdapter adapter;
    private BgMusicItem chosen;

    /**
     * The items travel as a Serializable in the arguments Bundle, so they are still there when the
     * system re-creates the fragment; an instance built with the constructor has no arguments and
     * requireArguments would throw.
     */
    public static OnlineTabFragment newInstance(BgMusicItems musicItems, int musicType) {
        OnlineTabFragment fragment = new OnlineTabFragment();
        Bundle args = new Bundle();
        args.putSerializable("musicItems", musicItems);
        args.putInt("musicType", musicType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        musicItems = (BgMusicItems) requireArguments().getSerializable("musicItems");
        musicType = requireArguments().getInt("musicType");
        View view = inflater.inflate(R.layout.fragment_online_tab, container, false);
        ListView list = view.findViewById(R.id.music_list);
        adapter = new OnlineMusicAdapter(musicItems, requireContext(), this, musicType);
        adapter.setDownloadMode(1);
        list.setAdapter(adapter);
        // The row position is used directly as an index into musicItems.item.
        list.setOnItemClickListener((parent, row, position, id) -> onItemDownload(musicItems.item.get(position), true));
        return view;
    }

    /** Stops the preview of the page that is left. */
    public void onPageDeselected() {
        // adapter is null until onCreateView has run, so a call before the view exists does
        // nothing.
        if (adapter != null) adapter.stopPlayer();
    }

    @Override
    public void onItemSelected(int position) {
        if (adapter != null) adapter.selectedPosition = position;
    }

    @Override
    public void onItemDownload(BgMusicItem item, boolean download) {
        // Overwritten on every tap, so only the last tapped track becomes the background music;
        // downloads of earlier taps still reach the adapter.
        chosen = item;
        DownloadManager.getInstance().setListener(this);
        DownloadTask task = DownloadManager.getInstance().createTask(item);
        // A task that createTask returns already Finished is applied at once, so a track
        // downloaded before becomes the music without waiting for a download event.
        if (task.status == DownloadTask.Status.Finished) onFinished(task);
    }

    @Override
    public void onItemPlay(BgMusicItem item) {
    }

    @Override
    public void onFinished(DownloadTask task) {
        if (adapter != null) adapter.onFinished(task);
        // The url match drops finishes of tasks other than the last tap; chosen.url must not be
        // null here.
        if (chosen == null || !chosen.url.equals(task.url)) return;
        CommonSetting.instance().setBackgroundMusicName(task.title);
        // Title and file path are joined with ';', e.g. "Rain" and "/m/rain.mp3" give
        // "Rain;/m/rain.mp3"; the second path setting holds the source url.
        CommonSetting.instance().setBackgroundMusicPath(task.title + ";" + task.filePath);
        CommonSetting.instance().setBackgroundMusicPath2(task.url);
        CommonSetting.instance().setIsBackgroundMusic(true);
        RxBus.get().post("refresh", new RefreshEvent("music"));
    }

    @Override
    public void onInfoReceived(DownloadTask task, int totalBytes, String url, String extName) {
    }

    @Override
    public void onProgress(DownloadTask task, float progress) {
        if (adapter != null) adapter.onProgress(task, progress);
    }

    @Override
    public void onPaused(DownloadTask task) {
    }

    @Override
    public void onStartFailed() {
    }

    @Override
    public void onFailed(DownloadTask task) {
    }
}
