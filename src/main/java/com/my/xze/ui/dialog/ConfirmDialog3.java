/*
 * Builds a confirm dialog with an optional title, an optional message and up to two buttons. The
 * chainable setters only store text, listeners and styling in fields. onCreate reads those fields
 * once to fill the dialog_confirm layout, so every setter, setGravity included, must run before
 * the dialog is first shown; later changes never reach the views. Each button runs its listener,
 * if there is one, then dismisses the dialog and reports the click to
 * GravityEngineAutoTrackHelper.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;
import com.my.xze.utils.Utils;

public class ConfirmDialog3 extends Dialog{

    /** Told which of the two buttons of a confirm dialog was pressed. */
    public interface ConfirmDialogListener {
        void onDialogConfirm();

        void onDialogCancel();
    }

    /**
     * Read only in onCreate, where it aligns the message layout's content; it has no effect when
     * the message is null or empty.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public ConfirmDialog3(Context context){
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private CharSequence title;

    private CharSequence message;

    private CharSequence positiveText;

    private CharSequence negativeText;

    private View.OnClickListener positiveListener;

    private View.OnClickListener negativeListener;

    /**
     * Set only by setNegativeButton and never cleared; while false, onCreate hides the negative
     * button and the divider.
     */
    private boolean hasNegative;

    /**
     * Only this flag decides whether the positive button shows; its text may be null, which
     * onCreate turns into an empty label.
     */
    private boolean hasPositive;

    private Context context;

    private TextView positiveView;

    private TextView negativeView;

    private RelativeLayout titleLayout;

    RelativeLayout messageLayout;

    private TextView titleView;

    private TextView messageView;

    private View divider;

    /**
     * 0 means unset, and onCreate then removes the button background.
     */
    int positiveBackgroundRes;

    /**
     * Used as a color resource id, not a color value: onCreate resolves it through
     * ContextCompat.getColor, and 0 falls back to R.color.theme_color.
     */
    int positiveTextColor;
    int gravity = Gravity.CENTER;


    /**
     * backgrounlRes is a drawable resource and colorInt a color resource id, each 0 for the
     * default. The listener may be null, in which case a click only dismisses the dialog.
     */
    public ConfirmDialog3 setPositiveButton(CharSequence text, int backgrounlRes, int colorInt, View.OnClickListener listener){
        hasPositive = true;
        positiveText = text;
        positiveBackgroundRes = backgrounlRes;
        positiveTextColor = colorInt;
        positiveListener = listener;
        return this;
    }

    public ConfirmDialog3 setNegativeButton(CharSequence text, View.OnClickListener listener){
        hasNegative = true;
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public ConfirmDialog3 setTitleText(CharSequence text){
        title = text;
        return this;
    }

    public ConfirmDialog3 setMessage(CharSequence text){
        message = text;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        // Sets the window width to 30 less than the width Utils.getScreenW reports, and its height
        // to wrap the content.
        getWindow().setLayout(Utils.getScreenW(context) - 30, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(false);


        titleLayout = findViewById(R.id.titleLayout);

        messageLayout = findViewById(R.id.msgLayout);

        titleView = findViewById(R.id.title);
        // A null or empty title hides the title block and gives the message block 30 dp margins
        // above and below instead. The cast requires the message layout's parent to be a
        // LinearLayout, or it throws ClassCastException.
        if (title != null && !TextUtils.isEmpty(title.toString())){
            titleView.setText(title);
        }else {
            titleLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)messageLayout.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = Utils.dip2px(context, 30);
            layoutParams.bottomMargin = Utils.dip2px(context, 30);
            messageLayout.setLayoutParams(layoutParams);
        }

        messageView = findViewById(R.id.message);
        if (message != null && !TextUtils.isEmpty(message.toString())){
            messageLayout.setGravity(gravity);
            messageView.setText(message);
        }else {
            messageLayout.setVisibility(View.GONE);
        }

        divider = findViewById(R.id.line);

        negativeView = findViewById(R.id.negative);
        // The negative button and the divider show only for non-empty text; the hasNegative check
        // further down can hide them again.
        if (negativeText != null && !TextUtils.isEmpty(negativeText.toString())){
            negativeView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            negativeView.setText(negativeText);
        }else {
            negativeView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (negativeListener != null){
                    negativeListener.onClick(view);
                }
                // The listener runs before dismiss, so while it runs the dialog is still showing.
                dismiss();
                GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
            }
        });

        positiveView = findViewById(R.id.positive);
        // Color.TRANSPARENT equals 0, so both branches pass 0 when no resource was set, and
        // setBackgroundResource(0) removes the background.
        positiveView.setBackgroundResource(positiveBackgroundRes == 0 ? Color.TRANSPARENT : positiveBackgroundRes);
        positiveView.setTextColor(ContextCompat.getColor(context, positiveTextColor == 0 ? R.color.theme_color : positiveTextColor));
        positiveView.setText(positiveText == null ? "" : positiveText);
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (positiveListener != null){
                    positiveListener.onClick(view);
                }
                dismiss();
                GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
            }
        });

        // The divider stays visible only when both buttons are present, because each of the two
        // checks below hides it.
        if (!hasPositive){
            positiveView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        if (!hasNegative){
            negativeView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

    }

}
