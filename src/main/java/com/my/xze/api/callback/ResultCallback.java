/*
 * Carries the results of generation and streaming requests: whole results, single stream events
 * and chunks, file readiness, and close or failure. Every method has an empty default, so a caller
 * that does not override onFailed or onClose is told nothing of them.
 */
package com.my.xze.api.callback;

import java.util.List;

public interface ResultCallback {
    /**
     * Overloads the onSuccess below, and the two differ only in the second parameter (String or
     * List), so a call passing a bare null there is ambiguous and will not compile without a cast.
     */
    default void onSuccess(String result, String videoUrl, String linkUrl) {}
    default void onResult(String type, List<String> list, String msg) {}
    /** A whole answer: its text, the ids of its parts and its session. */
    default void onSuccess(String content, List<String> ids, String sessionId) {}
   /**
    * Unlike the onFileReady default in FileCallback, this one does nothing and does not forward to
    * onSuccess.
    */
   default void onFileReady(okhttp3.sse.EventSource listener, String videoPath, String coverPath, String linkUrl) {}
    /** One event of the stream: its id, its type and its data (a JSON chunk). */
    default void onMessage(okhttp3.sse.EventSource eventSource, String id, String type, String data) {}
    /** One streamed chunk: the new text, the text so far and the chunk's JSON. */
    default void onChunk(okhttp3.sse.EventSource eventSource, String newText, String totalText, String data) {}
    /** One streamed piece of a chat answer. */
    default void onStreamResponse(okhttp3.sse.EventSource eventSource, String content, String charsId, String voiceUrl) {}
    default void onClose(){}
    default void onFailed() {}
}
