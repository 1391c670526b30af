/*
 * One click handler serves both rows by view id. Unregistering opens the unregister page in
 * HelpActivity. Signing out clears the session's token and ids, saves, posts a userinfo refresh
 * and closes the page.
 */
package com.my.xze.xzui.activity.mine;

import android.view.View;

import com.hwangjr.rxbus.RxBus;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;

/**
 * 账号设置: the account's unregister page and signing out, which the 我的 tab hears through its
 * "userinfo" refresh.
 */
public class SetActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void initView() {
        setTitleBarText("账号设置");
        findViewById(R.id.m_unregister_tv).setOnClickListener(this::onViewClicked);
        View logout = findViewById(R.id.m_logout_tv);
        // The sign-out row appears only when a login is live; this is checked once, when the page
        // is built.
        logout.setVisibility(UserSession.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(this::onViewClicked);
    }

    private void onViewClicked(View view) {
        if (view.getId() == R.id.m_unregister_tv) {
            HelpActivity.start(this, "注销账号", AppConfig2.UNREGISTER_URL);
        } else if (view.getId() == R.id.m_logout_tv) {
            UserSession session = UserSession.getInstance();
            // Only token, userId and sessionId are cleared before saving.
            session.token = null;
            UserSession.userId = null;
            UserSession.sessionId = null;
            session.save();
            // Posted after save, so the listener sees the signed-out session.
            RxBus.get().post("refresh", new RefreshEvent("userinfo"));
            finish();
        }
    }
}
