/*
 * Takes a text prompt and an aspect ratio and submits an AI drawing request, opening the result
 * screen when the server accepts it. The "type" extra decides the title, which sample prompts and
 * resolutions come from the style repository, and which style code is sent. Tapping a sample
 * prompt fills the edit box and selects that sample's resolution. The two submit buttons differ
 * only in the useStyleType flag, which generateImage reads. The pending request is kept in
 * requestHandle and is cancelled and cleared when the loading dialog is dismissed in any way or
 * the screen is destroyed.
 */
package com.my.xze.xzui.activity.draw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.my.xze.api.request.AiDrawTaskTracker;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.binding.AiWallpaperBinding;
import com.my.xze.config.StyleRepository;
import com.my.app.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AICopyWritingStyleScaleExample;
import com.my.xze.network.requests.bean.AIPortraitDrawBean;
import com.my.xze.network.requests.bean.AiDrawInfo3;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseVBActivity;
import com.my.xze.ui.adapter.RatioAdapter;
import com.my.xze.ui.adapter.recycler.TextSamplesRVAdapter;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

public class AIWallpaperActivity extends BaseVBActivity<AiWallpaperBinding> implements View.OnClickListener {


    /**
     * Set by onClick just before each generateImage call; when true the request also carries
     * styleType 3.
     */
    private boolean useStyleType;

    List<AICopyWritingStyleScaleExample.TextSamplesBean> textSampleList;
    /**
     * Read from the "type" extra, defaulting to 1; 1 gives the wallpaper title and the anime style
     * code, and any other value gives the portrait style code.
     */
    int                                                  type;
    TextSamplesRVAdapter           textSampleAdapter;
    List<AICopyWritingStyleScaleExample.ResolutionsBean> resolutionList;
    RatioAdapter                   ratioAdapter;
    /**
     * Handle of the request in flight, or null; each of the three cancel paths below cancels it
     * and then nulls it, so a second cancel does nothing.
     */
    private Disposable requestHandle;
    /**
     * Optional starting text from the "prompt" extra; an empty or missing value leaves the edit
     * box untouched.
     */
    private String            prompt;
    /**
     * 是否是年终报告的 ai 头像
     */
    private boolean           fromYearEnd;

    /**
     * Only the position is used; the adapter keeps the selection that generateImage later reads.
     */
    private void onRatioSelected(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ratioAdapter.selectPosition(position);
    }


    // 设置比例列表
    private void setupRatioList(List<AICopyWritingStyleScaleExample.ResolutionsBean> list) {
        ratioAdapter = new RatioAdapter();
        ratioAdapter.setList(list);
        // For type 1 without fromYearEnd nothing is preselected, so the user must tap a ratio or a
        // sample first, or the check in generateImage stops the request; for example, type 2
        // starts with position 0 selected.
        if (type != 1 || fromYearEnd) {
            ratioAdapter.selectPosition(0);
        }
        ratioAdapter.setOnItemClickListener((adapter, view, position) -> {
            onRatioSelected(adapter, view, position);
        });
        getBinding().ratioRecycler.setAdapter(ratioAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        getBinding().ratioRecycler.setLayoutManager(layoutManager);
    }

    /**
     * Checks run in order: blank prompt, login, then a selected ratio; each failure shows a toast
     * and returns before any loading dialog or network call.
     */
    private void generateImage() {
        String sendContent = getBinding().promptEdit.getText().toString();

        // Trimming rejects whitespace-only input such as "   ", but the untrimmed text is what
        // gets sent.
        if (StringUtil.isEmpty(sendContent.trim())) {
            showToast("描述不能为空白内容");
            return;
        } else {
            if (!UserSession.getInstance().isLogin()) {
                showToast("请先登录");
                Utils.goLogin(AIWallpaperActivity.this);
                return;
            }
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("prompt", sendContent);
        if (type == 1) {
            map.put("styles", "1002");
            map.put("styleName", "日本动漫");
        } else {
            map.put("styles", "1000");
            map.put("styleName", "人像摄影");
        }

        // styleType is added only for the button that sets useStyleType; on this fresh map the
        // remove has no effect.
        if (useStyleType) {
            map.put("styleType", 3);
        } else {
            map.remove("styleType");
        }
        // A missing selection is possible only for type 1 screens not opened from the year-end
        // entry, where setupRatioList preselects nothing.
        if (ratioAdapter.getSelectedResolution() == null) {
            showToast("请选择画图尺寸");
            return;
        }
        // The server receives the selected resolution's pixel value, not its position in the list.
        map.put("resolution", ratioAdapter.getSelectedResolution().getPixel());


        // Dismissing this dialog, including by the user, cancels the request through the overrides
        // below.
        showLoadingDialog("生成中");

        // The returned handle is stored so it can be cancelled; the callbacks run after the
        // request completes or fails.
        requestHandle = HttpClient.requestVideoSynth(AIWallpaperActivity.this, "13023",
                map, new ApiCallback() {

                    @Override
                    public void onFailed(String msg) {
                        // Besides hiding the dialog, the override also cancels and clears
                        // requestHandle.
                        dismissLoadingDialog();
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String content) {
                        dismissLoadingDialog();
                        AIPortraitDrawBean bean = GsonUtils.jsonToBean(content, AIPortraitDrawBean.class);
                        // Only code "0" with data opens the result screen. Any other answer just
                        // shows the server message.
                        if (TextUtils.equals("0", bean.getCode()) && bean.getData() != null) {
                            // The tracking call is made before the result screen opens.
                            AiDrawTaskTracker tracker = new AiDrawTaskTracker(AIWallpaperActivity.this);
                            tracker.track(4);

                            AiDrawInfo3 result = new AiDrawInfo3();
                            result.setPic_url(bean.getData().getResults());
                            result.setPrompt(sendContent);
                            // The result carries a fixed id of -999 instead of one taken from the
                            // response.
                            result.setId("-999");

                            // ctag is copied only when it is non-empty, so an empty value leaves
                            // the result's ctag unset.
                            if (bean.getData() != null) {
                                if (StringUtil.isNotEmpty(bean.getData().getCtag())) {
                                    result.setCtag(bean.getData().getCtag());
                                }
                            }
                            Intent intent = new Intent(AIWallpaperActivity.this, AIDrawInfoActivity.class);
                            // The result screen receives the whole result object under the "key"
                            // extra.
                            intent.putExtra("key", result);
                            startActivity(intent);
                        } else {
                            showToast(bean.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String msg, List<String> list) {
                        dismissLoadingDialog();
                        if (list != null && !list.isEmpty()) {
                            showToast("敏感词：" + list.get(0));
                            Utils.illegalMessageCode(list, getBinding().promptEdit, sendContent);
                        }
                    }
                });
    }

    // 设置示例文本列表
    private void setupTextSampleList(List<AICopyWritingStyleScaleExample.TextSamplesBean> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        getBinding().textSampleRecycler.setLayoutManager(layoutManager);
        textSampleAdapter = new TextSamplesRVAdapter();
        textSampleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // A tap marks the sample, copies its description into the edit box (the watcher
                // then updates the counter) and selects the ratio with the sample's resolution id.
                textSampleAdapter.setCheckedPosition(position);
                AICopyWritingStyleScaleExample.TextSamplesBean item = textSampleAdapter.getItem(position);
                String desc = item.getDesc();
                getBinding().promptEdit.setText(desc);
                // This list is built before setupRatioList runs, so the null check covers
                // ratioAdapter not existing yet.
                if (ratioAdapter != null) {
                    ratioAdapter.selectByResolution(item.getResolutionId());
                }
            }
        });
        textSampleAdapter.setList(list);
        getBinding().textSampleRecycler.setAdapter(textSampleAdapter);
    }

    @Override
    protected void initViews() {
        applyImmersionBarWithFit(getBinding().titleBar.titleBar);
        prompt = getIntent().getStringExtra("prompt");
        // type must be read before the repository lookups below, which depend on it.
        type = getIntent().getIntExtra("type", 1);
        fromYearEnd = getIntent().getBooleanExtra("fromYearEnd", false);
        getBinding().titleBar.titleTv.setText(type == 1 ? "AI壁纸" : "AI头像");

        textSampleList = StyleRepository.getInstance().getTextSamples(type);
        resolutionList = StyleRepository.getInstance().getResolutions(type);

        setupTextSampleList(textSampleList);
        setupRatioList(resolutionList);

        getBinding().clearTv.setOnClickListener(this);
        getBinding().submitTv.setOnClickListener(this);
        getBinding().generateTv.setOnClickListener(this);
        // The 500 limit matches the "/500" counter text.
        getBinding().promptEdit.setMaxLength(500);
        getBinding().promptEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getBinding().promptEdit.getText() != null) {
                    // Shows the current length against the limit; for example, 12 characters
                    // display as "12/500".
                    getBinding().countTv.setText(getBinding().promptEdit.getText().toString().length() + "/500");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // This runs after the watcher is added, so the counter already reflects the passed-in
        // prompt.
        if (!TextUtils.isEmpty(prompt)) {
            getBinding().promptEdit.setText(prompt);
        }
    }

    @Override
    public void onDialogDismiss() {
        super.onDialogDismiss();
        if (requestHandle != null) {
            HttpClient.cancelRequest(requestHandle);
            requestHandle = null;
        }
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        if (requestHandle != null) {
            HttpClient.cancelRequest(requestHandle);
            requestHandle = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Buttons are told apart by id; both submit ids go through generateImage and differ only
        // in useStyleType.
        if (id == R.id.clear_tv) {
            getBinding().promptEdit.setText("");
        } else if (id == R.id.m_submit_tv) {//正式生成图片
            useStyleType = false;
            generateImage();
        } else if (id == R.id.submit_gv_V3) {
            useStyleType = true;
            generateImage();
        }
        // Each click is tracked, whichever branch ran.
        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
    }

    @Override
    protected void onDestroy() {
        // Cancels a request still in flight so its callbacks cannot fire on a destroyed screen.
        super.onDestroy();
        if (requestHandle != null) {
            HttpClient.cancelRequest(requestHandle);
            requestHandle = null;
        }
    }

}
