/*
 * Lets a logged-in VIP user with storage access pick a txt, doc or docx file, have its text read
 * off the main thread, and then edit, clear or copy that text. The chosen file arrives as an RxBus
 * refresh event. loadFile checks its size, shows the loading dialog and hands parsing to
 * TaskExecutor, and parseFile posts the result back to onTextParsed. requestId versions the work:
 * each load and onDestroy increment it, so only the latest parse may fill the field. Every click
 * passes through onClick, which dispatches on the view id, and is then reported for tracking.
 */
package com.my.xze.xzui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.my.xze.config.ClipboardHelper;
import com.my.xze.config.TaskExecutor;
import com.my.xze.config.VipManager2;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.Mp3Info;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.WordUtil;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.home.TextWordActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ExtractCopyTxtFragment extends BaseAILoadFragment {

    private TextView nameText;
    private TextView timeText;
    private LinearLayout addLayout;
    private LinearLayout choiceLayout;
    private EditText resultEdit;
    private ImageView choiceIcon;

    private View sureView;
    private View clearView;
    private View choiceClickView;
    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes.
     */
    private static final long MAX_FILE_SIZE = 20 * 1024 * 1024; // 20MB
    /**
     * Each parse carries the value it started with, and its result is dropped once requestId has
     * moved on.
     */
    private int requestId = 0; // 版本号，用于丢弃旧结果

    private void initViews(View view) {
        resultEdit = view.findViewById(R.id.m_result_et);
        addLayout = view.findViewById(R.id.m_add_ll);
        choiceLayout = view.findViewById(R.id.m_choice_ll);
        choiceIcon = view.findViewById(R.id.m_choice_iv);
        nameText = view.findViewById(R.id.m_name_tv);
        timeText = view.findViewById(R.id.m_time_tv);
        // This has the same id as choiceLayout, so it is the same view.
        choiceClickView = view.findViewById(R.id.m_choice_ll);
        clearView = view.findViewById(R.id.m_clear_txt_ll);
        sureView = view.findViewById(R.id.m_sure_tv);

        addLayout.setOnClickListener(v -> {
            onAddClick(v);
        });

        choiceClickView.setOnClickListener(v -> {
            onChoiceClick(v);
        });

        clearView.setOnClickListener(v -> {
            onClearClick(v);
        });

        sureView.setOnClickListener(v -> {
            onSureClick(v);
        });

    }


    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_extract_copy_txt, null);
        // Paired with the unregister in onDestroy.
        RxBus.get().register(this);
        initViews(rootView);
        return rootView;
    }

    private void onTextParsed(int id, String text) {
        // A stale result leaves the dialog for the newer request to dismiss. The isAdded and view
        // checks stop a result that arrives after the fragment has left its host, or has lost its
        // view, from touching resultEdit.
        if (id != requestId) return;
        if (!isAdded()) return;
        if (getView() == null) return;
        dismissFragmentDialog();
        resultEdit.setText(text);
    }

    private void onChoiceClick(View v) {
        onClick(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAddClick(View v) {
        onClick(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs on the executor thread. A .txt path goes to readTxt, .doc to readWordDoc, and any other
     * extension, .docx included, to readWordDocx.
     */
    private void parseFile(boolean isTxt, String path, String pathLower, int reqId) {

        String content;

        if (isTxt) {
            content = FileUtil.readTxt(path);
        } else {
            if (pathLower.endsWith(".doc")) {
                content = WordUtil.readWordDoc(path);
            } else {
                content = WordUtil.readWordDocx(path);
            }
        }

        // 避免超长文本卡 UI（限制 100k）
        content = truncateText(content);

        String finalContent = content;
        post(() -> onTextParsed(reqId, finalContent));

    }

    private String truncateText(String text) {
        // Null passes through unchanged; a 150,000-character text keeps its first 100,000
        // characters plus the notice.
        if (text == null) return null;
        int MAX = 100000;
        if (text.length() > MAX) {
            return text.substring(0, MAX) + "\n\n内容过长，仅展示前 10 万字符";
        }
        return text;
    }

    private void onClick(View view) {

        switch (view.getId()) {
            case R.id.m_add_ll:
            case R.id.m_choice_ll:
                // Add and choice share one gate, checked in order: login, then storage permission,
                // then VIP. Each unmet step redirects and stops.
                if (!UserSession.getInstance().isLogin()) {
                    showToast("请登录后再使用此功能");
                    Utils.goLogin(requireActivity());
                    return;
                }
                boolean hasStoragePermission = PermissionUtils.checkPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                if (!hasStoragePermission) {
                    ArrayList<String> keys = new ArrayList();
                    keys.add("存储权限用于获取手机存储里的txt/word等文件，用户可选择上传");
                    ArrayList<String> permissions = new ArrayList();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    Utils.goPermission(getActivity(),keys,permissions);
                    return;
                }
                if (VipManager2.getInstance().isVip()) {
                    Intent intent = new Intent(getActivity(), TextWordActivity.class);
                    startActivity(intent);
                } else {
                    // The VIP tip is throttled with isFastDoubleClick(500); only the second
                    // button, index 1, opens the VIP center.
                    if (!Utils.isFastDoubleClick(500)) {
                        Utils.showTip(getActivity(), "使用此功能需要开通VIP会员!",
                                "取消", "开通", new ItemClickListener() {
                                    @Override
                                    public void onItemsClick(int index) {
                                        if (index == 1) {
                                            Intent intent = new Intent(getActivity(), VipCenterActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                    }
                }
                break;

            case R.id.m_clear_txt_ll:
                resultEdit.setText("");
                break;
            case R.id.m_sure_tv:
                // currentText is written only here; empty text shows a toast instead of copying.
                currentText = resultEdit.getText().toString();
                if (StringUtil.isEmpty(currentText)) {
                    ToastUtils.show(getActivity(), "无效文案");
                } else {
                    ClipboardHelper.getInstance(getActivity()).copy(getActivity(), currentText);
                }
                break;
        }
    }

    private void loadFile(String path) {
        // 新的请求版本号
        final int reqId = ++requestId;

        File file = new File(path);
        // File.length() returns 0 for a missing file, so such a path passes this check.
        if (file.length() > MAX_FILE_SIZE) {
            ToastUtils.show(getActivity(),"文件过大，请选择 20MB 以内的文档");
            return;
        }
        // Locale.ROOT keeps lower-casing independent of the device language, so names like
        // FILE.TXT still match.
        String pathLower = path.toLowerCase(Locale.ROOT);
        boolean isTxt = pathLower.endsWith(".txt");
        // Any extension other than .txt gets the Word icon.
        choiceIcon.setImageResource(isTxt ? R.mipmap.icon_txt : R.mipmap.icon_word);


        // 显示 Loading
        showFragmentDialog("解析中...");

        // 后台线程解析
        TaskExecutor.getInstance().execute(() -> {
            parseFile(isTxt, path, pathLower, reqId);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This makes any parse still running drop its result.
        requestId++;
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent refreshEvent) {
        // Only update_audio events whose tradeno is txt are handled; other events on the refresh
        // tag are ignored.
        if (refreshEvent.type.equals("update_audio")) {
            Mp3Info mp3Info = refreshEvent.getMp3Info();
            if (refreshEvent.getTradeno().equals("txt")) {
                nameText.setText(mp3Info.getFileName());
                timeText.setText(mp3Info.getFileSize());
                // The file card replaces the add placeholder, and the event's URL is then used as
                // a local file path.
                choiceLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                String url = mp3Info.getUrl();
                loadFile(url);
            }
        }
    }

    private void onSureClick(View v) {
        onClick(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onClearClick(View v) {
        onClick(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    String currentText;


}
