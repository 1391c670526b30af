/*
 * Exposes the views of activity_draw_works_result as final fields: a title binding, a ViewPager2,
 * a page indicator text and four action text views. inflate produces the tree and forwards its
 * root to bind. bind resolves the seven ids in order and builds the instance only when all are
 * present; otherwise it throws naming the first absent id.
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
import androidx.viewpager2.widget.ViewPager2;

import com.my.app.R;

/**
 * Binding for activity_draw_works_result: the views DrawWorksResultActivity uses, each looked up by
 * id in bind.
 */
public final class ActivityDrawWorksResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding title;

  /**
   * Looked up as ViewPager2; a plain ViewPager under view_pager would fail the cast in bind.
   */
  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final TextView pageIndicator;

  @NonNull
  public final TextView ctagView;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextView editButton;

  private ActivityDrawWorksResultBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBarBinding title, @NonNull ViewPager2 viewPager,
      @NonNull TextView pageIndicator, @NonNull TextView ctagView, @NonNull TextView saveButton,
      @NonNull TextView deleteButton, @NonNull TextView editButton) {
    this.rootView = rootView;
    this.title = title;
    this.viewPager = viewPager;
    this.pageIndicator = pageIndicator;
    this.ctagView = ctagView;
    this.saveButton = saveButton;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDrawWorksResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Never lets the inflater attach; attachToParent decides whether root is then added to parent,
   * which must be non-null in that case.
   */
  @NonNull
  public static ActivityDrawWorksResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_draw_works_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDrawWorksResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The include in this layout also carries the id include_title; findViewById returns the
      // first view with that id in rootView's subtree.
      id = R.id.include_title;
      View title_ = rootView.findViewById(id);
      if (title_ == null) {
        break missingId;
      }
      TitleBarBinding title = TitleBarBinding.bind(title_);

      // Each lookup is assigned straight to its declared type, so a view of another type under the
      // id throws ClassCastException here rather than returning null.
      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.page_indicator;
      TextView pageIndicator = rootView.findViewById(id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.ctag_view;
      TextView ctagView = rootView.findViewById(id);
      if (ctagView == null) {
        break missingId;
      }

      id = R.id.save_button;
      TextView saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.delete_button;
      TextView deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.edit_button;
      TextView editButton = rootView.findViewById(id);
      if (editButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; every argument is non-null at this
      // point.
      return new ActivityDrawWorksResultBinding((LinearLayout) rootView, title, viewPager,
          pageIndicator, ctagView, saveButton, deleteButton, editButton);
    }
    // With edit_button missing, id is R.id.edit_button here and the message ends with
    // <package>:id/edit_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
