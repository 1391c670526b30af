/*
 * Shows the background music settings: an on/off icon and tip read from CommonSetting, a volume
 * seek bar that is saved when a drag ends, and an OnlineMusicFragment in the content area.
 * Choosing custom music opens AddMediaActivity after a storage permission check. The chosen track
 * comes back as an 'update_audio' refresh event on RxBus and is uploaded while a progress dialog
 * shows. On success its name, local path and returned URL are stored, and a 'music' refresh is
 * posted before the screen closes. Cancelling clears the music name, turns background music off
 * and posts the same refresh.
 */
package com.my.xze.xzui.activity.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import debug.log.util.DebugLog;
import com.my.xze.upload.UploadCallback;
import com.my.xze.upload.FileUploader;
import com.my.app.R;
import com.my.xze.network.requests.bean.Mp3Info;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.home.AddMediaActivity;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.ui.dialog.LoadingDialog;
import com.my.xze.xzui.fragment.OnlineMusicFragment;

import java.util.ArrayList;

/**
 * 视频编辑-背景音乐
 */

public class SelectBgmActivity extends BaseActivity {

    /**
     * Intent extra that shows or hides the volume panel; when the extra is absent, the panel is
     * shown.
     */
    public static final String EXTRA_IS_VOLUME = "isVolume";
    @BindView(R.id.titleView)
    View mRootLl;//标题栏
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.sb_speed)
    SeekBar mSpeedSb;
    @BindView(R.id.tv_speed)
    TextView mSpeedTv;
    @BindView(R.id.btnDiyMusic)
    Button btnDiyMusic;
    @BindView(R.id.tvBgmCloseTip)
    TextView tvBgmCloseTip;
    @BindView(R.id.m_bgm_iv)
    ImageView mBgmIv;
    @BindView(R.id.rlView)
    View rlView;

    OnlineMusicFragment musicFragment;
    private PagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Passed to OnlineMusicFragment; it is 0 when the intent has no 'key' extra.
     */
    private int entryKey;
    /**
     * Mirrors the seek bar, and this value is what gets saved when a drag ends.
     */
    private int speedProgress;
    private boolean backgroundMusicOn = true;
    private boolean showVolume = true;

    public static void startWithKey(Context context, int key) {
        Intent intent = new Intent(context, SelectBgmActivity.class);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    public static void startWithVolume(Context context, boolean isVolume) {
        Intent intent = new Intent(context, SelectBgmActivity.class);
        intent.putExtra(EXTRA_IS_VOLUME, isVolume);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        applyImmersionBarOnView(mRootLl);
        mTitleTv.setText("背景音乐");
        // The activity registers here and unregisters in onDestroy, so onRefresh receives events
        // only while the activity exists.
        RxBus.get().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            entryKey = intent.getIntExtra("key", 0);
            showVolume = intent.getBooleanExtra(EXTRA_IS_VOLUME, true);
        }
        //根据参数显示或隐藏音量调节台
        if (showVolume) {
            rlView.setVisibility(View.VISIBLE);
        } else {
            rlView.setVisibility(View.GONE);
        }
        backgroundMusicOn = CommonSetting.instance().getIsBackgroundMusic();
        mBgmIv.setImageResource(backgroundMusicOn ? R.mipmap.switch_on : R.mipmap.switch_off);
        tvBgmCloseTip.setText(backgroundMusicOn ? "打开背景音乐" : "关闭背景音乐");
        //从本地获取背景音乐音量
        mSpeedSb.setProgress(CommonSetting.instance().getBackgroundMusicVolume());
        mSpeedTv.setText(CommonSetting.instance().getBackgroundMusicVolume() + "");
        // Starts from the saved volume so that it matches the bar before any drag happens.
        speedProgress = CommonSetting.instance().getBackgroundMusicVolume();
        //设置监听事件
        mSpeedSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                speedProgress = progress;
                mSpeedTv.setText(speedProgress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Saving only on release writes the volume once per drag instead of on every progress
            // step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //停止拖动后保存音量
                CommonSetting.instance().setBackgroundMusicVolume(speedProgress);
                // track click event
                GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
            }
        });

        // 复用已存在的fragment，若未创建，则创建
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Look up by the same tag used when adding, so a fragment the manager restored is reused
        // instead of a second one being created. A restored one is already added and is not added
        // again.
        musicFragment = (OnlineMusicFragment) fragmentManager.findFragmentByTag("OnlineMusicFragment");
        if (musicFragment == null) {
            musicFragment = OnlineMusicFragment.newInstance(this.entryKey);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!musicFragment.isAdded()) {
            transaction.add(R.id.content_fl, musicFragment, "OnlineMusicFragment");
        }
        transaction.commit();
    }

    private LoadingDialog loadingDialog6;

    /**
     * The dialog is created once and reused, and each upload restarts it at 0%.
     */
    private void showUploadDialog() {
        if (loadingDialog6 == null) {
            loadingDialog6 = new LoadingDialog(this);
        }
        loadingDialog6.showDialogWithText("上传中:0%");
    }


    @Override
    public void dismissCommonDialog() {
        super.dismissCommonDialog();
        // The upload dialog is hidden only while the activity is alive, after the base class has
        // closed its own dialog.
        if (!isActivityDestroyed() && loadingDialog6 != null) {
            loadingDialog6.hideDialog();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_bgm;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Set from the 'update_audio' event; an upload result is stored only when this is non-null.
     */
    private Mp3Info selectedMp3;

    @OnClick({R.id.m_back_iv, R.id.btnCancel, R.id.btnDiyMusic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                break;
            case R.id.btnCancel:
                // Clears the chosen track and disables background music, then posts the 'music'
                // refresh so that subscribers update before the screen closes.
                CommonSetting.instance().setBackgroundMusicName("");
                CommonSetting.instance().setIsBackgroundMusic(false);
                RxBus.get().post("refresh", new RefreshEvent("music"));
                finish();
                break;
            case R.id.btnDiyMusic:
                openAudioPicker();
                break;
        }
    }

    private void openAudioPicker() {
        // Without the permission, Utils.goPermission receives the reason text and the permission
        // list. The picker opens only when the permission is already granted, so after granting,
        // the user has to tap again.
        final String[] per = {Manifest.permission.MANAGE_EXTERNAL_STORAGE};
        if (!PermissionUtils.checkPermission(SelectBgmActivity.this, per[0])) {
            ArrayList<String> msgList = new ArrayList<>();//多个原因.
            msgList.add("存储权限用于获取SD卡中的文件,视频等!");

            ArrayList<String> permission = new ArrayList<>();
            permission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, msgList, permission);
        } else {

            //选取音乐
            Intent audioi = new Intent(this, AddMediaActivity.class);
            audioi.putExtra("type", "audio");
            startActivity(audioi);
        }
    }

    private void uploadMusic(String path, String name) {
        showUploadDialog();
        // Uploads under the 'music' category with the given name. Progress callbacks are posted
        // with runOnUiThread before they touch the dialog.
        FileUploader.getInstance(SelectBgmActivity.this).upload(path, "music", name, "", null, new UploadCallback() {
            @Override
            public void onProgress(float v) {
                runOnUiThread(new Runnable() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void run() {
                        if (!SelectBgmActivity.this.isFinishing() && loadingDialog6 != null) {
                            // Progress v is a fraction: for example, 0.375 becomes (int) 37.5 = 37
                            // and is shown as 上传中:37%.
                            loadingDialog6.showDialogWithText("上传中:" + (int) (v * 100) + "%");
                        }
                    }
                });
            }

            @Override
            public void onResult(boolean b, String s, String ossUrl) {
                // The dialog is closed for both outcomes before the result is checked.
                dismissCommonDialog();
                if (!b) {
                    showToast("上传失败，请重试");
                    return;
                }
                if (selectedMp3 != null) {
                    CommonSetting.instance().setBackgroundMusicName(selectedMp3.getFileName());
                    // The stored path joins the file name and the local path with ';', for example
                    // 'song.mp3;/sdcard/song.mp3', while the second path holds the URL returned by
                    // the upload.
                    CommonSetting.instance().setBackgroundMusicPath(selectedMp3.getFileName() + ";" + path);
                    CommonSetting.instance().setBackgroundMusicPath2(ossUrl);
                    CommonSetting.instance().setIsBackgroundMusic(true);
                    RxBus.get().post("refresh", new RefreshEvent("music"));
                    SelectBgmActivity.this.finish();
                }
            }
        });

    }


    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(final RefreshEvent event) {
        // A 'music' event closes the screen, whether it was posted by this activity or by another
        // subscriber.
        String type = event.type;
        if (type.equals("music")) {
            finish();
        }
        if (type.equals("update_audio")) {
            selectedMp3 = event.getMp3Info();
            if (event.getTradeno().equals("audio")) {
                // Only events whose tradeno is 'audio' start an upload, and the upload name is
                // 'tw_bgm_' followed by the current time in milliseconds.
                uploadMusic(selectedMp3.getUrl(), "tw_bgm_" + System.currentTimeMillis());
            }
            DebugLog.log(selectedMp3.getUrl());

        }

    }
}
