/*
 * Sets the activity_history_video layout after the parent's onCreate, binds the tab strip and
 * pager, then calls afterView. The setContentView override links these steps, and IntentBuilder_
 * targets this subclass.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

public final class HistoryVideoActivity_ extends HistoryVideoActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set once the class's own onCreate has run.
		setContentView(R.layout.activity_history_video);
	}

	private void afterSetContentView_() {
		// Both fields are assigned before afterView, which can then attach the tabs to the pager;
		// a missing id leaves its field null.
		tabs = ((PagerSlidingTabStrip) findViewById(R.id.tabs));
		pager = ((ViewPager) findViewById(R.id.pager));
		afterView();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs on each setContentView(int) call, so the views are bound again after any relayout.
		afterSetContentView_();
	}

	public static class IntentBuilder_ {

		private final Intent intent_;

		public IntentBuilder_(Context context) {
			intent_ = new Intent(context, HistoryVideoActivity_.class);
		}

		public Intent get() {
			return intent_;
		}
	}
}
