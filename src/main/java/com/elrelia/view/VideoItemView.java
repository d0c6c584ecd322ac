/*
 * Fills a video list row with its title, lecturer, watch and point counts, a like toggle, a
 * network thumbnail and clickable label chips, and sends likes to the server. update(Video) and
 * update(Video, int) both go through update(Video, boolean), which sets the fields and
 * re-registers the like handler for the current video. Tapping an unliked icon marks it, sets the
 * video's flag and calls zan, whose reply is parsed as a Result and shown as a toast.
 */
package com.elrelia.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.bean.Lable;
import com.elrelia.bean.Result;
import com.elrelia.bean.Video;
import com.elrelia.main.LableVideoListActivity;
import com.elrelia.main.R;
import com.elrelia.util.DimenTool;
import com.elrelia.util.SIMCardInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;

import org.apmem.tools.layouts.FlowLayout;

@EViewGroup(R.layout.item_video)
public class VideoItemView extends LinearLayout {

	@ViewById(R.id.lables)
	FlowLayout lablesView;
	@ViewById(R.id.img)
	NetworkImageView imageView;
	@ViewById
	TextView name;
	@ViewById(R.id.dian)
	TextView dianTextView;
	@ViewById(R.id.zan)
	TextView zanTextView;
	@ViewById(R.id.zan_img)
	ImageView zanImgView;
	@ViewById(R.id.man)
	TextView manTextView;
	@ViewById(R.id.watchcount)
	TextView watchcountTextView;

	public VideoItemView(Context context) {
		super(context);
	}

	/**
	 * Fills the row, then replaces the title with the rank, a tab and the title, with the rank in
	 * red. For num 3 and title "Intro" the text is "3\tIntro" and the span covers index 0 to 1;
	 * for num 12 it covers 0 to 2, both digits.
	 */
	public void update(Video video, int num) {
		update(video);
		SpannableString ss = new SpannableString(num + "\t" + video.title); // 定义hightlight的字符串
		if (num > 9) {
			ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
			ss.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 高亮
		} else {
			ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
			ss.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 高亮
		}
		name.setText(ss);

	}

	public void update(Video video, boolean hideZan) {
		name.setText(video.title);
		manTextView.setText("讲师：" + video.author);
		// Views hidden here are not made visible again when hideZan is false, so a reused view
		// keeps them hidden.
		if (hideZan) {
			zanImgView.setVisibility(View.GONE);
			zanTextView.setVisibility(View.GONE);
			watchcountTextView.setVisibility(View.GONE);
			dianTextView.setVisibility(View.GONE);
		}
		if (video.isvisiblesomeprise == 1) {
			zanImgView.setSelected(true);
			zanTextView.setText("已赞");
		} else {
			zanImgView.setSelected(false);
			zanTextView.setText("赞");
		}
		watchcountTextView.setText("观看：" + video.watchcount);
		dianTextView.setText("点数：" + video.someprisecount);

		// The thumbnail is requested only when imgurl is non-null; an exception is printed and the
		// row still fills.
		try {
			if (video.imgurl != null) {
				imageView.setImageUrl(video.getImgurl(),
						MyVolley.getImageLoader(getContext()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing first stops chips from piling up when the same view is updated with another
		// video.
		lablesView.removeAllViews();
		lablesView.addView(getLable());
		if (video.labels != null) {
			for (Lable lable : video.labels) {
				lablesView.addView(getView(lable));
			}
		}

		// Replaced on each update, so the handler uses the video passed in last. The shown count
		// is someprisecount plus 1, and that field itself is not changed.
		zanImgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!v.isSelected()) {
					v.setSelected(true);
					zanTextView.setText("已赞");
					video.isvisiblesomeprise = 1;
					zan(video.id);
					dianTextView.setText("点数："
							+ (video.someprisecount + 1));
				} else {
					Toast.makeText(getContext(), "你已赞过", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	public void update(Video video) {

		update(video, false);
	}

	/**
	 * Sends a GET request with the video id and the device's Wi-Fi MAC address as userid, tagged
	 * with this view. The reply arrives later through the listeners below.
	 */
	public void zan(long zanid) {
		RequestQueue requestQueue = MyVolley.getRequestQueue(getContext());
		String url = "http://video-service.example:9080/app/services/mh/SomePraise?videoid="
				+ zanid
				+ "&userid="
				+ new SIMCardInfo(getContext())
						.getWifiMacAddress(getContext());
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				createLisener(), errorListener());
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);

	}

	/**
	 * Errors are ignored, so the icon stays selected and the flag stays 1 whatever the outcome.
	 */
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

		};
	}

	/**
	 * A null result or malformed JSON ends handling without a toast. Errorcode 0 shows a success
	 * toast, and any other code shows the server's errormsg.
	 */
	private Response.Listener<String> createLisener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Type t = new TypeToken<Result>() {
				}.getType();
				Result result;
				try {
					result = new Gson().fromJson(response, t);
					if (result == null) {
						return;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return;
				}
				if (result.head.errorcode == 0) {
					Toast.makeText(getContext(), "点赞成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getContext(), result.head.errormsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		};

	}

	/**
	 * Blue chip with 0, 2, 5 and 5 dp padding (left, top, right, bottom). A tap opens
	 * LableVideoListActivity with the label as the "lable" extra.
	 */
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

	public TextView getLable() {
		TextView textView = new TextView(getContext());
		textView.setText("标签：");
		textView.setTextColor(0xFF515151);
		textView.setPadding(DimenTool.dip2px(getContext(), 0.0f), DimenTool
				.dip2px(getContext(), 2.0f), DimenTool.dip2px(getContext(),
				5.0f), DimenTool.dip2px(getContext(), 5.0f));

		return textView;
	}

	/**
	 * Use this rather than the constructor. The returned VideoItemView_ inflates item_video and
	 * binds the fields, which stay null otherwise.
	 */
	public static VideoItemView build(Context context) {
		return VideoItemView_.build(context);
	}
}
