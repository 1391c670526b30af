/*
 * Binds fragment_id_card_main, rooted at a ConstraintLayout, to a TextView, a MagicIndicator and a
 * ViewPager. The inflate overloads inflate the layout and hand it to bind. bind finds each child
 * by ID in a fixed order and throws a NullPointerException naming the first missing one; otherwise
 * it passes the found views to the private constructor.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.my.app.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentIdCardMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView workButton;

    @NonNull
    public final MagicIndicator indicator;

    @NonNull
    public final ViewPager pager;

    private FragmentIdCardMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView workButton, @NonNull MagicIndicator indicator, @NonNull ViewPager pager) {
        this.rootView = rootView;
        this.workButton = workButton;
        this.indicator = indicator;
        this.pager = pager;
    }

    /**
     * Returns the concrete ConstraintLayout so callers need no cast.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentIdCardMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentIdCardMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and attaching by hand afterwards means bind always
        // receives the layout's own root, never the parent.
        View root = inflater.inflate(R.layout.fragment_id_card_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIdCardMainBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported below.
        int id;
        missingId:
        {
            // Field names differ from the IDs (workButton for btnWork, indicator for idCardTab,
            // pager for idCardVp), so search by ID when tracing a view from the layout.
            id = R.id.btnWork;
            TextView workButton = rootView.findViewById(id);
            if (workButton == null) {
                break missingId;
            }

            id = R.id.idCardTab;
            MagicIndicator indicator = rootView.findViewById(id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.idCardVp;
            ViewPager pager = rootView.findViewById(id);
            if (pager == null) {
                break missingId;
            }

            // Reached only when all three lookups returned non-null; the root must be a
            // ConstraintLayout or the cast throws ClassCastException.
            return new FragmentIdCardMainBinding((ConstraintLayout) rootView, workButton, indicator,
                    pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
