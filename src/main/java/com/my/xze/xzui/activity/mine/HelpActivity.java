/*
 * Shows one page in a WebView, taking the title-bar text and the address from the intent extras
 * that start() puts there; going through start() makes sure both keys are set.
 */
package com.my.xze.xzui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.my.app.R;
import com.my.xze.xzui.BaseActivity;

/**
 * A web page of the app's (agreements, privacy policy, help) under a title bar.
 */
public class HelpActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    /**
     * Expects an Activity, so no new-task flag is added.
     */
    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, HelpActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        // A missing title extra gives null, which goes straight to the title bar.
        setTitleBarText(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = findViewById(R.id.web_view);
        // Links open inside the page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is turned on before loadUrl, so scripts already run on the first page load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
