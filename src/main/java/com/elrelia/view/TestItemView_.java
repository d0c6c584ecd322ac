/*
 * Subclass that inflates test_list_item into itself and binds name and url by id. build creates
 * the row and calls onFinishInflate itself, and mAlreadyInflated_ limits inflating to that first
 * call.
 */
package com.elrelia.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.elrelia.main.R;

public final class TestItemView_ extends TestItemView {

	private Context context_;
	private boolean mAlreadyInflated_ = false;

	public TestItemView_(Context context) {
		super(context);
		init_();
	}

	private void init_() {
		context_ = getContext();
		if (context_ instanceof Activity) {
			Activity activity = (Activity) context_;
		}
	}

	// Inflates the layout only on the first call.
	@Override
	public void onFinishInflate() {
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			inflate(getContext(), R.layout.test_list_item, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	/**
	 * Runs only after inflate, since these ids exist only once the layout's children are attached.
	 */
	private void afterSetContentView_() {
		url = ((TextView) findViewById(R.id.url));
		name = ((TextView) findViewById(R.id.name));
	}

	public static TestItemView build(Context context) {
		TestItemView_ instance = new TestItemView_(context);
		instance.onFinishInflate();
		return instance;
	}

}
