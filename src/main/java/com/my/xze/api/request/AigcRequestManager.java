/*
 * An eagerly created singleton that gathers two calls: sendRequest posts a fixed JSON body through
 * HttpClient.request with the application instance as context, and cancel forwards to
 * ChatStreamClient's singleton.
 */
package com.my.xze.api.request;

import com.my.xze.api.callback.ApiCallback;
import com.my.xze.config.ChatRequester;

import okhttp3.sse.EventSource;

/**
 * The one AI-content request at a time: sendRequest asks the chat API for the AIGC label text
 * (command 1009, prompt "aigc"), and cancel stops the assistant's running answer stream.
 */
public class AigcRequestManager {

    private static final AigcRequestManager INSTANCE = new AigcRequestManager();

    public static AigcRequestManager getInstance() {
        return INSTANCE;
    }

    public void sendRequest(ApiCallback callback) {
        // The body is a constant, so every call asks the same question, and the answer goes
        // straight to callback.
        HttpClient.request(com.my.app.XzeApplication.getInstance2(), "1009", "{\"promptId\":\"aigc\",\"content\":\"aigcString\"}", callback);
    }

    /** Stops the answer being streamed, if any. */
    public void cancel() {
        // Only the stream that ChatStreamClient last started can be stopped this way.
        ChatStreamClient.getInstance().cancelStream();
    }
}
