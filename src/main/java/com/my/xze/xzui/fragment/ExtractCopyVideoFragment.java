/*
 * Lets a logged-in VIP user pick a media file and get its extracted text, which can then be
 * edited, cleared or copied to the clipboard. A "refresh" bus event of type "update_audio" brings
 * the chosen file. onRefresh shows the file's name and duration and posts its path to the handler
 * as message 1000. That message looks the path up in a JSON list cached through SPUtils; a hit
 * shows the stored text at once, and a miss goes to checkAndStartRecognition, which checks the
 * file and starts RecordTrans. The RecordTrans callback uses code 2 for recognized text: the text
 * is cleaned, saved to the cache and shown through message 2000.
 */
package com.my.xze.xzui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.toast.ToastUtils;
import com.my.app.R;
import com.my.app.XzeApplication;
import com.my.xze.api.callback.ErrorCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.config.RemoteConfig;
import com.my.xze.config.VipManager2;
import com.my.xze.manager.bean.LocalMusic;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.Mp3Info;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.RecordTrans;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.home.AddMediaActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on showFragmentDialog, dismissFragmentDialog and showToast from BaseAILoadFragment.
 */
public class ExtractCopyVideoFragment extends BaseAILoadFragment {


    private View addView;
    private View choiceView;
    private View clearView;
    private View sureView;
    private LinearLayout addLayout;
    private LinearLayout choiceLayout;
    private EditText resultEditText;
    private TextView nameText;
    private TextView timeText;

    /**
     * Preferences key under which the cached array of link/content pairs is read with
     * SPUtils.getLink and written with SPUtils.putLink.
     */
    private String linkDataKey = "audioLinkData";
    /**
     * Cap on cached pairs; it is static and is replaced from RemoteConfig on every save, so the
     * initial 10 holds only until the first save.
     */
    private static int maxHistoryCount = 10;
    private boolean pendingFlag = false;
    RecordTrans  recordTrans;
    /**
     * Snapshot of the cached array as last read in handler case 1000; saveLinkRecord appends to
     * this snapshot, so it must be loaded before a result is saved, otherwise the save starts from
     * "[]" and replaces the stored list.
     */
    String linkDataJson="[]";
    String currentContent;
    /**
     * Path of the media being processed; set in case 1000 and used as the cache key when the
     * result is saved.
     */
    String currentLink;
    /**
     * Recognized text passed from the RecordTrans callback to handler case 2000 for display.
     */
    String resultContent;
    boolean failed=false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_extract_copy_video,null);

        // Lets onRefresh receive the chosen media; the registration lasts until onDestroy.
        RxBus.get().register(this);
        bindViews(rootView);
        setupRecordTrans();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {
            @Tag("refresh") // 监听带refresh标签的事件
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Only type "update_audio" with tradeno "audio" or "video" is acted on; other refresh
        // events pass through unchanged.
        String types = event.type;
        // 根据不同的事件类型处理
        if (types.equals("update_audio")) {
            Mp3Info mp3Info = event.getMp3Info();
            String tradeno = event.getTradeno();

            if (tradeno.equals("audio")||tradeno.equals("video")) {
                nameText.setText(mp3Info.getTitle());
                // The duration is cast to int before LocalMusic.formatTime formats it.
                timeText.setText("时长："+LocalMusic.formatTime((int)mp3Info.getDuration()));
                // Hides the add prompt and shows the chosen file's card, which stays clickable so
                // another file can be picked.
                choiceLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);

                // The path goes through the handler as message 1000 rather than being processed
                // here, so the cache lookup runs as its own message after this event handler
                // returns.
                Message msg = new Message();
                msg.what=1000;
                msg.obj = mp3Info.getUrl();
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that creates the
     * fragment. Message 1000 carries a file path to look up or recognize, and 2000 shows
     * resultContent. Returning false also lets Handler.handleMessage run, which is not overridden
     * here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
           switch (msg.what) {
               case 1000:
               currentLink= (String)msg.obj;
                // Stored value is a JSON array of objects with "link" and "content", or "[]" when
                // nothing is saved yet.
                linkDataJson = (String) SPUtils.getLink(linkDataKey,"[]");

                try {
                    JSONArray jsonArray = new JSONArray(linkDataJson);
                    JSONObject matchedObject = null;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        String link = itemObject.getString("link");

                        // Both sides are trimmed, so "a.mp3 " matches "a.mp3"; the first match
                        // wins.
                        if (currentLink.trim().equals(link.trim())) {
                            matchedObject = itemObject;
                            break;
                        }
                    }

                    if (matchedObject != null) {
                        String content = matchedObject.getString("content");
                        resultEditText.setText(content);
                    } else {
                        checkAndStartRecognition(currentLink);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
               break;
               case 2000:
                   resultEditText.setText(resultContent);
                   break;

           }
            return false;
        }
    });

    /**
     * RecordTrans reports every outcome through onError: code 2 carries recognized text, codes 3
     * and 4 carry messages shown as toasts, and 4 also sets failed. Each code first closes the
     * progress dialog opened in checkAndStartRecognition.
     */
    private void setupRecordTrans() {
        recordTrans=new RecordTrans(getActivity(), new ErrorCallback() {
            @Override
            public void onError(int error,String msg) {
               dismissFragmentDialog();
                if (error == 3) {
                   showToast(msg);
                } else if (error == 2) {

                    if (!TextUtils.isEmpty(msg))
                    msg=msg.replaceAll("\\[[^\\]]+\\]", "");

                   // Running count of successful extractions, kept under "RemoveCopyExtraction"
                   // and incremented once per code 2 result.
                   int extractionCopyNumber =(int)  SPUtils.get("RemoveCopyExtraction",0);
                    extractionCopyNumber=extractionCopyNumber+1;
                    SPUtils.put("RemoveCopyExtraction",extractionCopyNumber);

                    saveLinkRecord(currentLink,msg);
                    resultContent=msg;
                    // The text reaches the EditText through message 2000 instead of being set
                    // directly, so the view update runs on the handler's looper.
                    handler.sendEmptyMessage(2000);
                } else if (error == 4) {
                    failed=true;
                    showToast(msg);
                }
            }
        });
    }

    private void bindViews(View rootView) {
        resultEditText = rootView.findViewById(R.id.m_result_et);

        addLayout=  rootView.findViewById(R.id.m_add_ll);
        choiceLayout= rootView.findViewById(R.id.m_choice_ll);
        nameText =  rootView.findViewById(R.id.m_name_tv);
        timeText =  rootView.findViewById(R.id.m_time_tv);



        // addView and choiceView are the same views as addLayout and choiceLayout, found again by
        // the same ids.
        addView =  rootView.findViewById(R.id.m_add_ll);
        choiceView = rootView.findViewById(R.id.m_choice_ll);
        clearView = rootView.findViewById(R.id.m_clear_txt_ll);
        sureView = rootView.findViewById(R.id.m_sure_tv);

        // All four listeners send the view to onClick, which switches on its id, and then report
        // the click to GravityEngineAutoTrackHelper.
        addView.setOnClickListener(v->{
            handleAddClick(v);
        });
        choiceView.setOnClickListener(v->{
            handleChoiceClick(v);
        });
        clearView.setOnClickListener(v->{
            handleClearClick(v);
        });

        sureView.setOnClickListener(v->{
            handleSureClick(v);
        });
    }
    private void handleClearClick(View v) {
        onClick(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void handleAddClick(View v) {
        onClick(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void handleChoiceClick(View v) {
        onClick(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void handleSureClick(View v) {
        onClick(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Rejects missing files and files over the remote size limit before anything starts, so the
     * progress dialog is shown only when recognition really begins.
     */
    private void checkAndStartRecognition(String filePath) {

            if (!FileUtil.isExist(filePath)){
                showToast("文件不存在，或不支持");
                return;
            }



        long fileSize = FileUtil.getFileSize(XzeApplication.getInstance2(), filePath);

        // The limit is in bytes, and value is its whole-megabyte form for the message: 52428800
        // gives 50, while 52000000 rounds down to 49.
        long value = RemoteConfig.getInstance().getExtractCopyFileSize() / 1024 / 1024;

        // 大于后台配置的最大值不可以
        if (fileSize>RemoteConfig.getInstance().getExtractCopyFileSize()) {
            ToastUtils.show(getActivity(), "文件不能超过"+value+"M");
            return;
        }


        showFragmentDialog("解析中...");
        recordTrans.startRecordTrans(filePath, true);
    }

    private void onClick(View v) {
        switch (v.getId()) {

            // Add and choice run the same checks in order (login, then storage permission, then
            // VIP); the first failing check redirects and stops, so only VIPs reach the media
            // picker.
            case R.id.m_add_ll:
            case R.id.m_choice_ll:

                if (!UserSession.getInstance().isLogin()) {
                    Utils.goLogin(requireActivity());
                    return;
                }

                // The explanation text and the permission it explains are passed together to
                // Utils.goPermission, and no picker opens on this tap.
                if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> list=new ArrayList<>();
                    list.add("存储权限用于获取手机存储里的txt/word等文件，用户可选择上传");

                    ArrayList<String> permissions= new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    Utils.goPermission(getActivity(), list,permissions);

                    return;
                }

                if (VipManager2.getInstance().isVip()) {
                    Intent audioIntent = new Intent(getActivity(), AddMediaActivity.class);
                    audioIntent.putExtra("type", "all");
                    audioIntent.putExtra("size", 50);
                    startActivity(audioIntent);
                } else {

                    // Debounced by 500 ms so repeated taps don't stack tip dialogs; position 1 is
                    // the second button, which opens the VIP center.
                    if (!Utils.isFastDoubleClick(500)) {
                        Utils.showTip(getActivity(), "使用此功能需要开通VIP会员!", "取消", "开通"
                                , new ItemClickListener() {
                                    @Override
                                    public void onItemsClick(int position) {
                                        if (position == 1) {
                                            Intent intent = new Intent(getActivity(), VipCenterActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                    }


            }



            break;

            case R.id.m_clear_txt_ll:
            // Clears only the text box; the cache and the chosen file stay as they are.
            resultEditText.setText("");

            break;

            case R.id.m_sure_tv:

            currentContent = resultEditText.getText().toString();

            // Whitespace-only text counts as empty: a toast is shown and nothing is copied.
            if (StringUtil.isEmptyTrim(currentContent)) {
                ToastUtils.show(getActivity(),"无效文案");
                return;
            }

            ClipboardHelper.getInstance(getActivity()).copyText(getActivity(), currentContent);

            break;
        }

    }


    /**
     * Appends the new pair to the linkDataJson snapshot and removes from the front until at most
     * maxHistoryCount remain, so the oldest entries go first: with a limit of 10 and 10 stored,
     * the 11th save drops index 0. A limit of 0 or less empties the list. Duplicates are not
     * checked, and the lookup in case 1000 returns the first match.
     */
    private void saveLinkRecord(String link,String content) {
        maxHistoryCount = RemoteConfig.getInstance().getRecognizerNumbers();
        try {
            // 解析现有JSON数据
            JSONArray jsonArray = new JSONArray(linkDataJson);
            // 创建新记录
            JSONObject newItem = new JSONObject();
            newItem.put("link", link);
            newItem.put("content", content);
            jsonArray.put(newItem);
            // 保持最多maxHistoryCount条记录
            while (jsonArray.length() > maxHistoryCount) {
                jsonArray.remove(0); // 移除最旧的记录
            }

            // 更新SharedPreferences
            SPUtils.putLink(linkDataKey, jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
