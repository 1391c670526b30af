/*
 * Binds the activity_dancing_photo layout to seven typed fields: a title binding, a MagicIndicator
 * with its ViewPager, a RecyclerView and three text views. Both inflate overloads end in bind,
 * which walks the ids in declaration order. It stops at the first id whose view is missing and
 * reports it by resource name, or else passes every view to the private constructor. The ids in
 * this layout are camelCase and match the field names one to one.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.my.app.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binding for activity_dancing_photo: the views DancingPhotosActivity uses, each looked up by id in
 * bind.
 */
public final class ActivityDancingPhotoBinding implements ViewBinding {
  /**
   * Returned by getRoot; the only field not exposed publicly.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding titleLayout;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final RecyclerView picRecyclerView;

  @NonNull
  public final TextView btnCreate;

  @NonNull
  public final TextView btnHz;

  @NonNull
  public final TextView tvModelName;

  private ActivityDancingPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBarBinding titleLayout, @NonNull MagicIndicator magicIndicator,
      @NonNull ViewPager viewPager, @NonNull RecyclerView picRecyclerView,
      @NonNull TextView btnCreate, @NonNull TextView btnHz,
      @NonNull TextView tvModelName) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.magicIndicator = magicIndicator;
    this.viewPager = viewPager;
    this.picRecyclerView = picRecyclerView;
    this.btnCreate = btnCreate;
    this.btnHz = btnHz;
    this.tvModelName = tvModelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static ActivityDancingPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDancingPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dancing_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDancingPhotoBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup breaks out past the return to the throw below, with the
    // failing id left in id.
    missingId: {
      id = R.id.titleLayout;
      View titleLayout_ = rootView.findViewById(id);
      if (titleLayout_ == null) {
        break missingId;
      }
      // The included title is found as a plain View and wrapped before the next lookup, so a
      // missing include is reported before any other id.
      TitleBarBinding titleLayout = TitleBarBinding.bind(titleLayout_);

      id = R.id.magicIndicator;
      MagicIndicator magicIndicator = rootView.findViewById(id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.picRecyclerView;
      RecyclerView picRecyclerView = rootView.findViewById(id);
      if (picRecyclerView == null) {
        break missingId;
      }

      id = R.id.btnCreate;
      TextView btnCreate = rootView.findViewById(id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnHz;
      TextView btnHz = rootView.findViewById(id);
      if (btnHz == null) {
        break missingId;
      }

      id = R.id.tvModelName;
      TextView tvModelName = rootView.findViewById(id);
      if (tvModelName == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned non-null views; the cast requires the
      // inflated root to be a LinearLayout.
      return new ActivityDancingPhotoBinding((LinearLayout) rootView, titleLayout, magicIndicator,
          viewPager, picRecyclerView, btnCreate, btnHz, tvModelName);
    }
    // Example: with btnHz absent, the lookups through btnCreate succeed, id stays R.id.btnHz and
    // the message ends in <package>:id/btnHz.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
