/*
 * Shows an "earn membership" page: six platform tabs, each a PlatformFragment in a ViewPager, and
 * a form where a logged-in user submits a media link for review. Clicks on the back and commit
 * views both go through onClick and are then recorded for tracking. Commit checks login and opens
 * a bottom dialog whose submit button runs submitPayment, which checks the pasted link and the
 * session phone before posting request "1112". The url and contact fields are written in
 * submitPayment and read in submitMediaLink, so the second must only run after the first.
 */
package com.my.xze.xzui.activity.task;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.my.baseutils.common.PhoneUtils;
import com.my.baseutils.toast.ToastUtils;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.request.HttpClient;
import com.my.app.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.mine.BindMobileActivity;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.ui.dialog.BottomDialog;
import com.my.xze.xzui.fragment.PlatformFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediaActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media;
    }

    private LinearLayout rootLayout;
    private TextView titleView;
    private View backView;
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private View commitView;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    PagerAdapter pagerAdapter;
    String[] tabTitles = {"抖音", "小红书", "哔哩哔哩", "微博", "头条", "快手"};
    String url;
    String contact;

    /**
     * Sends url and contact as a JSON map with a fixed type and an empty advice field. Both
     * callbacks close the loading dialog opened in submitPayment; failure shows a toast and
     * success shows a tip dialog.
     */
    private void submitMediaLink() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "自媒体链接提交");
        params.put("advice", "");
        params.put("contact", contact);
        params.put("url", url);
        HttpClient.postRequest(this, "1112", new Gson().toJson(params), new ApiCallback() {
            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(MediaActivity.this,"提交失败!");
                dismissCommonDialog();
            }

            @Override
            public void onSuccess(String result) {
                dismissCommonDialog();
                Utils.showTip2(MediaActivity.this,"温馨提示","提交成功,客服审核后即可兑换会员!",
                        "知道了",0,R.color.theme_color,null);

            }
        });
    }

    /**
     * Looks views up from the decor view passed in by initView; every view field stays null until
     * this has run.
     */
    private void findViews(View rootView) {
        rootLayout = (LinearLayout) rootView.findViewById(R.id.m_root_ll);
        titleView = (TextView) rootView.findViewById(R.id.m_title_tv);
        slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.m_slide_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        backView = (View) rootView.findViewById(R.id.m_back_iv);
        commitView = (View) rootView.findViewById(R.id.m_commit_tv);

        backView.setOnClickListener(v -> handleBackClick(v));
        commitView.setOnClickListener(v -> handleCommitClick(v));
    }

    private void handleBackClick(View view) {
        onClick(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void handleCommitClick(View view) {
        onClick(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Checks run in order and each failure returns with the bottom dialog still open: an empty
     * link shows a toast, a missing session phone opens BindMobileActivity, and a malformed phone
     * shows a toast. Only when all pass is the loading dialog shown, the bottom dialog dismissed
     * and the request sent.
     */
    private void submitPayment(BottomDialog.Builder builder,BottomDialog dialog,View view){
        
        
        url = ((EditText) builder.findViewById(R.id.coupon_et)).getText().toString();
        contact = UserSession.getInstance().phone;
        
        if (StringUtil.isEmpty(url)) {
            ToastUtils.showToast(this,"请粘贴图文或视频链接!");
            return;
        }

        if(StringUtil.isEmpty(contact)){
            // The stored auth type, or "weixin" when none is saved, is passed to the binding
            // screen as its "type" extra.
            String authtype = (String) SPUtils.get("authtype", "weixin");
            Intent intent = new Intent();
            intent.setClass(this, BindMobileActivity.class);
            intent.putExtra("type", authtype);
            startActivity(intent);
            return;
        }

        if (!PhoneUtils.isPhoneValid(contact)) {
            ToastUtils.showToast(this,"手机号格式不正确!");
            return;
        }
        showCommonDialog("提交中...");

        builder.dismiss();
        submitMediaLink();

    }


    /**
     * Dispatches on view id; ids other than back and commit do nothing.
     */
    private void onClick(View view) {

        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_commit_tv:

                if(!UserSession.getInstance().isLogin()){ //去登录
                    Utils.showTip(MediaActivity.this,"您尚未登录，请先登录!",
                            "取消","登录", new ItemClickListener() {
                                @Override
                                public void onItemsClick(int buttonId) {
                                    // Only buttonId 1 opens the login screen; any other value just
                                    // closes the tip.
                                    if (buttonId == 1) {
                                        Utils.goLogin(MediaActivity.this);
                                    }
                                }
                            });
                }else{
                    showConvertDialog();
                }

                break;

        }

    }

    /**
     * The dialog cannot be cancelled from outside, so the close icon is the way out; the builder
     * is handed to submitPayment so it can read the link field and dismiss the dialog.
     */
    private void showConvertDialog(){
        BottomDialog.Builder builder = new BottomDialog.Builder<>(this);

        builder.setLayout(R.layout.dialog_medial_convert)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(false)
                .addClickListener(R.id.close_iv, (dialog, v) -> builder.dismiss())
                .addClickListener(R.id.pay_tv, (dialog, v) -> submitPayment(builder,dialog,v));
        //显示
        builder.show();
    }

    @Override
    protected void initView() {

        findViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("赚会员");
        // One fragment per title, each created with its index, so fragment i matches tabTitles[i];
        // six titles give six fragments.
        for (int i = 0; i < tabTitles.length; i++) {
            fragments.add(PlatformFragment.newInstance(i));
        }
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps pages within four positions of the current one alive; from the first tab the sixth
        // is five away and may be destroyed.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        // Titles are passed separately from the adapter, so their order must match the fragment
        // list.
        slidingTabLayout.setViewPager(viewPager, tabTitles);

    }
}
