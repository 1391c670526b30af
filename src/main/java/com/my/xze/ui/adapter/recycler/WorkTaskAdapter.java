/*
 * Binds each work task's name, status label and cover into a row. It registers the more and
 * download buttons so the owner receives their child clicks.
 */
package com.my.xze.ui.adapter.recycler;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.WorkTaskBean3;

/**
 * The video works list: cover, name and state of each task, with its more and download buttons.
 */
public class WorkTaskAdapter extends BaseQuickAdapter<WorkTaskBean3, BaseViewHolder> {
    public WorkTaskAdapter() {
        super(R.layout.item_work_task);
        addChildClickViewIds(R.id.iv_more, R.id.tvWorkDownLoad);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, WorkTaskBean3 item) {
        helper.setText(R.id.tv_name, item.getTaskName());
        // isNotGenerating() picks the first label, isError() the second, and anything else the
        // third.
        helper.setText(R.id.tv_status, item.isNotGenerating() ? "生成中" : item.isError() ? "生成失败" : "已完成");
        // The download button shows only for status 1.
        helper.setGone(R.id.tvWorkDownLoad, item.getStatus() != 1);
        Glide.with(getContext()).load(item.getCoverUrl()).into((ImageView) helper.getView(R.id.iv_cover));
    }
}
