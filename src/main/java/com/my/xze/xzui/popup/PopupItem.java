/*
 * Wraps PopupWindow so a popup can be described step by step through the chainable BaseView
 * builder and then shown below an anchor. BaseView holds the inflated layout and the settings, and
 * show() turns them into a PopupItem. While the popup shows, the host Activity's window is dimmed,
 * and the popup's dismiss listener restores it. Click hooks receive the popup, so a handler can
 * close it.
 */
package com.my.xze.xzui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup window around a layout. The popups are built through the nested BaseView: the subclass
 * sets the layout, the screen hooks clicks on its views and shows it at an anchor view. A tap
 * outside the popup closes it.
 */
public class PopupItem extends PopupWindow {

    public PopupItem(Context context) {
        super(context);
    }

    /** Called when a view hooked through setChildClickListener is clicked. */
    public interface OnClickListener {
        void onClick(PopupItem popup, View view);
    }

    /**
     * The layout is inflated by setContentView, so its views can be filled before the first show.
     * The popup itself is made on the first show and kept for the later ones.
     */
    @SuppressWarnings("unchecked")
    public static class BaseView<B extends BaseView<?>> {

        private final Context context;
        private View contentView;
        private PopupItem popup;
        /**
         * 0 means the popup keeps PopupWindow's own animation.
         */
        private int animStyle;
        private int gravity = Gravity.NO_GRAVITY;
        private float dimAmount;

        public BaseView(Context context) {
            this.context = context;
        }

        public B setContentView(int layoutId) {
            // The throwaway FrameLayout only lets the root's layout attributes be resolved.
            // Passing false keeps the view unattached, so the popup can take it as its content.
            contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            return (B) this;
        }

        public B setAnimStyle(int styleId) {
            this.animStyle = styleId;
            return (B) this;
        }

        public B setAnimationStyle(int styleId) { return setAnimStyle(styleId); }

        /** How the popup lines up with the anchor, as for PopupWindow.showAsDropDown. */
        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        /**
         * Darkens the screen behind the popup while it shows: 0 leaves it as it is, 1 blacks it
         * out. Takes effect when the context is an Activity.
         */
        public B setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return (B) this;
        }

        /** Hooks a click on the content view with that id; setContentView must come first. */
        public B setChildClickListener(int viewId, OnClickListener listener) {
            // The lambda reads the popup field when the view is clicked, not when the hook is set,
            // so hooks set before the first show still get the popup made later.
            contentView.findViewById(viewId).setOnClickListener(v -> listener.onClick(popup, v));
            return (B) this;
        }

        public B setOnViewClickListener(int viewId, OnClickListener listener) { return setChildClickListener(viewId, listener); }

        public <V extends View> V findViewById(int viewId) {
            return contentView.findViewById(viewId);
        }

        public PopupItem show(View anchor) {
            // The animation style is read only here, so changing it after the first show has no
            // effect, while gravity and dim are read on every show.
            if (popup == null) {
                popup = new PopupItem(context);
                popup.setContentView(contentView);
                popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Being focusable and outside-touchable with a background drawable lets a tap
                // outside or the back key dismiss the popup. The transparent drawable keeps the
                // layout's own look.
                popup.setFocusable(true);
                popup.setOutsideTouchable(true);
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (animStyle != 0) {
                    popup.setAnimationStyle(animStyle);
                }
                // Full opacity is restored on every dismissal, whether it comes from a tap
                // outside, the back key or dismiss().
                popup.setOnDismissListener(() -> setBackgroundAlpha(1f));
            }
            if (dimAmount > 0) {
                // For example, a dimAmount of 0.4 sets the window alpha to 0.6.
                setBackgroundAlpha(1f - dimAmount);
            }
            popup.showAsDropDown(anchor, 0, 0, gravity);
            return popup;
        }

        /** Does nothing before the first show. */
        public void dismiss() {
            if (popup != null) {
                popup.dismiss();
            }
        }

        private void setBackgroundAlpha(float alpha) {
            // A context that is not an Activity has no window to fade, so no dimming happens.
            if (context instanceof Activity) {
                WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                params.alpha = alpha;
                ((Activity) context).getWindow().setAttributes(params);
            }
        }
    }
}
