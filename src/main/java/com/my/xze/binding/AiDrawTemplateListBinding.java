/*
 * Binds the fragment_ai_draw_template_list layout to three typed fields (a TextView, a
 * SmartRefreshLayout and a RecyclerView) under a FrameLayout root. The inflate overloads inflate
 * the layout and delegate to bind. bind finds each child by ID and throws a NullPointerException
 * naming the first one that is missing.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class AiDrawTemplateListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private AiDrawTemplateListBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyText,
            @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.emptyText = emptyText;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    /**
     * Returns the concrete FrameLayout rather than a plain View.
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AiDrawTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AiDrawTemplateListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attachment happens below when
        // attachToParent is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_ai_draw_template_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AiDrawTemplateListBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported below.
        int id;
        missingId:
        {
            // Lookups run in field order, and id is set before each one, so the error path reports
            // the exact ID: with template_rv absent, id ends as R.id.template_rv.
            id = R.id.empty_tv;
            TextView emptyText = rootView.findViewById(id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.template_refresh_layout;
            SmartRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.template_rv;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root is cast, not looked up, so a root that is not a FrameLayout throws
            // ClassCastException here even when all three children exist.
            return new AiDrawTemplateListBinding((FrameLayout) rootView, emptyText, refreshLayout,
                    recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
