/*
 * Lets a signed-in VIP user write a prompt of up to 800 characters, attach one to three reference
 * images, choose an output ratio and send a generation request. Creative templates are loaded from
 * the server, and a template can also arrive through the launch intent or an RxBus "refresh"
 * event, which fills in the prompt and images. Adding an image runs through a consent tip, a
 * storage-permission check, a content check, compression and upload, and only then is the returned
 * URL placed in the grid. imageList and the image adapter's data are copied into each other after
 * every change, and selectedImageIndex records which tile started the current pick.
 */
package com.my.xze.xzui.activity.draw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.request.HttpClient;
import com.my.xze.upload.FileUploader;
import com.my.xze.upload.UploadCallback;
import com.my.xze.binding.AIDrawWanBinding;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.BaseNetBean;
import com.my.xze.network.requests.bean.ImageUploadWanBean;
import com.my.xze.network.requests.bean.WanCyBean;
import com.my.xze.network.requests.bean.WanRatioBean;
import com.my.xze.network.requests.bean.WanResultBean;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.ImageCompressUtil;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.PicCheckUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseVBActivity;
import com.my.xze.xzui.activity.mine.AllWorkActivity;
import com.my.xze.ui.adapter.ImageUploadAdapter;
import com.my.xze.ui.adapter.ChuangyiListAdapter;
import com.my.xze.ui.adapter.WanRatioAdapter;
import com.my.xze.ui.dialog.VideoDialogKt;

import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AIDrawWanActivity extends BaseVBActivity<AIDrawWanBinding> {

    private ImageUploadAdapter imageAdapter;
    /**
     * Real images (isAdd false) plus at most one add placeholder (isAdd true), which every code
     * path here keeps as the last entry. It is copied back from the adapter after each edit so
     * that index lookups and submit see the current grid.
     */
    private List<ImageUploadWanBean> imageList = new ArrayList<>();
    private ActivityResultLauncher<Intent> pickerLauncher;

    private WanRatioAdapter ratioAdapter;

    private List<WanRatioBean> ratioList = new ArrayList<>();

    /**
     * Grid position tapped before picking. The upload result uses it to decide whether to replace
     * an existing image or insert a new one in front of the placeholder.
     */
    private int selectedImageIndex = 0;  // 0 ~ 2

    @Override
    protected void initViews() {
        //沉浸式状态栏
        applyImmersionBarWithFit(getBinding().titleLayout.titleBar);

        setTitleText("AI玩图");

        showWanTipDialog();

        initInputListeners();

        initImageGrid();
        initRatioList();

        // registerForActivityResult must be called before the activity reaches STARTED, so the
        // launcher is registered here during setup rather than when a tile is tapped.
        registerPicker();

        // Must run after initImageGrid and initRatioList, because applyTemplate writes straight
        // into imageAdapter and ratioAdapter.
        readIntentTemplate();


        // templateList is still empty at this point; it only fills when loadTemplates succeeds.
        templateAdapter = new ChuangyiListAdapter();
        templateAdapter.setList(templateList);
        getBinding().templateRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        getBinding().templateRecycler.setNestedScrollingEnabled(false);
        getBinding().templateRecycler.setAdapter(templateAdapter);
        templateAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // position indexes templateList, which is the same list handed to the adapter and
                // refilled in place by loadTemplates.
                WanCyBean.ItemChuangyiList itemChuangyiList = templateList.get(position);
                if (itemChuangyiList != null) {
                    AIDrawWanDetailActivity.start(AIDrawWanActivity.this, itemChuangyiList);
                }
            }
        });
        loadTemplates();

        getBinding().submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitGenerate();
                GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
            }
        });

    }

    private ChuangyiListAdapter templateAdapter;
    private WanCyBean.ItemChuangyiList selectedTemplate;

    private List<WanCyBean.ItemChuangyiList> templateList = new ArrayList<>();

    /**
     * 读取创意模板
     */
    private void loadTemplates() {
        // Requests page 1 with two entries of belongtype "1", so at most two template cards are
        // shown; "more" opens the full list instead.
        Map<String, Object> params = new HashMap<>();
        params.put("page", "1");
        params.put("pagesize", "2");
        params.put("belongtype", "1");
        HttpClient.requestChat(this, "1257", new Gson().toJson(params), 0, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                KLog.d(GsonUtils.beanToJson(result));
                WanCyBean bean = GsonUtils.jsonToBean(result, WanCyBean.class);
                if (bean != null && bean.getCode() == 0) {
                    templateList.clear();
                    // On code 0 the template list is replaced, not appended. bean.getData() is
                    // assumed non-null whenever the code is 0.
                    templateList.addAll(bean.getData().getList());
                    templateAdapter.setList(templateList);
                    templateAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String message) {
                // Failure messages are posted to the UI thread before the toast is shown.
                runOnUiThread(() -> showError(message));
            }

            private void showError(String msg) {
                showToast(msg);
            }
        });
    }

    private void showWanTipDialog() {
        // The tip dialog appears only while the stored flag is false; once it is true, this
        // returns early.
        boolean isShowWan = CommonSetting.instance().getIsShowWan();
        if (isShowWan) {
            return;
        }
        VideoDialogKt.INSTANCE.wanTipDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initInputListeners() {
        // The scrolling movement method, together with stopping the parent from intercepting
        // touches, lets a long prompt scroll inside the field instead of scrolling the page.
        // Returning false still lets the EditText handle the touch itself.
        getBinding().promptInput.setMovementMethod(ScrollingMovementMethod.getInstance());
        getBinding().promptInput.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        getBinding().promptInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length, so "  abc " displays "3/800". This watcher
                // only displays the count and does not enforce the limit.
                getBinding().countText.setText(s.toString().trim().length() + "/800");
            }
        });
        getBinding().clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBinding().promptInput.setText("");
                GravityEngineAutoTrackHelper.trackViewOnClick(view,"");
            }
        });
    }

    public void onMoreChuangyiClick(View view) {
        // Opens the full template list with the same type "1" that loadTemplates sends as
        // belongtype.
        AIDrawHbListActivity.start(this,"1");
    }

    /**
     * 初始化比例列表
     */
    private void initRatioList() {
        // The first entry, "智能", has empty width and height, which makes submitGenerate send an
        // empty resolution. Every other entry carries pixel sizes as strings, for example 3:4 as
        // 768 by 1024.
        ratioList.add(new WanRatioBean("https://cdn.app.example/wxapp/aixz/xzfy/bili5.png","智能","",""));
        ratioList.add(new WanRatioBean("https://cdn.app.example/wxapp/aixz/xzfy/bili4.png","1:1","1024","1024"));
        ratioList.add(new WanRatioBean("https://cdn.app.example/wxapp/aixz/xzfy/bili2.png","3:4","768","1024"));
        ratioList.add(new WanRatioBean("https://cdn.app.example/wxapp/aixz/xzfy/bili6.png","9:16","576","1024"));
        ratioList.add(new WanRatioBean("https://cdn.app.example/wxapp/aixz/xzfy/bili3.png","4:3","1024","768"));
        ratioList.add(new WanRatioBean("https://cdn.app.example/wxapp/aixz/xzfy/bili1.png","16:9","1024","576"));

        // The first ratio starts selected, so a selection exists even if the user never taps one.
        if (!ratioList.isEmpty()) {
            ratioList.get(0).setSelected(true);
        }

        ratioAdapter = new WanRatioAdapter();
        ratioAdapter.setList(ratioList);
        // The column count equals the list size, six here, so all ratios sit in a single row.
        getBinding().ratioRecycler.setLayoutManager(new GridLayoutManager(this, ratioList.size()));
        getBinding().ratioRecycler.setNestedScrollingEnabled(false);
        getBinding().ratioRecycler.setAdapter(ratioAdapter);

        ratioAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ratioAdapter.selectPosition(position);
                WanRatioBean selected = ratioAdapter.getSelected();
                if (selected != null) {
                    KLog.d("选中比例: " + selected.getName() + ", 宽: " + selected.getPixelW() + ", 高: " + selected.getPixelH());
                }
            }
        });
    }

    private void submitGenerate() {
        // Checks run in order: login, then VIP, then prompt, then image count. Any failure returns
        // before the loading dialog is shown.
        if (!UserSession.getInstance().isLogin()) {
            Utils.goLogin(this);
            return;
        }
        boolean vip = VipManager2.getInstance().isVip();
        if (!vip) {
            Utils.goVipCenter(AIDrawWanActivity.this,0);
            showToast("请开通会员");
            return;
        }
        String prompt = getBinding().promptInput.getText().toString().trim();
        if (StringUtil.isEmpty(prompt)) {
            showToast("请输入描述");
            return;
        }
        // Only non-placeholder entries are counted. The grid logic already caps real images at
        // three; the check below repeats that rule on the data.
        int imageCount = 0;
        for (ImageUploadWanBean item : imageList) {
            if (!item.isAdd()) {
                imageCount++;
            }
        }
        if (imageCount == 0) {
            showToast("请上传图片");
            return;
        }
        if (imageCount > 3) {
            showToast("最多上传3张图片");
            return;
        }

        showLoadingDialog("生成中...");

        HashMap<String, Object> params = new HashMap<>();
        params.put("prompt", prompt);
        WanRatioBean selected = ratioAdapter.getSelected();
        // Built as "width:height" from the selected ratio. Choosing 3:4 gives "768:1024", and
        // "智能", whose width is empty, leaves it as "".
        String resolution = "";
        if (selected != null) {
            String pixelW = selected.getPixelW();
            String pixelH = selected.getPixelH();
            if (!StringUtil.isEmpty(pixelW))
                resolution = pixelW + ":" + pixelH;

        }
        // URLs are collected in grid order, skipping the placeholder.
        List<String> inputurls = new ArrayList<>();
        for (ImageUploadWanBean data : imageList) {
            if (!data.isAdd()) {
                inputurls.add(data.getImgUrl());
            }
        }
        params.put("resolution", resolution);  //	分辨率比例（如智能传空）
        params.put("inputurls", inputurls);  // 输入的图片
        params.put("facedetection", false);  // 是否开启人脸检测
        params.put("fcode", "fimg0005");
        HttpClient.requestVideoSynth(this, "13079", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                KLog.d(result);
                // A TypeToken is needed so Gson keeps the generic WanResultBean type inside
                // BaseNetBean.
                BaseNetBean<WanResultBean> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<WanResultBean>>() {
                }.getType());
                // Success counts only when the data holds a non-empty picUrl; that case opens the
                // works screen on tab 1. Every branch reaching the end of onSuccess dismisses the
                // loading dialog afterwards.
                if (baseNetBean != null && baseNetBean.getData() != null) {
                    if (StringUtil.isEmpty(baseNetBean.getData().getPicUrl())) {
                        showToast("生成失败");
                    } else {
                        AllWorkActivity.startWithTab(AIDrawWanActivity.this, 1);
                    }

                } else {
                    showToast("生成失败");
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailed(String message) {
                dismissLoadingDialog();
                showToast(message);
            }
        });
    }

    /**
     * RxBus delivers events tagged "refresh" on the main thread, so the UI updates below need no
     * thread switch.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })
    public void onRefresh(RefreshEvent refreshEvent) {
        // Only events of type "cywf" are applied; other refresh types are ignored here.
        if (refreshEvent.type.equals("cywf")) {
            selectedTemplate = refreshEvent.itemChuangyiList;
            applyTemplate(refreshEvent.itemChuangyiList);
        }
    }

    private void applyTemplate(WanCyBean.ItemChuangyiList itemChuangyiList) {
        // 填充输入框
        getBinding().promptInput.setText(itemChuangyiList.getPrompt());
        getBinding().promptInput.setSelection(0);
        getBinding().promptInput.scrollTo(0, 0);

        // 处理图片列表：清空旧数据，添加封面图（最多3张）
        imageList.clear();
        // coverurl is a comma-separated list. "a,b" becomes two images plus the placeholder;
        // "a,b,c,d" keeps only the first three and adds no placeholder.
        List<String> covers = Arrays.asList(itemChuangyiList.getCoverurl().split(","));
        for (int i = 0; i < covers.size(); i++) {
            if (i < 3) {
                ImageUploadWanBean wanBean = new ImageUploadWanBean(false, covers.get(i));
                imageList.add(wanBean);
            }

        }
        // 加号按钮（始终放在最后）
        if (covers.size()<3) {
            imageList.add(new ImageUploadWanBean(true, "https://cdn.app.example/wxapp/aixz/xzfy/add.png"));
        }
        imageAdapter.setList(imageList);
        // A template also resets the ratio to the first entry and the tap index to 0.
        ratioAdapter.selectPosition(0);
        selectedImageIndex = 0;

    }

    private void initImageGrid() {
        // The grid starts with only the add placeholder, at index 0.
        imageList.add(new ImageUploadWanBean(true,"https://cdn.app.example/wxapp/aixz/xzfy/add.png")); // 初始显示加号
        imageAdapter = new ImageUploadAdapter();
        imageAdapter.setList(imageList);
        getBinding().imageGrid.setLayoutManager(new GridLayoutManager(this, 3));
        getBinding().imageGrid.setNestedScrollingEnabled(false);
        getBinding().imageGrid.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Every tap, on a real image or on the placeholder, first asks for consent. Only a
                // dialog result of 1 goes on to record the position and open the picker.
                Utils.showTip(AIDrawWanActivity.this, "请上传照片，并确保照片已获得本人授权同意！", "拒绝", "同意", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int clickWhich) {
                        if (clickWhich == 1) {
                            selectedImageIndex = position;
                            pickMedia();
                        }
                    }
                });
            }
        });
        imageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Child clicks on the placeholder are ignored. After removeAt(position), a
                // placeholder is appended when none is left and fewer than three real images
                // remain. For example, with three images, one child click leaves two images plus a
                // new add entry.
                if (imageAdapter.getData().get(position).isAdd()) {
                    return;
                }
                imageAdapter.removeAt(position);
                //判断是否显示加号
                boolean isAdd = false;
                int realCount = 0;
                for (ImageUploadWanBean item : imageAdapter.getData()) {
                    if (item.isAdd()) {
                        isAdd = true;
                    } else {
                        realCount++;
                    }
                }
                if (!isAdd && realCount < 3) {
                    imageAdapter.addData(new ImageUploadWanBean(true,"https://cdn.app.example/wxapp/aixz/xzfy/add.png"));
                }
                // Copies the adapter's data back so imageList matches the grid that
                // handleUploadedUrl and submitGenerate read.
                imageList.clear();
                imageList.addAll(imageAdapter.getData());
            }
        });


    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AIDrawWanActivity.class));
    }

    private void pickMedia() {
        // Without the storage permission, this sends the user to the permission screen and
        // returns; the tile has to be tapped again after granting.
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> des = new ArrayList<>();
            des.add("存储权限用于选择图片素材");
            ArrayList<String> permission = new ArrayList<>();
            permission.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, des, permission);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", PickerConfig.PICKER_IMAGE);
        // A single selection is allowed, which is why only selectList.get(0) is used in the result
        // handler.
        intent.putExtra("max_select_count", 1);
        pickerLauncher.launch(intent);
    }


    private void registerPicker() {
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // The picker reports success with PickerConfig.RESULT_CODE, so that code
                        // is checked here rather than RESULT_OK.
                        if (result.getResultCode() == PickerConfig.RESULT_CODE && result.getData() != null) {
                            ArrayList<Media> selectList = result.getData().getParcelableArrayListExtra("select_result");
                            if (selectList != null) {
                                KLog.d(GsonUtils.beanToJson(selectList));
                                if (!selectList.isEmpty()) {
                                    showLoadingDialog("照片检测中....");
                                    // The check callback is a Kotlin function returning Unit,
                                    // hence the trailing return null. When isWhite is false, the
                                    // dialog is closed and the image is dropped without a message.
                                    PicCheckUtils.INSTANCE.detectPicture(AIDrawWanActivity.this, selectList.get(0).path, isWhite -> {
                                                dismissLoadingDialog();
                                                if (isWhite) {
                                                    showLoadingDialog("上传中...");

                                                    ImageCompressUtil.compressAsync(AIDrawWanActivity.this, selectList.get(0).path, 4, false, new ImageCompressUtil.Callback() {
                                                        @Override
                                                        public void onSuccess(@org.jetbrains.annotations.NotNull File compressedFile) {
                                                            uploadImage(compressedFile.getPath());
                                                        }

                                                        @Override
                                                        public void onFail(@org.jetbrains.annotations.NotNull Exception e) {
                                                            // A compression failure only closes the dialog;
                                                            // nothing is uploaded and no message is shown.
                                                            dismissLoadingDialog();
                                                        }
                                                    });
                                                }
                                                return null;
                                            }
                                    );

                                }
                            }
                        }
                    }
                });
    }


    private void uploadImage(String path) {
        // A random UUID is used as the remote file name, always with a "png" extension, whatever
        // the source format.
        UUID uuid = UUID.randomUUID();
        FileUploader.getInstance().upload(path, FileUploader.TYPE_IMAGE, uuid.toString(), "png", null, new UploadCallback() {
            @Override
            public void onProgress(float percent) {

            }

            @Override
            public void onUploadResult(boolean success, String path, String cosUrl) {
                // Results arriving after the activity has started finishing are ignored, so no
                // dialog or toast touches a closing screen.
                if (isFinishing()) return;
                if (!success) {
                    dismissLoadingDialog();
                    showToast("上传失败，请重试");
                    return;
                }
                // The grid update runs through runOnUiThread, because it changes adapter data and
                // views.
                runOnUiThread(() -> handleUploadedUrl(cosUrl));
            }
            private void handleUploadedUrl(String cosUrl) {
                // Tapping the placeholder inserts the new URL just before it. For example, [a,
                // add] with index 1 becomes [a, new, add]. Tapping a real image replaces its URL
                // in place instead.
                if (imageList.get(selectedImageIndex).isAdd()) {
                    int addBtnIndex = imageAdapter.getData().size() - 1;
                    ImageUploadWanBean newItem = new ImageUploadWanBean(false, cosUrl);
                    imageAdapter.addData(addBtnIndex, newItem);
                    imageList.clear();
                    imageList.addAll(imageAdapter.getData());
                } else {
                    // imageList and the adapter's data hold the same item objects, because list
                    // copies copy references, so updating the URL here and calling
                    // notifyDataSetChanged refreshes the tile.
                    imageList.get(selectedImageIndex).setImgUrl(cosUrl);
                    imageAdapter.notifyDataSetChanged();
                }
                // With three real images the placeholder is pushed to index 3. For example, [a, b,
                // add] with index 2 becomes [a, b, new, add], and this removes the trailing add so
                // the grid holds three images.
                if (imageAdapter.getData().size() > 3) {
                    imageAdapter.removeAt(imageAdapter.getData().size() - 1);
                    imageList.clear();
                    imageList.addAll(imageAdapter.getData());
                }

                // The loading dialog stays up for 1500 ms more after the grid updates.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                }, 1500);
            }
        });

    }

    /**
     * 从 Intent 中读取模板，若存在则应用到界面
     */
    private void readIntentTemplate() {
        Intent intent = getIntent();
        // Started without extras, for example through launch, the screen keeps its default empty
        // state.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // Reads the "item" key that startWithTemplate writes.
        WanCyBean.ItemChuangyiList item = (WanCyBean.ItemChuangyiList) intent.getSerializableExtra("item");
        if (item != null) {
            applyTemplate(item);
        }
    }

    /**
     * 启动 AIDrawWanActivity 并传递模板创意
     */
    public static void startWithTemplate(Context context, WanCyBean.ItemChuangyiList itemctemplate) {
        // The template is passed as a Serializable under "item"; readIntentTemplate applies it
        // while the views are being set up.
        Intent intent = new Intent(context, AIDrawWanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", itemctemplate);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


}
