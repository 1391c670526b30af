/*
 * Builds a themed Dialog around a layout the caller chooses, with placement, animation and cancel
 * settings collected on a Builder first. The Builder inflates the content at once so its views can
 * be filled and hooked. On the first show it creates the dialog, applies the saved settings to its
 * window, and keeps the dialog for later shows and dismissals.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.my.app.R;

/**
 * A dialog whose content is a layout the caller picks. The screens build it through the nested
 * Builder: they set the layout, gravity and animation, look up the layout's views and hook their
 * clicks, then show it.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    /**
     * Called when a view hooked through setOnClickListener is clicked; dialog is the one showing.
     */
    public interface OnClickListener {
        void onClick(BottomDialog dialog, View view);
    }

    /**
     * The layout is inflated at once by setContentView, so its views can be looked up and filled
     * before the first show. The dialog itself is made on the first show and kept, so showing the
     * same builder again brings back the same views with what was typed into them.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        /**
         * The self-typed B lets a subclass's chained calls keep its own type. Every setter casts
         * this to B, which is why unchecked warnings are suppressed.
         */
        private final Context context;
        private View contentView;
        /**
         * Null until the first show, then reused. Settings changed after the first show are never
         * applied to it.
         */
        private BottomDialog dialog;
        private int gravity = Gravity.CENTER;
        private int animStyle;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        /**
         * Calling this again replaces the content, but only a dialog not yet shown picks up the
         * new view.
         */
        public B setContentView(int layoutId) {
            // Inflated against a throwaway parent so the root keeps its layout attributes.
            contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            return (B) this;
        }

        public B setLayout(int layoutId) { return setContentView(layoutId); }

        public B setLayoutRes(int layoutId) { return setContentView(layoutId); }

        public B setContentLayout(int layoutId) { return setContentView(layoutId); }

        /** Gravity.BOTTOM also stretches the dialog to the screen's width. */
        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(int styleId) {
            this.animStyle = styleId;
            return (B) this;
        }

        public B setStyle(int styleId) { return setAnimStyle(styleId); }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return (B) this;
        }

        /**
         * Hooks a click on the content view with that id; setContentView must come first. The
         * listener gets the dialog that is showing and decides itself whether to dismiss it.
         */
        public B setOnClickListener(int viewId, OnClickListener listener) {
            // dialog is read when the click happens, not when the listener is hooked. The listener
            // therefore receives the dialog that show built, even though it was still null here.
            contentView.findViewById(viewId).setOnClickListener(v -> listener.onClick(dialog, v));
            return (B) this;
        }

        public B setButtonClickListener(int viewId, OnClickListener listener) { return setOnClickListener(viewId, listener); }

        public B setClickListener(int viewId, OnClickListener listener) { return setOnClickListener(viewId, listener); }

        public B addClickListener(int viewId, OnClickListener listener) { return setOnClickListener(viewId, listener); }

        /**
         * Like setOnClickListener, this needs setContentView first; it returns null for an id not
         * in the layout.
         */
        public <V extends View> V findViewById(int viewId) {
            return contentView.findViewById(viewId);
        }

        public void show() {
            if (dialog == null) {
                dialog = new BottomDialog(context);
                // setContentView attaches contentView to this dialog, so the same view can't also
                // sit in another parent.
                dialog.setContentView(contentView);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                Window window = dialog.getWindow();
                window.setGravity(gravity);
                // 0 keeps the theme's window animation.
                if (animStyle != 0) {
                    window.setWindowAnimations(animStyle);
                }
                // Only BOTTOM widens the window to full width; other gravities keep the theme's
                // window size.
                if (gravity == Gravity.BOTTOM) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            dialog.show();
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        /** Does nothing before the first show. */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
