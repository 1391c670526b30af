/*
 * Shows a grid of office templates for the category named by the fragment's title argument, and
 * opens a detail screen for the tapped one. onCreateView inflates the layout, finds the grid,
 * registers with the RxBus and starts loadTemplates. When OfficeManager reports a successful load,
 * the callback takes the list for that title, builds the adapter and wires item clicks to
 * openTemplateInfo. The bus registration made in onCreateView is undone in onDestroy.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.network.requests.bean.OfficeBean;
import com.my.xze.network.requests.bean.OfficeDTO;
import com.my.xze.api.callback.GenericCallback;
import com.my.xze.config.OfficeManager;
import com.my.xze.ui.adapter.OfficeAdapter;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.home.MaterialTemplateInfoActivity;

import java.util.List;

public class MaterialTemplateFragment extends BaseFragment {

    private GridView gridView;
    private View toolsView;
    private String title;
    OfficeAdapter adapter;

    private void initViews(View view) {
        gridView = view.findViewById(R.id.m_tools_gv);
        toolsView = view.findViewById(R.id.m_tools_gv);
    }


    /**
     * The title is stored under the TITLE key that loadTemplates reads back, where it selects
     * which list getOfficeList returns.
     */
    public static MaterialTemplateFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        MaterialTemplateFragment fragment = new MaterialTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadTemplates() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the title stays null; with arguments but no TITLE entry it becomes
            // "-1".
            title = bundle.getString("TITLE", "-1");
        }
        OfficeManager.getInstance().load(new GenericCallback<OfficeBean>() {
            @Override
            public void onSuccess(OfficeBean officeBean) {
                // An answer that arrives after the fragment has detached is dropped; requireContext
                // would throw.
                if (!isAdded()) {
                    return;
                }
                // The officeBean argument is not read here; the list is taken from OfficeManager
                // by title instead.
                List<OfficeDTO> officeList = OfficeManager.getInstance().getOfficeList(title);
                adapter = new OfficeAdapter(requireContext(), R.layout.adapter_image2);
                adapter.setData(officeList);
                gridView.setOnItemClickListener((parent, view, position, id) -> {
                    openTemplateInfo(position);
                    GravityEngineAutoTrackHelper.trackListView(parent, view, position);
                });
                gridView.setAdapter(adapter);
            }
        });
    }


    public void openTemplateInfo(int position) {
        // The grid's click position indexes the adapter's data directly, so it relies on the grid
        // showing that list in the same order; the chosen element is passed whole under the TITLE
        // extra.
        OfficeDTO dto = (OfficeDTO) adapter.getData().get(position);
        Intent intent = new Intent(requireActivity(), MaterialTemplateInfoActivity.class);
        intent.putExtra("TITLE", dto);
        startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_template, null);
        initViews(view);
        RxBus.get().register(this);
        loadTemplates();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
