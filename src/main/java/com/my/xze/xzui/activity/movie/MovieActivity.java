/*
 * The kind list drives the screen. requestTypes fills typeAdapter from command 1130 and marks the
 * first kind as selected, and taps move that selection. requestSample sends the selected kind's
 * movieType to command 1131. The 1131 answer is unpacked into two string extras for
 * MovieInfoActivity, so a change to that screen's keys must be made in both places. The back, plot
 * and sample buttons each report their click to the tracking helper after acting.
 */
package com.my.xze.xzui.activity.movie;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.reflect.TypeToken;
import com.my.baseutils.toast.ToastUtils;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.network.requests.bean.MovieTypeBean;
import com.my.xze.network.requests.bean.NetBean2;
import com.my.xze.ui.adapter.recycler.MovieTypeAdapter;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * The film-writing menu (the tool search's "-1" entry): "写剧情" opens MoviePlotActivity; the film
 * kinds (command 1130) are listed, and the chosen kind's sample plot (command 1131) opens in
 * MovieInfoActivity, its sentences as JSON in "key" and its title in "key_index".
 */
public class MovieActivity extends BaseActivity {

    /**
     * Holds the kinds and which one is selected; requestSample reads the selection from it.
     */
    private MovieTypeAdapter typeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_movie;
    }

    @Override
    protected void initView() {
        // The screen uses its own title text and back button from the layout, with the status bar
        // set up against the root layout.
        Utils.setStatusBar(this, (LinearLayout) findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("影视创作");
        typeAdapter = new MovieTypeAdapter();
        // A tap only changes the selection; no request is sent until the sample button is pressed.
        typeAdapter.setOnItemClickListener((adapter, view, position) -> typeAdapter.selectIndex(position));
        RecyclerView typeList = findViewById(R.id.recycler_view);
        // Four kinds per row.
        typeList.setLayoutManager(new GridLayoutManager(this, 4));
        typeList.setAdapter(typeAdapter);
        findViewById(R.id.m_back_iv).setOnClickListener(v -> {
            finish();
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.m_plot_tv).setOnClickListener(v -> {
            startActivity(new Intent(this, MoviePlotActivity.class));
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.m_sample_tv).setOnClickListener(v -> {
            requestSample();
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
        // Kinds are requested once, when the screen is built.
        requestTypes();
    }

    private void requestTypes() {
        HttpClient.sendRequest(this, "1130", "{}", new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // Parsed with the app's Gson setup into a NetBean2 wrapper; a null wrapper or
                // empty data leaves the grid empty.
                NetBean2<MovieTypeBean> types = GsonUtils.buildGson().fromJson(result,
                        new TypeToken<NetBean2<MovieTypeBean>>() {}.getType());
                List<MovieTypeBean> list = types == null ? null : types.getData();
                // isFinishing stops a screen the user has already left from being filled while the
                // request was out.
                if (list != null && !list.isEmpty() && !isFinishing()) {
                    // The first kind is preselected, so the sample button works without a tap,
                    // e.g. with kinds [comedy, horror] the sample is for comedy.
                    list.get(0).setSelected(true);
                    typeAdapter.setList(list);
                }
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.showToast(MovieActivity.this, error);
            }
        });
    }

    private void requestSample() {
        MovieTypeBean type = typeAdapter.getSelectedItem();
        // With nothing selected, a prompt is shown and no request is sent.
        if (type == null) {
            ToastUtils.showToast(this, "请选择影视类型");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // movieType is the only parameter sent.
        params.put("movieType", type.getMovieType());
        HttpClient.sendRequest(this, "1131", GsonUtils.beanToJson(params), new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Expects data holding a list array and a title; a missing key or a body that
                    // is not JSON shows 数据获取失败 (failed to get data).
                    JSONObject sample = new JSONObject(result).getJSONObject("data");
                    Intent intent = new Intent(MovieActivity.this, MovieInfoActivity.class);
                    // The list travels as JSON text, e.g. ["s1","s2"].
                    intent.putExtra("key", sample.getJSONArray("list").toString());
                    // key_index carries the title string.
                    intent.putExtra("key_index", sample.getString("title"));
                    startActivity(intent);
                } catch (JSONException e) {
                    ToastUtils.showToast(MovieActivity.this, "数据获取失败");
                }
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.showToast(MovieActivity.this, error);
            }
        });
    }
}
