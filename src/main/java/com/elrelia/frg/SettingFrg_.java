/*
 * Builds SettingFrg's view from frg_setting when the parent returns none. Once the view exists, it
 * assigns loginView and attaches click listeners to six ids, each forwarding to the parent method
 * of the same name. It then calls afterViews, so setup there sees the bound field and live
 * listeners.
 */
package com.elrelia.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrelia.main.R;

public final class SettingFrg_ extends SettingFrg {

	private View contentView_;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// Inflates the layout only when the class's own onCreateView gives no view.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.frg_setting, container, false);
		}
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		afterSetContentView_();
	}

	private void afterSetContentView_() {
		// loginView is both assigned as a field and given a listener below. The view with that id
		// must be a TextView for the cast to succeed.
		loginView = ((TextView) findViewById(R.id.loginView));
		{
			// Each block looks up its own view and skips the listener when the id is absent, so a
			// layout lacking one of these ids still loads.
			View view = findViewById(R.id.loginView);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// loginView, lablesView, offLineView and tingyou receive the clicked view.
						// clearCache and aboutsUs are called with no argument.
						SettingFrg_.this.loginView(view);
					}
				});
			}
		}
		{
			View view = findViewById(R.id.clearCache);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						SettingFrg_.this.clearCache();
					}
				});
			}
		}
		{
			View view = findViewById(R.id.aboutsUs);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						SettingFrg_.this.aboutsUs();
					}
				});
			}
		}
		{
			View view = findViewById(R.id.lablesView);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						SettingFrg_.this.lablesView(view);
					}
				});
			}
		}
		{
			View view = findViewById(R.id.offLineView);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						SettingFrg_.this.offLineView(view);
					}
				});
			}
		}
		{
			View view = findViewById(R.id.tingyou);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						SettingFrg_.this.tingyou(view);
					}
				});
			}
		}
		// Runs only after every listener above is attached. The method called here is afterViews,
		// not afterView.
		afterViews();
	}

	public View findViewById(int id) {
		// Returns null until onCreateView has stored contentView_. In that case every block above
		// skips its listener.
		if (contentView_ == null) {
			return null;
		}
		return contentView_.findViewById(id);
	}
}
