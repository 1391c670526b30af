/*
 * Shows a list of Anchor voice entries, each with an avatar, a name, a character line, a
 * play/pause toggle, a use button and a collect toggle. Play, row and use clicks are forwarded to
 * the PlayerCallback. The adapter itself tracks which row is playing and which is selected, and
 * redraws every row when either changes. The collected list is stored as JSON under the preference
 * key "ANCHOR_COLLECT_DATA". That list is re-read on every bind and rewritten on every collect
 * click, after which a refresh event is posted on RxBus. setAnchors only stores the list, so
 * nothing is shown until the list is set and the view is refreshed.
 */
package com.my.xze.ui.adapter.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.baseutils.image.ImageLoader;
import com.my.xze.api.callback.PlayerCallback;
import com.my.xze.manager.bean.Anchor;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.widget.CircleImageView;

import java.util.List;

/**
 * @des:声音列表
 */
public class AnchorAdapter extends RecyclerView.Adapter<AnchorAdapter.AnchorViewHolder> {

    /**
     * Used both to inflate rows and to start image loads.
     */
    Context context;
    List<Anchor> anchors;
    PlayerCallback playListener;
    /**
     * -1 means no row is playing; setPlayingPosition stores the value without redrawing, unlike
     * setSelectedPosition.
     */
    private int playingPosition = -1;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    /**
     * Only compared against "9" during binding, where a match hides the collect icon.
     */
    private String sourceType;

    public AnchorAdapter(Context context) {
        this.context = context;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public void setPlayListener(PlayerCallback callback) {
        this.playListener = callback;
    }

    /**
     * Redraws the whole list so both the previously selected row and the new one repaint their
     * background.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list reference as is; getItemCount reads it on each call and returns 0
     * while it is null.
     */
    public void setAnchors(List<Anchor> anchors) {
        this.anchors = anchors;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return anchors != null ? anchors.size() : 0;
    }

    @Override
    public AnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout parameters on the XML root are ignored, and the
        // RecyclerView supplies its own.
        View inflate = View.inflate(context, R.layout.item_dubbing_list, null);
        return new AnchorViewHolder(inflate);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(AnchorViewHolder holder, int position) {

        Anchor anchor = anchors.get(position);

        //加载图片
        ImageLoader.with(context).newRequest()
                .load(anchor.getDetail().getAnchor().getIcon()).into(holder.headImage);
        //设置名字
        holder.nameText.setText(anchor.getDetail().getAnchor().getName());
        holder.descText.setText(anchor.getDetail().getAnchor().getCharacter());

        //设置头像播放/暂停状态
        if (playingPosition == position) {
            // The playing row gets the playing mask and icon; the else branch resets all other
            // rows because holders are recycled and may still show the playing state.
            holder.maskImage.setBackgroundResource(R.drawable.shape_head_bg_playing);
            holder.playImage.setImageResource(R.mipmap.icon_anchor_playing);
        } else {
            holder.maskImage.setBackgroundResource(R.drawable.shape_head_bg);
            holder.playImage.setImageResource(R.mipmap.icon_anchor_pause);
        }

        //选择背景
        holder.itemView.setSelected(selectedPosition == position);

        // A row click only reports the position; selectedPosition changes here only if the
        // callback calls setSelectedPosition.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playListener != null) {
                    playListener.onSelectionChanged(position);
                }
                GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
            }
        });

        //播放声音
        holder.playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击播放预览
                if (playingPosition == position) {
                    // Tapping the playing row stops it, and tapping another row switches to it.
                    // For example, with row 2 playing, tapping row 2 sets -1 and sends onPlay(url,
                    // false), while tapping row 4 sets 4 and sends onPlay(url, true).
                    playingPosition = -1;
                    playListener.onPlay(anchor.getDetail().getAnchor().getUrl(), false);
                } else {
                    playingPosition = position;
                    playListener.onPlay(anchor.getDetail().getAnchor().getUrl(), true);
                }
                // A full redraw is needed because the previously playing row must also switch back
                // to the pause icon.
                notifyDataSetChanged();
                GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
            }
        });

        //使用该声音
        holder.useText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the position captured when this row was bound.
                playListener.onUseItem(position);
                GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
            }
        });
        //收藏
        holder.collectImage.setVisibility(TextUtils.equals(sourceType, "9") ? View.INVISIBLE : View.VISIBLE);
        // Each click reads the saved list afresh, so changes made by other screens through the
        // same key are seen.
        holder.collectImage.setOnClickListener(view -> {
            List<Anchor> collectAnchors = GsonUtils.jsonToList((String) SPUtils.get("ANCHOR_COLLECT_DATA", "[]"), Anchor.class);
            String anchorId = anchor.getDetail().getAnchor().getId();
            String anchorName = anchor.getDetail().getAnchor().getName();
            // The anchor counts as collected if any saved entry matches it through isSameAnchor,
            // so a second tap on the same anchor removes it.
            boolean isCollected = collectAnchors.stream().anyMatch(item -> isAnchorInCollection(anchorId, anchorName, item));
            if (!isCollected) {
                collectAnchors.add(anchor);
            } else {
                // removeIf drops every matching entry, so duplicates saved under the same id or
                // name all go.
                collectAnchors.removeIf(item -> isAnchorToRemove(anchorId, anchorName, item));
            }
            // The redraw makes each bound row re-read the saved list and refresh its collect icon.
            notifyDataSetChanged();
            SPUtils.put("ANCHOR_COLLECT_DATA", GsonUtils.beanToJson(collectAnchors));
            // Posts on the "refresh" tag with the preference key, so subscribers can tell which
            // saved list changed.
            RxBus.get().post("refresh", new RefreshEvent("ANCHOR_COLLECT_DATA"));
            GravityEngineAutoTrackHelper.trackViewOnClick(view);
        });

        // The whole saved list is parsed again for every bound row to choose the checked or
        // unchecked icon.
        List<Anchor> collectAnchors = GsonUtils.jsonToList((String) SPUtils.get("ANCHOR_COLLECT_DATA", "[]"), Anchor.class);
        String boundAnchorId = anchor.getDetail().getAnchor().getId();
        String boundAnchorName = anchor.getDetail().getAnchor().getName();
        if (collectAnchors.stream().anyMatch(item -> isBoundAnchorCollected(boundAnchorId, boundAnchorName, item))) {
            holder.collectImage.setImageResource(R.mipmap.ic_collect_checked);
        } else {
            holder.collectImage.setImageResource(R.mipmap.ic_collect_unchecked);
        }

    }

    public void release() {

    }

    /**
     * This wrapper and the two below all delegate to isSameAnchor with the same arguments.
     */
    private boolean isAnchorInCollection(String anchorId, String anchorName, Anchor item) {
        return isSameAnchor(item, anchorId, anchorName);
    }

    // 优先按 id 比较，id 为空时按名字比较
    private boolean isSameAnchor(Anchor item, String anchorId, String anchorName) {
        // Saved entries without a detail or an anchor never match.
        if (item == null || item.getDetail() == null || item.getDetail().getAnchor() == null) {
            return false;
        }
        String itemAnchorId = item.getDetail().getAnchor().getId();
        String itemAnchorName = item.getDetail().getAnchor().getName();
        // The ids decide only when both are non-empty: "a1" against "a1" matches whatever the
        // names are. If either id is empty, the names decide, so an entry with an empty id and the
        // name "Lily" matches a saved "Lily". TextUtils.equals also treats two null names as
        // equal.
        if (!TextUtils.isEmpty(anchorId) && !TextUtils.isEmpty(itemAnchorId)) {
            return TextUtils.equals(anchorId, itemAnchorId);
        }
        return TextUtils.equals(anchorName, itemAnchorName);
    }

    private boolean isAnchorToRemove(String anchorId, String anchorName, Anchor item) {
        return isSameAnchor(item, anchorId, anchorName);
    }

    private boolean isBoundAnchorCollected(String boundAnchorId, String boundAnchorName, Anchor item) {
        return isSameAnchor(item, boundAnchorId, boundAnchorName);
    }

    /**
     * Looks up every child view once per holder, so binding does no findViewById calls.
     */
    class AnchorViewHolder extends RecyclerView.ViewHolder {

        CircleImageView headImage;//头像
        CircleImageView maskImage;//遮罩层
        TextView nameText;
        TextView descText;
        TextView useText;
        ImageView playImage;
        RelativeLayout itemLayout;
        ImageView collectImage;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.m_head_iv);
            maskImage = itemView.findViewById(R.id.m_mask_iv);
            nameText = itemView.findViewById(R.id.tv_name);
            descText = itemView.findViewById(R.id.tv_desc);
            useText = itemView.findViewById(R.id.tv_use);
            playImage = itemView.findViewById(R.id.m_play_iv);
            itemLayout = itemView.findViewById(R.id.rlItemView);
            collectImage = itemView.findViewById(R.id.collect_iv);
        }
    }

}
