/*
 * Shows material categories as sliding tabs over a ViewPager, one MaterialListFragment page per
 * category. onCreateView binds the views, registers with RxBus and then calls loadTypes. loadTypes
 * asks the repository for the category list. A non-empty result rebuilds the shared lists and
 * attaches a new PagerAdapter. A failure shows the message as a toast, and a null or empty result
 * is only logged, so the pages already on screen stay as they are.
 */
package com.my.xze.xzui.fragment;

import debug.log.util.DebugLog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.my.xze.api.callback.TypedCallback;
import com.my.xze.config.MaterialRepository;
import com.my.app.R;
import com.my.xze.network.requests.bean.MaterialTypeBean;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.ui.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MaterialFragment extends BaseFragment {

    @BindView(R.id.m_slide_tab)
    SlidingTabLayout mSlideTab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private PagerAdapter adapter;
    private final List<MaterialTypeBean> materialTypes = new ArrayList<>();
    private final List<String> tabTitles = new ArrayList<>();

    /**
     * Stores the index in the arguments bundle under "index".
     */
    public static MaterialFragment newInstance(int index) {
        MaterialFragment f = new MaterialFragment();
        Bundle b = new Bundle();
        b.putInt("index", index);
        f.setArguments(b);
        return f;
    }

    private void loadTypes() {
        MaterialRepository.getInstance().loadMaterialTypes(requireContext(), new TypedCallback<List<MaterialTypeBean>>() {
            @Override
            public void onFailed(String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(List<MaterialTypeBean> data) {
                // Every list is cleared before it is refilled, so a second successful load
                // replaces the tabs instead of adding duplicates.
                if (data != null && !data.isEmpty()) {
                    materialTypes.clear();
                    materialTypes.addAll(data);
                    tabTitles.clear();
                    fragments.clear();
                    // Titles and pages are both built from materialTypes in the same order, so
                    // title i always names page i.
                    for (int i = 0; i < materialTypes.size(); i++) {
                        tabTitles.add(materialTypes.get(i).getName());
                    }
                    for (int i = 0; i < materialTypes.size(); i++) {
                        fragments.add(MaterialListFragment.newInstance(materialTypes.get(i).getId()));
                    }
                    // The pages are nested inside this fragment, so the adapter uses the child
                    // fragment manager.
                    adapter = new PagerAdapter(getChildFragmentManager());
                    adapter.setFragments(fragments);
                    mViewPager.setAdapter(adapter);
                    // Keeps up to four pages on each side of the current one alive instead of
                    // recreating them on swipe.
                    mViewPager.setOffscreenPageLimit(4);
                    mViewPager.setCurrentItem(0);
                    // The title array has one entry per fragment, which is what the tab strip
                    // expects from setViewPager.
                    mSlideTab.setViewPager(mViewPager, tabTitles.toArray(new String[0]));

                } else {
                    DebugLog.log("data is null or isEmpty");
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent, so the layout_ attributes on the layout's root view
        // are not applied against the container.
        View view = inflater.inflate(R.layout.fragment_material, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        // Runs after binding, because the success callback writes to mViewPager and mSlideTab.
        loadTypes();
        return view;
    }
}
