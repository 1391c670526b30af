/*
 * Takes the essay text from the key_index extra, shows it, and sends it once to command 1009
 * through requestChatWithRetry with prompt 11328. The essay goes both as content and as the only
 * condition. The answer, or the failure message, fills the correction view, with a loading state
 * covering the wait.
 */
package com.my.xze.xzui.activity.tools;

import android.widget.TextView;

import com.google.gson.Gson;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.xzui.BaseActivity;

import java.util.ArrayList;

/**
 * The essay read off the photos ("key_index"; the photos in "key") and its correction: the text is
 * sent for proofreading (command 1009, prompt 11328) and the corrected text shown under it.
 */
public class CompositionCorrectionActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_composition_correction;
    }

    @Override
    protected void initView() {
        setTitleBarText("作文批改");
        String essay = getIntent().getStringExtra("key_index");
        ((TextView) findViewById(R.id.tv_original)).setText(essay);
        TextView correction = findViewById(R.id.tv_correction);
        ParamsInfos params = new ParamsInfos();
        params.content = essay;
        params.promptId = "11328";
        params.conditions = new ArrayList<>();
        params.conditions.add(essay);
        showLoading();
        HttpClient.requestChatWithRetry(this, "1009", new Gson().toJson(params), 0, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                dismissLoading();
                // Parsed as ChatInfo; a code of 200 means results holds the corrected text in
                // pieces.
                ChatInfo answer = new Gson().fromJson(data, ChatInfo.class);
                if (answer.code == 200) {
                    // The pieces are joined with no separator, e.g. ["My day ", "was fine."] gives
                    // "My day was fine.".
                    correction.setText(String.join("", answer.data.results));
                } else {
                    // Any other code shows the server's message where the correction would go.
                    correction.setText(answer.message);
                }
            }

            @Override
            public void onFailed(String message) {
                dismissLoading();
                correction.setText(message);
            }
        });
    }
}
