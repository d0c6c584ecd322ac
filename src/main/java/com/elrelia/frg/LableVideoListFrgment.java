/*
 * Lists the videos carrying one label, passed in the activity's "lable" extra, in a child
 * VideoFrgment. Once the views are injected, the fragment shows the label name and sends the
 * request. When no label was passed, it only shows a toast. A successful, non-empty reply replaces
 * the child in R.id.content, while error codes, parse failures and network errors become toasts.
 */
package com.elrelia.frg;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.Lable;
import com.elrelia.bean.Result1;
import com.elrelia.bean.Video;
import com.elrelia.main.R;
import com.elrelia.util.SIMCardInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 标签视频列表
 * 
 * 
 */
@EFragment(R.layout.frg_lable_video_list)
public class LableVideoListFrgment extends YangtzeFragment {

	public static LableVideoListFrgment newInstance() {
		LableVideoListFrgment f = new LableVideoListFrgment_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@ViewById(R.id.lable)
	TextView lableTextView;

	@AfterViews
	void afterView() {

		// The lable field must be set here before getViedioList runs, because the URL is built
		// from it.
		lable = getActivity().getIntent().getParcelableExtra("lable");
		if (lable != null) {
			lableTextView.setText("当前标签: " + lable.name);
			// The request is sent only when a label exists, which keeps the lable.id read in the
			// URL from failing.
			getViedioList(lable.id);
		} else
			toastInfo("未传入标签");
	}

	private Lable lable;

	public void getViedioList(long labelid) {
		RequestQueue requestQueue = MyVolley.getRequestQueue(getActivity());
		// The URL asks for ten videos of the label's id and sends the device's Wi-Fi MAC address
		// as userid.
		String url = "http://video-api.example:9080/Cjjt_New/services/mh/labellistBylabelid?labelid="
				+ lable.id
				+ "&count=10&userid="
				+ new SIMCardInfo(getActivity()).getWifiMacAddress(getActivity());
		StringRequest request = new StringRequest(Method.GET, url,
				createLisener(), errorListener());
		request.setTag(this);
		requestQueue.add(request);
	}

	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				toastInfo(error.toString());
			}
		};
	}

	private Response.Listener<String> createLisener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Type type = new TypeToken<Result1<Video>>() {
				}.getType();
				try {
					Result1<Video> result = new Gson().fromJson(response, type);
					if (result == null) {
						return;
					}
					if (result.head.errorcode == 0) {
						// An empty table1 leaves any current child fragment in place.
						if (result.body.table1.size() > 0) {
							getChildFragmentManager()
									.beginTransaction()
									.replace(
											R.id.content,
											VideoFrgment.newInstance((ArrayList<Video>) result.body.table1))
									.commit();
						}
					} else {
						toastInfo(result.head.errormsg);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					toastInfo("解析错误");
				}
			}

		};
	}
}
