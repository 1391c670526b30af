/*
 * Bottom sheet that lists recording paragraphs horizontally and reports the user's choices through
 * a ProgressListener. Tapping an item stores its position and reports it at once with code 1. The
 * use button reports the last stored position with code 2 and then dismisses, while the close
 * button only dismisses. setParagraphs and setListener must be called before the dialog is shown,
 * because onCreate hands the list to the adapter once and both clicks call the listener.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.ProgressListener;
import com.my.app.R;
import com.my.xze.manager.bean.ParagraphInfo;
import com.my.xze.ui.adapter.ParagraphAdapter;

import java.util.List;

/**
 * 录音素材弹框
 */
public class RecordSelectDialog extends Dialog {

    private RecyclerView recordRecyclerView;
    private View closeButton, useButton;
    List<ParagraphInfo> paragraphs;
    ParagraphAdapter adapter;
    /**
     * Starts at 0, so pressing use before tapping any item reports the first position.
     */
    int selectedIndex;
    ProgressListener listener;

    public RecordSelectDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Declared after the constructor but still assigned there; onCreate hands it to the adapter
     * and to the layout manager.
     */
    Context context;

    private void onUseClick(View view) {
        handleClick(view);
        
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.m_close_iv) {
            dismiss();
        } else if (id == R.id.m_use_tv) {
            listener.onProgress(selectedIndex, 2);
            dismiss();
        }
    }

    private void bindViews(View view) {
        recordRecyclerView = view.findViewById(R.id.m_record_rv);
        closeButton = view.findViewById(R.id.m_close_iv);
        useButton = view.findViewById(R.id.m_use_tv);

        closeButton.setOnClickListener(view1 -> onCloseClick(view1));
        useButton.setOnClickListener(view1 -> onUseClick(view1));
    }

    private void onCloseClick(View view) {
        handleClick(view);

        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_record);

        // Binding must come after setContentView, because the views are found in the layout that
        // call inflates.
        bindViews(getWindow().getDecorView());

        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }
        adapter = new ParagraphAdapter(context);
        // The list is read only here, once. A later setParagraphs call does not reach a dialog
        // that has already been created.
        adapter.setData(paragraphs);
        adapter.setOnItemsClickListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                selectedIndex = position;
                listener.onProgress(position, 1);
            }
        });
        recordRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recordRecyclerView.setAdapter(adapter);
    }

    public void setParagraphs(List<ParagraphInfo> paragraphs) {
        this.paragraphs = paragraphs;
    }
}
