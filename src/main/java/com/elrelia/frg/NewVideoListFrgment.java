/*
 * Shows a labelled list of videos. The label text passed to newInstance is saved in the argument
 * bundle and written to the label view, then a fixed type=3 list is requested from the media
 * service. A successful, non-empty reply replaces the content container with a VideoFrgment
 * holding the videos. A server error code or a parse failure is shown as a toast.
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
import com.elrelia.bean.Result1;
import com.elrelia.bean.Video;
import com.elrelia.main.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.ArrayList;

@EFragment(R.layout.frg_lable_video_list)
public class NewVideoListFrgment extends YangtzeFragment {

	@ViewById(R.id.lable)
	TextView lableTextView;

	private String lable;

	public static NewVideoListFrgment newInstance(String lable) {

		NewVideoListFrgment f = new NewVideoListFrgment_();

		Bundle b = new Bundle();

		// The label is kept in the arguments rather than a field, so it survives the fragment
		// being recreated; afterView reads it back under the same key.
		b.putString("lable", lable);

		f.setArguments(b);

		return f;

	}

	public void getViedioList() {
		RequestQueue requestQueue = MyVolley.getRequestQueue(getActivity());
		String url = "http://media-service.example:9080/Cjjt_New/services/mh/videolist?type=3";
		StringRequest myReq = new StringRequest(Method.GET, url,
				createLisener(), errorListener());
		myReq.setTag(this);
		requestQueue.add(myReq);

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
					toastInfo("结果解析错误");
					return;
				}

				// Zero means success; any other code shows the server's message, and a successful
				// but empty table1 changes nothing on screen.
				if (result.head.errorcode == 0) {
					if (result.body.table1.size() > 0) {
						ArrayList<Video> list = (ArrayList<Video>) result.body.table1;
						if (list != null) {
							getChildFragmentManager().beginTransaction()
									.replace(R.id.content, VideoFrgment.newInstance(list)).commit();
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

		lable = getArguments().getString("lable");

		// A null label leaves the view with whatever text the layout gives it.
		if (lable != null) {
			lableTextView.setText(lable);
		}

		getViedioList();

	}

}
