/*
 * Inflates item_video2 into this view and binds the four annotated fields by id. build constructs
 * the view and calls onFinishInflate itself, and mAlreadyInflated_ makes any later call skip a
 * second inflation.
 */
package com.elrelia.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.elrelia.main.R;

public final class VideoItemView2_ extends VideoItemView2 {

	private Context context_;
	private boolean mAlreadyInflated_ = false;

	public VideoItemView2_(Context context) {
		super(context);
		init_();
	}

	private void init_() {
		context_ = getContext();
		if (context_ instanceof Activity) {
			Activity activity = (Activity) context_;
		}
	}

	private void afterSetContentView_() {
		manTextView = (TextView) findViewById(R.id.man);
		lablesView = (TextView) findViewById(R.id.lables);
		imageView = (NetworkImageView) findViewById(R.id.img);
		name = (TextView) findViewById(R.id.name);
	}

	@Override
	public void onFinishInflate() {
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			inflate(getContext(), R.layout.item_video2, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	public static VideoItemView2 build(Context context) {
		VideoItemView2_ instance = new VideoItemView2_(context);
		// A view built in code gets no onFinishInflate from an inflater, so without this call
		// every field stays null.
		instance.onFinishInflate();
		return instance;
	}

}
