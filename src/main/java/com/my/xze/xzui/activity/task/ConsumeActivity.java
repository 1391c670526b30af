/*
 * Lists the user's bill history. initView binds the views, attaches a ConsumeAdapter to a vertical
 * RecyclerView and starts loadBills, whose BillsRequest callback either fills the adapter or shows
 * the empty view. The empty layout appears when the request fails or the response cannot be
 * parsed. It is hidden after a successful parse even if the history list is empty. The back view
 * finishes the activity.
 */
package com.my.xze.xzui.activity.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.Gson;
import com.my.app.R;
import com.my.xze.api.request.BillsRequest;
import com.my.xze.network.requests.bean.Bills;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.ConsumeAdapter;

import java.util.List;

public class ConsumeActivity extends BaseActivity {

    private LinearLayout m_root_ll;
    private TextView m_title_tv;
    private RecyclerView m_consume_rv;
    private View m_back_iv;
    private LinearLayout m_empty_ll;

    ConsumeAdapter adapter;
    /**
     * Holds the last parsed history, the same list handed to the adapter.
     */
    List<Bills.HistoryBean> histories;


    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, m_root_ll);
        m_title_tv.setText("账单明细");
        adapter = new ConsumeAdapter(this);
        m_consume_rv.setLayoutManager(new LinearLayoutManager(this));
        m_consume_rv.setAdapter(adapter);

        // Must run after the adapter is set, because onSuccess writes into adapter.
        loadBills();
    }

    private void loadBills() {

        BillsRequest billsRequest = new BillsRequest(this);
        billsRequest.request(new BillsRequest.BillsCallback() {
            @Override
            public void onFailed(String msg) {
                m_empty_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    // Gson maps the raw response onto Bills. An empty body makes fromJson return
                    // null, so getHistory throws; that case and malformed JSON both land in the
                    // catch and show the empty view.
                    Bills bills = new Gson().fromJson(msg, Bills.class);
                    histories = bills.getHistory();
                    adapter.setItems(histories);
                    // The whole list is replaced, so every row is redrawn.
                    adapter.notifyDataSetChanged();
                    m_empty_ll.setVisibility(View.GONE);
                } catch (Exception e) {
                    m_empty_ll.setVisibility(View.VISIBLE);
                }
            }
        }, "1");


    }

    private void bindViews(View view) {
        m_root_ll = view.findViewById(R.id.m_root_ll);
        m_title_tv = view.findViewById(R.id.m_title_tv);
        m_consume_rv = view.findViewById(R.id.m_consume_rv);
        m_empty_ll = view.findViewById(R.id.m_empty_ll);

        m_back_iv = view.findViewById(R.id.m_back_iv);
        m_back_iv.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onViewClicked(View view) {
        // Only the back view's id is handled; other ids do nothing.
        if (view.getId() == R.id.m_back_iv) {
            finish();
            return;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consume;
    }
}
