/*
 * Fills a resume-watching row from a Video: title, author, network thumbnail, and a line with the
 * last watched position and the total length, both formatted by getTime. getView builds a blue
 * label chip that opens LableVideoListActivity. build returns the generated subclass that inflates
 * item_video2 and binds the fields.
 */
package com.elrelia.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.elrelia.app.MyVolley;
import com.elrelia.bean.Lable;
import com.elrelia.bean.Video;
import com.elrelia.main.LableVideoListActivity;
import com.elrelia.main.R;
import com.elrelia.util.DimenTool;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_video2)
public class VideoItemView2 extends LinearLayout {

	@ViewById(R.id.lables)
	TextView lablesView;
	@ViewById(R.id.img)
	NetworkImageView imageView;
	@ViewById
	TextView name;
	@ViewById(R.id.man)
	TextView manTextView;

	public VideoItemView2(Context context) {
		super(context);
	}

	public void update(Video video) {
		name.setText(video.title);
		manTextView.setText(video.author);
		// The image is loaded only when imgurl is non-null, and an exception is printed so the
		// text fields still show.
		try {
			if (video.imgurl != null) {
				imageView.setImageUrl(video.getImgurl(),
						MyVolley.getImageLoader(getContext()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// now and total are read as milliseconds.
		lablesView.setText("上次观看到"+getTime(video.now)+"，总时长"+getTime(video.total));
	}

	public TextView getView(final Lable lable) {
		TextView textView = new TextView(getContext());
		textView.setText(lable.name);
		textView.setTextColor(0xFF2222FF);
		textView.setPadding(DimenTool.dip2px(getContext(), 0.0f), DimenTool
				.dip2px(getContext(), 2.0f), DimenTool.dip2px(getContext(),
				5.0f), DimenTool.dip2px(getContext(), 5.0f));
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = LableVideoListActivity.IntentBuilder(getContext());
				intent.putExtra("lable", lable);
				getContext().startActivity(intent);
			}
		});
		return textView;
	}

	/**
	 * Gives mm:ss under an hour and hh:mm:ss from an hour on, dropping leftover milliseconds. For
	 * 75000 ms, 75 seconds gives "01:15"; 3725000 ms gives 1 hour, 2 minutes, 5 seconds,
	 * "01:02:05".
	 */
	public String getTime(long millis) {
		int miao = (int) (millis / 1000);
		String result = "";
		if (miao < 60) {
			result = getStringNum(0) + ":" + getStringNum(miao);
		} else if (miao >= 60 && miao < 3600) {
			int fenzhong = miao / 60;
			int miaoshu = miao % 60;
			result = getStringNum(fenzhong) + ":" + getStringNum(miaoshu);
		} else if (miao >= 3600) {
			int xiaoshi = miao / 3600;
			int fenzhong = (miao % 3600) / 60;
			int miaoshu = miao % 60;
			result = getStringNum(xiaoshi) + ":" + getStringNum(fenzhong) + ":"
					+ getStringNum(miaoshu);
		}
		return result;
	}

	/**
	 * Adds a leading zero to values below 10, so 7 becomes "07"; 10 and above are unchanged.
	 */
	public String getStringNum(int num) {
		if (num < 10) {
			return "0" + num;
		} else {
			return "" + num;
		}
	}

	public static VideoItemView2 build(Context context) {
		return VideoItemView2_.build(context);
	}
}
