/*
 * Inflation always detaches the inflated root from the parent and then hands it to bind. bind
 * looks up each required view by id in turn, stops at the first one that is absent, and reports
 * that id. Only a successful lookup of every view reaches the private constructor, so every field
 * holds a real view.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.my.app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binding for activity_ai_draw_hb_search: the views AIDrawHbSearchListActivity uses, each looked up
 * by id in bind.
 */
public final class AIDrawHbSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding built from the included title layout, not a plain view.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so a binding is only made by bind after every lookup has succeeded.
   */
  private AIDrawHbSearchBinding(@NonNull LinearLayout rootView, @NonNull TitleBarBinding titleBar,
      @NonNull EditText searchEdit, @NonNull MagicIndicator magicIndicator,
      @NonNull ViewPager viewPager, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.searchEdit = searchEdit;
    this.magicIndicator = magicIndicator;
    this.viewPager = viewPager;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AIDrawHbSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no LayoutParams from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AIDrawHbSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to true would return the parent instead of the layout's root, so
    // the root is added by hand and bind always receives the inflated view.
    View root = inflater.inflate(R.layout.activity_ai_draw_hb_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AIDrawHbSearchBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so the error names the view that failed.
    int id;
    // Any break leaves the labeled block, skipping the return and going to the throw below it.
    missingId: {
      id = R.id.include_title;
      // Looked up by the include tag's id, and then bound as a TitleBarBinding.
      View titleBar_ = rootView.findViewById(id);
      if (titleBar_ == null) {
        break missingId;
      }
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBar_);

      id = R.id.search_edit;
      EditText searchEdit = rootView.findViewById(id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = rootView.findViewById(id);
      if (magicIndicator == null) {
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

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new AIDrawHbSearchBinding((LinearLayout) rootView, titleBar, searchEdit,
          magicIndicator, viewPager, refreshLayout, recyclerView);
    }
    // getResourceName gives the full package:type/name form of the id, which makes the missing
    // view easy to find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
