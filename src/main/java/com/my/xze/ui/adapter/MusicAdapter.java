/*
 * Lists BgMusicItem tracks, each with a name, a size in MB and a play or pause icon. Taps, wired
 * in the constructor, go to OnMusicClickListener with the tapped item. The caller decides what
 * plays and marks it through setPlayingPosition. releasePlay stops and releases the adapter's own
 * AudioPlayer and clears the mark.
 */
package com.my.xze.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.audio.AudioPlayer;
import com.my.xze.network.requests.bean.BgMusicItem;

import java.util.List;

/**
 * The tracks of one music category as rows; a tap hands the track to the click listener, and the
 * row of playingPosition shows the pause icon.
 */
public class MusicAdapter extends BaseQuickAdapter<BgMusicItem, BaseViewHolder> {

    public interface OnMusicClickListener {
        void onMusicClick(BgMusicItem item);
    }

    private final AudioPlayer player = new AudioPlayer();
    private int playingPosition = -1;

    public MusicAdapter() {
        super(R.layout.online_music_tab_adapter);
        // Registered before clickListener can be set; the null check makes a tap before
        // setOnMusicClickListener do nothing.
        setOnItemClickListener((adapter, view, position) -> {
            if (clickListener != null) clickListener.onMusicClick(getItem(position));
        });
    }

    private OnMusicClickListener clickListener;

    public void setItems(List<BgMusicItem> items) {
        setList(items);
    }

    public void setOnMusicClickListener(OnMusicClickListener listener) {
        clickListener = listener;
    }

    /**
     * Only stores the index; the list must be refreshed before the icon changes.
     */
    public void setPlayingPosition(int position) {
        playingPosition = position;
    }

    public void releasePlay() {
        player.stop();
        player.release();
        // -1 matches no row, so after a refresh every row shows the play icon.
        playingPosition = -1;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BgMusicItem item) {
        holder.setText(R.id.music_name, item.name);
        // size is shown with MB appended and no conversion: 3.2 shows as 3.2MB.
        holder.setText(R.id.music_time, item.size + "MB");
        holder.setImageResource(R.id.play_btn, holder.getLayoutPosition() == playingPosition ? R.mipmap.icon_pause : R.mipmap.icon_play_v2);
    }
}
