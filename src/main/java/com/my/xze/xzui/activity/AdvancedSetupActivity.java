/*
 * Lets the user pick writing options and returns them to the caller. Those options are a topic and
 * its sub-topic, a reader, a style, and one of three rewrite ranges. The caller supplies the
 * "styLe" and "reader" string lists, the "articleType" parcelable list and a "key_index" range
 * index; all three lists are required. Each option group is a horizontal RecyclerView whose
 * adapter holds the selection. Pressing OK collects those selections into a result intent, while
 * cancel and back just close.
 */
package com.my.xze.xzui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;
import com.my.xze.network.requests.bean.ArticleTypeBean;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.recycler.ArticleTypeAdapter;
import com.my.xze.ui.adapter.recycler.BaseGroupAdapter;
import com.my.xze.ui.adapter.recycler.RangeAdapter;
import com.my.xze.ui.adapter.recycler.SubTypeAdapter;
import com.my.xze.ui.adapter.recycler.TextBeanAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级设置
 */
public class AdvancedSetupActivity extends BaseActivity  {

    private RecyclerView articleTypeRv,articleTypeRv2,readerRv,styleRv,modificationRangeRv;
    /**
     * Both lists come from the intent and are only read once initView has set them.
     */
    private ArrayList<String> readerList=null;
    private ArrayList<String> styleList=null;
    /**
     * Filled in initView from the first article type's own list, so "articleType" must hold at
     * least one entry.
     */
    private ArrayList<String> subTypeList=new ArrayList<>();
    private ArrayList<ArticleTypeBean> articleTypeList=null;
    private View backIv,cancelTv,okTv;
    ArticleTypeAdapter articleTypeAdapter;
    SubTypeAdapter subTypeAdapter;
    TextBeanAdapter readerAdapter;
    TextBeanAdapter styleAdapter;
    RangeAdapter rangeAdapter;
    /**
     * Rows built by buildReaderBeans; each row can hold two readers, the second kept in mTextBean.
     */
    private List<TextBean> readerBeans = new ArrayList<>();
    private List<TextBean> styleBeans = new ArrayList<>();
    @Override
    protected void initView(){

        initViews(getWindow().getDecorView());

        applyImmersionBarOnView(findViewById(R.id.m_root_ll));
        setTitleBarText("高级设置");
        Intent intent = getIntent();
        styleList = intent.getStringArrayListExtra("styLe");
        readerList = intent.getStringArrayListExtra("reader") ;
        articleTypeList = intent.getParcelableArrayListExtra("articleType") ;
        // The range defaults to index 1 when the caller passes none.
        int index=intent.getIntExtra("key_index",1);
        //主题
        articleTypeAdapter=new ArticleTypeAdapter(this);
        articleTypeAdapter.setData(articleTypeList);
        articleTypeAdapter.setOnItemClickListener(new BaseGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                articleTypeAdapter.setCheckedPosition(position);
                // Changing the topic passes the tapped type's sub-list and 0 to the sub-topic
                // adapter, so the sub-topics follow the topic just chosen.
                subTypeAdapter.selectItem(articleTypeAdapter.getData().get(position).getList(),0);
            }
        });
        articleTypeRv.setAdapter(articleTypeAdapter);
        articleTypeRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        //子主题
        subTypeList.addAll(articleTypeList.get(0).getList());
        // The initial sub-topics always belong to the first article type, whatever the topic
        // adapter starts with.
        subTypeAdapter=new SubTypeAdapter(this);
        subTypeAdapter.setData(subTypeList);
        // Position 1 is preselected only when there are more than two sub-topics; otherwise the
        // adapter's own default applies.
        if(subTypeAdapter.getData()!=null&&subTypeAdapter.getData().size()>2)
            subTypeAdapter.setSelectedPosition(1);
        subTypeAdapter.setOnItemClickListener(new BaseGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                subTypeAdapter.setSelectedPosition(position);
            }
        });
        articleTypeRv2.setAdapter(subTypeAdapter);
        articleTypeRv2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        //读者
        readerAdapter = new TextBeanAdapter(this);
        readerAdapter.setData(buildReaderBeans());
        // Each row has two clickable halves. The ll half maps to selectItem(position, 1) and the
        // ll2 half to selectItem(position, 2), where position is the row.
        readerAdapter.setOnChildClickListener(R.id.ll,(parent, view, position) -> {
            onReaderItemClick(parent, view, position);
        });
        readerAdapter.setOnChildClickListener(R.id.ll2,(parent, view, position) -> {
            onReaderItemClickSecond(parent, view, position);
        });
        // Row 1 is preselected for readers, but the style group gets no explicit preselection.
        readerAdapter.setSelectedPosition(1);
        readerRv.setAdapter(readerAdapter);
        readerRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        //风格
        styleAdapter = new TextBeanAdapter(this);
        styleAdapter.setData( buildStyleBeans());
        styleAdapter.setOnChildClickListener(R.id.ll,(parent, view, position) -> {
            onStyleItemClick(parent, view, position);
        });
        styleAdapter.setOnChildClickListener(R.id.ll2,(parent, view, position) -> {
            onStyleSecondItemClick(parent,view,position);
        });
        styleRv.setAdapter(styleAdapter);
        styleRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //修改范围
        rangeAdapter=new RangeAdapter(this);
        rangeAdapter.setData(buildRangeItems());
        // index comes from "key_index", so it must be 0, 1 or 2 to match the three items built by
        // buildRangeItems.
        rangeAdapter.setSelectedIndex(index);
        rangeAdapter.setOnItemClickListener(new BaseGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                rangeAdapter.setSelectedIndex(position);
            }
        });
        modificationRangeRv.setAdapter(rangeAdapter);
        modificationRangeRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

}

    /**
     * 读者
     */
    private List<TextBean> buildReaderBeans() {
        // Items at even indexes start a new row and items at odd indexes become the second half of
        // the previous row. For example, five readers a–e give rows (a,b), (c,d) and (e). The
        // third constructor argument is true only for index 0, since the list is empty only before
        // the first add.
        TextBean textBean;
        for (int i = 0; i < readerList.size(); i++) {
            textBean = new TextBean(readerList.get(i), i, readerBeans.isEmpty());
            if (i % 2 == 0) {
                readerBeans.add(textBean);
            } else {
                readerBeans.get(readerBeans.size() - 1).mTextBean = textBean;
            }
        }
        // Returns the field itself, so a second call would append more rows to the same list.
        return readerBeans;
    }

    private void onReaderItemClick(RecyclerView parent, View view, int position) {
        readerAdapter.selectItem(position, 1);
    }
    private void onReaderItemClickSecond(RecyclerView parent, View view, int position) {
        readerAdapter.selectItem(position, 2);
    }

    /**
     * 风格
     */
    private List<TextBean> buildStyleBeans() {
        // Pairs styles into two-item rows exactly as buildReaderBeans does readers, with the same
        // index-0 flag.
        TextBean textBean;
        for (int i = 0; i < styleList.size(); i++) {
            textBean = new TextBean(styleList.get(i), i, styleBeans.isEmpty());
            if (i % 2 == 0) {
                styleBeans.add(textBean);
            } else {
                styleBeans.get(styleBeans.size() - 1).mTextBean = textBean;
            }
        }
        return styleBeans;
    }

    private void onStyleItemClick(RecyclerView parent, View view, int position) {
        styleAdapter.selectItem(position, 1);
    }
    private void onStyleSecondItemClick(RecyclerView parent, View view, int position) {
        styleAdapter.selectItem(position, 2);
    }

    /**
     * 修改范围
     */
    private List<TextBean> buildRangeItems() {
        // Three fixed ranges with ids 0–2. Each carries an unselected and a selected icon, in that
        // order, and their positions match the index returned as "key_index".
        List<TextBean> beans = new ArrayList<>();
        beans.add(new TextBean(0, "润色",R.mipmap.ic_extra_un_1,R.mipmap.ic_extra_1));
        beans.add(new TextBean(1, "改写",R.mipmap.ic_extra_un_2,R.mipmap.ic_extra_2));
        beans.add(new TextBean(2, "创意",R.mipmap.ic_extra_un_3,R.mipmap.ic_extra_3));
        return beans;
    }

    private void initViews(View v) {
        articleTypeRv=v.findViewById(R.id.article_type_rv);
        articleTypeRv2=v.findViewById(R.id.article_type_rv2);
        readerRv=v.findViewById(R.id.reader_rv);
        styleRv=v.findViewById(R.id.style_rv);
        modificationRangeRv=v.findViewById(R.id.modification_range_rv);
        backIv=v.findViewById(R.id.m_back_iv);
        cancelTv=v.findViewById(R.id.cancel_tv);
        // All three buttons route through onViewClicked, which tells them apart by view id.
        okTv=v.findViewById(R.id.ok_tv);

        backIv.setOnClickListener(view -> {
            onBackClickWrapper(view);
        });

        cancelTv.setOnClickListener(view -> {
            onCancelClickWrapper(view);
        });

        okTv.setOnClickListener(view -> {
            onOkClickWrapper(view);
        });
    }

    private void onOkClickWrapper(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCancelClickWrapper(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBackClickWrapper(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onViewClicked(View s) {
        int i = s.getId();
        // Back and cancel both just finish.
        if (i == R.id.cancel_tv||i==R.id.m_back_iv) {
                this.finish();
        } else if (i == R.id.ok_tv) {
            // The result list order is sub-topic, reader, style, and the caller must read it by
            // position.
            ArrayList<String> selectedList=new ArrayList<>();
            selectedList.add(subTypeAdapter.getSelectedValue());
            selectedList.add(readerAdapter.getSelectedText());
            selectedList.add(styleAdapter.getSelectedText());
            Intent data=new Intent();
            data.putStringArrayListExtra("key",selectedList);
            // The chosen range goes back separately as an int under the same "key_index" name used
            // for input.
            data.putExtra("key_index",rangeAdapter.getSelectedIndex());
            // Cancel and back finish without setting a result.
            setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advanced_setup;
    }
}
