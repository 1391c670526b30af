/*
 * Checks the account-side screens against the backend. It covers the 我的 tab of HomeActivity and
 * the screens its rows open, the points history built from submitted tasks, the bills list with
 * its invoice form and the invoice status afterwards, the satisfaction survey, the commission
 * withdrawal, the media-link submission, and the personal-information lists reached from About.
 * Screens that call the backend are checked with await, which polls until a list fills, a toast
 * appears, or a request shows up in backend.received or backend.advice. The invoice tests mark
 * their own account paid so that exactly one bill exists.
 */
package com.my.xze.xzui.activity.mine;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.api.request.StandInAccounts;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.ui.dialog.RecordsAdapter;
import com.my.xze.xzui.activity.HomeActivity;
import com.my.xze.xzui.activity.personal.Personal2Activity;
import com.my.xze.xzui.activity.personal.PersonalActivity;
import com.my.xze.xzui.activity.task.CashActivity;
import com.my.xze.xzui.activity.task.MediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends BackendTest {

    /** The 我的 tab's profile row opens the works list and, signed in, the VIP centre. */
    @Test
    public void mineTabOpensWorksAndVipCentre() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000531");
        // index 4 opens HomeActivity on the 我的 tab, and the explicit class name makes the intent
        // resolve to HomeActivity.
        Intent tab = new Intent().setClassName("com.my.app", HomeActivity.class.getName()).putExtra("index", 4);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView profile = home.findViewById(R.id.charge_rv);

        // performItemClick is given a freshly built row view for the position, so the listener
        // runs without the list having been laid out.
        profile.performItemClick(profile.getAdapter().getView(0, null, profile), 0, 0); // 我的作品
        assertEquals(AllWorkActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        profile.performItemClick(profile.getAdapter().getView(2, null, profile), 2, 2); // 订单中心
        assertEquals(BillsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Row 1 is not tested. Rows 0, 2 and 3 each start their own screen, and each get consumes
        // that intent before the next click.
        profile.performItemClick(profile.getAdapter().getView(3, null, profile), 3, 3); // 会员充值
        assertEquals(VipCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ListView menu = home.findViewById(R.id.m_type_lv);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The 关于我们 entry is found by its TextBean id of 4 rather than by position, so
            // reordering the menu does not break the test.
            if (((TextBean) menu.getAdapter().getItem(i)).id == 4) { // 关于我们
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** 我的积分 lists a point used for each task the account submitted, newest first. */
    @Test
    public void pointsHistoryListsTheTasksSubmitted() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000551");
        // Each submitTask call records one task for the signed-in account; two are submitted so
        // that their order can be checked.
        for (String name : new String[]{"第一个视频", "第二个视频"}) {
            Map<String, Object> task = new HashMap<>();
            task.put("taskName", name);
            StandInAccounts.submitTask(RuntimeEnvironment.getApplication(), task);
        }
        PointUseHistoryActivity screen = Robolectric.buildActivity(PointUseHistoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.m_recycler_view);
        // The history fills in later, so await polls the adapter until both records are present.
        await(() -> ((RecordsAdapter) list.getAdapter()).getData().size() == 2);
        // Newest first: the second task submitted is item 0.
        assertEquals("第二个视频", ((RecordsAdapter) list.getAdapter()).getItem(0).getTitle());
        assertEquals("第一个视频", ((RecordsAdapter) list.getAdapter()).getItem(1).getTitle());
    }

    /** The bills are asked for the signed-in account; with no paid order the empty view shows. */
    @Test
    public void billsOfAnAccountWithoutOrdersShowTheEmptyView() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000541");
        BillsActivity screen = Robolectric.buildActivity(BillsActivity.class).setup().get();
        // Seeing c=1030 reach the backend shows that the bills were requested. The idle then lets
        // the reply be handled on the main looper before the empty state is read.
        await(() -> backend.received.contains("/chat/api.php c=1030"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) screen.findViewById(R.id.m_bill_lv)).getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.m_empty_ll).getVisibility());
    }

    /** A paid order is among the bills; its invoice form sends the request (1177), which puts the invoice under review. */
    @Test
    public void paidOrderIsBilledAndItsInvoiceApplied() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000542");
        backend.setPaid(UserSession.userId, true); // the test's own payment
        BillsActivity screen = Robolectric.buildActivity(BillsActivity.class).setup().get();
        ListView bills = screen.findViewById(R.id.m_bill_lv);
        await(() -> bills.getAdapter().getCount() == 1);
        View row = bills.getAdapter().getView(0, null, bills);
        // With the account marked paid, there is exactly one order: the lifetime membership at
        // 198.
        assertEquals("终身会员", ((TextView) row.findViewById(R.id.m_name_tv)).getText().toString());
        assertEquals("￥198", ((TextView) row.findViewById(R.id.m_cash_tv)).getText().toString());

        bills.performItemClick(row, 0, 0);
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        // Chooses the person form; the fields filled in below belong to that form.
        form.findViewById(R.id.heading_type_person).performClick();
        ((EditText) form.findViewById(R.id.person_num_et)).setText("13900000542");
        ((EditText) form.findViewById(R.id.person_name_et)).setText("张三");
        ((EditText) form.findViewById(R.id.person_mailbox_et)).setText("zhang@example.com");
        form.findViewById(R.id.apply_for).performClick();
        await(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful application closes the bills screen.
        assertTrue(screen.isFinishing());

        // A fresh BillsActivity fetches the bills again, so the status shown below comes from the
        // backend and not from the closed screen.
        BillsActivity again = Robolectric.buildActivity(BillsActivity.class).setup().get();
        ListView reopened = again.findViewById(R.id.m_bill_lv);
        await(() -> reopened.getAdapter().getCount() == 1);
        reopened.performItemClick(reopened.getAdapter().getView(0, null, reopened), 0, 0);
        // After applying, clicking the bill opens a dialog whose status_tv shows that the invoice
        // is under review.
        assertEquals("开票审核中", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.status_tv)).getText().toString());
    }

    /** A new bill's invoice form opens on the person form, which applies without tapping its tab. */
    @Test
    public void theInvoiceFormShownFirstIsTheOneApplied() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000543");
        backend.setPaid(UserSession.userId, true); // the test's own payment
        BillsActivity screen = Robolectric.buildActivity(BillsActivity.class).setup().get();
        ListView bills = screen.findViewById(R.id.m_bill_lv);
        await(() -> bills.getAdapter().getCount() == 1);
        bills.performItemClick(bills.getAdapter().getView(0, null, bills), 0, 0);
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        // The person form is already visible when the dialog opens, and applying works without
        // tapping heading_type_person first.
        assertEquals(View.VISIBLE, form.findViewById(R.id.person_ll).getVisibility());
        ((EditText) form.findViewById(R.id.person_num_et)).setText("13900000543");
        ((EditText) form.findViewById(R.id.person_name_et)).setText("李四");
        ((EditText) form.findViewById(R.id.person_mailbox_et)).setText("li@example.com");
        form.findViewById(R.id.apply_for).performClick();
        await(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The satisfaction survey needs a score, then sends score and text and thanks the user. */
    @Test
    public void satisfactionIsSentWithItsScore() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000561");
        EvaActivity screen = Robolectric.buildActivity(EvaActivity.class).setup().get();
        // Submitting with no rating is refused with a toast.
        screen.findViewById(R.id.m_eva_tv).performClick();
        assertEquals("请给满意度打分!", ShadowToast.getTextOfLatestToast());

        ((SimpleRatingBar) screen.findViewById(R.id.m_eva_star)).setRating(4f);
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("很好用");
        // The counter shows the characters typed out of 200: the three characters of 很好用 give
        // 3/200.
        assertEquals("3/200", ((TextView) screen.findViewById(R.id.m_limit_tv)).getText().toString());
        screen.findViewById(R.id.m_eva_tv).performClick();
        await(() -> "满意度测评已提交!".equals(ShadowToast.getTextOfLatestToast()));
        // The advice sent joins the rating, written as a float, and the text with a bar between
        // them, so a rating of 4 appears as 4.0.
        assertTrue(backend.advice.contains("满意度:4.0|很好用"));
        assertTrue(screen.isFinishing());
    }

    /** Withdrawing commission goes to WeChat's customer service, which asks for WeChat where it is missing. */
    @Test
    public void withdrawalNeedsWechatForItsCustomerService() {
        Intent commission = new Intent().putExtra("cash_money", "12").putExtra("money", "100");
        CashActivity screen = Robolectric.buildActivity(CashActivity.class, commission.setClassName("com.my.app", CashActivity.class.getName())).setup().get();
        // With money at 100 and cash_money at 12, the screen shows their difference as a decimal:
        // 100 - 12 = 88.0.
        assertEquals("88.0", ((TextView) screen.findViewById(R.id.m_money_tv)).getText().toString());

        screen.findViewById(R.id.m_cash_tv).performClick();
        // The withdrawal opens an alert dialog, and confirming it moves on to WeChat customer
        // service.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No WeChat app is installed under Robolectric, so the hand-off ends with this toast.
        assertEquals("请安装或更新到最新版微信!", ShadowToast.getTextOfLatestToast());
    }

    /** A post's link is sent with the account's phone for review; an empty link is refused first. */
    @Test
    public void mediaLinkIsSentForReview() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000562");
        MediaActivity screen = Robolectric.buildActivity(MediaActivity.class).setup().get();
        screen.findViewById(R.id.m_commit_tv).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The commit button opens a dialog with its own input and submit button; submitting it
        // with the input empty is refused with a toast.
        dialog.findViewById(R.id.pay_tv).performClick();
        assertEquals("请粘贴图文或视频链接!", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.coupon_et)).setText("https://video.example/v/1");
        dialog.findViewById(R.id.pay_tv).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // 提交成功,客服审核后即可兑换会员!
        // The link reaches the backend as advice, preceded by a fixed prefix.
        assertTrue(backend.advice.contains("自媒体链接提交:https://video.example/v/1"));
    }

    /** About → the personal-information list → the device information it collected. */
    @Test
    public void aboutLeadsToThePersonalInformationLists() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.lin_personal_msg_list).performClick();
        Intent personal = shadowOf(about).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());

        PersonalActivity list = Robolectric.buildActivity(PersonalActivity.class, personal).setup().get();
        ListView device = list.findViewById(R.id.m_device_lv);
        // Row 0 of the device list opens Personal2Activity with type 3, and that screen shows the
        // device-attribute information.
        device.performItemClick(device.getAdapter().getView(0, null, device), 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(3, detail.getIntExtra("type", -1));

        Personal2Activity kinds = Robolectric.buildActivity(Personal2Activity.class, detail).setup().get();
        assertEquals("设备属性信息", ((TextView) kinds.findViewById(R.id.m_name_tv)).getText().toString());
        ListView rows = kinds.findViewById(R.id.m_personal_lv);
        // Only a non-empty list is required; the contents of the rows are not checked.
        assertTrue(rows.getAdapter().getCount() > 0);
    }
}
