/*
 * Gives typed access to the views of the crop screen. inflate builds the view tree from
 * activity_pic_cut and passes it to bind. bind looks up the title bar include, the UCropView, the
 * ratio RecyclerView and the crop button in that order, and stops at the first one it cannot find.
 * The result holds the LinearLayout root, which getRoot returns, plus one final field per view,
 * all set once in the private constructor.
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
import com.yalantis.ucrop.view.UCropView;

/**
 * Binding for activity_pic_cut: the views PicCutActivity uses, each looked up by id in bind.
 */
public final class ActivityPicCutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding toolbar;

  @NonNull
  public final UCropView ucrop;

  @NonNull
  public final RecyclerView rvRatio;

  @NonNull
  public final TextView btnCrop;

  private ActivityPicCutBinding(@NonNull LinearLayout rootView, @NonNull TitleBarBinding toolbar,
      @NonNull UCropView ucrop, @NonNull RecyclerView rvRatio, @NonNull TextView btnCrop) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.ucrop = ucrop;
    this.rvRatio = rvRatio;
    this.btnCrop = btnCrop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPicCutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a container
    // until whoever adds it supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPicCutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build matching layout params, and attaching
    // is done by hand below; a caller asking to attach must therefore pass a non-null parent.
    View root = inflater.inflate(R.layout.activity_pic_cut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPicCutBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so breaking out of this block lets the code after it
    // report exactly the view that was absent.
    missingId: {
      id = R.id.toolbar;
      View toolbar_ = rootView.findViewById(id);
      if (toolbar_ == null) {
        break missingId;
      }
      // The toolbar is an include, so it is found as a plain View and wrapped in its own binding
      // rather than stored directly.
      TitleBarBinding toolbar = TitleBarBinding.bind(toolbar_);

      id = R.id.ucrop;
      UCropView ucrop = rootView.findViewById(id);
      if (ucrop == null) {
        break missingId;
      }

      id = R.id.rvRatio;
      RecyclerView rvRatio = rootView.findViewById(id);
      if (rvRatio == null) {
        break missingId;
      }

      id = R.id.btnCrop;
      TextView btnCrop = rootView.findViewById(id);
      if (btnCrop == null) {
        break missingId;
      }

      // This cast throws ClassCastException if bind is given a root that is not a LinearLayout.
      return new ActivityPicCutBinding((LinearLayout) rootView, toolbar, ucrop, rvRatio, btnCrop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
