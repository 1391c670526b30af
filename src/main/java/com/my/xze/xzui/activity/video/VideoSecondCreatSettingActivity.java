/*
 * Lets the user set up a text watermark for videos: an on/off switch, the watermark text, size,
 * transparency, stroke and color style, font and position, with a StrokeTextView preview that
 * follows each change. initView restores the saved values from CommonSetting and FontManager,
 * wires the seek bars, and starts the asynchronous style and font loads that fill two lists and
 * preload the saved font through loadFont. Tapping save sends the text through a sensitivity
 * check, and only its success callback writes every selection back, posts a "refresh" RxBus event
 * and finishes. When the launching intent carries KEY_OPEN_GUIDE equal to 1, a guide page over the
 * save button ends the screen with a GUIDE_KEY result.
 */
package com.my.xze.xzui.activity.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.telnelia.wzzyy.ui.view.StrokeTextView;
import com.hwangjr.rxbus.RxBus;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.TypedCallback;
import com.my.xze.config.FontManager;
import com.my.xze.guide.GuideLauncher;
import com.my.xze.manager.guide.GuidePages;
import com.my.app.R;
import com.my.xze.network.requests.bean.BaseNetListBean;
import com.my.xze.network.requests.bean.FontBean;
import com.my.xze.network.requests.bean.SettingMarkPosItem;
import com.my.xze.network.requests.bean.SubTitlesStyle;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.DownloadUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.SensitivityCheckUtils;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.TextStyleSelectAdapter;
import com.my.xze.ui.adapter.recycler.VideoMarkPositionSettingAdapter;
import com.my.xze.ui.adapter.recycler.FontAdapter;
import com.my.xze.ui.dialog.TipDialog;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VideoSecondCreatSettingActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.rootView)
    View mRootLl;
    @BindView(R.id.m_switch_iv)
    ImageView mSwitchIv;
    @BindView(R.id.caption_size_sb)
    SeekBar mSizeSb;
    @BindView(R.id.caption_size_tv)
    TextView mSizeTv;
    @BindView(R.id.caption_ll)
    LinearLayout mCaptionLl;
    @BindView(R.id.tv_preview)
    TextView mPreviewTv;
    @BindView(R.id.rv_font)
    RecyclerView mFontRv;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.etMarkName)
    EditText etMarkName;
    @BindView(R.id.rvPosition)
    RecyclerView rvPosition;
    @BindView(R.id.sbTransparency)
    SeekBar sbTransparency;
    @BindView(R.id.tvTransparency)
    TextView tvTransparency;
    @BindView(R.id.rvTextStyle)
    RecyclerView rvTextStyle;
    @BindView(R.id.flFontView)
    View flFontView;
    @BindView(R.id.tvTextStyle)
    StrokeTextView tvTextStyle;
    /**
     * Pages built by showGuideHighlight collect here before showGuide hands them to
     * GuidePages.addGuidePages.
     */
    private final List<GuidePage> guideItems=new ArrayList<>();

    private Controller guideController;
    /**
     * Starts at 30 but initView replaces it with the saved size before any listener can read it;
     * both the size seek bar and the save path write it back to CommonSetting.
     */
    private int markSize = 30;
    /**
     * Seek bar progress for transparency; dividing it by 100f gives the preview's view alpha, so a
     * progress of 40 becomes alpha 0.4.
     */
    private int markAlpha;
    private final TextStyleSelectAdapter textStyleAdapter = new TextStyleSelectAdapter();
    /**
     * Stays null until initMarkPosition runs, which is why the save callback checks it before
     * reading the position.
     */
    private VideoMarkPositionSettingAdapter markPositionAdapter;
    private List<TextBean> textBeans = new ArrayList<>();
    /**
     * Created only when the font response has code "200" and a data object; until then it is null,
     * and the save callback skips the font settings.
     */
    private FontAdapter fontAdapter;
    /**
     * Holds the switch state on screen; CommonSetting only learns it when save is tapped.
     */
    private boolean markEnabled = true;
    private ImageView previewImageView;
    /**
     * Base URL from the font response, put in front of each font's relative URL when loadFont
     * downloads it.
     */
    private String fontPrefixUrl;
    /**
     * Set by loadFont to the expected cache path before the file exists, then replaced by the
     * downloaded file's absolute path.
     */
    private String fontPath = "";
    /**
     * Result codes a caller receives in the GUIDE_KEY extra, next to RESULT_OK, once a guide
     * button closes the screen.
     */
    public static final int RESULT_GUIDE_SKIP=1;
    public static final int RESULT_GUIDE_NEXT=2;
    public static final String GUIDE_KEY_EXTRA="GUIDE_KEY";

    /**
     * guideController has to exist before either guide button is tapped, because both handlers
     * call guideController.remove(); the page is also added to guideItems before the list is
     * handed to the controller.
     */
    private void showGuide() {
        guideController = GuideLauncher.create(this, VideoSecondCreatSettingActivity.class.getSimpleName(),999);
        showGuideHighlight(tvSave, R.layout.layout_gallery_film_guide3);
        GuidePages.addGuidePages(guideController,guideItems);
        guideController.show();
    }

    /**
     * Builds a page that cannot be dismissed by tapping anywhere: it dims the screen, outlines the
     * target with a rounded rectangle of 13 and 13, and inflates the given layout above it.
     */
    private void showGuideHighlight(View targetView,int layoutId) {
        GuidePage highlight = GuidePage
                .newInstance()
                .setBackgroundColor(Color.parseColor("#99181818"))
                .setEverywhereCancelable(false)
                .addHighLight(targetView, HighLight.Shape.ROUND_RECTANGLE, 13, 13, new RelativeGuide(layoutId, Gravity.TOP) {
                    @Override
                    protected void onLayoutInflated(View view) {
                        // The inflated guide view can be null, and then neither button gets a
                        // handler.
                        if (view==null){
                            return;
                        }
                        // Each button is looked up separately, so a guide layout missing one id
                        // still wires the other.
                        View nextBtn = view.findViewById(R.id.btn_guide_next);
                        if (nextBtn!=null){
                            nextBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The guide is removed before setResult and finish so the
                                    // overlay does not stay on the closing screen; only the extra
                                    // value differs from the skip button.
                                    guideController.remove();
                                    Intent intent=new Intent();
                                    intent.putExtra(GUIDE_KEY_EXTRA,RESULT_GUIDE_NEXT);
                                    setResult(RESULT_OK,intent);
                                    finish();
                                    GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                                }
                            });
                        }
                        View skipBtn = view.findViewById(R.id.btn_skip);
                        if (skipBtn!=null){
                            skipBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guideController.remove();
                                    Intent intent=new Intent();
                                    intent.putExtra(GUIDE_KEY_EXTRA,RESULT_GUIDE_SKIP);
                                    setResult(RESULT_OK,intent);
                                    finish();
                                    GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                                }
                            });
                        }
                    }
                });
        guideItems.add(highlight);
    }


    /**
     * Restores the saved watermark text and position index; a tap only moves the selection in the
     * adapter, and the choice is stored by the save callback.
     */
    private void initMarkPosition() {
        etMarkName.setText(FontManager.getInstance().getDataMarkName());
        markPositionAdapter = new VideoMarkPositionSettingAdapter();
        rvPosition.setAdapter(markPositionAdapter);
        // The adapter supplies its own list of positions, so the saved index from CommonSetting
        // refers to that list.
        markPositionAdapter.setList(markPositionAdapter.getSettingList());
        markPositionAdapter.setSelected(CommonSetting.instance().getMarkPosition());
        markPositionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                markPositionAdapter.setSelected(position);
            }
        });
    }

    /**
     * Compares in lower case, so "Font.OTF" gives ".otf"; any ending other than ".otf", such as
     * ".woff", falls back to ".ttf". The url must not be null, because toLowerCase is called
     * first.
     */
    private static String fontExtension(String url) {
        String u = url.toLowerCase();
        if (u.endsWith(".otf")) return ".otf";
        if (u.endsWith(".ttf")) return ".ttf";
        return ".ttf";
    }

    /**
     * Chooses one of three paths: an empty URL gives the default typeface, a cached file named
     * after the font is loaded directly, and otherwise the font is downloaded into the temp
     * directory. For example, name "A" with URL "x/a.otf" maps to getTmpPath() + "A.otf".
     */
    private void loadFont(String fontUrl, String fontName) {
        String fileName = fontName + fontExtension(fontUrl);
        fontPath = CommonConfig.getTmpPath() + fileName;
        File file = new File(fontPath);
        // The empty check runs after the path is built, so fontPath still points at a cache file
        // name even when the default typeface is used.
        if (TextUtils.isEmpty(fontUrl)) {
            try {
                tvTextStyle.setTypeface(Typeface.DEFAULT);
            } catch (Exception e) {
                LogUtils.d("TAG", "downloadFont: " + e.getMessage());
            }
            // The two local branches also call dismissCommonDialog, as the download callbacks do,
            // so each path ends the same way.
            dismissCommonDialog();
        } else if (file.exists()) {
            try {
                tvTextStyle.setTypeface(Typeface.createFromFile(file));
            } catch (Exception e) {
                LogUtils.d("TAG", "downloadFont: " + e.getMessage());
            }
            dismissCommonDialog();
        } else {
            try {
                // The dialog stays up until the download reports success or failure.
                showCommonDialog("正在生成预览字幕");
                DownloadUtil.get().download(new URL(fontPrefixUrl + fontUrl), CommonConfig.getTmpPath(), fileName,
                        new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(File downFile) {
                                dismissCommonDialog();
                                // The typeface is applied through runOnUiThread so the view is
                                // changed on the UI thread, whatever thread the listener runs on.
                                runOnUiThread(() -> setFontFromFile(downFile));
                            }

                            @Override
                            public void onDownloading(int progress) {
                            }

                            @Override
                            public void onDownloadFailed(Exception e) {
                                dismissCommonDialog();
                            }

                            // Returns early when the preview view reference is null, then replaces
                            // fontPath with the actual downloaded path.
                            private void setFontFromFile(File f) {
                                if (tvTextStyle == null) return;
                                if (f != null) {
                                    try {
                                        if (f.exists()) {
                                            fontPath=f.getAbsolutePath();
                                            tvTextStyle.setTypeface(Typeface.createFromFile(f));
                                        }
                                    } catch (Exception e) {
                                        LogUtils.d("TAG", "downloadFont: " + e.getMessage());
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
            }

        }
    }

    /**
     * Sets up the style strip and starts both asynchronous loads. The saved stroke index both
     * selects the style item and picks the style that is applied to the preview.
     */
    private void initTextStyleAndFont() {
        final int strokePosition = CommonSetting.instance().getMarkStrokePosition();
        rvTextStyle.setAdapter(textStyleAdapter);
        rvTextStyle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTextStyle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets 15dp on its left and the last also gets 15dp on its right. With
                // three items, positions 0 and 1 get (15,0,0,0) and position 2 gets (15,0,15,0),
                // in dp.
                int position = parent.getChildAdapterPosition(view); //得到itemView的位置
                int spaceLeft = Utils.dip2px(15);
                TextStyleSelectAdapter adapter = (TextStyleSelectAdapter) rvTextStyle.getAdapter();
                if (adapter == null) return;
                if (position == adapter.getData().size() - 1) {
                    outRect.set(spaceLeft, 0, spaceLeft, 0);
                } else {
                    outRect.set(spaceLeft, 0, 0, 0);
                }
            }
        });
        textStyleAdapter.setSelectedPosition(strokePosition);
        textStyleAdapter.setOnItemClickListener((adapter, view, position) -> onTextStyleSelected(adapter, view, position));
        FontManager.getInstance().loadSubtitleStyles(this, new TypedCallback<List<SubTitlesStyle>>() {
            @Override
            public void onSuccess(List<SubTitlesStyle> result) {
                // The saved index is used directly as an index into the loaded styles, so it has
                // to be within the returned list.
                SubTitlesStyle style = result.get(strokePosition);
                tvTextStyle.setStrokeScale(style.getStrokeWidth());
                tvTextStyle.setStrokeColor(Utils.parseRgbaColor(style.getStrokeColor()));
                tvTextStyle.setTextColor(Utils.parseRgbaColor(style.getFontColor()));
                // The text size is set again from the saved size once the style colors are
                // applied.
                tvTextStyle.setTextSize(CommonSetting.instance().getSrtMarkSize());
                textStyleAdapter.setList(result);
            }
        });
        FontManager.getInstance().loadFonts(this, new TypedCallback<BaseNetListBean<FontBean>>() {
            @Override
            public void onSuccess(BaseNetListBean<FontBean> result) {
                // The response can arrive after the screen is finishing or its views are gone; it
                // is dropped in that case.
                if (mFontRv == null || isFinishing()) return;
                // Only a response with code 200 and a data object builds the font grid.
                if (result != null && "200".equals(result.getCode()) && result.getData() != null) {
                    fontAdapter = new FontAdapter();
                    fontPrefixUrl = result.getData().getPrefixUrl();
                    if (result.getData() != null) {
                        if (result.getData().getRecord() != null && !result.getData().getRecord().isEmpty()) {
                            // The saved font index picks which record is preloaded, and the same
                            // index is marked selected in the grid further down.
                            FontBean fontBean = result.getData().getRecord().get(CommonSetting.instance().getSrtMarkPosition());
                            loadFont(fontBean.getFontUrl(), fontBean.getName());
                        }
                    }
                    fontAdapter.setPrefixUrl(result.getData().getPrefixUrl());
                    fontAdapter.setList(result.getData().getRecord());
                    fontAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            debug.log.util.DebugLog.log(GsonUtils.beanToJson(fontAdapter.getItem(position)));
                            // A tap loads the font for the preview at once; the chosen index and
                            // font name and code are stored only by the save callback.
                            loadFont(fontAdapter.getItem(position).getFontUrl(),
                                    fontAdapter.getItem(position).getName());
                            fontAdapter.setSelectedPosition(position);
                        }
                    });
                    mFontRv.setAdapter(fontAdapter);
                    // Four columns, each cell offset 12dp from the left and top.
                    mFontRv.setLayoutManager(new GridLayoutManager(VideoSecondCreatSettingActivity.this, 4));
                    mFontRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            int space = Utils.dip2px(VideoSecondCreatSettingActivity.this, 12);
                            outRect.set(space, space, 0, 0);
                        }
                    });
                    fontAdapter.setSelectedPosition(CommonSetting.instance().getSrtMarkPosition());
                }
            }
        });
    }

    /**
     * Updates the highlighted style and the preview's stroke width, stroke color and text color;
     * the size and alpha stay as they are, and nothing is stored until save.
     */
    private void onTextStyleSelected(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        textStyleAdapter.setSelectedPosition(position);
        textStyleAdapter.notifyDataSetChanged();
        SubTitlesStyle style = textStyleAdapter.getItem(position);
        tvTextStyle.setStrokeScale(style.getStrokeWidth());
        tvTextStyle.setStrokeColor(Utils.parseRgbaColor(style.getStrokeColor()));
        tvTextStyle.setTextColor(Utils.parseRgbaColor(style.getFontColor()));
    }

    /**
     * The intent carries no KEY_OPEN_GUIDE extra, so getIntExtra returns 0 and no guide is shown.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VideoSecondCreatSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_second_creat_setting;
    }

    /**
     * Posts to the UI thread so it can be called from any thread, and does nothing if the activity
     * is finishing.
     */
    public void showTipDialog(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()){
                    // The dialog is created once with empty listeners; later calls reuse it and
                    // only change its message.
                    if (commonDialog == null) {
                        commonDialog = new TipDialog(VideoSecondCreatSettingActivity.this, message, new TipDialog.CommonDialogListener() {
                            @Override
                            public void onDialogShow() {

                            }

                            @Override
                            public void onDialogConfirm() {

                            }

                            @Override
                            public void onDialogCancel() {

                            }
                        });
                    }
                    commonDialog.setMessage(message);
                    commonDialog.show();
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        // Restores the switch, size and transparency, then starts the style and font loads, may
        // show the guide, and sets up the position list last.
        previewImageView = findViewById(R.id.iv);
        applyImmersionBarOnView(mRootLl);
        mTitleTv.setText("视频加水印");
        markEnabled = CommonSetting.instance().getIsMark();
        int srtSize = CommonSetting.instance().getSrtMarkSize();
        mSwitchIv.setImageResource(markEnabled ? R.mipmap.switch_on : R.mipmap.switch_off);
        mCaptionLl.setVisibility(markEnabled ? View.VISIBLE : View.GONE);
        flFontView.setVisibility(markEnabled ? View.VISIBLE : View.GONE);
        LogUtils.d("##############", "srtSize==" + srtSize);
        markSize = srtSize;
        mSizeTv.setText(srtSize + "");
        // The progress is set before the listener is attached, so restoring it does not trigger a
        // save.
        mSizeSb.setProgress(srtSize);
        tvTextStyle.setTextSize(markSize);
        mSizeSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The preview follows every change, but the size is stored only when the finger
                // lifts, so a drag is kept even if save is never tapped.
                markSize = progress;
                mSizeTv.setText(markSize + "");
                tvTextStyle.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CommonSetting.instance().setMarkSrtSize(markSize);
                GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
            }
        });
        markAlpha = CommonSetting.instance().getSrtMarkAlpha();
        tvTransparency.setText(markAlpha + "");
        sbTransparency.setProgress(markAlpha);
        // Same scale as the listener below: saved alpha 40 gives a view alpha of 0.4.
        tvTextStyle.setAlpha(markAlpha / 100f);
        sbTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                markAlpha = progress;
                tvTransparency.setText(markAlpha + "");
                tvTextStyle.setAlpha(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The transparency is stored when the drag ends, separately from the save button.
                CommonSetting.instance().setSrtMarkAlpha(markAlpha);
                GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
            }
        });
        initTextStyleAndFont();
        // The guide appears only when the extra equals 1; a missing extra reads as 0.
        int guideKey=getIntent().getIntExtra("KEY_OPEN_GUIDE",0);
        if (guideKey==1){
            showGuide();
        }
        initMarkPosition();
    }

    @Override
    protected void onDestroy() {
        // Unregisters this activity from RxBus, resets the shared GSYVideoType show type to the
        // default and releases all GSY video players.
        super.onDestroy();
        RxBus.get().unregister(this);
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }

    @OnClick({R.id.m_back_iv, R.id.m_switch_iv, R.id.tv_save, R.id.tv_preview})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_switch_iv:
                // Flipping the switch only changes the screen; the flag is stored by the save
                // paths.
                markEnabled = !markEnabled;
                mSwitchIv.setImageResource(markEnabled ? R.mipmap.switch_on : R.mipmap.switch_off);
                mCaptionLl.setVisibility(markEnabled ? View.VISIBLE : View.GONE);
                flFontView.setVisibility(markEnabled ? View.VISIBLE : View.GONE);
                break;
            case R.id.tv_save:
                // With the watermark off, only the disabled flag is stored and the refresh event
                // is sent, skipping the text check.
                if (!markEnabled) {
                    CommonSetting.instance().setIsMark(markEnabled);
                    RxBus.get().post("refresh", new RefreshEvent("srt"));
                    finish();
                    return;
                }
                String content = etMarkName.getText().toString();
                // Text that is empty or only whitespace is rejected before any request.
                if (TextUtils.isEmpty(content.trim()) && markEnabled) {
                    showToast("请输入水印名称");
                    return;
                }
                showCommonDialog("请稍后...");
                // The check is asynchronous; the waiting dialog stays until one of the callbacks
                // below closes it.
                SensitivityCheckUtils.tweetSensitivityCheck(this, content, false, new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dismissCommonDialog();
                        // Values are written in order: text, font, style and enabled flag,
                        // position, then size. If no position is selected, the values written
                        // before that check stay stored and the screen stays open.
                        FontManager.getInstance().setDataMarkName(content);
                        if (fontAdapter != null) {
                            CommonSetting.instance().setSrtMarkPosition(fontAdapter.getSelectedPosition());
                            FontManager.getInstance().setFontMarkName(fontAdapter.getFontName());
                            FontManager.getInstance().setFontMarkCode(fontAdapter.getFontCode());
                        }
                        if (textStyleAdapter != null) {
                            int pos = textStyleAdapter.getSelectedPosition();
                            // The selected style index is used to read the style item, so it has
                            // to be within the loaded list.
                            SubTitlesStyle style = textStyleAdapter.getItem(pos);
                            CommonSetting.instance().setMarkSrtColor(style.getFontColor());
                            CommonSetting.instance().setMarkStrokeColor(style.getStrokeColor());
                            CommonSetting.instance().setMarkStrokePosition(textStyleAdapter.getSelectedPosition());
                            CommonSetting.instance().setIsMark(markEnabled);
                        }
                        if (markPositionAdapter != null){
                            // A negative selection means no position was chosen.
                            if (markPositionAdapter.getSelectedPosition()<0){
                                showToast("请选择水印展示位置");
                                return;
                            }
                            int markPositionIndex =  markPositionAdapter.getSelectedPosition();
                            // Both the item's request value and its index are stored, so later
                            // code can use either.
                            String reqValue = markPositionAdapter.getItem(markPositionIndex).getReqValue();
                            CommonSetting.instance().setMarkReqPosition(reqValue);
                            CommonSetting.instance().setMarkPosition(markPositionAdapter.getSelectedPosition());
                        }
                        CommonSetting.instance().setMarkSrtSize(markSize);
                        // Subscribers to the "refresh" tag receive a RefreshEvent("srt") before
                        // the screen closes.
                        RxBus.get().post("refresh", new RefreshEvent("srt"));
                        finish();
                    }

                    @Override
                    public void onFailed(String msg) {
                        dismissCommonDialog();
                        showToast(msg);
                    }

                    @Override
                    public void onFailed(String msg, List<String> errors) {
                        dismissCommonDialog();
                        try {
                            //过滤
                            if (errors != null && !errors.isEmpty()) {
                                showToast("敏感词：" + errors.get(0));
                                Utils.illegalMessageCode(errors, etMarkName, content);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }
}
