/*
 * Both methods are empty defaults, so an implementer overrides success with its typed result,
 * failure, or neither.
 */
package com.my.xze.api.callback;

/**
 * 通用结果回调（泛型）
 */
public interface GenericCallback<T> {
    default void onSuccess(T result) {}
    default void onFailed() {}
}
