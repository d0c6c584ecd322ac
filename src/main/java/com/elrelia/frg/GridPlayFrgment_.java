/*
 * Builds GridPlayFrgment's view from frg_gridview when the parent returns none. It assigns
 * gridView and then calls afterView. getList is re-declared with @Subscribe and passes straight to
 * the parent's method, so a Video posted on an Otto bus this object is registered with reaches the
 * parent's handler.
 */
package com.elrelia.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elrelia.bean.Video;
import com.elrelia.main.R;
import com.squareup.otto.Subscribe;

public final class GridPlayFrgment_ extends GridPlayFrgment {

	private View contentView_;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// Inflates the layout only when the class's own onCreateView gives no view.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.frg_gridview, container, false);
		}
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		afterSetContentView_();
	}

	private void afterSetContentView_() {
		// The view with id gridView must be a GridView, or the cast throws. If it is absent, the
		// field is null.
		gridView = ((GridView) findViewById(R.id.gridView));
		afterView();
	}

	public View findViewById(int id) {
		// Any lookup before onCreateView has stored the root returns null.
		if (contentView_ == null) {
			return null;
		}
		return contentView_.findViewById(id);
	}

	// Otto looks for @Subscribe methods in the registered class itself only.
	@Subscribe
	@Override
	public void getList(Video video) {
		// Passes the event on unchanged; any handling lives in the parent's getList.
		super.getList(video);
	}
}
