/*
 * Binds activity_ai_draw_template to typed fields under a LinearLayout root: an included title bar
 * as a nested TitleBarBinding, a search TextView, a MagicIndicator, a ViewPager and a
 * SmartRefreshLayout. inflate builds the tree, and bind checks the include first, then the four
 * other ids in turn. It returns a binding only when everything is present.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.my.app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binding for activity_ai_draw_template: the views AIDrawTemplateActivity uses, each looked up by
 * id in bind.
 */
public final class ToastHelper implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the view under include_title, so the back button and title are reached as
   * titleBar.backButton and titleBar.titleTv.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final TextView searchView;

  @NonNull
  public final MagicIndicator indicator;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private ToastHelper(@NonNull LinearLayout rootView, @NonNull TitleBarBinding titleBar,
      @NonNull TextView searchView, @NonNull MagicIndicator indicator,
      @NonNull ViewPager viewPager, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.searchView = searchView;
    this.indicator = indicator;
    this.viewPager = viewPager;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastHelper inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastHelper inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ai_draw_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastHelper bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include_title;
      View titleBar_ = rootView.findViewById(id);
      if (titleBar_ == null) {
        break missingId;
      }
      // TitleBarBinding.bind throws on its own if the include lacks its children. That error names
      // back_button or title_tv instead of include_title.
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBar_);

      id = R.id.search_view;
      TextView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      // indicator and viewPager are bound as independent fields. Nothing here links them, so
      // pairing the indicator with the pager's pages is up to the caller.
      id = R.id.indicator;
      MagicIndicator indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new ToastHelper((LinearLayout) rootView, titleBar, searchView, indicator, viewPager,
          refreshLayout);
    }
    // If search_view is missing, for example, id was last set to R.id.search_view and the message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
