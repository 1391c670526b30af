/*
 * Shows creative templates in the item_ai_draw_template layout; setData passes the list to
 * setList, which replaces the data and refreshes the list.
 */
package com.my.xze.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.WanCyBean;

import java.util.List;

/** The templates of the creative tools (posters, photo play): each one's cover and name. */
public class ChuangyiListAdapter extends BaseQuickAdapter<WanCyBean.ItemChuangyiList, BaseViewHolder> {

    public ChuangyiListAdapter() {
        super(R.layout.item_ai_draw_template);
    }

    public void setData(List<WanCyBean.ItemChuangyiList> list) {
        setList(list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WanCyBean.ItemChuangyiList item) {
        ImageView imageView = holder.getView(R.id.template_iv);
        // coverurl can hold several addresses separated by commas, and only the first is shown:
        // "a.jpg,b.jpg" loads a.jpg. A null coverurl is passed on to Glide as null.
        String cover = item.getCoverurl() == null ? null : item.getCoverurl().split(",")[0];
        Glide.with(imageView).load(cover).into(imageView);
        holder.setText(R.id.template_name_tv, item.getName());
    }
}
