/*
 * Builds the screen where a user types a drawing prompt, picks a style and an image ratio, and
 * submits a text-to-image paint request. onCreateView binds the views, registers for bus events
 * and calls initViews, which reads the optional DataInfo argument, starts the style download and
 * fills the example, style and ratio lists. A submit tap checks login, then submitGenerate packs
 * the prompt, selected style and resolution into a map and sends it through PaintRequest, showing
 * a cancellable progress dialog. requestCallback reads the response code and opens the result
 * screen, a membership or points dialog, or a message. generateRequest and requestCancelled are
 * shared by submission, the dialog's cancel action, the callback and onDestroy.
 */
package com.my.xze.xzui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.widget.GradientView;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.StringCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.request.FreeNumRequest;
import com.my.xze.config.PaintRequest;
import com.my.xze.config.VipManager2;
import com.my.app.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AiDrawInfo2;
import com.my.xze.network.requests.bean.ApiCodeHandler;
import com.my.xze.network.requests.bean.FreeNumBean;
import com.my.xze.network.requests.bean.IllegalBean;
import com.my.xze.network.requests.bean.ImgStyleBeanInfo;
import com.my.xze.network.requests.bean.PaintListBean;
import com.my.xze.network.requests.bean.PaintResultBean;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AIDrawCursesActivity;
import com.my.xze.xzui.activity.AIDrawResultActivity;
import com.my.xze.ui.adapter.recycler.ExampleAdapter;
import com.my.xze.ui.adapter.recycler.PictureScaleAdapter;
import com.my.xze.ui.adapter.recycler.StyleAdapter;
import com.my.xze.ui.dialog.TipDialog;
import com.my.xze.ui.dialog.AlertDialogHelper;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import debug.log.util.DebugLog;

public class AiDrawTextToImageFragment
        extends BaseFragment {

    /*  UI  */

    private NestedScrollView scrollView;
    private EditText inputEditText;
    private TextView numberTextView;
    private RecyclerView exampleRecyclerView;
    private RecyclerView styleRecyclerView;
    private RecyclerView pictureScaleRecyclerView;
    private TextView aisleTextView; // 渠道
    /**
     * Bound to R.id.aisle_tv2, not to an id named after free counts; refreshAisleVisibility sets
     * its visibility.
     */
    private TextView freeNumTextView;
    private GradientView cursesView;
    private View submitView; // 生成
    private View clearView; // 清空
    private LinearLayout describeLayout; // 描述

    private ExampleAdapter exampleAdapter;
    private StyleAdapter styleAdapter;
    private PictureScaleAdapter ratioAdapter;

    /**
     * The running paint call. submitGenerate sets it; dialog cancel and releaseViews cancel it and
     * set it back to null.
     */
    private Call generateRequest;

    /**
     * Preset values read from the arguments. It may be null, and then no prompt, ratio or style
     * preset is applied.
     */
    AiDrawInfo2.DataInfo dataInfo;
    /**
     * Style items for the style row. loadStyles clears this list and refills it, then notifies the
     * adapter. submitGenerate refuses to send while it is empty.
     */
    ArrayList<TextBean> textBeans = new ArrayList<>();

    /**
     * Prompt length limit. The TextWatcher in initViews enforces it, and the counter shows it as
     * "n/255".
     */
    private final int maxLength = 255;

    /**
     * Stores info under "key", which is the key initViews reads back. A null info is allowed and
     * leaves dataInfo null.
     */
    public static AiDrawTextToImageFragment newInstance(AiDrawInfo2.DataInfo info) {
        Bundle args = new Bundle();
        args.putParcelable("key", info);
        AiDrawTextToImageFragment fragment = new AiDrawTextToImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Relies on the arguments Bundle that newInstance sets.
        dataInfo = getArguments().getParcelable("key");

        // Starts the style request before styleAdapter exists. Both response paths check
        // styleAdapter for null before notifying or selecting.
        loadStyles();

        //示例
        String[] exampleArray= getResources().getStringArray(R.array.ai_draw_example);
        exampleAdapter =new ExampleAdapter(requireContext());
        exampleAdapter.setData(Arrays.asList(exampleArray));
        // A tap on an example replaces the whole prompt with that string; see onExampleClick.
        exampleAdapter.setOnItemClickListener((rv, v, position) -> onExampleClick(rv, v, position));
        exampleRecyclerView.setAdapter(exampleAdapter);
        exampleRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(),RecyclerView.HORIZONTAL,false));

        //风格
        styleAdapter = new StyleAdapter(requireContext());
        styleAdapter.setData(textBeans);
        // Each style cell has two tappable children. ll selects the primary style and ll2 selects
        // the attached secondary style.
        styleAdapter.setOnChildClickListener(R.id.ll, (rv, v, position) -> onStylePrimaryClick(rv, v, position));
        styleAdapter.setOnChildClickListener(R.id.ll2, (rv, v, position) -> onStyleSecondaryClick(rv, v, position));
        styleRecyclerView.setAdapter(styleAdapter);
        styleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        //比例
        ratioAdapter = new PictureScaleAdapter(getContext());
        ratioAdapter.setData(buildRatioList());
        ratioAdapter.setOnItemClickListener((rv, v, position) -> onRatioClick(rv,v,position));
        // The preset ratio is applied only when dataInfo exists, falling back to "1:1" when its
        // resolution is empty. Without dataInfo, the only preselection is the selected flag that
        // buildRatioList sets on the 1:1 entry.
        if (dataInfo!=null) {
            if (!StringUtil.isEmpty(dataInfo.getResolution()))
                ratioAdapter.setSelectedRatio(dataInfo.getResolution());
            else
                ratioAdapter.setSelectedRatio("1:1");
        }
        pictureScaleRecyclerView.setAdapter(ratioAdapter);
        // Four columns, so the eight ratios from buildRatioList fill two rows.
        pictureScaleRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        //限制字数
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the full field rather than s. Example: pasting 300 characters cuts the
                // text to its first 255, and the setText call re-enters this method with 255
                // characters. That is not over the limit, so no second dialog appears, and the
                // counter ends at "255/255".
                String textStr = inputEditText.getText().toString();
                if (textStr.length() > maxLength) {
                    textStr = textStr.substring(0, maxLength);
                    inputEditText.setText(textStr);
                    AlertDialogHelper.showMessageDialog(requireActivity(), null, "您输入的字数超过最大支持字数" + maxLength + "字，已经为您截短！");
                }
                numberTextView.setText(textStr.length() + "/" + maxLength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (dataInfo!=null){
            // setText runs the watcher above, so a preset prompt is also cut to 255 characters and
            // the counter is updated.
            inputEditText.setText(dataInfo.getPrompt());
        }
        inputEditText.setOnTouchListener((v, event) -> onInputTouch(v, event));

        // 不同身份标识
        refreshAisleVisibility();
    }

    /**
     * Both branches hide both views, so VIP status does not change what is shown. onRefresh calls
     * this again after a user info refresh.
     */
    private void refreshAisleVisibility() {
        if (VipManager2.getInstance().isVip()) {
            aisleTextView.setVisibility(View.GONE);
            freeNumTextView.setVisibility(View.GONE);
        } else {
            aisleTextView.setVisibility(View.GONE);
            freeNumTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Each entry holds an index, a display label, a "width:height" pixel size and a selector
     * drawable. For example, "16:9" maps to 1024:576 and "21:9" to 1195:512. Only the first entry,
     * 1:1, starts selected.
     */
    private List<TextBean> buildRatioList() {
        List<TextBean> list = new ArrayList<>();

        TextBean textBean = new TextBean(0, "1:1","1024:1024", R.drawable.ai_draw_img_ratio_selector_1);
        textBean.selected = true;
        list.add(textBean);
        list.add(new TextBean(1, "16:9","1024:576", R.drawable.ai_draw_img_ratio_selector_2));
        list.add(new TextBean(2, "4:3","1024:768", R.drawable.ai_draw_img_ratio_selector_3));
        list.add(new TextBean(3, "3:2","1024:682", R.drawable.ai_draw_img_ratio_selector_4));
        list.add(new TextBean(4, "21:9","1195:512", R.drawable.ai_draw_img_ratio_selector_5));
        list.add(new TextBean(5, "9:16","576:1024", R.drawable.ai_draw_img_ratio_selector_6));
        list.add(new TextBean(6, "3:4","768:1024", R.drawable.ai_draw_img_ratio_selector_7));
        list.add(new TextBean(7, "2:3","682:1024", R.drawable.ai_draw_img_ratio_selector_8));
        return list;
    }

    /**
     * Fallback style set used when the server returns exactly one style. It has eight primary
     * items, each built with a secondary item as its last argument. The first item's id "1017" is
     * the same id used as the default in selectStyle calls.
     */
    private List<TextBean> buildDefaultStyles() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(9, "1017", "不限定", R.mipmap.icon_ai_draw_style_bx, true,
            new TextBean(6, "1026", "中国风", R.mipmap.icon_ai_draw_style_zgf)));
        list.add(new TextBean(1, "1018", "3D渲染", R.mipmap.icon_ai_draw_style_3dxr,
            new TextBean(1027, "1027", "超现实", R.mipmap.icon_ai_draw_style_cxs)));
        list.add(new TextBean(3, "1019", "动漫", R.mipmap.icon_ai_draw_style_dm,
            new TextBean(10, "1028", "人像摄影", R.mipmap.icon_ai_draw_style_rxsy)));
        list.add(new TextBean(5, "1020", "风景", R.mipmap.icon_ai_draw_style_fj,
            new TextBean(11, "1029", "油画", R.mipmap.icon_ai_draw_style_yh)));
        list.add(new TextBean(2, "1021", "插画", R.mipmap.icon_ai_draw_style_ch,
            new TextBean(8, "1030", "赛博朋克", R.mipmap.icon_ai_draw_style_sbpk)));
        list.add(new TextBean(4, "1022", "卡通", R.mipmap.icon_ai_draw_style_ct,
            new TextBean(7, "1031", "平面插画", R.mipmap.icon_ai_draw_style_pmch)));
        list.add(new TextBean(1023, "1023", "雕塑", R.mipmap.icon_ai_draw_style_ds,
            new TextBean(1032, "1032", "儿童绘画", R.mipmap.icon_ai_draw_style_ethh)));
        list.add(new TextBean(1025, "1025", "古典", R.mipmap.icon_ai_draw_style_gd,
            new TextBean(1033, "1033", "版画", R.mipmap.icon_ai_draw_style_bh)));
        return list;
    }

    /**
     * Called by loadStyles only when the server sends two or more styles, after textBeans has been
     * cleared. That guarantees get(0) below has an element.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void bindStyles(List<ImgStyleBeanInfo.stylesInfo> styles) {
        for (int i = 0; i < styles.size(); i++) {
            ImgStyleBeanInfo.stylesInfo info = styles.get(i);
            TextBean textBean = new TextBean();
            textBean.styleId = info.getStyleId();
            textBean.title = info.getTitle();
            textBean.imgUrl = info.getUrl();

            // The first eight entries become the primary row items; entry i from index 8 on is
            // attached as the secondary style of item i-8, so with 16 entries entry 8 pairs with
            // item 0 and entry 15 with item 7. Entries past the sixteenth are left out.
            if (i < 8) {
                textBeans.add(textBean);
            } else if (i - 8 < textBeans.size()) {
                textBeans.get(i - 8).mTextBean = textBean;
            }
        }
        // The first primary style is marked selected by default before any preset from dataInfo is
        // applied.
        textBeans.get(0).selected = true;

        if (styleAdapter != null) {
            styleAdapter.notifyDataSetChanged();

            // The preset style is looked up by dataInfo's type id in the map from
            // Utils.getmStyleMarry. If that lookup gives an empty value, style "1017" is selected
            // instead.
            if (dataInfo!=null){
                if (!StringUtil.isEmpty(Utils.getmStyleMarry().get(dataInfo.getType_id()))){
                    styleAdapter.selectStyle(Utils.getmStyleMarry().get(dataInfo.getType_id()));
                }else {
                    styleAdapter.selectStyle("1017");
                }
            }
        }
    }

    /**
     * Requests the style list for endpoint "1185" with content "txImgStyle". The response's "data"
     * field is parsed into ImgStyleBeanInfo. No styles gives a toast and leaves textBeans empty.
     * One style swaps in buildDefaultStyles, and more than one goes to bindStyles.
     */
    private void loadStyles() {
        HashMap<String,Object> map = new HashMap<>();
        map.put("content","txImgStyle");
        map.put("appid", "YOUR_APP_ID");
        HttpClient.requestStyles(requireActivity(), "1185", GsonUtils.beanToJson(map), new ApiCallback() {
            @Override public void onSuccess(String s) {
                DebugLog.log(s);
                // The list is cleared before parsing. If "data" is missing, the JSONException is
                // only printed, textBeans stays empty, and submitGenerate keeps showing the
                // loading toast.
                textBeans.clear();

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    ImgStyleBeanInfo bean3 = GsonUtils.jsonToBean(jsonObject.getString("data"), ImgStyleBeanInfo.class);
                    List<ImgStyleBeanInfo.stylesInfo> beans = bean3.getStyles();
                    if (beans.isEmpty()) {
                        showToast("请联系客服 ImgStyle is null");
                    } else if (beans.size() == 1) {
                        textBeans.addAll(buildDefaultStyles());

                        if (styleAdapter != null) {
                            styleAdapter.notifyDataSetChanged();

                            if (dataInfo!=null){
                                if (!StringUtil.isEmpty(Utils.getmStyleMarry().get(dataInfo.getType_id()))){
                                    styleAdapter.selectStyle(Utils.getmStyleMarry().get(dataInfo.getType_id()));
                                }else {
                                    styleAdapter.selectStyle("1017");
                                }
                            }
                        }
                    } else {
                        bindStyles(beans);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the tap through onViewClicked, then records it with trackViewOnClick. onCursesClick
     * and onClearClick follow the same pattern.
     */
    private void onSubmitClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Dispatches on the ids bound in bindViews. A user who is not logged in is sent to login
     * instead of generating.
     */
    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.submit_gv://生成
                if (!UserSession.getInstance().isLogin()){

                    Utils.goLogin(getActivity());
                } else {
                    submitGenerate();
                }
                break;

            case R.id.clear_tv:
                Utils.showTip(requireActivity(), "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        // Only position 1 clears the prompt; any other choice leaves it unchanged.
                        if (position == 1)
                            inputEditText.setText("");
                    }
                });
                break;

            case R.id.curses_gv:
                Intent intent = new Intent(requireActivity(), AIDrawCursesActivity.class);
                // Request code 1 is the one onActivityResult checks before taking the returned
                // text.
                startActivityForResult(intent, 1);
                break;
        }
    }

    private void submitGenerate() {
        // Blocks submission until loadStyles has filled textBeans. Otherwise no style would be
        // selected to send.
        if (styleAdapter == null || textBeans.isEmpty()) {
            showToast("资源加载中，请稍后");
            return;
        }

        String inputValue = inputEditText.getText().toString();
        // A prompt made only of whitespace is rejected as empty.
        if (StringUtil.isEmptyTrim(inputValue)) {
            showToast("请输入具体描述");
            return;
        }

        // The dialog is shown before the request is sent, so its cancel action can stop the call
        // through dialogListener.
        showFragmentDialog("生成中");
        HashMap<String, Object> map = new HashMap<>();
        map.put("aiType", "1");
        map.put("prompt", inputValue);
        map.put("styles", styleAdapter.getSelectedStyle().styleId);
        map.put("styleName", styleAdapter.getSelectedStyle().title);
        // The resolution comes from the ratio grid's current selection.
        map.put("resolution", ratioAdapter.getSelectedResolution());

        // The returned Call is kept so that dialog cancel and releaseViews can cancel it.
        generateRequest = PaintRequest.getInstance().generate(map, requestCallback);
    }

    private void onStylePrimaryClick(RecyclerView rv, View childView, int position) {
        // Mode 1 selects the primary style at this position. onStyleSecondaryClick passes 2 for
        // the attached secondary style.
        styleAdapter.selectItem(position,1);
    }

    private void onStyleSecondaryClick(RecyclerView rv, View childView, int position) {
        styleAdapter.selectItem(position,2);
    }

    private void onRatioClick(RecyclerView rv, View childView, int position) {
        ratioAdapter.selectItem(position);
    }

    private void onExampleClick(RecyclerView rv, View childView, int position) {
        if (exampleAdapter.getData() != null) {
            // Guarded by the data null check. The text then goes through the length watcher.
            inputEditText.setText(exampleAdapter.getData().get(position));
            int index = inputEditText.getText().toString().length();
            // Moves the cursor to the end of the new text. A 40-character example puts the
            // selection at 40.
            inputEditText.setSelection(index);
        }
    }

    /**
     * When the prompt field can scroll, the parent is told not to intercept touches, so a drag
     * scrolls the text instead of the NestedScrollView. On ACTION_UP the request is set and then
     * released in the same call. Returning false lets the EditText handle the touch as usual.
     */
    private boolean onInputTouch(View v, MotionEvent event) {
        if (Utils.canVerticalScroll(inputEditText)) { // 有滚动空间
            v.getParent().requestDisallowInterceptTouchEvent(true);

            if (event.getAction() == MotionEvent.ACTION_UP)
                v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    private void loadFreeNum() {
        if (!isVisible()) {
            return;
        }

        FreeNumRequest freeNumRequest = new FreeNumRequest(requireContext());
        freeNumRequest.fetch(new ApiCallback() {
            @Override
            public void onFailed(String msg) {
                if (!isVisible()) {
                    return;
                }

                post(() -> showDefaultNum());
            }

            @Override
            @SuppressLint("StringFormatMatches")
            public void onSuccess(String s) {
                if (!isVisible()) {
                    return;
                }

                post(() -> showFreeNum(s));
            }

            private void showDefaultNum() {
                freeNumTextView.setText(getString(R.string._60s_0, "0"));
            }

            private void showFreeNum(String s) {
                FreeNumBean bean = GsonUtils.jsonToBean(s, FreeNumBean.class);
                if (bean.getData() == null) {
                    freeNumTextView.setText(getString(R.string._60s_0, "0"));
                } else {
                    freeNumTextView.setText(getString(R.string._60s_0, bean.getData().getResults()));
                }
            }
        });
    }

    /**
     * Always switches to the UI thread. One TipDialog is created with dialogListener and reused
     * after that, with only its message replaced.
     */
    @Override
    public void showFragmentDialog(String message) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                if (commonDialog == null) {
                    commonDialog = new TipDialog(requireActivity(), message, dialogListener);
                } else {
                    commonDialog.setMessage(message);
                }
                commonDialog.show();
            }
        });
    }

    /**
     * Set when the user cancels the progress dialog, so that an onFailed arriving afterwards shows
     * no failure toast. onSuccess reaches the reset at its end on every path except the
     * 200302/200303 early return, while onFailed always resets it.
     */
    private boolean requestCancelled = false;
    private TipDialog.CommonDialogListener dialogListener = new TipDialog.CommonDialogListener() {
        @Override public void onDialogCancel() { // 对话框：取消
            // The flag is set before the call is cancelled, so any failure callback from that
            // cancel already sees it.
            requestCancelled = true;

            // 终止请求
            if (generateRequest != null) { // 绘图请求
                generateRequest.cancel();
                generateRequest = null;
            }

            if (commonDialog != null && commonDialog.isShowing())
                commonDialog.dismiss();

            dismissFragmentDialog();
        }

        @Override public void onDialogConfirm() {
        }

        @Override public void onDialogShow() {
        }
    };

    /**
     * Runs each outcome of the paint request. Each path dismisses the progress dialog.
     */
    private StringCallback requestCallback = new StringCallback() {
        @Override
        public void onSuccess(String s) {
            PaintResultBean paintResultBean = GsonUtils.jsonToBean(s, PaintResultBean.class);
            // Codes 200303 and 200302 stop the flow here. Non-VIP users are offered the VIP center
            // with argument 0, and VIP users are offered the top-up purchase with argument 1.
            if ("200303".equals(paintResultBean.getCode()) || "200302".equals(paintResultBean.getCode())) {
                dismissFragmentDialog();
                if (!VipManager2.getInstance().isVip()){
                    AlertDialogHelper.showConfirmDialog(requireActivity(), "提示", "该功能仅会员可使用，请开通会员", "取消", "开通会员", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position==1){
                                Utils.goVipCenter(requireActivity(),0);
                            }
                        }
                    });
                }else {
                    AlertDialogHelper.showConfirmDialog(requireActivity(), "提示", "积分不足，购买加油包可继续生成", "取消", "购买加油包", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position==1){
                                Utils.goVipCenter(requireActivity(),1);
                            }
                        }
                    });
                }

                return;
            }
            // Code "0" with non-null results opens the result screen. TITLE holds the results
            // string, TEXT holds the prompt as it is now in the field, and C_TAG holds the ctag
            // from the response.
            if ("0".equals(paintResultBean.getCode())) {
                if (paintResultBean.getData() != null) {
                    if (paintResultBean.getData().getResults() != null) {
                        String results = paintResultBean.getData().getResults();
                        PaintListBean.DataBean dataBean = new PaintListBean.DataBean();
                        dataBean.setId("-999");
                        dataBean.setPic_url(results);
                        dataBean.setCtag(paintResultBean.getData().getCtag());
                        String textStr = inputEditText.getText().toString();
                        Intent intent = new Intent(requireActivity(), AIDrawResultActivity.class);
                        intent.putExtra("TITLE", results);
                        intent.putExtra("TEXT", textStr);
                        intent.putExtra("C_TAG", paintResultBean.getData().getCtag());
                        startActivity(intent);
                    } else {
                        if (paintResultBean.getData() != null) {
                            // When results is null, the data's message is shown only if
                            // ApiCodeHandler.handle returns true for the data's code and message.
                            if (ApiCodeHandler.getInstance().handle(requireActivity(), paintResultBean.getData().getCode(), paintResultBean.getData().getMsg()))
                                showToast(paintResultBean.getData().getMsg());
                        } else {
                            showToast(paintResultBean.getData().getMsg());
                        }
                    }
                }
            } else {
                // Code 417 is read from the raw JSON, because the list of flagged words is in the
                // "data" object. The first flagged word is shown, and the full list, the field and
                // its current text go to Utils.illegalMessageCode. Any parse error falls back to
                // the generic sensitive-word toast.
                if ("417".equals(paintResultBean.getCode())) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String data = jsonObject.getString("data");
                        if (data != null && data.contains("illegalTexts")) {//包含敏感词
                            IllegalBean illegalBean = GsonUtils.jsonToBean(data, IllegalBean.class);
                            List<String> texts = illegalBean.getIllegalTexts();
                            if (texts == null || texts.isEmpty()) {
                                showToast("您输入的内容包含敏感词，请重新输入");
                            } else {
                                showToast("敏感词：" + texts.get(0));
                                String originalText = inputEditText.getText().toString();
                                Utils.illegalMessageCode(texts, inputEditText, originalText);
                            }
                        } else if (data.contains("Risk Not Pass")) {
                            showToast("生成失败！");
                        }
                    } catch (Exception e) {
                        showToast("您输入的内容包含敏感词，请重新输入");
                        e.printStackTrace();
                    }
                } else {
                    // For other codes, the message is chosen in order: the top-level msg, then
                    // data.msg, then a generic retry text. An empty string counts as missing.
                    if (paintResultBean.getMsg() != null && !Objects.equals(paintResultBean.getMsg(), ""))
                        showToast(paintResultBean.getMsg());
                    else if (paintResultBean.getData() != null && paintResultBean.getData().getMsg() != null && !Objects.equals(paintResultBean.getData().getMsg(), ""))
                        showToast(paintResultBean.getData().getMsg());
                    else
                        showToast("请求失败，请稍后重试");
                }
            }

            requestCancelled = false;
            dismissFragmentDialog();
        }

        @Override
        public void onFailed() {
            // A failure caused by the user's own cancel stays silent; any other failure shows the
            // retry toast.
            if (!requestCancelled) {
                showToast("请求失败，请稍后重试");
            }
            requestCancelled = false;
            dismissFragmentDialog();
        }

        @Override
        public void onClose() {
            dismissFragmentDialog();
        }
    };

    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("requestCode = " + requestCode + ";resultCode = " + resultCode);
        // Only request code 1 with result code 1 and a non-null Intent is handled. The TEXT extra
        // replaces the prompt, and the length watcher still applies the 255 limit.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            String textStr = data.getStringExtra("TEXT");
            inputEditText.setText(textStr);
        }
    }

    @Nullable
    @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_ai_draw_text_to_image, null);
        // Views must be bound before register and initViews, since both the event handler and the
        // setup code use the view fields.
        bindViews(layout);
        RxBus.get().register(this);
        initViews();
        return layout;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // This pairs with register in onCreateView. Events are taken only between onCreateView and
        // onDestroyView.
        RxBus.get().unregister(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Runs after onDestroyView, so a paint call still running is cancelled when the fragment
        // itself is destroyed.
        releaseViews();
    }

    /** Cancels a paint request still running, so that its answer reaches no destroyed screen. */
    private void releaseViews() {
        if (generateRequest != null) {
            generateRequest.cancel();
            generateRequest = null;
        }
    }

    /**
     * Receives "refresh" events on the main thread while registered. Only type "userinfo" triggers
     * a refresh of the two indicator views.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent bus) {
        if (bus.type.equals("userinfo")) {
            // 刷新身份标识
            refreshAisleVisibility();
        }
    }

    /**
     * Looks up every view field and attaches the three click listeners. The ids used here must
     * match the cases in onViewClicked, or taps do nothing.
     */
    private void bindViews(View v) {
        scrollView = v.findViewById(R.id.nested_scrollview);
        inputEditText = v.findViewById(R.id.input_et);
        exampleRecyclerView = v.findViewById(R.id.example_rv);
        styleRecyclerView = v.findViewById(R.id.style_rv);
        pictureScaleRecyclerView = v.findViewById(R.id.picture_scale_rv);
        describeLayout = v.findViewById(R.id.describe_ll);
        numberTextView = v.findViewById(R.id.number_tv);
        aisleTextView = v.findViewById(R.id.aisle_tv);
        freeNumTextView = v.findViewById(R.id.aisle_tv2);
        cursesView = v.findViewById(R.id.curses_gv);
        // The casts to View only widen the type returned by findViewById.
        submitView = (View) v.findViewById(R.id.submit_gv);
        clearView = (View) v.findViewById(R.id.clear_tv);
        submitView.setOnClickListener(view -> onSubmitClick(view));
        clearView.setOnClickListener(view -> onClearClick(view));
        cursesView.setOnClickListener(this::onCursesClick);
    }

    private void onCursesClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onClearClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
}
