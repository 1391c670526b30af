/*
 * Only onSuccess is abstract and every other method has an empty default, so an implementer that
 * does not override onFailed, onStart or onComplete never hears of them.
 */
package com.my.xze.api.callback;

import com.my.xze.network.requests.bean.AiPlatformBean;

import java.util.List;

public interface ApiCallback {
    void onSuccess(String data);
    default void onFailed(String errorType) {}
    default void onFailed(String errorType, String msg) {}
    default void onFailed(String errorType, List<String> list) {}
    default void onStart() {}
    default void onComplete() {}
    default void onPlatformsLoaded(List<AiPlatformBean> platforms) {}
}
