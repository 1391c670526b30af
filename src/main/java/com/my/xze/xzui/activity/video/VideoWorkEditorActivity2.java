/*
 * Lets the user redraw one storyboard frame of an existing video work and then resubmit the whole
 * work. initData reads a WorkTaskBean3 and a VideoEditBean from the intent, then sets up the cover
 * player, the prompt box and a horizontal list of frames. Tapping a frame previews its picture and
 * selects it. Redraw sends the prompt and the frame's words to request "13017" and stores the
 * returned picUrl on that frame. Only after a successful redraw does tv_video send every frame,
 * together with the edit settings, through request "13019". requestCall holds the latest request,
 * and both hideLoading and onDestroy cancel it.
 */
package com.my.xze.xzui.activity.video;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.my.baseutils.image.ImageLoader;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.StyleRepository;
import com.my.xze.config.VideoGenerator;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.BaseNetBean;
import com.my.xze.network.requests.bean.StoryboardBean;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.network.requests.bean.VideoEditBean;
import com.my.xze.network.requests.bean.WorkTaskBean3;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.UmengUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.ChineseNumberEditText;
import com.my.xze.widget.SampleCoverVideo;
import com.my.xze.ui.adapter.recycler.StoryboardAdapter;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 视频作品编辑器
 */
public class VideoWorkEditorActivity2 extends GSYBaseActivityDetail<SampleCoverVideo> {
    /**
     * Holds only the most recent request, because each new request overwrites it; hideLoading and
     * onDestroy cancel whichever request is stored.
     */
    Disposable requestCall;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.video_player)
    SampleCoverVideo mVideoPlayer;
    @BindView(R.id.img_rv)
    RecyclerView mImgRv;
    @BindView(R.id.input_et)
    ChineseNumberEditText mInputEt;
    @BindView(R.id.tv_video)
    TextView mTvVideo;
    StoryboardAdapter storyboardAdapter;
    @BindView(R.id.ivPreView)
    ImageView ivPreView;

    private ImageView coverImageView;

    private WorkTaskBean3 workTask;

    /**
     * Reported as the event label with every analytics event from both requests.
     */
    private final String reportTitle = "修改视频-制作";

    /**
     * Both are set in initData. storyboards is handed to the adapter, and submitVideoWork sends
     * the adapter's data, which carries any regenerated picUrl.
     */
    VideoEditBean videoEdit;
    ArrayList<StoryboardBean> storyboards;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_work_editor;
    }

    @Override
    public boolean isOrientationRotateAuto() {
        return false;
    }

    @Override
    public void initEvents() {

    }

    @Override
    public GSYVideoOptionBuilder getVideoOptionBuilder() {
        // Reads workTask and coverImageView, and initData assigns both before it calls initVideo.
        String url = workTask.getResult();
        com.socks.library.KLog
                .d("proxyUrl = " + url);
        return new GSYVideoOptionBuilder()
                .setThumbImageView(coverImageView)
                .setUrl(url)
                .setCacheWithPlay(true)
                .setVideoTitle(workTask.getTaskName())
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false)
                .setSeekRatio(1);
    }

    @Override
    public SampleCoverVideo getVideoPlayer() {
        return mVideoPlayer;
    }


    @Override
    protected void initData() {
        setupRootView(mRootLl, true, true);
        //获取intent数据
        workTask = (WorkTaskBean3) getIntent().getSerializableExtra("key");
        videoEdit = getIntent().getParcelableExtra("key2");
        // Without edit data there are no frames to show, so the screen shows a toast and finishes
        // before any views are set up.
        if (videoEdit == null) {
            showToast("数据异常");
            finish();
            return;
        }
        storyboards = videoEdit.getList();
        com.socks.library.KLog
                .d("mDbWorkInfo.status = " + workTask.getStatus());
        //  加载封面
        mTitleTv.setText("编辑视频");
        // The cover is an ImageView built in code and given to the player as its thumbnail through
        // getVideoOptionBuilder.
        coverImageView = new ImageView(this);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        mVideoPlayer.getBackButton().setVisibility(View.GONE);
        ImageLoader.with(this)
                .placeholder(R.drawable.default_image)
                .load(workTask.getCoverUrl())
                .into(coverImageView);
        initVideo();
        mInputEt.setMaxLength(200);
        // When the input can scroll vertically, this tells the parent to stop intercepting touches
        // so the text scrolls inside the outer container, and ACTION_UP hands control back. It
        // returns false so the EditText still handles the event itself.
        mInputEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean result = false;
                switch (view.getId()) {
                    case R.id.input_et:
                        //无论ScrollView嵌套几层，判断出来需要进行滑动，都会告诉其父控件不要拦截Touch事件
                        //此时，其ScrollView父控件不拦截Touch操作，但是不会影响其他事件的处理方式
                        if (Utils.canVerticalScroll(mInputEt)) {
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            //响应滑动事件，在此响应完后，在进行Touch事件处理
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                //当抬起的时候，该父容器不再干预父控内部件的事件
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                }
                return result;
            }
        });

        storyboardAdapter = new StoryboardAdapter();
        storyboardAdapter.setList(storyboards);
        storyboardAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            showStoryboard(baseQuickAdapter, view, i);
        });
        mImgRv.setAdapter(storyboardAdapter);
        mImgRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads the frame's picture into ivPreView, swaps the player out for that image, and marks the
     * item selected so the redraw button can find it with findSelectedIndex.
     */
    private void showStoryboard(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        StoryboardBean item = storyboardAdapter.getItem(position);
        ImageLoader.with(this)
                .placeholder(R.drawable.default_image)
                .load(item.getPicUrl())
                .into(ivPreView);
        mVideoPlayer.setVisibility(View.GONE);
        ivPreView.setVisibility(View.VISIBLE);
        storyboardAdapter.selectItem(position);
    }

    private Media selectedMedia;

    /**
     * Gates submission: it becomes true only after a successful redraw and is reset at the start
     * of every redraw, so a failed redraw blocks submit until a later one succeeds.
     */
    private boolean hasPreview = false;

    /**
     * position is the selected index that onViewClicked passes in. The bean is captured now, so
     * the response updates this frame even if the selection changes while the request is running.
     */
    private void regenerateStoryboard(final int position) {
        final StoryboardBean item = storyboardAdapter.getData().get(position);
        hasPreview = false;
        showLoading("正在生成");
        Map map = new HashMap();
        map.put("screenPrompt", mInputEt.getText().toString());
        map.put("screenWords", item.getScreenWords());
        // These keys are sent with explicit nulls; style is replaced below when the chosen ratio
        // has a resolution.
        map.put("roleDesc", null);
        map.put("roleDesclist", null);
        map.put("size", null);
        map.put("style", null);
        Map map2 = new HashMap();
        // The ratio entry comes from the position saved in CommonSetting.
        TextBean textBean = StyleRepository.getInstance().getVideoRatios()
                .get(CommonSetting.instance().getVideoRadioPosition());
        if (!TextUtils.isEmpty(textBean.resolution)) {
            // For example, a resolution of "1080x1920" is sent as {"resolution": "1080:1920"}
            // under the style key.
            map2.put("resolution", textBean.resolution.replace("x", ":"));
            map.put("style", map2);
        }
        requestCall = HttpClient.requestVideoSynth(this, "13017", map, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                UmengUtil.useEventMapUserUse(UserSession.userId, "成功", reportTitle);
                // The response is parsed as BaseNetBean<StoryboardBean>, and only its picUrl is
                // copied onto the frame.
                BaseNetBean baseNetBean = GsonUtils.buildGson()
                        .fromJson(result, new TypeToken<BaseNetBean<StoryboardBean>>() {
                        }.getType());
                if (baseNetBean != null && baseNetBean.getData() != null) {
                    item.setPicUrl(((StoryboardBean) baseNetBean.getData()).getPicUrl());
                    ImageLoader.with(VideoWorkEditorActivity2.this)
                            .placeholder(R.drawable.default_image)
                            .load(storyboardAdapter.getItem(position).getPicUrl())
                            .into(ivPreView);
                    // 通知修改了第几张分镜
                    storyboardAdapter.notifyItemChanged(position);
                    hasPreview = true;
                    // The selected state on tv_video shows that submission is now allowed.
                    mTvVideo.setSelected(true);
                } else {
                    showToast("生成失败");
                }
                hideLoading();
            }

            @Override
            public void onFailed(String code, List<String> arr) {
                hideLoading();
                // The coded failure carries a list whose first entry is shown and reported as the
                // sensitive word.
                showToast("注意敏感词：" + arr.get(0));
                UmengUtil.useEventMapUserUse("-1", UserSession.userId, "敏感词" + arr.get(0), reportTitle);
            }

            @Override
            public void onFailed(String msg) {
                hideLoading();
                showToast(msg);
                UmengUtil.useEventMapUserUse("-1", UserSession.userId, msg, reportTitle);
            }
        });

    }

    /**
     * Both buttons share this handler, and the binding class also wires them to it through
     * debounced listeners.
     */
    @OnClick({R.id.redraw_tv, R.id.tv_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.redraw_tv:
                // Refuses to start while VideoGenerator reports that a work is already being
                // generated.
                if (VideoGenerator.getInstance().hasWork()) {
                    showToast("已有作品正在生成");
                    return;
                }
                if (StringUtil.isEmpty(mInputEt.getText().toString().trim())) {
                    showToast("请输入提示词");
                    return;
                }
                // A result of -1 means no frame is selected yet.
                int index = storyboardAdapter.findSelectedIndex();
                if (index == -1) {
                    showToast("请选择需要调整的分镜");
                    return;
                }
                regenerateStoryboard(index);
                break;
            case R.id.tv_video:
                // The redraw gate is checked before the generator state, so the user is first told
                // to redraw.
                if (!hasPreview) {
                    showToast("请先填写提示词并重新绘制");
                    return;
                }
                if (VideoGenerator.getInstance().hasWork()) {
                    showToast("已有作品正在生成");
                    return;
                }
                submitVideoWork();
                break;
        }
    }

    /**
     * Sends every frame in the adapter, the task id, and the subtitle, font, ratio, background,
     * voice and work path settings copied unchanged from videoEdit.
     */
    private void submitVideoWork() {
        Map map = new HashMap();
        map.put("list", storyboardAdapter.getData());
        map.put("taskId", workTask.getId());
        map.put("enableSrt", videoEdit.isEnableSrt());
        map.put("fontParam", videoEdit.getFontParam());
        map.put("ratio", videoEdit.getRatio());
        map.put("appendBgId", videoEdit.getAppendBgId());
        map.put("appendBgUrl", videoEdit.getAppendBgUrl());
        map.put("voicePath", videoEdit.getVoicePath());
        map.put("workPath", videoEdit.getWorkPath());
        requestCall = HttpClient.requestVideoSynth(this, "13019", map, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                UmengUtil.useEventMapUserUse(UserSession.userId, "成功", reportTitle);
                // Posts on the "refresh" tag so that subscribers to the work list reload it before
                // this screen closes.
                RxBus.get().post("refresh", new RefreshEvent("REFRESH_WORK_LIST"));
                hideLoading();
                // Opens the task works screen first and then closes this editor.
                Utils.goNewTaskWorks(VideoWorkEditorActivity2.this, "WorkFragmentV3");
                finish();
            }

            @Override
            public void onFailed(String code, List<String> arr) {
                hideLoading();
                showToast("注意敏感词：" + arr.get(0));
                UmengUtil.useEventMapUserUse("-1", UserSession.userId, "敏感词" + arr.get(0), reportTitle);
            }

            @Override
            public void onFailed(String msg) {
                hideLoading();
                showToast(msg);
                UmengUtil.useEventMapUserUse("-1", UserSession.userId, msg, reportTitle);
            }
        });
    }

    /**
     * Every callback path calls this, so hiding the spinner also cancels the stored request once
     * it has reported.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        HttpClient.cancelRequest(requestCall);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request so its callbacks do not touch a destroyed activity, and
        // releases every player instance.
        HttpClient.cancelRequest(requestCall);
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }


    /**
     * activity start
     *
     * @param context
     */
    public static void start(Context context, WorkTaskBean3 bean, VideoEditBean videoEditBean) {
        // The extra keys here must match the ones initData reads.
        Intent intent = new Intent(context, VideoWorkEditorActivity2.class);
        intent.putExtra("key", bean);
        intent.putExtra("key2", videoEditBean);
        context.startActivity(intent);
    }

}
