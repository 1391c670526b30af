/*
 * Drives HttpClient and ChatRequester against the backend that BackendTest provides, using a
 * Robolectric activity. Each test either signs in with its own phone number through
 * StandInAccounts.signIn or clears the saved session. It then fires one request whose anonymous
 * callback stores the answer in an AtomicReference or latch, and pumps the main looper with await
 * until that answer lands. Assertions check what the caller received and, through
 * backend.received, what the server saw. A request stopped before the network therefore leaves
 * that list unchanged.
 */
package com.my.xze.api.request;

import com.my.xze.BackendTest;
import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyranor.camera.utils.APP;
import com.google.gson.Gson;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.StreamListener;
import com.my.xze.config.ChatRequester;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.ConsumeInfo;
import com.my.xze.network.requests.bean.StreamChatInfo;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.sse.EventSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = APP.class)
public class HttpClientTest extends BackendTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A fully created activity is needed because the login and membership gates start screens
        // from it, and shadowOf(activity).getNextStartedActivity reads those starts back later.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void signedInChatRequestRoundTripsToTheCaller() throws Exception {
        signIn(activity, "13800000001");
        AtomicReference<String> answer = new AtomicReference<>();

        // Only onSuccess is overridden, so any other outcome leaves answer null and await fails
        // once its 30-second window ends.
        HttpClient.requestChatWithRetry(activity, "1009", "{\"content\":\"春天的诗\"}", 0, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                answer.set(data);
            }
        });
        await(answer);

        // The reply is parsed as ChatInfo and the backend is expected to echo the prompt into the
        // first result. backend.received records each request as its path plus a c= command, here
        // /chat/api c=1009.
        ChatInfo info = GsonUtils.jsonToBean(answer.get(), ChatInfo.class);
        assertEquals(200, info.code);
        assertTrue(info.data.results.get(0).contains("春天的诗"));
        assertTrue(backend.received.contains("/chat/api c=1009"));
    }

    @Test
    public void flowStreamDeliversItsChunksInOrderAndEnds() throws Exception {
        signIn(activity, "13800000002");
        Map<String, Object> params = new HashMap<>();
        params.put("content", "夏天的海边");
        List<StreamChatInfo> chunks = new ArrayList<>();
        CountDownLatch closed = new CountDownLatch(1);

        // requestFlow14020 delivers a stream of events. onMessage turns each event's data into a
        // StreamChatInfo in arrival order, and onClose releases the latch once the stream ends.
        ChatRequester.getInstance().requestFlow14020(params, new StreamListener() {
            @Override
            public void onMessage(EventSource call, String event, String data) {
                chunks.add(new Gson().fromJson(data, StreamChatInfo.class));
            }

            @Override
            public void onReady(EventSource call, String tempPath, String fileName) {
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onClose() {
                closed.countDown();
            }
        });

        // The listener hears the stream on the main thread.
        StandInAccounts.await(() -> closed.getCount() == 0);
        StringBuilder text = new StringBuilder();
        // Every chunk except the last is a partial piece: it must not be marked ended, and its
        // result is appended in arrival order to rebuild the full text.
        for (StreamChatInfo chunk : chunks.subList(0, chunks.size() - 1)) {
            assertFalse(chunk.data.isIsEnd());
            text.append(chunk.data.getResult());
        }
        // More than two chunks means at least two content pieces plus the closing one, and only
        // that final chunk carries the end flag.
        assertTrue(chunks.size() > 2);
        assertTrue(chunks.get(chunks.size() - 1).data.isIsEnd());
        // The rebuilt text must open with the prompt quoted in the answer's lead-in.
        assertTrue(text.toString().startsWith("围绕“夏天的海边”"));
    }

    @Test
    public void signedOutRequestIsStoppedAtTheLoginGate() {
        // Clearing both token and userId and saving them makes the stored session read as logged
        // out before the request is made.
        UserSession session = UserSession.getInstance();
        session.token = null;
        UserSession.userId = null;
        session.save();
        // The count is taken first so the last assertion can prove that no request reached the
        // server.
        int before = backend.received.size();
        AtomicReference<String> failure = new AtomicReference<>();

        HttpClient.requestChatWithRetry(activity, "1009", "{\"content\":\"秋天\"}", 0, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailed(String errorType) {
                failure.set(errorType);
            }
        });

        // No await is used here. The gate is expected to call onFailed with an empty string and
        // start PreLoginActivity synchronously, before any looper pumping.
        assertEquals("", failure.get());
        assertEquals("com.my.xze.xzui.activity.mine.PreLoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, backend.received.size());
    }

    @Test
    public void vipOnlyCommandIsRefusedForAFreeAccount() throws Exception {
        signIn(activity, "13800000003");
        // The membership state as VipManager.checkVipStatus stores it from the rights API.
        AtomicReference<ConsumeInfo> rights = new AtomicReference<>();
        // The account's rights are fetched and their vipStatus is written to CommonSetting before
        // the request. The refusal below therefore follows from this account's actual rights
        // rather than from a default.
        new AiDrawTaskTracker(activity).fetchConsumeInfo(new AiDrawTaskTracker.Callback() {
            @Override
            public void onSuccess(ConsumeInfo info) {
                rights.set(info);
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        await(rights);
        CommonSetting.instance().setVipStatus(rights.get().vipStatus);
        AtomicReference<String> failure = new AtomicReference<>();
        Map<String, Object> params = new HashMap<>();
        params.put("videoPath", "/sdcard/a.mp4");

        HttpClient.requestVideoSynth(activity, "1041", params, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailed(String errorType) {
                failure.set(errorType);
            }
        });

        // A vipStatus of "0" marks the account as free. The request must fail synchronously with
        // the membership message, open VipCenterActivity, and never reach /tuiwen/tts/api.
        assertEquals("0", rights.get().vipStatus);
        assertEquals("请开通会员", failure.get());
        assertEquals("com.my.xze.xzui.activity.mine.VipCenterActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(backend.received.contains("/tuiwen/tts/api c=1041"));
    }

    @Test
    public void serverErrorCodeReachesTheFailurePath() throws Exception {
        signIn(activity, "13800000004");
        AtomicReference<String> failure = new AtomicReference<>();

        // An id the backend does not know must come back through onFailed carrying the server's
        // message. onSuccess writes a tagged string, so an unexpected success still ends await but
        // fails the equality check.
        HttpClient.postTtsWithVipCheck(activity, "1037", "{\"id\":\"404\",\"taskName\":\"新名字\"}", 0, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                failure.set("success: " + data);
            }

            @Override
            public void onFailed(String errorType) {
                failure.set(errorType);
            }
        });
        await(failure);

        assertEquals("任务不存在", failure.get());
    }
}
