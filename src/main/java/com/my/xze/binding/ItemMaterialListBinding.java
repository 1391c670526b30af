/*
 * Binds the item_material_list layout: a RelativeLayout root with a FrameLayout container, two
 * TextViews and a SampleCoverVideo. inflate lets a parent supply LayoutParams while leaving
 * attachment to the attachToParent flag. bind then resolves the four child ids in order, throws on
 * the first missing one and otherwise builds the binding. The root is exposed twice, as getRoot
 * and as containerLayout.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;
import com.my.xze.widget.SampleCoverVideo;

public final class ItemMaterialListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the private rootView: bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final TextView descTextView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final SampleCoverVideo videoItemPlayer;

  private ItemMaterialListBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerLayout, @NonNull FrameLayout playerContainer,
      @NonNull TextView descTextView, @NonNull TextView nameTextView,
      @NonNull SampleCoverVideo videoItemPlayer) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.playerContainer = playerContainer;
    this.descTextView = descTextView;
    this.nameTextView = nameTextView;
    this.videoItemPlayer = videoItemPlayer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the row root gets no LayoutParams here and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams so the row's layout_ attributes take effect; the
    // attach, if requested, is the addView below.
    View root = inflater.inflate(R.layout.item_material_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Example: with player_container and tv_desc found but tv_name missing, id is R.id.tv_name at
    // the break and video_item_player is never looked up.
    missingId: {
      // Taken before any lookup, so a root that is not a RelativeLayout throws ClassCastException
      // before any missing-view check.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = R.id.player_container;
      FrameLayout playerContainer = rootView.findViewById(id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView descTextView = rootView.findViewById(id);
      if (descTextView == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameTextView = rootView.findViewById(id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.video_item_player;
      SampleCoverVideo videoItemPlayer = rootView.findViewById(id);
      if (videoItemPlayer == null) {
        break missingId;
      }

      // Both the root argument and containerLayout come from the same cast, so they refer to one
      // view.
      return new ItemMaterialListBinding((RelativeLayout) rootView, containerLayout, playerContainer,
          descTextView, nameTextView, videoItemPlayer);
    }
    // The message shows the full resource name of the first id that had no view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
