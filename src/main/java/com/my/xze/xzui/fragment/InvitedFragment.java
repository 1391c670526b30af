/*
 * Shows a list of invitation history entries, or an empty panel with a fixed hint when there is
 * nothing to show. Data reaches the list either through setBills, which creates the adapter and
 * layout manager on its first non-empty call, or through the Handler, whose MSG_SHOW_DATA message
 * carries a Bills object. Both paths treat the RecyclerView and the empty layout as opposite
 * states, one visible and the other GONE. The remaining lifecycle overrides call super and then
 * forward to FragmentTrackHelper.
 */
package com.my.xze.xzui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.FragmentTrackHelper;

import com.my.xze.api.request.BillsRequest2;
import com.my.app.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.Bills;
import com.my.xze.ui.adapter.InviteHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class InvitedFragment extends Fragment {
    RecyclerView recyclerView;
    ConstraintLayout emptyLayout;
    InviteHistoryAdapter inviteAdapter;
    /**
     * Backing list for the adapter when it is created by setBills. Its contents are replaced on
     * each non-empty setBills call.
     */
    private List<Bills.HistoryBean> bills = new ArrayList<>();

    View rootView;
    BillsRequest2 dataSource;

    private static final int MSG_SHOW_DATA = 1;
    private static final int MSG_SHOW_EMPTY = 2;
    private static final int MSG_RESERVED = 3;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // MSG_SHOW_DATA expects msg.obj to be a Bills. The list is shown first and then
            // switched to the empty panel if the history is null or empty. Other codes, including
            // MSG_RESERVED, match no case and change nothing.
            switch (msg.what) {
                case MSG_SHOW_DATA:
                    recyclerView.setVisibility(View.VISIBLE); // 显示RecyclerView
                    emptyLayout.setVisibility(View.GONE);
                    Bills bill = (Bills) msg.obj;
                    List<Bills.HistoryBean> historyBeans = bill.getHistory();
                    if (historyBeans == null || historyBeans.isEmpty()) {
                        showEmptyState();
                    } else {
                        // Hands the history list from the message to the adapter and reattaches
                        // it, so the list shows the latest message's entries.
                        inviteAdapter.setData(historyBeans);
                        recyclerView.setAdapter(inviteAdapter);
                        inviteAdapter.notifyDataSetChanged();
                    }
                    break;

                case MSG_SHOW_EMPTY:
                    showEmptyState();
                    break;
            }
        }
    };
    /**
     * Acts only when the user is logged out, forcing the empty panel and hint. For a logged-in
     * user, the visibility set in the layout is left unchanged.
     */
    private void updateEmptyState() {
        boolean isLoggedIn = UserSession.getInstance().isLoggedIn();
        if (!isLoggedIn) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            TextView txtHint = rootView.findViewById(R.id.hint);
            txtHint.setText("您还没有邀请~");
        }
    }
    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        TextView txtHint = rootView.findViewById(R.id.hint);
        txtHint.setText("您还没有邀请~");
    }

    /**
     * Null or empty input shows the empty panel and leaves the stored list unchanged. Otherwise
     * the entries are copied into the bills field and the list is shown.
     */
    public void setBills(List<Bills.HistoryBean> bills) {
        if(bills == null || bills.isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            TextView txtHint = rootView.findViewById(R.id.hint);
            txtHint.setText("您还没有邀请~");
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            this.bills.clear();
            this.bills.addAll(bills);
            // The adapter and layout manager are created only once, with the bills field as the
            // data. Later calls only refill that field and notify the adapter.
            if (inviteAdapter == null) {
                inviteAdapter = new InviteHistoryAdapter(requireActivity());
                inviteAdapter.setData(this.bills);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(inviteAdapter);
            }
            inviteAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_invited, null);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyLayout = rootView.findViewById(R.id.empty_layout);

        // Runs when the view is created, before any data arrives, so a logged-out user sees the
        // empty hint at once.
        updateEmptyState();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
