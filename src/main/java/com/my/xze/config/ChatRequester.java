/*
 * A singleton that opens one server-sent-event stream per call: every public method comes down to
 * requestFlow with a fixed key, which builds the request through ApiConfig on its long-timeout
 * client. The stream's callbacks are moved to the main thread through one shared Handler before
 * they reach the StreamListener.
 */
package com.my.xze.config;

import android.os.Handler;
import android.os.Looper;

import com.my.xze.api.callback.StreamListener;
import com.my.xze.net.http.api.ApiConfig;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * The "flow" requests, answered as a stream of StreamChatInfo chunks (server-sent events): every
 * event goes to StreamListener.onMessage in order, the end of the stream to onClose and a broken
 * stream to onFailed. Each call returns the stream so the caller can cancel it.
 */
public class ChatRequester {

    private static final ChatRequester INSTANCE = new ChatRequester();
    public static ChatRequester getInstance() {
        return INSTANCE;
    }

    /**
     * The numbered methods differ only in the key passed as the second part of the "flow" request.
     */
    public EventSource requestFlow14012(Map<String, Object> params, StreamListener listener) {
        return requestFlow("14012", params, listener);
    }

    public EventSource requestFlow14019(Map<String, Object> params, StreamListener listener) {
        return requestFlow("14019", params, listener);
    }

    public EventSource requestFlow14020(Map<String, Object> params, StreamListener listener) {
        return requestFlow("14020", params, listener);
    }

    public EventSource requestFlow14038(Map<String, Object> params, StreamListener listener) {
        return requestFlow("14038", params, listener);
    }

    public EventSource requestFlow14079(Map<String, Object> params, StreamListener listener) {
        return requestFlow("14079", params, listener);
    }

    /** The assistant's conversation: params carry the prompt (the turns so far). */
    public EventSource streamChat(Map<String, Object> params, StreamListener listener) {
        // Sends the same key as requestFlow14020.
        return requestFlow("14020", params, listener);
    }

    /** Rewrites the content in bodyMap. */
    public EventSource sendStreamRequest(Map<String, Object> bodyMap, StreamListener listener) {
        // Sends the same key as requestFlow14012.
        return requestFlow("14012", bodyMap, listener);
    }

    /** The listeners hear the stream on the main thread, in the order it came. */
    private final Handler main = new Handler(Looper.getMainLooper());

    private EventSource requestFlow(String key, Map<String, Object> params, StreamListener listener) {
        // ApiConfig turns the "flow" path, the key and the params into the whole request.
        Request request = ApiConfig.streamRequest("flow", key, params);
        // The returned EventSource is live as soon as it is built; calling cancel on it ends the
        // stream, but events already posted to the main thread are still delivered.
        return EventSources.createFactory(ApiConfig.createLongClient()).newEventSource(request, new EventSourceListener() {
            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                // The event id is dropped; only the type and data reach the listener. Posting in
                // arrival order through one Handler keeps the chunks in order.
                main.post(() -> listener.onMessage(eventSource, type, data));
            }

            @Override
            public void onClosed(EventSource eventSource) {
                main.post(listener::onClose);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                // The throwable and the HTTP response are dropped, so the listener learns only
                // that the stream broke.
                main.post(listener::onFailed);
            }
        });
    }
}
