/*
 * Inflates item_video into this view and binds all eight annotated fields by id, including the
 * FlowLayout that holds label chips. build constructs the view and calls onFinishInflate itself,
 * and mAlreadyInflated_ stops a repeated call from inflating the layout twice.
 */
package com.elrelia.view;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.elrelia.main.R;

import org.apmem.tools.layouts.FlowLayout;

public final class VideoItemView_ extends VideoItemView {

	private Context context_;
	private boolean mAlreadyInflated_ = false;

	public VideoItemView_(Context context) {
		super(context);
		init_();
	}

	private void init_() {
		context_ = getContext();
		if (context_ instanceof Activity) {
			Activity activity = (Activity) context_;
		}
	}

	/**
	 * Must run after inflation, because findViewById finds these children only once item_video has
	 * been added.
	 */
	private void afterSetContentView_() {
		lablesView = (FlowLayout) findViewById(R.id.lables);
		imageView = (NetworkImageView) findViewById(R.id.img);
		name = (TextView) findViewById(R.id.name);
		dianTextView = (TextView) findViewById(R.id.dian);
		zanTextView = (TextView) findViewById(R.id.zan);
		zanImgView = (ImageView) findViewById(R.id.zan_img);
		manTextView = (TextView) findViewById(R.id.man);
		watchcountTextView = (TextView) findViewById(R.id.watchcount);
	}

	@Override
	public void onFinishInflate() {
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			inflate(getContext(), R.layout.item_video, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	public static VideoItemView build(Context context) {
		VideoItemView_ instance = new VideoItemView_(context);
		// Triggers inflation and binding, which the update methods need before they can set any
		// field.
		instance.onFinishInflate();
		return instance;
	}

}
