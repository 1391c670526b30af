/*
 * Collects the ten required views of fragment_video_second_creation_copywriting into final fields:
 * four LinearLayouts, four TextViews and two RecyclerViews. The one-argument inflate forwards to
 * the three-argument form with no parent. That form inflates the layout, attaches it on request
 * and passes the root to bind. bind resolves each id in turn and throws on the first one absent,
 * so a partially built binding never escapes.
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

/**
 * Binding for fragment_video_second_creation_copywriting: the views
 * VideoSecondCreationCopywritingFragment uses, each looked up by id in bind.
 */
public final class FragmentVideoSecondCreationCopywritingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dubbingButton;

  @NonNull
  public final TextView anchorNameText;

  @NonNull
  public final LinearLayout bgmButton;

  @NonNull
  public final TextView bgmText;

  @NonNull
  public final LinearLayout videoUrl;

  @NonNull
  public final TextView ratioText;

  @NonNull
  public final LinearLayout settingButton;

  @NonNull
  public final TextView regionAdapter;

  @NonNull
  public final RecyclerView durationRecycler;

  @NonNull
  public final RecyclerView materialRecycler;

  private FragmentVideoSecondCreationCopywritingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dubbingButton, @NonNull TextView anchorNameText,
      @NonNull LinearLayout bgmButton, @NonNull TextView bgmText, @NonNull LinearLayout videoUrl,
      @NonNull TextView ratioText, @NonNull LinearLayout settingButton,
      @NonNull TextView regionAdapter, @NonNull RecyclerView durationRecycler,
      @NonNull RecyclerView materialRecycler) {
    this.rootView = rootView;
    this.dubbingButton = dubbingButton;
    this.anchorNameText = anchorNameText;
    this.bgmButton = bgmButton;
    this.bgmText = bgmText;
    this.videoUrl = videoUrl;
    this.ratioText = ratioText;
    this.settingButton = settingButton;
    this.regionAdapter = regionAdapter;
    this.durationRecycler = durationRecycler;
    this.materialRecycler = materialRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoSecondCreationCopywritingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // own layout attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoSecondCreationCopywritingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_video_second_creation_copywriting, parent,
        false);
    // The inflater never attaches, so addView here is the only attach step, and it adds the root
    // as the last child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoSecondCreationCopywritingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is stored in id before its lookup, so whichever lookup fails leaves its own id for
      // the error message below.
      id = R.id.dubbing_button;
      LinearLayout dubbingButton = rootView.findViewById(id);
      if (dubbingButton == null) {
        break missingId;
      }

      id = R.id.anchor_name_text;
      TextView anchorNameText = rootView.findViewById(id);
      if (anchorNameText == null) {
        break missingId;
      }

      id = R.id.bgm_button;
      LinearLayout bgmButton = rootView.findViewById(id);
      if (bgmButton == null) {
        break missingId;
      }

      id = R.id.bgm_text;
      TextView bgmText = rootView.findViewById(id);
      if (bgmText == null) {
        break missingId;
      }

      id = R.id.video_url;
      LinearLayout videoUrl = rootView.findViewById(id);
      if (videoUrl == null) {
        break missingId;
      }

      id = R.id.ratio_text;
      TextView ratioText = rootView.findViewById(id);
      if (ratioText == null) {
        break missingId;
      }

      id = R.id.setting_button;
      LinearLayout settingButton = rootView.findViewById(id);
      if (settingButton == null) {
        break missingId;
      }

      // The result is assigned to a TextView, so the view under region_adapter must be a TextView
      // or subclass. Any other type fails here with ClassCastException rather than the
      // missing-view error.
      id = R.id.region_adapter;
      TextView regionAdapter = rootView.findViewById(id);
      if (regionAdapter == null) {
        break missingId;
      }

      id = R.id.duration_recycler;
      RecyclerView durationRecycler = rootView.findViewById(id);
      if (durationRecycler == null) {
        break missingId;
      }

      id = R.id.material_recycler;
      RecyclerView materialRecycler = rootView.findViewById(id);
      if (materialRecycler == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups succeed, so a missing view is reported before
      // a wrong root type would be.
      return new FragmentVideoSecondCreationCopywritingBinding((LinearLayout) rootView,
          dubbingButton, anchorNameText, bgmButton, bgmText, videoUrl, ratioText, settingButton,
          regionAdapter, durationRecycler, materialRecycler);
    }
    // Example: if the first nine views exist but material_recycler does not, id holds
    // R.id.material_recycler and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
