/*
 * Wraps video_second_creation_audio, a LinearLayout holding two RecyclerViews, durationList and
 * contentList. The inflate overloads create the tree and pass its root to bind. bind finds both
 * lists by id and fails with a NullPointerException naming the first absent one. Otherwise it
 * returns a holder whose fields are final.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

/**
 * Binding for video_second_creation_audio: the views VideoSecondCreationAudioFragment uses, each
 * looked up by id in bind.
 */
public final class VideoSecondCreationAudioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView durationList;

  @NonNull
  public final RecyclerView contentList;

  private VideoSecondCreationAudioBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView durationList, @NonNull RecyclerView contentList) {
    this.rootView = rootView;
    this.durationList = durationList;
    this.contentList = contentList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoSecondCreationAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoSecondCreationAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent reaches parent.addView and cannot succeed, so callers
    // that attach must pass a container.
    View root = inflater.inflate(R.layout.video_second_creation_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoSecondCreationAudioBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // durationList is resolved first, so with both lists absent the reported id is
      // duration_list.
      id = R.id.duration_list;
      RecyclerView durationList = rootView.findViewById(id);
      if (durationList == null) {
        break missingId;
      }

      id = R.id.content_list;
      RecyclerView contentList = rootView.findViewById(id);
      if (contentList == null) {
        break missingId;
      }

      // The only exit that returns a binding. The cast requires the layout root to be a
      // LinearLayout.
      return new VideoSecondCreationAudioBinding((LinearLayout) rootView, durationList,
          contentList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
