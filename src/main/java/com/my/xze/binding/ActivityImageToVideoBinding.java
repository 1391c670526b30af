/*
 * Wraps the views of the R.layout.activity_image_to_video layout in one object that has a typed,
 * non-null field for each view, so callers reach them without their own lookups. Both inflate
 * overloads inflate the layout and pass its root to bind. bind looks up every view id under that
 * root in a fixed order and calls the private constructor only after all lookups have succeeded,
 * so no instance exists with a view missing. When a lookup fails, bind turns the id it last tried
 * into its resource name and throws a NullPointerException instead of returning. The title bar is
 * held as its own nested binding rather than as a plain view.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.utils.widget.ChineseNumberEditText;

/**
 * Implements ViewBinding, which hands the root back through getRoot. Every field is final and is
 * set once in the constructor, so the references an instance holds never change.
 */
public final class ActivityImageToVideoBinding implements androidx.viewbinding.ViewBinding {

  /**
   * This is the same object that bind received. It is private so that callers reach it only
   * through getRoot.
   */
  @androidx.annotation.NonNull private final ConstraintLayout rootLayout;

  @androidx.annotation.NonNull public final Button btnCreate;

  @androidx.annotation.NonNull public final TextView btnDouble;

  @androidx.annotation.NonNull public final ImageView btnPlay;

  @androidx.annotation.NonNull public final TextView btnSingle;

  @androidx.annotation.NonNull public final ConstraintLayout clRecordingView;

  @androidx.annotation.NonNull public final View createModelBgView;

  @androidx.annotation.NonNull public final ChineseNumberEditText etContent;

  /**
   * These are ConstraintLayout Groups, like groupRecordPreview below. Changing a Group's
   * visibility applies to every view it references, so one field can show or hide a whole set of
   * views together.
   */
  @androidx.annotation.NonNull public final Group groupAdvancedMode;

  @androidx.annotation.NonNull public final Group groupRecordPreview;

  @androidx.annotation.NonNull public final ImageView ivChange;

  @androidx.annotation.NonNull public final ImageView ivDel;

  @androidx.annotation.NonNull public final LinearLayout llMenu;

  @androidx.annotation.NonNull public final View musicBgView;

  @androidx.annotation.NonNull public final RecyclerView rvPicList;

  @androidx.annotation.NonNull public final RecyclerView rvTextExample;

  @androidx.annotation.NonNull public final RecyclerView rvUploads;

  @androidx.annotation.NonNull public final View selectPicView;

  /**
   * This is a nested binding for the included title bar. It is built from the view found under
   * R.id.titleBar, not kept as that raw View.
   */
  @androidx.annotation.NonNull public final TitleBarBinding titleBar;

  @androidx.annotation.NonNull public final TextView tvBgTip;

  @androidx.annotation.NonNull public final TextView tvClear;

  @androidx.annotation.NonNull public final TextView tvCreatveTip;

  @androidx.annotation.NonNull public final TextView tvDuration;

  @androidx.annotation.NonNull public final TextView tvFiveSeconds;

  @androidx.annotation.NonNull public final TextView tvModelName;

  @androidx.annotation.NonNull public final TextView tvModelTip;

  @androidx.annotation.NonNull public final TextView tvMore;

  @androidx.annotation.NonNull public final TextView tvMusicName;

  @androidx.annotation.NonNull public final TextView tvRecordName;

  @androidx.annotation.NonNull public final TextView tvRecordTip;

  @androidx.annotation.NonNull public final TextView tvSelectTip;

  @androidx.annotation.NonNull public final TextView tvTenSeconds;

  @androidx.annotation.NonNull public final TextView tvTextExample;

  @androidx.annotation.NonNull public final TextView tvTotal;

  @androidx.annotation.NonNull public final TextView tvVideoTip;

  @androidx.annotation.NonNull public final View videoBgView;

  @androidx.annotation.NonNull public final View videoDurationBg;

  @androidx.annotation.NonNull public final View viewInput;

  @androidx.annotation.NonNull public final View viewLine;

  @androidx.annotation.NonNull public final View viewRecordBg;

  @androidx.annotation.NonNull public final View viewUpload;

  /**
   * The constructor is private, so bind is the only way to create an instance. bind calls it only
   * after every lookup returned non-null, and that is what makes the NonNull annotations on the
   * fields hold. The arguments follow the field order, so a new view has to be added here, to the
   * assignments, and to the call at the end of bind, each time in the same position.
   */
  private ActivityImageToVideoBinding(@androidx.annotation.NonNull ConstraintLayout rootLayout,
      @androidx.annotation.NonNull Button btnCreate, @androidx.annotation.NonNull TextView btnDouble,
      @androidx.annotation.NonNull ImageView btnPlay, @androidx.annotation.NonNull TextView btnSingle,
      @androidx.annotation.NonNull ConstraintLayout clRecordingView,
      @androidx.annotation.NonNull View createModelBgView,
      @androidx.annotation.NonNull ChineseNumberEditText etContent,
      @androidx.annotation.NonNull Group groupAdvancedMode,
      @androidx.annotation.NonNull Group groupRecordPreview, @androidx.annotation.NonNull ImageView ivChange,
      @androidx.annotation.NonNull ImageView ivDel, @androidx.annotation.NonNull LinearLayout llMenu,
      @androidx.annotation.NonNull View musicBgView, @androidx.annotation.NonNull RecyclerView rvPicList,
      @androidx.annotation.NonNull RecyclerView rvTextExample,
      @androidx.annotation.NonNull RecyclerView rvUploads, @androidx.annotation.NonNull View selectPicView,
      @androidx.annotation.NonNull TitleBarBinding titleBar, @androidx.annotation.NonNull TextView tvBgTip,
      @androidx.annotation.NonNull TextView tvClear, @androidx.annotation.NonNull TextView tvCreatveTip,
      @androidx.annotation.NonNull TextView tvDuration, @androidx.annotation.NonNull TextView tvFiveSeconds,
      @androidx.annotation.NonNull TextView tvModelName, @androidx.annotation.NonNull TextView tvModelTip,
      @androidx.annotation.NonNull TextView tvMore, @androidx.annotation.NonNull TextView tvMusicName,
      @androidx.annotation.NonNull TextView tvRecordName, @androidx.annotation.NonNull TextView tvRecordTip,
      @androidx.annotation.NonNull TextView tvSelectTip, @androidx.annotation.NonNull TextView tvTenSeconds,
      @androidx.annotation.NonNull TextView tvTextExample, @androidx.annotation.NonNull TextView tvTotal,
      @androidx.annotation.NonNull TextView tvVideoTip, @androidx.annotation.NonNull View videoBgView,
      @androidx.annotation.NonNull View videoDurationBg, @androidx.annotation.NonNull View viewInput,
      @androidx.annotation.NonNull View viewLine, @androidx.annotation.NonNull View viewRecordBg,
      @androidx.annotation.NonNull View viewUpload) {
    // No checks happen here; the null checks were all done in bind before this call.
    this.rootLayout = rootLayout;
    this.btnCreate = btnCreate;
    this.btnDouble = btnDouble;
    this.btnPlay = btnPlay;
    this.btnSingle = btnSingle;
    this.clRecordingView = clRecordingView;
    this.createModelBgView = createModelBgView;
    this.etContent = etContent;
    this.groupAdvancedMode = groupAdvancedMode;
    this.groupRecordPreview = groupRecordPreview;
    this.ivChange = ivChange;
    this.ivDel = ivDel;
    this.llMenu = llMenu;
    this.musicBgView = musicBgView;
    this.rvPicList = rvPicList;
    this.rvTextExample = rvTextExample;
    this.rvUploads = rvUploads;
    this.selectPicView = selectPicView;
    this.titleBar = titleBar;
    this.tvBgTip = tvBgTip;
    this.tvClear = tvClear;
    this.tvCreatveTip = tvCreatveTip;
    this.tvDuration = tvDuration;
    this.tvFiveSeconds = tvFiveSeconds;
    this.tvModelName = tvModelName;
    this.tvModelTip = tvModelTip;
    this.tvMore = tvMore;
    this.tvMusicName = tvMusicName;
    this.tvRecordName = tvRecordName;
    this.tvRecordTip = tvRecordTip;
    this.tvSelectTip = tvSelectTip;
    this.tvTenSeconds = tvTenSeconds;
    this.tvTextExample = tvTextExample;
    this.tvTotal = tvTotal;
    this.tvVideoTip = tvVideoTip;
    this.videoBgView = videoBgView;
    this.videoDurationBg = videoDurationBg;
    this.viewInput = viewInput;
    this.viewLine = viewLine;
    this.viewRecordBg = viewRecordBg;
    this.viewUpload = viewUpload;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, the type that bind cast the root
   * to.
   */
  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    // This returns the top of the inflated tree, not any of the child views held in the public
    // fields.
    return rootLayout;
  }

  @androidx.annotation.NonNull
  public static ActivityImageToVideoBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached, so
    // the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ActivityImageToVideoBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false for attaching, whatever the caller asked for. The parent
    // is still used to build layout params for the root, and with false the inflater returns the
    // inflated root rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.activity_image_to_video, parent, false);
    // Attaching is done by hand here instead. parent must be non-null whenever attachToParent is
    // true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds the binding from a view tree that is already inflated. rootView must itself be a
   * ConstraintLayout, and its subtree must contain every id listed below. findViewById also
   * matches rootView itself.
   */
  @androidx.annotation.NonNull
  public static ActivityImageToVideoBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block gives every failed check one exit: break jumps past the return to the
    // error path below, with id still holding the lookup that failed. Lookups run from top to
    // bottom and stop at the first miss, so only one missing view is ever reported. For example,
    // if btnPlay and tvTotal were both absent, the message would name btnPlay only, since its
    // check comes first.
    missingId: {
      id = R.id.btnCreate;
      Button btnCreate = rootView.findViewById(id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnDouble;
      TextView btnDouble = rootView.findViewById(id);
      if (btnDouble == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      ImageView btnPlay = rootView.findViewById(id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnSingle;
      TextView btnSingle = rootView.findViewById(id);
      if (btnSingle == null) {
        break missingId;
      }

      // This is a nested ConstraintLayout inside the root, found by id like any other view,
      // whatever type the root itself has.
      id = R.id.clRecordingView;
      ConstraintLayout clRecordingView = rootView.findViewById(id);
      if (clRecordingView == null) {
        break missingId;
      }

      id = R.id.createModelBgView;
      View createModelBgView = rootView.findViewById(id);
      if (createModelBgView == null) {
        break missingId;
      }

      id = R.id.etContent;
      ChineseNumberEditText etContent = rootView.findViewById(id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.groupAdvancedMode;
      Group groupAdvancedMode = rootView.findViewById(id);
      if (groupAdvancedMode == null) {
        break missingId;
      }

      id = R.id.groupRecordPreview;
      Group groupRecordPreview = rootView.findViewById(id);
      if (groupRecordPreview == null) {
        break missingId;
      }

      id = R.id.ivChange;
      ImageView ivChange = rootView.findViewById(id);
      if (ivChange == null) {
        break missingId;
      }

      id = R.id.ivDel;
      ImageView ivDel = rootView.findViewById(id);
      if (ivDel == null) {
        break missingId;
      }

      id = R.id.llMenu;
      LinearLayout llMenu = rootView.findViewById(id);
      if (llMenu == null) {
        break missingId;
      }

      id = R.id.musicBgView;
      View musicBgView = rootView.findViewById(id);
      if (musicBgView == null) {
        break missingId;
      }

      id = R.id.rvPicList;
      RecyclerView rvPicList = rootView.findViewById(id);
      if (rvPicList == null) {
        break missingId;
      }

      id = R.id.rvTextExample;
      RecyclerView rvTextExample = rootView.findViewById(id);
      if (rvTextExample == null) {
        break missingId;
      }

      id = R.id.rvUploads;
      RecyclerView rvUploads = rootView.findViewById(id);
      if (rvUploads == null) {
        break missingId;
      }

      id = R.id.selectPicView;
      View selectPicView = rootView.findViewById(id);
      if (selectPicView == null) {
        break missingId;
      }

      // The included title bar is first found as a plain View, so that a missing include is
      // reported the same way as any other view. Only after that null check is it handed to
      // TitleBarBinding.bind.
      id = R.id.titleBar;
      View titleBarView = rootView.findViewById(id);
      if (titleBarView == null) {
        break missingId;
      }
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);

      id = R.id.tvBgTip;
      TextView tvBgTip = rootView.findViewById(id);
      if (tvBgTip == null) {
        break missingId;
      }

      id = R.id.tvClear;
      TextView tvClear = rootView.findViewById(id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tvCreatveTip;
      TextView tvCreatveTip = rootView.findViewById(id);
      if (tvCreatveTip == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvFiveSeconds;
      TextView tvFiveSeconds = rootView.findViewById(id);
      if (tvFiveSeconds == null) {
        break missingId;
      }

      id = R.id.tvModelName;
      TextView tvModelName = rootView.findViewById(id);
      if (tvModelName == null) {
        break missingId;
      }

      id = R.id.tvModelTip;
      TextView tvModelTip = rootView.findViewById(id);
      if (tvModelTip == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView tvMore = rootView.findViewById(id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tvMusicName;
      TextView tvMusicName = rootView.findViewById(id);
      if (tvMusicName == null) {
        break missingId;
      }

      id = R.id.tvRecordName;
      TextView tvRecordName = rootView.findViewById(id);
      if (tvRecordName == null) {
        break missingId;
      }

      id = R.id.tvRecordTip;
      TextView tvRecordTip = rootView.findViewById(id);
      if (tvRecordTip == null) {
        break missingId;
      }

      id = R.id.tvSelectTip;
      TextView tvSelectTip = rootView.findViewById(id);
      if (tvSelectTip == null) {
        break missingId;
      }

      id = R.id.tvTenSeconds;
      TextView tvTenSeconds = rootView.findViewById(id);
      if (tvTenSeconds == null) {
        break missingId;
      }

      id = R.id.tvTextExample;
      TextView tvTextExample = rootView.findViewById(id);
      if (tvTextExample == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = rootView.findViewById(id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tvVideoTip;
      TextView tvVideoTip = rootView.findViewById(id);
      if (tvVideoTip == null) {
        break missingId;
      }

      id = R.id.videoBgView;
      View videoBgView = rootView.findViewById(id);
      if (videoBgView == null) {
        break missingId;
      }

      id = R.id.videoDurationBg;
      View videoDurationBg = rootView.findViewById(id);
      if (videoDurationBg == null) {
        break missingId;
      }

      id = R.id.viewInput;
      View viewInput = rootView.findViewById(id);
      if (viewInput == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.viewRecordBg;
      View viewRecordBg = rootView.findViewById(id);
      if (viewRecordBg == null) {
        break missingId;
      }

      id = R.id.viewUpload;
      View viewUpload = rootView.findViewById(id);
      if (viewUpload == null) {
        break missingId;
      }

      // This is reached only when all lookups succeeded. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout, even when every id was found.
      return new ActivityImageToVideoBinding((ConstraintLayout) rootView, btnCreate, btnDouble,
          btnPlay, btnSingle, clRecordingView, createModelBgView, etContent, groupAdvancedMode,
          groupRecordPreview, ivChange, ivDel, llMenu, musicBgView, rvPicList, rvTextExample,
          rvUploads, selectPicView, titleBar, tvBgTip, tvClear, tvCreatveTip, tvDuration,
          tvFiveSeconds, tvModelName, tvModelTip, tvMore, tvMusicName, tvRecordName, tvRecordTip,
          tvSelectTip, tvTenSeconds, tvTextExample, tvTotal, tvVideoTip, videoBgView, videoDurationBg,
          viewInput, viewLine, viewRecordBg, viewUpload);
    }
    // getResourceName returns the full name in package:type/entry form, so a missing btnPlay gives
    // a message ending in id/btnPlay. id always holds the R.id constant of the lookup that broke
    // out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, means a caller never gets a binding with a view
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
