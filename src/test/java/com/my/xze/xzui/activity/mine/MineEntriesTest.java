/*
 * Tests the mine tab of HomeActivity and the screens its entries open, against the BackendTest
 * backend. mineTab signs in, fetches the remote settings and waits for them before building
 * HomeActivity at index 4, so the tab is built with the backend's switches. clickMenu clicks a
 * menu row chosen by its TextBean id and returns the class that the click started. Other tests
 * build the target activities directly and check their views, toasts, dialogs, the backend's
 * request and advice logs, or stored preferences.
 */
package com.my.xze.xzui.activity.mine;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.config.RemoteConfig;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.ui.dialog.NoticeDialog;
import com.my.xze.utils.SPUtils;
import com.my.xze.xzui.activity.HomeActivity;
import com.my.xze.xzui.activity.task.CashActivity;
import com.my.xze.xzui.activity.task.EarnCashActivity;
import com.my.xze.xzui.activity.task.MediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** The 我的 tab's entries, the customer-service QR code and the about page's rows. */
@RunWith(RobolectricTestRunner.class)
public class MineEntriesTest extends BackendTest {

    /** Signs in, takes the backend's settings as the app does at start, and opens the 我的 tab. */
    private static HomeActivity mineTab(String phone) throws Exception {
        // Signing in comes first, so both the settings fetch and the tab see a session.
        signIn(RuntimeEnvironment.getApplication(), phone);
        // The callback only records the data; await on the reference waits until onSuccess has set
        // it, so the tab is built after the settings arrive.
        AtomicReference<String> settings = new AtomicReference<>();
        RemoteConfig.getInstance().fetchRemoteConfig(new com.my.xze.api.callback.ApiCallback() {
            @Override
            public void onSuccess(String data) {
                settings.set(data);
            }
        });
        await(settings);
        // Index 4 opens the mine tab; the component is named by package and class name.
        Intent tab = new Intent().setClassName("com.my.app", HomeActivity.class.getName()).putExtra("index", 4);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
        // Idling runs the work the tab posted during setup, so its header and menu are filled
        // before the caller clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String clickMenu(HomeActivity home, int id) {
        // The row whose TextBean id matches is clicked with a freshly built row view. With no
        // match nothing starts, getNextStartedActivity returns null and the call fails; with
        // duplicate ids every match is clicked.
        ListView menu = home.findViewById(R.id.m_type_lv);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((TextBean) menu.getAdapter().getItem(i)).id == id) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        // getNextStartedActivity consumes the started intent, so consecutive clickMenu calls each
        // read their own screen.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    /** Each entry of the tab opens its screen; scanning asks for the camera first. */
    @Test
    public void mineTabEntriesOpenTheirScreens() throws Exception {
        // The switches are set on the backend before mineTab fetches the settings, so the fetched
        // settings already carry them.
        backend.setSetting("promoteEnabled", true);
        backend.setSetting("showTxy", "1");
        HomeActivity home = mineTab("13900000531");

        home.findViewById(R.id.m_head_iv).performClick();
        // The account is signed in, so the header click opens the profile.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SetActivity.class.getName(), clickMenu(home, 5));
        assertEquals(FeedBackActivity.class.getName(), clickMenu(home, 6));
        assertEquals(WeChatServiceActivity.class.getName(), clickMenu(home, 3));
        assertEquals(EarnCashActivity.class.getName(), clickMenu(home, 9));
        assertEquals(MakeMoneyActivity.class.getName(), clickMenu(home, 10));

        home.findViewById(R.id.m_scan_iv).performClick();
        // Without the camera permission, the scan button shows a dialog naming that permission
        // instead of starting a screen; after the grant, the same click starts ScanActivity.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("相机权限"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.m_scan_iv).performClick();
        assertEquals(ScanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.contact_us).performClick(); // the service switch is on: WeChat's customer service
        // The Robolectric device has no WeChat, so this path ends in the install-or-update toast.
        assertEquals("请安装或更新到最新版微信!", ShadowToast.getTextOfLatestToast());
    }

    /** After the account bought the lifetime membership, 刷新会员 shows it in the header as 终身会员. */
    @Test
    public void lifetimeMemberHeaderSaysLifetime() throws Exception {
        HomeActivity home = mineTab("13900000536");
        // The account turns paid only after the tab has loaded, so only the refresh click below
        // can bring the lifetime state into the header.
        backend.setPaid(UserSession.userId, true); // the test's own payment
        home.findViewById(R.id.m_details_tv).performClick(); // 刷新会员
        TextView vipTime = home.findViewById(R.id.m_viptime_tv);
        await(() -> {
            // Each await check advances the looper one second, so the delayed header update gets a
            // chance to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the header refreshes a second after the answer
            return "终身会员".equals(vipTime.getText().toString());
        });
    }

    /** The profile shows the account; signing out in the settings resets the tab's header. */
    @Test
    public void signingOutResetsTheHeader() throws Exception {
        HomeActivity home = mineTab("13900000532");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // UserInfoActivity reads the session that the sign-in stored, so it shows the signed-in
        // phone.
        assertEquals("13900000532", ((TextView) info.findViewById(R.id.m_phone_tv)).getText().toString());

        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.m_logout_tv).performClick();
        // Two seconds of looper time let the logout's posted work run before the session and the
        // earlier tab's header are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(UserSession.getInstance().isLogin());
        assertEquals("请登录", ((TextView) home.findViewById(R.id.m_name_tv)).getText().toString());
    }

    /** 投诉举报 with the new-feedback switch on: an empty report is refused, a written one is sent. */
    @Test
    public void reportIsSentAsAdvice() throws Exception {
        HomeActivity home = mineTab("13900000533");
        // The switch as VipManager2 reads it (RemoteConfig may hold an earlier test's application).
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", 0).edit().putBoolean("newFeedback", true).commit();
        // clickMenu yields only a class name, so it is put into an Intent, from which the next
        // lines build the opened screen.
        Intent report = new Intent().setClassName("com.my.app", clickMenu(home, 6));
        assertEquals(FeedBackNewActivity.class.getName(), report.getComponent().getClassName());

        FeedBackNewActivity screen = Robolectric.buildActivity(FeedBackNewActivity.class, report).setup().get();
        screen.findViewById(R.id.m_commit_tv).performClick();
        // With the input empty, commit is refused with a toast and the screen stays open.
        assertEquals("请输入反馈内容!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("有违规内容");
        screen.findViewById(R.id.m_commit_tv).performClick();
        // The screen finishes once the report is sent; the backend's advice list then holds the
        // text with the report prefix.
        await(screen::isFinishing);
        assertTrue(backend.advice.contains("举报:有违规内容"));
    }

    /** The earnings page lists no invitations for a new account and leads to withdrawing. */
    @Test
    public void earningsShowNoInvitationsAndLeadToWithdrawal() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000534");
        EarnCashActivity screen = Robolectric.buildActivity(EarnCashActivity.class).setup().get();
        // empty_layout turns visible once the invitation listing comes back empty; awaiting it
        // keeps the hint from being checked before the answer.
        await(() -> screen.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals("您还没有邀请~", ((TextView) screen.findViewById(R.id.hint)).getText().toString());
        screen.findViewById(R.id.m_cash_tv).performClick();
        assertEquals(CashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The short-video page offers a free account the membership, the video posts and the invitations. */
    @Test
    public void shortVideoTasksOpenTheirScreens() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000535");
        MakeMoneyActivity screen = Robolectric.buildActivity(MakeMoneyActivity.class).setup().get();
        // m_vip_ll is visible for the free account that was just signed in.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.m_vip_ll).getVisibility());
        screen.findViewById(R.id.m_video_ll).performClick();
        assertEquals(MediaActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.m_earn_ll).performClick();
        assertEquals(EarnCashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The customer-service QR code is asked for once (1186), shown, and kept until it expires. */
    @Test
    public void serviceQrCodeIsFetchedOnceAndKept() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000561");
        WeChatServiceActivity screen = Robolectric.buildActivity(WeChatServiceActivity.class).setup().get();
        // The QR code is kept in SPUtils under "CreateQyQrCode" plus the user id; a non-empty
        // value means the answer was stored.
        await(() -> !"".equals(SPUtils.get("CreateQyQrCode" + UserSession.userId, "")));
        String kept = (String) SPUtils.get("CreateQyQrCode" + UserSession.userId, "");
        // The kept value holds the URL of a file that the backend serves under /files/qr-.
        assertTrue(kept.contains(backend.url() + "/files/qr-"));
        assertEquals("联系我们", ((TextView) screen.findViewById(R.id.m_title_tv)).getText().toString());

        // A second screen is built and its posted work run; one c=1186 request in the log shows
        // that this screen reused the kept code.
        Robolectric.buildActivity(WeChatServiceActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, backend.received.stream().filter(r -> r.endsWith("c=1186")).count());
    }

    /** The about page's update-log and publicity rows open their pages. */
    @Test
    public void aboutOpensUpdateLogAndPublicity() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.m_log_ll).performClick();
        // The intent the update-log row started is used to build LogActivity, so the page gets the
        // extras the about screen gave it.
        Intent log = shadowOf(about).getNextStartedActivity();
        LogActivity page = Robolectric.buildActivity(LogActivity.class, log).setup().get();
        // The log page text starts with the current-version label.
        assertTrue(((TextView) page.findViewById(R.id.m_content_tv)).getText().toString().startsWith("当前版本："));
        about.findViewById(R.id.m_publicity_ll).performClick();
        assertEquals(PublicityActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    /** A warning past the ban limit asks the user to contact service, and its button opens the service page. */
    @Test
    public void noticePastTheBanLimitLeadsToService() {
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        NoticeDialog dialog = new NoticeDialog(host);
        dialog.setNoticeType(2);
        // Type 2 with a violation count equal to RemoteConfig's ban number is the case past the
        // ban limit, which sets the contact-service tip.
        dialog.setViolationCount(RemoteConfig.getInstance().getBanNum());
        dialog.show();
        assertEquals("您的账号存在违规，请联系客服解封", ((TextView) dialog.findViewById(R.id.m_tip_tv)).getText().toString());
        // The sure button both closes the dialog and starts HelpActivity from the host.
        dialog.findViewById(R.id.m_sure_ll).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(HelpActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
