/*
 * Sets activity_main after the parent's onCreate, binds the page indicator, two pagers and the tab
 * strip, then calls afterView. It also re-declares closeMenu with the bus annotation so that
 * menu-close events reach the parent's handling. IntentBuilder_ targets this subclass.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.elrelia.frg.SettingFrg;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

public final class MainActivity_ extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set once the class's own onCreate has run.
		setContentView(R.layout.activity_main);
	}

	private void afterSetContentView_() {
		indicator = ((CirclePageIndicator) findViewById(R.id.indicator));
		// viewPager and pager are separate fields bound from the viewpager and pager ids; mixing
		// up the ids would swap which pager the indicator and the tabs drive.
		viewPager = ((ViewPager) findViewById(R.id.viewpager));
		tabs = ((PagerSlidingTabStrip) findViewById(R.id.tabs));
		pager = ((ViewPager) findViewById(R.id.pager));
		// Every view is bound first, so afterView can connect the indicator and the tabs to their
		// pagers.
		afterView();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		afterSetContentView_();
	}

	// Otto looks for @Subscribe methods in the registered class itself only.
	@Subscribe
	@Override
	public void closeMenu(SettingFrg.MenuCloseEvent enent) {
		// Only forwards the event; all handling remains in the parent's closeMenu.
		super.closeMenu(enent);
	}

	public static class IntentBuilder_ {

		private final Intent intent_;

		public IntentBuilder_(Context context) {
			intent_ = new Intent(context, MainActivity_.class);
		}

		public Intent get() {
			return intent_;
		}
	}
}
