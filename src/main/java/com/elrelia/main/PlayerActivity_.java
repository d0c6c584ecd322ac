/*
 * Sets the player layout after the parent's onCreate, then calls afterView through the
 * setContentView override. IntentBuilder_ builds intents for this subclass.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class PlayerActivity_ extends PlayerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set once the class's own onCreate has run.
		setContentView(R.layout.player);
	}

	private void afterSetContentView_() {
		afterView();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// afterView always runs after the layout is in place, because it is reached only from
		// here.
		afterSetContentView_();
	}

	public static class IntentBuilder_ {

		private final Intent intent_;

		public IntentBuilder_(Context context) {
			intent_ = new Intent(context, PlayerActivity_.class);
		}

		public Intent get() {
			return intent_;
		}
	}
}
