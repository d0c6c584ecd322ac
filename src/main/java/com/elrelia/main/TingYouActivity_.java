/*
 * Sets activity_tingyou after the parent's onCreate and binds four spinners, a year text view and
 * four edit fields. It connects the ok tap to the inherited ok method and then calls afterView.
 * IntentBuilder_ launches this subclass.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public final class TingYouActivity_ extends TingYouActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set once the class's own onCreate has run.
		setContentView(R.layout.activity_tingyou);
	}

	private void afterSetContentView_() {
		professionSpinner = ((Spinner) findViewById(R.id.profession));
		specialtySpinner = ((Spinner) findViewById(R.id.specialty));
		educationSpinner = ((Spinner) findViewById(R.id.education));
		sexSpinner = ((Spinner) findViewById(R.id.sex));
		yearTextView = ((TextView) findViewById(R.id.year));
		// The name field reads from the name_edit id, not from an id called name.
		name = ((EditText) findViewById(R.id.name_edit));
		tel = ((EditText) findViewById(R.id.tel));
		booksEditText = ((EditText) findViewById(R.id.books));
		// Every field is assigned before afterView, so afterView can fill the spinners; an id
		// missing from the layout leaves its field null.
		proposalEditText = ((EditText) findViewById(R.id.proposal));
		{
			View view = findViewById(R.id.ok);
			// The listener is attached only if the ok view exists; without it the form has no
			// submit path and no error is raised.
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						TingYouActivity_.this.ok();
					}
				});
			}
		}
		// Runs last, after all the fields and the listener are set.
		afterView();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Any later setContentView(int) call rebinds every field and runs afterView again.
		afterSetContentView_();
	}

	public static class IntentBuilder_ {

		private final Intent intent_;

		public IntentBuilder_(Context context) {
			intent_ = new Intent(context, TingYouActivity_.class);
		}

		public Intent get() {
			return intent_;
		}
	}
}
