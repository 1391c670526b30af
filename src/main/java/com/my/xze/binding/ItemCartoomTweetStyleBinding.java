/*
 * Holds typed references to the four required child views of the item_cartoom_tweet_style layout,
 * whose root is a ConstraintLayout. inflate builds the layout and delegates to bind. bind looks up
 * each child by id and throws, naming the first missing one, before any binding is made.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.my.baseutils.widget.RoundImageView;
import com.my.app.R;

public final class ItemCartoomTweetStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final RoundImageView bgSelectIv;

  /**
   * Found under the id iv.
   */
  @NonNull
  public final RoundImageView image;

  @NonNull
  public final ImageView moreIv;

  /**
   * Found under the id tv.
   */
  @NonNull
  public final TextView text;

  private ItemCartoomTweetStyleBinding(@NonNull ConstraintLayout root,
      @NonNull RoundImageView bgSelectIv, @NonNull RoundImageView image, @NonNull ImageView moreIv,
      @NonNull TextView text) {
    this.root = root;
    this.bgSelectIv = bgSelectIv;
    this.image = image;
    this.moreIv = moreIv;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemCartoomTweetStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCartoomTweetStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; adding the view is left to the check below.
    View root = inflater.inflate(R.layout.item_cartoom_tweet_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCartoomTweetStyleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow field order, so if bg_select_iv and tv are both absent, the message names
      // bg_select_iv.
      id = R.id.bg_select_iv;
      RoundImageView bgSelectIv = rootView.findViewById(id);
      if (bgSelectIv == null) {
        break missingId;
      }

      id = R.id.iv;
      RoundImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.more_iv;
      ImageView moreIv = rootView.findViewById(id);
      if (moreIv == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // Reached only after all four lookups succeeded. The unchecked cast requires a
      // ConstraintLayout root.
      return new ItemCartoomTweetStyleBinding((ConstraintLayout) rootView, bgSelectIv, image,
          moreIv, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
