/*
 * Falls back to the frg_test_main layout when the parent fragment returns no view, then binds the
 * inherited listView and calls afterView. The root is saved in onCreateView, and onViewCreated
 * reads children from it.
 */
package com.elrelia.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elrelia.main.R;

public final class VideoFrgment_ extends VideoFrgment {

	/**
	 * Root view kept across the lifecycle calls; a lookup made before onCreateView returns null.
	 */
	private View contentView_;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// Inflates the layout only when the class's own onCreateView gives no view.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.frg_test_main, container, false);
		}
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		afterSetContentView_();
	}

	private void afterSetContentView_() {
		// The field is set before afterView, so afterView can use it; a layout without listView
		// leaves it null.
		listView = ((ListView) findViewById(R.id.listView));
		afterView();
	}

	public View findViewById(int id) {
		if (contentView_ == null) {
			return null;
		}
		return contentView_.findViewById(id);
	}
}
