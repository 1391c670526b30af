/*
 * Runs the About screen: it binds the rows of activity_about, shows the version name, and sends
 * every row tap through one id switch. That switch opens a help page or another activity, shows a
 * toast, or feeds the hidden channel check. Each per-row handler forwards to the switch and then
 * reports the click to the tracking helper. Separate static helpers check which app stores are
 * installed and launch a store's details page for this app, choosing the store by build channel
 * with a fixed fallback order.
 */
package com.my.xze.xzui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.baseutils.toast.ToastUtils;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.personal.PersonalActivity;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity {

    /**
     * Fetches every installed package and checks the name against that list; if the package
     * manager returns a null list, the result is false rather than an error.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);
        List<String> packNames = new ArrayList<>();
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                packNames.add(packageInfo.get(i).packageName);
            }
        }
        return packNames.contains(packageName);
    }

    /**
     * Like every row handler here, this runs the id-based action first and reports the click
     * afterwards.
     */
    private void onVersionClick(View view) {
        onViewClicked(view);


        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Tries the stores in a fixed priority order and opens only the first one that is installed.
     * If none is installed, nothing happens and no message is shown.
     */
    private void openAnyMarket() {
        if (isPackageInstalled(this, "com.tencent.android.qqdownloader")) {
            openMarket(this, "com.my.xze", "com.tencent.android.qqdownloader");
        } else if (isPackageInstalled(this, "com.huawei.appmarket")) {
            openMarket(this, "com.my.xze", "com.huawei.appmarket");
        } else if (isPackageInstalled(this, "com.bbk.appstore")) {
            openMarket(this, "com.my.xze", "com.bbk.appstore");
        } else if (isPackageInstalled(this, "com.oppo.market")) {
            openMarket(this, "com.my.xze", "com.oppo.market");
        } else if (isPackageInstalled(this, "com.sec.android.app.samsungapps")) {
            openMarket(this, "com.my.xze", "com.sec.android.app.samsungapps");
        } else if (isPackageInstalled(this, "com.xiaomi.market")) {
            openMarket(this, "com.my.xze", "com.xiaomi.market");
        } else if (isPackageInstalled(this, "com.qihoo.appstore")) {
            openMarket(this, "com.my.xze", "com.qihoo.appstore");
        } else if (isPackageInstalled(this, "com.wandoujia.phoenix2")) {
            openMarket(this, "com.my.xze", "com.wandoujia.phoenix2");
        } else if (isPackageInstalled(this, "com.taobao.appcenter")) {
            openMarket(this, "com.my.xze", "com.taobao.appcenter");
        } else if (isPackageInstalled(this, "com.hiapk.marketpho")) {
            openMarket(this, "com.my.xze", "com.hiapk.marketpho");
        } else if (isPackageInstalled(this, "cn.goapk.market")) {
            openMarket(this, "com.my.xze", "cn.goapk.market");
        } else if (isPackageInstalled(this, "com.baidu.appsearch")) {
            openMarket(this, "com.my.xze", "com.baidu.appsearch");
        }
    }

    private void onLogClick(View view) {
        onViewClicked(view);


        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onIcpClick(View view) {
        onViewClicked(view);


        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private LinearLayout rootLayout;
    private TextView titleTv;
    private TextView versionTv;
    private LinearLayout personalMsgLayout;
    private LinearLayout publicityLayout;

    private LinearLayout versionLayout;

    private View logoView;
    private View backView;
    private View logLayout;
    private View versionView;
    private View contactView;
    private View evaView;
    private View publicityView;
    private View privacyView;
    private View userStatementView;
    private View shareSdkView;
    private View icpView;
    private View personalMsgView;

    /**
     * The version, publicity and personal-message rows are each looked up twice under two field
     * names, so both fields in each pair refer to the same view.
     */
    private void bindViews(View m_root_ll) {
        rootLayout = m_root_ll.findViewById(R.id.m_root_ll);
        titleTv = m_root_ll.findViewById(R.id.m_title_tv);
        versionTv = m_root_ll.findViewById(R.id.m_version_num_tv);
        versionLayout = m_root_ll.findViewById(R.id.m_version_ll);
        personalMsgLayout = m_root_ll.findViewById(R.id.lin_personal_msg_list);
        publicityLayout = m_root_ll.findViewById(R.id.m_publicity_ll);
        logoView = m_root_ll.findViewById(R.id.logo);
        backView = m_root_ll.findViewById(R.id.m_back_iv);
        logLayout = m_root_ll.findViewById(R.id.m_log_ll);
        versionView = m_root_ll.findViewById(R.id.m_version_ll);
        contactView = m_root_ll.findViewById(R.id.m_contact_ll);
        evaView = m_root_ll.findViewById(R.id.m_eva_ll);
        publicityView = m_root_ll.findViewById(R.id.m_publicity_ll);
        privacyView = m_root_ll.findViewById(R.id.m_privacy_ll);
        userStatementView = m_root_ll.findViewById(R.id.m_user_statement_ll);
        shareSdkView = m_root_ll.findViewById(R.id.m_share_sdk_ll);
        icpView = m_root_ll.findViewById(R.id.icp_tv);
        personalMsgView = m_root_ll.findViewById(R.id.lin_personal_msg_list);

        // Every listener goes through a named handler, which keeps all actions in onViewClicked
        // and all tracking in the handlers.
        logoView.setOnClickListener(v -> onLogoClick(v));
        backView.setOnClickListener(v -> onBackClick(v));
        logLayout.setOnClickListener(v -> onLogClick(v));
        versionView.setOnClickListener(v -> onVersionClick(v));
        contactView.setOnClickListener(v -> onContactClick(v));
        evaView.setOnClickListener(v -> onEvaClick(v));
        publicityView.setOnClickListener(v -> onPublicityClick(v));
        privacyView.setOnClickListener(v -> onPrivacyClick(v));
        userStatementView.setOnClickListener(v -> onUserStatementClick(v));
        shareSdkView.setOnClickListener(v -> onShareSdkClick(v));
        icpView.setOnClickListener(v -> onIcpClick(v));
        personalMsgView.setOnClickListener(v -> onPersonalMsgClick(v));
    }

    public static void openMarket(Context context, String packageName,
                                  String marketPkg) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg); // 若无此参数则由系统弹出应用选择界面
            }
            // Needed because context may not be an activity, and starting an activity from outside
            // an activity task without this flag is refused.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onUserStatementClick(View view) {
        onViewClicked(view);


        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPrivacyClick(View view) {
        onViewClicked(view);


        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onLogoClick(View view) {
        onViewClicked(view);


        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onShareSdkClick(View view) {
        onViewClicked(view);


        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }


    private void onPersonalMsgClick(View view) {
        onViewClicked(view);


        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onContactClick(View view) {
        onViewClicked(view);


        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onEvaClick(View view) {
        onViewClicked(view);


        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Sliding window of the latest tap times with the oldest at index 0; it starts out all zeros.
     */
    long[] clickTimes = new long[3];

    /**
     * Number of taps needed for the channel toast; it also sets the size of the array created on
     * reset.
     */
    final int clickLimit = 3;

    // 在 maxTime 毫秒内连续点击 clickLimit 次时显示渠道号
    private void checkRapidClicks(int clickLimit, long maxTime) {
        // tempArr is the same array as clickTimes, so the copy shifts entries one slot left in
        // place and the newest time goes into the last slot. Example with maxTime 1000: taps at
        // 5000, 5300 and 5800 ms leave [5000, 5300, 5800]. Since 5000 >= 5800 - 1000 = 4800, the
        // channel toast shows and the window resets. Had the first tap been at 4700, the check
        // would fail and nothing would show.
        long[] tempArr = clickTimes;
        System.arraycopy(clickTimes, 1, tempArr, 0, clickTimes.length - 1);
        tempArr[tempArr.length - 1] = SystemClock.uptimeMillis();
        // uptimeMillis counts from boot and ignores wall-clock changes, so setting the device
        // clock cannot trigger or block the check.
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - maxTime)) {
            // A fresh zeroed array means the next detection needs a complete new run of taps.
            clickTimes = new long[clickLimit];
            Toast.makeText(this, Utils.getAppChannel(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onBackClick(View view) {
        onViewClicked(view);


        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Ids not listed here fall through with no action.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_privacy_ll:
                // The privacy and terms pages take their URLs from Utils, while the SDK list and
                // ICP pages use fixed addresses.
                HelpActivity.start(this, getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
                break;
            case R.id.m_user_statement_ll:
                HelpActivity.start(this, "用户服务条款", Utils.getUserStatementUrl());
                break;
            case R.id.m_share_sdk_ll:
                HelpActivity.start(this, "第三方SDK共享清单", "https://www.app-vendor.example/app/default/privacy/vendor/app_shareinfo.html");
                break;
            case R.id.m_contact_ll:
                // The contact, evaluation, publicity, log and personal-message rows each open
                // their own activity with no extras.
                startActivity(new Intent(AboutActivity.this, ContactActivity.class));
                break;
            case R.id.m_eva_ll:
                startActivity(new Intent(AboutActivity.this, EvaActivity.class));
                break;
            case R.id.m_publicity_ll:
                startActivity(new Intent(AboutActivity.this, PublicityActivity.class));
                break;
            case R.id.m_version_ll:
                // Tapping the version row only shows a hint; it does not open any store.
                ToastUtils.show(this, "请到应用市场下载最新版!");
                break;
            case R.id.m_log_ll:
                startActivity(new Intent(AboutActivity.this, LogActivity.class));
                break;
            case R.id.logo:
                // Tapping the logo feeds the rapid-click detector, so three taps within 1000 ms
                // show the channel.
                checkRapidClicks(clickLimit, 1000);
                break;
            case R.id.icp_tv:
                HelpActivity.start(this, "ICP备案", "https://beian.miit.gov.cn/#");
                break;
            case R.id.lin_personal_msg_list:
                startActivity(new Intent(AboutActivity.this, PersonalActivity.class));
                break;
        }
    }

    /**
     * Maps the build channel to its own store and falls back to openAnyMarket when that store is
     * not installed. For channels not listed, it first tries four smaller stores in order and then
     * uses the same fallback, so the first installed match is the one opened.
     */
    private void openMarketByChannel() {
        if (AppConfig2.channel.equals("baidu")) {
            if (isPackageInstalled(this, "com.baidu.appsearch")) {
                openMarket(this, "com.my.xze", "com.baidu.appsearch");
            } else {
                openAnyMarket();
            }
        } else if (AppConfig2.channel.equals("huawei")) {
            if (isPackageInstalled(this, "com.huawei.appmarket")) {
                openMarket(this, "com.my.xze", "com.huawei.appmarket");
            } else {
                openAnyMarket();
            }
        } else if (AppConfig2.channel.equals("oppo")) {
            if (isPackageInstalled(this, "com.oppo.market")) {
                openMarket(this, "com.my.xze", "com.oppo.market");
            } else {
                openAnyMarket();
            }
        } else if (AppConfig2.channel.equals("vivo")) {
            if (isPackageInstalled(this, "com.bbk.appstore")) {
                openMarket(this, "com.my.xze", "com.bbk.appstore");
            } else {
                openAnyMarket();
            }
        } else if (AppConfig2.channel.equals("xiaomi")) {
            if (isPackageInstalled(this, "com.xiaomi.market")) {
                openMarket(this, "com.my.xze", "com.xiaomi.market");
            } else {
                openAnyMarket();
            }
        }else if (AppConfig2.channel.equals("sanxing")) {
            if (isPackageInstalled(this, "com.sec.android.app.samsungapps")) {
                openMarket(this, "com.my.xze", "com.sec.android.app.samsungapps");
            } else {
                openAnyMarket();
            }
        } else if (AppConfig2.channel.equals("s360")) {
            if (isPackageInstalled(this, "com.qihoo.appstore")) {
                openMarket(this, "com.my.xze", "com.qihoo.appstore");
            } else {
                openAnyMarket();
            }
        } else if (AppConfig2.channel.equals("yingyongbao")) {
            if (isPackageInstalled(this, "com.tencent.android.qqdownloader")) {
                openMarket(this, "com.my.xze", "com.tencent.android.qqdownloader");
            } else {
                openAnyMarket();
            }
        } else {
            // This branch covers every channel without a dedicated store above.
            if (isPackageInstalled(this, "com.wandoujia.phoenix2")) {
                openMarket(this, "com.my.xze", "com.wandoujia.phoenix2");
            } else if (isPackageInstalled(this, "com.taobao.appcenter")) {
                openMarket(this, "com.my.xze", "com.taobao.appcenter");
            } else if (isPackageInstalled(this, "com.hiapk.marketpho")) {
                openMarket(this, "com.my.xze", "com.hiapk.marketpho");
            } else if (isPackageInstalled(this, "cn.goapk.market")) {
                openMarket(this, "com.my.xze", "cn.goapk.market");
            } else {
                openAnyMarket();
            }
        }
    }

    private void onPublicityClick(View view) {
        onViewClicked(view);


        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        // Binds the views and attaches all click listeners; every line below reads fields set
        // here.
        bindViews(getWindow().getDecorView());

        titleTv.setText("关于");
        Utils.setStatusBar(this, rootLayout);

        versionTv.setText("版本号：" + Utils.getVersionName());

        // The publicity row is visible only for the oppo channel and hidden for all others.
        if (AppConfig2.channel.equals("oppo")) {
            publicityLayout.setVisibility(View.VISIBLE);
        } else {
            publicityLayout.setVisibility(View.GONE);
        }
    }
}
