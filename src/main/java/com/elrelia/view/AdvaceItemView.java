/*
 * Shows one Advance record as a list row: build returns an AdvaceItemView_ whose layout is already
 * inflated and whose five TextView fields are bound, after which update writes each record field
 * behind a fixed label prefix.
 */
package com.elrelia.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrelia.bean.Advance;
import com.elrelia.main.R;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_advace_video)
public class AdvaceItemView extends LinearLayout {
	@ViewById(R.id.location)
	TextView locationTextView;
	@ViewById(R.id.time)
	TextView timeTextView;
	@ViewById(R.id.author)
	TextView authorTextView;
	@ViewById(R.id.columnname)
	TextView columnnameTextView;
	@ViewById(R.id.title)
	TextView titleTextView;

	public AdvaceItemView(Context context) {
		super(context);
	}

	/**
	 * Call this only on a view from build, since the TextView fields stay null until the subclass
	 * binds them; a null record field shows as the text null through string concatenation.
	 */
	public void update(Advance advance) {
		columnnameTextView.setText("栏目：" + advance.columnname);
		titleTextView.setText("标题：" + advance.title);
		authorTextView.setText("主讲人：" + advance.author);
		timeTextView.setText("时间：" + advance.time);
		locationTextView.setText("地点：" + advance.location);

	}

	public static AdvaceItemView build(Context context) {
		return AdvaceItemView_.build(context);
	}
}
