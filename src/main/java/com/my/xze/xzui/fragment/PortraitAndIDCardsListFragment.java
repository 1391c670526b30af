/*
 * Shows one category's card items in a two-column grid and opens a creation screen when an item is
 * tapped. newInstance stores the type in the arguments but hands the item list over through
 * setItems, so the list lives only in this instance's field. onCreateView binds the RecyclerView
 * and calls initFromArguments, which picks the item layout and the click handler by type. A tap
 * puts the chosen item into DataCacheManager and starts AiPortraitCreateActivity or
 * AiIdCardCreateActivity with the type under "key2".
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hwangjr.rxbus.RxBus;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.xze.manager.DataCacheManager;
import com.my.xze.network.requests.bean.PortraitAndIDCardsItem;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.draw.AiIdCardCreateActivity;
import com.my.xze.xzui.activity.draw.AiPortraitCreateActivity;
import com.my.xze.ui.adapter.recycler.PortraitAndIDCardsAdapter;

import java.util.List;

public class PortraitAndIDCardsListFragment extends BaseFragment  {



    /**
     * Filled by setItems before the view is created; when it is null, no adapter is attached and
     * the grid shows nothing.
     */
    private List<PortraitAndIDCardsItem> items;
    int type;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private PortraitAndIDCardsAdapter adapter;


    /**
     * 初始化人像适配器
     */
    private void setupPortraitAdapter(List<PortraitAndIDCardsItem> datas){
        // Portrait cells use item_ai_portrait_case, and the type is passed to the adapter as well.
        adapter= new PortraitAndIDCardsAdapter(R.layout.item_ai_portrait_case, type);
        adapter.setList(datas);
        adapter.setOnItemClickListener((quickAdapter, view, i) -> onPortraitItemClick(quickAdapter,view,i));
        recyclerView.setAdapter(adapter);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(requireContext(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * 启动人像创建页面
     */
    private void onPortraitItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
        PortraitAndIDCardsItem item=adapter.getItem(i);
        Intent intent=new Intent();
        intent.setClass(requireContext(), AiPortraitCreateActivity.class);
        // The item is stored before startActivity so it is in place when the creation screen reads
        // it; only the type travels in the Intent.
        DataCacheManager.setPortraitAndIDCardsItem(item);
        intent.putExtra("key2",type);
        startActivity(intent);

    }

    /**
     * 加载身份证适配器
     */
    private void setupIdCardAdapter(List<PortraitAndIDCardsItem> data) {
        adapter= new PortraitAndIDCardsAdapter(R.layout.item_id_card_case, type);
        adapter.setList(data);
        adapter.setOnItemClickListener((quickAdapter, view, i) -> onIdCardItemClick(quickAdapter,view,i));
        recyclerView.setAdapter(adapter);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(requireContext(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    private void initFromArguments() {
        //下面进行数据初始化
        if(this.getArguments()!=null){
            // A type matching neither constant leaves the RecyclerView without an adapter or a
            // layout manager.
            type=getArguments().getInt("key2");
            if(items!=null){
                if(type== AppConfig2.TYPE_PORTRAIT){
                    setupPortraitAdapter(items);
                }else if(type==AppConfig2.TYPE_ID_CARD){//身份证
                    setupIdCardAdapter(items);
                }
            }

        }
    }

    public static PortraitAndIDCardsListFragment newInstance(List<PortraitAndIDCardsItem> data,int type) {

        Bundle bundle=new Bundle();
        bundle.putInt("key2",type);
        PortraitAndIDCardsListFragment fragment=new PortraitAndIDCardsListFragment();
        fragment.setArguments(bundle);
        // Items go through the setter, not the Bundle, so they are not part of the saved
        // arguments.
        fragment.setItems(data);
        return fragment;
    }
    /**
     * 身份证点击回调
     */
    private void onIdCardItemClick(BaseQuickAdapter quickAdapter, View view, int i) {

        // Uses the same hand-off as onPortraitItemClick, but targets the ID card creation screen.
        PortraitAndIDCardsItem item=adapter.getItem(i);

        Intent intent=new Intent();
        intent.setClass(requireContext(), AiIdCardCreateActivity.class);

        DataCacheManager.setPortraitAndIDCardsItem(item);
        intent.putExtra("key2",type);
        startActivity(intent);


    }

    public void setItems(List<PortraitAndIDCardsItem> items) {
        this.items = items;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.layout_rv, null);
        ButterKnife.bind(this, rootView);
        RxBus.get().register(this);
        // Runs after ButterKnife.bind because both setup methods use recyclerView.
        initFromArguments();

        return rootView;
    }


}
