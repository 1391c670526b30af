/*
 * Shows office template categories as tabs, with one MaterialTemplateFragment page per category,
 * and adds a search box that swaps the tabs for a grid of matches. loadOfficeData builds the tabs
 * from the PPT categories followed by the Word categories, then installs a character filter and a
 * text watcher on the search box. Each text change calls applySearch. The first non-empty keyword
 * makes OfficeCallback fetch every office and create searchAdapter. Later keywords filter that
 * adapter in place. bindViews must run before loadOfficeData, which uses rootLayout, searchEdit,
 * viewPager and slideTab.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.my.xze.api.callback.GenericCallback;
import com.my.xze.config.OfficeConfig;
import com.my.app.R;
import com.my.xze.network.requests.bean.OfficeDTO;
import com.my.xze.network.requests.bean.OfficeTypeBean;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.home.MaterialTemplateInfoActivity;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.ui.adapter.OfficeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaterialFragment2 extends BaseFragment {

    /**
     * Holds the tab titles and runs parallel to offices: index i of each list describes the same
     * category.
     */
    private List<String> cateNames = new ArrayList<>();
    private List<OfficeDTO> offices = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private LinearLayout rootLayout;
    private SlidingTabLayout slideTab;
    private ViewPager viewPager;
    private EditText searchEdit;
    /**
     * Package-private, as are searchAdapter and allOffices, because OfficeCallback fills them from
     * outside this class.
     */
    GridView searchSortGrid;
    private LinearLayout contentLayout;
    OfficeAdapter searchAdapter;
    List<OfficeDTO> allOffices = new ArrayList<>();

    private void loadOfficeData() {
        Utils.setStatusBar(requireContext(), rootLayout);
        OfficeConfig.getInstance().loadOfficeTypes(new GenericCallback<OfficeTypeBean>() {
            @Override
            public void onSuccess(OfficeTypeBean bean) {
                if (bean != null) {
                    offices.clear();
                    cateNames.clear();
                    fragments.clear();
                    if (bean.getPpts() != null) {
                        for (OfficeDTO ppt : bean.getPpts()) {
                            offices.add(ppt);
                            cateNames.add(ppt.getCatename());
                        }
                    }
                    if (bean.getWords() != null) {
                        for (OfficeDTO word : bean.getWords()) {
                            offices.add(word);
                            cateNames.add(word.getCatename());
                        }
                    }
                    // reorder the tabs
                    if (offices.size() >= 8) {
                        // Worked example with eight categories: the order 0..7 becomes
                        // 0,5,2,3,4,1,6,7 after the first swap and 0,5,2,7,4,1,6,3 after the
                        // second.
                        Collections.swap(offices, 1, 5);
                        // Every swap is applied to both lists, so title i still names page i. The
                        // swaps need at least eight categories in total, so with fewer they are
                        // skipped.
                        Collections.swap(cateNames, 1, 5);
                        Collections.swap(offices, 3, 7);
                        Collections.swap(cateNames, 3, 7);
                    }
                    // cateNames and offices always have the same size here, because each category
                    // is added to both lists together.
                    for (int i = 0; i < cateNames.size(); i++) {
                        fragments.add(MaterialTemplateFragment.newInstance(offices.get(i).getCateid()));
                    }
                    PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
                    adapter.setFragments(fragments);
                    viewPager.setAdapter(adapter);
                    viewPager.setOffscreenPageLimit(4);
                    viewPager.setCurrentItem(0);
                    slideTab.setViewPager(viewPager, cateNames.toArray(new String[cateNames.size()]));
                }
            }
        });
        // only letters, digits, '_' and '-' may be typed
        searchEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    // If any character in the inserted range is not allowed, returning "" rejects
                    // the whole insertion: pasting "ab c" inserts nothing. Returning null keeps
                    // the source text unchanged.
                    if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.toString(source.charAt(i)).equals("_") && !Character.toString(source.charAt(i)).equals("-")) {
                        return "";
                    }
                }
                return null;
            }
        }});
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every edit, including deleting back to an empty box, which hides the
                // search grid again.
                applySearch();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    private void applySearch() {
        String keyword = searchEdit.getText().toString();
        // An empty keyword shows the tabbed content and hides the grid.
        if (!StringUtil.isEmpty(keyword)) {
            // Until OfficeCallback has created searchAdapter, every non-empty keystroke sends a
            // new searchOffices request that carries its own keyword.
            if (allOffices == null || searchAdapter == null) {
                // get all offices data
                OfficeConfig.getInstance().searchOffices(new OfficeCallback(this, keyword));
            } else {
                // Once the adapter exists, searching is a local filter over the offices already
                // fetched.
                searchAdapter.filter(keyword);
            }

            // show search candidates
            searchSortGrid.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            searchSortGrid.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        slideTab = view.findViewById(R.id.m_slide_tab);
        viewPager = view.findViewById(R.id.viewpager);
        searchEdit = view.findViewById(R.id.search_et);
        searchSortGrid = view.findViewById(R.id.search_sort_gv);
        contentLayout = view.findViewById(R.id.content_ll);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_templater, null);
        // The views are looked up by hand before ButterKnife.bind, which only wires the grid's
        // item click through MaterialFragment2_ViewBinding.
        bindViews(view);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        // Must follow bindViews, because it reads the bound views straight away.
        loadOfficeData();
        return view;
    }
    @OnItemClick(R.id.search_sort_gv)
    public void OnItemClick(int position) {
        // The position indexes the search adapter's data, and the item is cast to OfficeDTO. For
        // putExtra to accept the whole object, OfficeDTO must be Serializable or Parcelable.
        OfficeDTO office = (OfficeDTO) searchAdapter.getData().get(position);
        Intent intent = new Intent(requireActivity(), MaterialTemplateInfoActivity.class);
        intent.putExtra("TITLE", office);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the RxBus registration made in onCreateView.
        RxBus.get().unregister(this);
    }
}
