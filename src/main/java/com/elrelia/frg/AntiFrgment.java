/*
 * Loads a video list for this device and shows it in a child VideoFrgment. afterView sends a
 * Volley GET whose userid is the Wi-Fi MAC address and whose type is 7. On a successful, non-empty
 * response, the list is put into R.id.content, replacing any earlier child. A result for request
 * code 111 reloads the list.
 */
package com.elrelia.frg;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.Result1;
import com.elrelia.bean.Video;
import com.elrelia.main.R;
import com.elrelia.util.SIMCardInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;

@EFragment(R.layout.frg_anti_video)
public class AntiFrgment extends YangtzeFragment {

	public static AntiFrgment newInstance(int count) {
		// count is not read; the generated AntiFrgment_ subclass does the annotation-based setup.
		AntiFrgment f = new AntiFrgment_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	int code;
	VideoFrgment frgment;

	public void getViedioList(String type) {
		RequestQueue requestQueue = MyVolley.getRequestQueue(getActivity());

		System.out.println("lianz   XXXXXX :");
		// The device's Wi-Fi MAC address is sent as userid.
		String url = "http://api.example:9080/Cjjt_New/services/mh/videolist?userid=" + new SIMCardInfo(getActivity()).getWifiMacAddress(getActivity()) + "&type=7";
		
		System.out.println("UUUUXXXXX :" + url);
		
		StringRequest request = new StringRequest(Request.Method.GET, url, createLisener(), errorListener());
		// Tagging with this fragment lets the shared queue cancel the request by tag.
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
				Result1<Video> result = null;
				try {
					result = new Gson().fromJson(response, type);
					if (result == null) {
						return;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return;
				}
				if (result.head.errorcode == 0) {
					if (result.body.table1.size() > 0 && !isDetached()) {
						// A subclass whose getType returns "1" gets VideoFrgment's two-argument
						// form with true; with "7" here the one-argument form is used.
						if (getType().equals("1")) {
							// The cast holds because Gson builds an ArrayList for a List field by
							// default.
							getChildFragmentManager()
									.beginTransaction()
									.replace(R.id.content,
											VideoFrgment.newInstance((ArrayList<Video>) result.body.table1, true))
									.commit();
						} else {
							getChildFragmentManager()
									.beginTransaction()
									.replace(R.id.content,
											VideoFrgment.newInstance((ArrayList<Video>) result.body.table1)).commit();
						}
					}
				} else {
					toastInfo(result.head.errormsg);
				}

			}
		};
	}

	@AfterViews
	void afterView() {
		getViedioList(getType());
	}

	// anti
	protected String getType() {
		return "7";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 111 triggers a fresh fetch, whose response replaces the child fragment.
		if (requestCode == 111) {
			getViedioList(getType());
		}
	}

}
