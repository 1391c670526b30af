/*
 * Renders VIP product cards with the title, a per-day price hint, the current price and a
 * struck-through original price, and highlights the card at selectedPosition. convert reads
 * selectedPosition on each bind, so a change only shows once the affected rows are notified.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.VipProducts;
import com.my.xze.utils.Utils;

//VIP会员
public class VipProductAdapter extends BaseQuickAdapter<VipProducts, VipProductAdapter.VipViewHolder> {

    public int selectedPosition = 0;
    /**
     * Used to resolve the text colours.
     */
    Context context;

    public VipProductAdapter(Context context) {
        super(R.layout.adapter_vip_rv);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull VipProductAdapter.VipViewHolder holder, VipProducts item) {
        int position = getItemPosition(item);
        LinearLayout layout = holder.getView(R.id.layout);
        TextView timeText = holder.getView(R.id.m_time_tv);
        TextView tipText = holder.getView(R.id.m_tip_tv);
        TextView priceText = holder.getView(R.id.m_price_tv);
        TextView oldPriceText = holder.getView(R.id.m_old_price_tv);
        TextView unitText = holder.getView(R.id.m_unit_tv);
        ImageView logoImage = holder.getView(R.id.logo_iv);

        timeText.setText(item.getTitle());

        // The title "终身会员" shows the logo and a fixed hint. Every other product divides its real
        // price by its duration through Utils.div, passing 1 as the third argument.
        if (item.getTitle().equals("终身会员")) {
            logoImage.setVisibility(View.VISIBLE);
            tipText.setText("0.01元/天");
        } else {
            logoImage.setVisibility(View.GONE);
            tipText.setText(Utils.div(item.getRealprice(), item.getDuration() + "", 1) + "元/天");
        }

        priceText.setText(Utils.setFormat("#.##", item.getRealprice()));
        oldPriceText.setText("原价" + Utils.setFormat("#.##", String.valueOf(item.getOrginalprice())));
        // setFlags replaces all paint flags with strike-through alone, which is why anti-aliasing
        // is switched back on right after.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加删除线
        oldPriceText.getPaint().setAntiAlias(true);


        // Both branches set the text colours and the background, so a recycled card never keeps
        // the previous highlight.
        if (selectedPosition == position) {
            unitText.setTextColor(ContextCompat.getColor(context, R.color.c4174F9));
            priceText.setTextColor(ContextCompat.getColor(context, R.color.c4174F9));
            layout.setBackgroundResource(R.drawable.rect_light_orange_5);
        } else {
            unitText.setTextColor(ContextCompat.getColor(context, R.color.title_color));
            priceText.setTextColor(ContextCompat.getColor(context, R.color.title_color));
            layout.setBackgroundResource(R.drawable.rect_light_gray_10);
        }
    }


    /**
     * Adds no fields; convert looks each view up through getView on every bind.
     */
    static class VipViewHolder extends BaseViewHolder {
        public VipViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
