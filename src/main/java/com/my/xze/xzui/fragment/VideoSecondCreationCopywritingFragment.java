/*
 * Turns a short video link, or a cached result for that link, into copywriting text and submits
 * the text as a video synthesis task with the chosen material, voice and subtitle settings.
 * parseLink first looks the link up in the stored history. On a miss it starts a server
 * transcription, and that callback saves the history and feeds handleCopywritingResult.
 * submitCopywriting then branches on the selected source tab; the album video and image tabs
 * upload their files first and call submitCopywriting again once the urls sit in uploadedVideoUrl
 * or imagePaths. One RecyclerView, materialRecycler, is switched between the style, common
 * material, video and image adapters as the tabs change. initView must run before a link is
 * parsed, since it creates serverRecordTrans and the tab adapter.
 */
package com.my.xze.xzui.fragment;

import debug.log.util.DebugLog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.cyranor.camera.utils.MainThreadRunner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.api.request.HttpClient;
import com.my.xze.upload.FileUploader;
import com.my.xze.upload.UploadCallback;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ErrorCallback;
import com.my.xze.api.callback.TypedCallback;
import com.my.xze.binding.FragmentVideoSecondCreationCopywritingBinding;
import com.my.xze.config.MaterialHelper;
import com.my.xze.config.FontManager;
import com.my.xze.config.MaterialRepository;
import com.my.xze.config.RemoteConfig;
import com.my.xze.config.StyleRepository;
import com.my.xze.config.AnchorManager;
import com.my.xze.config.TaskState;
import com.my.xze.text.TextPreprocessor;
import com.my.app.R;
import com.my.xze.manager.bean.Anchor;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.DBMaterialBean;
import com.my.xze.network.requests.bean.MaterialBean;
import com.my.xze.network.requests.bean.PaintingStyleBean;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.network.requests.bean.VideoMaterialBean;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.SensitivityCheckUtils;
import com.my.xze.utils.ServerRecordTrans;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.UmengUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.mine.AllWorkActivity;
import com.my.xze.xzui.activity.video.LocalMaterialActivity;
import com.my.xze.xzui.activity.video.SelectBgmActivity;
import com.my.xze.xzui.activity.video.SelectDubbingActivity;
import com.my.xze.xzui.activity.video.VideoSettingActivity;
import com.my.xze.ui.adapter.recycler.CartoonTweetStyleAdapter;
import com.my.xze.ui.adapter.recycler.MontageTweetMaterialAdapter;
import com.my.xze.ui.adapter.recycler.MontageTweetMaterialAdapter2;
import com.my.xze.ui.adapter.recycler.DurationSelectAdapter;
import com.my.xze.ui.dialog.LoadingDialog;
import com.my.xze.ui.dialog.TipDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment on a view-binding base; getBinding, showFragmentDialog, showToast, post and
 * isDetachedOrDestroyed are inherited rather than declared here.
 */
public class VideoSecondCreationCopywritingFragment extends BaseVBFragment2<FragmentVideoSecondCreationCopywritingBinding> {


    /**
     * Created in initViews. Its callback reports results by code: 2 carries the transcribed text,
     * and 3 or 4 carry an error message for the user.
     */
    ServerRecordTrans serverRecordTrans;
    private static final String LINK_DATA_KEY = "LINK_DATA";
    private static final String TAG = "VideoSecondCreationCopy";
    private static final String DEFAULT_ANCHOR_KEY = "default_anchor";
    /**
     * Bound from the binding field regionAdapter and filled by refreshSubtitleText with the
     * subtitle state.
     */
    TextView subtitleStatusText;
    TextView bgmText;
    TextView anchorNameText;
    TextView ratioText;

    RecyclerView durationRecycler;
    /**
     * Source tabs taken from StyleRepository. The id of the selected tab (0 to 4) decides which
     * adapter materialRecycler shows and which branch submitCopywriting takes.
     */
    List<TextBean> durationList;
    DurationSelectAdapter durationAdapter;


    private final String title = "提取文案二创";
    LoadingDialog loadingDialog;
    RecyclerView materialRecycler;
    /**
     * Backing list for commonlyUsedAdapter. It is persisted under
     * LIST_OF_COMMONLY_USED_VIDEO_MATERIALS2, the same key showCommonlyUsedVideos reads on a first
     * visit.
     */
    private final List<MaterialBean> commonlyUsedMaterials = new ArrayList<>();
    /**
     * Backing list of videoAdapter, seeded with one placeholder whose id is -99.
     */
    private final List<DBMaterialBean> videoMaterials = new ArrayList<>();
    /**
     * Backing list of imageAdapter, seeded with one placeholder whose id is -99; picked images are
     * inserted ahead of it.
     */
    private final List<DBMaterialBean> imageMaterials = new ArrayList<>();


    MontageTweetMaterialAdapter imageAdapter;
    CartoonTweetStyleAdapter cartoonStyleAdapter;
    MontageTweetMaterialAdapter videoAdapter;
    private ActivityResultLauncher<Intent> imagePickLauncher;
    MontageTweetMaterialAdapter2 commonlyUsedAdapter;
    private ActivityResultLauncher<Intent> singleVideoPickLauncher;
    private ActivityResultLauncher<Intent> localMaterialLauncher;
    /**
     * Horizontal layout manager shared by every materialRecycler adapter. loadPaintingStyles
     * always replaces it, while the other tabs create one only when it is still null.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Remote url of the current album video after upload. A null or empty value makes
     * submitCopywriting upload the file first, and picking a new video clears it.
     */
    private String uploadedVideoUrl = null;
    /**
     * Uploaded image urls indexed by adapter position. submitCopywriting reuses them only when the
     * list size equals the current image count. Null marks a failed batch, so the upload callbacks
     * still running stop.
     */
    private List<String> imagePaths = new ArrayList<>();

    /**
     * Image uploads still outstanding in the current batch; the callback that brings it to zero or
     * below resumes submission.
     */
    int pendingUploadCount = 0;
    /**
     * Chosen on every submitCopywriting pass from the source tab and read later inside the
     * sensitivity callback, when the synthesis request is built.
     */
    String fcode;

    /**
     * parseLink starts a transcription only while this is false, and sets it before doing so or on
     * a history hit. startTranscribe sets it back to false as the request begins.
     */
    boolean hasParsedLink = false;
    /**
     * The stored link history, read again on each parse; the save that follows a parse appends to
     * it. Starts as an empty JSON array so parsing succeeds when there is no history.
     */
    private String historyJson = "[]";


    private String pendingLink = null;
    /**
     * Last copywriting obtained, either from the history or from transcription.
     */
    String copywritingText;


    String tempText;

    /**
     * Resets hasParsedLink and asks the server transcriber for the link's text; the outcome
     * arrives through the ErrorCallback installed in initViews.
     */
    private void startTranscribe(String link) {
        hasParsedLink = false;
        serverRecordTrans.startRecordTrans(link, false);
    }

    /**
     * Opens dubbing selection for the same anchor category that getCurrentAnchor reads, then
     * passes the click to the tracking helper.
     */
    private void openDubbing(View view) {
        SelectDubbingActivity.startWithAnchor(requireActivity(), DEFAULT_ANCHOR_KEY);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Keeps at most the first 4 entries and overwrites the last one as the "more" entry. An empty
     * list is ignored. For example, 6 inputs keep items 0–3, item 3 becomes
     * "more", and 3 real materials remain selectable. The caller's bean is modified in place.
     */
    private void setupCommonlyUsedMaterials(List<MaterialBean> list) {
        if (list.isEmpty()) return;
        commonlyUsedMaterials.clear();
        if (list.size() < 4) {
            commonlyUsedMaterials.addAll(list);
        } else {
            for (int i = 0; i < 4; i++) {
                commonlyUsedMaterials.add(list.get(i));
            }
        }
        // The last entry becomes the "more" item that opens the local material page
        MaterialBean more = commonlyUsedMaterials.get(commonlyUsedMaterials.size() - 1);
        more.id = "-99";
        more.name = "更多视频";
        // A new adapter is built on every call. Its click handler treats the entry whose id is -99
        // as the more item.
        commonlyUsedAdapter = new MontageTweetMaterialAdapter2();
        commonlyUsedAdapter.setNewData(commonlyUsedMaterials);
        commonlyUsedAdapter.setOnItemClickListener((adapter, view, position) -> onCommonMaterialClickSelect(adapter, view, position));
        materialRecycler.setAdapter(commonlyUsedAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        }
        materialRecycler.setLayoutManager(layoutManager);
        // Persisting the list here lets a later fragment instance fill the tab from cache without
        // a network load.
        SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS2", GsonUtils.beanToJson(commonlyUsedMaterials));
    }


    /**
     * Without storage permission, the permission flow is shown with a one-line explanation and the
     * picker is not opened. Otherwise the picker opens in image mode.
     */
    private void pickImagesFromAlbum() {

        if (!PermissionUtils.checkPermission(requireActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("存储权限用于选择图片素材");
            ArrayList<String> arrayList1 = new ArrayList<>();
            arrayList1.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireActivity(), arrayList, arrayList1);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(requireActivity(), PickerActivity.class);
        intent.putExtra("select_mode", PickerConfig.PICKER_IMAGE);
        // The limit counts the placeholder as an item. For example, with a remote maximum of 9 and
        // a placeholder plus 2 images (count 3), at most 6 more can be picked.
        intent.putExtra("max_select_count", RemoteConfig.getInstance().getMaxImageCount() - imageAdapter.getItemCount());
        imagePickLauncher.launch(intent);
    }

    private void showCommonlyUsedVideos() {
        // The first visit builds the list from cached JSON, or from MaterialRepository when no
        // cache exists. Later visits only reattach the adapter built then, keeping its selection.
        if (commonlyUsedAdapter == null) {
            List<MaterialBean> materialBeans = new ArrayList<>();
            String tempStr = (String) SPUtils.get("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS2", "");
            if (StringUtil.isEmpty(tempStr)) {
                MaterialRepository.getInstance().loadMaterials(requireActivity(), "1", 1, new TypedCallback<List<MaterialBean>>() {
                    @Override
                    public void onSuccess(List<MaterialBean> value) {
                        materialBeans.addAll(value);
                        setupCommonlyUsedMaterials(materialBeans);
                    }

                    // A failed load leaves materialRecycler on whatever adapter it had before.
                    @Override
                    public void onFailed(String message) {

                    }
                });
            } else {
                // Cached entries were saved after the more item was set, and
                // setupCommonlyUsedMaterials overwrites the last entry again.
                materialBeans.addAll(GsonUtils.jsonToList(tempStr, MaterialBean.class));
                setupCommonlyUsedMaterials(materialBeans);
            }
        } else {
            materialRecycler.setAdapter(commonlyUsedAdapter);
            if (layoutManager == null) {
                layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
            }
            materialRecycler.setLayoutManager(layoutManager);
        }
    }

    /**
     * Marks the tapped tab selected, then switches materialRecycler to the matching adapter. Ids 0
     * and 4 load painting styles for two different hallid values, 1 shows common materials, 2 the
     * album video slot and 3 the image slots. Any other id only changes the selection.
     */
    private void onDurationSelected(BaseQuickAdapter adapter, View view, int position) {
        durationAdapter.setSelectedPosition(position);
        TextBean bean = durationAdapter.getItem(position);

        switch (bean.id) {
            case 0:
                loadPaintingStyles("tuiWenImgStyle");
                break;
            case 1:
                showCommonlyUsedVideos();
                break;
            case 2:
                showVideoSelector();
                break;
            case 3:
                setupImageAdapter();
                break;
            case 4:
                loadPaintingStyles("tuiWenImgStyle3Pro");
                break;
        }
    }

    /**
     * Fetches styles for the given hallid and shows them in materialRecycler. The dialog is closed
     * on success or failure, so callers may show one before calling.
     */
    private void loadPaintingStyles(String hallid) {
        StyleRepository.getInstance().requestPaintingStyles(hallid, new TypedCallback<List<PaintingStyleBean>>() {
            @Override
            public void onSuccess(List<PaintingStyleBean> value2) {
                dismissFragmentDialog();
                // Only styles from the tuiWenImgStyle3Pro set are tagged with style type 3 before
                // display.
                if (TextUtils.equals("tuiWenImgStyle3Pro", hallid)) {
                    for (PaintingStyleBean styleBean : value2) {
                        styleBean.setStyleType("3");
                    }
                }
                // A fresh adapter and layout manager replace the old ones on each load, and the
                // first style is preselected, so a style is chosen without a tap.
                cartoonStyleAdapter = new CartoonTweetStyleAdapter();
                layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
                materialRecycler.setLayoutManager(layoutManager);
                cartoonStyleAdapter.setNewData(value2);
                materialRecycler.setAdapter(cartoonStyleAdapter);
                cartoonStyleAdapter.setOnItemClickListener((adapter, view, position) -> onStyleClick(adapter, view, position));
                cartoonStyleAdapter.setSelected(0);
            }

            private void onStyleClick(BaseQuickAdapter adapter, View view, int position) {
                cartoonStyleAdapter.setSelected(position);
            }

            @Override
            public void onFailed(String errorMsg) {
                dismissFragmentDialog();
            }
        });
    }

    private void openVideoSettings(View view) {
        Intent intent = new Intent(requireActivity(), VideoSettingActivity.class);
        startActivity(intent);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows the saved music name, or the none label when no name is saved or background music is
     * switched off.
     */
    private void refreshBgmName() {
        String name = CommonSetting.instance().getBackgroundMusicName();
        if (StringUtil.isEmpty(name) || !CommonSetting.instance().getIsBackgroundMusic()) {
            name = "无";
        }
        bgmText.setText(String.format("%s", name));
    }

    /**
     * Closes the loading dialogs before showing the no-copywriting toast.
     */
    private void showNoCopywritingToast() {
        dismissFragmentDialog();
        Toaster.show("该资源无文案");
    }

    /**
     * Besides the base dialog, also hides the upload progress dialog that showUploadProgress
     * creates separately.
     */
    @Override
    public void dismissFragmentDialog() {
        super.dismissFragmentDialog();
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    @Override
    protected void initView() {
        initViews();
    }

    /**
     * Registers for RxBus events, binds views, registers the three activity-result launchers,
     * fills the source tabs and creates the transcriber before filling the labels.
     * registerForActivityResult must be called before the fragment reaches STARTED, so initView
     * has to run early in its lifecycle.
     */
    private void initViews() {
        RxBus.get().register(this);

        subtitleStatusText = getBinding().regionAdapter;
        bgmText = getBinding().bgmText;
        anchorNameText = getBinding().anchorNameText;
        ratioText = getBinding().ratioText;

        durationRecycler = getBinding().durationRecycler;
        materialRecycler = getBinding().materialRecycler;


        localMaterialLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onActivityResult(ActivityResult result) {
                // Adds the material chosen in LocalMaterialActivity to the recent list through
                // MaterialHelper and saves the adapter's data under the cached key. This launcher
                // is opened only from the more item of commonlyUsedAdapter.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    MaterialBean materialBean = (MaterialBean) result.getData().getSerializableExtra("key");
                    MaterialHelper.addRecent(commonlyUsedAdapter, materialBean);
                    SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS2", GsonUtils.beanToJson(commonlyUsedAdapter.getData()));
                }
            }

        });

        singleVideoPickLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // The picker was asked for at most one video, so only the first result is
                        // used.
                        if (result.getResultCode() == PickerConfig.RESULT_CODE && result.getData() != null) {
                            ArrayList<Media> select = result.getData().getParcelableArrayListExtra("select_result");
                            if (select != null) {
                                DebugLog.log(GsonUtils.beanToJson(select));
                                if (!select.isEmpty()) {
                                    Media media = select.get(0);
                                    DBMaterialBean dbMaterialBean = new DBMaterialBean();
                                    dbMaterialBean.setVideourl(media.path);
                                    dbMaterialBean.setLocalPath(media.path);
                                    dbMaterialBean.setTitle(media.name);
                                    DebugLog.log(GsonUtils.beanToJson(dbMaterialBean));
                                    // Only one video is kept: insert before the placeholder or replace the current one
                                    if (videoAdapter.getItemCount() < 2) {
                                        videoAdapter.addData(0, dbMaterialBean);
                                    } else {
                                        videoAdapter.setData(0, dbMaterialBean);
                                    }
                                    // Clearing the cached url makes the next submit upload the
                                    // newly chosen file instead of reusing the old url.
                                    uploadedVideoUrl = null;
                                }
                            }
                        }
                    }
                });


        imagePickLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Each picked image goes just before the last item, so the add placeholder
                        // stays at the end. With only the placeholder (count 1), the first image
                        // goes to index 0 and the next to index 1.
                        if (result.getResultCode() == PickerConfig.RESULT_CODE && result.getData() != null) {
                            ArrayList<Media> select = result.getData().getParcelableArrayListExtra("select_result");
                            if (select != null) {
                                DebugLog.log(GsonUtils.beanToJson(select));
                                if (!select.isEmpty()) {
                                    for (int i = 0; i < select.size(); i++) {
                                        Media media = select.get(i);
                                        DBMaterialBean dbMaterialBean = new DBMaterialBean();
                                        dbMaterialBean.setCorverurl(media.path);
                                        dbMaterialBean.setLocalPath(media.path);
                                        dbMaterialBean.setTitle(media.name);
                                        imageAdapter.addData(imageAdapter.getItemCount() - 1, dbMaterialBean);
                                    }
                                }
                            }
                        }
                    }
                });

        // Tabs come from StyleRepository. Their ids, not their positions, drive onDurationSelected
        // and submitCopywriting.
        durationList = StyleRepository.getInstance().getSourceTabs();
        durationAdapter = new DurationSelectAdapter(R.layout.item_video_duration_select2);
        durationAdapter.setNewData(durationList);
        durationAdapter.setOnItemClickListener((adapter, view, position) -> onDurationSelected(adapter, view, position));
        durationRecycler.setAdapter(durationAdapter);
        durationRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));

        // The ErrorCallback doubles as the result channel: code 2 is success, codes 3 and 4 end
        // the task with the message shown, and any other code is ignored.
        serverRecordTrans = new ServerRecordTrans(getActivity(), new ErrorCallback() {
            @Override
            public void onError(int error, String text) {
                // On success the text is logged to analytics and TaskState is marked finished. It
                // is then saved with sourceLink before submission, so parsing the same link again
                // skips transcription.
                if (error == 2) {
                    UmengUtil.useEventMapUserUse(UserSession.userId, "成功", "提取文案二创");
                    TaskState.getInstance().setFinished(true);
                    //存历史记录
                    saveLinkHistory(sourceLink, text);
                    copywritingText = text;
                    handleCopywritingResult(text);
                } else if (error == 3 || error == 4) {
                    dismissFragmentDialog();
                    showToast(text);
                    UmengUtil.useEventMapUserUse("-1", UserSession.userId, text, "提取文案二创");
                }
            }
        });
        // Labels are filled once here; later settings changes reach them through onRefresh.
        refreshAnchorName();
        refreshBgmName();
        refreshSubtitleText();
        bindClickListeners();
    }

    /**
     * Only the child view with id tv removes an image. Clearing imagePaths makes its size differ
     * from the new count, so the next submit uploads every remaining image again.
     */
    private void onImageDeleteClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv) {
            if (imagePaths != null) {
                imagePaths.clear();
            }
            imageAdapter.remove(position);
        }
    }

    /**
     * Builds the video adapter once around a single -99 placeholder, which onVideoAddClick turns
     * into the album picker. Later calls reattach that adapter and keep the chosen video.
     */
    private void showVideoSelector() {
        if (videoAdapter == null) {
            videoMaterials.clear();
            DBMaterialBean dbMaterialBean = new DBMaterialBean();
            dbMaterialBean.setId(-99);
            dbMaterialBean.setTitle("选择视频");
            videoMaterials.add(dbMaterialBean);
            videoAdapter = new MontageTweetMaterialAdapter();
            videoAdapter.setSelectedPosition(-1);
            videoAdapter.setMaxCount(1);
            videoAdapter.setNewData(videoMaterials);
            videoAdapter.setOnItemChildClickListener((adapter, view, position) -> onVideoDeleteClick(adapter, view, position));
            videoAdapter.setOnItemClickListener((adapter, view, position) -> onVideoAddClick(adapter, view, position));
        }
        materialRecycler.setAdapter(videoAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        }
        materialRecycler.setLayoutManager(layoutManager);

    }

    /**
     * The -99 more item opens LocalMaterialActivity for a result; any other item becomes the
     * selection that submitCopywriting reads for tab 1.
     */
    private void onCommonMaterialClickSelect(BaseQuickAdapter adapter, View view, int position) {
        DebugLog.log("initMontageTweetBeans");
        MaterialBean materialBean = commonlyUsedAdapter.getItem(position);
        if (materialBean.id.equals("-99")) {
            Intent intent = new Intent();
            intent.setClass(requireActivity(), LocalMaterialActivity.class);
            localMaterialLauncher.launch(intent);
        } else {
            commonlyUsedAdapter.setSelectedPosition(position);
        }
    }

    /**
     * The label keeps its old text when no valid anchor is found.
     */
    @SuppressLint("SetTextI18n")
    private void refreshAnchorName() {
        Anchor anchor = getCurrentAnchor();
        if (anchor != null) {
            getBinding().anchorNameText.setText(String.format("%s", anchor.getDetail().getAnchor().getName()));
        }
    }

    /**
     * Same permission flow as the image picker, but in video mode with a limit of one.
     */
    private void pickVideoFromAlbum() {
        if (!PermissionUtils.checkPermission(requireContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("存储权限用于选择视频素材");
            ArrayList<String> arrayList1 = new ArrayList<>();
            arrayList1.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireActivity(), arrayList, arrayList1);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(requireActivity(), PickerActivity.class);
        intent.putExtra("select_mode", PickerConfig.PICKER_VIDEO);
        intent.putExtra("max_select_count", 1);
        singleVideoPickLauncher.launch(intent);
    }

    /**
     * Appends a link/content entry to the history and trims from the front to RemoteConfig's
     * limit. With a limit of 3 and 3 stored entries, the new entry makes 4, and index 0 is dropped
     * to keep the 3 newest. A limit of 0 or less empties the array. Errors are only printed, and
     * the caller goes on to submit either way.
     */
    private void saveLinkHistory(String link, String content) {
        int maxEntries = RemoteConfig.getInstance().getRecognizerNumbers();
        try {
            JSONArray jsonArray = new JSONArray(historyJson);
            JSONObject obj = new JSONObject();
            obj.put("link", link);
            obj.put("content", content);
            jsonArray.put(obj);
            // Keep only the newest entries
            while (jsonArray.length() > maxEntries) {
                jsonArray.remove(0);
            }
            SPUtils.putLink(LINK_DATA_KEY, jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the chosen video when its child view with id tv is tapped.
     */
    private void onVideoDeleteClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv) {
            videoAdapter.remove(position);
        }
    }

    /**
     * The ratio title is looked up by the saved ratio position, the same lookup submitCopywriting
     * uses for the ratio id. The subtitle label shows the size in px when subtitles are on.
     */
    private void refreshSubtitleText() {
        String current = StyleRepository.getInstance().getVideoRatios().get(CommonSetting.instance().getVideoRadioPosition()).title;

        boolean subtitle = CommonSetting.instance().getIsSrt();
        int size = CommonSetting.instance().getSrtSize();
        subtitleStatusText.setText(String.format("字幕：%s", subtitle ? size + "px" : "关"));
        ratioText.setText(current);

    }

    /**
     * Uploads one image as png under a random UUID name and stores its url at its slot. A failure
     * sets imagePaths to null, so the other callbacks of the batch return at the null check and
     * nothing is submitted. Each success lowers pendingUploadCount; the one that reaches zero
     * calls submitCopywriting, which then finds the list sized to the count.
     */
    private void uploadImage(String inputStr, DBMaterialBean photoAlbumMaterialBeans, int position) {
        LogUtils.d("##############", "onUploadFinish  inputStr==" + inputStr + "  position==" + position);
        UUID uuid = UUID.randomUUID();

        FileUploader.getInstance().upload(photoAlbumMaterialBeans.getLocalPath(), FileUploader.UPLOAD_PATH, uuid.toString(), "png", null, new UploadCallback() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onUploaded(boolean b, String id, String url) {
                // Results that arrive after the fragment is detached or destroyed are dropped.
                if (isDetachedOrDestroyed()) return;
                LogUtils.d("##############", "onUploadFinish " + " result==" + b);

                if (!b) {
                    showToast("上传失败，请重试");
                    dismissFragmentDialog();
                    imagePaths = null;
                    return;
                }
                if (imagePaths == null) return;
                LogUtils.d("##############", "onUploadFinish " + " mImagePaths==" + imagePaths.size());


                imagePaths.set(position, url);

                pendingUploadCount--;
                if (pendingUploadCount <= 0) {
                    submitCopywriting(inputStr);
                }
            }
        });
    }

    /**
     * Opens background music selection; the chosen name returns through a music refresh event.
     */
    private void openBgmSelect(View view) {
        Intent intent = new Intent(requireActivity(), SelectBgmActivity.class);
        startActivity(intent);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Takes the anchor saved for the default category and, if it is valid, prefers the anchor that
     * AnchorManager finds under the same name when that one is valid too. Returns null when the
     * saved anchor is not valid.
     */
    private Anchor getCurrentAnchor() {
        Anchor anchor = AnchorManager.getInstance().getAnchorForCategory(DEFAULT_ANCHOR_KEY);
        if (isAnchorValid(anchor)) {
            String name = anchor.getDetail().getAnchor().getName();
            Anchor anchor2 = null;
            if (!TextUtils.isEmpty(name))
                anchor2 = AnchorManager.getInstance().findAnchorByName(name);
            if (isAnchorValid(anchor2)) return anchor2;
            return anchor;
        }
        return null;
    }

    /**
     * Fills imagePaths with size null slots and sets the counter before the loop starts any
     * upload. For example, 3 images give [null, null, null] and a count of 3, and the third
     * success submits. Positions 0 to size − 1 exclude the trailing placeholder.
     */
    private void uploadAllImages(String inputStr, int size) {
        showFragmentDialog("请稍后...");
        imagePaths = new ArrayList<>(Collections.nCopies(size, null));

        LogUtils.d("##############", "uploadPhotoAlbum " + " itemCount==" + size);
        pendingUploadCount = size;
        for (int i = 0; i < size; i++) {
            DBMaterialBean photoAlbumMaterialBeans = imageAdapter.getItem(i);
            uploadImage(inputStr, photoAlbumMaterialBeans, i);
        }
    }

    /**
     * videoUrl opens video settings and settingButton shows the shared TipDialog; each click is
     * also passed to the tracking helper.
     */
    private void bindClickListeners() {
        getBinding().dubbingButton.setOnClickListener(b -> openDubbing(b));
        getBinding().bgmButton.setOnClickListener(b -> openBgmSelect(b));
        getBinding().videoUrl.setOnClickListener(b -> openVideoSettings(b));
        getBinding().settingButton.setOnClickListener(view -> {
            TipDialog.INSTANCE.show();
            GravityEngineAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * True only when the anchor, its detail and the inner anchor are all non-null, so callers can
     * read getName or getId through that chain.
     */
    private boolean isAnchorValid(Anchor anchor) {
        return anchor != null && anchor.getDetail() != null && anchor.getDetail().getAnchor() != null;
    }

    /**
     * Empty text, or text equal to the no-copywriting message, is shown as a toast through
     * MainThreadRunner so it runs on the main thread. Any other text goes straight to submission.
     */
    private void handleCopywritingResult(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.equals("该资源无文案", text)) {
            MainThreadRunner.runOnMainThread(() -> showNoCopywritingToast());
            return;
        }
        submitCopywriting(text);
    }

    /**
     * Link of the transcription in progress, set by parseLink and used as the history key when the
     * text arrives.
     */
    String sourceLink;

    /**
     * Re-reads the label that matches the event type, on the main thread; textChange and unknown
     * types do nothing.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent refreshEvent) {
        String refresh = refreshEvent.type;
        switch (refresh) {
            case "anchor":
                refreshAnchorName();
                break;
            case "music":
                refreshBgmName();
                break;
            case "srt":
                refreshSubtitleText();
                break;
            case "textChange":
                break;
        }
    }

    /**
     * Creates the loading dialog lazily and starts it at 0%; the video upload's progress callback
     * updates this same dialog.
     */
    private void showUploadProgress() {
        if (loadingDialog == null) loadingDialog = new LoadingDialog(requireContext());
        loadingDialog.showDialogWithText("上传中:0%");
    }

    /**
     * Builds the image adapter once around a -99 placeholder that opens the album picker. Later
     * calls reattach it and keep the images already picked.
     */
    private void setupImageAdapter() {
        if (imageAdapter == null) {
            imageMaterials.clear();
            DBMaterialBean dbMaterialBean = new DBMaterialBean();
            dbMaterialBean.setId(-99);
            dbMaterialBean.setTitle("选择图片");
            imageMaterials.add(dbMaterialBean);
            imageAdapter = new MontageTweetMaterialAdapter();
            imageAdapter.setSelectedPosition(-1);
            imageAdapter.setMaxCount(1);
            imageAdapter.setNewData(imageMaterials);
            imageAdapter.setOnItemChildClickListener((adapter, view, position) -> onImageDeleteClick(adapter, view, position));
            imageAdapter.setOnItemClickListener((adapter, view, position) -> onImageAddClick(adapter, view, position));
        }
        materialRecycler.setAdapter(imageAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        }
        materialRecycler.setLayoutManager(layoutManager);

    }

    /**
     * Checks the text length and login, then derives the task type, fcode and material url list
     * from the selected tab. Tab 1 sends the chosen material's template url, tab 2 the uploaded
     * album video, tab 3 the uploaded images as type 1, tab 4 no url as type 5, and any other tab
     * type 3. Tabs 2 and 3 may return early to upload, then re-enter with the same text. The text
     * passes a sensitivity check before the request is built.
     */
    private void submitCopywriting(String copywriting) {


        int maxTextSize = RemoteConfig.getInstance().getMaxTextSize();
        // Text exactly at the limit passes; one character more stops here.
        if (copywriting.length() > maxTextSize) {
            dismissFragmentDialog();
            showToast("字符超限了");
            return;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            dismissFragmentDialog();
            Utils.goLogin(requireActivity());
            return;
        }

        List<String> url = new ArrayList<>();

        // Tabs 1 and 2 keep type 2, and the final else sets type 3 for tab 0 and unknown ids,
        // which keep the default fcode.
        int typeCode = 2;
        int durationType = 0;
        fcode = "fvid0121";

        TextBean durationTextBean = durationAdapter.getSelectedItem();
        durationType = durationTextBean.id;
        if (durationType == 1) {
            // A null adapter means the common material tab was never opened, which counts as no
            // selection.
            MaterialBean materialBean = commonlyUsedAdapter == null ? null : commonlyUsedAdapter.getSelectedItem();
            if (materialBean == null) {
                dismissFragmentDialog();
                showToast("请选择视频素材");
                return;
            }
            fcode = "fvid0122";
            url.add(materialBean.template_url);
        } else if (durationType == 2) {
            fcode = "fvid0123";
            DBMaterialBean dbMaterialBean = videoAdapter.getItem(0);
            // The -99 placeholder is created without a local path, so it fails this check like a
            // missing item.
            if (dbMaterialBean == null || StringUtil.isEmpty(dbMaterialBean.getLocalPath())) {
                showToast("请选择相册视频");
                return;
            }
            String path = dbMaterialBean.getLocalPath();
            // The album video is uploaded first; submission resumes once its url is known
            if (StringUtil.isEmpty(uploadedVideoUrl)) {
                showUploadProgress();
                UUID uuid = UUID.randomUUID();
                FileUploader.getInstance().upload(path, FileUploader.UPLOAD_PATH, uuid.toString(), "mp4", null, new UploadCallback() {
                    @Override
                    public void onProgress(float progress) {
                        // Progress updates go through post rather than touching the dialog
                        // directly. A progress of 0.456 shows as 45%, since the value is truncated
                        // to an int.
                        post(() -> updateProgress(progress));
                    }

                    private void updateProgress(float progress) {
                        if (isDetachedOrDestroyed()) return;
                        if (loadingDialog != null) {
                            loadingDialog.showDialogWithText("上传中:" + ((int) (progress * 100)) + "%");
                        }
                    }

                    @Override
                    public void onUploaded(boolean b, String id, String url) {
                        if (isDetachedOrDestroyed()) return;
                        if (loadingDialog == null) return;
                        if (!b) {
                            showToast("上传失败，请重试");
                            dismissFragmentDialog();
                            return;
                        }
                        // Storing the url before re-entering makes the second pass skip the upload
                        // and add this url to the list.
                        uploadedVideoUrl = url;
                        showFragmentDialog("请稍后...");
                        submitCopywriting(copywriting);
                    }

                });
                return;
            }
            url.add(uploadedVideoUrl);

        } else if (durationType == 3) {
            // The last item is the add placeholder, so 1 item means no images and 4 items mean 3
            // images.
            int count = imageAdapter.getItemCount() - 1;
            if (count < 1) {
                showToast("请选择图片");
                return;
            }
            // Images are uploaded first; submission resumes once all urls are known
            if (imagePaths == null || imagePaths.size() != count) {
                uploadAllImages(copywriting, count);
                return;
            }
            // Images are sent as type 1 with their urls in adapter order.
            typeCode = 1;
            fcode = "fvid0124";
            url.addAll(imagePaths);
        } else if (durationType == 4) {
            typeCode = 5;
            fcode = "fvid0125";
        } else {
            typeCode = 3;
        }
        // typeCode is reassigned above, so it is copied into an effectively final local that the
        // callback can capture.
        int type = typeCode;
        // The third argument is true only for tab 0 and unknown ids, which use type 3.
        SensitivityCheckUtils.tweetSensitivityCheck(requireContext(), copywriting, typeCode == 3, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                Map<String, Object> synthRequest = new HashMap<>();
                Map<String, Object> ad = new HashMap<>();
                Map<String, Object> subtitleStyle = new HashMap<>();
                Map<String, Object> fontParam = new HashMap<>();
                // The music path is sent only when background music is enabled.
                if (CommonSetting.instance().getIsBackgroundMusic()) {
                    ad.put("bgMusic", CommonSetting.instance().getBackgroundMusicPath2());
                }
                Anchor mAnchor = getCurrentAnchor();
                // Without a valid anchor, the dialog closes and no synthesis request is sent.
                if (mAnchor == null) {
                    dismissFragmentDialog();
                    showToast("主播数据加载失败，请稍后重试");
                    return;
                }
                ad.put("anchor", mAnchor.getDetail().getAnchor().getId());
                ad.put("isEmotion", "0");
                ad.put("degree", "0");
                ad.put("style", "0");
                ad.put("speed", "" + AnchorManager.getInstance().getAnchorSpeed());
                ad.put("isNewText", "1");
                ad.put("anchorVolume", "" + AnchorManager.getInstance().getVolume());
                ad.put("isSrt", "1");
                ad.put("text", TextPreprocessor.preprocessText(copywriting));


                // The timing and volume values under advance are fixed, except the music volume
                // ratio, which comes from settings.
                subtitleStyle.put("textInterval", String.valueOf(3));
                subtitleStyle.put("musicStartTime", "0");
                subtitleStyle.put("musicVolumeRatio", CommonSetting.instance().getBackgroundMusicVolumeBackstage());
                subtitleStyle.put("textVolumeRatio", "1");
                subtitleStyle.put("musicEndTime", "-1");
                subtitleStyle.put("afterTextTime", "0");
                subtitleStyle.put("beforeTextTime", "2");
                subtitleStyle.put("loopTime", "1");


                int subTitlesAnim = CommonSetting.instance().getSubTitlesAnim();
                // A highlight color is sent only for subtitle animation types other than 0 and 1.
                if (subTitlesAnim != 0 && subTitlesAnim != 1) {
                    fontParam.put("highlightColor", CommonSetting.instance().getHighlightingColor());

                }
                fontParam.put("subtitleType", subTitlesAnim);
                fontParam.put("fontSize", CommonSetting.instance().getSrtSize());
                fontParam.put("fontColor", CommonSetting.instance().getSrtColor());
                fontParam.put("fontName", FontManager.getInstance().getDataFontName());
                fontParam.put("fontCode", FontManager.getInstance().getDataFontCode());
                fontParam.put("fontPosition", String.valueOf(25));
                fontParam.put("shadow", "false");
                fontParam.put("box", "true");

                // ad is nested under synthRequest with this timing map as advance; fontParam and
                // the remaining fields sit at the top level.
                ad.put("advance", subtitleStyle);
                synthRequest.put("synthRequest", ad);
                synthRequest.put("fontParam", fontParam);
                // The selected painting style is attached whenever a style adapter exists,
                // whichever tab is selected; onLazyLoad builds one on the first load.
                if (cartoonStyleAdapter != null) {
                    synthRequest.put("style", cartoonStyleAdapter.getSelectedItem());
                }
                synthRequest.put("type", type);
                synthRequest.put("url", url);
                // Same ratio lookup as refreshSubtitleText, but it sends the entry's id instead of
                // its title.
                int ratioId = ((TextBean) StyleRepository.getInstance().getVideoRatios().get(CommonSetting.instance().getVideoRadioPosition())).id;
                synthRequest.put("ratio", ratioId);
                synthRequest.put("enableSrt", CommonSetting.instance().getIsSrt());
                synthRequest.put("isEffect", true);
                synthRequest.put("fcode", fcode);

                // Sends the task under request code 13010. On success it opens the works list on
                // its first tab.
                HttpClient.requestVideoSynth(requireActivity(), "13010", synthRequest, new ApiCallback() {
                    @Override
                    public void onFailed(String errorMsg, List<String> value) {
                        dismissFragmentDialog();
                        showToast("注意敏感词：" + value.get(0));
                        LogUtils.saveLogFile2("提取文案二创 1035 onFailed 注意敏感词:: " + value.get(0));
                        UmengUtil.useEventMapUserUse("-1", UserSession.userId, "敏感词" + value.get(0), "提取文案二创");
                    }

                    @Override
                    public void onSuccess(String data) {
                        UmengUtil.useEventMapUserUse(UserSession.userId, "成功", "提取文案二创");
                        LogUtils.saveLogFile2("提取文案二创 1035:: " + data);
                        dismissFragmentDialog();
                        AllWorkActivity.startWithTab(requireActivity(), 0);
                        showToast("任务创建完成");

                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        dismissFragmentDialog();
                        showToast(errorMsg);
                        LogUtils.saveLogFile2("提取文案二创 1035 onFailed 注意敏感词:: " + errorMsg);
                        UmengUtil.useEventMapUserUse("-1", UserSession.userId, errorMsg, "提取文案二创");

                    }
                });

            }

            @Override
            public void onFailed(String errorMsg) {
                dismissFragmentDialog();
            }

            // Only the first flagged word is shown, and only when the list is non-empty; the plain
            // failure above just closes the dialog.
            @Override
            public void onFailed(String errorMsg, List<String> value) {
                dismissFragmentDialog();
                try {
                    if (value != null && !value.isEmpty()) {
                        showToast("敏感词：" + value.get(0));
                        UmengUtil.useEventMapUserUse("-1", UserSession.userId, "敏感词" + value.get(0), "提取文案二创");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Only the -99 placeholder opens the picker; taps on a chosen video do nothing here.
     */
    private void onVideoAddClick(BaseQuickAdapter adapter, View view, int position) {
        DebugLog.log("initMaterial2");
        DBMaterialBean dbMaterialBean = videoAdapter.getItem(position);
        if (dbMaterialBean.getId() == -99) {
            pickVideoFromAlbum();
        }
    }

    /**
     * Only the -99 placeholder opens the picker; taps on a picked image do nothing here.
     */
    private void onImageAddClick(BaseQuickAdapter adapter, View view, int position) {
        DebugLog.log("initMaterial3");
        DBMaterialBean dbMaterialBean = imageAdapter.getItem(position);
        if (dbMaterialBean.getId() == -99) {
            pickImagesFromAlbum();
        }
    }

    /**
     * Rejects files larger than RemoteConfig's extract size limit, with a toast naming the limit.
     * Otherwise it uploads the file as mp4 under a random UUID into video_second_creation and
     * writes the url back into the given block. Once the fragment is still alive, any upload
     * result closes the dialog.
     */
    public void uploadVideoMaterial(VideoMaterialBean block, String inputText) {
        DebugLog.log(Thread.currentThread().getName());
        long size = FileUtil.getFileSize(requireActivity(), block.getLocalUrl());

        long extractCopyFileSize = RemoteConfig.getInstance().getExtractCopyFileSize();
        if (size > extractCopyFileSize) {
            showToast("文件不能超过" + com.dmcbig.mediapicker.utils.FileUtils.getSizeByUnit(extractCopyFileSize) + "M");
            return;
        }
        UUID uuid = UUID.randomUUID();
        FileUploader.getInstance().upload(block.getLocalUrl(), "video_second_creation", uuid.toString(), "mp4", null, new UploadCallback() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onUploaded(boolean b, String id, String url) {
                if (isDetachedOrDestroyed()) return;
                dismissFragmentDialog();
                if (!b) {
                    showToast("上传失败，请重试");
                    return;
                }
                block.setVideoUrl(url);
            }
        });
    }

    /**
     * Checks that the album video or image tab has material, then shows the dialog and looks for
     * the link in the stored history. A hit reuses the stored content without a server call. A
     * miss starts transcription only while hasParsedLink is false. Stored links are trimmed before
     * comparison, but the incoming link is compared as given.
     */
    public void parseLink(String link) {
        if (durationAdapter != null) {
            TextBean textBean = durationAdapter.getSelectedItem();
            if (textBean.id == 2) {
                DBMaterialBean dbMaterialBean = videoAdapter.getItem(0);
                if (dbMaterialBean == null || StringUtil.isEmpty(dbMaterialBean.getLocalPath())) {
                    showToast("请选择相册视频");
                    return;
                }
            }
            if (textBean.id == 3) {
                int count = imageAdapter.getItemCount() - 1;
                if (count < 1) {
                    showToast("请选择图片");
                    return;
                }
            }
        }
        showFragmentDialog("请稍后");
        try {
            // Reuse a previously extracted copywriting for the same link
            historyJson = (String) SPUtils.getLink(LINK_DATA_KEY, "[]");
            JSONArray jsonArray = new JSONArray(historyJson);
            JSONObject hit = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (link.equals(obj.getString("link").trim())) {
                    hit = obj;
                    break;
                }
            }
            if (hit != null) {
                hasParsedLink = true;
                String content = hit.getString("content");
                copywritingText = content;
                handleCopywritingResult(content);
            } else {
                if (!hasParsedLink) {
                    hasParsedLink = true;
                    UmengUtil.useEvent("", "文案提取,短视频链接-提取文案");
                    sourceLink = link;
                    startTranscribe(link);
                }
            }
        } catch (Exception e) {
            // A history that cannot be parsed only closes the dialog; no transcription starts.
            dismissFragmentDialog();
        }
    }

    /**
     * The first lazy load shows the tuiWenImgStyle set, the same set tab 0 loads.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        LogUtils.d(TAG, "onLazyLoad: ");
        loadPaintingStyles("tuiWenImgStyle");
    }

    /**
     * Undoes the RxBus registration made in initViews; any exception from unregistering is only
     * printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            RxBus.get().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
