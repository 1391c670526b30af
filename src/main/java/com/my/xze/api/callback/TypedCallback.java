package com.my.xze.api.callback;

/**
 * Both methods are empty defaults; success carries a value of T and failure a string type.
 */
public interface TypedCallback<T> {
    default void onSuccess(T data) {}
    default void onFailed(String type) {}
}
