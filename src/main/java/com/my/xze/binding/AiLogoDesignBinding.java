/*
 * Holds typed references to the children of the activity_ai_logo_design layout, so callers need
 * not look them up one by one. Both inflate methods produce the root view and pass it to bind.
 * bind resolves each required id in turn, gives up at the first one that is absent, and otherwise
 * calls the private constructor to fill the final fields. The included title bar becomes a nested
 * TitleBarBinding. Several fields carry names that differ from their ids, so the lookups in bind
 * are the reliable map between fields and layout views.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;
import com.my.xze.utils.widget.ChineseNumberEditText;

public final class AiLogoDesignBinding implements ViewBinding {
    /**
     * Same object as the view given to bind, cast to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView clearTv;

    @NonNull
    public final ImageView describeIv;

    @NonNull
    public final TextView descriptionTv;

    @NonNull
    public final TextView exampleTv;

    @NonNull
    public final RelativeLayout fgLayout;

    @NonNull
    public final TitleBarBinding includeTitle;

    @NonNull
    public final LinearLayout llBottom;

    /**
     * Filled from the view with id m_example_rv.
     */
    @NonNull
    public final RecyclerView exampleRecycler;

    /**
     * Typed as ChineseNumberEditText, so the view with id m_input_et must be of that class or a
     * subclass, or bind throws ClassCastException.
     */
    @NonNull
    public final ChineseNumberEditText inputEditText;

    @NonNull
    public final RecyclerView ratioRecycler;

    @NonNull
    public final TextView submitTv;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView numberTv;

    /**
     * Filled from the view with id picture_scale_tv, not from an id named ratio; search the layout
     * by that id.
     */
    @NonNull
    public final TextView ratioTv;

    @NonNull
    public final RecyclerView styleRecycler;

    /**
     * Filled from the view with id submit_gv_V3.
     */
    @NonNull
    public final TextView submitGvTv;

    /**
     * Reached only from bind, once every lookup has succeeded, so no field is ever null and each
     * is assigned exactly once.
     */
    private AiLogoDesignBinding(@NonNull RelativeLayout rootView, @NonNull TextView clearTv,
            @NonNull ImageView describeIv, @NonNull TextView descriptionTv,
            @NonNull TextView exampleTv, @NonNull RelativeLayout fgLayout,
            @NonNull TitleBarBinding includeTitle, @NonNull LinearLayout llBottom,
            @NonNull RecyclerView exampleRecycler, @NonNull ChineseNumberEditText inputEditText,
            @NonNull RecyclerView ratioRecycler, @NonNull TextView submitTv,
            @NonNull NestedScrollView scrollView, @NonNull TextView numberTv,
            @NonNull TextView ratioTv, @NonNull RecyclerView styleRecycler,
            @NonNull TextView submitGvTv) {
        this.rootView = rootView;
        this.clearTv = clearTv;
        this.describeIv = describeIv;
        this.descriptionTv = descriptionTv;
        this.exampleTv = exampleTv;
        this.fgLayout = fgLayout;
        this.includeTitle = includeTitle;
        this.llBottom = llBottom;
        this.exampleRecycler = exampleRecycler;
        this.inputEditText = inputEditText;
        this.ratioRecycler = ratioRecycler;
        this.submitTv = submitTv;
        this.scrollView = scrollView;
        this.numberTv = numberTv;
        this.ratioTv = ratioTv;
        this.styleRecycler = styleRecycler;
        this.submitGvTv = submitGvTv;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AiLogoDesignBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent LayoutParams and is not attached; the caller
        // attaches it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AiLogoDesignBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when a parent is given, so the returned view is the layout
        // root that bind expects; the parent only supplies LayoutParams. A null parent with
        // attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.activity_ai_logo_design, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AiLogoDesignBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: if clear_tv is found but describe_iv is not, the second check breaks with id
        // equal to R.id.describe_iv, and no later lookup runs.
        missingId: {
            id = R.id.clear_tv;
            TextView clearTv = rootView.findViewById(R.id.clear_tv);
            if (clearTv == null) {
                break missingId;
            }

            id = R.id.describe_iv;
            ImageView describeIv = rootView.findViewById(R.id.describe_iv);
            if (describeIv == null) {
                break missingId;
            }

            id = R.id.description_tv;
            TextView descriptionTv = rootView.findViewById(R.id.description_tv);
            if (descriptionTv == null) {
                break missingId;
            }

            id = R.id.example_tv;
            TextView exampleTv = rootView.findViewById(R.id.example_tv);
            if (exampleTv == null) {
                break missingId;
            }

            id = R.id.fg_rl;
            RelativeLayout fgLayout = rootView.findViewById(R.id.fg_rl);
            if (fgLayout == null) {
                break missingId;
            }

            // This layout names its include includeTitle, while AiDrawBinding looks for
            // include_title, so each binding works only with its own layout.
            id = R.id.includeTitle;
            View includeTitle = rootView.findViewById(R.id.includeTitle);
            if (includeTitle == null) {
                break missingId;
            }
            TitleBarBinding binding_includeTitle = TitleBarBinding.bind(includeTitle);

            id = R.id.ll_bottom;
            LinearLayout llBottom = rootView.findViewById(R.id.ll_bottom);
            if (llBottom == null) {
                break missingId;
            }

            id = R.id.m_example_rv;
            RecyclerView exampleRecycler = rootView.findViewById(R.id.m_example_rv);
            if (exampleRecycler == null) {
                break missingId;
            }

            id = R.id.m_input_et;
            ChineseNumberEditText inputEditText = rootView.findViewById(R.id.m_input_et);
            if (inputEditText == null) {
                break missingId;
            }

            id = R.id.m_ratio_rv;
            RecyclerView ratioRecycler = rootView.findViewById(R.id.m_ratio_rv);
            if (ratioRecycler == null) {
                break missingId;
            }

            id = R.id.m_submit_tv;
            TextView submitTv = rootView.findViewById(R.id.m_submit_tv);
            if (submitTv == null) {
                break missingId;
            }

            id = R.id.nested_scrollview;
            NestedScrollView scrollView = rootView.findViewById(R.id.nested_scrollview);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.number_tv;
            TextView numberTv = rootView.findViewById(R.id.number_tv);
            if (numberTv == null) {
                break missingId;
            }

            id = R.id.picture_scale_tv;
            TextView ratioTv = rootView.findViewById(R.id.picture_scale_tv);
            if (ratioTv == null) {
                break missingId;
            }

            id = R.id.rv_style;
            RecyclerView styleRecycler = rootView.findViewById(R.id.rv_style);
            if (styleRecycler == null) {
                break missingId;
            }

            id = R.id.submit_gv_V3;
            TextView submitGvTv = rootView.findViewById(R.id.submit_gv_V3);
            if (submitGvTv == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout throws ClassCastException here, after all
            // children were found.
            return new AiLogoDesignBinding((RelativeLayout) rootView, clearTv, describeIv,
                    descriptionTv, exampleTv, fgLayout, binding_includeTitle, llBottom,
                    exampleRecycler, inputEditText, ratioRecycler, submitTv, scrollView, numberTv,
                    ratioTv, styleRecycler, submitGvTv);
        }
        // The thrown message carries the full package:type/entry name, such as
        // <package>:id/describe_iv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
