package com.cyranor.camera.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyranor.cameralibrary.R;
import com.cyranor.media.recorder.MediaSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The recorded segments of the camera prompter, each with its length and a delete button. */
public class SegmentAdapter extends BaseQuickAdapter<MediaSegment, BaseViewHolder> {

    public SegmentAdapter() {
        super(R.layout.item_record_segment);
        addChildClickViewIds(R.id.ivVideoDel);
    }

    public void updateSegments(List<MediaSegment> segments) {
        setList(new ArrayList<>(segments));
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MediaSegment item) {
        holder.setText(R.id.tvDuration, String.format(Locale.getDefault(), "%.1fs", item.getDurationUs() / 1e6));
    }
}
