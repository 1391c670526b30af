/*
 * Shows picture files from their local paths in a layout the caller chooses, so each camera screen
 * can use its own cell as long as it holds image_iv. Removal is wired as a child-click listener on
 * the button id the caller passes.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.my.app.R;

/**
 * The pictures taken or picked on the camera screens, each with its remove button.
 */
public class ImageItemAdapter extends BaseGroupAdapter<String> {

    private final int layoutId;

    public ImageItemAdapter(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    /** The remove button (viewId) of a picture reports its position to listener. */
    public void setOnRemoveClickListener(int viewId, ChildClickListener listener) {
        setOnChildClickListener(viewId, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layoutId;
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, String path, int position) {
        ImageView image = holder.findView(R.id.image_iv);
        // decodeFile returns null for a path it cannot decode, and a null bitmap leaves the image
        // view empty.
        image.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
