package com.my.xze.xzui.activity.video;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.app.R;
import com.my.xze.api.callback.TypedCallback;
import com.my.xze.config.MaterialRepository;
import com.my.xze.network.requests.bean.MaterialBean;
import com.my.xze.ui.adapter.recycler.MontageTweetMaterialAdapter2;
import com.my.xze.xzui.BaseActivity;

import java.util.List;

/** All the video materials; a tapped one goes back to the caller as RESULT_OK with "key". */
public class LocalMaterialActivity extends BaseActivity {
    LinearLayout mRootLl;
    SlidingTabLayout mSlideTab;
    ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_material;
    }

    @Override
    protected void initView() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        MontageTweetMaterialAdapter2 adapter = new MontageTweetMaterialAdapter2(R.layout.item_montage_tweet_material_gallery);
        adapter.setOnItemClickListener((a, view, position) -> {
            setResult(RESULT_OK, new Intent().putExtra("key", adapter.getItem(position)));
            finish();
        });
        list.setAdapter(adapter);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(list);
                return list;
            }
        });
        mSlideTab.setViewPager(mViewPager, new String[]{"视频素材"});
        MaterialRepository.getInstance().loadMaterials(this, "1", 1, new TypedCallback<List<MaterialBean>>() {
            @Override
            public void onSuccess(List<MaterialBean> response) {
                adapter.setList(response);
            }

            @Override
            public void onFailed(String errorMsg) {
                showToast(errorMsg);
            }
        });
    }
}
