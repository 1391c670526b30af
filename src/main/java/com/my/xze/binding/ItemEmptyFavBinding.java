/*
 * Binds the item_empty_fav layout, a ConstraintLayout with a single required ImageView, to typed
 * fields. inflate builds the layout and passes it to bind, which returns the binding or throws
 * when ic_empty_collect_record cannot be found.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

public final class ItemEmptyFavBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView icEmptyCollectRecord;

  /**
   * Private, so instances come only from bind, after the image view has been found.
   */
  private ItemEmptyFavBinding(@NonNull ConstraintLayout root, @NonNull ImageView icEmptyCollectRecord) {
    this.root = root;
    this.icEmptyCollectRecord = icEmptyCollectRecord;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemEmptyFavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptyFavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned view is this layout's root even when a
    // parent is given.
    View root = inflater.inflate(R.layout.item_empty_fav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptyFavBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findViewById also matches the root itself, not only its descendants.
      id = R.id.ic_empty_collect_record;
      ImageView icEmptyCollectRecord = rootView.findViewById(id);
      if (icEmptyCollectRecord == null) {
        break missingId;
      }

      return new ItemEmptyFavBinding((ConstraintLayout) rootView, icEmptyCollectRecord);
    }
    // With one lookup, the message can only name ic_empty_collect_record.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
