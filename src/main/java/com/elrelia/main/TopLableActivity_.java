/*
 * Sets activity_top_lable after the parent's onCreate, binds the flow layout, then calls afterView
 * through the setContentView override. IntentBuilder_ targets this subclass.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.apmem.tools.layouts.FlowLayout;

public final class TopLableActivity_ extends TopLableActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set once the class's own onCreate has run.
		setContentView(R.layout.activity_top_lable);
	}

	private void afterSetContentView_() {
		// The layouts id must hold a FlowLayout, or the cast throws; if the id is missing, the
		// field stays null.
		layouts = ((FlowLayout) findViewById(R.id.layouts));
		afterView();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Reached on every setContentView(int) call, so afterView can run more than once.
		afterSetContentView_();
	}

	public static class IntentBuilder_ {

		private final Intent intent_;

		public IntentBuilder_(Context context) {
			intent_ = new Intent(context, TopLableActivity_.class);
		}

		public Intent get() {
			return intent_;
		}
	}
}
