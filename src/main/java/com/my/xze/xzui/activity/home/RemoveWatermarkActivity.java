/*
 * Screen that takes a short-video share link, either typed into the link field or pasted from the
 * clipboard, asks a link-extraction service for the video behind it, downloads that video into the
 * temp directory and hands the file to a video tool. Taps on the link field, clear button, back
 * button and play area each go through handleClick, then a click-tracking call.
 * startWatermarkRemoval checks login and VIP status, then chains the extraction callback into a
 * download whose success path calls finishDownload. The loading dialog, the cancelled flag and the
 * stored request disposable are shared, so cancelling the dialog disposes the request and
 * suppresses the final step.
 */
package com.my.xze.xzui.activity.home;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.Gson;
import com.my.baseutils.common.AppInfo;
import com.my.baseutils.toast.ToastUtils;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.VideoLinkService;
import com.my.xze.interfaces.ConfigProvider;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.config.VipManager2;
import com.my.xze.manager.bean.TTSData;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ExtractCopyDataInfo;
import com.my.xze.ui.dialog.AlertDialogHelper;
import com.my.xze.ui.dialog.TipDialog;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.DownloadUtil;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

public class RemoveWatermarkActivity extends AudioBaseActivity implements ConfigProvider {

    /**
     * Base name of the downloaded file without the ".mp4" extension. It is set only after an
     * accepted extraction and reset to empty when the link is replaced or cleared.
     */
    String outputName;
    private TextView copyUrlView, titleView;
    private View backView, playLayout, deleteView;
    private LinearLayout rootLayout;
    /**
     * Set when the user cancels the loading dialog and reset at the start of each run. The
     * download callback checks it, so a cancelled run never opens the video tool.
     */
    private boolean cancelled = false;
    /**
     * Holds the extraction request only. The later file download isn't tied to it, so after
     * cancelling, the cancelled flag is what stops the final step.
     */
    private Disposable downloadDisposable;
    protected TipDialog loadingDialog3;

private void onBackClick(View v) {
    handleClick(v);
    GravityEngineAutoTrackHelper.trackViewOnClick(v);
}


    /**
     * Describes the downloaded file as a TTSData record. mixPcmFileName rebuilds the same temp
     * path the download wrote to, so outputName must already be set, which holds because only
     * finishDownload calls this.
     */
    private void openVideoTool() {
        TTSData ttsData = new TTSData();
        ttsData.mp3Purchased = true;
        ttsData.isVip = true;
        ttsData.rawPcmFileName = "去水印";
        ttsData.mixPcmFileName = CommonConfig.getTmpPath() + outputName + ".mp4";
        ttsData.title = AppInfo.getAppName();
        ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
        ttsData.mp3worksName = outputName + ".mp4";
        ttsData.lrcFileName = "mp4";
        ttsData.text = "去水印";
        AlertDialogHelper.launchTool(this, ttsData, "tools_video");
    }

    /**
     * Looks up views under the given root, which initView passes as the window's decor view. Each
     * tap goes through a wrapper that dispatches to handleClick and then records the click.
     */
    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.m_root_ll);
        titleView = (TextView) view.findViewById(R.id.m_title_tv);
        copyUrlView = (TextView) view.findViewById(R.id.tv_copy_url);
        backView = (View) view.findViewById(R.id.m_back_iv);
        playLayout = (View) view.findViewById(R.id.play_layout);
        deleteView = (View) view.findViewById(R.id.m_delete_ll);


        backView.setOnClickListener(v -> onBackClick(v));
        playLayout.setOnClickListener(v -> onPlayClick(v));
        deleteView.setOnClickListener(v -> onDeleteClick(v));
        copyUrlView.setOnClickListener(v -> onCopyUrlClick(v));
    }
    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.play_layout:
                // Without all-files storage access, the user is sent to the permission screen with
                // one explanation line per requested permission. The removal only starts on a
                // later tap once access is granted.
                if (!PermissionUtils.checkPermission(RemoveWatermarkActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add("存储权限用于保存去水印后的视频!");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    Utils.goPermission(this, strings, permissions);
                } else {
                    startWatermarkRemoval();
                }
                break;
            case R.id.m_delete_ll:
                // Restoring the placeholder text matters, because startWatermarkRemoval treats
                // that exact text the same as an empty field.
                outputName = "";
                copyUrlView.setText("粘贴复制短视频链接");
                break;
            case R.id.tv_copy_url:
                final String clipboard = ClipboardHelper.getInstance(this).getClipboardText();
                // An empty clipboard leaves the current link and outputName untouched.
                if (!StringUtil.isEmpty(clipboard)) {
                    outputName = "";
                    copyUrlView.setText(clipboard);
                }
                break;
            default:
                break;
        }
    }


    private void onDeleteClick(View v) {
    handleClick(v);
    GravityEngineAutoTrackHelper.trackViewOnClick(v);
}


private void onPlayClick(View v) {
    handleClick(v);
    GravityEngineAutoTrackHelper.trackViewOnClick(v);
}


private void onCopyUrlClick(View v) {
    handleClick(v);
    GravityEngineAutoTrackHelper.trackViewOnClick(v);
}


    /**
     * Always runs on the UI thread, so background callbacks can call it. The dialog is built once
     * and later calls only change its message, so the cancel listener created the first time stays
     * in force.
     */
    public void showLoadingDialog(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog3 == null) {
                    loadingDialog3 = new TipDialog(RemoveWatermarkActivity.this, message, new TipDialog.CommonDialogListener() {
                        @Override
                        public void onDialogCancel() {
                            cancelled = true;
                            // 取消时中断正在进行的请求
                            if (null != downloadDisposable && !downloadDisposable.isDisposed()) {
                                downloadDisposable.dispose();
                                com.socks.library.KLog.d("下载已取消");
                            }
                            if (loadingDialog3 != null && loadingDialog3.isShowing()) {
                                loadingDialog3.dismiss();
                            }
                            dismissCommonDialog();
                        }
                    });
                } else {
                    loadingDialog3.updateMessage(message);
                }
                loadingDialog3.show();
            }
        });
    }

    /**
     * Checks run in order: login, then a usable link, then VIP status. Each failed check returns
     * early, and only the VIP branch sends a request.
     */
    public void startWatermarkRemoval() {
        if (!UserSession.getInstance().isLogin()) {
            Utils.goLogin(this);
            return;
        }
        // 未填写链接时尝试读取剪贴板
        if (StringUtil.isEmptyTrim(copyUrlView.getText().toString())
                || "粘贴复制短视频链接".equals(copyUrlView.getText().toString())) {
            copyUrlView.setText(ClipboardHelper.getInstance(this).getClipboardText());
            if (TextUtils.isEmpty(copyUrlView.getText())) {
                Toast.makeText(this, "请先设置视频地址", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // 先提取短视频链接
        cancelled = false;
        showLoadingDialog("解析中...");
        // The loading dialog is already showing at this point, so the non-VIP branch must dismiss
        // it before opening the membership screen.
        if (VipManager2.getInstance().isVip()) {
            downloadDisposable = new VideoLinkService(RemoveWatermarkActivity.this).extractVideo(copyUrlView.getText().toString(), new ApiCallback() {
                @Override
                public void onSuccess(String data) {
                    if (TextUtils.isEmpty(data)) {
                        dismissCommonDialog();
                        ToastUtils.show(RemoveWatermarkActivity.this, "去水印失败");
                        return;
                    }
                    // Usage counter in shared preferences. It goes up for every non-empty
                    // response, including ones rejected below as image posts or as having no size.
                    SPUtils.put("RemoveWatermark", (Integer) SPUtils.get("RemoveWatermark", 0) + 1);
                    //开始下载视频
                    try {
                        Gson gson = new Gson();
                        // A parse problem, a size string that isn't a number, or a play address
                        // that isn't a valid URL throws into the catch below, which shows the
                        // generic failure toast.
                        ExtractCopyDataInfo extractCopyDataInfo = gson.fromJson(data, ExtractCopyDataInfo.class);
                        if (null != extractCopyDataInfo) {

                            // A response of type 2 is rejected as a picture-and-text post with no
                            // video to download.
                            if (extractCopyDataInfo.getData().getType() == 2) {
                                dismissCommonDialog();
                                ToastUtils.show(RemoveWatermarkActivity.this, "图文作品无法去水印");
                                return;
                            }
                            // Size arrives as a string and is parsed as a float. For example, "0"
                            // or "-1" ends the run, while "3.5" continues.
                            if (Float.parseFloat(extractCopyDataInfo.getData().getSize()) <= 0) {
                                dismissCommonDialog();
                                ToastUtils.show(RemoveWatermarkActivity.this, "未提取到视频资源，请检查视频链接");
                                return;
                            }
                            // Names the file by epoch seconds: 1700000000123 ms gives
                            // "mark_1700000000". Runs within the same second therefore share a
                            // name.
                            outputName = "mark_" + System.currentTimeMillis() / 1000;
                            // A separate counter kept by CommonSetting, raised once per accepted
                            // extraction before the download starts.
                            int num = CommonSetting.instance().getWaterMarkNum() + 1;
                            CommonSetting.instance().setWaterMarkNum(num);
                            ToastUtils.show(RemoveWatermarkActivity.this, "去水印成功");
                            DownloadUtil.get().download(new URL(extractCopyDataInfo.getData().getPlayAddr()), CommonConfig.getTmpPath(),
                                    outputName + ".mp4", new DownloadUtil.OnDownloadListener() {
                                        @Override
                                        public void onDownloadSuccess(File file) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The success callback is moved to the UI thread and
                                                    // dropped if the dialog was cancelled meanwhile, so
                                                    // the tool only opens for a run that is still live.
                                                    if (!cancelled) {
                                                        finishDownload();
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onDownloading(int progress) {
                                        }

                                        @Override
                                        public void onDownloadFailed(Exception e) {
                                            dismissCommonDialog();
                                            ToastUtils.show(RemoveWatermarkActivity.this, "下载失败");
                                        }
                                    });
                        } else {
                            dismissCommonDialog();
                            ToastUtils.show(RemoveWatermarkActivity.this, "去水印失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissCommonDialog();
                        ToastUtils.show(RemoveWatermarkActivity.this, "去水印失败");
                    }
                }

                @Override
                public void onFailed(String error) {
                    dismissCommonDialog();
                    // One known server message is replaced by a prompt to enter a correct link.
                    // Every other error text is shown as is.
                    if ("未识别到内容，请稍后再试".equals(error)) {
                        ToastUtils.show(RemoveWatermarkActivity.this, "提取失败，请输入正确的链接");
                    } else {
                        ToastUtils.show(RemoveWatermarkActivity.this, error);
                    }
                }
            });

        } else {
            dismissCommonDialog();
            showToast("请开通会员后再使用");
            Intent i = new Intent(this, VipCenterActivity.class);
            startActivity(i);
        }
    }

    /**
     * Opens the tool first and then closes the loading dialog.
     */
    private void finishDownload() {
        openVideoTool();
        dismissCommonDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_watermark;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("消除水印");
    }


    /**
     * Does nothing if the loading dialog has never been shown. Otherwise it posts the dismissal to
     * the UI thread, which lets download and network callbacks call it from any thread.
     */
    @Override
    public void dismissCommonDialog() {
        if (loadingDialog3 != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog3.dismiss();
                }
            });
        }
    }


}
