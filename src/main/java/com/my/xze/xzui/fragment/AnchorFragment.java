/*
 * Shows a refreshable list of voice anchors for one category, lets the user preview samples, and
 * saves the chosen anchor to shared settings before closing the host activity. Loading runs
 * through the pull-to-refresh listener. A background task reads either the collected-anchor JSON
 * from SPUtils (type "0") or AnchorManager's list for the type, then hands the result to the UI
 * thread. There the adapter is built once, a remembered selection is restored and the play
 * callbacks are wired. A selection is saved from the use button, from a list item, or from the
 * emotion dialog for type "9" with samples; each path writes AnchorManager and CommonSetting,
 * posts a "refresh" RxBus event and finishes the activity.
 */
package com.my.xze.xzui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.my.app.R;
import com.my.xze.api.callback.PlayerCallback;
import com.my.xze.config.AnchorManager;
import com.my.xze.config.AudioPlayer;
import com.my.xze.config.TaskExecutor;
import com.my.xze.manager.bean.Anchor;
import com.my.xze.manager.bean.AnchorDetail;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.CustomDialogUtils;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.video.SelectDubbingActivity;
import com.my.xze.ui.adapter.EmotionAdapter;
import com.my.xze.ui.adapter.recycler.AnchorAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for one page of the dubbing selector; the host activity is cast to
 * SelectDubbingActivity when a choice is saved, so it only works inside that activity.
 */
public class AnchorFragment extends BaseFragment {

    //xml文件要取控件就要在这上面定义符合类型的成员变量
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    //设置点击方法的控件
    @BindView(R.id.tv_use)
    View tv_use;

    /**
     * Backing list for the adapter; its contents are replaced in place, and the adapter's selected
     * position is used directly as an index into it.
     */
    private List<Anchor> mAnchors = new ArrayList<>();
    private AnchorAdapter mAdapter;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * An empty non-"0" category is reloaded at most 10 times, 300 ms apart, so roughly 3 s plus
     * load time passes before an empty list is accepted.
     */
    private static final int MAX_EMPTY_RETRY = 10;
    private static final long RETRY_DELAY_MS = 300;

    /**
     * The "type" argument picks the data source in the refresh task, and the current-anchor
     * argument is the category key passed to AnchorManager for saving and restoring positions.
     */
    public static AnchorFragment newInstance(String type, String currentAnchor) {
        AnchorFragment fragment = new AnchorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString(SPUtils.CURRENT_ANCHOR_KEY, currentAnchor);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only set from the arguments inside the refresh task, so it is null until the first load
     * runs; comparisons put the literal first so null is harmless.
     */
    String mType;
    private String mCurrentAnchor;
    private ViewPager mViewPager;

    /**
     * Handles the use button: it checks that a row is selected, diverts emotion-capable anchors to
     * the dialog, otherwise stores the pager and list position plus the category choice, resets
     * the emotion settings, broadcasts and closes.
     */
    private void onUseClick(View view) {
        // 检查是否选择了主播
        if (!hasSelectedAnchor()) {
            showToast("请选择配音主播");
            GravityEngineAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // 获取当前选择的主播（使用RecyclerView的位置）
        int anchorIndex = mAdapter.getSelectedPosition();
        // hasSelectedAnchor has already checked that the adapter position lies within mAnchors, so
        // this lookup cannot go out of bounds.
        Anchor anchor = mAnchors.get(anchorIndex);
        List<AnchorDetail.SampleBean> sample = anchor.getDetail().getSample();
        // For type "9" with a non-empty sample list, the choice is not saved here; the dialog's
        // confirm button completes it with an emotion style and degree.
        if (TextUtils.equals("9", mType) && sample != null && !sample.isEmpty()) { //这是情感播报
            showEmotionDialog(anchorIndex);
            GravityEngineAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // 保存锚点选择
        if (mViewPager != null) {
            // Stores the pager page together with the list row so that setupList can restore the
            // selection when the same page shows this category again.
            int pagerPosition = mViewPager.getCurrentItem();
            int listPosition = mAdapter.getSelectedPosition();
            AnchorManager.getInstance().saveAnchorPosition(mCurrentAnchor, pagerPosition, listPosition);
        }
        
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        int tabIndex = ((SelectDubbingActivity)(getActivity())).getTabIndex();
        AnchorManager.getInstance().setTabIndex(tabIndex);


        // Save to category memory
        AnchorManager.getInstance().setAnchorForCategory(anchor, mCurrentAnchor);
        // Clear paused state
        AnchorManager.getInstance().setPaused(false);
        // A plain selection clears the emotion flag and sets style and degree to "0", so a
        // previous emotion choice does not carry over to this anchor.
        CommonSetting.instance().setIsVoiceEmotion(false);
        CommonSetting.instance().setVoiceEmotion("0");
        CommonSetting.instance().setAnchorType(anchor.getDetail().getAnchor().getLg());
        CommonSetting.instance().setVoiceDegree("0");
        // 通知其他页面更新
        RxBus.get().post("refresh", new RefreshEvent("anchor"));
        // The event is posted before the activity closes, so subscribers registered for the
        // "refresh" tag are notified of the new anchor.
        getActivity().finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Seek bar value of the emotion dialog; it is overwritten from CommonSetting each time the
     * dialog opens and is saved as the degree on confirm.
     */
    private int mVoiceDegree = 50;
    /**
     * Counts consecutive empty loads for the retry rule; it is reset to 0 after any load that does
     * not retry.
     */
    private int mEmptyRetryCount = 0;
    /**
     * Keeps the 10dp spacing decoration from being added a second time, which would double the gap
     * between rows.
     */
    private boolean mItemDecorationAdded = false;


    /**
     * Loading is delegated to setupList, which wires the listeners and starts the first refresh.
     */
    @Override
    public void onLoadData() {
        super.onLoadData();
        setupList();
    }

    /**
     * Releases the shared player and sets the playing position to -1 so that no row is drawn as
     * playing; the completion callbacks, sample clicks and onStop call it.
     */
    public void stopPlaying() {
        AudioPlayer.release();
        if (mAdapter != null) {
            mAdapter.setPlayingPosition(-1);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wires the use button and the refresh listener, then triggers autoRefresh; all list loading,
     * including retries, re-enters through onRefresh.
     */
    private void setupList() {
        if (getArguments() != null) {
            mCurrentAnchor = getArguments().getString(SPUtils.CURRENT_ANCHOR_KEY, "");
        }
        // 获取父Activity中的ViewPager
        mViewPager = (ViewPager) requireActivity().findViewById(R.id.viewpager);
        // Click handler set here, after the views are bound, because tv_use comes from
        // ButterKnife.
        tv_use.setOnClickListener(view -> onUseClick(view));

        // Load-more is turned off; the refresh gesture and autoRefresh are the only loading
        // triggers.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reading preferences and parsing JSON run off the main thread; only the list
                // update is posted back.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The type is re-read from the arguments on every load, so mType is fixed
                        // before either branch below uses it.
                        if (getArguments() != null) {
                            mType = getArguments().getString("type");
                        }
                        List<Anchor> newAnchors = new ArrayList<>();
                        if ("0".equals(mType)) {
                            // Type "0" is the collected list stored as JSON; the "[]" default
                            // yields an empty list, which is a valid state and is never retried.
                            String jsStr = (String) SPUtils.get("ANCHOR_COLLECT_DATA", "[]");
                            List<Anchor> anchors = GsonUtils.jsonToList(jsStr, Anchor.class);
                            newAnchors.addAll(anchors);
                        } else {
                            // A null result from AnchorManager is treated like an empty list.
                            List<Anchor> anchors = AnchorManager.getInstance().getAnchorsByTypeWithFallback(mType);
                            if (anchors != null) {
                                newAnchors.addAll(anchors);
                            }
                        }

                        FragmentActivity activity = getActivity();
                        // If the fragment has been detached in the meantime, the loaded list is
                        // dropped.
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the update when the bound views are gone, so a late result
                                // cannot touch an unbound view.
                                if (mRecyclerView == null || mSmartRefreshLayout == null) return;

                                mAnchors.clear();
                                mAnchors.addAll(newAnchors);

                                // 为异步数据做300ms*10的重试
                                boolean shouldRetry = !"0".equals(mType) && mAnchors.isEmpty() && mEmptyRetryCount < MAX_EMPTY_RETRY;

                                // The adapter, layout manager and decoration are created only on
                                // the first successful pass; later loads just hand new data to the
                                // same adapter.
                                if (mAdapter == null) {
                                    mAdapter = new AnchorAdapter(getActivity());

                                    LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
                                    mRecyclerView.setLayoutManager(mLinearLayoutManager);

                                    if (!mItemDecorationAdded) {
                                        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                                            @Override
                                            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                                                super.getItemOffsets(outRect, view, parent, state);
                                                // Adds a 10dp gap below every row and no other
                                                // offsets.
                                                outRect.set(0, 0, 0, Utils.dip2px(requireContext(), 10));
                                            }

                                        });
                                        mItemDecorationAdded = true;
                                    }
                                    mRecyclerView.setAdapter(mAdapter);
                                }

                                // 检查是否应该恢复选择
                                boolean shouldRestore = false;
                                // -1 together with shouldRestore false means there is no saved row
                                // to reselect.
                                int restorePosition = -1;

                                // 检查保存的位置
                                if (mViewPager != null) {
                                    int pagerPosition = mViewPager.getCurrentItem();
                                    int typePosition = AnchorManager.getInstance().getTypePosition(mCurrentAnchor);
                                    // Restores only if the pager shows the page saved for this
                                    // category; for example, saved page 2 with the pager on page 1
                                    // gives no restore.
                                    if (pagerPosition == typePosition) {
                                        int listPosition = AnchorManager.getInstance().getListPositionForAnchor(mCurrentAnchor, mType);
                                        // Bounds check on the saved row: row 5 with only 3 anchors
                                        // loaded is ignored rather than selecting a missing item.
                                        if (listPosition >= 0 && listPosition < mAnchors.size()) {
                                            restorePosition = listPosition;
                                            shouldRestore = true;
                                        }
                                    }
                                }

                                mAdapter.setAnchors(mAnchors);
                                mAdapter.setSourceType(mType);

                                // 应用选择恢复
                                if (shouldRestore) {
                                    // Scrolls to the row at once; a second scroll is posted after
                                    // layout further down.
                                    mAdapter.setSelectedPosition(restorePosition);
                                    RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                                    if (layoutManager instanceof LinearLayoutManager) {
                                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(restorePosition, 0);
                                    }
                                } else {
                                    // When no selection is restored, the whole list is redrawn
                                    // here.
                                    mAdapter.notifyDataSetChanged();
                                }

                                if (shouldRetry) {
                                    // 数据异步加载未完成，300ms后重试
                                    mEmptyRetryCount++;
                                    // Ends the current refresh as failed, then the delayed call
                                    // starts a new autoRefresh that reloads. Returning early also
                                    // skips attaching the play listener until a non-retry pass.
                                    // Example: three empty loads followed by data take the count
                                    // to 3, then reset it to 0.
                                    mSmartRefreshLayout.finishRefresh(false);
                                    mSmartRefreshLayout.postDelayed(() -> finishRefresh(), RETRY_DELAY_MS);
                                    return;
                                }

                                // 重置重试计数器
                                mEmptyRetryCount = 0;
                                mSmartRefreshLayout.finishRefresh(true);
                                // After a load that is not retried, pull-to-refresh is turned off,
                                // so the list is loaded once per setup.
                                mSmartRefreshLayout.setEnableRefresh(false);

                                // 数据显示在列表时，移动到对应位置
                                if (shouldRestore) {
                                    final int scrollPos = restorePosition;
                                    // The scroll is posted so that it runs after the RecyclerView
                                    // has laid out the new data.
                                    mRecyclerView.post(() -> scrollToPosition(scrollPos));
                                }

                                // Attaches a new listener on every successful load; the adapter
                                // reports item use, selection and preview play through it.
                                mAdapter.setPlayListener(new PlayerCallback() {

                                    @Override
                                    public void onUseItem(int position) {
                                        // For type "9" with a non-empty sample list, this path opens
                                        // the dialog. Unlike tv_use, it saves no pager position.
                                        List<AnchorDetail.SampleBean> itemSample = mAnchors.get(position).getDetail().getSample();
                                        if (TextUtils.equals("9", mType) && itemSample != null && !itemSample.isEmpty()) { //这是情感播报
                                            showEmotionDialog(position);
                                            return;
                                        }
                                        // Same commit steps as the use button, but taken from the
                                        // tapped row's position instead of the adapter's
                                        // selection.
                                        int tabIndex = ((SelectDubbingActivity)(getActivity())).getTabIndex();
                                        AnchorManager.getInstance().setTabIndex(tabIndex);

                                        Anchor anchor = mAnchors.get(position);
                                        // Save to category memory
                                        AnchorManager.getInstance().setAnchorForCategory(anchor, mCurrentAnchor);
                                        // Clear paused state
                                        AnchorManager.getInstance().setPaused(false);
                                        CommonSetting.instance().setIsVoiceEmotion(false);
                                        CommonSetting.instance().setVoiceEmotion("0");
                                        CommonSetting.instance().setAnchorType(anchor.getDetail().getAnchor().getLg());
                                        CommonSetting.instance().setVoiceDegree("0");
                                        // 通知其他页面更新
                                        RxBus.get().post("refresh", new RefreshEvent("anchor"));
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void onProgress(int playTime) {
                                    }

                                    @Override
                                    public void onResult(String outputPath, boolean isSavePath) {
                                    }

                                    @Override
                                    public void onSelectionChanged(int position) {
                                        // The selection lives in the adapter; hasSelectedAnchor,
                                        // onUseClick and the dialog's confirm button read it back
                                        // from there.
                                        mAdapter.setSelectedPosition(position);
                                    }

                                    @Override
                                    public void onPlay(String url, boolean status) {
                                        // Any running preview is released first, so that only one
                                        // sample plays; when status is false the call just stops
                                        // playback.
                                        AudioPlayer.release();
                                        if (status) {
                                            AudioPlayer.play(url,
                                                    new MediaPlayer.OnPreparedListener() {
                                                        @Override
                                                        public void onPrepared(MediaPlayer mp) {
                                                            // Playback starts only once MediaPlayer reports that
                                                            // it is prepared.
                                                            mp.start();
                                                        }
                                                    }, new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                            // When a preview finishes, stopPlaying clears the
                                                            // playing marker on the row.
                                                            stopPlaying();
                                                        }
                                                    });
                                            // 设置播放器的音量和速度
                                            AudioPlayer.setVolume(AnchorManager.getInstance().getVolume());
                                            // Volume and speed come from AnchorManager so that the
                                            // preview matches the current playback settings.
                                            AudioPlayer.setSpeed2(AnchorManager.getInstance().getAnchorSpeed());
                                        } else {
                                            AudioPlayer.release();
                                        }
                                    }
                                });
                            }

                            private void scrollToPosition(int position) {
                                // Runs later through post, so it bails out if the views or the
                                // adapter are gone by then.
                                if (mRecyclerView == null || mViewPager == null || mAdapter == null) return;

                                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                                if (layoutManager instanceof LinearLayoutManager) {
                                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                                }
                            }

                            private void finishRefresh() {
                                if (mSmartRefreshLayout != null) {
                                    // Starts another autoRefresh, which runs the loader again;
                                    // this is how the empty-list retry loops.
                                    mSmartRefreshLayout.autoRefresh();
                                }
                            }
                        });
                    }
                });
            }

        });

        // The first load is started by triggering the listener set above.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * 检查是否已选择主播
     */
    private boolean hasSelectedAnchor() {
        // No adapter means no selection; the range check against mAnchors treats a stale index
        // after the list shrinks as unselected.
        if (mAdapter == null) return false;
        int position = mAdapter.getSelectedPosition();
        return position >= 0 && position < mAnchors.size();
    }


    /**
     * Created once and reused by every emotion dialog the fragment opens.
     */
    private EmotionAdapter mEmotionAdapter;

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void showEmotionDialog(int position) {

        CustomDialogUtils.INSTANCE.show(R.layout.dialog_emotion, false, CustomDialog.ALIGN.BOTTOM,
                (dialog, v) -> {
                    // The anchor is taken from the position given by the caller, either the
                    // selected row or the tapped row.
                    Anchor anchor = mAnchors.get(position);
                    List<AnchorDetail.SampleBean> sample = anchor.getDetail().getSample();
                    TextView tvName = v.findViewById(R.id.tvName);
                    if (anchor.isEmotion() && sample != null) {
                        // For example, an anchor named "A" with 4 samples is shown as "A(4种情绪)".
                        tvName.setText(String.format("%s(%d种情绪)", anchor.getDetail().getAnchor().getName(), sample.size()));
                    } else {
                        tvName.setText(anchor.getDetail().getAnchor().getName());
                    }
                    SeekBar sbEmotionValue = v.findViewById(R.id.sbEmotionValue);
                    TextView tvEmotionValue = v.findViewById(R.id.tvEmotionValue);
                    View groupSetView = v.findViewById(R.id.groupSetView);
                    RecyclerView recyclerView = v.findViewById(R.id.rvEmotion);
                    Button btnCancel = v.findViewById(R.id.btnCancel);
                    Button btnSure = v.findViewById(R.id.btnSure);
                    // The degree is stored as a string; the non-emotion paths reset it to "0", so
                    // the slider opens at 0 after a plain selection.
                    mVoiceDegree = Integer.parseInt(CommonSetting.instance().getVoiceDegree());
                    sbEmotionValue.setProgress(mVoiceDegree);
                    tvEmotionValue.setText("" + mVoiceDegree);
                    sbEmotionValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            tvEmotionValue.setText("" + progress);
                            // Keeps the field in step with the slider so that the confirm button
                            // saves the latest value.
                            mVoiceDegree = progress;
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
                        }
                    });
                    // The emotion adapter is reused across dialogs, so selectedIndex is reset to
                    // the first sample on each opening.
                    if (mEmotionAdapter == null) {
                        mEmotionAdapter = new EmotionAdapter(R.layout.item_emotion_view);
                    }
                    mEmotionAdapter.selectedIndex = 0;
                    recyclerView.setAdapter(mEmotionAdapter);
                    mEmotionAdapter.setList(sample);
                    // The degree controls are shown only when the first sample (the one selected
                    // by default) has a degree.
                    if (StringUtil.isEmpty(mEmotionAdapter.getItem(0).getDegree())) {
                        groupSetView.setVisibility(View.GONE);
                    } else {
                        groupSetView.setVisibility(View.VISIBLE);
                    }
                    mEmotionAdapter.setOnItemClickListener((adapter, view, position1) -> {
                        // Marks the tapped sample as selected and redraws to move the highlight.
                        mEmotionAdapter.selectedIndex = position1;
                        mEmotionAdapter.notifyDataSetChanged();
                        AnchorDetail.SampleBean sampleBean = mEmotionAdapter.getItem(position1);
                        String degree = sampleBean.getDegree();
                        // Stops the previous preview before the new sample is loaded.
                        stopPlaying();
                        if (StringUtil.isEmpty(degree)) {
                            groupSetView.setVisibility(View.GONE);
                            // A blank degree becomes "0", so parseInt gets a number and the slider
                            // drops to 0 while its controls are hidden.
                            degree = "0";
                        } else {
                            groupSetView.setVisibility(View.VISIBLE);
                        }
                        mVoiceDegree = Integer.parseInt(degree);
                        sbEmotionValue.setProgress(mVoiceDegree);
                        // A loading dialog covers the wait and is dismissed in the prepared
                        // callback just before playback starts.
                        showFragmentDialog("加载中...");
                        AudioPlayer.play(sampleBean.getUrl(),
                                mp -> {
                                    AnchorFragment.this.dismissFragmentDialog();
                                    mp.start();
                                },
                                mp -> stopPlaying());

                    });

                    btnCancel.setOnClickListener(v1 -> {
                        // Cancel only closes the dialog; nothing is saved.
                        dialog.dismiss();
                        GravityEngineAutoTrackHelper.trackViewOnClick(v1);
                    });

                    btnSure.setOnClickListener(v12 -> {
                        // 检查是否有选中的主播(使用RecyclerView的位置)
                        if (!hasSelectedAnchor()) {
                            // Confirm requires a row selected in the main list, not just an open
                            // dialog.
                            showToast("请先选择主播");
                            GravityEngineAutoTrackHelper.trackViewOnClick(v12);
                            return;
                        }

                        // 保存锚点选择
                        if (mViewPager != null) {
                            int pagerPosition = mViewPager.getCurrentItem();
                            int listPosition = mAdapter.getSelectedPosition();
                            AnchorManager.getInstance().saveAnchorPosition(mCurrentAnchor, pagerPosition, listPosition);
                        }

                        int tabIndex = ((SelectDubbingActivity)(getActivity())).getTabIndex();
                        AnchorManager.getInstance().setTabIndex(tabIndex);

                        // 使用RecyclerView的位置获取选中的anchor
                        Anchor selectedAnchor = mAnchors.get(mAdapter.getSelectedPosition());
                        // Save to category memory
                        AnchorManager.getInstance().setAnchorForCategory(selectedAnchor, mCurrentAnchor);
                        // Clear paused state
                        AnchorManager.getInstance().setPaused(false);

                        // The language type comes from the anchor the dialog was opened for.
                        String anchorType = anchor.getDetail().getAnchor().getLg(); //语言类型
                        CommonSetting.instance().setAnchorType(anchorType);
                        // Stores the emotion flag, the style of the highlighted sample and the
                        // slider value; for example, a slider at 70 saves degree "70".
                        CommonSetting.instance().setIsVoiceEmotion(true);
                        AnchorDetail.SampleBean sampleBean = mEmotionAdapter.getItem(mEmotionAdapter.selectedIndex);
                        CommonSetting.instance().setVoiceEmotion(sampleBean.getStyle());
                        CommonSetting.instance().setVoiceDegree("" + mVoiceDegree);
                        // 通知其他页面更新
                        RxBus.get().post("refresh", new RefreshEvent("anchor"));
                        getActivity().finish();
                        GravityEngineAutoTrackHelper.trackViewOnClick(v12);
                    });
                    return null;
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent and bound at once, so the ButterKnife fields exist
        // before loadDataIfReady may run setupList.
        View view = inflater.inflate(R.layout.fragment_anchor_list, null);
        ButterKnife.bind(this, view);
        // Registers for the "refresh" tag; onDestroyView unregisters, so events arrive only while
        // the view exists.
        RxBus.get().register(this);
        isReady = true;
        loadDataIfReady();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent rxModel) {
        // Only ANCHOR_COLLECT_DATA events are handled; the "anchor" events this fragment posts
        // itself are ignored.
        if (rxModel.type.equals("ANCHOR_COLLECT_DATA")) {
            // Only the collected-list page (type "0") reloads its data; other pages just redraw.
            if ("0".equals(mType)) {
                // 更新数据
                mAnchors.clear();
                String jsStr = (String) SPUtils.get("ANCHOR_COLLECT_DATA", "[]");
                List<Anchor> anchors = GsonUtils.jsonToList(jsStr, Anchor.class);
                mAnchors.addAll(anchors);
                // 重置选中位置（只有当没有有效选中时）
                if (mAdapter != null && !hasSelectedAnchor()) {
                    mAdapter.setSelectedPosition(-1);
                }
            }

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any preview when the fragment is no longer visible.
        stopPlaying();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible to the user may start the deferred load if the view is ready.
        if (isVisibleToUser) {
            loadDataIfReady();
        }
    }
}
