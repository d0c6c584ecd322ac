/*
 * Sets activity_video_detail after the parent's onCreate, binds the pager, the tab strip and the
 * big video view, then calls afterView. The setContentView override links the steps, and
 * IntentBuilder_ creates intents for this subclass.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.elrelia.view.BigVideoItemView;

public final class VideoDetailActivity_ extends VideoDetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set once the class's own onCreate has run.
		setContentView(R.layout.activity_video_detail);
	}

	private void afterSetContentView_() {
		pager = ((ViewPager) findViewById(R.id.pager));
		tabs = ((PagerSlidingTabStrip) findViewById(R.id.tabs));
		// The bigVideo id must be a BigVideoItemView, or the cast throws ClassCastException.
		bigVideoItemView = ((BigVideoItemView) findViewById(R.id.bigVideo));
		// The three fields are set before afterView, so it can attach the tabs to the pager and
		// fill the video view.
		afterView();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Binding follows each setContentView(int) call.
		afterSetContentView_();
	}

	public static class IntentBuilder_ {

		private final Intent intent_;

		public IntentBuilder_(Context context) {
			intent_ = new Intent(context, VideoDetailActivity_.class);
		}

		public Intent get() {
			return intent_;
		}
	}
}
