/*
 * Lets the user type or generate script text, choose where the visuals come from with a tab row,
 * and submit a video synthesis request. Voice, music, ratio and subtitle settings live on other
 * screens and in shared singletons, and RxBus "refresh" events repaint their labels here. Each tab
 * puts a different adapter onto the single mMaterialRv, and the tabs share one horizontal layout
 * manager. Submitting runs onTweetApply, which first uploads a picked local video or images,
 * caches the returned URLs in fields and calls itself again when the uploads finish, then runs a
 * sensitivity check before the synthesis call. A successful response becomes a DBWorkInfo handed
 * to VideoGenerator, and the work list opens; non-VIP users also get a four-page guide overlay on
 * up to three visits.
 */
package com.my.xze.xzui.activity.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.TypedCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.AnchorManager;
import com.my.xze.config.FontManager;
import com.my.xze.config.MaterialListHelper;
import com.my.xze.config.MaterialRepository;
import com.my.xze.config.RemoteConfig;
import com.my.xze.config.StyleRepository;
import com.my.xze.config.VideoGenerator;
import com.my.xze.config.VipManager2;
import com.my.xze.guide.GuideLauncher;
import com.my.xze.manager.guide.GuidePages;
import com.my.xze.manager.bean.Anchor;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.DBMaterialBean;
import com.my.xze.network.requests.bean.DBWorkInfo;
import com.my.xze.network.requests.bean.MaterialBean;
import com.my.xze.network.requests.bean.PaintingStyleBean;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.network.requests.bean.TwRsp;
import com.my.xze.network.requests.bean.VideoTextExampleBean;
import com.my.xze.text.TextPreprocessor;
import com.my.xze.upload.FileUploader;
import com.my.xze.upload.UploadCallback;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.SensitivityCheckUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.UmengUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.ChineseNumberEditText;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.creater.GalleryFilmConfirmationActivity;
import com.my.xze.xzui.activity.mine.AllWorkActivity;
import com.my.xze.ui.adapter.recycler.CartoonCopySampleAdapter;
import com.my.xze.ui.adapter.recycler.CartoonTweetStyleAdapter;
import com.my.xze.ui.adapter.recycler.DurationSelectAdapter;
import com.my.xze.ui.adapter.recycler.MontageTweetMaterialAdapter;
import com.my.xze.ui.adapter.recycler.MontageTweetMaterialAdapter2;
import com.my.xze.ui.dialog.LoadingDialog;
import com.my.xze.ui.dialog.VideoDialogKt;
import com.my.xze.ui.dialog.VideoRatioDialog;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GalleryFilmActivity2 extends BaseActivity {

    /**
     * Category key under which AnchorManager holds the voice for this screen; the same key is
     * passed to SelectDubbingActivity, read back for the label and used for the anchor id sent in
     * the request.
     */
    private static final String DEFAULT_ANCHOR = "default_anchor";
    private static final String TAG = GalleryFilmActivity2.class.getSimpleName();
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @BindView(R.id.dubbing_tv)
    TextView mDubbingTv;
    @BindView(R.id.audio_tv)
    TextView mAudioTv;
    @BindView(R.id.video_tv)
    TextView mVideoTv;
    @BindView(R.id.et)
    ChineseNumberEditText mInputEt;
    @BindView(R.id.tv_text_num)
    TextView mTextNumTv;

    @BindView(R.id.tv_one_click)
    TextView mTvOneClick;

    @BindView(R.id.tv_apply)
    TextView mTvApply;

    @BindView(R.id.material_tab_rv)
    RecyclerView mMaterialTabRv;

    @BindView(R.id.dubbing_pace_ll)
    LinearLayout dubbingPaceLl;

    @BindView(R.id.material_rv)
    RecyclerView mMaterialRv;

    @BindView(R.id.example_rv)
    RecyclerView mExampleRv;

    @BindView(R.id.rl_intput_menu)
    ConstraintLayout mInputMenuRl;
    @BindView(R.id.function_layout)
    ConstraintLayout functionLayout;
    @BindView(R.id.gallery_film_scroll)
    NestedScrollView galleryFilmScroll;
    @BindView(R.id.pace_tv)
    TextView pace_tv;

    /**
     * Tab row whose selected item's id decides both which adapter mMaterialRv shows and which type
     * and fcode onTweetApply sends.
     */
    DurationSelectAdapter durationTabAdapter;
    /**
     * Created only by a successful loadStyles response and kept after switching to other tabs, so
     * its selection is still sent as "style" whatever tab is active; while it is null,
     * onTweetApply stops after the sensitivity check.
     */
    CartoonTweetStyleAdapter styleAdapter;
    /**
     * Built by refreshCommonMaterials with at most four items, the last of which is the "-99"
     * entry that opens LocalMaterialActivity.
     */
    MontageTweetMaterialAdapter2 commonMaterialAdapter;
    /**
     * Built once on the first visit to its tab and then reused, so a picked video survives tab
     * switches; the picked video sits at index 0, ahead of the add entry.
     */
    MontageTweetMaterialAdapter videoMaterialAdapter;
    /**
     * Built once on the first visit to its tab and then reused; picked images are inserted ahead
     * of the add entry, which stays last.
     */
    MontageTweetMaterialAdapter imageMaterialAdapter;
    private CartoonCopySampleAdapter exampleAdapter;

    /**
     * Package-private because NextClickListener launches it on guide step 3; its result goes to
     * onGuideResult.
     */
    ActivityResultLauncher<Intent> settingLauncher;

    /**
     * Launches GalleryFilmConfirmationActivity; a returned text arrives in onConfirmResult.
     */
    private ActivityResultLauncher<Intent> confirmLauncher;

    private ActivityResultLauncher<Intent> imagePickLauncher;
    private ActivityResultLauncher<Intent> videoPickLauncher;

    /**
     * One horizontal manager reused by the material adapters; loadStyles replaces it with a new
     * one each time styles arrive.
     */
    private LinearLayoutManager materialLayoutManager;

    // 本地素材选择
    private ActivityResultLauncher<Intent> localMaterialLauncher;

    /**
     * Reset to the default code at the start of every onTweetApply call and then overwritten by
     * the tab branch; the value at submit time goes into the body and into the work record's
     * field.
     */
    private String fcode;

    /**
     * Label attached to the event reports and log lines written from this screen.
     */
    private final String pageTitle = "图文成片-输入文案";
    private String inputText = "";
    private String draftText = "";
    /**
     * Read again in setupInputText, so the field's limit and the counter text follow the latest
     * remote value.
     */
    private int maxTextLength = RemoteConfig.getInstance().getMaxTextSize();


    /**
     * Filled by addGuideStep in call order; showGuide hands it to the controller, so page indices
     * 0 to 3 follow the order of the addGuideStep calls.
     */
    private final List<GuidePage> guideList = new ArrayList<>();
    /**
     * Null until showGuide runs; onGuideResult and the guide button listeners use it.
     */
    Controller guideController;
    List<TextBean> textBeans = null;

    // 常用素材
    private final List<MaterialBean> commonlyUsedMaterials = new ArrayList<>();
    // 本地素材
    private final List<DBMaterialBean> videoPlaceholders = new ArrayList<>();
    private final List<DBMaterialBean> imagePlaceholders = new ArrayList<>();
    private List<VideoTextExampleBean> videoTextExamples;
    /**
     * Category sent with the example-text request; nothing in this class changes it.
     */
    private String exampleCategoryId = "0";
    /**
     * Progress dialog for the video upload, created on first use by showUploadDialog; the upload
     * callbacks skip their work while it is null or the activity is finishing, and
     * dismissCommonDialog also hides it.
     */
    LoadingDialog loadingDialog5;
    /**
     * URL of the uploaded local video; while it is set, onTweetApply skips the upload, and picking
     * another video clears it.
     */
    private String uploadedVideoUrl = null;

    // 图片素材上传后的地址缓存（避免重复上传）
    private List<String> uploadedImageUrls = new ArrayList<>();

    /**
     * One click handler that ButterKnife binds to the listed views; both the apply and the
     * one-click buttons require login and non-blank text before going further.
     */
    @OnClick({
            R.id.anchor_ll,

            R.id.audio_ll,
            R.id.del_tv,
            R.id.tv_apply,
            R.id.tv_one_click,
            R.id.video_ll,
            R.id.dubbing_pace_ll
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.anchor_ll:
                //视频配音
                SelectDubbingActivity.startWithAnchor(this, DEFAULT_ANCHOR);
                break;


            case R.id.audio_ll:
                //配乐
                startActivity(new Intent(this, SelectBgmActivity.class));
                break;
            case R.id.del_tv:
                // Clears both the cached text and the field; the TextWatcher then refreshes the
                // counter while the input menu is visible.
                inputText = "";
                mInputEt.setText(inputText);
                break;

            case R.id.dubbing_pace_ll:
                startActivity(new Intent(this, VideoSettingActivity.class));
                break;

            case R.id.tv_apply:
                if (!UserSession.getInstance().isLogin()) {
                    Utils.goLogin(this);
                    return;
                }
                // Read from the field rather than from inputText, because the user may have edited
                // text that came from the intent, an example or the confirmation screen.
                inputText = mInputEt.getText().toString();
                if (StringUtil.isEmpty(inputText.trim())) {
                    showToast("请输入文本");
                    return;
                }
                onTweetApply(inputText);
                break;

            case R.id.tv_one_click:
                if (!UserSession.getInstance().isLogin()) {
                    Utils.goLogin(this);
                    return;
                }
                // draftText only records the text here; onTweetMakeSingleClick reads the field
                // again itself.
                draftText = mInputEt.getText().toString();
                if (StringUtil.isEmpty(draftText.trim())) {
                    showToast("请输入文本");
                    return;
                }
                onTweetMakeSingleClick();
                break;
            case R.id.video_ll:
                //视频比例
                VideoRatioDialog.Companion.show();
                break;
        }
    }

    /**
     * Checks length and login, maps the selected tab to a request type, fcode and URL list, and
     * submits. For local media it may return early to upload first; the upload callbacks call this
     * method again with the same text, and the second pass finds the cached URLs and goes on to
     * the sensitivity check and the synthesis request.
     */
    private void onTweetApply(String tweetText) {
        //最多限制的字数
        if (tweetText.length() > RemoteConfig.getInstance().getMaxTextSize()) {
            showToast("字符超限了");
            return;
        }

        if (!UserSession.getInstance().isLogin()) {
            Utils.goLogin(this);
            return;
        }
        List<String> urls = new ArrayList<>();
        // Each tab branch below sets its own type; the final value goes into the body as "type".
        int type = 1;

         fcode = "fvid0001";

        // Tab ids map as follows: 1 is a common template video (type 4), 2 one local video (type
        // 2), 3 local images (type 1), 4 the pro style list (type 5); any other id, including the
        // plain style tab 0, sends type 3 with the default fcode.
        TextBean cartoonTweetDuration = durationTabAdapter.getSelectedItem();
        if (cartoonTweetDuration.id == 1) {
            MaterialBean selectedMaterial = commonMaterialAdapter.getSelectedItem();
            if (selectedMaterial == null) {
                showToast("请选择视频素材");
                return;
            }
             fcode = "fvid0003";
            type = 4;
            // Only the template URL goes into url; the template's id is added as templateId once
            // the sensitivity check passes.
            urls.add(selectedMaterial.template_url);
        } else if (cartoonTweetDuration.id == 2) {
             fcode = "fvid0004";
            type = 2;
            // The picked video sits at index 0 with the 选择视频 entry after it; before any pick,
            // index 0 is that entry, which has no local path set, so the check below turns it
            // down.
            DBMaterialBean item = videoMaterialAdapter.getItem(0);
            if (item == null || StringUtil.isEmpty(item.getLocalPath())) {
                showToast("请选择相册视频");
                return;
            }
            String url = item.getLocalPath();
            // The upload path returns early; its completion callback stores the URL and calls
            // onTweetApply again, and that call takes the else branch.
            if (StringUtil.isEmpty(uploadedVideoUrl)) {
                // 尚未上传，开始上传
                showUploadDialog();
                UUID uuid = UUID.randomUUID();
                FileUploader.getInstance().upload(
                        url,
                        FileUploader.UPLOAD_DIR,
                        uuid.toString(),
                        "mp4",
                        null,
                        new UploadCallback() {
                            @Override
                            public void onProgress(float progress) {
                                // Progress is posted to the UI thread before it touches the
                                // dialog; a progress of 0.42 shows as 上传中:42%.
                                runOnUiThread(new Runnable() {
                                    @SuppressLint("DefaultLocale")
                                    @Override
                                    public void run() {
                                        if (!isFinishing()&&loadingDialog5!=null) {
                                            loadingDialog5.showDialogWithText("上传中:" + (int) (progress * 100) + "%");
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onComplete(boolean s, String s1, String url) {
                                // Nothing happens once the activity is finishing or the dialog was
                                // never created, so a closed screen gets no resubmit.
                                if (!isFinishing()&&loadingDialog5!=null) {
                                    if (!s) {
                                        showToast("上传失败，请重试");
                                        dismissCommonDialog();
                                        return;
                                    }else{
                                        uploadedVideoUrl=url;
                                        // Calls onTweetApply again with the same text; the upload
                                        // dialog stays up until a later dismissCommonDialog, which
                                        // also hides loadingDialog5.
                                        onTweetApply(tweetText);
                                    }
                                }
                            }
                        }
                );
                return;
            } else {
                // 已有URL，直接使用
                urls.add(uploadedVideoUrl);
            }
        } else if (cartoonTweetDuration.id == 3) {
             fcode = "fvid0005";
            type = 1;
            // The list ends with the 选择图片 entry, so one is subtracted: three images plus the entry
            // give 4 items and an itemCount of 3.
            int count = imageMaterialAdapter.getItemCount();
            int itemCount = count - 1;
            if (itemCount < 1) {
                showToast("请选择图片");
                return;
            }

            // 未收集齐所有图片的上传地址时，先上传全部图片
            if (uploadedImageUrls == null || uploadedImageUrls.size() != itemCount) {
                uploadImagesThenSubmit(tweetText, itemCount);
                return;
            }

            // 已有所有上传后的URL，直接使用
            urls.addAll(uploadedImageUrls);
        } else if (cartoonTweetDuration.id == 4) {
            type = 5;
             fcode = "fvid0002";
        } else {
            type = 3;
        }

        // The dialog stays up through the sensitivity check and the synthesis call; each failure
        // callback and the success callback below call dismissCommonDialog.
        showCommonDialog("请稍后...");

        // True only for tab id 0; passed to the sensitivity check as its flag.
        final boolean isCommonMaterial = cartoonTweetDuration.id==0;
        final int finalType = type;

        SensitivityCheckUtils.tweetSensitivityCheck(this, tweetText, isCommonMaterial, new ApiCallback() {
            @Override
            public void onFailed(String msg, List<String> offWords) {
                dismissCommonDialog();
                try {
                    // Only the first flagged word is shown and reported, while
                    // Utils.illegalMessageCode gets the whole list along with the field and the
                    // text; the catch keeps an exception there from escaping the callback.
                    if (offWords != null && !offWords.isEmpty()) {
                        showToast("敏感词：" + offWords.get(0));
                        Utils.illegalMessageCode(offWords, mInputEt, tweetText);
                        UmengUtil.useEventMapUserUse("-1", UserSession.userId
                                , "敏感词" + offWords.get(0), pageTitle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String msg) {
                // styleAdapter exists only after loadStyles has succeeded at least once; without
                // it no synthesis request is sent.
                if (styleAdapter == null) {
                    showToast("绘画风格错误,请选择绘画风格!");
                    dismissCommonDialog();
                    return;
                }
                Map<String, Object> requestBodyMap = new HashMap<>();
                Map<String, Object> synthRequestMap = new HashMap<>();
                Map<String, Object> advanceRequestMap = new HashMap<>();
                Map<String, Object> fontParamMap = new HashMap<>();

                // bgMusic is included only while background music is switched on; otherwise the
                // key is left out of synthRequest.
                if (CommonSetting.instance().getIsBackgroundMusic()){
                    synthRequestMap.put("bgMusic", CommonSetting.instance().getBackgroundMusicPath2());
                }

                // 字幕动画
                int anim = CommonSetting.instance().getSubTitlesAnim();
                // highlightColor is sent only for subtitle animation values other than 0 and 1,
                // while subtitleType is sent for every value.
                if (anim != 0 && anim != 1) {
                    fontParamMap.put("highlightColor", CommonSetting.instance().getHighlightingColor());
                }
                fontParamMap.put("subtitleType", anim);


                synthRequestMap.put("anchor", AnchorManager.getInstance().getAnchorForCategory(DEFAULT_ANCHOR).getDetail().getAnchor().getId());
                synthRequestMap.put("isEmotion", "0");
                synthRequestMap.put("degree", "0");
                synthRequestMap.put("style", "0");
                synthRequestMap.put("speed", AnchorManager.getInstance().getAnchorSpeed() + "");
                synthRequestMap.put("isNewText", "1");
                synthRequestMap.put("anchorVolume", AnchorManager.getInstance().getVolume() + "");
                synthRequestMap.put("isSrt", "1");
                // The request carries the text after TextPreprocessor; the work record built on
                // success keeps the raw tweetText.
                synthRequestMap.put("text", TextPreprocessor.preprocessText(tweetText));


                // advance 参数（默认值）
                advanceRequestMap.put("textInterval", "3");
                advanceRequestMap.put("musicStartTime", "0");
                // The only advance value taken from settings; the other advance entries are fixed
                // strings.
                advanceRequestMap.put("musicVolumeRatio", CommonSetting.instance().getBackgroundMusicVolumeBackstage());
                advanceRequestMap.put("textVolumeRatio", "1");
                advanceRequestMap.put("musicEndTime", "-1");
                advanceRequestMap.put("afterTextTime", "0");
                advanceRequestMap.put("beforeTextTime", "2");
                advanceRequestMap.put("loopTime", "1");

                // 字体设置
                fontParamMap.put("fontSize", CommonSetting.instance().getSrtSize());
                fontParamMap.put("fontColor", CommonSetting.instance().getSrtColor());
                fontParamMap.put("fontName", FontManager.getInstance().getDataFontName());
                fontParamMap.put("fontCode", FontManager.getInstance().getDataFontCode());
                fontParamMap.put("fontPosition", "25");
                fontParamMap.put("shadow", "false");
                fontParamMap.put("box", "true");

                // Resulting nesting: advance sits inside synthRequest, and synthRequest and
                // fontParam sit at the top level beside style, type, url, templateId, ratio,
                // enableSrt, isEffect and fcode.
                synthRequestMap.put("advance", advanceRequestMap);
                requestBodyMap.put("synthRequest", synthRequestMap);
                requestBodyMap.put("fontParam", fontParamMap);

                // Sends the selected style id, or "0" when no style is selected; styleAdapter can
                // belong to a tab other than the active one.
                requestBodyMap.put("style", styleAdapter.getSelectedItem() == null ? "0" : styleAdapter.getSelectedItem().getStyleId());
                requestBodyMap.put("type", finalType);
                // url is a list: one template URL, one uploaded video URL, the image URLs in
                // on-screen order, or empty for the style tabs.
                requestBodyMap.put("url", urls);
                if (finalType == 4) {
                    MontageTweetMaterialAdapter2 adapter = commonMaterialAdapter;
                    // Relies on the selection that the start of onTweetApply checked through
                    // getSelectedItem.
                    MaterialBean data = adapter.getItem(adapter.getSelectedPosition());
                    requestBodyMap.put("templateId", data.id);
                }
                // The saved ratio index picks one entry of getVideoRatios(); its id is sent here
                // and its resolution is stored in the work record on success, so both come from
                // the same entry.
                requestBodyMap.put("ratio", StyleRepository.getInstance().getVideoRatios().get(CommonSetting.instance().getVideoRadioPosition()).id);
                requestBodyMap.put("enableSrt", CommonSetting.instance().getIsSrt());
                requestBodyMap.put("isEffect", true);
                requestBodyMap.put("fcode", fcode);

                HttpClient.requestVideoSynth(GalleryFilmActivity2.this, "13010",
                        requestBodyMap, new ApiCallback() {
                            @Override
                            public void onFailed(String msg, List<String> offWords) {
                                dismissCommonDialog();
                                showToast("注意敏感词：" + offWords.get(0));
                                LogUtils.saveLogFile2(pageTitle+" 1035 onFailed 注意敏感词:: " + offWords.get(0));
                                UmengUtil.useEventMapUserUse("-1", UserSession.userId
                                        , "敏感词" + offWords.get(0), pageTitle);
                            }

                            @Override
                            public void onSuccess(String response) {
                                UmengUtil.useEventMapUserUse(UserSession.userId
                                        , "成功", pageTitle);
                                LogUtils.saveLogFile2(  pageTitle+" 1035:: " + response);
                                dismissCommonDialog();
                                // The task is made on the device as well: VideoGenerator polls it
                                // (1028), downloads its files and composes the video.
                                DBWorkInfo work = new DBWorkInfo();
                                // The work key is the realId parsed from the response data; the
                                // other fields copy the settings in force at submit time, with
                                // bgmPath left empty when music is off.
                                work.key = GsonUtils.jsonToBean(response, TwRsp.class).getData().getRealId();
                                work.field = fcode;
                                work.status = "1";
                                work.txt = tweetText;
                                work.resolution = StyleRepository.getInstance().getVideoRatios().get(CommonSetting.instance().getVideoRadioPosition()).resolution;
                                work.videoSubtitle = FontManager.getInstance().getDataFontName();
                                work.videoSubtitleSize = CommonSetting.instance().getSrtSize() + "";
                                work.videoSubtitleColor = CommonSetting.instance().getSrtColor();
                                work.bgmPath = CommonSetting.instance().getIsBackgroundMusic() ? CommonSetting.instance().getBackgroundMusicPath2() : "";
                                work.bgmVolume = CommonSetting.instance().getBackgroundMusicVolume() + "";
                                work.anchorVolume = AnchorManager.getInstance().getVolume() + "";
                                VideoGenerator.getInstance().resumeWork(work);
                                // The record is handed over before the work list opens on its
                                // first tab.
                                AllWorkActivity.startWithTab(GalleryFilmActivity2.this, 0);
                                showToast("任务创建完成");
                            }

                            @Override
                            public void onFailed(String msg) {
                                dismissCommonDialog();
                                showToast(msg);
                                LogUtils.saveLogFile2(pageTitle+" 1035 onFailed 注意敏感词:: " + msg);
                                UmengUtil.useEventMapUserUse("-1", UserSession.userId
                                        , msg, pageTitle);
                            }
                        });
            }

            @Override
            public void onFailed(String errorMsg) {
                dismissCommonDialog();
                showToast(errorMsg);
            }
        });
    }

    /**
     * Opens GalleryFilmConfirmationActivity with the current text and prompt id "31" so text can
     * be generated; it refuses while VideoGenerator reports a work in progress, sends logged-out
     * users to login, and the returned text arrives in onConfirmResult.
     */
    private void onTweetMakeSingleClick() {
        String content = mInputEt.getText().toString();
        if (StringUtil.isEmpty(content.trim())) {
            Toaster.show( "请输入文本");
            return;
        }

        if (VideoGenerator.getInstance().hasWork()) {
            Toaster.show("已有正在执行的任务");
            return;
        }

        if (UserSession.getInstance().isLogin()) {
            Utils.toolUsedSuccessfully();
            ParamsInfos paramsInfos = new ParamsInfos();
            paramsInfos.content = content;
            paramsInfos.promptId = "31";
            Intent intent = new Intent(this, GalleryFilmConfirmationActivity.class);
            intent.putExtra("key", "14038");
            intent.putExtra("key_type", "图文成片-AI写文案");
            intent.putExtra("key_index", paramsInfos);
            confirmLauncher.launch(intent);
        } else {
            Utils.goLogin(this);
        }
    }

    /**
     * Only RESULT_OK with data replaces the text: the "key" extra becomes inputText, and
     * setupInputText writes it into the field and refreshes the limit and counter.
     */
    private void onConfirmResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent returnedIntent = result.getData();
            if (returnedIntent != null) {
                String key = returnedIntent.getStringExtra("key");
                inputText = key;
                setupInputText();
            }
        }
    }


    /**
     * Fetches painting styles for a template type and, on success, replaces mMaterialRv's adapter
     * and layout manager with a new style adapter whose first item is selected. For
     * tuiWenImgStyle3Pro each returned bean is tagged with style type "3". A failed request leaves
     * the list and styleAdapter as they were.
     */
    private void loadStyles(String templateType) {
        StyleRepository.getInstance().requestPaintingStyles(templateType, new TypedCallback<List<PaintingStyleBean>>() {
            private void onStyleSelected(BaseQuickAdapter adapter, View view, int position) {
                styleAdapter.setSelected(position);
            }

            @Override
            public void onSuccess(List<PaintingStyleBean> response) {
                if (TextUtils.equals("tuiWenImgStyle3Pro",templateType)){
                    for (PaintingStyleBean bean:response){
                        bean.setStyleType("3");
                    }
                }

                styleAdapter = new CartoonTweetStyleAdapter(R.layout.item_cartoom_tweet_style);
                styleAdapter.setList(response);
                mMaterialRv.setAdapter(styleAdapter);
                styleAdapter.setOnItemClickListener((adapter, view, position) -> onStyleSelected(adapter, view, position));
                materialLayoutManager = new LinearLayoutManager(GalleryFilmActivity2.this, LinearLayoutManager.HORIZONTAL, false);
                mMaterialRv.setLayoutManager(materialLayoutManager);
                styleAdapter.setSelected(0);
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
    }

    /**
     * Keeps at most the first four materials and turns the last kept one into the 更多视频 entry by
     * rewriting its id and name in place: six items keep four and the fourth becomes the entry,
     * two items keep both and the second becomes it. Needs at least one item. The shortened list
     * is saved to preferences, so the next visit reads four or fewer items whose last one is
     * already the entry.
     */
    private void refreshCommonMaterials(List<MaterialBean> newData) {
        commonlyUsedMaterials.clear();

        if (newData.size() < 4) {
            commonlyUsedMaterials.addAll(newData);
        } else {
            for (int i = 0; i < 4; i++) {
                commonlyUsedMaterials.add(newData.get(i));
            }
        }

        // 最后一项改为“更多视频”入口
        MaterialBean morePlaceholder = commonlyUsedMaterials.get(commonlyUsedMaterials.size() - 1);
        morePlaceholder.id = "-99";
        morePlaceholder.name = "更多视频";

        // A new adapter replaces any earlier one, so the earlier selection is dropped.
        commonMaterialAdapter = new MontageTweetMaterialAdapter2(R.layout.item_montage_tweet_material_gallery);
        commonMaterialAdapter.setList(commonlyUsedMaterials);
        commonMaterialAdapter.setOnItemClickListener((adapter, view, position) -> onMontageItemClick(adapter, view, position));
        mMaterialRv.setAdapter(commonMaterialAdapter);
        if (materialLayoutManager == null) {
            materialLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        }
        mMaterialRv.setLayoutManager(materialLayoutManager);

        // 缓存素材列表
        SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS2", GsonUtils.beanToJson(commonlyUsedMaterials));
    }

    /**
     * Handles the result from VideoSettingActivity, launched at guide step 3. GUIDE_RESULT_NEXT shows
     * page index 3, the fourth page added in showGuide (mTvApply). Any other value, or a cancel,
     * removes the guide. RESULT_OK without data and other result codes change nothing.
     */
    private void onGuideResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        Intent data = result.getData();
        if (resultCode == RESULT_OK) {
            if (data != null) {
                int guideStep = data.getIntExtra("GUIDE_KEY", -1);
                if (guideStep == VideoSettingActivity.GUIDE_RESULT_NEXT) {
                    guideController.showPage(3);
                } else {
                    guideController.remove();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            guideController.remove();
        }

    }

    /**
     * Only the add entry (id -99) opens the picker; tapping an image that was already picked does
     * nothing.
     */
    private void onImageAddClick(BaseQuickAdapter adapter, View view, int position) {
        DebugLog.log("initMaterial3");
        DBMaterialBean item = imageMaterialAdapter.getItem(position);
        if (item.getId() == -99) pickImage();
    }

    /**
     * The child view R.id.tv acts as the remove button; emptying the URL cache makes the next
     * submit upload the remaining images again, because their positions shift.
     */
    private void onImageRemoveClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv) {
            if (uploadedImageUrls != null) {
                uploadedImageUrls.clear();
            }
            imageMaterialAdapter.removeAt(position);
        }
    }

    private void onVideoAddClick(BaseQuickAdapter adapter, View view, int position) {
        DebugLog.log("initMaterial2");
        DBMaterialBean item = videoMaterialAdapter.getItem(position);
        if (item.getId() == -99) pickVideo();
    }

    /**
     * A removed video leaves index 0 as the add entry, which onTweetApply turns down before any
     * cached URL is used.
     */
    private void onVideoRemoveClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv) {
            videoMaterialAdapter.removeAt(position);
        }
    }

    /**
     * Builds the video adapter on first use with only the 选择视频 entry and no selection, then on
     * every call attaches it to mMaterialRv with the shared layout manager.
     */
    private void setupVideoMaterials() {
        if (videoMaterialAdapter == null) {
            videoPlaceholders.clear();
            // 添加“选择视频”占位项
            DBMaterialBean addItem = new DBMaterialBean();
            addItem.setId(-99);
            addItem.setTitle("选择视频");
            videoPlaceholders.add(addItem);

            videoMaterialAdapter = new MontageTweetMaterialAdapter();
            videoMaterialAdapter.setSelectedPosition(-1);
            videoMaterialAdapter.setMaxCount(1);
            videoMaterialAdapter.setList(videoPlaceholders);
            videoMaterialAdapter.setOnItemChildClickListener((adapter, view, position1) -> onVideoRemoveClick(adapter, view, position1));
            videoMaterialAdapter.setOnItemClickListener((adapter, view, position1) -> onVideoAddClick(adapter, view, position1));

        }

        mMaterialRv.setAdapter(videoMaterialAdapter);
        if (materialLayoutManager == null) {
            materialLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        }
        mMaterialRv.setLayoutManager(materialLayoutManager);
    }

    /**
     * 启动视频选择器
     */
    private void pickVideo() {
        // Without storage access the user is sent to the permission flow with a reason string and
        // the picker does not open; after granting, the user has to tap again.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, strings, permissions);
            return;
        }

        //跳转到视频选择
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", PickerConfig.PICKER_VIDEO);
        // At most one video; the result handler keeps only the first item in any case.
        intent.putExtra("max_select_count", 1);
        videoPickLauncher.launch(intent);
    }

    /**
     * 启动图片选择器
     */
    private void pickImage() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, strings, permissions);
            return;
        }

        //跳转到图片选择
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", PickerConfig.PICKER_IMAGE);
        // The remaining quota counts the add entry as an item: with a remote maximum of 9 and
        // three images shown (4 items), the picker allows 5 more.
        intent.putExtra("max_select_count", RemoteConfig.getInstance().getMaxImageCount() - imageMaterialAdapter.getItemCount());
        imagePickLauncher.launch(intent);
    }

    /**
     * Same lazy setup as setupVideoMaterials, for images; the 选择图片 entry is the only initial item.
     */
    private void setupImageMaterials() {
        if (imageMaterialAdapter == null) {
            imagePlaceholders.clear();
            // 添加“选择图片”占位项
            DBMaterialBean addItem = new DBMaterialBean();
            addItem.setId(-99);
            addItem.setTitle("选择图片");
            imagePlaceholders.add(addItem);

            imageMaterialAdapter = new MontageTweetMaterialAdapter();
            imageMaterialAdapter.setSelectedPosition(-1);
            imageMaterialAdapter.setMaxCount(1);
            imageMaterialAdapter.setList(imagePlaceholders);
            imageMaterialAdapter.setOnItemChildClickListener((adapter, view, position) -> onImageRemoveClick(adapter, view, position));
            imageMaterialAdapter.setOnItemClickListener((adapter, view, position) -> onImageAddClick(adapter, view, position));

        }
        mMaterialRv.setAdapter(imageMaterialAdapter);
        if (materialLayoutManager == null) {
            materialLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        }
        mMaterialRv.setLayoutManager(materialLayoutManager);
    }

    //加载常用视频素材
    private void loadCommonlyUsedVideos() {
        // On the first visit, uses the list cached in preferences if there is one, and otherwise
        // fetches materials and builds the adapter only when the response is non-empty; an empty
        // or failed fetch leaves mMaterialRv showing the previous tab's adapter. Later visits
        // reattach the existing adapter.
        if (commonMaterialAdapter == null) {
            List<MaterialBean> newData = new ArrayList<>();
            String listOfCommonlyUsedVideoMaterials = (String) SPUtils.get("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS2", "");
            if (StringUtil.isEmpty(listOfCommonlyUsedVideoMaterials)) {
                MaterialRepository.getInstance().loadMaterials(this, "1", 1, new TypedCallback<List<MaterialBean>>() {
                    @Override
                    public void onSuccess(List<MaterialBean> response) {
                        if (response == null || response.isEmpty()) {
                            return;
                        }
                        newData.addAll(response);
                        refreshCommonMaterials(newData);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                    }
                });
            } else {
                newData.addAll(GsonUtils.jsonToList(listOfCommonlyUsedVideoMaterials, MaterialBean.class));
                this.refreshCommonMaterials(newData);
            }
        } else {
            mMaterialRv.setAdapter(commonMaterialAdapter);
            if (materialLayoutManager == null) {
                materialLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            }
            mMaterialRv.setLayoutManager(materialLayoutManager);
        }
    }

    /**
     * Wires views, result launchers, listeners and the tab row, then loads the default style list
     * and fills the labels and the text. The launchers are registered here because
     * registerForActivityResult must be called before the activity is started; the launches
     * themselves happen later from clicks.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        applyImmersionBarOnView(findViewById(R.id.include_title));

        mTitleTv.setText("图文成片");

        // Paired with the unregister in onDestroy; onRefresh receives the "refresh" events.
        RxBus.get().register(this);

        Intent intent = getIntent();
        // Leaves inputText null when there is no "key" extra; setupInputText later writes
        // inputText into the field.
        if (intent != null) inputText = intent.getStringExtra("key");

        settingLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onGuideResult);

        confirmLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onConfirmResult);

        localMaterialLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent returnedIntent = result.getData();
                            MaterialBean materialBean = (MaterialBean) returnedIntent.getSerializableExtra("key");
                            //外层素材刷新
                            MaterialListHelper.updateMaterial(commonMaterialAdapter, materialBean);
                            // The adapter's whole list, including the 更多视频 entry, is saved under
                            // the same key that loadCommonlyUsedVideos reads.
                            SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS2", GsonUtils.beanToJson(commonMaterialAdapter.getData()));
                        }
                    }
                });


        videoPickLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // The picker answers with its own PickerConfig.RESULT_CODE, not RESULT_OK.
                        if (result.getResultCode() == PickerConfig.RESULT_CODE && result.getData() != null) {
                            Intent returnedIntent = result.getData();
                            ArrayList<Media> selectResult = returnedIntent.getParcelableArrayListExtra("select_result");
                            if (selectResult != null) {
                                DebugLog.log(GsonUtils.beanToJson(selectResult));
                                if (!selectResult.isEmpty()) {
                                    Media media = selectResult.get(0);
                                    DBMaterialBean saveMaterialBean = new DBMaterialBean();
                                    saveMaterialBean.setVideourl(media.path);
                                    saveMaterialBean.setLocalPath(media.path);
                                    saveMaterialBean.setTitle(media.name);
                                    // Fewer than two items means only the add entry is present, so
                                    // the video is inserted before it; otherwise the video at
                                    // index 0 is replaced, so at most one is kept.
                                    if (videoMaterialAdapter.getItemCount() < 2) {
                                        videoMaterialAdapter.addData(0, saveMaterialBean);
                                    } else {
                                        videoMaterialAdapter.setData(0, saveMaterialBean);
                                    }
                                    // 换了视频，之前上传的地址作废
                                    uploadedVideoUrl = null;
                                }
                            }
                        }
                    }
                });


        imagePickLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == PickerConfig.RESULT_CODE && result.getData() != null) {
                            Intent returnedIntent = result.getData();
                            ArrayList<Media> selectResult = returnedIntent.getParcelableArrayListExtra("select_result");
                            if (selectResult != null) {
                                DebugLog.log(GsonUtils.beanToJson(selectResult));
                                if (!selectResult.isEmpty()) {
                                    for (int i = 0; i < selectResult.size(); i++) {
                                        Media media = selectResult.get(i);
                                        DBMaterialBean saveMaterialBean = new DBMaterialBean();
                                        saveMaterialBean.setCorverurl(media.path);
                                        saveMaterialBean.setLocalPath(media.path);
                                        saveMaterialBean.setTitle(media.name);
                                        // Each image goes just before the add entry, keeping pick
                                        // order: [A, +] plus B and C becomes [A, B, C, +].
                                        imageMaterialAdapter.addData(imageMaterialAdapter.getItemCount() - 1, saveMaterialBean);
                                    }
                                }
                            }
                        }
                    }
                });


        mInputEt.setMaxLength(maxTextLength);
        // 添加文本监听器
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // The counter is refreshed only while the input menu is visible; setupInputText
                // makes it visible.
                if (mInputMenuRl.getVisibility() == View.VISIBLE)
                    mTextNumTv.setText(mInputEt.getText().toString().length() + "/" + maxTextLength + "字");
            }
        });

        // 输入框自身还能滚动时，不让父布局拦截滑动
        mInputEt.setOnTouchListener(new View.OnTouchListener() {
            // Set on ACTION_DOWN only, so the direction of each move is measured from the first
            // touch point.
            float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastY = event.getY();
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            float currentY = event.getY();
                            boolean scrollUp = currentY < lastY;
                            boolean scrollDown = currentY > lastY;
                            boolean canScrollUp = mInputEt.canScrollVertically(-1);
                            boolean canScrollDown = mInputEt.canScrollVertically(1);

                            // The parent may intercept only when the field cannot scroll further
                            // in the drag direction: a finger moving up scrolls the content down,
                            // so it needs canScrollVertically(1).
                            boolean disallow = (scrollUp && canScrollDown) || (scrollDown && canScrollUp);
                            v.getParent().requestDisallowInterceptTouchEvent(disallow);
                            return false;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return false;
                    }
                }
                // Each branch returns false, so the EditText still handles every touch for its own
                // scrolling and cursor.
                return false;
            }
        });

        loadExampleTexts();

        // Tab items come from StyleRepository; their ids, not their positions, choose what
        // onDurationTabClick and onTweetApply do.
        this.textBeans = StyleRepository.getInstance().getVideoTabs();
        durationTabAdapter = new DurationSelectAdapter(R.layout.item_video_duration_select2);
        durationTabAdapter.setList(textBeans);
        durationTabAdapter.setOnItemClickListener((adapter, view, position) -> onDurationTabClick(adapter, view, position));
        mMaterialTabRv.setAdapter(durationTabAdapter);
        mMaterialTabRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        //加载图文成片的风格
        loadStyles("tuiWenImgStyle");
        refreshAnchorName();
        refreshBgmName();
        refreshVideoStyleInfo();
        setupInputText();


        //是否需要显示引导
        boolean shouldShowGuide = !VipManager2.getInstance().isVip()&&SPUtils.getGuideShowCount()<3;
        if (shouldShowGuide) {
            // Posting to the scroll view runs the guide after the current setup has finished, so
            // the highlighted views can be measured.
            galleryFilmScroll.post(new Runnable() {
                @Override
                public void run() {
                    SPUtils.putGuideShowCount(SPUtils.getGuideShowCount()+1);
                    showGuide();
                }
            });
        }
    }

    /**
     * 添加引导页面
     */
    private void addGuideStep(View view, int page, int key) {
        // key is the step number passed to GuideStepComponent, whose next and skip buttons drive
        // the pages; key -1 marks the last page, which uses a plain RelativeGuide with a click
        // listener that closes the guide and plays a sample video.
        GuideStepComponent viewGuideComponent = new GuideStepComponent(this, page, Gravity.TOP, key);
        HighlightOptions.Builder builder = new HighlightOptions.Builder();
        RelativeGuide guidePage = new RelativeGuide(page, Gravity.TOP);
        builder.setRelativeGuide(guidePage);
        builder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideController.remove();
                String url = "https://cdn.example/Assets/tw/samples/%E6%8E%A8%E6%96%87%E8%A7%86%E9%A2%91%E7%A4%BA%E4%BE%8B/%E9%9C%B8%E9%81%93%E6%80%BB%E8%A3%81/%E7%88%B1%E5%A6%82%E7%83%9F%E7%81%AB%E6%95%A3%E8%90%BD/%E7%88%B1%E5%A6%82%E7%83%9F%E7%81%AB%E6%95%A3%E8%90%BD.mp4";
                VideoDialogKt.guideShow(url);
                GravityEngineAutoTrackHelper.trackViewOnClick(v , "");
            }
        });

        // Tapping outside the highlight does not close the page; only the page's own buttons or
        // its listener move on.
        GuidePage pageBuilder = GuidePage.newInstance().setBackgroundColor(Color.parseColor("#99181818")).setEverywhereCancelable(false);
        if (key == -1) {
            pageBuilder.addHighLightWithOptions(view, HighLight.Shape.ROUND_RECTANGLE, 13, 13, builder.build());
        } else {
            pageBuilder.addHighLight(view, HighLight.Shape.ROUND_RECTANGLE, 13, 13, viewGuideComponent);
        }


        guideList.add(pageBuilder);
    }

    private void showGuide() {
        guideController = GuideLauncher.create(this, GalleryFilmActivity2.class.getSimpleName(), 3);
        // Pages are added in order, so index n holds step n+1; NextClickListener's showPage(step)
        // therefore opens the next page, and step 3 goes through VideoSettingActivity before
        // onGuideResult shows index 3.
        addGuideStep(mMaterialTabRv, R.layout.layout_gallery_film_guide0, 1);
        addGuideStep(mMaterialRv, R.layout.layout_gallery_film_guide1, 2);
        addGuideStep(functionLayout, R.layout.layout_gallery_film_guide2, 3);
        addGuideStep(mTvApply, R.layout.layout_gallery_film_guide4, -1);
        GuidePages.addGuidePages(guideController, guideList);
        guideController.show();
    }

    /**
     * Re-reads the remote length limit, adds a counter watcher, shows the input menu and writes
     * inputText into the field; draftText takes the field's earlier content first. Called from
     * initView and again from onConfirmResult.
     */
    private void setupInputText() {
        maxTextLength = RemoteConfig.getInstance().getMaxTextSize();
        mInputEt.setMaxLength(maxTextLength);
        // 添加文本监听器
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                if (mInputMenuRl.getVisibility() == View.VISIBLE) {
                    mTextNumTv.setText(mInputEt.getText().toString().length() + "/" + maxTextLength + "字");
                }
            }
        });
        //默认显示输入文本菜单
        mInputMenuRl.setVisibility(View.VISIBLE);
        String hintText = "请粘贴、输入文案，或使用下方“AI生成”帮你一键生成文案";
        mInputEt.setHint(hintText);

        draftText = mInputEt.getText().toString();
        mInputEt.setText(inputText);

        if (StringUtil.isNotEmpty(inputText)) {
            mTextNumTv.setText(inputText.length() + "/" + maxTextLength + "字");
            StringUtil.isEmpty(inputText);
        }
        mTvOneClick.setVisibility(View.VISIBLE);
        mTvApply.setVisibility(View.VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    private void refreshAnchorName() {
        // Leaves the label unchanged unless the anchor, its detail and the inner anchor are all
        // present.
        Anchor anchorForCategory = AnchorManager.getInstance().getAnchorForCategory(DEFAULT_ANCHOR);
        if (anchorForCategory != null && (anchorForCategory.getDetail() != null && anchorForCategory.getDetail().getAnchor() != null)) {
            mDubbingTv.setText(anchorForCategory.getDetail().getAnchor().getName());
        }
    }

    private void refreshBgmName() {
        String backgroundMusicName = CommonSetting.instance().getBackgroundMusicName();
        // Shows 无 when music is off, even if a name is stored.
        if (StringUtil.isEmpty(backgroundMusicName) || !CommonSetting.instance().getIsBackgroundMusic()) {
            backgroundMusicName = "无";
        }
        mAudioTv.setSelected(true);
        mAudioTv.setText(backgroundMusicName);
    }

    private void refreshVideoStyleInfo() {
        List<TextBean> textBeans1 = StyleRepository.getInstance().getVideoRatios();
        // The saved ratio index indexes the ratio list directly; onTweetApply sends the ratio
        // picked by the same index.
        TextBean textBean = textBeans1.get(CommonSetting.instance().getVideoRadioPosition());
        mVideoTv.setText(textBean.title);

        int srtSize = CommonSetting.instance().getSrtSize();
        boolean isSrt = CommonSetting.instance().getIsSrt();
        // This label shows the subtitle size in px, or 关 when subtitles are off: size 40 with
        // subtitles on shows 40px.
        String paceText = isSrt ? srtSize + "px" : "关";
        pace_tv.setText(paceText);
    }

    /**
     * Sets only the field and leaves inputText unchanged, unlike setupInputText.
     */
    private void setInputText(String tradeno) {
        mInputEt.setText(tradeno);
    }

    /**
     * The "-99" entry opens LocalMaterialActivity, whose result arrives in localMaterialLauncher.
     * Any other position is passed to setSelectedPosition.
     */
    private void onMontageItemClick(BaseQuickAdapter adapter, View view, int position) {
        DebugLog.log("initMontageTweetBeans");
        if (commonMaterialAdapter.getItem(position).id.equals("-99")) {
            Intent intent = new Intent();
            intent.setClass(this, LocalMaterialActivity.class);
            localMaterialLauncher.launch(intent);
        } else {
            commonMaterialAdapter.setSelectedPosition(position);
        }
    }

    /**
     * Receives RxBus events tagged "refresh" on the main thread while the activity is registered,
     * between initView and onDestroy; types other than the four handled below are ignored.
     */
    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        switch (event.type) {
            case "anchor":
                refreshAnchorName();
                break;

            case "music":
                refreshBgmName();
                break;

            case "srt":
                refreshVideoStyleInfo();
                break;

            case "textChange":
                setInputText(event.getTradeno());
                break;
        }
    }

    /**
     * Also hides the upload progress dialog unless the activity is already destroyed; the upload
     * and request callbacks rely on this on failure and on success.
     */
    @Override
    public void dismissCommonDialog() {
        super.dismissCommonDialog();
        if (!isActivityDestroyed()){
            if (loadingDialog5!= null) {
                loadingDialog5.hideDialog();
            }
        }

    }

    /**
     * Requests example texts for exampleCategoryId and, on success, shows them in a horizontal
     * list; a failed request leaves mExampleRv as it was.
     */
    private void loadExampleTexts() {
        StyleRepository.getInstance().requestVideoTexts(exampleCategoryId, new TypedCallback<List<VideoTextExampleBean>>() {
            private void onExampleClick(List<VideoTextExampleBean> exampleBeans, BaseQuickAdapter adapter, View view, int position) {
                VideoTextExampleBean bean = exampleBeans.get(position);
                inputText = bean.getExample_text();
                mInputEt.setText(inputText);
                // The cursor goes to the end of the text; the min keeps it in range if the field
                // holds fewer characters than inputText.
                mInputEt.setSelection(Math.min(inputText.length(), mInputEt.getText().length()));

            }

            @Override
            public void onSuccess(List<VideoTextExampleBean> response) {
                exampleAdapter = new CartoonCopySampleAdapter();
                exampleAdapter.setList(response);
                exampleAdapter.setOnItemClickListener((adapter, view, position) -> onExampleClick(response, adapter, view, position));
                mExampleRv.setAdapter(exampleAdapter);
                mExampleRv.setLayoutManager(new LinearLayoutManager(GalleryFilmActivity2.this, RecyclerView.HORIZONTAL, false));
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
    }

    /**
     * Marks the tapped tab and swaps mMaterialRv's content by the item's id: 0 and 4 load a style
     * list (4 the pro one), 1 the common template videos, 2 the local video list, 3 the local
     * image list; any other id only moves the selection.
     */
    private void onDurationTabClick(BaseQuickAdapter adapter, View view, int position) {
        durationTabAdapter.setSelectedPosition(position);
        int viewType = durationTabAdapter.getItem(position).id; // 1 表示常用视频
        switch (viewType) {
            case 0:
                loadStyles("tuiWenImgStyle");
                break;
            case 1:
                loadCommonlyUsedVideos();
                break;

            case 2:
                setupVideoMaterials();
                break;
            case 3:
                setupImageMaterials();
                break;
            case 4:
                loadStyles("tuiWenImgStyle3Pro");
                break;
        }
    }


    /**
     * Starts one upload per picked image at once. uploadedImageUrls is replaced by a list of
     * totalImages nulls so that each completion can fill its own slot, and pendingUploadCount
     * counts down to the resubmit. Positions 0 to totalImages-1 are the images in front of the add
     * entry.
     */
    private void uploadImagesThenSubmit(String tweetText, int totalImages) {
        showCommonDialog("请稍后...");
        uploadedImageUrls = new ArrayList<>(Collections.nCopies(totalImages, null));
        pendingUploadCount = totalImages;

        for (int i = 0; i < totalImages; i++) {
            DBMaterialBean item = imageMaterialAdapter.getItem(i);
            uploadImageAt(tweetText, item, i);
        }
    }

    /**
     * Uploads still outstanding in the current image batch; only uploadImageAt counts it down.
     */
    int pendingUploadCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_film;
    }

    /**
     * Uploads one image as png and writes its URL at index pos, so the URL order matches the
     * on-screen order whatever order the uploads finish in: with three images finishing as 2, 0,
     * 1, the count goes 3, 2, 1, 0 and onTweetApply runs after the last one with [url0, url1,
     * url2].
     */
    private void uploadImageAt(String tweetText, DBMaterialBean item, int pos) {
        UUID uuid = UUID.randomUUID();
        FileUploader.getInstance().upload(item.getLocalPath(), FileUploader.UPLOAD_DIR, uuid.toString(), "png", null,
                new UploadCallback() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onComplete(boolean success, String key, String downloadUrl) {
                if (isFinishing()) return;
                // A failure nulls the list, so later completions from the same batch return early
                // and the next submit starts over; each failed upload shows its own toast.
                if (!success) {
                    showToast("上传失败，请重试");
                    dismissCommonDialog();
                    uploadedImageUrls = null; // 重置上传状态
                    return;
                }
                // 本批次已有图片上传失败
                if (uploadedImageUrls == null) return;
                // 保序回填
                uploadedImageUrls.set(pos, downloadUrl);
                pendingUploadCount--;
                // Reaching zero calls onTweetApply again, where the size check now matches and the
                // cached URLs are sent.
                if (pendingUploadCount <= 0) {
                    // 所有图片上传完成 → 用缓存URL继续提交
                    onTweetApply(tweetText);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Unregisters from RxBus so refresh events stop reaching this activity once it is
        // destroyed.
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Reuses one LoadingDialog for each video upload and resets its text to 0%.
     */
    private void showUploadDialog() {
        if (loadingDialog5 == null) {
            loadingDialog5 = new LoadingDialog(this);
        }
        loadingDialog5.showDialogWithText("上传中:0%");
    }

}
