/*
 * Wraps the views of the activity_aidraw_hb layout in one object, so callers reach each child
 * through a typed final field instead of repeated lookups. Both inflate methods build the view
 * tree and hand its root to bind. bind finds every required child by id, stops at the first one
 * that is absent, and only then calls the private constructor, which is the one place the fields
 * are set. The included title bar is exposed as a nested TitleBarBinding rather than as a raw
 * view. Once built, the object keeps the same view references for its whole life.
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
import com.my.xze.utils.widget.StreamEditText;

public final class AiDrawBinding implements ViewBinding {
    /**
     * Root of the inflated tree; bind casts the view it receives to RelativeLayout, so this is the
     * same object that was passed to bind.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView aiTv;

    @NonNull
    public final ImageView bgIv;

    @NonNull
    public final TextView clearTv;

    @NonNull
    public final NestedScrollView contentScrollView;

    @NonNull
    public final TextView copyTv;

    @NonNull
    public final TextView descriptionTv;

    /**
     * Nested binding for the included title bar; the title bar's own views are reached through
     * this object, not through fields here.
     */
    @NonNull
    public final TitleBarBinding includeTitle;

    /**
     * Typed as StreamEditText, so the view with id input_et must be of that class or a subclass,
     * or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final StreamEditText inputEditText;

    @NonNull
    public final ImageView ratioIv;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final LinearLayout llBottomInfo;

    @NonNull
    public final LinearLayout llRatio;

    @NonNull
    public final TextView exportTv;

    @NonNull
    public final TextView leftTv;

    @NonNull
    public final TextView numberTv;

    @NonNull
    public final RecyclerView chuangyiRecycler;

    @NonNull
    public final RecyclerView styleRecycler;

    @NonNull
    public final TextView moreChuangyiTv;

    @NonNull
    public final TextView ratioTv;

    /**
     * Only bind calls this, after every lookup has returned non-null, so each field is set once
     * and is never null; the constructor makes no checks of its own.
     */
    private AiDrawBinding(@NonNull RelativeLayout rootView, @NonNull TextView aiTv,
            @NonNull ImageView bgIv, @NonNull TextView clearTv,
            @NonNull NestedScrollView contentScrollView, @NonNull TextView copyTv,
            @NonNull TextView descriptionTv, @NonNull TitleBarBinding includeTitle,
            @NonNull StreamEditText inputEditText, @NonNull ImageView ratioIv,
            @NonNull LinearLayout llBottom, @NonNull LinearLayout llBottomInfo,
            @NonNull LinearLayout llRatio, @NonNull TextView exportTv, @NonNull TextView leftTv,
            @NonNull TextView numberTv, @NonNull RecyclerView chuangyiRecycler,
            @NonNull RecyclerView styleRecycler, @NonNull TextView moreChuangyiTv,
            @NonNull TextView ratioTv) {
        this.rootView = rootView;
        this.aiTv = aiTv;
        this.bgIv = bgIv;
        this.clearTv = clearTv;
        this.contentScrollView = contentScrollView;
        this.copyTv = copyTv;
        this.descriptionTv = descriptionTv;
        this.includeTitle = includeTitle;
        this.inputEditText = inputEditText;
        this.ratioIv = ratioIv;
        this.llBottom = llBottom;
        this.llBottomInfo = llBottomInfo;
        this.llRatio = llRatio;
        this.exportTv = exportTv;
        this.leftTv = leftTv;
        this.numberTv = numberTv;
        this.chuangyiRecycler = chuangyiRecycler;
        this.styleRecycler = styleRecycler;
        this.moreChuangyiTv = moreChuangyiTv;
        this.ratioTv = ratioTv;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AiDrawBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root's layout_ attributes get no parent to build LayoutParams
        // from and the root stays unattached; the caller must place it in a hierarchy, for example
        // with setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AiDrawBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can build LayoutParams of the right type for
        // the root. attachToRoot stays false and attaching is done by hand below, so bind always
        // gets the layout root and not the parent that inflate would otherwise return.
        View root = inflater.inflate(R.layout.activity_aidraw_hb, parent, false);
        // With attachToParent true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AiDrawBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // id is set just before each lookup, so on any break it names the view that was not found.
        // Example: if ai_tv and bg_iv exist but clear_tv does not, the third check breaks with id
        // equal to R.id.clear_tv, and no later view is looked up.
        missingId: {
            id = R.id.ai_tv;
            TextView aiTv = rootView.findViewById(R.id.ai_tv);
            if (aiTv == null) {
                break missingId;
            }

            id = R.id.bg_iv;
            ImageView bgIv = rootView.findViewById(R.id.bg_iv);
            if (bgIv == null) {
                break missingId;
            }

            id = R.id.clear_tv;
            TextView clearTv = rootView.findViewById(R.id.clear_tv);
            if (clearTv == null) {
                break missingId;
            }

            id = R.id.content_scrollview;
            NestedScrollView contentScrollView = rootView.findViewById(R.id.content_scrollview);
            if (contentScrollView == null) {
                break missingId;
            }

            id = R.id.copy_tv;
            TextView copyTv = rootView.findViewById(R.id.copy_tv);
            if (copyTv == null) {
                break missingId;
            }

            id = R.id.description_tv;
            TextView descriptionTv = rootView.findViewById(R.id.description_tv);
            if (descriptionTv == null) {
                break missingId;
            }

            id = R.id.include_title;
            // Fetched as a plain View because this id marks the root of an included layout;
            // TitleBarBinding.bind then wraps it.
            View includeTitle = rootView.findViewById(R.id.include_title);
            if (includeTitle == null) {
                break missingId;
            }
            TitleBarBinding binding_includeTitle = TitleBarBinding.bind(includeTitle);

            id = R.id.input_et;
            StreamEditText inputEditText = rootView.findViewById(R.id.input_et);
            if (inputEditText == null) {
                break missingId;
            }

            id = R.id.iv_ratio;
            ImageView ratioIv = rootView.findViewById(R.id.iv_ratio);
            if (ratioIv == null) {
                break missingId;
            }

            id = R.id.ll_bottom;
            LinearLayout llBottom = rootView.findViewById(R.id.ll_bottom);
            if (llBottom == null) {
                break missingId;
            }

            id = R.id.ll_bottom_info;
            LinearLayout llBottomInfo = rootView.findViewById(R.id.ll_bottom_info);
            if (llBottomInfo == null) {
                break missingId;
            }

            id = R.id.ll_ratio;
            LinearLayout llRatio = rootView.findViewById(R.id.ll_ratio);
            if (llRatio == null) {
                break missingId;
            }

            id = R.id.m_export_tv;
            TextView exportTv = rootView.findViewById(R.id.m_export_tv);
            if (exportTv == null) {
                break missingId;
            }

            id = R.id.m_left_tv;
            TextView leftTv = rootView.findViewById(R.id.m_left_tv);
            if (leftTv == null) {
                break missingId;
            }

            id = R.id.number_tv;
            TextView numberTv = rootView.findViewById(R.id.number_tv);
            if (numberTv == null) {
                break missingId;
            }

            id = R.id.rv_chuangyi;
            RecyclerView chuangyiRecycler = rootView.findViewById(R.id.rv_chuangyi);
            if (chuangyiRecycler == null) {
                break missingId;
            }

            id = R.id.rv_style;
            RecyclerView styleRecycler = rootView.findViewById(R.id.rv_style);
            if (styleRecycler == null) {
                break missingId;
            }

            id = R.id.tv_more_chuangyi;
            TextView moreChuangyiTv = rootView.findViewById(R.id.tv_more_chuangyi);
            if (moreChuangyiTv == null) {
                break missingId;
            }

            id = R.id.tv_ratio;
            TextView ratioTv = rootView.findViewById(R.id.tv_ratio);
            if (ratioTv == null) {
                break missingId;
            }

            // The cast assumes the root passed in is a RelativeLayout; any other root type fails
            // here with ClassCastException even when every child was found.
            return new AiDrawBinding((RelativeLayout) rootView, aiTv, bgIv, clearTv,
                    contentScrollView, copyTv, descriptionTv, binding_includeTitle, inputEditText,
                    ratioIv, llBottom, llBottomInfo, llRatio, exportTv, leftTv, numberTv,
                    chuangyiRecycler, styleRecycler, moreChuangyiTv, ratioTv);
        }
        // getResourceName returns the full package:type/entry name, so the message reads like
        // Missing required view with ID: <package>:id/clear_tv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
