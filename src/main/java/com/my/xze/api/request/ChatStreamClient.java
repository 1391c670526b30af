/*
 * The four public request methods differ only in the key they pass to stream, which builds the
 * request from ApiConfig and opens an OkHttp EventSource on a fresh long-timeout client. Each
 * event is parsed as a chunk and either sent to onMessage raw or routed to onResult. The opened
 * source is kept in currentStream, and both stream and cancelStream are synchronized on the
 * singleton so they never race over it.
 */
package com.my.xze.api.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.xze.api.callback.ResultCallback;
import com.my.xze.net.http.api.ApiConfig;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.network.requests.bean.StreamChatStrInfoNew;
import com.my.xze.utils.GsonUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * The streamed chat models (server-sent events from the stream host): each chunk goes to
 * ResultCallback.onMessage as it arrives, on the stream's thread (the screens post its work to the
 * main thread themselves); a chunk that names filtered words goes to onResult; the end of the
 * stream is onClose, a broken one onFailed. These three are posted to the main thread, so they come
 * after the work the screens posted for the chunks before them. One stream at a time can be cancelled.
 */
public class ChatStreamClient {

    /**
     * Eagerly created. Every screen shares this one client, and so shares the one cancellable
     * stream.
     */
    private static final ChatStreamClient INSTANCE = new ChatStreamClient();
    /**
     * Only the most recently started stream is held. cancelStream clears it.
     */
    private EventSource currentStream;
    /**
     * Bound to the main looper, so the posted callbacks run on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ChatStreamClient getInstance() {
        return INSTANCE;
    }

    public void requestMagicChat(Context context, ParamsInfos params, ResultCallback callback) {
        stream("14020", params, callback);
    }

    public void requestPseudoMaxBd(Context context, ParamsInfos params, ResultCallback callback) {
        stream("14019", params, callback);
    }

    public void requestPseudoBd(Context context, ParamsInfos params, ResultCallback callback) {
        stream("14012", params, callback);
    }

    public void requestBdStream(Context context, ParamsInfos params, ResultCallback callback) {
        stream("14038", params, callback);
    }

    /**
     * Clearing the field makes a second call a no-op.
     */
    public synchronized void cancelStream() {
        if (currentStream != null) {
            currentStream.cancel();
            currentStream = null;
        }
    }

    /**
     * Every stream is recorded as the one cancelStream stops.
     */
    private synchronized void stream(String key, ParamsInfos params, ResultCallback callback) {
        Request request = ApiConfig.streamRequest("stream", key, params);
        // Each stream gets a client from createLongClient, so streams do not share settings with
        // ordinary requests.
        currentStream = EventSources.createFactory(ApiConfig.createLongClient()).newEventSource(request, new EventSourceListener() {
            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                StreamChatStrInfoNew chunk = null;
                // jsonToBean may either throw or return null for data it cannot read. Both cases
                // leave chunk null, and the data goes to onMessage.
                try {
                    chunk = GsonUtils.jsonToBean(data, StreamChatStrInfoNew.class);
                } catch (RuntimeException e) {
                    // Not a JSON chunk: handed on as it came.
                }
                // A chunk counts as filtered only when its illegal-text list is present and
                // non-empty. Every other chunk, parsed or not, goes to onMessage raw on the
                // stream's thread.
                if (chunk != null && chunk.getIllegalTexts() != null && !chunk.getIllegalTexts().isEmpty()) {
                    // chunk is assigned twice, so it cannot be captured by the lambda; this
                    // single-assignment copy can.
                    StreamChatStrInfoNew filtered = chunk;
                    main.post(() -> callback.onResult(filtered.code, filtered.getIllegalTexts(), filtered.msg));
                } else {
                    callback.onMessage(eventSource, id, type, data);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                // onClose is posted behind any work already queued on the main thread.
                main.post(callback::onClose);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                // t and response are dropped, so the screen learns only that the stream failed.
                main.post(callback::onFailed);
            }
        });
    }
}
