/*
 * Binds Record items to the points-record row layout. setType is a list-wide switch, so every row
 * of one adapter gets the same sign.
 */
package com.my.xze.ui.dialog;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.Record;

import java.util.List;

/** The points records: what each was for, when, and the points used ("-") or gained ("+") by its list's type. */
public class RecordsAdapter extends BaseQuickAdapter<Record, BaseViewHolder> {
    /**
     * Defaults to "", so a list whose type is never set shows "+". Because the test is
     * "1".equals(type), a null type also shows "+".
     */
    private String type = "";

    public RecordsAdapter() {
        super(R.layout.item_point_record);
    }

    /** "1" lists points used, any other value points gained. */
    public void setType(String type) {
        this.type = type;
    }

    public void setData(List<Record> records) {
        // setList replaces the rows. Calling setType afterwards does not rebind rows that are
        // already shown.
        setList(records);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Record item) {
        helper.setText(R.id.m_title_tv, item.getTitle());
        helper.setText(R.id.m_time_tv, item.getTime());
        // For example, type "1" with 30 points shows "-30", and any other type shows "+30".
        helper.setText(R.id.m_points_tv, ("1".equals(type) ? "-" : "+") + item.getPoints());
    }
}
