/*
 * Subclass that inflates item_advace_video into itself and binds the five TextView fields of
 * AdvaceItemView by id. build constructs it and calls onFinishInflate directly, so the row works
 * without XML inflation; the mAlreadyInflated_ flag makes any later onFinishInflate call skip
 * adding the layout again.
 */
package com.elrelia.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.elrelia.main.R;

public final class AdvaceItemView_ extends AdvaceItemView {

	private Context context_;
	/**
	 * Per instance; once the first onFinishInflate sets it, later calls only reach super.
	 */
	private boolean mAlreadyInflated_ = false;

	public AdvaceItemView_(Context context) {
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
			inflate(getContext(), R.layout.item_advace_video, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	/**
	 * Must follow the inflate call, because findViewById finds only children already attached.
	 */
	private void afterSetContentView_() {
		locationTextView = ((TextView) findViewById(R.id.location));
		timeTextView = ((TextView) findViewById(R.id.time));
		authorTextView = ((TextView) findViewById(R.id.author));
		columnnameTextView = ((TextView) findViewById(R.id.columnname));
		titleTextView = ((TextView) findViewById(R.id.title));
	}

	public static AdvaceItemView build(Context context) {
		AdvaceItemView_ instance = new AdvaceItemView_(context);
		instance.onFinishInflate();
		return instance;
	}

}
