/*
 * Helpers shared by the backend tests. signIn performs the two-step code-then-login exchange and
 * stores the resulting identity in UserSession, and submitTask sends one task request. Both wait
 * through await, which pumps the main looper until a condition holds or 30 seconds pass.
 */
package com.my.xze.api.request;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.my.xze.api.callback.ApiCallback;
import com.my.xze.network.db.UserSession;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** What the tests against the backend stand-in share: signing in and waiting for answers. */
public final class StandInAccounts {

    private StandInAccounts() {
    }

    /** Signs in as the login page does: SendAuthCode for the phone, then UserLogin with that code. */
    public static void signIn(Context context, String phone) throws Exception {
        AtomicReference<String> code = new AtomicReference<>();
        HttpClient.sendRequest(context, "1057", "{\"telephone\":\"" + phone + "\",\"signname\":\"ExampleTech\"}",
                answer(code));
        await(code);
        // The code is read from the first reply's authcode field and sent back unchanged in the
        // second request.
        String authcode = new JSONObject(code.get()).getString("authcode");
        AtomicReference<String> login = new AtomicReference<>();
        HttpClient.sendRequest(context, "1004", "{\"telephone\":\"" + phone + "\",\"authcode\":\"" + authcode + "\"}",
                answer(login));
        await(login);
        // userid, sid and token come from the login reply's data object. userId and sessionId are
        // static on UserSession while token and phone are instance fields. save persists all of
        // them, so later requests run as this account.
        JSONObject user = new JSONObject(login.get()).getJSONObject("data");
        UserSession session = UserSession.getInstance();
        UserSession.userId = user.getString("userid");
        UserSession.sessionId = user.getString("sid");
        session.token = user.getString("token");
        session.phone = phone;
        session.save();
        assertNotNull(UserSession.userId);
    }

    /** Submits a task to the task API (13053) as the creation screens do, and waits for its answer. */
    public static void submitTask(Context context, Map<String, Object> params) throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        ApiRequest.request(context, ApiHost.TUI_WEN_TTS.getPath(), "13053", params, answer(answer));
        await(answer);
    }

    /**
     * Only onSuccess is overridden, so a failed request leaves the reference null and the matching
     * await fails when its deadline passes.
     */
    private static ApiCallback answer(AtomicReference<String> into) {
        return new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                into.set(data);
            }
        };
    }

    /** Runs the main looper (where HttpClient answers) until the value arrives. */
    public static void await(AtomicReference<?> value) throws InterruptedException {
        await(() -> value.get() != null);
        assertNotNull(value.get());
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time. Each pass idles the main looper so posted callbacks
        // run, then sleeps 10 ms so network threads can progress. That allows roughly 3000 passes
        // before the final assertTrue fails the test.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
