/*
 * Holds typed references to the views of the activity_ai_create layout. Both inflate overloads end
 * in bind, and callers can also call bind directly on a tree they already have. bind resolves
 * thirteen child ids in a fixed order and stops at the first one it cannot find. If all are found,
 * it passes them with the root to the private constructor, and the fields never change after that.
 * getRoot hands back the top ConstraintLayout.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.my.baseutils.widget.GradientView;
import com.my.app.R;
import com.my.xze.utils.widget.ChineseNumberEditText;

public final class ActivityAiCreateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the private rootView: bind fills it by casting the root itself, with no id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout constraintRoot;

  @NonNull
  public final TextView createTextView;

  @NonNull
  public final LinearLayout deleteLayout;

  @NonNull
  public final GradientView exampleView;

  @NonNull
  public final ChineseNumberEditText inputEditText;

  @NonNull
  public final EditText sizeEditText;

  @NonNull
  public final TextView sizeTextView;

  @NonNull
  public final TextView styleTextView;

  @NonNull
  public final LinearLayout photoFetchLayout;

  @NonNull
  public final RelativeLayout vipCardLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView styleImageView;

  @NonNull
  public final LinearLayout styleLayout;

  @NonNull
  public final TextView restNumTextView;

  private ActivityAiCreateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintRoot, @NonNull TextView createTextView,
      @NonNull LinearLayout deleteLayout, @NonNull GradientView exampleView,
      @NonNull ChineseNumberEditText inputEditText, @NonNull EditText sizeEditText,
      @NonNull TextView sizeTextView, @NonNull TextView styleTextView,
      @NonNull LinearLayout photoFetchLayout, @NonNull RelativeLayout vipCardLayout,
      @NonNull ScrollView scrollView, @NonNull ImageView styleImageView,
      @NonNull LinearLayout styleLayout, @NonNull TextView restNumTextView) {
    this.rootView = rootView;
    this.constraintRoot = constraintRoot;
    this.createTextView = createTextView;
    this.deleteLayout = deleteLayout;
    this.exampleView = exampleView;
    this.inputEditText = inputEditText;
    this.sizeEditText = sizeEditText;
    this.sizeTextView = sizeTextView;
    this.styleTextView = styleTextView;
    this.photoFetchLayout = photoFetchLayout;
    this.vipCardLayout = vipCardLayout;
    this.scrollView = scrollView;
    this.styleImageView = styleImageView;
    this.styleLayout = styleLayout;
    this.restNumTextView = restNumTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build layout params from, so the root's layout_
   * attributes are not applied and nothing is attached; the caller places getRoot itself, for
   * example through setContentView.
   */
  @NonNull
  public static ActivityAiCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes become LayoutParams of the
    // parent's type. Attaching is always false here so that the inflater returns the layout root
    // and not the parent; the real attach is the addView below.
    View root = inflater.inflate(R.layout.activity_ai_create, parent, false);
    // addView runs before bind, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiCreateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Example: if m_create_tv is found but m_delete_ll is not, id holds R.id.m_delete_ll at the
    // break and the eleven lookups after it never run.
    missingId: {
      // The root is taken as constraintRoot before any lookup, so a root that is not a
      // ConstraintLayout ends in ClassCastException here rather than in the missing-view error.
      ConstraintLayout constraintRoot = (ConstraintLayout) rootView;

      id = R.id.m_create_tv;
      // findViewById searches the whole subtree, so each of these views may sit at any depth under
      // the root.
      TextView createTextView = rootView.findViewById(id);
      if (createTextView == null) {
        break missingId;
      }

      id = R.id.m_delete_ll;
      LinearLayout deleteLayout = rootView.findViewById(id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.m_example_tv;
      GradientView exampleView = rootView.findViewById(id);
      if (exampleView == null) {
        break missingId;
      }

      id = R.id.m_input_et;
      ChineseNumberEditText inputEditText = rootView.findViewById(id);
      if (inputEditText == null) {
        break missingId;
      }

      id = R.id.m_size_et;
      EditText sizeEditText = rootView.findViewById(id);
      if (sizeEditText == null) {
        break missingId;
      }

      id = R.id.m_size_tv;
      TextView sizeTextView = rootView.findViewById(id);
      if (sizeTextView == null) {
        break missingId;
      }

      id = R.id.m_style_tv;
      TextView styleTextView = rootView.findViewById(id);
      if (styleTextView == null) {
        break missingId;
      }

      id = R.id.photo_fetch_ll;
      LinearLayout photoFetchLayout = rootView.findViewById(id);
      if (photoFetchLayout == null) {
        break missingId;
      }

      id = R.id.rl_vip_card;
      RelativeLayout vipCardLayout = rootView.findViewById(id);
      if (vipCardLayout == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.style_iv;
      ImageView styleImageView = rootView.findViewById(id);
      if (styleImageView == null) {
        break missingId;
      }

      id = R.id.style_ll;
      LinearLayout styleLayout = rootView.findViewById(id);
      if (styleLayout == null) {
        break missingId;
      }

      id = R.id.tv_rest_num;
      TextView restNumTextView = rootView.findViewById(id);
      if (restNumTextView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the root cast repeats the one for
      // constraintRoot, so both arguments are the same object.
      return new ActivityAiCreateBinding((ConstraintLayout) rootView, constraintRoot, createTextView,
          deleteLayout, exampleView, inputEditText, sizeEditText, sizeTextView, styleTextView,
          photoFetchLayout, vipCardLayout, scrollView, styleImageView, styleLayout,
          restNumTextView);
    }
    // getResourceName turns the numeric id into its full package:type/entry form, so the message
    // names the missing view by its layout id rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
