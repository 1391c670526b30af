/*
 * Shows one or more generated images in a horizontal pager and lets the user save the current page
 * to the album, request an edit of the image from a text description, or delete the work. Callers
 * start it through the two static launchers, which put the extras that readIntentExtras reads in
 * initViews; that method fills the pager through loadImages. The page callback keeps downloadUrl
 * on the visible image for saveToAlbum, and a successful edit replaces resultPicUrl, ctag and the
 * pager contents. Other screens learn of edits and deletions only through events posted on RxBus
 * under the "refresh" tag.
 */
package com.my.xze.xzui.activity.draw;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.my.baseutils.common.AppInfo;
import com.my.baseutils.toast.ToastUtils;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.binding.ActivityDrawWorksResultBinding;
import com.my.xze.config.BaseExporter;
import com.my.xze.config.FontFileStore;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.EditImgCreateRsp;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseVBActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.ui.adapter.recycler.ResultImageAdapter;
import com.my.xze.ui.dialog.BottomDialog;
import debug.log.util.DebugLog;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

public class DrawWorksResultActivity extends BaseVBActivity<ActivityDrawWorksResultBinding> {

    public static final String EXTRA_RESULT_TITLE = "RESULT_TITLE";
    public static final String EXTRA_RESULT_PIC_URL = "RESULT_PIC_URL";
    public static final String EXTRA_TASK_NAME = "TASK_NAME";
    public static final String EXTRA_IS_WAN_TU = "IS_WAN_TU";
    public static final String EXTRA_ID = "ID";
    public static final String EXTRA_FCODE = "FCODE";
    public static final String EXTRA_C_TAG = "C_TAG";

    /**
     * Raw image string from the intent, possibly several comma-separated URLs; it is sent as
     * imgUrl in edit requests and as the tradeno of the delete event.
     */
    private String resultPicUrl;
    private boolean isWanTu;
    private String resultId;
    private String fcode;
    private String taskName;
    private String ctag;
    private ResultImageAdapter adapter;
    private boolean loading;
    private Disposable disposable;
    /**
     * URL that saveToAlbum downloads; set by the page callback and by a successful edit, and not
     * set anywhere else.
     */
    private String downloadUrl;

    public DrawWorksResultActivity() {
        adapter = new ResultImageAdapter();
        loading = false;
    }

    /**
     * Keeps the selected image and the "n/total" indicator in step with the pager; for position 1
     * of 3 the text reads "2/3".
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            downloadUrl = (String) adapter.getItem(position);
            getBinding().pageIndicator.setText((position + 1) + "/" + adapter.getItemCount());
        }
    };

    /**
     * Replaces the adapter contents with the URLs in picUrls and resets the pager to its first
     * page; a null value only logs and leaves the current images untouched.
     */
    private void loadImages(String picUrls) {
        if (picUrls == null) {
            DebugLog.log("picUrl is null, cannot process");
            return;
        }

            // picUrls may hold several comma-separated image urls
            adapter.getData().clear();
            // "a.png,b.png" yields two pages and an offscreen limit of 2, so all pages stay
            // created; String.split drops trailing empty pieces, so "a.png," yields one page.
            if (picUrls.contains(",")) {
                String[] urls = picUrls.split(",");
                getBinding().viewPager.setOffscreenPageLimit(urls.length);
                for (String url : urls) {
                    adapter.addItem(url);
                }
            } else {
                getBinding().viewPager.setOffscreenPageLimit(1);
                adapter.addItem(picUrls);
            }
            // The adapter was changed directly through getData and addItem, so this full refresh
            // is what makes the pager show the new list.
            adapter.notifyDataSetChanged();

            getBinding().viewPager.setUserInputEnabled(true);

            getBinding().viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            // Runs on every call, including the reload after each successful edit.
            getBinding().viewPager.registerOnPageChangeCallback(pageChangeCallback);

            getBinding().viewPager.setCurrentItem(0);
    }

    @Override
    protected void initViews() {
        applyImmersionBarWithFit(getBinding().title.titleBar);
        setTitleText(getIntent().getStringExtra(EXTRA_RESULT_TITLE));
        // The adapter must be attached before readIntentExtras, because loadImages fills it and
        // notifies it right away.
        getBinding().viewPager.setAdapter(adapter);

        readIntentExtras();
        bindClickListeners();
    }

    /**
     * Reads every launch extra; the edit and delete buttons become visible only when IS_WAN_TU is
     * true, which only startFull can set.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            resultPicUrl = getIntent().getStringExtra(EXTRA_RESULT_PIC_URL);
            isWanTu = getIntent().getBooleanExtra(EXTRA_IS_WAN_TU, false);
            fcode = getIntent().getStringExtra(EXTRA_FCODE);
            resultId = getIntent().getStringExtra(EXTRA_ID);
            taskName = getIntent().getStringExtra(EXTRA_TASK_NAME);
            ctag = getIntent().getStringExtra(EXTRA_C_TAG);
            if (isWanTu) {
                getBinding().deleteButton.setVisibility(View.VISIBLE);
                getBinding().editButton.setVisibility(View.VISIBLE);
            }
            // An empty or missing tag hides the tag view so no blank label is shown.
            if (StringUtil.isEmpty(ctag)) {
                getBinding().ctagView.setVisibility(View.GONE);
            }else {
                getBinding().ctagView.setVisibility(View.VISIBLE);
                getBinding().ctagView.setText(ctag);
            }

            if (resultPicUrl != null) {
                loadImages(resultPicUrl);
            } else {
                DebugLog.log("mImagePath is null");
            }
        }
    }

    private void bindClickListeners() {
        getBinding().saveButton.setOnClickListener(this::onSaveClick);
        getBinding().deleteButton.setOnClickListener(this::onDeleteClick);
        getBinding().editButton.setOnClickListener(this::onEditClick);
    }

    /**
     * Builds and shows the bottom sheet for describing an edit; the hint changes for two specific
     * fcode values and otherwise keeps the layout's default.
     */
    private void buildEditDialog() {
        BottomDialog.Builder alertBuilder = new BottomDialog.Builder<>(this)
                .setLayout(R.layout.dialog_gaitu)
                .setGravity(Gravity.BOTTOM)
                .setStyle(R.style.IOSAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        // fcode is dereferenced here, so it must be non-null when this dialog opens.
        EditText etRename = (EditText) alertBuilder.findViewById(R.id.rename_et);
        if (fcode.equals("fimg0005")) {
            etRename.setHint("请输入您希望如何编辑这张图片");
        } else if (fcode.equals("fimg0004")) {
            etRename.setHint("请输入您希望如何编辑这张海报");
        }
        TextView tvNum = (TextView) alertBuilder.findViewById(R.id.text_num_tv);
        etRename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter shown as current length over 500, e.g. "12/500" after twelve characters;
                // this listener displays the count but does not limit input.
                tvNum.setText(s.length() + "/500");
            }
        });
        // Cancel only clears the text and does not dismiss the sheet; submit is validated in
        // onEditConfirm.
        alertBuilder.setButtonClickListener(R.id.cancel_tv, (BottomDialog dialog, View v) -> {
            etRename.setText("");
        }).setButtonClickListener(R.id.submit_tv, (BottomDialog dialog, View v) -> {
            onEditConfirm(etRename, dialog, v);
        });
        alertBuilder.show();
    }

    /**
     * Sends the current image URL, the user's description and fcode to the server and, on success,
     * swaps the shown images for the returned picture.
     */
    private void requestImageEdit(String description) {
        showLoadingDialog("生成中...");
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("imgUrl", resultPicUrl);
        requestParams.put("styleId", "");
        requestParams.put("description", description);
        requestParams.put("addLogo", false);
        requestParams.put("isAdvanced", true);
        requestParams.put("writeDb", true);
        requestParams.put("fcode", fcode);
        // The loading dialog opened above is dismissed in both callbacks, so every outcome of the
        // request closes it.
        HttpClient.requestVideoSynth(this, "13068", requestParams, new ApiCallback() {
            @Override
            public void onFailed(String errorMsg) {
                showToast(errorMsg);
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String body) {
                DebugLog.log("result:" + body);
                dismissLoadingDialog();
                EditImgCreateRsp rsp = GsonUtils.jsonToBean(body, EditImgCreateRsp.class);
                // A response without data or with an empty picUrl counts as failure and leaves the
                // current images and tag unchanged.
                if (rsp != null && rsp.getData() != null && !StringUtil.isEmpty(rsp.getData().getPicUrl())) {
                    String picUrl = rsp.getData().getPicUrl();
                    if (rsp.getData() != null && !StringUtil.isEmpty(rsp.getData().getCtag())) {
                        ctag = rsp.getData().getCtag();
                    }else {
                        ctag = rsp.getData().getCtag();
                    }
                    DebugLog.log("picUrl:" + picUrl);
                    // Notifies list screens subscribed to the "refresh" tag that the works list
                    // changed.
                    RxBus.get().post("refresh", new RefreshEvent("REFRESH_WORK_LIST"));
                    resultPicUrl = picUrl;
                    downloadUrl = picUrl;
                    if (StringUtil.isEmpty(ctag)) {
                        getBinding().ctagView.setVisibility(View.GONE);
                    }else {
                        getBinding().ctagView.setVisibility(View.VISIBLE);
                        getBinding().ctagView.setText(ctag);
                    }
                    // resultPicUrl now holds only the returned URL, so the pager is rebuilt with
                    // that image.
                    loadImages(resultPicUrl);
                } else {
                    showToast("生成失败");
                }
            }
        });
    }

    /**
     * Rejects blank or whitespace-only descriptions with a toast and keeps the sheet open;
     * otherwise starts the request and closes the sheet.
     */
    private void onEditConfirm(EditText etRename, BottomDialog dialog, View v) {
        String name = etRename.getText().toString();
        if (StringUtil.isEmpty(name.trim())) {
            ToastUtils.showToast(this, "请输入您希望如何编辑这张图片");
        } else {
            requestImageEdit(name);
            dialog.dismiss();
        }

    }

    private void onSaveClick(View view) {
        saveToAlbum();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onEditClick(View view) {
        openEditDialog();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDeleteClick(View view) {
        showDeleteConfirm();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void openEditDialog() {
        buildEditDialog();
    }

    /**
     * Returning false from the OK handler lets the dialog close normally after deleteWork starts.
     */
    private void showDeleteConfirm() {
        MessageDialog.show("提示", "确认删除图片？", "删除", "取消")
                .setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        deleteWork();
                        return false;
                    }
                });
    }

    /**
     * Deletion is signalled only through RxBus: an immediate list-refresh event, then after 1000
     * ms a delete event carrying resultPicUrl, after which the screen closes.
     */
    private void deleteWork() {
        showLoadingDialog("删除中...");
        RxBus.get().post("refresh", new RefreshEvent("REFRESH_WORK_LIST"));
        // The delay keeps the loading dialog visible before finishing; the delete event is posted
        // just before finish so subscribers receive it while this activity still exists.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                RefreshEvent refreshEvent = new RefreshEvent("DELETE_WORK_LIST");
                // The image URL string is used as the identifier of the work to remove, so for
                // multi-image results it is the whole comma-joined string.
                refreshEvent.setTradeno(resultPicUrl);
                RxBus.get().post("refresh", refreshEvent);
                dismissLoadingDialog();
                finish();
            }
        }, 1000);
    }

    /**
     * Gate checks run in order: storage permission, login, then VIP status; the first failing
     * check redirects the user and stops, and only when all pass is the image downloaded into the
     * works folder and registered with the media store.
     */
    private void saveToAlbum() {
        // Without the permission the user is sent to a permission explanation screen and must tap
        // save again afterwards.
        if (!PermissionUtils.checkPermission(DrawWorksResultActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> description = new ArrayList<>();
            description.add("存储权限用于保存图片");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(DrawWorksResultActivity.this, description, permissions);
            return;
        }
        if (!UserSession.getInstance().isLogin()) {
            Utils.goLogin(this);
            return;
        }
        if (!VipManager2.getInstance().isVip()) {
            showToast("当前功能需要开通会员使用");
            startActivity(new Intent(this, VipCenterActivity.class));
            return;
        }
        showLoadingDialog("请稍后...");
        FontFileStore instance = FontFileStore.getInstance();
        final String worksPath = CommonConfig.getWorksPath();
        // The extension is taken from the download URL, so a URL ending in ".png" yields a
        // generated name plus ".png".
        final String fileName = AppInfo.generateFileName() + "." + FileUtil.getExtensionNameFromUrl(downloadUrl);
        LogUtils.d("dev0226", "onPageSelected: mDownloadUrl = " + downloadUrl);
        instance.download(downloadUrl, worksPath, fileName, new BaseExporter.ExportListener() {
            @Override
            public void onError(String info) {
                dismissLoadingDialog();
                DebugLog.log("下载失败:info = " + info);
                showToast("下载失败");
            }
            @Override
            public void onSuccess() {
                DebugLog.logInfo(worksPath + fileName);
                // The file is first written to the works folder and then registered with the media
                // store so it appears in the album.
                FileUtil.saveToMediaStore(DrawWorksResultActivity.this, worksPath + fileName, "image/*");
                dismissLoadingDialog();
                showToast("成功导出到相册");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loading = false;
        // Disposes the subscription only if one exists and is still active.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Full launch used for works that can be edited and deleted; passing isWanTu as true is what
     * shows the edit and delete buttons.
     */
    public static void startFull(Activity activity, String picUrl, String title, boolean isWanTu, String id, String fcode, String taskName,String cTag) {
        final Intent intent = new Intent(activity, DrawWorksResultActivity.class);
        intent.putExtra(EXTRA_RESULT_PIC_URL, picUrl);
        intent.putExtra(EXTRA_RESULT_TITLE, title);
        intent.putExtra(EXTRA_IS_WAN_TU, isWanTu);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_FCODE, fcode);
        intent.putExtra(EXTRA_TASK_NAME, taskName);
        intent.putExtra(EXTRA_C_TAG, cTag);
        activity.startActivity(intent);
    }

    /**
     * Brief launch with only images, title and tag; IS_WAN_TU defaults to false, so the edit and
     * delete buttons stay hidden and only saving is offered.
     */
    public static void startBrief(Activity activity, String picUrl,String title,String cTag) {
        final Intent intent = new Intent(activity, DrawWorksResultActivity.class);
        intent.putExtra(EXTRA_RESULT_PIC_URL, picUrl);
        intent.putExtra(EXTRA_RESULT_TITLE, title);
        intent.putExtra(EXTRA_C_TAG, cTag);
        activity.startActivity(intent);
    }

}
