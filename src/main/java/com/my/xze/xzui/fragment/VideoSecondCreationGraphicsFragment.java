/*
 * Screen for setting up and submitting a video re-creation job. Users pick a special effect and
 * regulate options from server-provided grids. They can optionally add an opening and an ending
 * clip, taken from server material, an album video, or (for the ending only) a follow card, and
 * they can adjust the output settings rows. initView builds the settings and tab lists, restores
 * both toggle states, starts the effect and material requests and registers the two picker
 * launchers. Tab clicks swap which lazily built adapter fills the shared start or end list.
 * submitVideo turns the current selections into request parameters, uploading an album clip first
 * when needed.
 */
package com.my.xze.xzui.fragment;

import debug.log.util.DebugLog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.my.xze.api.request.HttpClient;
import com.my.xze.upload.FileUploader;
import com.my.xze.upload.UploadCallback;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.TypedCallback;
import com.my.xze.config.FontManager;
import com.my.xze.config.RemoteConfig;
import com.my.xze.config.StyleRepository;
import com.my.app.R;
import com.my.xze.binding.VideoSecondCreationBinding;
import com.my.xze.network.requests.bean.BaseNetBean;
import com.my.xze.network.requests.bean.SettingFormatItem;
import com.my.xze.network.requests.bean.SettingItem;
import com.my.xze.network.requests.bean.SettingQualityItem;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.network.requests.bean.VideoMaterialBean;
import com.my.xze.network.requests.bean.VideoMaterialResult;
import com.my.xze.network.requests.bean.VideoVfxTypeBeans;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.CustomDialogUtils;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.mine.AllWorkActivity;
import com.my.xze.xzui.activity.tools.UploadHeadActivity;
import com.my.xze.xzui.activity.video.VideoSecondCreatSettingActivity;
import com.my.xze.xzui.activity.video.VideoSecondCoverActivityKt;
import com.my.xze.ui.adapter.recycler.VfxTypeAdapter;
import com.my.xze.ui.adapter.recycler.TextSelectAdapter;
import com.my.xze.ui.adapter.recycler.VideoMaterialAdapter;
import com.my.xze.ui.adapter.recycler.VideoSettingQualityAdapter;
import com.my.xze.ui.adapter.recycler.VideoSettingAdapter;
import com.my.xze.ui.adapter.recycler.VideoFormatAdapter;
import com.my.xze.ui.dialog.BottomDialog;
import com.my.xze.ui.dialog.VfxInstructions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;

public class VideoSecondCreationGraphicsFragment extends BaseVBFragment2<VideoSecondCreationBinding> {
    /**
     * Special-effect grid; submitVideo sends the code of its selected item as specialEffectCode.
     */
    VfxTypeAdapter specialEffectAdapter;
    /**
     * Filled by loadVfxTypes and also handed to the instruction dialog, which showEffectDialog
     * refuses to open while this is empty.
     */
    List<VideoVfxTypeBeans.VideoVfxTypeBean> specialEffectList = new ArrayList<>();
    /**
     * Regulate grid whose first item is forced on; submitVideo sends its getSn() result as "sn".
     */
    VfxTypeAdapter regulateAdapter;
    List<VideoVfxTypeBeans.VideoVfxTypeBean> regulateList = new ArrayList<>();
    /**
     * Built on the first showEffectDialog call and reused afterwards.
     */
    VfxInstructions.VfxInstructionDialog effectDialog;
    /**
     * Output settings rows. Row 0 shows watermark status, and submitVideo sends the request values
     * of rows 1 and 2 as outformat and coverimg.
     */
    VideoSettingAdapter settingAdapter;
    /**
     * End tabs in list order: position 0 is material, 1 is album video and 2 is the follow card.
     * submitVideo reads these positions.
     */
    TextSelectAdapter endTabAdapter;
    List<TextBean> endTabItems = new ArrayList<>();
    TextSelectAdapter startTabAdapter;
    List<TextBean> startTabItems = new ArrayList<>();
    /**
     * Each launcher writes the picked clip into its own album-video adapter: start into
     * startVideoAdapter, end into endVideoAdapter.
     */
    private ActivityResultLauncher<Intent> startPickerLauncher;
    private ActivityResultLauncher<Intent> endPickerLauncher;
    /**
     * Album-video adapters hold at most one picked clip at index 0, followed by the id -99 entry
     * that opens the picker.
     */
    VideoMaterialAdapter endVideoAdapter;
    VideoMaterialAdapter startVideoAdapter;
    VideoMaterialAdapter attentionAdapter;
    VideoMaterialAdapter endMaterialAdapter;
    VideoMaterialAdapter startMaterialAdapter;
    /**
     * Backing lists filled by the "1093" response; the material and follow-card adapters are
     * created over them.
     */
    private final List<VideoMaterialBean> endMaterials = new ArrayList<>();
    private final List<VideoMaterialBean> startMaterials = new ArrayList<>();
    private final List<VideoMaterialBean> attentionMaterials = new ArrayList<>();
    /**
     * Each of these two lists receives its -99 picker entry once, when its album-video adapter is
     * first built.
     */
    private final List<VideoMaterialBean> endVideoList = new ArrayList<>();
    private final List<VideoMaterialBean> startVideoList = new ArrayList<>();

    /**
     * 设置特效列表
     */
    private void setupSpecialEffectList() {
        specialEffectAdapter = new VfxTypeAdapter();
        specialEffectAdapter.setList(specialEffectList);
        // Position 0 is preselected so that a choice exists before the user taps anything.
        specialEffectAdapter.setSelectedPosition(0);
        specialEffectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                VideoSecondCreationGraphicsFragment.this.specialEffectAdapter.setSelectedPosition(position);
            }
        });
        getBinding().specialEffectView.setAdapter(specialEffectAdapter);
        // Four-column grid.
        getBinding().specialEffectView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
    }

    /**
     * 设置规约列表
     */
    private void setupRegulateList() {
        // Requires at least one regulate item; the first one starts selected and is marked
        // required.
        VideoVfxTypeBeans.VideoVfxTypeBean videoVfxTypeBean = regulateList.get(0);
        videoVfxTypeBean.setSelected(true);
        videoVfxTypeBean.setRequired(true);

        regulateAdapter = new VfxTypeAdapter();
        regulateAdapter.setMultiSelect(false);
        regulateAdapter.setList(regulateList);
        regulateAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Toggles first, then validates the whole list; on a conflict the same item is
                // toggled back. Example: "128" is on and the user taps "256", so both are on,
                // validateEffects toasts and returns false, and "256" is switched off again.
                VideoSecondCreationGraphicsFragment.this.regulateAdapter.toggleSelection(position);
                List<VideoVfxTypeBeans.VideoVfxTypeBean> data = VideoSecondCreationGraphicsFragment.this.regulateAdapter.getData();
                // 选择冲突时撤销本次切换
                if (!validateEffects(data)) {
                    VideoSecondCreationGraphicsFragment.this.regulateAdapter.toggleSelection(position);
                }
            }
        });
        getBinding().regulateView.setAdapter(regulateAdapter);
        getBinding().regulateView.setLayoutManager(new GridLayoutManager(requireContext(), 4));

    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // Effect button opens the instruction dialog; the two toggles show or hide the ending and
        // opening sections.
        getBinding().effectButton.setOnClickListener(this::onEffectButtonClick);
        getBinding().endToggle.setOnClickListener(this::toggleEndVisibility);
        getBinding().startToggle.setOnClickListener(this::toggleStartVisibility);
    }

    /**
     * 初始化并配置开头素材列表
     */
    private void setupStartMaterialList() {
        // Created only once, so later calls (tab switches, another material response) just
        // reattach the same adapter and keep its selection.
        if (startMaterialAdapter == null) {
            startMaterialAdapter = new VideoMaterialAdapter();
            startMaterialAdapter.setList(startMaterials);
            startMaterialAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    VideoMaterialBean item = VideoSecondCreationGraphicsFragment.this.startMaterialAdapter.getItem(position);
                    VideoSecondCreationGraphicsFragment.this.startMaterialAdapter.setSelectedPosition(position);
                }
            });
        }
        // startListView is shared with the album-video adapter, so this call replaces whatever
        // adapter is showing there.
        binding.startListView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.startListView.setAdapter(startMaterialAdapter);
    }


    /**
     * Shown after the synth request succeeds. It is neither cancelable nor dismissed by an outside
     * tap, so the OK button (goToAllWork) is the exit.
     */
    private void showSuccessDialog() {
        BottomDialog.Builder builder = new BottomDialog.Builder<>(requireActivity());
        builder.setContentLayout(R.layout.dialog_ok).setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.ScaleAnimStyle).setCancelable(false).setCanceledOnTouchOutside(false)
                .setClickListener(R.id.ok_tv, this::goToAllWork);
        builder.show();
    }


    /**
     * type 1 launches the opening-clip picker; any other value launches the ending one.
     */
    private void pickMedia(int type) {
        boolean checkPermission = PermissionUtils.checkPermission(requireContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Without the storage permission this only starts the permission flow and returns. The
        // user has to tap the picker entry again after granting it.
        if (!checkPermission) {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("存储权限用于选择视频素材");
            ArrayList<String> arrayList1 = new ArrayList<>();
            arrayList1.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireActivity(), arrayList, arrayList1);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(requireActivity(), PickerActivity.class);
        // 视频选择模式
        intent.putExtra("select_mode", PickerConfig.PICKER_VIDEO);
        // 最多选择 1 个视频
        intent.putExtra("max_select_count", 1);
        // pickMedia(1) is called only from startVideoAdapter handlers, so the launcher's callback
        // finds that adapter already built.
        if (type == 1) {
            startPickerLauncher.launch(intent);
        } else {
            endPickerLauncher.launch(intent);
        }
    }

    /**
     * Dispatches on the tab item's id: 1 shows material, 2 shows album video. Other ids only move
     * the highlight.
     */
    private void onStartTabClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        startTabAdapter.setSelectedPosition(position);
        TextBean item = (TextBean) startTabAdapter.getItem(position);
        switch (item.id) {
            case 1:
                setupStartMaterialList();
                break;
            case 2:
                setupStartVideoList();
                break;
        }
    }

    /**
     * RxBus registration here is undone in onDestroyView. The three settings keys are removed
     * before initSettings reads them, so each new screen starts from default settings and
     * positions 0. The opening/ending toggles are kept, though, and restored below.
     */
    private void initViews() {
        RxBus.get().register(this);
        SPUtils.remove("VIDEO_SECOND_VIDEO_CREATE_JSON");
        SPUtils.remove("VIDEO_SECOND_QUALITY_POS");
        SPUtils.remove("VIDEO_SECOND_FORMAT_POS");
        initSettings();
        // Both toggle states come from keys written by toggleEndVisibility and
        // toggleStartVisibility, defaulting to hidden.
        boolean isShowEnd = (boolean) SPUtils.get("add_video_end", false);
        boolean isShowStart = (boolean) SPUtils.get("add_video_start", false);
        updateEndVisibility(isShowEnd);
        updateStartVisibility(isShowStart);
        getBinding().endToggle.setSelected(isShowEnd);
        getBinding().startToggle.setSelected(isShowStart);
        bindClickListeners();
        // Both requests run asynchronously, so the grids and material lists appear only when their
        // responses arrive.
        loadVfxTypes();
        loadMaterials();
        // The Activity Result API requires launchers to be registered before the fragment is
        // started. Registering them inside a click handler instead would throw.
        startPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only the picker's own result code with intent data is handled; a
                        // cancelled pick changes nothing.
                        if (result.getResultCode() == PickerConfig.RESULT_CODE && result.getData() != null) {
                            ArrayList<Media> mediaList = result.getData().getParcelableArrayListExtra("select_result");
                            if (mediaList != null) {
                                DebugLog.log(GsonUtils.beanToJson(mediaList));
                                if (!mediaList.isEmpty()) {
                                    Media media = mediaList.get(0);
                                    VideoMaterialBean videoMaterialBean = new VideoMaterialBean();
                                    videoMaterialBean.setLocalUrl(media.path);
                                    videoMaterialBean.setVideoName(media.name);
                                    // A count below 2 means only the -99 entry is present, so the
                                    // clip is inserted before it: [picker] becomes [clip, picker].
                                    // Otherwise the clip at index 0 is replaced, so there is never
                                    // more than one clip.
                                    if (startVideoAdapter.getItemCount() < 2) {
                                        startVideoAdapter.addData(0, videoMaterialBean);
                                    } else {
                                        startVideoAdapter.setData(0, videoMaterialBean);
                                    }

                                }

                            }
                        }
                    }
                });

        endPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == PickerConfig.RESULT_CODE && result.getData() != null) {
                            ArrayList<Media> mediaList = result.getData().getParcelableArrayListExtra("select_result");
                            if (mediaList != null) {
                                DebugLog.log(GsonUtils.beanToJson(mediaList));
                                if (!mediaList.isEmpty()) {
                                    Media media = mediaList.get(0);
                                    VideoMaterialBean videoMaterialBean = new VideoMaterialBean();
                                    videoMaterialBean.setLocalUrl(media.path);
                                    videoMaterialBean.setVideoName(media.name);
                                    // Same insert-or-replace rule as the opening list, applied to
                                    // endVideoAdapter.
                                    if (endVideoAdapter.getItemCount() < 2) {
                                        endVideoAdapter.addData(0, videoMaterialBean);
                                    } else {
                                        endVideoAdapter.setData(0, videoMaterialBean);
                                    }
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Shows or hides the opening tabs and the list together.
     */
    private void updateStartVisibility(boolean show) {
        if (show) {
            getBinding().startTabView.setVisibility(View.VISIBLE);
            getBinding().startListView.setVisibility(View.VISIBLE);
        } else {
            getBinding().startTabView.setVisibility(View.GONE);
            getBinding().startListView.setVisibility(View.GONE);
        }
    }

    /**
     * position is the settings row that confirmFormat will update.
     */
    private void showFormatDialog(int position) {
        CustomDialogUtils.INSTANCE.show(R.layout.dialog_format, true, CustomDialog.ALIGN.BOTTOM, (dialog, view) ->
                bindFormatDialog(position, dialog, view));
    }

    private void onAttentionItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        VideoMaterialBean item = attentionAdapter.getItem(position);
        attentionAdapter.setSelectedPosition(position);
    }

    /**
     * Requests the opening, ending and follow-card material lists with code "1093". Each section
     * is replaced only when the response contains it, and the others keep their earlier contents.
     */
    private void loadMaterials() {
        HttpClient.postTtsWithVipCheck(
                requireActivity(),
                "1093",
                "",
                0,
                new ApiCallback() {
                    @Override
                    public void onFailed(String error) {
                        dismissFragmentDialog();
                        showToast(error);
                    }

                    @Override
                    public void onSuccess(String rawContent) {
                        BaseNetBean<VideoMaterialResult> result = GsonUtils.buildGson().fromJson(rawContent,
                                new TypeToken<BaseNetBean<VideoMaterialResult>>() {
                                }.getType());
                        // A missing body, missing data or a code other than "200" is reported with
                        // a single toast, and nothing is updated.
                        if (result == null || result.getData() == null || !"200".equals(result.getCode())) {
                            showToast("数据异常");
                            return;
                        }
                        if (result.getData().getEnd() != null) {
                            endMaterials.clear();
                            endMaterials.addAll(result.getData().getEnd());
                            // Builds the list right away because the material tab (position 0) is
                            // selected by default.
                            setupEndMaterialList();
                        }
                        if (result.getData().getStart() != null) {
                            startMaterials.clear();
                            startMaterials.addAll(result.getData().getStart());
                            setupStartMaterialList();
                        }
                        if (result.getData().getAttention() != null) {
                            attentionMaterials.clear();
                            // Follow-card items are only stored here; they appear when the third
                            // end tab builds attentionAdapter.
                            attentionMaterials.addAll(result.getData().getAttention());
                        }
                    }
                });
    }

    /**
     * Both grids are built only in the success path, so specialEffectAdapter and regulateAdapter
     * stay null until it runs. submitVideo reads both adapters and therefore depends on this
     * request having succeeded.
     */
    private void loadVfxTypes() {
        StyleRepository.getInstance().requestVideoVfxTypes(new TypedCallback<VideoVfxTypeBeans>() {
            @Override
            public void onFailed(String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(VideoVfxTypeBeans vfxTypes) {
                specialEffectList.clear();
                specialEffectList.addAll(vfxTypes.getSpecialEffect());
                regulateList.clear();
                regulateList.addAll(vfxTypes.getRegulateList());
                setupSpecialEffectList();
                setupRegulateList();
            }
        });

    }

    /**
     * The toggle's selected state is also what submitVideo checks. Persisting it under
     * add_video_start lets initViews restore it next time.
     */
    private void toggleStartVisibility(View v) {
        boolean newState = !getBinding().startToggle.isSelected();
        getBinding().startToggle.setSelected(newState);
        SPUtils.put("add_video_start", newState);
        updateStartVisibility(newState);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Copies the chosen format item's value and request value into the clicked settings row. It
     * then saves the whole settings list as JSON and saves the chosen index, which
     * bindFormatDialog preselects on the next open.
     */
    private void confirmFormat(VideoFormatAdapter formatAdapter, int position, CustomDialog dialog, View v) {
        int curIndex = formatAdapter.getSelectedPosition();
        SettingFormatItem selBean = formatAdapter.getItem(curIndex);

        settingAdapter.getItem(position).setValue(selBean.getValue());
        settingAdapter.getItem(position).setReqValue(selBean.getReqValue());
        SPUtils.put("VIDEO_SECOND_VIDEO_CREATE_JSON", GsonUtils.beanToJson(settingAdapter.getData()));

        SPUtils.put("VIDEO_SECOND_FORMAT_POS", curIndex);
        settingAdapter.notifyItemChanged(position);
        dialog.dismiss();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Dispatches on the row's id rather than its position: 0 opens the quality dialog, 1 a
     * settings activity, 2 the format dialog, and 3 the cover activity with the row's current
     * request value. Other ids do nothing.
     */
    private void onSettingItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        SettingItem item = settingAdapter.getItem(position);
        int key = item.getId();
        switch (key) {
            case 0:
                showQualityDialog(position);
                break;
            case 1:
                startActivity(new Intent(requireContext(), VideoSecondCreatSettingActivity.class));
                break;
            case 2:
                showFormatDialog(position);
                break;
            case 3:
                String reqValue = settingAdapter.getItem(position).getReqValue();
                VideoSecondCoverActivityKt.startVideoSecondCoverActivity(requireActivity(), reqValue);
                break;
        }
    }

    private void onEffectButtonClick(View v) {
        showEffectDialog();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Same flow as confirmFormat, except the row shows the quality item's getBig() text and the
     * index is saved under VIDEO_SECOND_QUALITY_POS.
     */
    private void confirmQuality(VideoSettingQualityAdapter qualityAdapter, int position, CustomDialog dialog, View v) {
        int curIndex = qualityAdapter.getSelectedPosition();
        SettingQualityItem selBean = qualityAdapter.getItem(curIndex);

        settingAdapter.getItem(position).setValue(selBean.getBig());
        settingAdapter.getItem(position).setReqValue(selBean.getReqValue());
        SPUtils.put("VIDEO_SECOND_VIDEO_CREATE_JSON", GsonUtils.beanToJson(settingAdapter.getData()));

        SPUtils.put("VIDEO_SECOND_QUALITY_POS", curIndex);
        settingAdapter.notifyItemChanged(position);
        dialog.dismiss();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * An empty list means loadVfxTypes has not succeeded yet, so a toast replaces the dialog.
     */
    private void showEffectDialog() {
        if (specialEffectList == null || specialEffectList.isEmpty()) {
            showToast("数据获取失败，请稍后重试");
            return;
        }
        // The dialog receives the list once, when it is built; later opens reuse that instance.
        if (effectDialog == null) {
            effectDialog = new VfxInstructions.VfxInstructionDialog(requireContext());
            effectDialog.setVfxList(specialEffectList);
        }
        effectDialog.show();
    }


    /**
     * Mirrors setupStartMaterialList for the ending section; endListView is shared by all three
     * end adapters.
     */
    private void setupEndMaterialList() {
        if (endMaterialAdapter == null) {
            endMaterialAdapter = new VideoMaterialAdapter();
            endMaterialAdapter.setList(endMaterials);
            endMaterialAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    VideoMaterialBean videoMaterialBean = VideoSecondCreationGraphicsFragment.this.endMaterialAdapter.getItem(position);
                    VideoSecondCreationGraphicsFragment.this.endMaterialAdapter.setSelectedPosition(position);
                }
            });
        }
        binding.endListView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.endListView.setAdapter(endMaterialAdapter);
    }

    /**
     * The tv child removes its entry. Any other child click on the -99 entry opens the
     * opening-clip picker.
     */
    private void onStartVideoClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (view.getId() == R.id.tv) {
            startVideoAdapter.removeItem(position);
        } else {
            VideoMaterialBean videoMaterialBean = startVideoAdapter.getItem(position);
            if (videoMaterialBean.getId() == -99) {
                pickMedia(1);
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    private void setupStartVideoList() {
        // The -99 "select video" entry is added once here. Picks are inserted before it, so it
        // stays last.
        if (startVideoAdapter == null) {
            startVideoAdapter = new VideoMaterialAdapter(R.layout.item_video_material2);
            startVideoAdapter.setType(2);
            VideoMaterialBean videoMaterialBean = new VideoMaterialBean();
            videoMaterialBean.setId(-99);
            videoMaterialBean.setVideoName("选择视频");
            startVideoList.add(videoMaterialBean);
            startVideoAdapter.setList(startVideoList);
            startVideoAdapter.setOnItemChildClickListener((adapter, view, position) -> onStartVideoClick(adapter, view, position));
            startVideoAdapter.setOnItemClickListener((adapter, view, position) -> onStartVideoItemClick(adapter, view, position));
        }
        binding.startListView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.startListView.setAdapter(startVideoAdapter);
    }

    /**
     * Dismisses the success dialog if there is one and opens the works list on its first tab.
     */
    private void goToAllWork(BottomDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        AllWorkActivity.startWithTab(requireActivity(), 0);
    }

    /**
     * A tap on the whole row opens the picker only for the -99 entry; taps on a picked clip are
     * ignored.
     */
    private void onStartVideoItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        DebugLog.log("initStartAlbumVideo");
        VideoMaterialBean videoMaterialBean = startVideoAdapter.getItem(position);
        if (videoMaterialBean.getId() == -99) {
            pickMedia(1);
        }
    }

    /**
     * Builds the settings rows and both tab lists. The rows come from saved JSON when present,
     * otherwise from the adapter's default list.
     */
    private void initSettings() {
        settingAdapter = new VideoSettingAdapter();
        getBinding().settingView.setAdapter(settingAdapter);

        String jsonSetting = (String) SPUtils.get("VIDEO_SECOND_VIDEO_CREATE_JSON", "");
        if (TextUtils.isEmpty(jsonSetting)) {
            settingAdapter.setList(settingAdapter.getSettingList());
        } else {
            List<SettingItem> settingItems = GsonUtils.jsonToList(jsonSetting, SettingItem.class);
            settingAdapter.setList(settingItems);
        }
        // Row 0 is rewritten with the current watermark state whichever source the rows came from.
        refreshWatermarkStatus();

        settingAdapter.setOnItemClickListener((adapter, view, position) -> onSettingItemClick(adapter, view, position));

        // Each tab carries an id (1 material, 2 album, 3 follow card) used by the tab click
        // handlers. The first tab starts selected.
        endTabAdapter = new TextSelectAdapter(R.layout.item_text_select4);
        endTabItems.add(new TextBean("视频素材", 1, true));
        endTabItems.add(new TextBean("相册视频", 2, false));
        endTabItems.add(new TextBean("求关注", 3, false));
        endTabAdapter.setList(endTabItems);
        endTabAdapter.setOnItemClickListener((adapter, view, position) -> onEndTabClick(adapter, view, position));
        binding.endTabView.setAdapter(endTabAdapter);
        binding.endTabView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));

        // The opening section offers only material and album video; there is no follow card.
        startTabAdapter = new TextSelectAdapter(R.layout.item_text_select4);
        startTabItems.add(new TextBean("视频素材", 1, true));
        startTabItems.add(new TextBean("相册视频", 2, false));
        startTabAdapter.setList(startTabItems);
        startTabAdapter.setOnItemClickListener((adapter, view, position) -> onStartTabClick(adapter, view, position));
        binding.startTabView.setAdapter(startTabAdapter);
        binding.startTabView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * The three end sources share endListView. Positions 0, 1 and 2 hold ids 1, 2 and 3, the same
     * positions submitVideo checks.
     */
    private void onEndTabClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        endTabAdapter.setSelectedPosition(position);
        TextBean item = (TextBean) endTabAdapter.getItem(position);
        switch (item.id) {
            case 1:
                setupEndMaterialList();
                break;
            case 2:
                setupEndVideoList();
                break;
            case 3:
                setupAttentionList();
                break;
        }
    }

    /**
     * Row 0 shows "已添加" when the watermark is on and "无" otherwise. This runs at setup and on
     * "srt" refresh events.
     */
    private void refreshWatermarkStatus() {
        boolean mark = CommonSetting.instance().getIsMark();
        settingAdapter.getItem(0).setValue(mark ? "已添加" : "无");
        settingAdapter.notifyItemChanged(0);
    }

    /**
     * Mirrors toggleStartVisibility using the add_video_end key.
     */
    private void toggleEndVisibility(View v) {
        boolean newState = !getBinding().endToggle.isSelected();
        getBinding().endToggle.setSelected(newState);
        SPUtils.put("add_video_end", newState);
        updateEndVisibility(newState);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Mirrors setupStartVideoList; its picker entry calls pickMedia(2).
     */
    private void setupEndVideoList() {
        if (endVideoAdapter == null) {
            endVideoAdapter = new VideoMaterialAdapter(R.layout.item_video_material2);
            endVideoAdapter.setType(2);
            VideoMaterialBean videoMaterialBean = new VideoMaterialBean();
            videoMaterialBean.setId(-99);
            videoMaterialBean.setVideoName("选择视频");
            endVideoList.add(videoMaterialBean);
            endVideoAdapter.setList(endVideoList);
            endVideoAdapter.setOnItemChildClickListener((adapter, view, position) -> onEndVideoChildClick(adapter, view, position));
            endVideoAdapter.setOnItemClickListener((adapter, view, position) -> onEndVideoItemClick(adapter, view, position));
        }
        binding.endListView.setLayoutManager(new LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false));
        binding.endListView.setAdapter(endVideoAdapter);
    }

    /**
     * Row tap on the -99 entry opens the ending-clip picker.
     */
    private void onEndVideoItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        DebugLog.log("initStartAlbumVideo");
        VideoMaterialBean videoMaterialBean = endVideoAdapter.getItem(position);
        if (videoMaterialBean.getId() == -99) {
            pickMedia(2);
        }
    }

    /**
     * Both the add_tv and bg_select_iv children open the avatar upload screen. submitVideo later
     * requires a stored KEY_USER_IMAGE for this tab.
     */
    private void setupAttentionList() {
        if (attentionAdapter == null) {
            attentionAdapter = new VideoMaterialAdapter();
            attentionAdapter.setType(1);
            attentionAdapter.setList(attentionMaterials);
            attentionAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @SuppressLint("NonConstantResourceId")
                @Override
                public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    switch (view.getId()) {
                        case R.id.add_tv:
                        case R.id.bg_select_iv:
                            startActivity(new Intent(requireContext(), UploadHeadActivity.class));
                            break;
                    }
                }
            });
            attentionAdapter.setOnItemClickListener((adapter, view, position) -> onAttentionItemClick(adapter, view, position));
        }
        binding.endListView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL,
                false));
        binding.endListView.setAdapter(attentionAdapter);
    }

    /**
     * Same child-click rule as onStartVideoClick, applied to the ending list.
     */
    private void onEndVideoChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (view.getId() == R.id.tv) {
            endVideoAdapter.removeItem(position);
        } else {
            VideoMaterialBean videoMaterialBean = endVideoAdapter.getItem(position);
            if (videoMaterialBean.getId() == -99) {
                pickMedia(2);
            }
        }
    }

    /**
     * Shows or hides the ending tabs and the list together.
     */
    private void updateEndVisibility(boolean show) {
        if (show) {
            getBinding().endTabView.setVisibility(View.VISIBLE);
            getBinding().endListView.setVisibility(View.VISIBLE);
        } else {
            getBinding().endTabView.setVisibility(View.GONE);
            getBinding().endListView.setVisibility(View.GONE);
        }
    }

    /**
     * position is the settings row that confirmQuality will update.
     */
    private void showQualityDialog(int position) {
        CustomDialogUtils.INSTANCE.show(R.layout.dialog_quality, true,
                CustomDialog.ALIGN.BOTTOM,
                (dialog, view) ->
                        bindQualityDialog(position, dialog, view)
        );

    }

    /**
     * Fills the quality dialog: a close button, a list preselected from VIDEO_SECOND_QUALITY_POS
     * (0 when unset), and a confirm button that passes the adapter to confirmQuality. It returns
     * null because the Kotlin callback's Unit return type must be satisfied from Java.
     */
    private Unit bindQualityDialog(int position, CustomDialog dialog, View bind) {
        View ivClose = bind.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(v -> {
            dialog.dismiss();
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
        RecyclerView rvList = bind.findViewById(R.id.rvList);
        VideoSettingQualityAdapter qualityAdapter = new VideoSettingQualityAdapter();
        rvList.setAdapter(qualityAdapter);
        qualityAdapter.setList(qualityAdapter.getSettingList());
        // A fresh screen reads 0 here, since initViews removed this key.
        int posIndex = (int) SPUtils.get("VIDEO_SECOND_QUALITY_POS", 0);
        qualityAdapter.setSelected(posIndex);

        qualityAdapter.setOnItemClickListener((adapter, view, position1) -> qualityAdapter.setSelected(position1));

        View btnSure = bind.findViewById(R.id.btnSure);
        btnSure.setOnClickListener(v ->
                confirmQuality(qualityAdapter, position, dialog, v));
        return null;
    }

    /**
     * Same layout and flow as bindQualityDialog, using the format adapter and
     * VIDEO_SECOND_FORMAT_POS.
     */
    private Unit bindFormatDialog(int position, CustomDialog dialog, View bind) {
        View ivClose = bind.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(v -> {
            dialog.dismiss();
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
        RecyclerView rvList = bind.findViewById(R.id.rvList);
        VideoFormatAdapter formatAdapter = new VideoFormatAdapter();
        rvList.setAdapter(formatAdapter);
        formatAdapter.setList(formatAdapter.getSettingList());
        int posIndex = (int) SPUtils.get("VIDEO_SECOND_FORMAT_POS", 0);
        formatAdapter.setSelectedPosition(posIndex);

        formatAdapter.setOnItemClickListener((adapter, view, position1) ->
                formatAdapter.setSelectedPosition(position1));

        View btnSure = bind.findViewById(R.id.btnSure);
        btnSure.setOnClickListener(v ->
                confirmFormat(formatAdapter, position, dialog, v));
        return null;
    }

    /**
     * Finds the items coded "128" and "256" and rejects the list, with a toast naming both
     * descriptions, only when both exist and both are selected. A list lacking either code always
     * passes. If a code appears twice, the last match is the one checked.
     */
    public boolean validateEffects(List<VideoVfxTypeBeans.VideoVfxTypeBean> list) {
        VideoVfxTypeBeans.VideoVfxTypeBean ed = null;
        VideoVfxTypeBeans.VideoVfxTypeBean ef = null;
        for (VideoVfxTypeBeans.VideoVfxTypeBean item : list) {
            if (TextUtils.equals(item.getCode(), "128")) {
                ed = item;
            } else if (TextUtils.equals(item.getCode(), "256")) {
                ef = item;
            }
        }
        if (ed != null && ef != null) {
            boolean isEdSelected = ed.isSelected();
            boolean isEfSelected = ef.isSelected();
            String names = ed.getDesc() + "和" + ef.getDesc();
            if (isEdSelected && isEfSelected) {
                showToast(names + "只能选择其一");
                return false;
            }
        }
        return true;
    }

    /**
     * 提交视频
     *
     * @param videoUrl 视频路径
     */
    public void submitVideo(String videoUrl) {
        // The progress dialog shown here is dismissed on every early return, and also by the
        // upload callback before that callback re-enters this method.
        showFragmentDialog("请稍后");
        boolean isEndChecked = binding.endToggle.isSelected();
        boolean isStartChecked = binding.startToggle.isSelected();
        Map<String, Object> params = new HashMap<>();
        params.put("sn", regulateAdapter.getSn());
        params.put("specialEffectCode", specialEffectAdapter.getSelectedItem().getCode());
        params.put("videoUrl", videoUrl);

        // The ending section is resolved before the opening one. If both sections hold unuploaded
        // album clips, the ending clip is uploaded first, then this method re-runs and uploads the
        // opening clip, and a third run sends the request.
        if (isEndChecked) {
            int position = endTabAdapter.getSelectedPosition();
            // Position 0 sends the selected server material's id as endId.
            if (position == 0) {
                params.put("endId", endMaterialAdapter.getSelectedItem().getId());
            } else if (position == 1) {
                int itemCount = endVideoAdapter.getItemCount();
                // A count of 1 or less means only the -99 picker entry is present, so no clip was
                // picked.
                if (itemCount <= 1) {
                    showToast("请上传或关闭结尾视频");
                    dismissFragmentDialog();
                    return;
                }
                VideoMaterialBean videoMaterialBean = endVideoAdapter.getItem(0);
                // No remote URL yet means the clip is still local. uploadThenSubmit stores the
                // uploaded URL on this bean and calls submitVideo again, which then takes the else
                // branch.
                if (StringUtil.isEmpty(videoMaterialBean.getVideoUrl())) {
                    uploadThenSubmit(videoMaterialBean, videoUrl);
                    return;
                } else {
                    params.put("endUrl", videoMaterialBean.getVideoUrl());
                }

            } else if (position == 2) {
                // The follow card needs the stored avatar image, sent as cover, plus the selected
                // card's id.
                String imgCover = (String) SPUtils.get("KEY_USER_IMAGE", "");
                if (StringUtil.isEmpty(imgCover)) {
                    showToast("请上传头像");
                    dismissFragmentDialog();
                    return;
                }
                params.put("cover", imgCover);
                VideoMaterialBean attentionBean = attentionAdapter.getSelectedItem();
                params.put("endId", attentionBean.getId());
            }
        }
        // Same rules as the ending section, sent as startId or startUrl; the opening tabs have no
        // third position.
        if (isStartChecked) {
            int position = startTabAdapter.getSelectedPosition();
            if (position == 0) {
                params.put("startId", startMaterialAdapter.getSelectedItem().getId());
            } else if (position == 1) {
                int itemCount = startVideoAdapter.getItemCount();
                if (itemCount <= 1) {
                    showToast("请上传或关闭开头视频");
                    dismissFragmentDialog();
                    return;
                }
                VideoMaterialBean videoMaterialBean = startVideoAdapter.getItem(0);
                if (StringUtil.isEmpty(videoMaterialBean.getVideoUrl())) {
                    uploadThenSubmit(videoMaterialBean, videoUrl);
                    return;
                } else {
                    params.put("startUrl", videoMaterialBean.getVideoUrl());
                }
            }
        }
        // showwatermark is always sent; the detailed watermark block is added only when the
        // watermark is on.
        boolean isMark = CommonSetting.instance().getIsMark();
        params.put("showwatermark", isMark);
        if (isMark) {
            Map<String, Object> watermarkParam = new HashMap<>();
            watermarkParam.put("content", FontManager.getInstance().getDataMarkName());
            watermarkParam.put("position", CommonSetting.instance().getMarkReqPosition());
            Map<String, Object> fontParam = new HashMap<>();
            // Line height and outline ratio are fixed strings; the other font fields come from
            // CommonSetting and FontManager.
            fontParam.put("lineHeight", "0");
            fontParam.put("outlineRatio", "0.2");
            fontParam.put("fontSize", CommonSetting.instance().getSrtMarkSize());
            fontParam.put("fontColor", CommonSetting.instance().getMarkSrtColor());
            fontParam.put("fontName", FontManager.getInstance().getFontMarkName());
            fontParam.put("fontCode", FontManager.getInstance().getFontMarkCode());
            fontParam.put("outlineColor", CommonSetting.instance().getMarkStrokeColor());
            fontParam.put("fontAlpha", CommonSetting.instance().getSrtMarkAlpha());
            watermarkParam.put("fontparam", fontParam);
            params.put("watermarkparam", watermarkParam);
        }
        // Settings rows 1 and 2 are sent only when their request values are non-empty, so unset
        // rows leave these keys out.
        if (!TextUtils.isEmpty(settingAdapter.getItem(1).getReqValue())) {
            params.put("outformat", settingAdapter.getItem(1).getReqValue());
        }
        if (!TextUtils.isEmpty(settingAdapter.getItem(2).getReqValue())) {
            params.put("coverimg", settingAdapter.getItem(2).getReqValue());
        }
        params.put("fcode", "fvid0101");
        // 提交视频生成任务
        HttpClient.requestVideoSynth(requireActivity(), "13012", params, new ApiCallback() {
            @Override
            public void onFailed(String error) {
                dismissFragmentDialog();
                showToast(error);
            }

            @Override
            public void onSuccess(String rawContent) {
                dismissFragmentDialog();
                showSuccessDialog();
            }
        });
    }

    /**
     * Checks the local clip against the size limit from RemoteConfig, then uploads it and
     * resubmits. Example: a clip over the limit gets a toast with the limit in megabytes, the
     * dialog is dismissed, and nothing is uploaded.
     */
    public void uploadThenSubmit(VideoMaterialBean videoMaterialBean, String videoUrl) {
        DebugLog.log(Thread.currentThread().getName());
        long fileSize = FileUtil.getFileSize(requireActivity(), videoMaterialBean.getLocalUrl());
        long maxFileSize = RemoteConfig.getInstance().getExtractCopyFileSize();
        if (fileSize > maxFileSize) {
            showToast("文件不能超过" + com.dmcbig.mediapicker.utils.FileUtils.getSizeByUnit(maxFileSize) + "M");
            dismissFragmentDialog();
            return;
        }
        // A random UUID names the uploaded object, so repeated uploads of the same file never
        // share a key.
        UUID uuid = UUID.randomUUID();
        FileUploader.getInstance().upload(videoMaterialBean.getLocalUrl(), "video_second_creation", uuid.toString(), "mp4"
                , null, new UploadCallback() {
                    @Override
                    public void onUploaded(boolean success, String objectKey, String fileUrl) {
                        // The callback can arrive after the user has left, so it stops before
                        // touching views or the dialog.
                        if (isDetachedOrDestroyed()) return;
                        dismissFragmentDialog();
                        if (!success) {
                            showToast("上传失败，请重试");
                            return;
                        }
                        // Storing the URL on the same bean that the adapter holds is what lets the
                        // re-entered submitVideo skip uploading it again.
                        videoMaterialBean.setVideoUrl(fileUrl);
                        submitVideo(videoUrl);
                    }

                    @Override
                    public void onProgress(float progress) {
                    }
                });
    }

    @Override
    protected void initView() {
        // All setup happens in initViews.
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews, so events stop once the view is gone.
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })
    public void onRefresh(RefreshEvent refreshEvent) {
        String type = refreshEvent.type;
        if ("srt".equals(type)) {
            refreshWatermarkStatus();
        }
        if ("COVER".equals(type)) {
            String url = refreshEvent.url;
            // An empty URL shows "无" and leaves an empty request value, which submitVideo then
            // omits.
            settingAdapter.getItem(2).setValue(TextUtils.isEmpty(url) ? "无" : "已添加");
            settingAdapter.getItem(2).setReqValue(url);
            settingAdapter.notifyItemChanged(2);
        }
    }

}
