/*
 * Supplies rows for a ListView of audio files, binding each Mp3Info's name, artist or creation
 * time, and formatted duration into a recycled row. Two positions drive row state: playingPosition
 * picks the pause or play cover and selectedPosition picks the chosen or unchosen icon. Taps
 * inside getView change these positions and redraw through notifyDataSetChanged. Cover taps
 * forward the item URL to the PlayerCallback, so setPlayer must be called before any cover is
 * tapped, and setAudioList must supply data for rows to appear.
 */
package com.my.xze.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.baseutils.common.AppInfo;
import com.my.app.R;
import com.my.xze.api.callback.PlayerCallback;
import com.my.xze.network.requests.bean.Mp3Info;
import com.my.xze.utils.StringUtil;
import com.my.xze.widget.CircleImageView;

import java.util.List;

public class AudioListAdapter extends BaseAdapter {
    List<Mp3Info> audioList;
    int lastPosition=-1;
    /**
     * -1 means no row is playing; no list index equals it, so every row shows the play cover.
     */
    int playingPosition=-1;
    /**
     * -1 means nothing is selected; it changes only on a row tap and is read through
     * getSelectedPosition.
     */
    int selectedPosition=-1;

    Context context;
    PlayerCallback player;

    public AudioListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not redraw by itself; covers update only on the next notifyDataSetChanged.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public void setPlayer(PlayerCallback player) {
        this.player = player;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Keeps the caller's list reference without notifying, so later edits to that list show after
     * the next redraw.
     */
    public void setAudioList(List<Mp3Info> audioList) {
        this.audioList = audioList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked for any position before data is
        // set.
        return audioList == null ? 0 : audioList.size();
    }

    @Override
    public Object getItem(int position) {
        return audioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AudioViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means layout params from the row layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio, null);
            holder = new AudioViewHolder(convertView);
            // The holder rides on the view tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (AudioViewHolder) convertView.getTag();
        }
        // A fresh listener is attached on every bind because recycled views move between
        // positions, and the captured position must match the row being shown.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tapping the playing item again stops it, any other item starts playing
                if(playingPosition==position){
                    // The true flag signals a stop for the row already playing; e.g. tapping row 2
                    // while playingPosition is 2 sends (url, true) and resets it to -1.
                    player.onPlayClick(audioList.get(position).getUrl(),true);
                    playingPosition=-1;
                }else {
                    // The position is updated before the callback so the redraw shows pause on the
                    // new row and play on the old one.
                    playingPosition=position;
                    player.onPlayClick(audioList.get(position).getUrl(),false);
                }
                notifyDataSetChanged();

                GravityEngineAutoTrackHelper.trackViewOnClick(view,"");
            }
        });
        holder.titleText.setText(audioList.get(position).getFileName());
        // When the artist is empty, the creation time fills the second line instead.
        if (StringUtil.isEmpty(audioList.get(position).getArtist())) {
            holder.artistText.setText(audioList.get(position).getCreateTime());
        } else {
            holder.artistText.setText(audioList.get(position).getArtist());
        }
        holder.durationText.setText(AppInfo.formatDuration(audioList.get(position).getDuration()));


        // Both icons are set on every bind, not only changed ones, since a recycled view may still
        // carry another row's images.
        if(position==playingPosition){
            holder.headImage.setImageResource(R.mipmap.cover_pause);
        }else{
            holder.headImage.setImageResource(R.mipmap.cover_play);
        }
        if(position==selectedPosition){
            holder.choiceImage.setImageResource(R.mipmap.icon_choose);
        }else {
            holder.choiceImage.setImageResource(R.mipmap.icon_unchoose);
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one row holds the mark; tapping another row moves it, and tapping the same
                // row keeps it.
                selectedPosition=position;
                notifyDataSetChanged();

                GravityEngineAutoTrackHelper.trackViewOnClick(view,"");
            }
        });

        return convertView;
    }

    static class AudioViewHolder {
        CircleImageView headImage;
        TextView titleText, artistText, durationText;
        ImageView choiceImage;
        LinearLayout choiceLayout,rootLayout;

        AudioViewHolder(View view) {
            headImage = view.findViewById(R.id.m_head_iv);
            titleText = view.findViewById(R.id.m_title_tv);
            artistText = view.findViewById(R.id.m_artist_tv);
            durationText = view.findViewById(R.id.m_duration_tv);
            choiceImage = view.findViewById(R.id.m_choice_iv);
            choiceLayout = view.findViewById(R.id.m_choice_ll);
            rootLayout=view.findViewById(R.id.m_root_ll);
        }
    }
}
