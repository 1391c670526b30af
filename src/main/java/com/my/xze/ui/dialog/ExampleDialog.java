/*
 * Sets up the sheet's layout, list and close button once, in the constructor, so the caller only
 * supplies data and a listener before showing it. setData hands the list to the adapter, which
 * binds each ExampleBean in convert. A row tap reports its position and then dismisses the sheet.
 * The extra setters are aliases that write the same listener field or the same list.
 */
package com.my.xze.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.network.requests.bean.ExampleBean;

import java.util.List;

/**
 * Bottom sheet that lists example prompts (title, subtitle, text). Tapping one tells the listener
 * its position in the list given to setData and closes the sheet.
 */
public class ExampleDialog extends BottomDialog.Builder<ExampleDialog> {

    /**
     * Created together with the dialog, so setData works whether it is called before or after
     * show.
     */
    private final BaseQuickAdapter<ExampleBean, BaseViewHolder> adapter =
            new BaseQuickAdapter<ExampleBean, BaseViewHolder>(R.layout.item_example) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, ExampleBean item) {
                    holder.setText(R.id.title_tv, item.title);
                    holder.setText(R.id.subtitle_tv, item.subtitle);
                    // A null or empty subtitle hides its view, leaving only the title and the
                    // content in the row.
                    holder.setGone(R.id.subtitle_tv, item.subtitle == null || item.subtitle.isEmpty());
                    holder.setText(R.id.content_tv, item.content);
                }
            };

    private ItemClickListener listener;

    public ExampleDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_example);
        setGravity(Gravity.BOTTOM);
        setAnimStyle(R.style.BottomAnimStyle);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // The position is the adapter position, which matches the index in the list last given to
        // setData.
        adapter.setOnItemClickListener((a, view, position) -> {
            // Without a listener, the tap still closes the sheet.
            if (listener != null) {
                listener.onItemsClick(position);
            }
            dismiss();
        });
        setOnClickListener(R.id.iv_close, (dialog, view) -> dismiss());
    }

    public void setData(List<ExampleBean> examples) {
        // setList replaces the rows rather than appending to them.
        adapter.setList(examples);
    }

    public void setExamples(List<ExampleBean> examples) { setData(examples); }

    public void setOnItemsClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) { setOnItemsClickListener(listener); }

    public void setItemClickListener(ItemClickListener listener) { setOnItemsClickListener(listener); }
}
