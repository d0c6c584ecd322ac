/*
 * Sets activity_search after the parent's onCreate, binds the key field, the flow layout and the
 * list view, wires the search1 tap to startSearch, and then calls afterView. IntentBuilder_
 * creates intents for this subclass.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.apmem.tools.layouts.FlowLayout;

public final class SearchAtivity_ extends SearchAtivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set once the class's own onCreate has run.
		setContentView(R.layout.activity_search);
	}

	private void afterSetContentView_() {
		keyEditText = ((EditText) findViewById(R.id.key));
		layouts = ((FlowLayout) findViewById(R.id.layouts));
		// Bound only as a plain View, so any view type under the list id is accepted.
		list = ((View) findViewById(R.id.list));
		{
			View view = findViewById(R.id.search1);
			// A layout without search1 gets no listener; taps then never reach startSearch, and
			// nothing fails.
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						SearchAtivity_.this.startSearch();
					}
				});
			}
		}
		// afterView runs once the fields and the click handler exist.
		afterView();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		afterSetContentView_();
	}

	public static class IntentBuilder_ {

		private final Intent intent_;

		public IntentBuilder_(Context context) {
			intent_ = new Intent(context, SearchAtivity_.class);
		}

		public Intent get() {
			return intent_;
		}
	}
}
