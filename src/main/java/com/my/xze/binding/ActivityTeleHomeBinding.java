/*
 * Gives typed access to the home screen's views. inflate builds activity_tele_home and passes the
 * root to bind. bind finds the tools row, the home list and the create button in order and builds
 * the binding only if all three exist. There is no title bar include here, so every field holds a
 * view found directly.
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

import com.my.app.R;

/**
 * Binding for activity_tele_home: the views TeleprompterHomeActivity uses, each looked up by id in
 * bind.
 */
public final class ActivityTeleHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llTools;

  @NonNull
  public final RecyclerView rcyHomeList;

  @NonNull
  public final TextView btnCreate;

  private ActivityTeleHomeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llTools,
      @NonNull RecyclerView rcyHomeList, @NonNull TextView btnCreate) {
    this.rootView = rootView;
    this.llTools = llTools;
    this.rcyHomeList = rcyHomeList;
    this.btnCreate = btnCreate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeleHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and has no layout params from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeleHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens separately and needs parent
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_tele_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeleHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the search, so the error path below names whichever of
    // llTools, rcyHomeList or btnCreate was missing first.
    missingId: {
      id = R.id.llTools;
      LinearLayout llTools = rootView.findViewById(id);
      if (llTools == null) {
        break missingId;
      }

      id = R.id.rcyHomeList;
      RecyclerView rcyHomeList = rootView.findViewById(id);
      if (rcyHomeList == null) {
        break missingId;
      }

      id = R.id.btnCreate;
      TextView btnCreate = rootView.findViewById(id);
      if (btnCreate == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout, and rootView is the same object
      // getRoot later returns.
      return new ActivityTeleHomeBinding((LinearLayout) rootView, llTools, rcyHomeList, btnCreate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
