/*
 * Binds the activity_video_second_cover layout, rooted in a ConstraintLayout, to nine typed views:
 * a TextView button, two GradientView buttons, a constraint Group, the cover ImageView, a button
 * row, an included title bar, a TextView and a plain View. Both inflate overloads end in bind.
 * bind looks up each id in turn and leaves at the first one missing. Otherwise it hands every view
 * to the private constructor, and the fields stay fixed after that.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.my.baseutils.widget.GradientView;
import com.my.app.R;

public final class ActivityVideoSecondCoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView reUploadButton;

  @NonNull
  public final GradientView sureOrDeleteButton;

  @NonNull
  public final GradientView uploadButton;

  /**
   * A ConstraintLayout Group shows or hides the views it references together; here it is looked up
   * like any other view.
   */
  @NonNull
  public final Group coverGroup;

  @NonNull
  public final ImageView coverImageView;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * Wraps the included view whose id is R.id.rootView. That id names the include, not this
   * binding's root.
   */
  @NonNull
  public final TitleBarBinding includedTitleBinding;

  @NonNull
  public final TextView emptyTextView;

  /**
   * Typed only as View, so callers get no subclass methods through this field.
   */
  @NonNull
  public final View backgroundView;

  /**
   * Called only from bind, once every argument has been found non-null.
   */
  private ActivityVideoSecondCoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView reUploadButton, @NonNull GradientView sureOrDeleteButton,
      @NonNull GradientView uploadButton, @NonNull Group coverGroup,
      @NonNull ImageView coverImageView, @NonNull LinearLayout buttonLayout,
      @NonNull TitleBarBinding includedTitleBinding, @NonNull TextView emptyTextView,
      @NonNull View backgroundView) {
    this.rootView = rootView;
    this.reUploadButton = reUploadButton;
    this.sureOrDeleteButton = sureOrDeleteButton;
    this.uploadButton = uploadButton;
    this.coverGroup = coverGroup;
    this.coverImageView = coverImageView;
    this.buttonLayout = buttonLayout;
    this.includedTitleBinding = includedTitleBinding;
    this.emptyTextView = emptyTextView;
    this.backgroundView = backgroundView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoSecondCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no LayoutParams for the root and no attachment; the caller places getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoSecondCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; with attachToParent true the addView below attaches
    // the root, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_video_second_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoSecondCoverBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Example: if the first six lookups succeed and the include under R.id.rootView is absent, id
    // is R.id.rootView at the break and tvEmptyView and viewBg are never looked up.
    missingId: {
      id = R.id.btnReUpload;
      TextView reUploadButton = rootView.findViewById(id);
      if (reUploadButton == null) {
        break missingId;
      }

      id = R.id.btnSureOrDelete;
      GradientView sureOrDeleteButton = rootView.findViewById(id);
      if (sureOrDeleteButton == null) {
        break missingId;
      }

      id = R.id.btnUpload;
      GradientView uploadButton = rootView.findViewById(id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.groupCover;
      Group coverGroup = rootView.findViewById(id);
      if (coverGroup == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView coverImageView = rootView.findViewById(id);
      if (coverImageView == null) {
        break missingId;
      }

      id = R.id.llBtn;
      LinearLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.rootView;
      // The local is named rootView_ to keep it apart from the parameter rootView. The two are
      // different views unless the outer root itself carries this id, since findViewById checks
      // the view it is called on first.
      View rootView_ = rootView.findViewById(id);
      if (rootView_ == null) {
        break missingId;
      }
      // Wrapped as soon as it is found, so anything this call throws comes before the remaining
      // lookups.
      TitleBarBinding includedTitleBinding = TitleBarBinding.bind(rootView_);

      id = R.id.tvEmptyView;
      TextView emptyTextView = rootView.findViewById(id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.viewBg;
      View backgroundView = rootView.findViewById(id);
      if (backgroundView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all nine lookups passed, so a wrong root
      // type fails last.
      return new ActivityVideoSecondCoverBinding((ConstraintLayout) rootView, reUploadButton,
          sureOrDeleteButton, uploadButton, coverGroup, coverImageView, buttonLayout,
          includedTitleBinding, emptyTextView, backgroundView);
    }
    // The message carries the full resource name of the id set just before the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
