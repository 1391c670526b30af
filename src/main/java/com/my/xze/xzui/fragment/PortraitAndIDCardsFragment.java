/*
 * Shows a tabbed pager of card categories for one of two screen types chosen by the int argument,
 * with each tab being a PortraitAndIDCardsListFragment that holds that category's items.
 * onCreateView binds the views, registers with RxBus and calls initByType, which reads the type
 * and starts one StyleRepository request. The success callback builds titles and child fragments
 * in step, then wires the pager, title adapter, navigator and MagicIndicator together. A "refresh"
 * bus event with type DRAW_INDEX jumps the pager to a given tab, and unregistering in
 * onDestroyView stops such events once the views are gone.
 */
package com.my.xze.xzui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.xze.api.callback.TypedCallback;
import com.my.xze.config.StyleRepository;
import com.my.xze.network.requests.bean.PortraitAndIDCardsResult;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.MyCommonNavigator;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.ui.adapter.TitleNavigatorAdapter;
import com.my.xze.ui.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class PortraitAndIDCardsFragment extends BaseFragment  {



    /**
     * Screen type read from the "key" argument; it stays 0 when no arguments were set, and it is
     * handed unchanged to every child list fragment.
     */
    int type;


    @BindView(R.id.example_vp)
    ViewPager mExampleVp;
    @BindView(R.id.example_mi)
    MagicIndicator mExampleMi;

    /**
     * Stores the type under "key", the same key initByType reads back.
     */
    public static PortraitAndIDCardsFragment newInstance(int type) {
        Bundle bundle=new Bundle();
        bundle.putInt("key",type);
        PortraitAndIDCardsFragment fragment=new PortraitAndIDCardsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The pager adapter, navigator and title adapter are replaced by fresh instances on every
     * successful response.
     */
    private PagerAdapter pagerAdapter=null;
    private MyCommonNavigator commonNavigator=null;
    private TitleNavigatorAdapter indicatorAdapter = null;
    /**
     * 初始化人像列表
     */
    private void loadPortraits() {

        StyleRepository.getInstance().requestDocumentCards(new TypedCallback<List<PortraitAndIDCardsResult>>() {
            @Override
            public void onFailed(String msg) {
                showMessage(msg);
            }

            @Override
            public void onSuccess(List<PortraitAndIDCardsResult> data) {
                // An answer that comes after the user has left the screen is dropped.
                if(!isAdded()){
                    return;
                }
                // Titles and fragments are filled in the same loop, so the title at index i labels
                // the page at index i; an empty list gives a pager with no pages.
                List<String> titleStrings = new ArrayList<>();
                ArrayList<Fragment> fragments = new ArrayList<>();
                for(PortraitAndIDCardsResult items:data){
                    //添加tab标题
                    titleStrings.add(items.getName());
                    fragments.add(PortraitAndIDCardsListFragment.newInstance(items.getList(),type));
                }
                //初始化指示器
                indicatorAdapter=new TitleNavigatorAdapter();
                // With this behavior only the visible page is resumed, and kept offscreen pages
                // stop at STARTED.
                pagerAdapter=new PagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
                commonNavigator =new MyCommonNavigator(requireContext());

                pagerAdapter.setFragments(fragments);
                mExampleVp.setAdapter(pagerAdapter);
                // Keeps up to five pages on each side of the current one alive instead of the
                // default of one.
                mExampleVp.setOffscreenPageLimit(5);
                mExampleVp.setCurrentItem(0);

                indicatorAdapter.setViewPager(mExampleVp);

                indicatorAdapter.setTitles(titleStrings);
                commonNavigator.setAdapter(indicatorAdapter);
                mExampleMi.setNavigator(commonNavigator);
                // The indicator is told about page 0 directly because ViewPagerHelper.bind, which
                // forwards later pager events to it, is attached only afterwards.
                mExampleMi.onPageSelected(0);
                commonNavigator.setSkimOver(true);
                ViewPagerHelper.bind(mExampleMi,mExampleVp);



            }

        });
    }


    /**
     * 初始化卡片列表
     */
    private void initByType() {
        // Without arguments, type keeps its current value, which is 0 on a new instance; if it
        // matches neither constant, no request is made and the pager stays empty.
        if(this.getArguments()!=null){
            type=getArguments().getInt("key");

        }


        if(type== AppConfig2.TYPE_PORTRAIT){
            loadPortraits();
        }
        if(type==AppConfig2.TYPE_ID_CARD){
            loadIdCards();
        }





    }

    /**
     * 初始化身份证列表
     */
    private void loadIdCards() {

        // Builds the same tabs as loadPortraits, but fetches them through requestPortraitCards.
        StyleRepository.getInstance().requestPortraitCards(new TypedCallback<List<PortraitAndIDCardsResult> >() {
            @Override
            public void onFailed(String msg) {
                showMessage(msg);
            }

            @Override
            public void onSuccess(List<PortraitAndIDCardsResult> data) {
                if(!isAdded()){
                    return;
                }
                List<String> titleStrings = new ArrayList<>();
                ArrayList<Fragment> fragments = new ArrayList<>();
                for (PortraitAndIDCardsResult items:data){
                    titleStrings.add(items.getName());
                    fragments.add(PortraitAndIDCardsListFragment.newInstance(items.getList(),type));

                }


                indicatorAdapter=new TitleNavigatorAdapter();
                pagerAdapter=new PagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
                commonNavigator =new MyCommonNavigator(requireContext());

                pagerAdapter.setFragments(fragments);
                mExampleVp.setAdapter(pagerAdapter);
                //保证每个tab子项都被加载
                mExampleVp.setOffscreenPageLimit(fragments.size());
                mExampleVp.setCurrentItem(0);

                indicatorAdapter.setViewPager(mExampleVp);

                indicatorAdapter.setTitles(titleStrings);
                commonNavigator.setAdapter(indicatorAdapter);
                mExampleMi.setNavigator(commonNavigator);
                mExampleMi.onPageSelected(0);
                commonNavigator.setSkimOver(true);
                ViewPagerHelper.bind(mExampleMi,mExampleVp);


            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Passing no parent means the layout_ attributes on the XML root are not applied.
        View rootView = inflater.inflate(R.layout.fragment_ai_portrait, null);
        // Views must be bound before initByType, since the request callbacks write to mExampleVp
        // and mExampleMi.
        ButterKnife.bind(this, rootView);
        RxBus.get().register(this);
        initByType();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }


    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent table) {

        // Only a DRAW_INDEX event moves the pager, and the event's type must be non-null;
        // ViewPager clamps an index past the last page to the last page and ignores the call while
        // it has no adapter or no pages.
        if (table.type.equals("DRAW_INDEX")) {
            int index=table.tabIndex;

            mExampleVp.setCurrentItem(index);

        }
    }
}
