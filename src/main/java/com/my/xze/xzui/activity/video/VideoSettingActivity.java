/*
 * Lets the user edit subtitle settings for generated videos: the on/off switch, font size, font,
 * text and stroke style, caption animation and video ratio. A live sample is shown in tvTextStyle
 * and a server-rendered preview image in previewImageView. initView loads the stored values from
 * CommonSetting into the widgets and calls initTextStyles and initAnimStyles, which fill their
 * lists from FontManager and StyleRepository. The font list arrives through a callback, so
 * fontAdapter stays null until it does. Choices live only in the adapters and fields until a ratio
 * tap, Preview or Save writes them to CommonSetting (and, for fonts, FontManager) and posts an
 * RxBus "refresh" event. Ratio taps and Preview then call requestPreview, while Save finishes the
 * activity.
 */
package com.my.xze.xzui.activity.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.telnelia.wzzyy.ui.view.StrokeTextView;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.DialogActionListener;
import com.my.xze.api.callback.TypedCallback;
import com.my.xze.config.FontManager;
import com.my.xze.config.StyleRepository;
import com.my.xze.guide.GuideLauncher;
import com.my.xze.manager.guide.GuidePages;
import com.my.app.R;
import com.my.app.XzeApplication;
import com.my.xze.network.requests.bean.BaseNetBean;
import com.my.xze.network.requests.bean.BaseNetListBean;
import com.my.xze.network.requests.bean.DBWorkInfo;
import com.my.xze.network.requests.bean.FontBean;
import com.my.xze.network.requests.bean.SubTitlesAnimation;
import com.my.xze.network.requests.bean.SubTitlesStyle;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.network.requests.bean.WorkTaskBean3;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.DownloadUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.widget.SampleCoverVideo;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.TextStyleSelectAdapter;
import com.my.xze.ui.adapter.recycler.SubTitlesAnimationRVAdapter;
import com.my.xze.ui.adapter.recycler.RatioAdapter2;
import com.my.xze.ui.adapter.recycler.FontAdapter;
import com.my.xze.ui.dialog.TipDialog;
import com.my.xze.ui.dialog.ColorPickerDialog;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import debug.log.util.DebugLog;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opened through start with no extras, or with a KEY_OPEN_GUIDE extra of 1 to show a one-step
 * guide whose buttons finish the activity with a KEY_GUIDE result.
 */
public class VideoSettingActivity extends BaseActivity {

    /**
     * Key of the int extra set on the result intent. Its value is GUIDE_RESULT_NEXT or
     * GUIDE_RESULT_SKIP, depending on which guide button closed the activity.
     */
    public static final String KEY_GUIDE = "GUIDE_KEY";
    public static final int GUIDE_RESULT_SKIP = 1;
    public static final int GUIDE_RESULT_NEXT = 2;

    /**
     * Base address returned with the font list. loadFont prepends it to a relative font URL before
     * downloading, so it is null until loadFonts succeeds.
     */
    private String fontPrefixUrl;
    /**
     * Created only when the font list loads with code 200. The null checks in requestPreview and
     * in the ratio, Preview and Save handlers depend on this.
     */
    private FontAdapter fontAdapter;
    private DBWorkInfo previewWorkInfo;
    private RatioAdapter2 ratioAdapter;
    /**
     * Assigned only in showGuide. The guide button handlers call remove on it, which works because
     * those buttons exist only after showGuide has run.
     */
    private Controller guideHelper;
    /**
     * Pages collected by addGuideStep and handed to GuidePages in showGuide.
     */
    private final List<GuidePage> guideSteps = new ArrayList<>();

    // 字幕 Style
    @BindView(R.id.caption_ll)
    LinearLayout mCaptionLl;
    @BindView(R.id.rootView)
    View mRootLl;
    @BindView(R.id.flFontView)
    View flFontView;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_switch_iv)
    ImageView mSwitchIv;
    @BindView(R.id.rv_radio)
    RecyclerView mRadioRv;
    @BindView(R.id.video_player)
    SampleCoverVideo mVideoPlayer;
    @BindView(R.id.caption_size_tv)
    TextView mSizeTv;//字号大小文案
    @BindView(R.id.caption_size_sb)
    SeekBar mSizeSb;//字号大小

    @BindView(R.id.rv_font)
    RecyclerView mFontRv;//字体
    @BindView(R.id.tv_preview)
    TextView mPreviewTv;//预览保存
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.rvTextStyle)
    RecyclerView rvTextStyle;
    private static final int DEFAULT_FONT_SIZE = 30;
    /**
     * Current seek bar value. initView replaces the default with the stored size, and the value
     * reaches CommonSetting only on a ratio tap, Preview or Save.
     */
    private int fontSize = DEFAULT_FONT_SIZE;
    private final TextStyleSelectAdapter textStyleAdapter = new TextStyleSelectAdapter();
    @BindView(R.id.tvTextStyle)
    StrokeTextView tvTextStyle;

    private List<TextBean> ratioList = new ArrayList<>();
    /**
     * Local switch state, flipped by the switch click and written to CommonSetting only by the
     * ratio, Preview and Save paths.
     */
    private boolean subtitleEnabled = true;
    private final SubTitlesAnimationRVAdapter animAdapter = new SubTitlesAnimationRVAdapter();
    /**
     * Read once, when the activity is constructed, as the stored animation id. initAnimStyles turns
     * it into a list position, and afterwards it tracks the tapped position.
     */
    private int selectedAnimPosition = CommonSetting.instance().getSubTitlesAnim();

    @BindView(R.id.subtitle_anim_style)
    RecyclerView subtitleAnimStyle;
    private ImageView previewImageView;
    /**
     * Path of the font file that loadFont last resolved. It is replaced with the file's absolute
     * path once a download is applied.
     */
    private String fontFilePath = "";

    private void initAnimStyles() {
        List<SubTitlesAnimation> styleList = StyleRepository.getInstance().getSubTitleAnimations();
        // The stored id selects the style with that id. A value matching no id is clamped to the
        // last item, so a value past the end selects the last style. The list must not be empty,
        // since an index of -1 throws.
        int storedAnimId = selectedAnimPosition;
        selectedAnimPosition = Math.min(selectedAnimPosition, styleList.size() - 1);
        // Worked example: styles with ids 0, 1, 2, 3 at positions 0 to 3. A stored id of 2 selects
        // position 2, and a stored id of 7 is clamped to position 3. A stored id of 1 in a list
        // whose ids are 0, 5 and 9 matches nothing, so it falls back to position 1. The loop does
        // not break, so with duplicate ids the last match wins.
        for (int i = 0; i < styleList.size(); i++) {
            if (styleList.get(i).getId() == storedAnimId) {
                selectedAnimPosition = i;
            }
        }
        // The chosen style carries its own selected flag as well as the adapter's select position.
        // The click handler below keeps the two in step.
        SubTitlesAnimation selectedAnim = styleList.get(selectedAnimPosition);
        selectedAnim.setSelected(true);
        subtitleAnimStyle.setAdapter(animAdapter);
        animAdapter.setList(styleList);
        // Tells the adapter which position to highlight by matching the chosen style's id. With
        // unique ids this is selectedAnimPosition itself.
        for (int i = 0; i < styleList.size(); i++) {
            if (selectedAnim.getId() == styleList.get(i).getId()) {
                animAdapter.setSelectPosition(i);
            }
        }
        subtitleAnimStyle.setLayoutManager(new GridLayoutManager(this, 4));
        animAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Tapping the row that is already selected does nothing. Otherwise the new and old
                // items swap their selected flags and both rows are redrawn. The field then
                // records the tap, so the next tap knows which row to clear. Save reads the
                // adapter's select position, not this field.
                if (position != selectedAnimPosition) {
                    SubTitlesAnimationRVAdapter oldAdapter = (SubTitlesAnimationRVAdapter) adapter;
                    oldAdapter.setSelectPosition(position);
                    SubTitlesAnimation newStyle = oldAdapter.getItem(position);
                    SubTitlesAnimation oldStyle = oldAdapter.getItem(selectedAnimPosition);
                    newStyle.setSelected(true);
                    oldStyle.setSelected(false);
                    oldAdapter.notifyItemChanged(position);
                    oldAdapter.notifyItemChanged(selectedAnimPosition);
                    selectedAnimPosition = position;
                }
            }
        });
    }

    /**
     * Only onItemClick acts. It reads the colour from the colorDialog field, not from the dialog
     * passed in, and stores it as the subtitle colour at once, without waiting for Save.
     */
    private final DialogActionListener colorListener = new DialogActionListener() {
        @Override
        public void onItemLongClick(ColorPickerDialog colorPickerDialog, int pageIndex) {

        }

        @Override
        public void onItemClick(ColorPickerDialog colorPickerDialog, int pageIndex) {
            String color = colorDialog.getSelectedColor();
            DebugLog.print(color);
            CommonSetting.instance().setSrtColor(color);
        }

        @Override
        public void onDismiss(ColorPickerDialog colorPickerDialog) {

        }
    };

    /**
     * 字体色弹窗
     */
    private ColorPickerDialog colorDialog;


    /**
     * Builds a guide keyed by this class's simple name, adds one page that highlights the save
     * button, registers the pages and shows the guide.
     */
    private void showGuide() {
        guideHelper = GuideLauncher.create(this, VideoSettingActivity.class.getSimpleName(), 999);
        addGuideStep(tvSave, R.layout.layout_gallery_film_guide3);
        GuidePages.addGuidePages(guideHelper, guideSteps);
        guideHelper.show();
    }

    /**
     * Moves the selection, redraws the whole list and applies the chosen style's stroke width,
     * stroke colour and font colour to the sample text. Nothing is stored here; Save later reads
     * the adapter's selected position.
     */
    private void onTextStyleSelected(BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        textStyleAdapter.setSelectedPosition(position);
        textStyleAdapter.notifyDataSetChanged();
        SubTitlesStyle item = textStyleAdapter.getItem(position);
        tvTextStyle.setStrokeScale(item.getStrokeWidth());
        tvTextStyle.setStrokeColor(Utils.parseRgbaColor(item.getStrokeColor()));
        tvTextStyle.setTextColor(Utils.parseRgbaColor(item.getFontColor()));
    }

    /**
     * Sets up the horizontal text-style strip, then starts two FontManager loads whose callbacks
     * fill the style list and the font grid. Each load applies the stored choice to the sample
     * text as its data arrives.
     */
    private void initTextStyles() {
        int strokePosition = CommonSetting.instance().getStrokePosition();
        rvTextStyle.setAdapter(textStyleAdapter);
        rvTextStyle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvTextStyle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // 获取当前ItemView的位置
                int position = parent.getChildAdapterPosition(view);

                // 间隔
                int space = Utils.dip2px(15);

                // 最后一个给右间隔
                BaseQuickAdapter<?, ?> adapter = (TextStyleSelectAdapter) rvTextStyle.getAdapter();

                // Every item gets a 15dp gap on its left, and only the last item also gets one on
                // its right, so the strip has equal padding at both ends. If the adapter is
                // missing, the rect stays as super left it.
                if (adapter != null) {
                    if (position == adapter.getData().size() - 1) {
                        outRect.set(space, 0, space, 0);
                    } else {
                        // 在不是最后一个的情况下，左边也要间隔
                        outRect.set(space, 0, 0, 0);
                    }
                }
            }
        });

        // Set before the styles load, so the stored choice is highlighted as soon as setList
        // delivers the data.
        textStyleAdapter.setSelectedPosition(strokePosition);
        textStyleAdapter.setOnItemClickListener((adapter, view, position) -> onTextStyleSelected(adapter, view, position));

        FontManager.getInstance().loadSubtitleStyles(this, new TypedCallback<List<SubTitlesStyle>>() {
            @Override
            public void onSuccess(List<SubTitlesStyle> list) {
                // Assumes the stored stroke position is a valid index into the returned list. The
                // sample takes that style's stroke and colours plus the stored size before the
                // list is shown.
                SubTitlesStyle item = list.get(strokePosition);
                tvTextStyle.setStrokeScale(item.getStrokeWidth());
                tvTextStyle.setStrokeColor(Utils.parseRgbaColor(item.getStrokeColor()));
                tvTextStyle.setTextColor(Utils.parseRgbaColor(item.getFontColor()));
                tvTextStyle.setTextSize(CommonSetting.instance().getSrtSize());
                textStyleAdapter.setList(list);
            }
        });

        FontManager.getInstance().loadFonts(this, new TypedCallback<BaseNetListBean<FontBean>>() {
            @Override
            public void onSuccess(BaseNetListBean<FontBean> bean) {
                // Stops when the views are unbound, the activity is finishing, or the response is
                // missing, has a code other than 200, or has no data. In that case fontAdapter stays
                // null, and preview, save and ratio clicks then skip the font settings.
                if (mFontRv == null || isFinishing() || bean == null || !"200".equals(bean.getCode())
                        || bean.getData() == null) return;
                // From here the adapter exists, so the click handlers and requestPreview stop
                // skipping the font settings.
                fontAdapter = new FontAdapter();
                fontPrefixUrl = bean.getData().getPrefixUrl();

                // The stored font position chooses which font the sample shows first and must be a
                // valid index into the record list. An empty list loads no font, but it is still
                // handed to the adapter.
                if (bean.getData() != null && bean.getData().getRecord() != null && !bean.getData().getRecord().isEmpty()) {
                    FontBean fontBean = bean.getData().getRecord().get(CommonSetting.instance().getSrtPosition());
                    loadFont(fontBean.getFontUrl(), fontBean.getName());
                }

                fontAdapter.setPrefixUrl(bean.getData().getPrefixUrl());
                fontAdapter.setList(bean.getData().getRecord());
                // A tapped font is loaded into the sample and marked selected. The choice reaches
                // CommonSetting only on a ratio tap, Preview or Save.
                fontAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view,
                            int position) {
                        DebugLog.print(GsonUtils.beanToJson(fontAdapter.getItem(position)));
                        loadFont(fontAdapter.getItem(position).getFontUrl(),
                                fontAdapter.getItem(position).getName());
                        fontAdapter.setSelectedPosition(position);
                    }
                });
                mFontRv.setAdapter(fontAdapter);
                mFontRv.setLayoutManager(new GridLayoutManager(VideoSettingActivity.this, 4));
                mFontRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);

                        // Each grid cell gets a 12dp gap on its left and top only.
                        int space = Utils.dip2px(VideoSettingActivity.this, 12);

                        outRect.set(space, space, 0, 0);
                    }
                });
                // Restores the stored font position as the grid's highlight, matching the font
                // that loadFont was asked for above.
                fontAdapter.setSelectedPosition(CommonSetting.instance().getSrtPosition());
            }
        });
    }

    /**
     * Keeps .otf only when the URL ends with it, in any letter case: "a/B.OTF" gives ".otf".
     * Anything else, including an empty string, is saved with .ttf.
     */
    private static String getFontExtension(String url) {
        String lower = url.toLowerCase();
        if (lower.endsWith(".otf")) return ".otf";
        if (lower.endsWith(".ttf")) return ".ttf";
        return ".ttf";
    }

    /**
     * Builds one guide page that highlights the given view as a rounded rectangle, inflates layout
     * i positioned with Gravity.TOP relative to it, and turns off dismissal by tapping elsewhere.
     * The inflated layout may lack either button; each button that is found gets a handler.
     */
    private void addGuideStep(View view, int i) {
        GuidePage step = GuidePage.newInstance()
                .setBackgroundColor(Color.parseColor("#99181818"))
                .setEverywhereCancelable(false)
                .addHighLight(view, HighLight.Shape.ROUND_RECTANGLE, 13, 13,
                        new RelativeGuide(i, Gravity.TOP) {
                            @Override
                            protected void onLayoutInflated(View view) {
                                if (view == null) return;
                                View  btnNext = view.findViewById(R.id.btn_guide_next);
                                View btnSkip = view.findViewById(R.id.btn_skip);

                                if (btnNext != null) {
                                    btnNext.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Both guide buttons close the guide and finish with
                                            // RESULT_OK. Only the KEY_GUIDE extra
                                            // tells the caller whether Next or Skip was tapped.
                                            guideHelper.remove();
                                            Intent intent2 = new Intent();
                                            intent2.putExtra(KEY_GUIDE, GUIDE_RESULT_NEXT);
                                            setResult(RESULT_OK, intent2);
                                            finish();
                                            // finish only schedules the close, so this tracking
                                            // call still runs after it.
                                            GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
                                        }
                                    });
                                }
                                if (btnSkip != null) {
                                    btnSkip.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            guideHelper.remove();
                                            Intent intent2 = new Intent();
                                            intent2.putExtra(KEY_GUIDE, GUIDE_RESULT_SKIP);
                                            setResult(RESULT_OK, intent2);
                                            finish();
                                            GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
                                        }
                                    });
                                }
                            }
                        });
        guideSteps.add(step);
    }

    /**
     * Removes every '#' and keeps the first six digits of an eight-digit value. For example,
     * "#FF8800CC" becomes "FF8800" and "#FF8800" also becomes "FF8800". Other lengths pass through
     * with only the '#' removed, and null stays null. Save stores the results as colours.
     */
    private String normalizeColor(String color) {
        if (color == null) return null;
        String cleanColor = color.replace("#", "");
        // 如果是 8 位十六进制
        if (cleanColor.length() == 8) {
            return cleanColor.substring(0, 6) + ""; // 去掉末两位
        }

        return cleanColor; // RGB 格式（6位十六进制）
    }

    /**
     * Opens the screen with no extras, so KEY_OPEN_GUIDE reads as 0 and no guide is shown.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VideoSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Resolves the sample typeface in one of three ways. With no URL, the default typeface is
     * used. If a file already exists in the temp folder, it is used directly. Otherwise the font
     * is downloaded into that folder under the same name and applied on the UI thread. The cache
     * file name is fontName plus the URL's extension, so a file is found by name and extension,
     * not by URL.
     */
    private void loadFont(String fontUrl, String fontName) {
        String fileName = fontName + getFontExtension(fontUrl == null ? "" : fontUrl);
        fontFilePath = CommonConfig.getTmpPath2() + fileName;
        File file = new File(fontFilePath);
        // 没有字体地址
        if (TextUtils.isEmpty(fontUrl)) {
            try {
                tvTextStyle.setTypeface(Typeface.DEFAULT);
            } catch (Exception e) {
                LogUtils.d("TAG", "downloadFont: " + e.getMessage());
            }
            dismissCommonDialog();
            return;
        } else if (file.exists()) {
            try {
                tvTextStyle.setTypeface(Typeface.createFromFile(file));
            } catch (Exception e) {
                LogUtils.d("TAG", "downloadFont: " + e.getMessage());
            }
            dismissCommonDialog();
            return;
        }

        try {
            showCommonDialog("正在生成预览字幕");
            // The download address is fontPrefixUrl joined to the relative fontUrl. The file is
            // written to the same folder and name checked above, so the next call for this font
            // finds it cached.
            DownloadUtil.get().download(new URL(fontPrefixUrl + fontUrl), CommonConfig.getTmpPath2(),
                    fileName, new DownloadUtil.OnDownloadListener() {

                        @Override
                        public void onDownloadSuccess(File file) {
                            dismissCommonDialog();
                            // The typeface is set through runOnUiThread. applyFont rechecks the
                            // view binding and the file, because the screen may have been torn
                            // down by the time the download ends.
                            runOnUiThread(() -> applyFont(file));
                        }

                        @Override
                        public void onDownloading(int progress) {

                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            dismissCommonDialog();
                        }

                        private void applyFont(File file) {
                            if (tvTextStyle == null || file == null) return;
                            try {
                                if (file.exists()) {
                                    fontFilePath = file.getAbsolutePath();
                                    tvTextStyle.setTypeface(Typeface.createFromFile(file));
                                }
                            } catch (Exception e) {
                                LogUtils.d("TAG", "downloadFont: " + e.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_setting;
    }

    /**
     * Sends the stored subtitle size, colour and font with the stored ratio's id as request
     * "1069". It shows the returned image in previewImageView and keeps that URL under
     * "video_preview" for the next visit. The request reads CommonSetting, not the widgets, so
     * callers must store their choices first, as the ratio and Preview handlers do.
     */
    public void requestPreview(boolean finish) {
        if (fontAdapter == null) {
            showToast("字体数据获取失败");
            return;
        }
        showCommonDialog("请稍后...");

        Map<String, Object> fontParams = new HashMap<>();
        fontParams.put("fontSize", CommonSetting.instance().getSrtSize());
        fontParams.put("fontColor", CommonSetting.instance().getSrtColor());
        fontParams.put("fontName", fontAdapter.getFontName());
        fontParams.put("fontCode", fontAdapter.getFontCode());
        // Fixed values sent with every preview, whatever the screen's choices are.
        fontParams.put("fontPosition", "25");
        fontParams.put("shadow", "false");
        fontParams.put("box", "true");

        Map<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("fontParam", fontParams);
        // Assumes the stored ratio position is a valid index into getVideoRatios.
        jsonObject.put("ratio", StyleRepository.getInstance().getVideoRatios().get(CommonSetting.instance().getVideoRadioPosition()).id);
        HttpClient.sendBeanRequest(this, "1069", jsonObject,
                new ApiCallback() {
                    @Override
                    public void onFailed(String errorMsg) {
                        dismissCommonDialog();
                    }

                    @Override
                    public void onSuccess(String jsonResult) {
                        dismissCommonDialog();
                        BaseNetBean<WorkTaskBean3> bean = GsonUtils.buildGson().fromJson(jsonResult,
                                new TypeToken<BaseNetBean<WorkTaskBean3>>() {
                                }.getType());
                        // Stored so that initView can show this preview as soon as the screen is
                        // opened next time.
                        SPUtils.put("video_preview", bean.getData().getServerPath());
                        Glide.with(VideoSettingActivity.this).load(bean.getData().getServerPath()).override(
                                XzeApplication.screenWidth, Target.SIZE_ORIGINAL).into(previewImageView);
                        // Only a successful response can close the screen. On failure the dialog
                        // is dismissed and the activity stays open, whatever finish says.
                        if (finish) finish();
                    }
                });
    }

    @Override
    protected void initView() {
        previewImageView = findViewById(R.id.iv);
        applyImmersionBarOnView(mRootLl);

        mTitleTv.setText("字幕设置");

        // The switch image and the visibility of both setting panels follow the stored on/off
        // state.
        subtitleEnabled = CommonSetting.instance().getIsSrt();
        // 获取字号
        int srtSize = CommonSetting.instance().getSrtSize();
        mSwitchIv.setImageResource(subtitleEnabled ? R.mipmap.switch_on :
                R.mipmap.switch_off);

        mCaptionLl.setVisibility(subtitleEnabled ? View.VISIBLE : View.GONE);
        flFontView.setVisibility(subtitleEnabled ? View.VISIBLE : View.GONE);

        LogUtils.d("##############", "srtSize==" + srtSize);
        // Seeds fontSize from storage, so the label, the seek bar and later saves all start from
        // the stored size.
        fontSize = srtSize;
        mSizeTv.setText(fontSize + "");
        mSizeSb.setProgress(fontSize);

        mSizeSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each move updates the label and the sample's text size live. The value is
                // persisted only by the ratio, Preview or Save paths.
                fontSize = progress;
                mSizeTv.setText(fontSize + "");
                tvTextStyle.setTextSize(fontSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
            }
        });

        ratioList = StyleRepository.getInstance().getVideoRatios();
        int radioPosition = CommonSetting.instance().getVideoRadioPosition();
        ratioAdapter = new RatioAdapter2();
        ratioAdapter.setList(ratioList);
        ratioAdapter.setSelectedPosition(radioPosition);
        ratioAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view,
                    int position) {
                // A ratio tap acts like Preview: it stores the ratio, font position, switch and
                // size, posts the refresh event and requests a preview without closing. Unlike
                // Preview, it leaves FontManager's font names unchanged.
                ratioAdapter.setSelectedPosition(position);
                CommonSetting.instance().setVideoRadioPosition(ratioAdapter.getSelectedPosition());
                if (fontAdapter != null) {
                    CommonSetting.instance().setSrtPosition(fontAdapter.getSelectedPosition());
                }

                CommonSetting.instance().setIsSrt(subtitleEnabled);
                // 设置字体字号
                CommonSetting.instance().setSrtSize(fontSize);
                RxBus.get().post("refresh",
                        new RefreshEvent("srt"));
                requestPreview(false);
            }
        });

        mRadioRv.setAdapter(ratioAdapter);
        mRadioRv.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));
        mRadioRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                    @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds an 8dp gap to the right of every ratio item.
                int space = Utils.dip2px(VideoSettingActivity.this, 8);
                outRect.set(0, 0, space, 0);
            }
        });

        initTextStyles();
        initAnimStyles();
        // The stored value is the preview URL that requestPreview saved. It is shown only when
        // non-empty, and it is also parsed as DBWorkInfo into previewWorkInfo.
        String url = (String) SPUtils.get("video_preview", "");
        previewWorkInfo = GsonUtils.jsonToBean(url, DBWorkInfo.class);

        if (!StringUtil.isEmpty(url)) {
            Glide.with(this).load(url).override(XzeApplication.screenWidth,
                    Target.SIZE_ORIGINAL).into(previewImageView);
        }

        try {
            String srt = CommonSetting.instance().getSrtColor2();
            if (StringUtil.isNotEmpty(srt)) {

            }
        } catch (Exception e) {
            DebugLog.printError("initFont", e.getMessage());
        }

        // The guide is shown only when the caller passed KEY_OPEN_GUIDE equal to 1; start never
        // does.
        int r = getIntent().getIntExtra("KEY_OPEN_GUIDE", 0);
        if (r == 1) {
            showGuide();
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. It creates a TipDialog only
     * while commonDialog is null and otherwise reuses the existing dialog, updating its message on
     * each call. Nothing is shown once the activity is finishing, and the listener callbacks do
     * nothing.
     */
    public void showTipDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (commonDialog == null) {
                        commonDialog = new TipDialog(
                                VideoSettingActivity.this, message,
                                new TipDialog.CommonDialogListener() {
                                    @Override
                                    public void onDialogCancel() {

                                    }

                                    @Override
                                    public void onDialogConfirm() {

                                    }

                                    @Override
                                    public void onDialogDismiss() {

                                    }
                                });
                    }
                    commonDialog.updateMessage(message);
                    commonDialog.showDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // The show type is a static setting of the player library, so it is reset here, and all
        // players are released, before the next screen uses them.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }

    @OnClick({R.id.m_switch_iv, R.id.tv_preview, R.id.tv_save,
            R.id.btn_back_iv})
    public void onViewClicked(View view) {
        int i = view.getId();
        // The switch changes only local state and panel visibility. The ratio, Preview and Save
        // paths persist it.
        if (i == R.id.m_switch_iv) {
            subtitleEnabled = !subtitleEnabled;
            mSwitchIv.setImageResource(subtitleEnabled ? R.mipmap.switch_on :
                    R.mipmap.switch_off);
            mCaptionLl.setVisibility(subtitleEnabled ? View.VISIBLE : View.GONE);
            flFontView.setVisibility(subtitleEnabled ? View.VISIBLE : View.GONE);
        } else if (i == R.id.tv_preview) {
            // Preview stores the ratio, font, switch and size, but not the text style or
            // animation; only Save stores those.
            CommonSetting.instance().setVideoRadioPosition(ratioAdapter.getSelectedPosition());
            if (fontAdapter != null) {
                CommonSetting.instance().setSrtPosition(fontAdapter.getSelectedPosition());
                FontManager.getInstance().setDataFontName(fontAdapter.getDataFontName());
                FontManager.getInstance().setDataFontCode(fontAdapter.getFontCode());
                FontManager.getInstance().setFontName(fontAdapter.getFontName());
            }
            CommonSetting.instance().setIsSrt(subtitleEnabled);
            // 设置字体字号
            CommonSetting.instance().setSrtSize(fontSize);
            RxBus.get().post("refresh",
                    new RefreshEvent("srt"));
            requestPreview(false);
        } else if (i == R.id.tv_save) {
            // Save stores font, switch, style, animation and size but not the ratio, which only
            // the ratio list and Preview store. It closes without requesting a preview.
            if (fontAdapter != null) {
                CommonSetting.instance().setSrtPosition(fontAdapter.getSelectedPosition());
                FontManager.getInstance().setDataFontName(fontAdapter.getDataFontName());
                FontManager.getInstance().setDataFontCode(fontAdapter.getFontCode());
                FontManager.getInstance().setFontName(fontAdapter.getFontName());
            }
            CommonSetting.instance().setIsSrt(subtitleEnabled);
            // The bound check covers a style list that has not loaded yet. With an empty list,
            // position 0 is not below size 0, so the colours, stroke position, animation and
            // highlight colour keep their stored values.
            if (textStyleAdapter != null
                    && textStyleAdapter.getSelectedPosition() < textStyleAdapter.getData().size()) {
                SubTitlesStyle item = textStyleAdapter.getItem(textStyleAdapter.getSelectedPosition());
                CommonSetting.instance().setSrtColor(normalizeColor(item.getFontColor()));
                CommonSetting.instance().setStrokeColor(normalizeColor(item.getStrokeColor()));
                CommonSetting.instance().setStrokePosition(textStyleAdapter.getSelectedPosition());
                CommonSetting.instance().setIsSrt(subtitleEnabled);
                if (animAdapter != null) {
                    int id = animAdapter.getItem(animAdapter.getSelectPosition()).getId();
                    CommonSetting.instance()
                            .setSubTitlesAnim(id);
                    // The highlight colour comes from the chosen text style and is stored only for
                    // a non-zero animation id. Id 0 leaves the previous highlight colour in place.
                    if (id != 0) {
                        CommonSetting.instance()
                                .setHighlightingColor(normalizeColor(item.getHighlightingColor()));
                    }
                }
            }
            // 设置字体字号
            CommonSetting.instance().setSrtSize(fontSize);
            RxBus.get().post("refresh",
                    new RefreshEvent("srt"));
            // Closes right after posting the refresh event.
            finish();
        } else if (i == R.id.btn_back_iv) {
            finish();
        }
    }

}
