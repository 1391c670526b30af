/*
 * Binds VideoSecondCreatSettingActivity's view fields by resource ID and routes clicks on four
 * views to the target's onViewClicked. The constructor looks up each required view, casts it to
 * the field type, and attaches a DebouncingOnClickListener to the clickable ones. It keeps those
 * clickable views in its own fields so unbind can detach their listeners. unbind nulls every
 * target field and throws if it is called a second time.
 */
package com.my.xze.xzui.activity.video;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.ui.view.StrokeTextView;
import com.my.app.R;

public class VideoSecondCreatSettingActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; it becomes null after unbind, and that null is how a repeated unbind is
     * detected.
     */
    private VideoSecondCreatSettingActivity target;

    /**
     * These four view fields are held only so unbind can remove their click listeners.
     */
    private View saveView;
    private View switchView;
    private View previewView;
    private View captionColorView;

    @UiThread
    public VideoSecondCreatSettingActivity_ViewBinding(VideoSecondCreatSettingActivity target) {
        // Uses the window's decor view as the search root, so every ID must exist somewhere in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoSecondCreatSettingActivity_ViewBinding(final VideoSecondCreatSettingActivity target, View source) {
        this.target = target;

        // findRequiredView throws when the ID is absent; the message names the field so a layout
        // mismatch is easy to trace.
        target.mRootLl = Utils.findRequiredView(source, R.id.rootView, "field 'mRootLl'");
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.tvTextStyle = Utils.findRequiredViewAsType(source, R.id.tvTextStyle, "field 'tvTextStyle'", StrokeTextView.class);
        target.rvTextStyle = Utils.findRequiredViewAsType(source, R.id.rvTextStyle, "field 'rvTextStyle'", RecyclerView.class);
        View view;
        // Clickable views are fetched raw and then cast, because the untyped view is also needed
        // to attach the listener; castView throws if the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
        target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        saveView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so rapid double taps reach onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.mSizeSb = Utils.findRequiredViewAsType(source, R.id.caption_size_sb, "field 'mSizeSb'", SeekBar.class);
        target.mFontRv = Utils.findRequiredViewAsType(source, R.id.rv_font, "field 'mFontRv'", RecyclerView.class);
        target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.caption_size_tv, "field 'mSizeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.m_switch_iv, "field 'mSwitchIv' and method 'onViewClicked'");
        target.mSwitchIv = Utils.castView(view, R.id.m_switch_iv, "field 'mSwitchIv'", ImageView.class);
        switchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.mCaptionLl = Utils.findRequiredViewAsType(source, R.id.caption_ll, "field 'mCaptionLl'", LinearLayout.class);
        target.flFontView = Utils.findRequiredView(source, R.id.flFontView, "field 'flFontView'");
        view = Utils.findRequiredView(source, R.id.tv_preview, "field 'mPreviewTv' and method 'onViewClicked'");
        target.mPreviewTv = Utils.castView(view, R.id.tv_preview, "field 'mPreviewTv'", TextView.class);
        previewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.sbTransparency = Utils.findRequiredViewAsType(source, R.id.sbTransparency, "field 'sbTransparency'", SeekBar.class);
        target.tvTransparency = Utils.findRequiredViewAsType(source, R.id.tvTransparency, "field 'tvTransparency'", TextView.class);
        target.rvPosition = Utils.findRequiredViewAsType(source, R.id.rvPosition, "field 'rvPosition'", RecyclerView.class);
        target.etMarkName = Utils.findRequiredViewAsType(source, R.id.etMarkName, "field 'etMarkName'", EditText.class);
        // This view gets a listener but no field on the target.
        view = Utils.findRequiredView(source, R.id.caption_color_ll, "method 'onViewClicked'");
        captionColorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        VideoSecondCreatSettingActivity target = this.target;
        // Guards against a second unbind, where target would already be null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clears the reference before nulling the fields, so a later unbind call fails fast.
        this.target = null;

        target.mRootLl = null;
        target.mTitleTv = null;
        target.tvTextStyle = null;
        target.rvTextStyle = null;
        target.tvSave = null;
        target.mSizeSb = null;
        target.mFontRv = null;
        target.mSizeTv = null;
        target.mSwitchIv = null;
        target.mCaptionLl = null;
        target.flFontView = null;
        target.mPreviewTv = null;
        target.sbTransparency = null;
        target.tvTransparency = null;
        target.rvPosition = null;
        target.etMarkName = null;

        // Detaches the listeners, which hold the activity, and then drops the view references.
        saveView.setOnClickListener(null);
        saveView = null;
        switchView.setOnClickListener(null);
        switchView = null;
        previewView.setOnClickListener(null);
        previewView = null;
        captionColorView.setOnClickListener(null);
        captionColorView = null;
    }
}
