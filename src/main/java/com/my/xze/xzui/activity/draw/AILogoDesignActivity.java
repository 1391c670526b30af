/*
 * Logo-design screen that loads the "logoDesigned" configuration (styles, resolutions, text
 * samples) and fills three lists with it. The user then types or picks a prompt and submits with
 * either button. submitDesign validates the text, login, style and resolution, then sends request
 * "14311". A "0" code opens AIDrawResultActivityV2, while 406, 417 and other codes each take their
 * own handling path. The style selection lives as flags on the beans in paintingStyles, and the
 * resolution selection lives in ratioAdapter, so both must be loaded before a submit can succeed.
 */
package com.my.xze.xzui.activity.draw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.TypedCallback;
import com.my.xze.api.request.AiDrawTaskTracker;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.request.ApiRequest;
import com.my.xze.binding.AiLogoDesignBinding;
import com.my.xze.config.StyleRepository;
import com.my.xze.config.TokenExpiredHandler;
import com.my.app.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AICopyWritingStyleScaleExample;
import com.my.xze.network.requests.bean.AIDrawBean2;
import com.my.xze.network.requests.bean.ApiCodeHandler;
import com.my.xze.network.requests.bean.IllegalBean;
import com.my.xze.network.requests.bean.PaintingStyleBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseVBActivity;
import com.my.xze.ui.adapter.PaintingStyleAdapter;
import com.my.xze.ui.adapter.RatioAdapter;
import com.my.xze.ui.adapter.recycler.TextSamplesRVAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.rxjava3.disposables.Disposable;

public class AILogoDesignActivity extends BaseVBActivity<AiLogoDesignBinding> implements View.OnClickListener {

    /**
     * Backs the style adapter; the isSelected flags on these beans are what submitDesign reads,
     * not the adapter position.
     */
    private List<PaintingStyleBean> paintingStyles = new ArrayList<>();
    /**
     * Changes only when the scan in submitDesign finds a selected style; otherwise it keeps its
     * previous value, starting at 0.
     */
    private int selectedStyleIndex = 0;

    RatioAdapter ratioAdapter;
    TextSamplesRVAdapter textSamplesAdapter;
    /**
     * isV3Submit is set by onClick just before submitDesign and decides whether "styleType" is
     * sent.
     */
    private boolean isV3Submit, fromYearEnd;
    /**
     * Optional "prompt" extra that prefills the input box in initViews.
     */
    private String prompt;
    private Disposable pendingCall;

    private void submitDesign() {
        // 1. 获取输入文本
        String inputText = getBinding().inputEditText.getText().toString();
        // Only the trimmed copy is checked; e.g. "   " is rejected, but "  cat " is sent
        // untrimmed.
        if (StringUtil.isEmpty(inputText.trim())) {
            showToast("描述不能为空白内容");
            return;
        }
        // 2. 检查是否已登录
        if (!UserSession.getInstance().isLogin()) {
            showToast("请先登录");
            Utils.goLogin(this);
            return;
        }
        // 3. 构建请求参数
        HashMap<String, Object> map = new HashMap<>();
        map.put("prompt", inputText);

        // 4. 获取选中的风格
        for (int i = 0; i < paintingStyles.size(); i++) {
            PaintingStyleBean style = paintingStyles.get(i);
            if (style.isSelected()) {
                selectedStyleIndex = i;
                break;
            }
        }
        // An empty list means the configuration has not arrived or returned no styles; this check
        // also keeps the get below in range.
        if (paintingStyles.isEmpty()) {
            showToast("风格加载中，请稍后重试");
            return;
        }
        String styleTitle = paintingStyles.get(selectedStyleIndex).getTitle();

        map.put("styles", paintingStyles.get(selectedStyleIndex).getStyleId());
        map.put("styleName", styleTitle);
        // Only the V3 button sends styleType 3; the remove keeps the key absent for the normal
        // button.
        if (isV3Submit) {
            map.put("styleType", 3);
        } else {
            map.remove("styleType");
        }
        if (ratioAdapter.getSelectedResolution() != null) {
            map.put("resolution", ratioAdapter.getSelectedResolution().getPixel());
        } else {
            showToast("请选择画图尺寸");
            return;
        }

        // Dismissed either in handleResponse or in the onFailed callbacks, so every response path
        // closes it.
        showLoadingDialog("生成中");
        ApiRequest apiRequest = new ApiRequest(this);
        apiRequest.request("14311", map, new ApiCallback() {
            private void handleResponse(String response, String inputText) {
                dismissLoadingDialog();
                try {
                    // getString throws when "code", "msg" or "data" is missing; the catch only
                    // prints it, and the dialog is already closed by then.
                    JSONObject resultObj = new JSONObject(response);
                    String result = resultObj.getString("code");
                    String msg = resultObj.getString("msg");
                    String data = resultObj.getString("data");
                    if ("0".equals(result)) {
                        AIDrawBean2 bean = GsonUtils.jsonToBean(response, AIDrawBean2.class);
                        // Records the task through AiDrawTaskTracker before opening the result
                        // page with results, the submitted text and ctag.
                        new AiDrawTaskTracker(AILogoDesignActivity.this).track(4);
                        Intent intent = new Intent(AILogoDesignActivity.this, AIDrawResultActivityV2.class);
                        intent.putExtra("TITLE", bean.getData().getResults());
                        intent.putExtra("TEXT", inputText);
                        intent.putExtra("C_TAG", bean.getData().getCtag());
                        startActivity(intent);
                    } else if ("406".equals(result)) {
                        // 使用统一的406处理器
                        TokenExpiredHandler.getInstance().handle(
                            AILogoDesignActivity.this,
                            UserSession.getInstance().token
                        );
                    } else if ("417".equals(result)) {
                        // Words are listed only when the data string contains "illegalTexts";
                        // otherwise a 417 closes the dialog with no message.
                        if (data != null && data.contains("illegalTexts")) {
                            IllegalBean illegalBean = GsonUtils.jsonToBean(data, IllegalBean.class);
                            List<String> codes = illegalBean.getIllegalTexts();
                            if (codes != null && !codes.isEmpty()) {
                                showToast(msg + "敏感词：" + codes);
                                Utils.illegalMessageCode(codes, getBinding().inputEditText, inputText);
                            } else {
                                showToast(msg);
                            }
                        }
                    } else {
                        // 使用统一的错误处理器
                        if (!ApiCodeHandler.getInstance().handle(AILogoDesignActivity.this, result, msg)) {
                            return;
                        }
                        if ("Post Text Risk Not Pass".equals(msg)) {
                            showToast("文本检测未通过！");
                        } else {
                            showToast(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String response) {
                // Response handling is moved to the main thread because it touches views and
                // starts an activity.
                runOnUiThread(() -> handleResponse(response, inputText));
            }

            @Override
            public void onFailed(String errorMsg) {
                dismissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onFailed(String response, List<String> codes) {
                dismissLoadingDialog();
                if (codes != null && !codes.isEmpty()) {
                    showToast("敏感词：" + codes.get(0));
                    Utils.illegalMessageCode(codes, getBinding().inputEditText, inputText);
                }
            }
        });
    }

    private void setupResolutions(List<AICopyWritingStyleScaleExample.ResolutionsBean> resolutions) {
        ratioAdapter = new RatioAdapter();
        ratioAdapter.setList(resolutions);
        // Preselects the first size so a submit has a resolution unless the list is empty.
        ratioAdapter.selectPosition(0);
        ratioAdapter.setOnItemClickListener((adapter1, view1, position) -> onResolutionClick(adapter1, view1, position));
        getBinding().ratioRecycler.setAdapter(ratioAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        getBinding().ratioRecycler.setLayoutManager(layoutManager);
    }

    private void setupTextSamples(List<AICopyWritingStyleScaleExample.TextSamplesBean> textSamples) {
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        getBinding().exampleRecycler.setLayoutManager(layoutManager1);
        textSamplesAdapter = new TextSamplesRVAdapter();
        textSamplesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(@NonNull com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // 选中当前条目的状态
                textSamplesAdapter.setCheckedPosition(position);
                AICopyWritingStyleScaleExample.TextSamplesBean item = textSamplesAdapter.getItem(position);
                String desc = item.getDesc();
                getBinding().inputEditText.setText(desc);
                if (ratioAdapter != null) {
                    ratioAdapter.selectByResolution(item.getResolutionId());
                }
            }
        });
        textSamplesAdapter.setList(textSamples);
        getBinding().exampleRecycler.setAdapter(textSamplesAdapter);
    }

    private void setupPaintingStyles(List<PaintingStyleBean> styles) {
        // Four-column grid; nested scrolling is off so the grid scrolls with the page.
        getBinding().styleRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        getBinding().styleRecycler.setNestedScrollingEnabled(false);
        PaintingStyleAdapter styleAdapter = new PaintingStyleAdapter();
        // 处理数据
        paintingStyles.clear();
        paintingStyles.addAll(styles);
        if (!paintingStyles.isEmpty()) {
            for (int i = 0; i < paintingStyles.size(); i++) {
                // Marks only index 0, and only when there are two or more styles; a single style
                // stays unmarked, yet submit still uses it through selectedStyleIndex 0.
                if (i == 0 && paintingStyles.size() > 1) {
                    paintingStyles.get(i).setSelected(true);
                }
            }
        }
        styleAdapter.setList(paintingStyles);
        getBinding().styleRecycler.setAdapter(styleAdapter);
        styleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // 更新选中状态
                for (int i = 0; i < paintingStyles.size(); i++) {
                    paintingStyles.get(i).setSelected(false);
                }
                paintingStyles.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void onResolutionClick(com.chad.library.adapter.base.BaseQuickAdapter adapter1, View view1, int position) {
        ratioAdapter.selectPosition(position);
    }

    private void loadStyleConfig() {
        // On success the three setup methods run in order styles, resolutions, samples; a failure
        // is only logged, so the style list stays empty and submitDesign stops at its empty-style
        // check.
        StyleRepository.getInstance().requestCopyWriting("logoDesigned", new TypedCallback<AICopyWritingStyleScaleExample>() {
            @Override
            public void onSuccess(AICopyWritingStyleScaleExample data) {
                List<PaintingStyleBean> styles = data.getStyles();
                List<AICopyWritingStyleScaleExample.ResolutionsBean> resolutions = data.getResolutions();
                List<AICopyWritingStyleScaleExample.TextSamplesBean> textSamples = data.getTextSamples();
                com.socks.library.KLog.d(GsonUtils.beanToJson(resolutions));
                com.socks.library.KLog.d(GsonUtils.beanToJson(textSamples));
                setupPaintingStyles(styles);
                setupResolutions(resolutions);
                setupTextSamples(textSamples);
            }

            @Override
            public void onFailed(String errorMsg) {
                com.socks.library.KLog.e("获取绘画风格失败：" + errorMsg);
            }
        });
    }

    @Override
    protected void initViews() {
        applyImmersionBarWithFit(getBinding().includeTitle.titleBar);
        prompt = getIntent().getStringExtra("prompt");
        fromYearEnd = getIntent().getBooleanExtra("fromYearEnd", false);
        getBinding().includeTitle.titleTv.setText("LOGO设计");

        loadStyleConfig();

        getBinding().clearTv.setOnClickListener(this);
        getBinding().submitTv.setOnClickListener(this);
        getBinding().submitGvTv.setOnClickListener(this);
        // The 500 limit matches the "/500" counter below.
        getBinding().inputEditText.setMaxLength(500);
        getBinding().inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getBinding().inputEditText.getText() != null) {
                    // Example: 12 typed characters show "12/500".
                    getBinding().numberTv.setText(getBinding().inputEditText.getText().toString().length() + "/" + "500");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The prefill runs after the watcher is attached, so the counter updates for the prefilled
        // text too.
        if (!TextUtils.isEmpty(prompt)) {
            getBinding().inputEditText.setText(prompt);
        }

    }

    @Override
    public void onDialogDismiss() {
        super.onDialogDismiss();
        // Closing the dialog also cancels any call held in pendingCall and clears the reference.
        if (pendingCall != null) {
            HttpClient.cancelRequest(pendingCall);
            pendingCall = null;
        }
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        // Same cancel step as onDialogDismiss, so a dismissal from code and one by the user behave
        // alike.
        if (pendingCall != null) {
            HttpClient.cancelRequest(pendingCall);
            pendingCall = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_tv) {
            getBinding().inputEditText.setText("");
        } else if (id == R.id.m_submit_tv) {
            isV3Submit = false;
            submitDesign();
        } else if (id == R.id.submit_gv_V3) {
            isV3Submit = true;
            submitDesign();
        }
        // Tracked for every click, including the clear button.
        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a call still held at destruction so its callback does not reach a destroyed
        // screen.
        if (pendingCall != null) {
            HttpClient.cancelRequest(pendingCall);
            pendingCall = null;
        }
    }
}
