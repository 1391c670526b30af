/*
 * Gives typed access to the views of the activity_ai_draw_wan layout. Either inflate method builds
 * the view tree and hands its root to bind. bind looks up each required child by id in a fixed
 * order, then either returns an instance whose final fields are all set or throws on the first id
 * it cannot find. No instance ever holds a partial set of views, and nothing here changes the
 * views after lookup.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

/**
 * Binding for activity_ai_draw_wan: the views AIDrawWanActivity uses, each looked up by id in bind.
 */
public final class AIDrawWanBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout; it is private and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds what TitleBarBinding.bind returned for the view under include_title, not that raw view.
   */
  @NonNull
  public final TitleBarBinding titleLayout;

  @NonNull
  public final EditText promptInput;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView clearButton;

  @NonNull
  public final RecyclerView templateRecycler;

  @NonNull
  public final RecyclerView ratioRecycler;

  @NonNull
  public final RecyclerView imageGrid;

  @NonNull
  public final TextView submitButton;

  private AIDrawWanBinding(@NonNull LinearLayout rootView, @NonNull TitleBarBinding titleLayout,
      @NonNull EditText promptInput, @NonNull TextView countText, @NonNull TextView clearButton,
      @NonNull RecyclerView templateRecycler, @NonNull RecyclerView ratioRecycler,
      @NonNull RecyclerView imageGrid, @NonNull TextView submitButton) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.promptInput = promptInput;
    this.countText = countText;
    this.clearButton = clearButton;
    this.templateRecycler = templateRecycler;
    this.ratioRecycler = ratioRecycler;
    this.imageGrid = imageGrid;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AIDrawWanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and attaches by hand, so a non-null parent only
   * supplies layout parameters unless attachToParent is true; passing true with a null parent
   * makes parent.addView throw NullPointerException.
   */
  @NonNull
  public static AIDrawWanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ai_draw_wan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AIDrawWanBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so after a break it names exactly the view
    // that was missing.
    int id;
    missingId: {
      id = R.id.include_title;
      View titleLayout_ = rootView.findViewById(id);
      if (titleLayout_ == null) {
        break missingId;
      }
      TitleBarBinding titleLayout = TitleBarBinding.bind(titleLayout_);

      id = R.id.prompt_input;
      EditText promptInput = rootView.findViewById(id);
      if (promptInput == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = rootView.findViewById(id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.clear_button;
      TextView clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.template_recycler;
      RecyclerView templateRecycler = rootView.findViewById(id);
      if (templateRecycler == null) {
        break missingId;
      }

      id = R.id.ratio_recycler;
      RecyclerView ratioRecycler = rootView.findViewById(id);
      if (ratioRecycler == null) {
        break missingId;
      }

      id = R.id.image_grid;
      RecyclerView imageGrid = rootView.findViewById(id);
      if (imageGrid == null) {
        break missingId;
      }

      id = R.id.submit_button;
      TextView submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new AIDrawWanBinding((LinearLayout) rootView, titleLayout, promptInput, countText,
          clearButton, templateRecycler, ratioRecycler, imageGrid, submitButton);
    }
    // For example, if include_title is found but prompt_input is not, id is R.id.prompt_input here
    // and the message ends with <package>:id/prompt_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
