package com.my.xze.api.request;

import android.content.Context;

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
 * ResultCallback.onMessage as it arrives; a chunk that names filtered words goes to onResult; the
 * end of the stream is onClose, a broken one onFailed. One stream at a time can be cancelled.
 */
public class ChatStreamClient {

    private static final ChatStreamClient INSTANCE = new ChatStreamClient();
    private EventSource currentStream;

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

    public synchronized void cancelStream() {
        if (currentStream != null) {
            currentStream.cancel();
            currentStream = null;
        }
    }

    private synchronized void stream(String key, ParamsInfos params, ResultCallback callback) {
        Request request = ApiConfig.streamRequest("stream", key, params);
        currentStream = EventSources.createFactory(ApiConfig.createLongClient()).newEventSource(request, new EventSourceListener() {
            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                StreamChatStrInfoNew chunk = null;
                try {
                    chunk = GsonUtils.jsonToBean(data, StreamChatStrInfoNew.class);
                } catch (RuntimeException e) {
                    // Not a JSON chunk: handed on as it came.
                }
                if (chunk != null && chunk.getIllegalTexts() != null && !chunk.getIllegalTexts().isEmpty()) {
                    callback.onResult(chunk.code, chunk.getIllegalTexts(), chunk.msg);
                } else {
                    callback.onMessage(eventSource, id, type, data);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                callback.onClose();
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                callback.onFailed();
            }
        });
    }
}
