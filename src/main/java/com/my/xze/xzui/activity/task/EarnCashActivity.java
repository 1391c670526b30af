/*
 * Places an InvitedFragment in its container, then asks BillsRequest2 for the account's bills. The
 * bills' history goes to the fragment, or null if the request fails. The cash button opens
 * CashActivity.
 */
package com.my.xze.xzui.activity.task;

import android.content.Intent;
import android.view.View;

import com.my.app.R;
import com.my.xze.api.request.BillsRequest2;
import com.my.xze.network.requests.bean.Bills;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.fragment.InvitedFragment;

/**
 * 推广赚钱: the account's invitations (InvitedFragment, read from its bills, 1030) and the way to
 * withdraw the commission (CashActivity).
 */
public class EarnCashActivity extends BaseActivity {

    /**
     * Kept so the bills callback reaches the same fragment instance that was committed.
     */
    private InvitedFragment invitedFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_earn_cash;
    }

    @Override
    protected void initView() {
        setTitleBarText("推广赚钱");
        invitedFragment = new InvitedFragment();
        // commitNow adds the fragment synchronously, before the bills request is sent.
        getSupportFragmentManager().beginTransaction().replace(R.id.m_invited_fl, invitedFragment).commitNow();
        findViewById(R.id.m_cash_tv).setOnClickListener(this::onCashClicked);
        new BillsRequest2(this).requestBills(new BillsRequest2.BillsCallback() {
            @Override
            public void onSuccess(Bills bills) {
                // Answers that arrive after the screen is destroyed are dropped.
                if (!isActivityDestroyed()) {
                    invitedFragment.setBills(bills.getHistory());
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (!isActivityDestroyed()) {
                    // A failed request hands the fragment null.
                    invitedFragment.setBills(null);
                }
            }
        });
    }

    private void onCashClicked(View view) {
        startActivity(new Intent(this, CashActivity.class));
    }
}
