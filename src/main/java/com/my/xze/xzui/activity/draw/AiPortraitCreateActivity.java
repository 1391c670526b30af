/*
 * Shows a preview image and an upload button for one item read from DataCacheManager, in one of
 * two modes chosen by the integer extra "key2". AI portrait mode also shows a list of model styles
 * and a horizontal list of child templates; ID photo mode hides that group. initView fills the
 * views and builds templateIds. The button runs a consent dialog, then login and VIP checks,
 * before calling Utils.choiceUpload. Each image path that comes back to onActivityResult is sent,
 * with the title, mode, cover URL and templateIds, to AIPortraitDrawResultActivity.
 */
package com.my.xze.xzui.activity.draw;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dmcbig.mediapicker.entity.Media;
import com.my.baseutils.widget.GradientView;
import com.my.baseutils.widget.RoundImageView;
import com.my.app.AppConfig2;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.manager.DataCacheManager;
import com.my.xze.config.StyleRepository;
import com.my.xze.config.VipManager2;
import com.my.app.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.PortraitAndIDCardsItem;
import com.my.xze.network.requests.bean.PortraitAndIDCardsItemChild;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.PictureSelectorUtils;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.SwapModelAdapter;
import com.my.xze.ui.adapter.recycler.PortraitAdapter;

import debug.log.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Create screen for two modes, AI portrait and AI ID photo, chosen by the "key2" extra. It reads
 * its item from PortraitItemHolder and clears the holder in onDestroy once the screen finishes.
 */
public class AiPortraitCreateActivity extends BaseActivity {

    /**
     * Title area passed to applyImmersionBarOnView in initView.
     */
    @BindView(R.id.flTitle)
    View mRootLl;

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @BindView(R.id.m_portrait_ri)
    RoundImageView m_PortraitRi;

    @BindView(R.id.m_portrait_rv)
    RecyclerView mPortraitRv;

    @BindView(R.id.rvSwapModelType)
    RecyclerView rvSwapModelType;

    @BindView(R.id.m_create_tv)
    GradientView mCreateTv;

    @BindView(R.id.groupModel)
    Group groupModel;

    PortraitAdapter portraitAdapter;
    SwapModelAdapter swapModelAdapter;

    private PortraitAndIDCardsItem portraitData;
    /**
     * Template ids sent to the result screen: every child's id in AI portrait mode, or the single
     * id of portraitData in ID photo mode. It is only appended to and never cleared.
     */
    private ArrayList<String> templateIds = new ArrayList<>();
    List<PortraitAndIDCardsItemChild> portraitItems;
    ArrayList<Media> selectedMedia;
    /**
     * Mode read from the "key2" extra, 0 when absent; it picks the branch in initView and the
     * title and type sent from onActivityResult.
     */
    int drawType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_portrait_create;
    }

    /**
     * Marks the tapped child as selected and shows its cover in the preview; templateIds and the
     * cover URL sent onward do not change.
     */
    private void onPortraitItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position){
        portraitAdapter.setSelectedPosition(position);
        Glide.with(this).load(portraitItems.get(position).getCove_url()).placeholder(R.mipmap.default_portrait_image).into(m_PortraitRi);
    }

    private void setupLists(){
        swapModelAdapter = new SwapModelAdapter();
        // The first style becomes the default model type in CommonSetting before any tap, so this
        // list needs at least one entry.
        List<TextBean> swapModels = StyleRepository.getInstance().getModelStyles();
        CommonSetting.instance().setSwapModelType(swapModels.get(0).id);
        rvSwapModelType.setAdapter(swapModelAdapter);
        swapModelAdapter.setList(swapModels);
        swapModelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                swapModelAdapter.setSelectedPosition(position);
                CommonSetting.instance().setSwapModelType(swapModels.get(position).id);
                // A full refresh redraws every row, so the style that was highlighted before loses
                // its mark.
                swapModelAdapter.notifyDataSetChanged();
            }
        });

        portraitAdapter = new PortraitAdapter();
        portraitAdapter.setList(portraitItems);
        portraitAdapter.setOnItemClickListener((adapter,view,position) -> {
            onPortraitItemClick(adapter, view, position);
        });
        mPortraitRv.setAdapter(portraitAdapter);
        mPortraitRv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // Collects every child's template id in list order; with three children, templateIds gets
        // three entries no matter which child is selected.
        for (int i=0; i<portraitItems.size(); i++){
            templateIds.add(portraitItems.get(i).getTemplate_id());
        }
    }

    private void addTemplateId(){
        templateIds.add(portraitData.getTemplate_id());
    }

    @Override
    protected void initView() {
        applyImmersionBarOnView(mRootLl);

        // The item must already be in DataCacheManager when this screen starts, because every
        // later step reads portraitData.
        portraitData = DataCacheManager.getPortraitAndIDCardsItem();
        drawType = getIntent().getIntExtra("key2",0);

        // A drawType that matches neither constant leaves the views as laid out and templateIds
        // empty.
        if (drawType == AppConfig2.TYPE_AI_PORTRAIT){
            groupModel.setVisibility(View.VISIBLE);
            mTitleTv.setText(portraitData.getName());
            mCreateTv.setText("上传一张人像照，生成写真");
            portraitItems = portraitData.getList();
            // get(0) needs a non-empty child list, and the preview starts on the first child.
            Glide.with(this).load(portraitItems.get(0).getCove_url()).placeholder(R.mipmap.default_portrait_image).into(m_PortraitRi);
            setupLists();
        } else if (drawType == AppConfig2.TYPE_ID_PHOTO){
            groupModel.setVisibility(View.GONE);
            mTitleTv.setText("AI证件照");
            mCreateTv.setText("上传一张人像照，生成AI证件照");
            Glide.with(this).load(portraitData.getCove_url()).placeholder(R.mipmap.default_portrait_image).into(m_PortraitRi);
            addTemplateId();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result that carries no Intent is ignored for every request code.
        if(data == null){
            return;
        }

        if (requestCode == 900) { //本地相册上传
            selectedMedia = data.getParcelableArrayListExtra("select_result");
            // Only the first selected Media's path is sent on; an empty selection opens nothing.
            if(selectedMedia.size() > 0){
                Intent intent = new Intent(this, AIPortraitDrawResultActivity.class);
                // Any drawType other than TYPE_AI_PORTRAIT is sent as TYPE_ID_PHOTO with the fixed
                // ID photo title. templatePic is always portraitData's own cover, not the cover of
                // the selected child.
                intent.putExtra("title", drawType==AppConfig2.TYPE_AI_PORTRAIT ? portraitData.getName() : "AI证件照");
                intent.putExtra("type",(drawType==AppConfig2.TYPE_AI_PORTRAIT ? AppConfig2.TYPE_AI_PORTRAIT : AppConfig2.TYPE_ID_PHOTO));
                intent.putExtra("path", selectedMedia.get(0).path);
                intent.putExtra("templatePic", portraitData.getCove_url());
                intent.putStringArrayListExtra("templateIds", templateIds);
                startActivity(intent);
            }
        }
        else if (requestCode == 1000) {
            // The path is taken from the "imagePath" extra as it is, with no file check like the
            // one in the camera branch.
            String fileName = data.getStringExtra("imagePath");
            Intent intent = new Intent(this, AIPortraitDrawResultActivity.class);
            intent.putExtra("title", drawType==AppConfig2.TYPE_AI_PORTRAIT ? portraitData.getName() : "AI证件照");
            intent.putExtra("type",(drawType==AppConfig2.TYPE_AI_PORTRAIT ? AppConfig2.TYPE_AI_PORTRAIT : AppConfig2.TYPE_ID_PHOTO));
            intent.putExtra("path",fileName);
            intent.putExtra("templatePic", portraitData.getCove_url());
            intent.putStringArrayListExtra("templateIds", templateIds);
            startActivity(intent);
        }
        else if (requestCode == 10001) { //相机拍照返回
            // Turns the camera result into a File; when that File is null or does not exist, the
            // screen shows a toast instead of opening the result screen.
            File file = PictureSelectorUtils.INSTANCE.getCameraIntent(this,data);
            if (file != null && file.exists()){
                Intent intent = new Intent(this, AIPortraitDrawResultActivity.class);
                intent.putExtra("title", drawType==AppConfig2.TYPE_AI_PORTRAIT ? portraitData.getName() : "AI证件照");
                intent.putExtra("type",(drawType==AppConfig2.TYPE_AI_PORTRAIT ? AppConfig2.TYPE_AI_PORTRAIT : AppConfig2.TYPE_ID_PHOTO));
                intent.putExtra("path",file.getAbsolutePath());
                intent.putExtra("templatePic", portraitData.getCove_url());
                intent.putStringArrayListExtra("templateIds", templateIds);
                startActivity(intent);
            } else {
                DebugLog.log("获取拍照文件失败");
                showToast("获取拍照文件失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared holder so the next screen does not read this screen's item. A screen
        // that is only recreated (a rotation) keeps it, as its new instance reads it again.
        if (isFinishing()) {
            DataCacheManager.setPortraitAndIDCardsItem(null);
        }
    }

    @OnClick(R.id.m_create_tv)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.m_create_tv) {
            Utils.showTip(this,"请上传脸部清晰照片，并确保照片已获得本人授权同意！", "拒绝", "同意",new ItemClickListener(){
                @Override
                public void onItemsClick(int position) {
                    // Position 1 is the second button, the one labelled by the fourth argument;
                    // any other position does nothing here.
                    if (position == 1){
                        // Login is checked before membership: a guest is sent to login, a
                        // logged-in non-member gets a toast and the VIP center, and only a member
                        // reaches Utils.choiceUpload.
                        if (UserSession.getInstance().isLogin()){
                            if (VipManager2.getInstance().isVip()){
                                Utils.choiceUpload(AiPortraitCreateActivity.this,true);
                            } else {
                                AiPortraitCreateActivity.this.showToast("该功能需先购买会员");
                                Utils.goVipCenter(AiPortraitCreateActivity.this,0);
                            }
                        } else {
                            Utils.goLogin(AiPortraitCreateActivity.this);
                        }
                    }
                }
            });
        }
    }
}
