/*
 * Gives typed access to the views of the video re-creation screen. inflate builds
 * activity_video_second_creation and passes the root to bind. bind finds twelve children in a
 * fixed order, wrapping the title include in a TitleBarBinding, and gives up at the first one that
 * is absent. Field names follow the ids with underscores turned to camel case, except titleBar,
 * which comes from include_title. The binding's root, from getRoot, is the LinearLayout that the
 * twelve references sit under.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.my.app.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binding for activity_video_second_creation: the views VideoSecondCreationActivity uses, each
 * looked up by id in bind.
 */
public final class ActivityVideoSecondCreationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final TextView videoWidth;

  @NonNull
  public final TextView copywritingTab;

  @NonNull
  public final LinearLayout pickMediaLauncher;

  @NonNull
  public final EditText linkInput;

  @NonNull
  public final TextView pasteButton;

  @NonNull
  public final TextView clearButton;

  @NonNull
  public final LinearLayout videoHeight;

  @NonNull
  public final ImageView thumbImageView;

  @NonNull
  public final TextView selectedMedia;

  @NonNull
  public final MagicIndicator videoPlayer;

  @NonNull
  public final ViewPager videoUrl;

  private ActivityVideoSecondCreationBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBarBinding titleBar, @NonNull TextView videoWidth,
      @NonNull TextView copywritingTab, @NonNull LinearLayout pickMediaLauncher,
      @NonNull EditText linkInput, @NonNull TextView pasteButton, @NonNull TextView clearButton,
      @NonNull LinearLayout videoHeight, @NonNull ImageView thumbImageView,
      @NonNull TextView selectedMedia, @NonNull MagicIndicator videoPlayer,
      @NonNull ViewPager videoUrl) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.videoWidth = videoWidth;
    this.copywritingTab = copywritingTab;
    this.pickMediaLauncher = pickMediaLauncher;
    this.linkInput = linkInput;
    this.pasteButton = pasteButton;
    this.clearButton = clearButton;
    this.videoHeight = videoHeight;
    this.thumbImageView = thumbImageView;
    this.selectedMedia = selectedMedia;
    this.videoPlayer = videoPlayer;
    this.videoUrl = videoUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoSecondCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving placement of the root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoSecondCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only for layout params; attaching is done by hand below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_second_creation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoSecondCreationBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so breaking out at any null leaves the failing id for
    // the message after the block. With twelve checks in sequence, only the first missing view is
    // ever reported.
    missingId: {
      id = R.id.include_title;
      // The title bar is found by include_title as a plain View, because an include is wrapped in
      // its own binding rather than stored as a widget.
      View titleBar_ = rootView.findViewById(id);
      if (titleBar_ == null) {
        break missingId;
      }
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBar_);

      id = R.id.video_width;
      // Each result is cast to its local type. A view of a different class at an id fails here
      // with ClassCastException, not with the missing-view error.
      TextView videoWidth = rootView.findViewById(id);
      if (videoWidth == null) {
        break missingId;
      }

      id = R.id.copywriting_tab;
      TextView copywritingTab = rootView.findViewById(id);
      if (copywritingTab == null) {
        break missingId;
      }

      id = R.id.pick_media_launcher;
      LinearLayout pickMediaLauncher = rootView.findViewById(id);
      if (pickMediaLauncher == null) {
        break missingId;
      }

      id = R.id.link_input;
      EditText linkInput = rootView.findViewById(id);
      if (linkInput == null) {
        break missingId;
      }

      id = R.id.paste_button;
      TextView pasteButton = rootView.findViewById(id);
      if (pasteButton == null) {
        break missingId;
      }

      id = R.id.clear_button;
      TextView clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.video_height;
      LinearLayout videoHeight = rootView.findViewById(id);
      if (videoHeight == null) {
        break missingId;
      }

      id = R.id.thumb_image_view;
      ImageView thumbImageView = rootView.findViewById(id);
      if (thumbImageView == null) {
        break missingId;
      }

      id = R.id.selected_media;
      TextView selectedMedia = rootView.findViewById(id);
      if (selectedMedia == null) {
        break missingId;
      }

      // This lookup expects a MagicIndicator at video_player, and the next expects a ViewPager at
      // video_url. The types come from the declarations, not from the id names.
      id = R.id.video_player;
      MagicIndicator videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.video_url;
      ViewPager videoUrl = rootView.findViewById(id);
      if (videoUrl == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which fails if the layout's top element is another type.
      return new ActivityVideoSecondCreationBinding((LinearLayout) rootView, titleBar, videoWidth,
          copywritingTab, pickMediaLauncher, linkInput, pasteButton, clearButton, videoHeight,
          thumbImageView, selectedMedia, videoPlayer, videoUrl);
    }
    // getResourceName gives the id in package:type/entry form, which is appended to the fixed
    // message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
