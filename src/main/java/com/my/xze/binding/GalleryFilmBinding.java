/*
 * Holds direct references to the views in the activity_gallery_film layout that bind requires, so
 * callers use typed fields instead of repeated id lookups. Either inflate overload inflates the
 * layout and hands the root to bind, which searches the tree for twenty-six ids in a fixed order
 * and stops at the first one not found. The found views, plus a nested title-bar binding built
 * from the included view, go to the private constructor, so a returned instance never carries a
 * null field.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;
import com.my.xze.utils.widget.ChineseNumberEditText;

public final class GalleryFilmBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to ConstraintLayout; getRoot returns it, and every
   * other field was found by id beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout anchorLl;

  @NonNull
  public final LinearLayout audioLl;

  @NonNull
  public final TextView audioTv;

  @NonNull
  public final FrameLayout bottomLl;

  @NonNull
  public final TextView delTv;

  @NonNull
  public final LinearLayout dubbingPaceLl;

  @NonNull
  public final TextView dubbingTv;

  @NonNull
  public final LinearLayout editLl;

  @NonNull
  public final ChineseNumberEditText et;

  @NonNull
  public final LinearLayout exampleLl;

  @NonNull
  public final RecyclerView exampleRv;

  @NonNull
  public final ConstraintLayout functionLayout;

  @NonNull
  public final NestedScrollView galleryFilmScroll;

  @NonNull
  public final ImageView headerBgIv;

  /**
   * Not a view but a second binding built over the included title bar view, so the title bar's
   * views are reached through that binding rather than through this class.
   */
  @NonNull
  public final TitleBarBinding includeTitle;

  @NonNull
  public final RecyclerView materialRv;

  @NonNull
  public final RecyclerView materialTabRv;

  @NonNull
  public final TextView paceTv;

  @NonNull
  public final ConstraintLayout rlIntputMenu;

  @NonNull
  public final TextView titleStyleTv;

  @NonNull
  public final TextView tvApply;

  @NonNull
  public final TextView tvDescTitle;

  @NonNull
  public final TextView tvOneClick;

  @NonNull
  public final TextView tvTextNum;

  @NonNull
  public final LinearLayout videoLl;

  @NonNull
  public final TextView videoTv;

  /**
   * Private so that instances come only from bind, which passes each argument after its null
   * check; the parameter order must match the argument order of the call at the end of bind.
   */
  private GalleryFilmBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout anchorLl,
      @NonNull LinearLayout audioLl, @NonNull TextView audioTv, @NonNull FrameLayout bottomLl,
      @NonNull TextView delTv, @NonNull LinearLayout dubbingPaceLl, @NonNull TextView dubbingTv,
      @NonNull LinearLayout editLl, @NonNull ChineseNumberEditText et,
      @NonNull LinearLayout exampleLl, @NonNull RecyclerView exampleRv,
      @NonNull ConstraintLayout functionLayout, @NonNull NestedScrollView galleryFilmScroll,
      @NonNull ImageView headerBgIv, @NonNull TitleBarBinding includeTitle,
      @NonNull RecyclerView materialRv, @NonNull RecyclerView materialTabRv,
      @NonNull TextView paceTv, @NonNull ConstraintLayout rlIntputMenu,
      @NonNull TextView titleStyleTv, @NonNull TextView tvApply, @NonNull TextView tvDescTitle,
      @NonNull TextView tvOneClick, @NonNull TextView tvTextNum, @NonNull LinearLayout videoLl,
      @NonNull TextView videoTv) {
    this.rootView = rootView;
    this.anchorLl = anchorLl;
    this.audioLl = audioLl;
    this.audioTv = audioTv;
    this.bottomLl = bottomLl;
    this.delTv = delTv;
    this.dubbingPaceLl = dubbingPaceLl;
    this.dubbingTv = dubbingTv;
    this.editLl = editLl;
    this.et = et;
    this.exampleLl = exampleLl;
    this.exampleRv = exampleRv;
    this.functionLayout = functionLayout;
    this.galleryFilmScroll = galleryFilmScroll;
    this.headerBgIv = headerBgIv;
    this.includeTitle = includeTitle;
    this.materialRv = materialRv;
    this.materialTabRv = materialTabRv;
    this.paceTv = paceTv;
    this.rlIntputMenu = rlIntputMenu;
    this.titleStyleTv = titleStyleTv;
    this.tvApply = tvApply;
    this.tvDescTitle = tvDescTitle;
    this.tvOneClick = tvOneClick;
    this.tvTextNum = tvTextNum;
    this.videoLl = videoLl;
    this.videoTv = videoTv;
  }

  /**
   * The narrower ConstraintLayout return type is a covariant override of the View-returning
   * interface method, so callers get the typed root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryFilmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryFilmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so layout params come from parent and bind works
    // on a detached tree; attachment, if requested, happens next and requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.activity_gallery_film, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id before calling findViewById, so when a lookup returns null the break
   * leaves the labeled block with id naming that view, and control falls through to the throw.
   * Lookups run in field order, and only the first missing view is reported even if others are
   * also absent.
   */
  @NonNull
  public static GalleryFilmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.anchor_ll;
      LinearLayout anchorLl = rootView.findViewById(R.id.anchor_ll);
      if (anchorLl == null) {
        break missingId;
      }

      id = R.id.audio_ll;
      LinearLayout audioLl = rootView.findViewById(R.id.audio_ll);
      if (audioLl == null) {
        break missingId;
      }

      id = R.id.audio_tv;
      TextView audioTv = rootView.findViewById(R.id.audio_tv);
      if (audioTv == null) {
        break missingId;
      }

      id = R.id.bottom_ll;
      FrameLayout bottomLl = rootView.findViewById(R.id.bottom_ll);
      if (bottomLl == null) {
        break missingId;
      }

      id = R.id.del_tv;
      TextView delTv = rootView.findViewById(R.id.del_tv);
      if (delTv == null) {
        break missingId;
      }

      id = R.id.dubbing_pace_ll;
      LinearLayout dubbingPaceLl = rootView.findViewById(R.id.dubbing_pace_ll);
      if (dubbingPaceLl == null) {
        break missingId;
      }

      id = R.id.dubbing_tv;
      TextView dubbingTv = rootView.findViewById(R.id.dubbing_tv);
      if (dubbingTv == null) {
        break missingId;
      }

      id = R.id.edit_ll;
      LinearLayout editLl = rootView.findViewById(R.id.edit_ll);
      if (editLl == null) {
        break missingId;
      }

      id = R.id.et;
      ChineseNumberEditText et = rootView.findViewById(R.id.et);
      if (et == null) {
        break missingId;
      }

      id = R.id.example_ll;
      LinearLayout exampleLl = rootView.findViewById(R.id.example_ll);
      if (exampleLl == null) {
        break missingId;
      }

      id = R.id.example_rv;
      RecyclerView exampleRv = rootView.findViewById(R.id.example_rv);
      if (exampleRv == null) {
        break missingId;
      }

      id = R.id.function_layout;
      ConstraintLayout functionLayout = rootView.findViewById(R.id.function_layout);
      if (functionLayout == null) {
        break missingId;
      }

      id = R.id.gallery_film_scroll;
      NestedScrollView galleryFilmScroll = rootView.findViewById(R.id.gallery_film_scroll);
      if (galleryFilmScroll == null) {
        break missingId;
      }

      id = R.id.header_bg_iv;
      ImageView headerBgIv = rootView.findViewById(R.id.header_bg_iv);
      if (headerBgIv == null) {
        break missingId;
      }

      id = R.id.include_title;
      // Looked up as a plain View and checked for null before it is wrapped, so a missing include
      // is reported here with this method's own message.
      View includeTitle = rootView.findViewById(R.id.include_title);
      if (includeTitle == null) {
        break missingId;
      }
      // The wrapping binding, not the raw view, is what the constructor stores in includeTitle.
      TitleBarBinding binding_includeTitle = TitleBarBinding.bind(includeTitle);

      id = R.id.material_rv;
      RecyclerView materialRv = rootView.findViewById(R.id.material_rv);
      if (materialRv == null) {
        break missingId;
      }

      id = R.id.material_tab_rv;
      RecyclerView materialTabRv = rootView.findViewById(R.id.material_tab_rv);
      if (materialTabRv == null) {
        break missingId;
      }

      id = R.id.pace_tv;
      TextView paceTv = rootView.findViewById(R.id.pace_tv);
      if (paceTv == null) {
        break missingId;
      }

      id = R.id.rl_intput_menu;
      ConstraintLayout rlIntputMenu = rootView.findViewById(R.id.rl_intput_menu);
      if (rlIntputMenu == null) {
        break missingId;
      }

      id = R.id.title_style_tv;
      TextView titleStyleTv = rootView.findViewById(R.id.title_style_tv);
      if (titleStyleTv == null) {
        break missingId;
      }

      id = R.id.tv_apply;
      TextView tvApply = rootView.findViewById(R.id.tv_apply);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.tv_desc_title;
      TextView tvDescTitle = rootView.findViewById(R.id.tv_desc_title);
      if (tvDescTitle == null) {
        break missingId;
      }

      id = R.id.tv_one_click;
      TextView tvOneClick = rootView.findViewById(R.id.tv_one_click);
      if (tvOneClick == null) {
        break missingId;
      }

      id = R.id.tv_text_num;
      TextView tvTextNum = rootView.findViewById(R.id.tv_text_num);
      if (tvTextNum == null) {
        break missingId;
      }

      id = R.id.video_ll;
      LinearLayout videoLl = rootView.findViewById(R.id.video_ll);
      if (videoLl == null) {
        break missingId;
      }

      id = R.id.video_tv;
      TextView videoTv = rootView.findViewById(R.id.video_tv);
      if (videoTv == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every lookup succeeds; a root of another
      // type throws ClassCastException here instead of the missing-id error.
      return new GalleryFilmBinding((ConstraintLayout) rootView, anchorLl, audioLl, audioTv,
          bottomLl, delTv, dubbingPaceLl, dubbingTv, editLl, et, exampleLl, exampleRv,
          functionLayout, galleryFilmScroll, headerBgIv, binding_includeTitle, materialRv,
          materialTabRv, paceTv, rlIntputMenu, titleStyleTv, tvApply, tvDescTitle, tvOneClick,
          tvTextNum, videoLl, videoTv);
    }
    // Example: if tv_apply is absent, id still holds R.id.tv_apply from its assignment just before
    // the lookup; getResourceName turns it into a name of the form package:id/tv_apply, and the
    // exception message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
