/*
 * Gives typed access to the seven required children of the dialog_guide_gallery_film layout, among
 * them a StandardGSYVideoPlayer from the GSYVideoPlayer library, a CardView, and a nested
 * ConstraintLayout with its text. inflate creates the tree and passes the root to bind. bind looks
 * the children up one by one from btnPlay to videoView and builds an instance only after all are
 * found. Callers then reach views through the public final fields and reach the ConstraintLayout
 * root through getRoot.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class DialogGuideGalleryFilmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final CardView cardView;

  /**
   * A ConstraintLayout found by id inside the root, separate from rootView. goVipPageText is
   * looked up from the root as well, not from this view.
   */
  @NonNull
  public final ConstraintLayout goVipPage;

  @NonNull
  public final TextView goVipPageText;

  @NonNull
  public final ImageView bgImageView;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final StandardGSYVideoPlayer videoView;

  private DialogGuideGalleryFilmBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView playButton, @NonNull CardView cardView,
      @NonNull ConstraintLayout goVipPage, @NonNull TextView goVipPageText,
      @NonNull ImageView bgImageView, @NonNull ImageView closeImageView,
      @NonNull StandardGSYVideoPlayer videoView) {
    this.rootView = rootView;
    this.playButton = playButton;
    this.cardView = cardView;
    this.goVipPage = goVipPage;
    this.goVipPageText = goVipPageText;
    this.bgImageView = bgImageView;
    this.closeImageView = closeImageView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuideGalleryFilmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideGalleryFilmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when non-null, only supplies layout params here. If attachToParent is true and
    // parent is null, the call fails at addView.
    View root = inflater.inflate(R.layout.dialog_guide_gallery_film, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideGalleryFilmBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      // Ids are tried in this order and the first null stops the search. For example, a layout
      // lacking both ivBg and videoView reports only ivBg, because ivBg is checked first.
      id = R.id.btnPlay;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.go_vip_page;
      ConstraintLayout goVipPage = rootView.findViewById(id);
      if (goVipPage == null) {
        break missingId;
      }

      id = R.id.go_vip_page_text;
      TextView goVipPageText = rootView.findViewById(id);
      if (goVipPageText == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView bgImageView = rootView.findViewById(id);
      if (bgImageView == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView closeImageView = rootView.findViewById(id);
      if (closeImageView == null) {
        break missingId;
      }

      // The found view must be a StandardGSYVideoPlayer or a subclass. The assignment carries an
      // implicit cast, so a different view type under this id throws ClassCastException rather
      // than reaching the null check.
      id = R.id.videoView;
      StandardGSYVideoPlayer videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      return new DialogGuideGalleryFilmBinding((ConstraintLayout) rootView, playButton, cardView,
          goVipPage, goVipPageText, bgImageView, closeImageView, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
