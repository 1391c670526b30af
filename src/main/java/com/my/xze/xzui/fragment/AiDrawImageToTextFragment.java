/*
 * Sets up an image-to-text drawing form: it binds its views, registers on RxBus, and hides both
 * aisle labels. The labels are hidden once at creation and again whenever a "refresh" event of
 * type "userinfo" arrives. onCreateView registers after binding, and onDestroyView unregisters, so
 * the handler only runs while the label views it touches exist.
 */
package com.my.xze.xzui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.app.R;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;

import java.util.ArrayList;

public class AiDrawImageToTextFragment extends BaseFragment {
    private TextView aisleText, aisleText2;
    private TextView addImageText;
    private ImageView upImage;
    private View submitView;
    private String inputText = null;
    ArrayList<Media> images;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai_draw_image_to_text, null);
        bindViews(view);
        RxBus.get().register(this);
        hideAisles();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in onCreateView, so a recreated view registers this
        // fragment again with fresh label references.
        RxBus.get().unregister(this);
    }
    private void bindViews(View view) {
        aisleText = view.findViewById(R.id.aisle_tv);
        aisleText2 = view.findViewById(R.id.aisle_tv2);
        addImageText = view.findViewById(R.id.add_image_tv);
        upImage = view.findViewById(R.id.up_image_iv);
        submitView = view.findViewById(R.id.submit_gv);
    }
    /**
     * The handler runs on the main thread because it changes view visibility.
     */
    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        if (event.type.equals("userinfo")) {
            hideAisleTexts();
        }
    }
    /**
     * Called at creation so both labels start hidden before any "userinfo" event.
     */
    private void hideAisles() {
        hideAisleTexts();
    }
    private void hideAisleTexts() {
        // GONE rather than INVISIBLE, so the hidden labels also give up their layout space.
        aisleText.setVisibility(View.GONE);
        aisleText2.setVisibility(View.GONE);
    }
}
