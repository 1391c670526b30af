package com.my.xze.api.callback;

/**
 * 通用进度回调接口
 */
public interface ProgressListener {

    /**
     * 进度更新
     * @param current 当前进度
     * @param total 总数量
     */
    void onProgress(int current, int total);
}
