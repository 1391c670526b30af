/*
 * Ties the video_second_creation layout to typed view fields. The inflate overloads build the view
 * tree and pass its root to bind. bind looks up all ten views by id, in a fixed order, and builds
 * the binding only when every one is found. The root must be the layout's LinearLayout, because
 * bind casts it. Every field is final and set once, so one binding always refers to one view tree.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

/**
 * Binding for video_second_creation: the views VideoSecondCreationGraphicsFragment uses, each
 * looked up by id in bind.
 */
public final class VideoSecondCreationBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same view that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView effectButton;

  @NonNull
  public final RecyclerView specialEffectView;

  @NonNull
  public final RecyclerView regulateView;

  @NonNull
  public final RecyclerView settingView;

  @NonNull
  public final ImageView startToggle;

  @NonNull
  public final RecyclerView startTabView;

  @NonNull
  public final RecyclerView startListView;

  @NonNull
  public final ImageView endToggle;

  @NonNull
  public final RecyclerView endTabView;

  @NonNull
  public final RecyclerView endListView;

  /**
   * Private, so bind is the only way to get an instance, and it reaches here only after every
   * lookup has succeeded.
   */
  private VideoSecondCreationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView effectButton, @NonNull RecyclerView specialEffectView,
      @NonNull RecyclerView regulateView, @NonNull RecyclerView settingView,
      @NonNull ImageView startToggle, @NonNull RecyclerView startTabView,
      @NonNull RecyclerView startListView, @NonNull ImageView endToggle,
      @NonNull RecyclerView endTabView, @NonNull RecyclerView endListView) {
    this.rootView = rootView;
    this.effectButton = effectButton;
    this.specialEffectView = specialEffectView;
    this.regulateView = regulateView;
    this.settingView = settingView;
    this.startToggle = startToggle;
    this.startTabView = startTabView;
    this.startListView = startListView;
    this.endToggle = endToggle;
    this.endTabView = endTabView;
    this.endListView = endListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root has nothing to resolve its layout parameters against, so its XML
   * layout_width and layout_height are dropped until it is added to a container.
   */
  @NonNull
  public static VideoSecondCreationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoSecondCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. The parent only supplies layout parameters
    // here, and the explicit addView below does the attaching, so bind always receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.video_second_creation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoSecondCreationBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the throw after the block can name the first view
    // that was not found.
    int id;
    // Every failed lookup breaks out of this labelled block and skips the return, which leaves the
    // throw below as the only other way out.
    missingId: {
      // Lookups run in this order and stop at the first miss. For example, if effect_button and
      // special_effect_view are found but regulate_view is not, id is R.id.regulate_view when the
      // block is left, and only that view is reported.
      id = R.id.effect_button;
      TextView effectButton = rootView.findViewById(id);
      if (effectButton == null) {
        break missingId;
      }

      id = R.id.special_effect_view;
      RecyclerView specialEffectView = rootView.findViewById(id);
      if (specialEffectView == null) {
        break missingId;
      }

      id = R.id.regulate_view;
      RecyclerView regulateView = rootView.findViewById(id);
      if (regulateView == null) {
        break missingId;
      }

      id = R.id.setting_view;
      RecyclerView settingView = rootView.findViewById(id);
      if (settingView == null) {
        break missingId;
      }

      id = R.id.start_toggle;
      ImageView startToggle = rootView.findViewById(id);
      if (startToggle == null) {
        break missingId;
      }

      id = R.id.start_tab_view;
      RecyclerView startTabView = rootView.findViewById(id);
      if (startTabView == null) {
        break missingId;
      }

      id = R.id.start_list_view;
      RecyclerView startListView = rootView.findViewById(id);
      if (startListView == null) {
        break missingId;
      }

      id = R.id.end_toggle;
      ImageView endToggle = rootView.findViewById(id);
      if (endToggle == null) {
        break missingId;
      }

      id = R.id.end_tab_view;
      RecyclerView endTabView = rootView.findViewById(id);
      if (endTabView == null) {
        break missingId;
      }

      id = R.id.end_list_view;
      RecyclerView endListView = rootView.findViewById(id);
      if (endListView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a LinearLayout, even
      // when all ten ids are present.
      return new VideoSecondCreationBinding((LinearLayout) rootView, effectButton,
          specialEffectView, regulateView, settingView, startToggle, startTabView, startListView,
          endToggle, endTabView, endListView);
    }
    // getResourceName gives the full "package:type/entry" form of the id, which makes the message
    // name the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
