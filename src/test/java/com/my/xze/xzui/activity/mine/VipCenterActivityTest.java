/*
 * Tests the membership and fuel-pack purchase screens against the BackendTest backend. open builds
 * VipCenterActivity and waits until its fragments are attached; fragment picks one of them by
 * class, and each test clicks through the agreement, the pay-method dialog and the confirm alert.
 * No payment completes here: the Alipay path ends in a cancel toast, WeChat is absent, and a paid
 * state comes only from backend.setPaid followed by a status refresh, after which
 * CommonSetting.getVipStatus reads "1" instead of "0".
 */
package com.my.xze.xzui.activity.mine;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.CommonSetting;
import com.my.xze.wxapi.WXPayEntryActivity;
import com.my.xze.xzui.fragment.VipCenterNewFragment;
import com.my.xze.xzui.fragment.VipCenterRefuelingBagFragment;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest extends BackendTest {

    /** The products are listed; paying by Alipay places the order and the cancelled payment leaves the account free. */
    @Test
    public void alipayOrderIsPlacedAndItsCancelLeavesTheAccountFree() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000501");
        VipCenterActivity screen = open();
        Fragment vip = fragment(screen, VipCenterNewFragment.class);
        TextView pay = vip.getView().findViewById(R.id.m_pay_tv);
        // The pay button shows the selected product's price, so its text shows that the product
        // list was read.
        assertEquals("确认协议并支付￥198", pay.getText().toString());

        pay.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick(); // 同意 the agreement
        // Choosing Alipay opens a confirm alert; its positive button places the order, which the
        // log then holds as c=10402.
        ShadowDialog.getLatestDialog().findViewById(R.id.m_alipay_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(backend.received.contains("/chat/api.php c=10402"));
        // The order ends in the cancel toast, and the stored VIP status stays "0" for the free
        // account.
        assertEquals("0", CommonSetting.instance().getVipStatus());
    }

    /** Without WeChat on the device the WeChat payment goes no further than telling the user so. */
    @Test
    public void wechatPayNeedsWechatInstalled() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000502");
        VipCenterActivity screen = open();
        Fragment vip = fragment(screen, VipCenterNewFragment.class);
        vip.getView().findViewById(R.id.m_choice_iv).performClick(); // agreed beforehand
        vip.getView().findViewById(R.id.m_pay_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.m_wechat_pay_tv).performClick();
        // Confirming leads to the WeChat install check; no c=10401 request reaches the backend, so
        // the check comes before any order is placed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.received.stream().noneMatch(r -> r.endsWith("c=10401")));
    }

    /** A paid WeChat result refreshes the account's VIP state, once the payment made it paid. */
    @Test
    public void paidWechatResultRefreshesTheVipStateAndClosesTheScreen() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000503");
        VipCenterActivity screen = open();
        // Waiting for "0" first means the screen's own refresh has stored the free state, so the
        // later "1" can only come from the refresh after payment.
        await(() -> "0".equals(CommonSetting.instance().getVipStatus()));

        backend.setPaid(UserSession.userId, true); // the test's own payment
        // An errCode of 0 is the WeChat SDK's success code, delivered to a freshly built
        // WXPayEntryActivity.
        PayResp paid = new PayResp();
        paid.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        await(() -> "1".equals(CommonSetting.instance().getVipStatus()));
        // Idling runs the screen's posted work after the status change, which finishes it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /** The fuel packs show their points; they are sold to members only: a free account is stopped, a paid one gets the pay choice. */
    @Test
    public void fuelPackIsForMembersOnly() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000504");
        VipCenterActivity screen = open();
        Fragment fuel = fragment(screen, VipCenterRefuelingBagFragment.class);
        // The price text switches to the fuel pack's price once the packs have loaded, so awaiting
        // it also waits for the list.
        await(() -> ((TextView) fuel.getView().findViewById(R.id.m_pay_tv)).getText().toString().equals("确认协议并支付￥45"));
        RecyclerView packs = fuel.getView().findViewById(R.id.recycler_view);
        // The packs list is laid out so that view holders exist for positions 0 and 1.
        packs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        packs.layout(0, 0, 1080, 1920);
        assertEquals("1000积分", ((TextView) packs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("5000积分", ((TextView) packs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title_tv)).getText().toString());
        fuel.getView().findViewById(R.id.m_choice_iv).performClick();
        // Recorded dialogs are cleared, so the null check below sees only a dialog that this click
        // opened.
        ShadowDialog.reset();
        fuel.getView().findViewById(R.id.m_pay_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先开通会员", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        CommonSetting.instance().setVipStatus("1"); // what the status refresh stores for a paid account
        fuel.getView().findViewById(R.id.m_pay_tv).performClick();
        // For a member, the same click opens the pay dialog, which is then the latest dialog.
        Dialog payDialog = ShadowDialog.getLatestDialog();
        assertTrue(payDialog.isShowing());
        payDialog.findViewById(R.id.m_alipay_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static VipCenterActivity open() throws InterruptedException {
        VipCenterActivity screen = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        // Fragments are attached after setup, so their presence is awaited before the idle runs
        // their posted work.
        await(() -> screen.getSupportFragmentManager().getFragments().size() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static Fragment fragment(VipCenterActivity screen, Class<? extends Fragment> type) {
        // Returns the first attached fragment of the given class, typed as Fragment; the test
        // fails if none is attached.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
