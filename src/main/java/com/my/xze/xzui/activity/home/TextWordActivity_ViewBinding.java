/*
 * Connects a TextWordActivity to its list view with id m_txt_lv. Tapping a row calls the
 * activity's OnItemsClick with the row position, then reports the tap to the tracking helper.
 * unbind removes that listener and drops both held references, and it is meant to run only once.
 */
package com.my.xze.xzui.activity.home;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;

public class TextWordActivity_ViewBinding implements Unbinder {

	private TextWordActivity target;

	private View listView;

	@UiThread
	public TextWordActivity_ViewBinding(TextWordActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public TextWordActivity_ViewBinding(final TextWordActivity target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.m_txt_lv, "method 'OnItemsClick'");
		listView = view;
		((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				target.OnItemsClick(position);
	
				GravityEngineAutoTrackHelper.trackListView(parent, itemView, position);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		TextWordActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing the target before detaching makes a second unbind hit the exception above
		// rather than touch a null list view.
		this.target = null;

		((AdapterView<?>) listView).setOnItemClickListener(null);
		listView = null;
	}
}
