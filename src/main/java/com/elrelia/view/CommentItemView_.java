/*
 * Inflates item_comment into this view once and binds the reply, message, name and time text
 * views. build gives an inflated instance for code that does not use XML, and onFinishInflate
 * covers views inflated from XML.
 */
package com.elrelia.view;

import android.content.Context;
import android.widget.TextView;

import com.elrelia.main.R;

public final class CommentItemView_ extends CommentItemView {

	/**
	 * Guards against a second inflation when onFinishInflate is called more than once, for example
	 * once by build and again by the framework.
	 */
	private boolean mAlreadyInflated_ = false;

	public CommentItemView_(Context context) {
		super(context);
	}

	private void afterSetContentView_() {
		replay = (TextView) findViewById(R.id.replay);
		msg = (TextView) findViewById(R.id.msg);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
	}

	@Override
	public void onFinishInflate() {
		// The flag is set before inflating, so the children are added only once and the fields are
		// bound only once.
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			inflate(getContext(), R.layout.item_comment, this);
			afterSetContentView_();
		}
		// Called on every pass, including when inflation is skipped.
		super.onFinishInflate();
	}

	public static CommentItemView build(Context context) {
		CommentItemView_ instance = new CommentItemView_(context);
		// A view made in code never gets onFinishInflate from the framework, so calling it here
		// inflates the children and binds the fields.
		instance.onFinishInflate();
		return instance;
	}

}
