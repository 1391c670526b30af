/*
 * Binds the item_ai_generate_showcase layout, a LinearLayout holding one required RoundImageView.
 * inflate builds the layout and calls bind. bind fails with the missing id's name if showcase_iv
 * is absent.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.baseutils.widget.RoundImageView;
import com.my.app.R;

public final class ItemAiGenerateShowcaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RoundImageView showcaseIv;

  private ItemAiGenerateShowcaseBinding(@NonNull LinearLayout root,
      @NonNull RoundImageView showcaseIv) {
    this.root = root;
    this.showcaseIv = showcaseIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemAiGenerateShowcaseBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the caller must attach the returned root, for example when using it
    // as a list item.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiGenerateShowcaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ai_generate_showcase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiGenerateShowcaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one lookup is made, so a failure here always reports showcase_iv.
      id = R.id.showcase_iv;
      RoundImageView showcaseIv = rootView.findViewById(id);
      if (showcaseIv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout unchecked; a different root type throws
      // ClassCastException.
      return new ItemAiGenerateShowcaseBinding((LinearLayout) rootView, showcaseIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
