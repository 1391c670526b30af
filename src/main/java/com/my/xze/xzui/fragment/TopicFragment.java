/*
 * Shows a stored topic string with three entries that each open an activity. onCreateView inflates
 * the layout, binds the views and then loads the topic, which has to happen after binding because
 * loadTopic writes into topicText. Every tap passes through onViewClicked, which picks the
 * activity by view id, and is then reported to the click tracker. The lifecycle overrides call
 * super and then forward the event to FragmentTrackHelper.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.belnoro.android.aop.FragmentTrackHelper;
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.utils.SPUtils;
import com.my.xze.xzui.activity.home.EditActivity;
import com.my.xze.xzui.activity.home.PhotoWriteActivity;
import com.my.xze.xzui.activity.home.ReWriteActivity;

public class TopicFragment extends Fragment {
    private TextView topicText;
    private View retryView;
    private View rewriteLayout;
    private View editLayout;
    /**
     * All three click targets share one dispatcher, so adding an entry needs both a listener here
     * and a case in onViewClicked.
     */
    private void initViews(View view) {
        topicText = view.findViewById(R.id.m_topic_tv);
        retryView = view.findViewById(R.id.m_retry_tv);
        rewriteLayout = view.findViewById(R.id.m_rewrite_ll);
        editLayout = view.findViewById(R.id.m_edit_ll);
        retryView.setOnClickListener(v -> onRetryClicked(v));
        rewriteLayout.setOnClickListener(v -> onRewriteClicked(v));
        editLayout.setOnClickListener(v -> onEditClicked(v));
    }

    /**
     * Navigation is requested before tracking, so the tracked view is the same one that picked the
     * destination.
     */
    private void onRetryClicked(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onEditClicked(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onRewriteClicked(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadTopic() {
        // The value stored under "topic" is cast to String, so any other stored type throws
        // ClassCastException; the second argument is the fallback text passed to SPUtils.
        String topic = (String) SPUtils.get("topic", "我的梦想");
        topicText.setText(topic);
    }

    /**
     * Each known id maps to exactly one activity: retry opens PhotoWriteActivity, edit opens
     * EditActivity and rewrite opens ReWriteActivity.
     */
    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.m_retry_tv:
                startActivity(new Intent(getActivity(), PhotoWriteActivity.class));
                break;
            case R.id.m_edit_ll:
                startActivity(new Intent(getActivity(), EditActivity.class));
                break;
            case R.id.m_rewrite_ll:
                startActivity(new Intent(getActivity(), ReWriteActivity.class));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, null);
        initViews(view);
        RxBus.get().register(this);

        // The topic is read only when the view is created, so a topic saved while this view exists
        // appears only after the view is built again.
        loadTopic();

        return view;
    }

    /**
     * The tracker is given the fragment after super has handled the hidden change.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * The visibility hint is passed to the tracker unchanged, after super has stored it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
