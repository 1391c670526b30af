/*
 * An AppCompatEditText that enforces an optional maximum length while the user types, reports the
 * current length to an OnEditListener and shows "count/max" in an attached TextView. All three
 * happen in one TextWatcher that every constructor installs through init. Messages go through
 * showMessage from ChatClient. filterInputText keeps only characters that pass its Chinese,
 * numeric, punctuation or symbol checks.
 */
package com.my.xze.utils.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.my.baseutils.common.PhoneUtils;
import com.my.xze.interfaces.ChatClient;

/**
 * 仅支持输入 汉字 数字以及符号
 */
public class ChineseNumberEditText extends androidx.appcompat.widget.AppCompatEditText implements ChatClient {

    /**
     * Any value at or below zero disables truncation; the counter text still shows this value
     * after the slash.
     */
    private int maxLength = -1;
    private TextView mCountTextView;

    OnEditListener onEditListener;

    public ChineseNumberEditText(Context context) {
        super(context);
        init();
    }

    public ChineseNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChineseNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //实时监听最大长度
                if (maxLength > 0 && getText().toString().length() > maxLength) {
                    showMessage("最多输入" + maxLength + "个字符");
                    // setText inside onTextChanged runs this watcher again, but the nested pass
                    // sees length equal to maxLength and does not truncate again. Example:
                    // maxLength 10 and a paste that makes 12 chars gives the first 10, with the
                    // cursor moved to the end.
                    setText(getText().toString().substring(0, maxLength));
                    setSelection(getText().toString().length());
                }
                // Fires on every change, including the nested pass from the truncating setText, so
                // the listener can get the same length twice.
                if (onEditListener != null) {
                    onEditListener.onLength(getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The count refreshes only after a change, so a counter attached later stays blank
                // until the next edit.
                if (mCountTextView != null && getText() != null) {
                    //更新字数统计的显示
                    mCountTextView.setText(getText().toString().length() + "/" + maxLength);
                }
            }
        });
    }

    //过滤输入的内容，仅允许输入汉字，数字以及常用标点符号
    private String filterInputText(String input) {
        // Keeps each character that passes any one of the four checks. showMessage runs once per
        // dropped character, so three rejected characters show the message three times.
        StringBuilder filteredStringBuilder = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);

            //如果字符是汉字，数字或者标点符号，那么只保留这些字符
            if (textfilter.chars.chinese.impl.ChineseCharChecker.isChineseChar(input.charAt(i))
                    || PhoneUtils.isNumeric(String.valueOf(input.charAt(i)))
                    || PhoneUtils.isPunctuation(input.charAt(i)) || PhoneUtils.isSymbol(input.charAt(i))) {
                filteredStringBuilder.append(c);
            } else {
                showMessage("仅支持输入汉字，数字及标点符号");
            }
        }
        return filteredStringBuilder.toString();
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Applies from the next text change; text already longer than the new limit is not trimmed
     * until then.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setCountTextView(TextView textView) {
        this.mCountTextView = textView;
    }


    public void setOnEditListener(OnEditListener listener) {
        onEditListener = listener;
    }

    /**
     * onText has an empty default, so implementers only need onLength; this class itself calls
     * only onLength.
     */
    public interface OnEditListener {
        void onLength(int length);

        default void onText(String text) {
        }
    }
}
