/*
 * Base for the audio screens, supplying custom warning and success toasts, helpers for starting
 * activities, handling for the back button and a MediaPlayer lifecycle. preparePlayer creates the
 * player if needed, resets it and prepares it asynchronously, and onPrepared then starts it.
 * onError and releasePlayer release the player and null the field, so the next preparePlayer
 * builds a new one. onDestroy releases the player and empties the temp folder from CommonConfig.
 * Subclasses override initView; AddMediaActivity does so without calling super, leaving
 * mediaPlayer null until preparePlayer runs.
 */
package com.my.xze.xzui.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.dmcbig.mediapicker.entity.Media;
import com.my.app.R;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

public class AudioBaseActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    protected ProgressDialog progressDialog;
    protected String audioTitle;
    protected String audioUrl;
    private static final int MSG_SHOW_TOAST = 1;
    /**
     * Shows a long Toast with msg.obj as its text for MSG_SHOW_TOAST. Returning false lets
     * Handler's own handleMessage run afterwards.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_TOAST:

                    Toast.makeText(AudioBaseActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }

            return false;
        }
    });
    /**
     * Filled by subclasses from the picker result; AddMediaActivity stores the first picked item's
     * path here.
     */
    protected String selectedPath;
    ArrayList<Media> selectedMedia;

    /**
     * Built on the first call to either toast method and reused by both, so later calls only
     * change the icon and the text.
     */
    private Toast toast;
    private TextView toastText;
    private ImageView toastIcon;

    protected boolean isLoading = false;
    protected boolean isPreparing = false;
    protected boolean isPlaying = false;

    /**
     * May be null after onError or releasePlayer; preparePlayer recreates it on demand.
     */
    MediaPlayer mediaPlayer;

    protected void onPlaybackReset() {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    protected void showWarningToast(String msg) {
        if (toast == null) {
            toast = new Toast(this);
            View layout = LayoutInflater.from(this).inflate(R.layout.smssdk_error_toast_layout, null);
            toastText = layout.findViewById(R.id.tvToast);
            toast.setView(layout);
            toastIcon = layout.findViewById(R.id.img_toast);
            // Centered and shifted up by 100 dp, converted to pixels for this screen.
            toast.setGravity(Gravity.CENTER, 0, Utils.dip2px(this, -100));
        }
        toastIcon.setBackgroundResource(R.mipmap.warning);
        toastText.setText(msg);
        toast.show();
    }

    protected void showSuccessToast(String msg) {
        if (toast == null) {
            toast = new Toast(this);
            View layout = LayoutInflater.from(this).inflate(R.layout.smssdk_error_toast_layout, null);
            toastText = layout.findViewById(R.id.tvToast);
            toast.setView(layout);
            toastIcon = layout.findViewById(R.id.img_toast);
            toast.setGravity(Gravity.CENTER, 0, Utils.dip2px(this, -100));
        }
        toastIcon.setBackgroundResource(R.mipmap.toast_success);
        toastText.setText(msg);
        toast.show();
    }

    /**
     * 启动另一个页面
     *
     * @param cls
     */
    public void openActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_base;
    }

    @Override
    protected void initView() {
        mediaPlayer = new MediaPlayer();

    }

    @Override
    protected void setTitleBarText(String title) {
        // Relies on the current layout containing m_title_tv.
        TextView titleTv = (TextView) findViewById(R.id.m_title_tv);
        titleTv.setText(title);
    }

    @Override
    public void onClick(View view) {



        // Only the back view is handled here; subclasses that bind more views override this
        // method.
        switch (view.getId()) {

            case R.id.m_back_iv://返回

                finish();
                break;


        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
    }

    /**
     * 启动另一个页面
     *
     * @param cls
     * @param bundle
     */
    public void openActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

 

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }


    protected void preparePlayer(String path) {
        try {
            if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
            // reset returns the player to its idle state, which setDataSource requires. The
            // listeners are set again after it.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(path);


            // Returns without waiting; onPrepared starts playback once preparation completes.
            mediaPlayer.prepareAsync();


        } catch (IOException e) {

        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {


        try {
            if (this.mediaPlayer != null) {

                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            Toast.makeText(this, getString(R.string.play_error), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    /**
     * Stops the player if it is still playing, then releases it. Nulling the field makes a second
     * call do nothing.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        // Removes all files under CommonConfig.getTmpPath when any subclass screen is destroyed.
        FileUtil.delAllFile(CommonConfig.getTmpPath());
    }

    protected void clearTranslucentFlag() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void applyDefaultImmersionBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

    }
}
