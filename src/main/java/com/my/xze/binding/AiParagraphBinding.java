/*
 * Binds the activity_ai_paragraph layout, rooted at a LinearLayout, to nine typed children: five
 * TextViews, two nested LinearLayouts and two ChineseNumberEditText fields. inflate produces the
 * view tree and passes its root to bind. bind looks up each child by ID, stops at the first one
 * absent, and otherwise builds the binding through the private constructor. The fields are final,
 * so a binding keeps exactly the views it found at bind time.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;
import com.my.xze.utils.widget.ChineseNumberEditText;

public final class AiParagraphBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView checkText;

    @NonNull
    public final TextView copyText;

    @NonNull
    public final LinearLayout createLayout;

    @NonNull
    public final TextView createText;

    @NonNull
    public final LinearLayout deleteLayout;

    /**
     * findViewById is generic, so the cast to ChineseNumberEditText happens at the assignment in
     * bind; a different widget under m_input_et or m_key_et throws ClassCastException there.
     */
    @NonNull
    public final ChineseNumberEditText inputEdit;

    @NonNull
    public final ChineseNumberEditText keyEdit;

    @NonNull
    public final TextView resultText;

    @NonNull
    public final TextView sizeText;

    private AiParagraphBinding(@NonNull LinearLayout rootView, @NonNull TextView checkText,
            @NonNull TextView copyText, @NonNull LinearLayout createLayout,
            @NonNull TextView createText, @NonNull LinearLayout deleteLayout,
            @NonNull ChineseNumberEditText inputEdit, @NonNull ChineseNumberEditText keyEdit,
            @NonNull TextView resultText, @NonNull TextView sizeText) {
        this.rootView = rootView;
        this.checkText = checkText;
        this.copyText = copyText;
        this.createLayout = createLayout;
        this.createText = createText;
        this.deleteLayout = deleteLayout;
        this.inputEdit = inputEdit;
        this.keyEdit = keyEdit;
        this.resultText = resultText;
        this.sizeText = sizeText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root's layout_ attributes are not turned into layout params and
     * the root stays unattached.
     */
    @NonNull
    public static AiParagraphBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true with a null parent throws NullPointerException at addView; the parent is
     * otherwise used only to build the root's layout params.
     */
    @NonNull
    public static AiParagraphBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_ai_paragraph, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AiParagraphBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported below.
        int id;
        // Breaking out of this block is the only way to reach the throw below; a normal run leaves
        // it through the return.
        missingId:
        {
            id = R.id.m_check_tv;
            TextView checkText = rootView.findViewById(id);
            if (checkText == null) {
                break missingId;
            }

            id = R.id.m_copy_tv;
            TextView copyText = rootView.findViewById(id);
            if (copyText == null) {
                break missingId;
            }

            id = R.id.m_create_ll;
            LinearLayout createLayout = rootView.findViewById(id);
            if (createLayout == null) {
                break missingId;
            }

            id = R.id.m_create_tv;
            TextView createText = rootView.findViewById(id);
            if (createText == null) {
                break missingId;
            }

            id = R.id.m_delete_ll;
            LinearLayout deleteLayout = rootView.findViewById(id);
            if (deleteLayout == null) {
                break missingId;
            }

            // Example: if m_input_et is missing, the five lookups before it succeed, id is
            // R.id.m_input_et when the break happens, and the message ends with that resource's
            // full name.
            id = R.id.m_input_et;
            ChineseNumberEditText inputEdit = rootView.findViewById(id);
            if (inputEdit == null) {
                break missingId;
            }

            id = R.id.m_key_et;
            ChineseNumberEditText keyEdit = rootView.findViewById(id);
            if (keyEdit == null) {
                break missingId;
            }

            id = R.id.m_result_tv;
            TextView resultText = rootView.findViewById(id);
            if (resultText == null) {
                break missingId;
            }

            id = R.id.m_size_tv;
            TextView sizeText = rootView.findViewById(id);
            if (sizeText == null) {
                break missingId;
            }

            // All nine children were found; the root cast to LinearLayout throws
            // ClassCastException if the layout's root is another type.
            return new AiParagraphBinding((LinearLayout) rootView, checkText, copyText, createLayout,
                    createText, deleteLayout, inputEdit, keyEdit, resultText, sizeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
