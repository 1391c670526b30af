package com.my.xze.api.callback;

/**
 * A request callback that only needs the answer and the failure text.
 */
public interface Callback extends ApiCallback {
}
