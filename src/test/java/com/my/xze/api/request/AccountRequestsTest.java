package com.my.xze.api.request;

import com.my.xze.BackendTest;
import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyranor.camera.utils.APP;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.config.VipManager;
import com.my.xze.network.db.UserSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;


@RunWith(RobolectricTestRunner.class)
@Config(application = APP.class)
public class AccountRequestsTest extends BackendTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A fresh Activity for each test, used only as the Context for the requests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A free account's trials of a paid feature count down and then are refused. */
    @Test
    public void trialsRunOutAfterTheFreeAllowance() throws Exception {
        signIn(activity, "13900000001");
        // remainTrialTimes reads 2, 1 and 0 after the three successful trials, so the free
        // allowance is three; the fourth is refused and the count stays at 0.
        for (int left = 2; left >= 0; left--) {
            assertEquals("success", consumeTrial());
            assertEquals(left, UserSession.getInstance().remainTrialTimes);
        }
        assertEquals("failed", consumeTrial());
        assertEquals(0, UserSession.getInstance().remainTrialTimes);
    }

    /** A phone bound to one account can't be bound to another. */
    @Test
    public void phoneBoundToAnotherAccountIsRefused() throws Exception {
        signIn(activity, "13900000002");
        // bindPhone reads the phone from UserSession, so it is set here directly.
        UserSession.getInstance().phone = "13900000009";
        assertEquals("ok", bindPhone());

        signIn(activity, "13900000003");
        UserSession.getInstance().phone = "13900000009";
        // The server's refusal text reaches BindMobileCallback.onFailed unchanged.
        assertEquals("该手机号已绑定其他账号", bindPhone());
    }

    /** The photo-singing submission reaches the task API with its parameters and gets a task id. */
    @Test
    public void taskSubmittedByAddressIsAcceptedWithATaskId() throws Exception {
        signIn(activity, "13900000004");
        Map<String, Object> params = new HashMap<>();
        params.put("imageurl", backend.url() + "/files/face.png");
        params.put("musicurl", backend.url() + "/files/song.mp3");
        params.put("fcode", "fvid0621");
        AtomicReference<String> answer = new AtomicReference<>();

        ApiRequest.request(activity, ApiHost.TUI_WEN_TTS.getPath(), "13053", params, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                answer.set(data);
            }

            @Override
            public void onFailed(String errorType) {
                // The prefix makes a failure show in the assertion message below, and the JSON
                // parse then fails as well.
                answer.set("failed: " + errorType);
            }
        });
        await(answer);

        assertTrue(answer.get(), new JSONObject(answer.get()).getJSONObject("data").has("realId"));
        assertTrue(backend.received.contains("/tuiwen/tts/api c=13053"));
    }

    private String consumeTrial() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        VipManager.getInstance(activity).consumeTrial(new VipManager.ChargeCallback() {
            @Override
            public void onSuccess() {
                result.set("success");
            }

            @Override
            public void onFailed2() {
                result.set("failed");
            }
        }, "draw", "1", "1001");
        await(result);
        // onSuccess runs before the remaining count is stored.
        shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }

    /** Binds UserSession's phone with the code sent to it, as BindMobileActivity does. */
    private String bindPhone() throws Exception {
        AtomicReference<String> sent = new AtomicReference<>();
        HttpClient.sendRequest(activity, "1057", "{\"telephone\":\"" + UserSession.getInstance().phone + "\"}", sent::set);
        await(sent);
        AtomicReference<String> result = new AtomicReference<>();
        // The code read from that answer plays the SMS the user would type in.
        new BindMobileRequest(activity, new JSONObject(sent.get()).getString("authcode")).execute(new BindMobileRequest.BindMobileCallback() {
            @Override
            public void onSuccess(String response) {
                result.set("ok");
            }

            @Override
            public void onFailed(String error) {
                result.set(error);
            }
        });
        await(result);
        return result.get();
    }
}
