/*
 * Shows one conversation screen whose title and tool data come from the launching intent's extras
 * "TITLE" and "TEXT". initView sets up the immersive bar and a reset action in the title bar, then
 * finds or creates the conversation fragment and attaches it to the content container. The reset
 * action asks for confirmation and only then tells the fragment to reset its chat. A result for
 * request code 66 takes the first picked media path and opens the crop screen with it.
 */
package com.my.xze.xzui.activity.creater;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.dmcbig.mediapicker.entity.Media;
import com.gyf.immersionbar.ImmersionBar;
import com.my.app.R;
import com.my.xze.network.requests.bean.ToolsBean;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.CropActivity;
import com.my.xze.ui.dialog.AlertDialogHelper;
import com.my.xze.ui.dialog.ConfirmDialog3;
import com.my.xze.xzui.fragment.PrivateAssistantConversationFragment;

import java.util.ArrayList;

public class ChatActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private TextView rightTextView;
    /**
     * Set in initView; the reset confirmation reads it, and the null check there covers a
     * confirmation that arrives before it is set.
     */
    private PrivateAssistantConversationFragment chatFragment;
    /**
     * Both are filled only by onActivityResult and hold the latest picked list and the path of its
     * first entry.
     */
    String filePath;
    ArrayList<Media> selectedMedia;

    private void showResetDialog(View view) {
        // The chat is reset only from onDialogConfirm, and cancelling does nothing; the click is
        // reported to the tracking helper right after the dialog is shown.
        AlertDialogHelper.showConfirmDialog(this,"温馨提示", "是否要进行重置？",
                "重置", "取消", new ConfirmDialog3.ConfirmDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        if (chatFragment != null) {
                            chatFragment.resetChat();
                        }
                    }
                    @Override
                    public void onDialogCancel() {

                    }
                });
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.m_root_ll);
        rightTextView = findViewById(R.id.m_right_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView() {
        // initViews must run first so that rootLayout is already found when it is handed to the
        // bar helper as the title bar.
        initViews();
        ImmersionBar.with(this).titleBar(rootLayout).statusBarDarkFont(true).navigationBarDarkIcon(true)
                .keyboardEnable(true).keyboardMode(16).init();
        rightTextView.setText("重置");
        rightTextView.setOnClickListener(view -> {
            showResetDialog(view);
        });
        // Width and height are both 17 dp converted to pixels, so the reset icon is square and
        // sits to the left of the label.
        Utils.setLeftDrawable(this, rightTextView,
                R.mipmap.ic_reset,
                com.dmcbig.mediapicker.utils.ScreenUtils.dp2px(this, 17.0F),
                com.dmcbig.mediapicker.utils.ScreenUtils.dp2px(this, 17.0F));

        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        // The "TEXT" extra is cast to ToolsBean; it and the title reach newInstance only when no
        // fragment was restored, so a recreated screen keeps the restored fragment's own
        // arguments.
        ToolsBean toolsBean = (ToolsBean) intent.getSerializableExtra("TEXT");

        initBackButton();
        setTitleBarText(title);

        // 获取FragmentManager
        FragmentManager fragmentManager = getSupportFragmentManager();

        // 查找是否已存在ChatFragment实例
        chatFragment = (PrivateAssistantConversationFragment) fragmentManager.findFragmentByTag("ChatFragment");
        // Reuse the fragment already registered under the tag "ChatFragment". On recreation the
        // manager has restored it and it is already added, so it is added only when it is not. The
        // tag must match the one given to add below.
        if (chatFragment == null) {
            // 第一次创建Fragment
            chatFragment = PrivateAssistantConversationFragment.newInstance(title, toolsBean);
        }

        // 通过事务放入Fragment
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!chatFragment.isAdded()) {
            transaction.add(R.id.content_fl, chatFragment, "ChatFragment");
        }
        // commit is called on both paths; when the fragment was already added, the transaction
        // carries no operation.
        transaction.commit();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 66 is handled: the picker's list arrives under "select_result", and
        // only its first path goes to CropActivity, with type "ai".
        if (requestCode == 66) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    filePath = selectedMedia.get(0).path;
                    Intent intent = new Intent();
                    intent.setClass(this, CropActivity.class);
                    intent.putExtra("imagePath", filePath);
                    intent.putExtra("type", "ai");
                    startActivity(intent);
                }
            } else {
                // A null result intent only shows a toast and opens nothing.
                showToast("视频文件出错，请重新选择文件！");
            }
        }
    }

}
