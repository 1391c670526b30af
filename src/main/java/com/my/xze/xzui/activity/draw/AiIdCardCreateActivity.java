/*
 * Runs the AI ID-photo screen. It shows the template taken from DataCacheManager's shared holder,
 * keeps a persisted on/off setting for adding a logo, and after consent, login and a VIP check
 * starts the photo upload chooser. A photo can come back from the album (request 900), a
 * self-chosen submit (1000) or the camera (10001). Each of these opens
 * AIPortraitDrawResultActivity with the same title, type, template cover and template id extras
 * plus the photo path. The holder must be filled before this screen opens and is cleared only once
 * the screen finishes.
 */
package com.my.xze.xzui.activity.draw;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.entity.Media;
import com.kongzue.dialogx.dialogs.PopMenu;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.my.baseutils.widget.GradientView;
import com.my.baseutils.widget.RoundImageView;
import com.my.app.AppConfig;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.manager.DataCacheManager;
import com.my.xze.config.VipManager2;
import com.my.app.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.PortraitAndIDCardsItem;
import com.my.xze.network.requests.bean.PortraitAndIDCardsItemChild;
import com.my.xze.utils.CustomDialogUtils;
import com.my.xze.utils.DisplayUtil;
import com.my.xze.utils.PictureSelectorUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.Utils;
import com.my.xze.widget.SwitchButton;
import com.my.xze.xzui.BaseActivity;

import debug.log.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AiIdCardCreateActivity extends BaseActivity {

    public static final String   LOGO_CHECKED_KEY    = "ID_CARD_AI_LOGO_CHECKED";   // 添加LOGO开启的值
    /**
     * Records whether the logo tip dialog has been shown; once true, turning the switch on no
     * longer shows it.
     */
    public static final String   LOGO_FIRST_OPEN_KEY = "AI_LOGO_FIRST_OPEN";   // 添加LOGO第一次开启的值
    @BindView(R.id.flTitle)
    View                         mRootLl;// 根布局
    @BindView(R.id.m_title_tv)
    TextView                     mTitleTv;// 标题
    @BindView(R.id.m_portrait_ri)
    RoundImageView               m_PortraitRi;// 当前选择的人像照
    @BindView(R.id.m_switch_iv)
    SwitchButton                 mSwitchButton;// 添加logo按钮
    @BindView(R.id.m_create_tv)
    GradientView                 mCreateTv;// 上传按钮
    /**
     * Filled from the album result; only its first entry's path is passed on.
     */
    ArrayList<Media>             selectedMedia;// 上次选中图片列表
    private PortraitAndIDCardsItem templateItem;// 模板信息
    List<PortraitAndIDCardsItemChild>  childItems;// 二级标签数据列表
    /**
     * Read from the "key2" extra, defaulting to 0; only a value equal to AppConfig.TYPE_TEMPLATE
     * changes the title and type sent to the result screen.
     */
    int                          type;// 类型
    /**
     * Holds the current template's id, added once in initView; the whole list goes to the result
     * screen.
     */
    private ArrayList<String> templateIds = new ArrayList<>();// 用户选中的模板id


    /**
     * Dereferences templateItem, so it must run after the holder has been read.
     */
    private void addTemplateId() {
        templateIds.add(templateItem.getTemplate_id());
    }

    @Override
    protected void initView() {
        applyImmersionBarOnView(mRootLl);
        // The holder must be filled before this screen opens, because the item is dereferenced
        // right away. onDestroy clears it only when the screen finishes, so a recreated screen
        // reads it again.
        templateItem = DataCacheManager.getPortraitAndIDCardsItem();
        type = getIntent().getIntExtra("key2", 0);
        mTitleTv.setText("AI证件照");
        mCreateTv.setText("上传一张人像照，生成AI证件照");
        Glide.with(this).load(templateItem.getCove_url())
                .placeholder(R.mipmap.default_portrait_image) // 加载本地默认图片
                .into(m_PortraitRi);
        addTemplateId();

        // Restores the saved switch state, defaulting to off; the listener is attached only
        // afterwards, so this restore does not fire it.
        boolean isChecked = (boolean) SPUtils.get(LOGO_CHECKED_KEY, false);
        mSwitchButton.setChecked(isChecked);
        mSwitchButton.setOnCheckedChangeListener((buttonView, isChecked1) -> {
            boolean isFirstOpen = (boolean) SPUtils.get(LOGO_FIRST_OPEN_KEY, false);
            // The tip shows only the first time the switch is turned on; the flag is saved before
            // the dialog opens, so it never shows twice.
            if (isChecked1 && !isFirstOpen) {
                SPUtils.put(LOGO_FIRST_OPEN_KEY, true);
                CustomDialogUtils.INSTANCE.show(R.layout.dialog_ai_logo_tip, true,
                        com.kongzue.dialogx.dialogs.CustomDialog.ALIGN.CENTER,
                        (dialog, v) -> {
                            v.findViewById(R.id.ivClose).setOnClickListener((v1) -> {
                                dialog.dismiss();
                                GravityEngineAutoTrackHelper.trackViewOnClick(v1);
                            });
                            return null;
                        });
            }
            // Every change is saved, so the next visit restores it.
            SPUtils.put(LOGO_CHECKED_KEY, isChecked1);
            GravityEngineAutoTrackHelper.trackViewOnClick(buttonView, "");
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result is ignored for every request code.
        if (data != null) {
            // 选择功能
            if (requestCode == 900) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                // An empty selection opens nothing.
                if (selectedMedia.size() > 0) {
                    Intent intent = new Intent(this, AIPortraitDrawResultActivity.class);
                    // The template name is used as the title only for TYPE_TEMPLATE; any other
                    // type becomes TYPE_ID_CARD with the fixed ID-photo title.
                    intent.putExtra("title", type == AppConfig.TYPE_TEMPLATE ? templateItem.getName() : "AI证件照");
                    intent.putExtra("type", type == AppConfig.TYPE_TEMPLATE ? AppConfig.TYPE_TEMPLATE : AppConfig.TYPE_ID_CARD);
                    intent.putExtra("path", selectedMedia.get(0).path);
                    intent.putExtra("templatePic", templateItem.getCove_url());
                    intent.putStringArrayListExtra("templateIds", templateIds);
                    startActivity(intent);
                }
            }
            // 自选提交后返回
            else if (requestCode == 1000) {
                Intent intent = new Intent(this, AIPortraitDrawResultActivity.class);
                intent.putExtra("title", type == AppConfig.TYPE_TEMPLATE ? templateItem.getName() : "AI证件照");
                intent.putExtra("type", type == AppConfig.TYPE_TEMPLATE ? AppConfig.TYPE_TEMPLATE : AppConfig.TYPE_ID_CARD);
                // Here the photo path comes from the returned "imagePath" extra, not from a media
                // list.
                intent.putExtra("path", data.getStringExtra("imagePath"));
                intent.putExtra("templatePic", templateItem.getCove_url());
                intent.putStringArrayListExtra("templateIds", templateIds);
                startActivity(intent);
            } // 摄像头获取后返回
            else if (requestCode == 10001) {
                // The camera result is turned into a file; a null or missing file logs an error
                // and shows a toast instead of opening the result screen.
                File file = PictureSelectorUtils.INSTANCE.getCameraIntent(this, data);
                if (file != null && file.exists()) {
                    Intent intent = new Intent(this, AIPortraitDrawResultActivity.class);
                    intent.putExtra("title", type == AppConfig.TYPE_TEMPLATE ? templateItem.getName() : "AI证件照");
                    intent.putExtra("type", type == AppConfig.TYPE_TEMPLATE ? AppConfig.TYPE_TEMPLATE : AppConfig.TYPE_ID_CARD);
                    intent.putExtra("path", file.getAbsolutePath());
                    intent.putExtra("templatePic", templateItem.getCove_url());
                    intent.putStringArrayListExtra("templateIds", templateIds);
                    startActivity(intent);
                } else {
                    DebugLog.error("获取拍照文件失败");
                    showToast("获取拍照文件失败");
                }
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_id_card_create;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //当销毁页面时，将模板信息置空
        // Only once the screen finishes: a recreated screen reads it again in initView.
        if (isFinishing()) {
            DataCacheManager.setPortraitAndIDCardsItem(null);
        }
    }

    @OnClick({R.id.m_create_tv, R.id.ivLogoTip})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ivLogoTip) {
            // Shows a 200 x 96 dp popup above the tip icon using a custom layout and an empty menu
            // list; the binder adds no behaviour.
            PopMenu.build().setOverlayBaseView(false).setWidth(DisplayUtil.dipToPx(200)).setHeight(DisplayUtil.dipToPx(96)).setBaseView(findViewById(R.id.ivLogoTip)).setAlignGravity(Gravity.TOP).setCustomView(new OnBindView<PopMenu>(R.layout.pop_ai_logo_tip) {
                @Override
                public void onBind(PopMenu dialog, View v) {
                }
            }).setMenuList(new String[]{}).show();
        } else if (view.getId() == R.id.m_create_tv) {
            // 弹出手机相册提示框
            Utils.showTip(this, "请上传脸部清晰照片，并确保照片已获得本人授权同意！", "拒绝", "同意", new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {

                    // Only position 1 is handled, as consent; any other position does nothing.
                    if (position == 1) {
                        // A logged-out user is sent to login, and a logged-in user without VIP is
                        // sent to the VIP center; only a VIP user reaches the upload chooser.
                        if (UserSession.getInstance().isLogin()) {
                            if (VipManager2.getInstance().isVip()) {
                                Utils.choiceUpload(AiIdCardCreateActivity.this, true); // 弹出相册
                            } else {
                                showToast("该功能需先购买会员");
                                Utils.goVipCenter(AiIdCardCreateActivity.this, 0);
                            }

                        } else {
                            Utils.goLogin(AiIdCardCreateActivity.this);
                        }
                    }
                }
            });
        }
    }
}
