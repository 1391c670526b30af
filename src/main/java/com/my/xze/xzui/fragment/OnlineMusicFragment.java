/*
 * Hosts a tabbed pager of background-music categories. onCreateView finds the views and calls
 * setupViews, which reads the type argument, shows the loading layout and hands loadMusicItems to
 * TaskExecutor. The loader's callback stores the category list and posts 0 or 1 to the handler,
 * which on success builds the pager adapter and links the tab bar, or on failure shows the failure
 * tip. Each page is an OnlineTabFragment or, for type 1, an OnlineTabFragmentV2 built for one
 * category. On page changes the page being left is told to release or deselect, and a static
 * TextView map is shared across instances until the view is destroyed.
 */
package com.my.xze.xzui.fragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.belnoro.android.aop.FragmentTrackHelper;
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.my.xze.api.request.MusicLoader;
import com.my.app.R;
import com.my.xze.network.requests.bean.BgMusicItems;
import com.my.xze.config.TaskExecutor;
import com.my.xze.download.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineMusicFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    SlidingTabLayout tabLayout;
    private MyPagerAdapter pagerAdapter;
    private int selectedPage = 0, lastPage = 0;
    int musicType;
    MusicLoader musicLoader;
    LinearLayout loadingLayout;
    /**
     * Shared by every instance through the static putTextView and getTextView; onDestroyView
     * clears it and sets it to null, and putTextView creates it again on its next use.
     */
    public static Map<String, TextView> viewCache;


    private TextView failTip;

    // 0: music list loaded, 1: loading failed
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    if (getView() == null) return;
                    loadingLayout.setVisibility(View.GONE);
                    failTip.setVisibility(View.GONE);
                    // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach the
                    // resumed state, while the other pages stay started.
                    pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setViewPager(viewPager);
                    viewPager.setCurrentItem(0);
                    // An offscreen limit equal to the number of categories keeps every page
                    // fragment alive once it is made; ViewPager raises a limit below one, as with
                    // an empty list, to its default of one.
                    viewPager.setOffscreenPageLimit(musicItems.size());
                    break;
                case 1:
                    if (getView() == null) return;
                    loadingLayout.setVisibility(View.GONE);
                    failTip.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        public MyPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return musicItems.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Type 1 gets the V2 page; any other type, including the default 0, gets
            // OnlineTabFragment.
            if (musicType == 1) {
                return OnlineTabFragmentV2.newInstance(musicItems.get(position), musicType);
            } else
                return OnlineTabFragment.newInstance(musicItems.get(position), musicType);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return musicItems.get(position).typename;
        }
    }

    List<BgMusicItems> musicItems;

    private void loadMusicItems() {
        if (musicLoader == null) {
            musicLoader = new MusicLoader();
        }
        musicLoader.load(false, new MusicLoader.LoadCallback() {
            @Override
            public void onLoaded(ArrayList<BgMusicItems> items) {
                // musicItems is assigned before the message is posted, so handleMessage and
                // getCount read the new list. It is assigned even after the view is gone, and in
                // that case only the message is dropped.
                musicItems = items;
                // Results arriving while no view exists are dropped in handleMessage.
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailed() {
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        }, getContext());
    }

    public static OnlineMusicFragment newInstance(int type) {
        OnlineMusicFragment fragment = new OnlineMusicFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    MediaPlayer mediaPlayer;

    /**
     * Creates the shared map on first use; a repeated key replaces the earlier view.
     */
    public static void putTextView(String key, TextView view) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        viewCache.put(key, view);
    }

    /**
     * Returns null both when the map has not been created and when the key is absent.
     */
    public static TextView getTextView(String key) {
        if (viewCache != null) {
            return viewCache.get(key);
        }
        return null;
    }

    void setupViews() {
        if (getArguments() != null)
            musicType = getArguments().getInt("type", 0);
        loadingLayout.setVisibility(View.VISIBLE);
        // The load is queued on TaskExecutor instead of running here, and its results come back
        // through the handler.
        TaskExecutor.getInstance().execute(this::loadMusicItems);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_music, null);
        failTip = view.findViewById(R.id.fail_tip);
        viewPager = view.findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(this);
        tabLayout = view.findViewById(R.id.tl_1);
        loadingLayout = view.findViewById(R.id.loading_layout);
        setupViews();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        // Dropping the static map here stops it from holding TextViews of a view that no longer
        // exists.
        if (viewCache != null) {
            viewCache.clear();
            viewCache = null;
        }
        if (handler != null) {
            // Passing null removes every pending message, so results posted before this point
            // never reach handleMessage.
            handler.removeCallbacksAndMessages(null);
        }
        DownloadManager.getInstance().setListener(null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<item id>,
        // and the item id defaults to the position. lastPage still holds the page being left, so a
        // move from page 0 to page 2 looks up the tag ending in :0 before lastPage becomes 2.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + pagerAdapter.getItemId(lastPage));
        if (fragment instanceof OnlineTabFragmentV2) {
            ((OnlineTabFragmentV2) fragment).releaseAdapter();
        }
        if (fragment instanceof OnlineTabFragment) {
            ((OnlineTabFragment) fragment).onPageDeselected();
        }

        // lastPage and selectedPage always take the same value; lastPage is what the next page
        // change uses to find the page being left.
        lastPage = position;
        selectedPage = position;
        // The player is stopped and released only while it is playing; a paused or stopped player
        // stays until onDestroy.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each of these lifecycle overrides calls its superclass first and then reports the same event
     * to FragmentTrackHelper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
