/*
 * Exercises SMS sign-in and phone binding against the BackendTest backend, with every test
 * starting signed out. Login pages are opened as the app opens them, through Utils.goLogin or the
 * mine tab header, and are built from the intent that call started. requestCode types a phone,
 * clicks send and waits until the screen's verifyCode field holds the code; enterAndClick then
 * submits it. After a flow, restartSession clears the in-memory UserSession, so later checks read
 * what was saved rather than what was held in memory.
 */
package com.my.xze.xzui.activity.mine;

import static com.my.xze.api.request.StandInAccounts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.NewProcess;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Supplier;

/** The login page Utils.goLogin opens, the SMS code it checks, and binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends BackendTest {

    /**
     * Clears the user id and token and saves them, so isLogin starts false and no session left by
     * another test stays in storage.
     */
    @Before
    public void signedOut() throws Exception {
        NewProcess.forgetTaps();
        UserSession.userId = null;
        UserSession.getInstance().token = null;
        UserSession.getInstance().save();
    }

    @Test
    public void signingInWithTheSentCodeStoresTheSession() throws Exception {
        PreLoginActivity login = openLoginPage();
        String code = requestCode(login, "13700000001", () -> login.verifyCode);
        enterAndClick(login, R.id.m_code_et, code, R.id.m_login_tv);
        await(login::isFinishing);

        // The session is dropped before the checks, so a true isLogin shows that the sign-in was
        // saved and not only held in memory.
        restartSession();
        assertTrue(UserSession.getInstance().isLogin());
        assertEquals("13700000001", UserSession.getInstance().phone);
        assertTrue(backend.received.contains("/chat/api.php c=1004"));
    }

    @Test
    public void aWrongCodeIsRefusedAndNothingIsStored() throws Exception {
        PreLoginActivity login = openLoginPage();
        String code = requestCode(login, "13700000002", () -> login.verifyCode);
        // The wrong code always differs from the sent one: if 123456 was sent, 654321 is typed;
        // otherwise 123456 is typed.
        String wrong = code.equals("123456") ? "654321" : "123456";
        // The request count is taken before the click; the same count afterwards shows that the
        // wrong code was refused without any request.
        int before = backend.received.size();
        enterAndClick(login, R.id.m_code_et, wrong, R.id.m_login_tv);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(before, backend.received.size());
        restartSession();
        assertFalse(UserSession.getInstance().isLogin());
    }

    @Test
    public void aSignedInUserBindsAPhone() throws Exception {
        PreLoginActivity login = openLoginPage();
        enterAndClick(login, R.id.m_code_et, requestCode(login, "13700000003", () -> login.verifyCode), R.id.m_login_tv);
        await(login::isFinishing);

        // Built while the login above is still in effect, so binding runs for a signed-in account.
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        assertEquals("手机绑定", ((TextView) bind.findViewById(R.id.m_title_tv)).getText().toString());
        String code = requestCode(bind, "13700000004", () -> bind.verifyCode);
        // Once a code has been sent, the send button stops being clickable.
        assertFalse(bind.findViewById(R.id.m_code_tv).isClickable());
        enterAndClick(bind, R.id.m_code_et, code, R.id.m_bind_tv);
        await(bind::isFinishing);

        // The request log holds the bind call, c=1066, and the phone saved after the restart is
        // the new one.
        assertTrue(backend.received.contains("/chat/api.php c=1066"));
        restartSession();
        assertEquals("13700000004", UserSession.getInstance().phone);
    }

    /** Signing in from the 我的 tab's header puts the account's shown ID in that header. */
    @Test
    public void theMineTabShowsTheSignedInAccountsId() throws Exception {
        // The tab is opened while signed out, so the header click leads to the login page.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().setClassName("com.my.app", HomeActivity.class.getName()).putExtra("index", 4)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.m_head_iv).performClick();
        PreLoginActivity login = Robolectric.buildActivity(PreLoginActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        enterAndClick(login, R.id.m_code_et, requestCode(login, "13700000005", () -> login.verifyCode), R.id.m_login_tv);
        await(login::isFinishing);

        // One second of looper time lets the header's update after sign-in run before the ID is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String shown = ((TextView) home.findViewById(R.id.m_userinfo_tv)).getText().toString();
        // The header must read "ID：" followed by exactly eight digits; if it does not, the shown
        // text becomes the failure message.
        assertTrue(shown, shown.matches("ID：\\d{8}"));
    }

    /** Opens the login page as a screen behind the login gate does. */
    private static PreLoginActivity openLoginPage() {
        // A bare Activity is the caller; goLogin starts the login intent from it, and that intent
        // then builds the page.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.goLogin(from);
        return Robolectric.buildActivity(PreLoginActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Types the phone, asks for the code, and returns the code the stand-in sent back for it. */
    private static String requestCode(Activity screen, String phone, Supplier<String> sentCode) throws Exception {
        // A second before the click, as a user takes at least that long (the sender skips double clicks).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        enterAndClick(screen, R.id.m_phone_et, phone, R.id.m_code_tv);
        // Polls the supplier, which is the screen's verifyCode field, until the backend's answer
        // has set it.
        await(() -> sentCode.get() != null);
        assertEquals("验证码已发送!", ShadowToast.getTextOfLatestToast());
        return sentCode.get();
    }

    private static void enterAndClick(Activity screen, int field, String text, int button) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
    }

    /** Drops the in-memory session, as a new process would start without it. */
    private static void restartSession() throws Exception {
        // The private static instance field is cleared by reflection, so UserSession.getInstance
        // no longer holds the old object; userId and sessionId are static and are cleared here
        // too.
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserSession.userId = null;
        UserSession.sessionId = null;
    }
}
