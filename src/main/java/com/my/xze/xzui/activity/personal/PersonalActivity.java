/*
 * Shows a screen made of three single-column lists (personal, usage and device items), each fed by
 * its own InfoAdapter in layout type 1. initView binds the views, sets the title and attaches the
 * adapters. Item taps reach the @OnItemClick handlers through PersonalActivity_ViewBinding, and
 * every handler calls openPersonal2Activity, so the three lists share one 0–3 numbering for
 * Personal2Activity. The back view finishes the activity and reports the click to the tracking
 * helper.
 */
package com.my.xze.xzui.activity.personal;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnItemClick;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.InfoAdapter;

public class PersonalActivity extends BaseActivity {

    /**
     * Order matters: a row's index here, plus the offset its click handler adds, gives the type
     * sent to Personal2Activity.
     */
    String[] personalItems = new String[]{"用户基本信息"};

    InfoAdapter personalAdapter;

    @Override
    protected void initView() {
        // findViewById on the decor view only finds views once the content layout is in place, and
        // setStatusBar and the adapters below need them bound first.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, m_root_ll);
        m_title_tv.setText("个人信息收集清单");

        personalAdapter = new InfoAdapter(this);
        personalAdapter.setItems(personalItems);
        personalAdapter.setLayoutType(1);
        m_personal_lv.setAdapter(personalAdapter);

        // useItems and deviceItems are field initializers that run at construction, so they are
        // already filled here even though they are declared further down.
        useAdapter = new InfoAdapter(this);
        useAdapter.setItems(useItems);
        useAdapter.setLayoutType(1);
        m_use_lv.setAdapter(useAdapter);

        deviceAdapter = new InfoAdapter(this);
        deviceAdapter.setItems(deviceItems);
        deviceAdapter.setLayoutType(1);
        m_device_lv.setAdapter(deviceAdapter);
    }

    private LinearLayout m_root_ll;
    private TextView m_title_tv;
    private ListView m_personal_lv;
    private ListView m_use_lv;
    private ListView m_device_lv;
    private View m_back_iv;
    private View m_personal_lv2;
    private View m_use_lv2;
    private View m_device_lv2;

    private void bindViews(View view) {
        m_root_ll = view.findViewById(R.id.m_root_ll);
        m_title_tv = view.findViewById(R.id.m_title_tv);
        m_personal_lv = view.findViewById(R.id.m_personal_lv);
        m_use_lv = view.findViewById(R.id.m_use_lv);
        m_device_lv = view.findViewById(R.id.m_device_lv);
        m_personal_lv2 = view.findViewById(R.id.m_personal_lv);
        m_use_lv2 = view.findViewById(R.id.m_use_lv);
        m_device_lv2 = view.findViewById(R.id.m_device_lv);

        m_back_iv = view.findViewById(R.id.m_back_iv);
        m_back_iv.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
        // finish() does not end this method, so tracking still runs after the back tap closes the
        // screen.
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onViewClicked(View view) {
        // Only the back view's id is handled; any other id falls through with no effect.
        if (view.getId() == R.id.m_back_iv) {
            finish();
            return;
        }
    }


    InfoAdapter useAdapter;
    String[] useItems = new String[]{"使用记录", "设备内容读取"};

    InfoAdapter deviceAdapter;
    String[] deviceItems = new String[]{"设备属性信息"};

    @OnItemClick(R.id.m_device_lv)
    public void OnDeviceItemClick(int pos) {
        // Device rows come after the personal slot (0) and the usage slots (1, 2), so position 0
        // maps to type 3.
        openPersonal2Activity(pos + 3);
    }

    @OnItemClick(R.id.m_personal_lv)
    public void OnPersonalItemClick(int pos) {
        // The personal list has one row, so every tap maps to type 0 whatever pos is.
        openPersonal2Activity(0);
    }

    @OnItemClick(R.id.m_use_lv)
    public void OnUseItemClick(int pos) {
        // Usage rows 0 and 1 map to types 1 and 2.
        openPersonal2Activity(pos + 1);
    }

    private void openPersonal2Activity(int type) {
        Intent intent = new Intent(this, Personal2Activity.class);
        // The shared numbering is passed as an int extra under the key "type".
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }
}
