/*
 * Binds each picture task into the works grid, choosing the status text, the fail layout and the
 * picture from the task's status and fcode. The fail layout is a child-click view, so taps on it
 * reach the item-child listener.
 */
package com.my.xze.ui.adapter.recycler;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.Record2;

/**
 * The picture works grid: the picture of a done task, "生成中" while it runs, the fail layout when it failed.
 */
public class RecordAdapter extends BaseQuickAdapter<Record2, BaseViewHolder> {
    public RecordAdapter() {
        super(R.layout.item_photo_work);
        addChildClickViewIds(R.id.id_card_fail_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Record2 item) {
        // Statuses 2 and 3 count as running, and only they show the status text.
        boolean running = item.getStatus() == 2 || item.getStatus() == 3;
        helper.setText(R.id.tv_name, item.getTaskName());
        helper.setGone(R.id.tv_status, !running);
        // The fail layout shows for every status other than 1, 2 and 3.
        helper.setGone(R.id.id_card_fail_layout, running || item.getStatus() == 1);
        // Tasks with this fcode show their cover url, and all other tasks show their result.
        Glide.with(getContext()).load("fimg0004".equals(item.getFcode()) ? item.getCoverUrl() : item.getResult())
                .into((ImageView) helper.getView(R.id.iv_pic));
    }
}
