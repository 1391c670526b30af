/*
 * Builds tab titles for a MagicIndicator navigator, each a custom layout with text and a marker
 * image, styled by selection and linked to the pager. Titles and the ViewPager come from the
 * TitleAdapter fields titles and viewPager, which must be set before the navigator asks for views.
 * Selection callbacks enlarge and bold the chosen tab and show its marker, while other tabs shrink
 * to normal weight with the marker hidden; no indicator line is drawn.
 */
package com.my.xze.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class PointIndicatorAdapter extends TitleAdapter {

    @Override
    public IPagerTitleView getTitleView(final Context context, final int index) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        // load custom layout
        titleView.setContentView(R.layout.layout_point_indicator);

        // Both views are held as final locals so the listener below can restyle this tab's own
        // views.
        final TextView titleText = titleView.findViewById(R.id.m_indicator_tv);
        final ImageView imageView=titleView.findViewById(R.id.m_indicator_iv);

        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

            @Override
            public void onSelected(int index, int totalCount) {
                // Selected state: marker visible, 20sp, bold across the whole text.
                imageView.setVisibility(View.VISIBLE);
                titleText.setTextColor(ContextCompat.getColor(context,R.color.title_color));
                titleText.setTextSize(20.0f);
                // The text is rebuilt from its plain string so the previous style span is dropped
                // before the new one is applied.
                SpannableString mSpannableString = new SpannableString(titleText.getText().toString());
                mSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, mSpannableString.length(), 0);
                titleText.setText(mSpannableString);

            }

            @Override
            public void onDeselected(int index, int totalCount) {
                // GONE removes the marker from layout so it takes no space, and the text returns
                // to 16sp normal weight.
                imageView.setVisibility(View.GONE);
                // The color is the same in both states; only size, weight and the marker
                // distinguish the selected tab.
                titleText.setTextColor(ContextCompat.getColor(context,R.color.title_color));
                titleText.setTextSize(16.0f);
                SpannableString mSpannableString = new SpannableString(titleText.getText().toString());
                mSpannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, mSpannableString.length(), 0);
                titleText.setText(mSpannableString);

            }

            // Swipe progress is ignored, so styles switch at once on selection rather than
            // blending.
            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {


            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a title switches the pager to the index this view was built for.
                viewPager.setCurrentItem(index);

                GravityEngineAutoTrackHelper.trackViewOnClick(view,"");
            }
        });
        // Text is read from the shared titles list by index, so it needs an entry for every index
        // the navigator requests.
        titleText.setText(titles.get(index));
        return titleView;

    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null leaves the navigator without an indicator, so the marker image and text
        // style are the only selection cues.
        return null;
    }
}
