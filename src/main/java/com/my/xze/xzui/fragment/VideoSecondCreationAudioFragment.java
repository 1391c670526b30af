/*
 * Fragment for an audio-based video creation flow. The user picks a source tab, chooses a painting
 * style and submits a synthesis request keyed by an audio/task id. Every tab reuses the single
 * `contentList` and swaps its adapter: tabs 0 and 4 show styles, tab 1 shows recent template
 * materials, tab 2 shows one album video and tab 3 shows album images. `submitVideoRecord` asks
 * the server for a task id and passes it into `submitTask`. `submitTask` checks the chosen tab and
 * uploads any local files first. Once the uploads finish it calls itself again, and it sends the
 * request only when every required URL is known. The uploads share state through
 * `uploadedAudioUrl`, `uploadedImageUrls` and `pendingUploads`.
 */
package com.my.xze.xzui.fragment;

import debug.log.util.DebugLog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.api.request.HttpClient;
import com.my.xze.upload.FileUploader;
import com.my.xze.upload.UploadCallback;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.TypedCallback;
import com.my.xze.config.MaterialHelper;
import com.my.xze.config.MaterialRepository;
import com.my.xze.config.RemoteConfig;
import com.my.xze.config.StyleRepository;
import com.my.app.R;
import com.my.xze.binding.VideoSecondCreationAudioBinding;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.BaseNetBean;
import com.my.xze.network.requests.bean.DBMaterialBean;
import com.my.xze.network.requests.bean.MaterialBean;
import com.my.xze.network.requests.bean.PaintingStyleBean;
import com.my.xze.network.requests.bean.RecordData;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.network.requests.bean.VideoMaterialBean;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.SensitivityCheckUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.UmengUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.mine.AllWorkActivity;
import com.my.xze.xzui.activity.video.LocalMaterialActivity;
import com.my.xze.ui.adapter.recycler.CartoonTweetStyleAdapter;
import com.my.xze.ui.adapter.recycler.DurationSelectAdapter;
import com.my.xze.ui.adapter.recycler.MontageTweetMaterialAdapter;
import com.my.xze.ui.adapter.recycler.MontageTweetMaterialAdapter2;
import com.my.xze.ui.dialog.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VideoSecondCreationAudioFragment extends BaseVBFragment2<VideoSecondCreationAudioBinding> {

    /**
     * Feature label attached to every analytics event and failure log written by `submitTask`.
     */
    private final String featureName="提取音频二创";

    private static final String TAG="VideoSecondCreationAudi";
    /**
     * Horizontal tab strip whose items come from `StyleRepository.getSourceTabs()`; the selected
     * tab's id decides which content list is shown and how `submitTask` builds its request.
     */
    RecyclerView durationList;
    List<TextBean> durationOptions = null;
    DurationSelectAdapter durationAdapter;

    CartoonTweetStyleAdapter styleAdapter;


    /**
     * Shared horizontal list for styles, template materials, the album video and album images;
     * each tab switch replaces its adapter.
     */
    RecyclerView contentList;
    /**
     * Reused by the material, video and image lists, but `loadStyles` replaces it with a new
     * instance each time styles arrive.
     */
    private LinearLayoutManager horizontalLayoutManager;


    private ActivityResultLauncher<Intent> videoPickerLauncher;

    private ActivityResultLauncher<Intent> imagePickerLauncher;
    LoadingDialog loadingDialog;
    /**
     * 视频素材
     */
    MontageTweetMaterialAdapter2 materialAdapter;

    /**
     * Up to four recent template materials; the last entry is turned into the "更多视频" tile with id
     * "-99".
     */
    private final List<MaterialBean> recentMaterials = new ArrayList<>();
    private ActivityResultLauncher<Intent> localMaterialLauncher;

    /**
     * Album video slot: a placeholder tile with id -99, preceded by the picked video once there is
     * one, so index 0 holds the video or the placeholder.
     */
    private final List<DBMaterialBean> videoList = new ArrayList<>();
    MontageTweetMaterialAdapter videoAdapter;

    /**
     * Album images, always followed by the trailing placeholder tile with id -99, so the number of
     * real images is `getItemCount() - 1`.
     */
    private final List<DBMaterialBean> imageList = new ArrayList<>();
    MontageTweetMaterialAdapter imageAdapter;


    /**
     * Request code sent with the synthesis call; `submitTask` resets it and then overwrites it
     * according to the selected tab.
     */
    String fcode;

    // 已上传的相册视频地址
    private String uploadedAudioUrl = null;

    // 已上传的图片地址及剩余待上传数量
    private List<String> uploadedImageUrls = new ArrayList<>();
    /**
     * Number of image uploads still outstanding in the current round; reaching zero triggers the
     * resubmit.
     */
    int pendingUploads = 0;

    /**
     * Builds the album video adapter only once, with just the placeholder tile, so a picked video
     * survives switching tabs. Each call reattaches the adapter and the layout manager to the
     * shared list.
     */
    private void setupVideoList() {
        if (videoAdapter == null) {
            videoList.clear();
            DBMaterialBean materialBean = new DBMaterialBean();
            materialBean.setId(-99);
            materialBean.setTitle("选择视频");
            videoList.add(materialBean);

            videoAdapter = new MontageTweetMaterialAdapter();
            videoAdapter.setSelectedPosition(-1);
            videoAdapter.setMaxCount(1);
            videoAdapter.setList(videoList);

            // Child clicks on the item's `R.id.tv` view remove that item; plain item clicks go to
            // `onVideoAddClick`, which opens the picker only for the placeholder.
            videoAdapter.setOnItemChildClickListener((adapter1, view, position) -> {
                onVideoRemoveClick(adapter1, view, position);
            });

            videoAdapter.setOnItemClickListener((adapter1, view, position) -> {
                onVideoAddClick(adapter1, view, position);
            });
        }

        contentList.setAdapter(videoAdapter);

        if (horizontalLayoutManager == null) {
            horizontalLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        contentList.setLayoutManager(horizontalLayoutManager);
    }

    private void onVideoRemoveClick(BaseQuickAdapter adapter1, View view, int position) {
        // Only the `R.id.tv` child acts as a remove button; clicks on other children are ignored.
        if (view.getId() == R.id.tv) {
            videoAdapter.removeAt(position);
        }
    }

    /**
     * 打开视频选择器
     */
    private void openVideoPicker() {
        if (!PermissionUtils.checkPermission(requireContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> rationales = new ArrayList<>();
            rationales.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireActivity(), rationales, permissions);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(requireActivity(), PickerActivity.class);
        intent.putExtra("select_mode", PickerConfig.PICKER_VIDEO);
        intent.putExtra("max_select_count", 1);

        videoPickerLauncher.launch(intent);
    }

    /**
     * Removing an image clears the cached image URLs, so the next submit has a size mismatch and
     * uploads the current set again.
     */
    private void onImageRemoveClick(BaseQuickAdapter adapter1, View view, int position) {
        if (view.getId() == R.id.tv) {
            // 清除之前设置的图片地址
            if (uploadedImageUrls != null) {
                uploadedImageUrls.clear();
            }
            imageAdapter.removeAt(position);
        }
    }

    private void onAudioSelected(String audioPath) {
        submitTask(audioPath);
    }

    /**
     * Starts a new upload round for the first `imageCount` adapter items, which excludes the
     * trailing placeholder. All uploads run at once, and each callback writes its URL at its own
     * index, so the order follows the adapter and not completion time. Example: three images give
     * `[null, null, null]` and `pendingUploads` = 3.
     */
    private void uploadAllImages(String audioId, int imageCount) {
        showFragmentDialog("请稍后...");
        // 初始化数据
        uploadedImageUrls = new ArrayList<>(Collections.nCopies(imageCount, null));
        pendingUploads = imageCount;

        // 依次上传每张图片
        for (int i = 0; i < imageCount; i++) {
            DBMaterialBean materialBean = imageAdapter.getItem(i);
            uploadImage(audioId, materialBean, i);
        }
    }

    /**
     * Maps tab ids to content. 1 shows the template materials, 2 the album video and 3 the album
     * images. 0 and 4 load different style lists; `submitTask` treats both as its "else" case with
     * calculation type 3.
     */
    private void onDurationItemClick(BaseQuickAdapter adapter, View view, int position) {
        durationAdapter.setSelectedPosition(position);
        TextBean bean = (TextBean) durationAdapter.getItem(position);
        switch (bean.id) {
            case 1:
                showMaterialList();
                break;
            case 2:
                setupVideoList();
                break;
            case 3:
                setupImageList();
                break;
            case 0:
                String key = "tuiWenImgStyle";
                loadStyles(key);
                break;
            case 4:
                key = "tuiWenImgStyle3Pro";
                loadStyles(key);
                break;

        }
    }

    /**
     * Fetches the style list for `key` and, on success, replaces `styleAdapter` with a new adapter
     * whose first style is preselected. On failure nothing changes, so a `styleAdapter` that is
     * still null makes `submitTask` stop with "请选择风格".
     */
    private void loadStyles(String key) {
        StyleRepository.getInstance().requestPaintingStyles(key, new TypedCallback<List<PaintingStyleBean>>() {
            @Override
            public void onSuccess(List<PaintingStyleBean> result) {

                // Styles from the `tuiWenImgStyle3Pro` list are tagged with style type "3". In
                // `submitTask` this makes the request carry type "5" in place of the calculation
                // type.
                if(TextUtils.equals("tuiWenImgStyle3Pro",key)){
                    for(PaintingStyleBean styleBean:result){
                        styleBean.setStyleType("3");
                    }
                }


                styleAdapter = new CartoonTweetStyleAdapter();
                styleAdapter.setList(result);

                contentList.setAdapter(styleAdapter);
                styleAdapter.setOnItemClickListener((adapter1, view, position) -> {
                    onStyleClick(adapter1, view, position);
                });
                horizontalLayoutManager = new LinearLayoutManager(requireContext(),
                        LinearLayoutManager.HORIZONTAL, false);
                contentList.setLayoutManager(horizontalLayoutManager);

                styleAdapter.setSelected(0);
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    private void onStyleClick(BaseQuickAdapter adapter1, View view, int position) {
        styleAdapter.setSelected(position);
    }

    /**
     * Creates the progress dialog on first use and resets its text to 0%; the album video upload's
     * `onProgress` then updates the same dialog.
     */
    private void showUploadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext());
        }
        loadingDialog.showDialogWithText("上传中:" + 0 + "%");
    }

    /**
     * On first use it builds the recent material list from the JSON saved in `SPUtils`, or from
     * `MaterialRepository` when nothing is saved. When the server returns null or an empty list,
     * `materialAdapter` stays null and the next tab click tries again. Later calls just reattach
     * the existing adapter.
     */
    private void showMaterialList() {
        if (materialAdapter == null) {

            List<MaterialBean> tmp = new ArrayList<>();
            String value = (String) SPUtils.get("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS2", "");
            if (StringUtil.isEmpty(value)) {
                MaterialRepository.getInstance().loadMaterials(requireActivity(), "1", 1, new TypedCallback<List<MaterialBean>>() {
                    @Override
                    public void onSuccess(List<MaterialBean> result) {
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        tmp.addAll(result);
                        showRecentMaterials(tmp);
                    }

                    @Override
                    public void onFailed(String msg) {

                    }
                });
            } else {
                tmp.addAll(GsonUtils.jsonToList(value, MaterialBean.class));
                showRecentMaterials(tmp);
            }
        } else {
            contentList.setAdapter(materialAdapter);

            if (horizontalLayoutManager == null) {
                horizontalLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
            }
            contentList.setLayoutManager(horizontalLayoutManager);

        }
    }

    /**
     * Only the placeholder tile (id -99) opens the picker; taps on real images do nothing here.
     */
    private void onImageAddClick(BaseQuickAdapter adapter1, View view, int position) {
        DebugLog.log("initMaterial3");
        DBMaterialBean materialBean = imageAdapter.getItem(position);
        if (materialBean.getId() == -99) {
            openImagePicker();
        }
    }

    /**
     * Uploads one image as png under a random UUID name. A failure nulls `uploadedImageUrls`,
     * which tells the other callbacks of the same round to drop their results. A success stores
     * the URL at `index` and decrements the counter; the last success re-enters `submitTask`.
     * There the list size equals the image count, so it goes on to the request.
     */
    private void uploadImage(String audioId, DBMaterialBean materialBean, int index) {

        UUID uuid = UUID.randomUUID();
        FileUploader.getInstance().upload(materialBean.getLocalPath(), FileUploader.UPLOAD_DIR_MATERIAL, uuid.toString(), "png", null, new UploadCallback() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onUploaded(boolean ok, String md5, String url) {
                // 检查Fragment是否已销毁
                if (isDetachedOrDestroyed()) {
                    return;
                }
                if (!ok) {
                    showToast("上传失败，请重试");
                    dismissFragmentDialog();
                    uploadedImageUrls = null;
                    return;
                }
                // 本轮已有图片上传失败
                if (uploadedImageUrls == null) {
                    return;
                }

                // 保存上传的URL
                uploadedImageUrls.set(index, url);
                pendingUploads--;

                // 检查是否所有文件都已上传完成
                if (pendingUploads <= 0) {
                    // 所有文件上传完成，提交任务
                    submitTask(audioId);
                }
            }
        });
    }

    /**
     * Validates the input and builds the synthesis request for the selected tab. Tab 1 uses
     * calculation type 4 with fcode `fvid0112`, tab 2 type 2 with `fvid0113`, tab 3 type 1 with
     * `fvid0114`, and any other tab type 3 with `fvid0111`. For tabs 2 and 3, local files are
     * uploaded first, the method returns, and the upload callbacks call it again with the same
     * `audioId`. The request is sent only after the sensitivity check passes.
     */
    private void submitTask(String audioId) {
        if (StringUtil.isEmpty(audioId)) {
            showToast("字符超限了");
            return;
        }

        // Users who are not logged in go to the login screen, and nothing is uploaded or
        // submitted.
        if (!UserSession.getInstance().isLogin()) {
            Utils.goLogin(requireActivity());
            return;
        }

        // 准备提交数据
        List<String> urls = new ArrayList<>();
        TextBean bean = durationAdapter.getSelectedItem();
        int calculationType = 2;
        fcode = "fvid0111";
        if (bean.id == 1) {
            // The selected template's URL becomes the only entry in `videoUrl`; its id is sent
            // later as `templateId`, because the calculation type is 4.
            MaterialBean materialBean = materialAdapter.getSelectedItem();
            if(materialBean==null){
                showToast("请选择视频素材");
                return ;
            }
            calculationType = 4;
            fcode = "fvid0112";
            urls.add(materialBean.template_url);
        }else
            if (bean.id == 2) {
            DBMaterialBean materialBean = videoAdapter.getItem(0);
            // Index 0 is the placeholder until a video is picked; the placeholder never had a
            // local path set, so it fails this check.
            if (materialBean == null || StringUtil.isEmpty(materialBean.getLocalPath())) {
                showToast("请选择相册视频");
                return;
            }
            String localPath = materialBean.getLocalPath();
            // The first submit uploads the video as mp4. When the upload succeeds the URL is
            // cached and this method runs again, and that second pass skips to building the
            // request.
            if (StringUtil.isEmpty(uploadedAudioUrl)) {
                showUploadingDialog();
                UUID uuid = UUID.randomUUID();
                showFragmentDialog("");
                FileUploader.getInstance().upload(localPath, FileUploader.UPLOAD_DIR_MATERIAL, uuid.toString(), "mp4", null, new UploadCallback() {
                    @Override
                    public void onProgress(float progress) {
                        // Progress may arrive off the main thread, so the dialog text is updated
                        // through `post`; `progress` is a fraction, so 0.42 shows "上传中:42%".
                        post(() -> {
                            if (isDetachedOrDestroyed()) return;
                            if (loadingDialog == null) return;
                            loadingDialog.showDialogWithText("上传中:" + (int) (progress * 100) + "%");
                        });
                    }

                    @Override
                    public void onUploaded(boolean ok, String md5, String url) {
                        // 检查Fragment是否已销毁
                        if (isDetachedOrDestroyed()) {
                            return;
                        }
                        if (loadingDialog == null) return;
                        if (!ok) {
                            showToast("上传失败，请重试");
                            dismissFragmentDialog();
                            return;
                        }
                        uploadedAudioUrl = url;
                        submitTask(audioId);
                    }
                });

                return;
            }
            fcode = "fvid0113";
            urls.add(uploadedAudioUrl);
        } else
                if (bean.id == 3) {
                    // `itemCount` counts the placeholder, so 1 means there are no images; with 3
                    // images plus the placeholder it is 4, and 3 uploads are expected.
                    int itemCount = imageAdapter.getItemCount();
                    if (itemCount - 1 < 1) {
                        showToast("请选择图片");
                        return;
                    }

                    // Uploads run again when the earlier round failed (null) or the image count
                    // has changed since then. A completed round with the same count reuses its
                    // URLs.
                    if (uploadedImageUrls == null || uploadedImageUrls.size() != (itemCount - 1)) {
                        uploadAllImages(audioId, itemCount - 1);
                        return;
                    }
                    urls.addAll(uploadedImageUrls);
            fcode = "fvid0114";
                    calculationType = 1;
                } else {
                    calculationType = 3;
                }

        // Checked after the uploads, so a missing style is reported only once the files are
        // uploaded; the dialog is dismissed because an upload round may have left it open.
        if (styleAdapter == null) {
            dismissFragmentDialog();
            showToast("请选择风格");
            return;
        }
        showFragmentDialog("请稍后...");
        int finalCalculationType = calculationType;
        // The boolean is true only for the style tabs (calculation type 3). The request map is
        // built inside the success callback, so it reads the style and template selection as they
        // are when the check returns.
        SensitivityCheckUtils.tweetSensitivityCheck(requireContext(), audioId, calculationType == 3, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                Map<String, Object> param = new HashMap<>();
                // 风格类型为"3"时提交类型"5"
                if(TextUtils.equals(styleAdapter.getSelectedItem().getStyleType(),"3")){
                    param.put("type", "5");

                }else{
                    param.put("type", finalCalculationType);
                }
                param.put("style", styleAdapter.getSelectedItem());
                param.put("videoUrl", urls);
                if (finalCalculationType == 4) {
                    param.put("templateId", ((MaterialBean) materialAdapter.getItem(materialAdapter.getSelectedPosition())).id);
                }
                // The ratio id is looked up in the repository's ratio list at the position stored
                // in `CommonSetting`.
                param.put("ratio", StyleRepository.getInstance().getVideoRatios().get(CommonSetting.instance().getVideoRadioPosition()).id);
                param.put("audioId", audioId);
                param.put("fcode", fcode);
                HttpClient.requestVideoSynth(requireActivity(), "13016", param, new ApiCallback() {
                    @Override
                    public void onSuccess(String json) {
                        dismissFragmentDialog();
                        UmengUtil.useEventMapUserUse(UserSession.userId, "成功", featureName);

                        // On success the user is sent to the works screen on its first tab.
                        AllWorkActivity.startWithTab(requireActivity(), 0);
                        showToast("任务创建完成");
                    }

                    @Override
                    public void onFailed(String msg) {
                        dismissFragmentDialog();
                        // Any failure message that contains "未识别到内容" is shortened to just that
                        // phrase; other messages are shown as they are.
                        if (!TextUtils.isEmpty(msg) && msg.contains("未识别到内容")) {
                            showToast("未识别到内容");
                        } else {
                            showToast(msg);
                        }
                        LogUtils.saveLogFile2(featureName + " 1035 onFailed 注意敏感词:: " + msg);
                        UmengUtil.useEventMapUserUse("-1", UserSession.userId, msg, featureName);

                    }

                    // This failure variant carries a list of flagged words; only the first one is
                    // shown and logged.
                    @Override
                    public void onFailed(String msg, List<String> map) {
                        dismissFragmentDialog();
                        showToast("注意敏感词：" + map.get(0));
                        LogUtils.saveLogFile2(featureName + " 1035 onFailed 注意敏感词:: " + map.get(0));
                        UmengUtil.useEventMapUserUse("-1", UserSession.userId, "敏感词" + map.get(0), featureName);

                    }
                });
            }

            @Override
            public void onFailed(String msg, List<String> map) {
                dismissFragmentDialog();
                // Only the first flagged word is shown; a null or empty list dismisses the dialog
                // without any message.
                if (map != null) {
                    try {
                        if (!map.isEmpty()) {
                            showToast("敏感词：" + map.get(0));
                            UmengUtil.useEventMapUserUse("-1", UserSession.userId, "敏感词" + map.get(0), featureName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailed(String msg) {
                dismissFragmentDialog();
            }
        });
    }

    /**
     * Builds the image adapter once with just the trailing placeholder tile, so the picked images
     * survive tab switches. Child clicks remove an item, and item clicks on the placeholder open
     * the picker.
     */
    private void setupImageList() {
        if (imageAdapter == null) {
            imageList.clear();
            DBMaterialBean materialBean = new DBMaterialBean();
            materialBean.setId(-99);
            materialBean.setTitle("选择图片");
            imageList.add(materialBean);

            imageAdapter = new MontageTweetMaterialAdapter();
            imageAdapter.setSelectedPosition(-1);
            imageAdapter.setMaxCount(1);
            imageAdapter.setList(imageList);

            imageAdapter.setOnItemChildClickListener((adapter1, view, position) -> {
                onImageRemoveClick(adapter1, view, position);
            });

            imageAdapter.setOnItemClickListener((adapter1, view, position) -> {
                onImageAddClick(adapter1, view, position);
            });
        }

        contentList.setAdapter(imageAdapter);

        if (horizontalLayoutManager == null) {
            horizontalLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        contentList.setLayoutManager(horizontalLayoutManager);
    }

    /**
     * 打开图片选择器
     */
    private void openImagePicker() {
        if (!PermissionUtils.checkPermission(requireActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> rationales = new ArrayList<>();
            rationales.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireActivity(), rationales, permissions);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(requireActivity(), PickerActivity.class);
        intent.putExtra("select_mode", PickerConfig.PICKER_IMAGE);
        intent.putExtra("max_select_count", RemoteConfig.getInstance().getMaxImageCount() - imageAdapter.getItemCount());

        imagePickerLauncher.launch(intent);
    }

    /**
     * Registers the three result launchers, builds the source tabs and loads the default style
     * list. AndroidX requires launchers to be registered before the fragment reaches the started
     * state, so this runs from `initView`.
     */
    private void initViewsAndLaunchers() {

        durationList = getBinding().durationList;
        contentList = getBinding().contentList;
        localMaterialLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onActivityResult(ActivityResult result) {
                // A template chosen on the local material screen comes back as the serializable
                // extra "key". It is passed to `MaterialHelper.addRecent`, and the adapter's data
                // is then saved to the same preference key that `showMaterialList` reads.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (materialAdapter == null) {
                        return;
                    }
                    MaterialBean bean = (MaterialBean) result.getData().getSerializableExtra("key");
                    MaterialHelper.addRecent(materialAdapter, bean);
                    SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS2", GsonUtils.beanToJson(materialAdapter.getData()));
                }
            }
        });

        videoPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // The picker reports success with its own `PickerConfig.RESULT_CODE`, not
                        // `RESULT_OK`.
                        if (result.getResultCode() == PickerConfig.RESULT_CODE && result.getData() != null) {
                            if (videoAdapter == null) {
                                return;
                            }
                            ArrayList<Media> tmp = result.getData().<Media>getParcelableArrayListExtra("select_result");
                            if (tmp != null) {
                                DebugLog.log(GsonUtils.beanToJson(tmp));
                                if (!tmp.isEmpty()) {
                                    Media media = tmp.get(0);
                                    // 处理选择的视频
                                    DBMaterialBean materialBean = new DBMaterialBean();
                                    materialBean.setVideourl(media.path);
                                    materialBean.setLocalPath(media.path);
                                    materialBean.setTitle(media.name);
                                    // With only the placeholder (count 1) the video is inserted
                                    // before it. With a video already present (count 2) slot 0 is
                                    // replaced, so there is never more than one video.
                                    if (videoAdapter.getItemCount() < 2) {
                                        videoAdapter.addData(0, materialBean);
                                    } else {
                                        videoAdapter.setData(0, materialBean);
                                    }
                                    // 换了视频，需重新上传
                                    uploadedAudioUrl = null;
                                }
                            }
                        }
                    }
                }
        );

        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == PickerConfig.RESULT_CODE && result.getData() != null) {
                            if (imageAdapter == null) {
                                return;
                            }
                            ArrayList<Media> tmp = result.getData().<Media>getParcelableArrayListExtra("select_result");
                            if (tmp != null) {
                                DebugLog.log(GsonUtils.beanToJson(tmp));
                                if (!tmp.isEmpty()) {
                                    // Each picked image is inserted just before the placeholder,
                                    // which keeps the placeholder last and the real images at
                                    // indexes 0 to count-2.
                                    for (int i = 0; i < tmp.size(); i++) {
                                        Media media = tmp.get(i);
                                        DBMaterialBean materialBean = new DBMaterialBean();
                                        materialBean.setCorverurl(media.path);
                                        materialBean.setLocalPath(media.path);
                                        materialBean.setTitle(media.name);
                                        imageAdapter.addData(imageAdapter.getItemCount() - 1, materialBean);
                                    }
                                }
                            }
                        }
                    }
                }
        );

        durationOptions = StyleRepository.getInstance().getSourceTabs();
        durationAdapter = new DurationSelectAdapter(R.layout.item_video_duration_select2);
        durationAdapter.setList(durationOptions);
        durationAdapter.setOnItemClickListener((adapter, view, position) -> {
            onDurationItemClick(adapter, view, position);
        });
        durationList.setAdapter(durationAdapter);
        durationList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));

        // The first style list loads at start-up, so `styleAdapter` normally exists before the
        // user taps any tab.
        loadStyles("tuiWenImgStyle");

        emptyHook();
    }

    private void emptyHook() {
    }

    /**
     * The "-99" tile opens the local material screen, and its result comes back through
     * `localMaterialLauncher`. Any other tile becomes the selected template for tab 1.
     */
    private void onMaterialItemClick(BaseQuickAdapter adapter, View view, int position) {
        DebugLog.log("initMontageTweetBeans");
        MaterialBean bean = (MaterialBean) materialAdapter.getItem(position);
        if (bean.id.equals("-99")) {
            Intent intent = new Intent();
            intent.setClass(requireActivity(), LocalMaterialActivity.class);
            localMaterialLauncher.launch(intent);
        } else {
            materialAdapter.setSelectedPosition(position);
        }
    }

    /**
     * Keeps the first four materials, then overwrites the last kept entry in place so it becomes
     * the "更多视频" tile with id "-99". Example: six materials give three real templates plus the
     * tile. The trimmed list is saved back to preferences, so the next load starts from this list.
     */
    private void showRecentMaterials(List<MaterialBean> tmp) {
        recentMaterials.clear();
        if (tmp.size() < 4) {
            recentMaterials.addAll(tmp);
        } else {
            for (int i = 0; i < 4; i++) {
                recentMaterials.add(tmp.get(i));
            }
        }

        MaterialBean endBean = recentMaterials.get(recentMaterials.size() - 1);
        endBean.id = "-99";
        endBean.name = "更多视频";

        materialAdapter = new MontageTweetMaterialAdapter2();
        materialAdapter.setList(recentMaterials);
        materialAdapter.setOnItemClickListener((adapter1, view, position) -> {
            onMaterialItemClick(adapter1, view, position);
        });

        contentList.setAdapter(materialAdapter);

        if (horizontalLayoutManager == null) {
            horizontalLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        contentList.setLayoutManager(horizontalLayoutManager);
        SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS2", GsonUtils.beanToJson(recentMaterials));
    }

    private void onVideoAddClick(BaseQuickAdapter adapter1, View view, int position) {
        DebugLog.log("initMaterial2");
        DBMaterialBean materialBean = videoAdapter.getItem(position);
        if (materialBean.getId() == -99) {
            openVideoPicker();
        }
    }

    /**
     * Rejects files larger than the remote size limit, with the limit shown in megabytes.
     * Otherwise it uploads the mp4 under a random UUID name and writes the resulting URL into
     * `materialBean`; a failed upload leaves the bean unchanged.
     */
    public void uploadVideoMaterial(VideoMaterialBean materialBean, String draftId) {
        DebugLog.log(Thread.currentThread().getName());
        long size = FileUtil.getFileSize(requireActivity(), materialBean.getLocalUrl());
        long l = RemoteConfig.getInstance().getExtractCopyFileSize();
        if (size > l) {
            showToast("文件不能超过" + com.dmcbig.mediapicker.utils.FileUtils.getSizeByUnit(l) + "M");
            return;
        }
        UUID uuid = UUID.randomUUID();
        FileUploader.getInstance().upload(materialBean.getLocalUrl(), FileUploader.UPLOAD_DIR_VIDEO, uuid.toString(), "mp4", null, new UploadCallback() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onUploaded(boolean ok, String md5, String url) {
                // 检查Fragment是否已销毁
                if (isDetachedOrDestroyed()) {
                    return;
                }
                dismissFragmentDialog();
                if (!ok) {
                    showToast("上传失败，请重试");
                    return;
                }
                materialBean.setVideoUrl(url);
            }
        });

    }

    @Override
    public void dismissFragmentDialog() {
        super.dismissFragmentDialog();
        if (isDetachedOrDestroyed()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    /**
     * Repeats the album video and image checks from `submitTask` before contacting the server. The
     * server answers request "1057" with a task id, and that id becomes the `audioId` for
     * `submitTask`. When `durationAdapter` is still null these checks are skipped.
     */
    public void submitVideoRecord(String name) {
        if (durationAdapter != null) {
            TextBean bean = durationAdapter.getSelectedItem();
            if (bean.id == 2) {
                DBMaterialBean materialBean = videoAdapter.getItem(0);
                if (materialBean == null || StringUtil.isEmpty(materialBean.getLocalPath())) {
                    showToast("请选择相册视频");
                    return;
                }
            }
            if (bean.id == 3) {
                int itemCount = imageAdapter.getItemCount();
                if (itemCount - 1 < 1) {
                    showToast("请选择图片");
                    return;
                }
            }
        }

        showFragmentDialog("请稍后");
        Map<String, Object> param = new HashMap<>();
        param.put("videoUrl", name);
        HttpClient.sendBeanRequest(requireContext(), "1057", param, new ApiCallback() {
            @Override
            public void onSuccess(String json) {
                dismissFragmentDialog();
                Gson gson = GsonUtils.buildGson();
                Type type = new TypeToken<BaseNetBean<RecordData>>() {
                }.getType();
                BaseNetBean<RecordData> bean = gson.fromJson(json, type);
                // The task id from the response is passed on unchecked; an empty id is caught by
                // the first check in `submitTask`.
                String fid = bean.getData().getTaskId();
                submitTask(fid);
            }

            @Override
            public void onFailed(String msg) {
                dismissFragmentDialog();
                showToast(msg);
            }
        });
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String type = event.type;
        switch (type) {
            case "anchor":
                break;
            case "music":
                break;
            case "srt":
                break;
            case "textChange":
                break;
        }
    }

    @Override
    protected void initView() {
        initViewsAndLaunchers();
    }
}
