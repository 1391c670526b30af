// Stand-in for SmartRefreshLayout v1's OnRefreshListener (com.scwang.smartrefresh:SmartRefreshLayout, not served).
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
