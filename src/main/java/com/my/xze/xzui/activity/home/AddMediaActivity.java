/*
 * Lets the user pick one local audio track from a searchable list, or one video through the media
 * picker, and hands the choice back by posting a RefreshEvent named "update_audio" on the RxBus
 * "refresh" topic before finishing. The intent extras "type", "tag" and "videoSize" are read in
 * initView: "video" opens the picker at once, and its result comes back through onActivityResult
 * to publishAudioInfo. Typing swaps the list between localAdapter over allMusic and searchAdapter
 * over searchResult. The next button reads the selected position from the adapter that matches the
 * keyword, so a position is only valid against that adapter's list. Previews play through the
 * static AudioPlayer, with this activity passed in as its listener.
 */
package com.my.xze.xzui.activity.home;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.utils.FileUtils;
import com.hwangjr.rxbus.RxBus;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.PlayerCallback;
import com.my.xze.config.AudioPlayer;
import com.my.xze.config.RemoteConfig;
import com.my.app.R;
import com.my.xze.manager.bean.LocalMusic;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.Mp3Info;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.ui.adapter.AudioListAdapter;
import com.my.xze.ui.dialog.ConfirmDialog3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddMediaActivity extends AudioBaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * Root layout that Utils.setStatusBar adjusts for the status bar.
     */
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    @BindView(R.id.m_audio_lv)
    ListView mAudioLv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_next_tv)
    TextView mNextTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    /**
     * Every local track from LocalMusic.getMp3Infos; positions from localAdapter index into this
     * list.
     */
    List<Mp3Info> allMusic = new ArrayList<>();

    /**
     * Matches for the current keyword, rebuilt by filterAudioList; positions from searchAdapter
     * index into this list.
     */
    List<Mp3Info> searchResult = new ArrayList<>();

    AudioListAdapter localAdapter;
    AudioListAdapter searchAdapter;
    /**
     * Value of the "type" extra: "audio" hides the video button, and "video" launches the picker
     * immediately.
     */
    private String mediaType;

    /**
     * Largest video size to pass to the picker; 0, the default, means no limit is sent.
     */
    private long maxVideoSize;
    /**
     * When "szr", selecting audio also requires a login and a duration of at most 30 s.
     */
    private String tag = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_list;
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, mRootLl);

        mTitleTv.setText("导入音频");

        mRightTv.setText("选择视频");


        Intent intent = getIntent();
        if (intent != null) {
            mediaType = intent.getStringExtra("type");
            // May be null when the extra is absent; every check uses "szr".equals(tag), so null
            // simply disables those rules.
            tag = getIntent().getStringExtra("tag");
            maxVideoSize = intent.getLongExtra("videoSize", 0);

            if ("audio".equals(mediaType)) {//类型音频
                mRightTv.setVisibility(View.GONE);
            } else if ("video".equals(mediaType)) {//类型视频
                Intent re = new Intent();
                re.setClass(this, PickerActivity.class);
                re.putExtra("select_mode", PickerConfig.PICKER_VIDEO);
                re.putExtra("max_select_count", 1);
                if (maxVideoSize > 0) {
                    re.putExtra("max_select_size", maxVideoSize);
                }
                // Request code 66 is the one onActivityResult matches to handle the picked video.
                startActivityForResult(re, 66);

            }
        }
        mRightTv.setTextColor(ContextCompat.getColor(this, R.color.title_color));
        // Loaded before the adapters are built so that localAdapter can be given the full list
        // below.
        allMusic = LocalMusic.getMp3Infos(this);
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every keystroke, swapping adapters and rebuilding searchResult each
                // time.
                filterAudioList();


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Each adapter keeps its own selection and playing position, which is why the next button
        // must ask the adapter that matches the keyword.
        localAdapter = new AudioListAdapter(this);
        searchAdapter = new AudioListAdapter(this);
        localAdapter.setAudioList(allMusic);
        // Tapping a playing row pauses the shared player; tapping any other row starts that URL
        // through playAudio.
        localAdapter.setPlayer(new PlayerCallback() {
            @Override
            public void onPlayClick(String url, boolean isPlaying) {
                if (isPlaying) {
                    AudioPlayer.pause();
                } else {
                    playAudio(url);
                }
            }

            @Override
            public void onSelectionChanged(int position) {

            }
        });
        searchAdapter.setPlayer(new PlayerCallback() {
            @Override
            public void onPlayClick(String url, boolean isPlaying) {
                if (isPlaying) {
                    AudioPlayer.pause();
                } else {
                    playAudio(url);
                }
            }

            @Override
            public void onSelectionChanged(int position) {

            }
        });

        mAudioLv.setAdapter(localAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66) {
            if (data != null) {
                // The pick is stored in the base-class fields selectedMedia and selectedPath.
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                // An empty selection is treated as a cancel and closes the screen. A null data
                // intent leaves the screen open.
                if (selectedMedia.size() > 0) {
                    selectedPath = selectedMedia.get(0).path;
                    publishAudioInfo(selectedPath);
                } else {//取消选择
                    finish();
                }
            }

        }
    }

    private void playAudio(String url) {
        AudioPlayer.play(url, this, this);
    }

    /**
     * Turns a picked file path into an Mp3Info whose title comes from the file name. Duration is 0
     * when isLinkSaved finds the path among the stored links; otherwise it is read with
     * AudioPlayer.readDuration. The info is posted with tradeno "video" so receivers can tell it
     * from a list pick, and then the screen finishes.
     */
    private void publishAudioInfo(String filePath) {


        boolean isLinkSaved = isLinkSaved(filePath);

        Mp3Info info = new Mp3Info();
        info.setTitle(FileUtil.extractFileName(filePath));

        info.setUrl(filePath);
        if (isLinkSaved) {
            info.setDuration(0);
        } else {
            long audioDuration = AudioPlayer.readDuration(filePath);

            info.setDuration(audioDuration);

        }

        RefreshEvent event = new RefreshEvent("update_audio");
        event.setMp3Info(info);
        event.setTradeno("video");
        RxBus.get().post("refresh", event);
        finish();
    }

    @OnClick({R.id.m_back_iv, R.id.m_right_tv, R.id.m_next_tv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_right_tv:
                // Same picker request as the "video" path in initView, so both paths land in
                // onActivityResult.
                Intent re = new Intent();
                re.setClass(this, PickerActivity.class);
                re.putExtra("select_mode", PickerConfig.PICKER_VIDEO);
                re.putExtra("max_select_count", 1);
                if (maxVideoSize > 0) {
                    re.putExtra("max_select_size", maxVideoSize);
                }

                startActivityForResult(re, 66);
                break;
            case R.id.m_next_tv:

                // An empty keyword means the full list is showing, so the position and the item
                // both come from localAdapter and allMusic; otherwise they come from searchAdapter
                // and searchResult.
                String keyword = mInputEt.getText().toString();
                int selectedPosition;
                if (StringUtil.isEmpty(keyword)) {
                    selectedPosition = localAdapter.getSelectedPosition();
                } else {
                    selectedPosition = searchAdapter.getSelectedPosition();

                }
                // -1 means no row is selected; a dialog asks for a choice and nothing is posted.
                if (selectedPosition == -1) {
                    ConfirmDialog3 dialog = new ConfirmDialog3(AddMediaActivity.this);
                    dialog.setTitleText("出错了");
                    dialog.setMessage("请先选择音频，然后才可以进入下一步！");
                    dialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                        }
                    });
                    dialog.show();
                } else {

                    // For "szr" a logged-out user gets a login prompt, where choice 1 opens the
                    // login screen. The click is tracked here because the early return skips the
                    // tracking call at the end.
                    if ("szr".equals(tag)) {
                        if (!UserSession.getInstance().isLogin()) {
                            Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                                @Override
                                public void onItemsClick(int type) {
                                    if (type == 1) {
                                        Utils.goLogin(AddMediaActivity.this);
                                    }
                                }
                            });
                            GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                            return;
                        }
                    }

                    Mp3Info mp3Info = null;
                    if (StringUtil.isEmpty(keyword)) {
                        mp3Info = allMusic.get(selectedPosition);
                    } else {
                        mp3Info = searchResult.get(selectedPosition);

                    }

                    if ("szr".equals(tag)) {
                        // Durations are in milliseconds, so 30000 is 30 s; for example a 31000 ms
                        // track is rejected with a warning toast.
                        if (mp3Info.getDuration() > 30000L) {
                            showWarningToast("仅支持音频时长小于30s");
                            GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                            return;
                        }
                    }

                    // A second, remotely configured limit applies to every tag; the toast shows
                    // that limit formatted by FileUtils.getDurationText.
                    if (mp3Info.getDuration() > RemoteConfig.getInstance().getMaxAudioToTextDuration()) {
                        showWarningToast("仅支持音频时长小于" + FileUtils.getDurationText(RemoteConfig.getInstance().getMaxAudioToTextDuration()));
                        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                        return;
                    }
                    // A missing title falls back to the file name without its extension.
                    if (StringUtil.isEmpty(mp3Info.getTitle())) {
                        mp3Info.setTitle(FileUtil.getFileNameNoEx(mp3Info.getFileName()));
                    }
                    // Reads the same list at the same index as mp3Info, so it is the same element
                    // and carries any title set above.
                    Mp3Info maf = null;
                    if (StringUtil.isEmpty(keyword)) {
                        maf = allMusic.get(selectedPosition);
                    } else {
                        maf = searchResult.get(selectedPosition);

                    }
                    RefreshEvent event = new RefreshEvent("update_audio");
                    event.setMp3Info(maf);
                    // "audio" marks a pick from the list, as opposed to "video" from
                    // publishAudioInfo.
                    event.setTradeno("audio");
                    RxBus.get().post("refresh", event);
                    finish();
                }


                break;
            case R.id.m_back_iv:
                finish();
                break;
            default:
                break;
        }
        // Reached only by paths that did not return early; those paths track the click themselves.
        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
    }

    /**
     * Emptiness is tested on the trimmed text, but matching uses the raw text as a case-sensitive
     * substring of each file name. For example, "ab" matches "tab.mp3" but not "AB.mp3". With a
     * blank keyword the full list and localAdapter are restored.
     */
    private void filterAudioList() {
        searchResult.clear();


        String keyString = mInputEt.getText().toString();

        if (StringUtil.isEmpty(keyString.trim())) {
            mAudioLv.setAdapter(localAdapter);
            localAdapter.setAudioList(allMusic);
            localAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < allMusic.size(); i++) {
                if (allMusic.get(i).getFileName().contains(keyString)) {
                    searchResult.add(allMusic.get(i));
                }
            }
            // Clears the playing marker, since positions in the new result no longer line up with
            // earlier ones.
            searchAdapter.setPlayingPosition(-1);
            mAudioLv.setAdapter(searchAdapter);
            searchAdapter.setAudioList(searchResult);
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AudioPlayer.release();
        if (localAdapter != null) {
            localAdapter.setPlayingPosition(-1);
            localAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, which also releases the base class's own MediaPlayer and
        // deletes the temp folder.
        AudioPlayer.release();

    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    /**
     * Looks for the path in a JSON array kept in SPUtils under "audioLinkData", which defaults to
     * "[]". Each element's "link" is compared to the path, with both sides trimmed; for example, a
     * stored " a.mp3" matches "a.mp3". A JSONException, whether from bad JSON or an element
     * without "link", is logged, and the method returns false unless a match was already found.
     */
    private boolean isLinkSaved(String audioLink) {
        String audioStr = (String) SPUtils.get("audioLinkData", "[]");
        JSONArray audioArray = null;
        try {
            audioArray = new JSONArray(audioStr);
            for (int i = 0; i < audioArray.length(); i++) {
                String link = audioArray.getJSONObject(i).getString("link");
                if (audioLink.trim().equals(link.trim())) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
