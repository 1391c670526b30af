/*
 * Shows a list of MovieContentBean items decoded from a JSON "key" extra, with a title from
 * "key_index" and a total character count. Tapping an item opens MovieEditActivity with that
 * item's text and position, and the result replaces the item's text, marks it edited and refreshes
 * the count. Download checks permission, login and VIP status, then writes all items, one per
 * line, to a text file on TaskExecutor. Save stores the same joined text as a history record.
 */
package com.my.xze.xzui.activity.movie;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.config.TaskExecutor;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.HistoryRecords;
import com.my.xze.network.requests.bean.MovieContentBean;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.SDCardHelper;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseAILoadActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.ui.adapter.recycler.MovieInfoAdapter;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class MovieInfoActivity extends BaseAILoadActivity {

    private RecyclerView recyclerView ;
    private TextView sizeView ;
    private TextView titleView ;
    private View backView ;
    private View downView ;
    private View saveView ;
    /**
     * Shown as the title and also put into the download file name.
     */
    String indexKey ;
    /**
     * When the decoded list is null or empty the activity finishes, so later handlers only run
     * with a non-empty list.
     */
    List<MovieContentBean> mList ;
    MovieInfoAdapter adapter ;

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        sizeView = view.findViewById(R.id.size_tv);
        titleView = view.findViewById(R.id.title_tv);
        backView = view.findViewById(R.id.m_back_iv);
        downView = view.findViewById(R.id.down_tv);
        saveView = view.findViewById(R.id.save_tv);

        backView.setOnClickListener(v -> {
            onViewClicked(v);
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
        downView.setOnClickListener(v -> {
            onViewClicked(v);
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
        saveView.setOnClickListener(v -> {
            onViewClicked(v);
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void initView (){

        initViews(getWindow().getDecorView());

        applyImmersionBarOnView(findViewById(R.id.m_root_ll));

        setTitleBarText("详情");

        String jsonStr = getIntent().getStringExtra("key");
        indexKey = getIntent().getStringExtra("key_index");
        mList = GsonUtils.jsonToList(jsonStr, MovieContentBean.class);
        titleView.setText(indexKey);
        if(mList != null && !mList.isEmpty()) {
            adapter = new MovieInfoAdapter();
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    MovieContentBean item = adapter.getItem(position);
                    Intent intent = new Intent(MovieInfoActivity.this, MovieEditActivity.class);
                    intent.putExtra("key", item.getContent());
                    // The position comes back as key_index in the edit result, which is how
                    // onActivityResult knows which item to update.
                    intent.putExtra("key_index", position);
                    startActivityForResult(intent, REQUEST_EDIT);
                }
            });
            adapter.setData(mList);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            updateCharCount();
        } else
        {
            DebugLog.log("mList is null");
            finish();
        }
    }

    /**
     * Sums String.length over all items, for example "ab" and "cde" give 5; newlines added on
     * export are not counted.
     */
    private void updateCharCount() {
        int count = 0 ;
        for(MovieContentBean item : mList) {
            count += item.getContent().length() ;
        }
        sizeView.setText("当前字数:"+count);
    }

    /**
     * Request code that onActivityResult matches to tell edit results apart.
     */
    public static final int REQUEST_EDIT = 1000 ;

    private void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_back_iv) {
            finish() ;
        } else if (viewId == R.id.down_tv) {
            // Checks run in order, first permission, then login, then VIP; each failing check
            // redirects and returns before the progress dialog appears.
            if(!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                ArrayList<String> explains  = new ArrayList<>() ;
                explains.add("存储权限用于保存下载稿件!");

                ArrayList<String> permissionList1  = new ArrayList<>() ;
                permissionList1.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                Utils.goPermission(this, explains, permissionList1);
                return ;
            }

            if(!UserSession.getInstance().isLoggedIn()){
                Utils.goLogin(this );
                return ;
            }
            if(!VipManager2.getInstance().isVip()) {
                showToast("请充值后再使用");

                Intent intent = new Intent(MovieInfoActivity.this, VipCenterActivity.class);
                startActivity(intent);
                return ;
            }
            showCommonDialog("下载中...");

            // Building and writing the file run on the executor; dismissing the dialog and showing
            // the tip are handed to post.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    StringBuffer sb  = new StringBuffer() ;
                    for(MovieContentBean item: mList) {
                        sb.append(item.getContent()+"\n");
                    }

                    // The path is the works directory, then the current milliseconds, then
                    // indexKey, then ".txt", so repeated downloads get new file names.
                    String filePath = CommonConfig.getWorksPath()+System.currentTimeMillis()+indexKey+".txt";
                    FileUtil.saveFile(filePath, sb.toString(), false);

                    post(new Runnable() {
                        @Override
                        public void run() {
                            dismissCommonDialog() ;

                            // The tip shows the path with the external storage root removed.
                            Utils.showTip( MovieInfoActivity.this,
                                    "成功下载，保存路径："+filePath.replace(SDCardHelper.getExternalStorageDirectory(), ""),
                                    "取消", "知道了", null);
                        }
                    });
                }
            });
        } else if (viewId == R.id.save_tv) {

            // Save runs directly in the click handler, with none of the permission, login or VIP
            // checks that download has.
            StringBuffer sb  = new StringBuffer() ;
            for(MovieContentBean item: mList) {
                sb.append(item.getContent()+"\n");
            }
            HistoryRecords info = new HistoryRecords() ;
            info.record = sb.toString() ;

            AppDatabase.getInstance().insertRecord(info);

            showToast("保存成功!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful edits that carry data are applied; a missing index falls back to 0.
        if(requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK && data != null) {
            String content = data.getStringExtra("key") ;
            int index = data.getIntExtra("key_index", 0) ;
            if(adapter != null) {
                MovieContentBean item = adapter.getItem(index);
                item.setContent(content);
                // Marks the item as edited before the row is redrawn, so the adapter can show that
                // state.
                item.setEdit(true);
                adapter.notifyItemChanged(index);
                updateCharCount();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_movie_info;
    }
}
