/*
 * Gives typed access to the six views of fragment_photo_singing_upload: two LinearLayout sections,
 * a file-name label, two image views and a text view. Callers go through inflate or bind. bind
 * looks each id up under the root and creates the binding only once all six are found, so every
 * public field is non-null for the object's life.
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
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

/**
 * Binding for fragment_photo_singing_upload: the views PhotoSingingUploadFragment uses, each looked
 * up by id in bind.
 */
public final class FragmentPhotoSingingUploadBinding implements ViewBinding {
  /**
   * The same object as the view passed to bind, returned by getRoot. The cast in bind requires the
   * layout's root to be a LinearLayout; any other type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llUploadAudio;

  @NonNull
  public final LinearLayout llPreviewName;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final TextView btnSwitchAudio;

  @NonNull
  public final ImageView btnSingleDeletePic;

  private FragmentPhotoSingingUploadBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llUploadAudio, @NonNull LinearLayout llPreviewName,
      @NonNull TextView tvFileName, @NonNull ImageView btnPlay, @NonNull TextView btnSwitchAudio,
      @NonNull ImageView btnSingleDeletePic) {
    this.rootView = rootView;
    this.llUploadAudio = llUploadAudio;
    this.llPreviewName = llPreviewName;
    this.tvFileName = tvFileName;
    this.btnPlay = btnPlay;
    this.btnSwitchAudio = btnSwitchAudio;
    this.btnSingleDeletePic = btnSingleDeletePic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoSingingUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoSingingUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params from it; the inflater itself never
    // attaches the tree.
    View root = inflater.inflate(R.layout.fragment_photo_singing_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoSingingUploadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order. findViewById searches rootView and all its descendants, so
      // these views may sit at any depth, and the first match is taken if an id repeats.
      id = R.id.llUploadAudio;
      LinearLayout llUploadAudio = rootView.findViewById(id);
      if (llUploadAudio == null) {
        break missingId;
      }

      id = R.id.llPreviewName;
      LinearLayout llPreviewName = rootView.findViewById(id);
      if (llPreviewName == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = rootView.findViewById(id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      ImageView btnPlay = rootView.findViewById(id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnSwitchAudio;
      TextView btnSwitchAudio = rootView.findViewById(id);
      if (btnSwitchAudio == null) {
        break missingId;
      }

      id = R.id.btnSingleDeletePic;
      ImageView btnSingleDeletePic = rootView.findViewById(id);
      if (btnSingleDeletePic == null) {
        break missingId;
      }

      return new FragmentPhotoSingingUploadBinding((LinearLayout) rootView, llUploadAudio,
          llPreviewName, tvFileName, btnPlay, btnSwitchAudio, btnSingleDeletePic);
    }
    // Reached only after a break. getResourceName turns the int id into its full resource name for
    // the message, so the NullPointerException names the id the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
