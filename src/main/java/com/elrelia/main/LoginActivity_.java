/*
 * Sets the activity_login layout after the parent's onCreate, then binds the name and password
 * fields and the switch. It wires the loginView tap to the inherited loginView method and finally
 * calls afterView. IntentBuilder_ targets this subclass.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.jraf.android.backport.switchwidget.Switch;

public final class LoginActivity_ extends LoginActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set once the class's own onCreate has run.
		setContentView(R.layout.activity_login);
	}

	private void afterSetContentView_() {
		nameEditText = ((EditText) findViewById(R.id.name));
		pwdEditText = ((EditText) findViewById(R.id.pwd));
		// The Switch comes from the backport library, so the layout must declare that class under
		// switchView; any other type throws ClassCastException.
		switchView = ((Switch) findViewById(R.id.switchView));
		{
			View view = findViewById(R.id.loginView);
			// The listener is attached only when the layout contains loginView; without it, taps
			// do nothing and no error is raised.
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						LoginActivity_.this.loginView();
					}
				});
			}
		}
		// Runs after the fields and the listener are in place, so afterView can read the fields or
		// replace the listener.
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
			intent_ = new Intent(context, LoginActivity_.class);
		}

		public Intent get() {
			return intent_;
		}
	}
}
