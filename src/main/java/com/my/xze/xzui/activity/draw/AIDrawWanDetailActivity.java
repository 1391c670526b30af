/*
 * Shows one creative item passed in as the Serializable extra "item": its name as the title, its
 * result image, and its prompt text with a collapsible "展开/收起" toggle. The prompt is first laid
 * out without a line limit, and a posted check then decides whether to clamp it and show the
 * toggle. The action button depends on the "isHome" extra: when true it opens AIDrawHbActivity
 * with the item; otherwise it posts a "cywf" RefreshEvent on the RxBus tag "refresh" and finishes.
 */
package com.my.xze.xzui.activity.draw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.binding.ActivityAiDrawWanDetailBinding;
import com.my.xze.network.requests.bean.WanCyBean;
import com.my.xze.utils.GlideUtils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseVBActivity;

public class AIDrawWanDetailActivity extends BaseVBActivity<ActivityAiDrawWanDetailBinding> {

    /**
     * Read from the intent in initViews; when it is null, binding and listeners are both skipped,
     * leaving an empty page with no click handlers.
     */
    private WanCyBean.ItemChuangyiList item;
    /**
     * Starts false to match the collapsed state that updateExpandButton sets, so the first tap on
     * the toggle expands.
     */
    private boolean expanded = false;
    private boolean fromHome = false;

    // 当前收起时的最大行数
    private static final int MAX_COLLAPSED_LINES = 3;

    /**
     * 启动详情页
     */
    public static void start(Context context, WanCyBean.ItemChuangyiList item) {
        Intent intent = new Intent(context, AIDrawWanDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Only this starter sets "isHome"; start leaves it unset, so initViews reads false and the
     * action button takes the RxBus path.
     */
    public static void startFromHome(Context context, WanCyBean.ItemChuangyiList item, boolean isHome) {
        Intent intent = new Intent(context, AIDrawWanDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        bundle.putBoolean("isHome", isHome);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void initViews() {
        applyImmersionBarWithFit(getBinding().includeTitle.titleBar);
        // The keys "item" and "isHome" must match the ones written by start and startFromHome.
        item = (WanCyBean.ItemChuangyiList) getIntent().getSerializableExtra("item");
        fromHome = getIntent().getBooleanExtra("isHome", false);
        if (item != null) {
            bindItem();
            setupListeners();
        }
    }


    /**
     * 绑定数据
     */
    private void bindItem() {
        setTitle(item.getName());
        // 图片
        GlideUtils.INSTANCE.loadImage(
                this,
                item.getResulturl(),
                getBinding().thumbImageView,
                R.mipmap.icon_export_doc, false
        );
        // 文案
        getBinding().promptTv.setText(item.getPrompt());
        // Unbounded first so that getLineCount reflects the full text before the collapse decision
        // is made.
        getBinding().promptTv.setMaxLines(Integer.MAX_VALUE);

        // 延迟计算是否显示“展开”按钮
        getBinding().promptTv.post(this::updateExpandButton);
    }

    private boolean lineCountChecked = false;

    /**
     * 判断是否需要展开按钮
     */
    private void updateExpandButton() {
        // Makes the measurement run once, so a later call cannot undo a collapse or expand the
        // user chose.
        if (lineCountChecked) return;

        // 文本未溢出则不显示展开
        if (getBinding().promptTv.getLineCount() > MAX_COLLAPSED_LINES) {
            getBinding().expandTv.setVisibility(View.VISIBLE);
            getBinding().promptTv.setMaxLines(MAX_COLLAPSED_LINES);
        } else {
            getBinding().expandTv.setVisibility(View.GONE);
            getBinding().promptTv.setMaxLines(Integer.MAX_VALUE);
        }
        lineCountChecked = true;
    }

    private boolean collapseHandled = false;

    /**
     * 设置点击事件
     */
    private void setupListeners() {
        getBinding().expandTv.setOnClickListener(this::onExpandClick);
        getBinding().actionTv.setOnClickListener(this::onActionClick);
    }

    /**
     * 展开/收起
     */
    private void onExpandClick(View v) {
        toggleExpand();

        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 进入 AI 绘图流程
     */
    private void onActionClick(View v) {
        // 如果是首页进入的，跳转到 AIDrawHbActivity 并传递 item
        if (fromHome) {
            AIDrawHbActivity.startWithItem(this, item);
        } else {
            // 通过 RxBus 发送刷新事件
            RefreshEvent event = new RefreshEvent("cywf");
            // The item rides on the event so the subscriber receiving "refresh" gets the chosen
            // entry before this page closes.
            event.itemChuangyiList = item;
            RxBus.get().post("refresh", event);
            finish();
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * 切换展开和收起状态
     */
    private void toggleExpand() {
        expanded = !expanded;
        if (expanded) {
            // 展开 → 显示全文 + 收起
            getBinding().promptTv.setMaxLines(Integer.MAX_VALUE);
            getBinding().expandTv.setText("收起");
        } else {
            // 收起 → 控制最大行数 + 展开
            getBinding().promptTv.setMaxLines(MAX_COLLAPSED_LINES);
            getBinding().expandTv.setText("展开");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
