/*
 * Shows each example prompt string as it is, in a chip of the draw-example layout. The strings
 * themselves are the items, so there is no bean and no selection state.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.app.R;

/** The example prompts, one chip each. */
public class ExampleAdapter extends BaseGroupAdapter<String> {

    public ExampleAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_ai_draw_example;
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, String item, int position) {
        TextView textView = holder.findView(R.id.tv);
        textView.setText(item);
    }
}
