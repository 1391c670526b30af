/*
 * Reads the session with UserSession.load() when the page opens and fills the ID, phone and avatar
 * views from it; nothing refreshes them afterwards.
 */
package com.my.xze.xzui.activity.mine;

import android.widget.ImageView;
import android.widget.TextView;

import com.my.app.R;
import com.my.baseutils.image.ImageLoader;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.StringUtil;
import com.my.xze.xzui.BaseActivity;

/**
 * 个人信息: the signed-in account's avatar, ID and phone, opened from the 我的 tab's header.
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        setTitleBarText("个人信息");
        UserSession session = UserSession.load();
        ((TextView) findViewById(R.id.m_userinfo_tv)).setText(String.format("ID：%s", session.getShowId()));
        ((TextView) findViewById(R.id.m_phone_tv)).setText(StringUtil.isEmpty(session.phone) ? "未绑定" : session.phone);
        // An empty phone shows 未绑定 (not bound); the avatar loads only when the field is non-empty
        // and is not the literal text null, and otherwise the layout's own image stays.
        if (!StringUtil.isEmpty(session.avatar) && !"null".equals(session.avatar)) {
            ImageLoader.with(this).request().load(session.avatar).into((ImageView) findViewById(R.id.m_head_iv));
        }
    }
}
