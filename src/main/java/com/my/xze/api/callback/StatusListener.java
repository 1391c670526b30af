/*
 * Only onSuccess is abstract; state changes and held-back statuses are ignored unless overridden.
 */
package com.my.xze.api.callback;

/**
 * 通用状态回调接口
 */
public interface StatusListener {

    /**
     * 成功完成
     * @param code 返回码
     */
    void onSuccess(int code);
    /**
     * 状态变更
     * @param status 当前状态码
     */
    default void onStateChanged(int status) {
    }

    /**
     * The request was held back: 3 when today's free uses are spent, 5 when the account has none
     * and must become a member.
     */
    default void onStatus(int code) {
    }

    /**
     * Interface fields are implicitly public static final, and these five hold 1 to 5 in order.
     * The held-back codes 3 and 5 described on onStatus equal STATE_PAUSED and STATE_ERROR by
     * value only, and onStateChanged takes a plain int, so nothing ties a passed status to these
     * names.
     */
    int STATE_IDLE = 1;
    int STATE_RUNNING = 2;
    int STATE_PAUSED = 3;
    int STATE_DONE = 4;
    int STATE_ERROR = 5;
}
