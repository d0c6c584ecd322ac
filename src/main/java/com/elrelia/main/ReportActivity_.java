/*
 * Sets activity_report after the parent's onCreate, binds the title text view and the content web
 * view, then calls afterView. The setContentView override links the steps, and IntentBuilder_
 * targets this subclass.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public final class ReportActivity_ extends ReportActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set once the class's own onCreate has run.
		setContentView(R.layout.activity_report);
	}

	private void afterSetContentView_() {
		titleTextView = ((TextView) findViewById(R.id.title));
		// The content id must be a WebView, or the cast throws; both fields are set before
		// afterView loads anything into them.
		contentWebView = ((WebView) findViewById(R.id.content));
		afterView();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Repeats binding and afterView on each setContentView(int) call.
		afterSetContentView_();
	}

	public static class IntentBuilder_ {

		private final Intent intent_;

		public IntentBuilder_(Context context) {
			intent_ = new Intent(context, ReportActivity_.class);
		}

		public Intent get() {
			return intent_;
		}
	}
}
