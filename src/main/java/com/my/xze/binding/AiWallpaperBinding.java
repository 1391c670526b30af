/*
 * Gives typed access to the AI wallpaper screen. inflate builds activity_ai_wallpaper and passes
 * the root to bind. bind finds the title include, the prompt editor, the count and clear labels,
 * the two lists and the two submit labels in order, and throws at the first absent one. Several
 * field names differ from their ids: titleBar comes from include_title, submitTv from m_submit_tv
 * and generateTv from submit_gv_V3.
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
import com.my.xze.utils.widget.ChineseNumberEditText;

/**
 * Binding for activity_ai_wallpaper: the views AIWallpaperActivity uses, each looked up by id in
 * bind.
 */
public final class AiWallpaperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final ChineseNumberEditText promptEdit;

  @NonNull
  public final TextView countTv;

  @NonNull
  public final TextView clearTv;

  @NonNull
  public final RecyclerView textSampleRecycler;

  @NonNull
  public final RecyclerView ratioRecycler;

  @NonNull
  public final TextView submitTv;

  @NonNull
  public final TextView generateTv;

  private AiWallpaperBinding(@NonNull LinearLayout rootView, @NonNull TitleBarBinding titleBar,
      @NonNull ChineseNumberEditText promptEdit, @NonNull TextView countTv,
      @NonNull TextView clearTv, @NonNull RecyclerView textSampleRecycler,
      @NonNull RecyclerView ratioRecycler, @NonNull TextView submitTv,
      @NonNull TextView generateTv) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.promptEdit = promptEdit;
    this.countTv = countTv;
    this.clearTv = clearTv;
    this.textSampleRecycler = textSampleRecycler;
    this.ratioRecycler = ratioRecycler;
    this.submitTv = submitTv;
    this.generateTv = generateTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; attachToParent is applied by hand afterwards and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ai_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiWallpaperBinding bind(@NonNull View rootView) {
    int id;
    // Before each search, id takes the id about to be looked up, so the code after the block
    // reports the first view not found. Views found before the miss are discarded.
    missingId: {
      id = R.id.include_title;
      View titleBar_ = rootView.findViewById(id);
      if (titleBar_ == null) {
        break missingId;
      }
      // The include is wrapped via TitleBarBinding.bind so its children are reached through the
      // nested binding.
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBar_);

      id = R.id.prompt_edit;
      // The result is cast to ChineseNumberEditText, so a plain EditText at prompt_edit would
      // throw ClassCastException rather than the missing-view error.
      ChineseNumberEditText promptEdit = rootView.findViewById(id);
      if (promptEdit == null) {
        break missingId;
      }

      id = R.id.count_tv;
      TextView countTv = rootView.findViewById(id);
      if (countTv == null) {
        break missingId;
      }

      id = R.id.clear_tv;
      TextView clearTv = rootView.findViewById(id);
      if (clearTv == null) {
        break missingId;
      }

      id = R.id.text_sample_recycler;
      RecyclerView textSampleRecycler = rootView.findViewById(id);
      if (textSampleRecycler == null) {
        break missingId;
      }

      id = R.id.ratio_recycler;
      RecyclerView ratioRecycler = rootView.findViewById(id);
      if (ratioRecycler == null) {
        break missingId;
      }

      id = R.id.m_submit_tv;
      TextView submitTv = rootView.findViewById(id);
      if (submitTv == null) {
        break missingId;
      }

      // The field generateTv is filled from id submit_gv_V3, and submitTv above from m_submit_tv.
      // Renaming either id means changing this lookup too.
      id = R.id.submit_gv_V3;
      TextView generateTv = rootView.findViewById(id);
      if (generateTv == null) {
        break missingId;
      }

      // The cast demands a LinearLayout root, and each argument is already known to be non-null at
      // this point.
      return new AiWallpaperBinding((LinearLayout) rootView, titleBar, promptEdit, countTv,
          clearTv, textSampleRecycler, ratioRecycler, submitTv, generateTv);
    }
    // The numeric id is turned back into its resource name so the exception says which view was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
