/*
 * Fills GalleryFilmActivity2's fields from views under a source view and routes clicks on a fixed
 * list of ids to its onViewClicked. The constructor does every required lookup first, then
 * attaches one debouncing listener per id in CLICK_IDS. unbind clears the target and removes the
 * listeners from those same ids. Because one array drives both sides, adding an id to CLICK_IDS is
 * enough to bind it and unbind it.
 */
package com.my.xze.xzui.activity.video;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.app.R;
import com.my.xze.utils.widget.ChineseNumberEditText;

/** Binds GalleryFilmActivity2's views and sends its clickable ids to onViewClicked. */
public class GalleryFilmActivity2_ViewBinding implements Unbinder {
  /**
   * Every id here must exist in the layout: findRequiredView throws when one is missing, and
   * unbind calls findViewById on each. dubbing_pace_ll is both a bound field and a click target.
   */
  private static final int[] CLICK_IDS = {R.id.anchor_ll, R.id.audio_ll, R.id.del_tv, R.id.tv_apply,
      R.id.tv_one_click, R.id.video_ll, R.id.dubbing_pace_ll};
  /**
   * Non-null between construction and unbind; unbind sets it to null to mark the bindings as
   * cleared.
   */
  private GalleryFilmActivity2 target;

  @UiThread
  public GalleryFilmActivity2_ViewBinding(GalleryFilmActivity2 target) {
    // Searches from the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryFilmActivity2_ViewBinding(final GalleryFilmActivity2 target, View source) {
    this.target = target;
    // Each lookup throws if the id is missing or the view is not of the given class, and its
    // message names the field.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mDubbingTv = Utils.findRequiredViewAsType(source, R.id.dubbing_tv, "field 'mDubbingTv'", TextView.class);
    target.mAudioTv = Utils.findRequiredViewAsType(source, R.id.audio_tv, "field 'mAudioTv'", TextView.class);
    target.mVideoTv = Utils.findRequiredViewAsType(source, R.id.video_tv, "field 'mVideoTv'", TextView.class);
    // R.id.et must be a ChineseNumberEditText, not a plain EditText, or this lookup throws.
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.et, "field 'mInputEt'", ChineseNumberEditText.class);
    target.mTextNumTv = Utils.findRequiredViewAsType(source, R.id.tv_text_num, "field 'mTextNumTv'", TextView.class);
    target.mTvOneClick = Utils.findRequiredViewAsType(source, R.id.tv_one_click, "field 'mTvOneClick'", TextView.class);
    target.mTvApply = Utils.findRequiredViewAsType(source, R.id.tv_apply, "field 'mTvApply'", TextView.class);
    target.mMaterialTabRv = Utils.findRequiredViewAsType(source, R.id.material_tab_rv, "field 'mMaterialTabRv'", RecyclerView.class);
    target.dubbingPaceLl = Utils.findRequiredViewAsType(source, R.id.dubbing_pace_ll, "field 'dubbingPaceLl'", LinearLayout.class);
    target.mMaterialRv = Utils.findRequiredViewAsType(source, R.id.material_rv, "field 'mMaterialRv'", RecyclerView.class);
    target.mExampleRv = Utils.findRequiredViewAsType(source, R.id.example_rv, "field 'mExampleRv'", RecyclerView.class);
    target.mInputMenuRl = Utils.findRequiredViewAsType(source, R.id.rl_intput_menu, "field 'mInputMenuRl'", ConstraintLayout.class);
    target.functionLayout = Utils.findRequiredViewAsType(source, R.id.function_layout, "field 'functionLayout'", ConstraintLayout.class);
    target.galleryFilmScroll = Utils.findRequiredViewAsType(source, R.id.gallery_film_scroll, "field 'galleryFilmScroll'", NestedScrollView.class);
    target.pace_tv = Utils.findRequiredViewAsType(source, R.id.pace_tv, "field 'pace_tv'", TextView.class);
    for (int id : CLICK_IDS) {
      // DebouncingOnClickListener ignores further clicks until the main thread has moved on from
      // the first, so a fast double tap calls onViewClicked once.
      Utils.findRequiredView(source, id, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The tapped view is passed on, so one handler serves all ids in CLICK_IDS.
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryFilmActivity2 target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    for (int id : CLICK_IDS) {
      // The ids are looked up on the activity itself, not on the source view used for binding.
      target.findViewById(id).setOnClickListener(null);
    }
  }
}
