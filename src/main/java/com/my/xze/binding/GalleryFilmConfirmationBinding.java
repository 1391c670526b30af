/*
 * Exposes the views of activity_gallery_film_confirmation: a nested TitleBarBinding for the
 * included title bar, a Lottie animation view, a scroll container, a StreamEditText and four
 * TextViews. bind first finds the include's root and binds it through TitleBarBinding.bind, then
 * resolves the remaining ids in order. Any missing view aborts with a NullPointerException that
 * names it, so callers get either a fully populated binding or none.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.my.app.R;
import com.my.xze.utils.widget.StreamEditText;

/**
 * Binding for activity_gallery_film_confirmation: the views GalleryFilmConfirmationActivity uses,
 * each looked up by id in bind.
 */
public final class GalleryFilmConfirmationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding whose getRoot is the view found under include_title. The title bar's children
   * are reached through it, for example titleBarLayout.backButton.
   */
  @NonNull
  public final TitleBarBinding titleBarLayout;

  @NonNull
  public final LottieAnimationView loadingAnimationView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final StreamEditText contentEditText;

  @NonNull
  public final TextView countTextView;

  @NonNull
  public final TextView copyButton;

  @NonNull
  public final TextView useCopyButton;

  @NonNull
  public final TextView startButton;

  private GalleryFilmConfirmationBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBarBinding titleBarLayout, @NonNull LottieAnimationView loadingAnimationView,
      @NonNull NestedScrollView scrollView, @NonNull StreamEditText contentEditText,
      @NonNull TextView countTextView, @NonNull TextView copyButton,
      @NonNull TextView useCopyButton, @NonNull TextView startButton) {
    this.rootView = rootView;
    this.titleBarLayout = titleBarLayout;
    this.loadingAnimationView = loadingAnimationView;
    this.scrollView = scrollView;
    this.contentEditText = contentEditText;
    this.countTextView = countTextView;
    this.copyButton = copyButton;
    this.useCopyButton = useCopyButton;
    this.startButton = startButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryFilmConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryFilmConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_gallery_film_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryFilmConfirmationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The include is located by include_title and typed only as View, because TitleBarBinding
      // checks its contents rather than this method.
      id = R.id.include_title;
      View titleBarLayout_ = rootView.findViewById(id);
      if (titleBarLayout_ == null) {
        break missingId;
      }
      // If the included layout lacks back_button or title_tv, this call throws its own
      // NullPointerException naming that id before any lookup below runs. It also requires the
      // include's root to be a RelativeLayout.
      TitleBarBinding titleBarLayout = TitleBarBinding.bind(titleBarLayout_);

      id = R.id.loading_animation_view;
      LottieAnimationView loadingAnimationView = rootView.findViewById(id);
      if (loadingAnimationView == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.content_edit_text;
      // The view under content_edit_text must be a StreamEditText or subclass, or the assignment
      // throws ClassCastException.
      StreamEditText contentEditText = rootView.findViewById(id);
      if (contentEditText == null) {
        break missingId;
      }

      id = R.id.count_text_view;
      TextView countTextView = rootView.findViewById(id);
      if (countTextView == null) {
        break missingId;
      }

      id = R.id.copy_button;
      TextView copyButton = rootView.findViewById(id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.use_copy_button;
      TextView useCopyButton = rootView.findViewById(id);
      if (useCopyButton == null) {
        break missingId;
      }

      id = R.id.start_button;
      TextView startButton = rootView.findViewById(id);
      if (startButton == null) {
        break missingId;
      }

      return new GalleryFilmConfirmationBinding((LinearLayout) rootView, titleBarLayout,
          loadingAnimationView, scrollView, contentEditText, countTextView, copyButton,
          useCopyButton, startButton);
    }
    // id still names include_title here only when the include itself was absent. A failure inside
    // the included title bar never reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
