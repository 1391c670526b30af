/*
 * Renders purchasable point packages as selectable cards, one of which is highlighted at a time.
 * The adapter keeps a single selected index; convert compares each item's data index with it to
 * set the card background state and price colour. setSelectedPosition moves the highlight and asks
 * for both the new and the old rows to be rebound. A badge is shown only for one product name.
 */
package com.my.xze.ui.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.VipProducts;

public class FuelPackageRVAdapter extends BaseQuickAdapter<VipProducts, FuelPackageRVAdapter.ViewHolder> {
    /**
     * Index of the highlighted card; it starts at 0, so the first package is selected before the
     * user picks one.
     */
    private int selectedPosition = 0;

    public FuelPackageRVAdapter() {
        super(R.layout.item_fuel_package);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Negative values and the already selected index are ignored; otherwise both rows are rebound,
     * e.g. moving from 0 to 2 notifies row 2 and then row 0 so the old card loses its highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (selectedPosition < 0 || selectedPosition > getItemCount()) {
            return;
        }
        if (selectedPosition == this.selectedPosition) {
            return;
        }
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
        if (oldPosition >= 0 || oldPosition < getItemCount()) {
            notifyItemChanged(oldPosition);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void convert(@NonNull ViewHolder helper, VipProducts item) {
        // The item's index in the adapter data is looked up here so it can be compared with
        // selectedPosition.
        int position = getItemPosition(item);
        helper.titleView.setText(item.getSellquantity() + "积分");
        helper.bgView.setSelected(position == selectedPosition);
        helper.tipView.setText(item.getNote());
        helper.priceView.setText(String.format("¥%s",item.getRealprice()));
        // The selected card shows its price in red and the others in the title colour; both
        // branches are set because views are recycled.
        if (position == selectedPosition) {
            helper.priceView.setTextColor(getContext().getResources().getColor(R.color.red));
        } else {
            helper.priceView.setTextColor(getContext().getResources().getColor(R.color.title_color));
        }

        // The constant is compared first, so a null product name just hides the badge.
        if ("oil.senior".equals(item.getProductname())) {
            helper.hotView.setVisibility(View.VISIBLE);
        } else {
            helper.hotView.setVisibility(View.GONE);
        }
    }

    /**
     * Public static with a View constructor so BaseQuickAdapter can build it for the declared
     * holder type; the card's views are looked up once per inflated item.
     */
    public static class ViewHolder extends BaseViewHolder {

        final TextView titleView;
        final TextView tipView;
        final TextView priceView;
        final TextView originalPriceView;
        ImageView bgView;
        final TextView hotView;

        public ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title_tv);
            tipView = (TextView) view.findViewById(R.id.tip_tv);
            priceView = (TextView) view.findViewById(R.id.price_tv);
            originalPriceView = (TextView) view.findViewById(R.id.original_price_tv);
            bgView = (ImageView) view.findViewById(R.id.bg_iv);
            hotView = (TextView) view.findViewById(R.id.hot_tv);
        }
    }
}
