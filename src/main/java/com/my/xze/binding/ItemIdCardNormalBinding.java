/*
 * Binds item_id_card_normal, a ConstraintLayout holding a Guideline and two TextViews, to typed
 * fields. inflate creates the tree and delegates to bind. bind looks up each child by ID and
 * throws a NullPointerException naming the first one not found.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

public final class ItemIdCardNormalBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A Guideline is a View, so it is found and held like the TextViews even though it only
     * positions other children.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final TextView desText;

    @NonNull
    public final TextView nameText;

    private ItemIdCardNormalBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
            @NonNull TextView desText, @NonNull TextView nameText) {
        this.rootView = rootView;
        this.guideline = guideline;
        this.desText = desText;
        this.nameText = nameText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIdCardNormalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When a parent is given, it supplies the root's layout params; attachToParent true then adds
     * the root to it, and a null parent at that point throws NullPointerException.
     */
    @NonNull
    public static ItemIdCardNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_id_card_normal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemIdCardNormalBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported below.
        int id;
        missingId:
        {
            // Lookups stop at the first miss: with line present but tvDes absent, id equals
            // R.id.tvDes at the break and tvName is never searched.
            id = R.id.line;
            Guideline guideline = rootView.findViewById(id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.tvDes;
            TextView desText = rootView.findViewById(id);
            if (desText == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView nameText = rootView.findViewById(id);
            if (nameText == null) {
                break missingId;
            }

            // All three children exist; the root cast to ConstraintLayout throws
            // ClassCastException if the layout's root is another type.
            return new ItemIdCardNormalBinding((ConstraintLayout) rootView, guideline, desText,
                    nameText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
