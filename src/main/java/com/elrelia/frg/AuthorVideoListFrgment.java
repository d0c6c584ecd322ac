/*
 * Shows the lectures of one author. afterView takes the author name from the hosting activity's
 * intent, puts it in the header, and requests that author's videos. On a successful, non-empty
 * response, a VideoFrgment with the list is placed in R.id.content.
 */
package com.elrelia.frg;

import android.os.Bundle;
import android.widget.TextView;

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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

/*主讲人*/
@EFragment(R.layout.frg_lable_video_list)
public class AuthorVideoListFrgment extends YangtzeFragment {

	public static AuthorVideoListFrgment newInstance() {
		AuthorVideoListFrgment f = new AuthorVideoListFrgment_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@ViewById(R.id.lable)
	TextView lableTextView;

	private String author;

	@AfterViews
	void afterView() {
		// The "author" extra is the one AuthorFragment sets when a label is tapped.
		author = getActivity().getIntent().getStringExtra("author");
		if (author != null) {
			lableTextView.setText(author + "的讲座");

			getViedioList(author);
		} else {
			// Without the extra, only a toast is shown and nothing is fetched.
			toastInfo("未传入author");
		}
	}

	public void getViedioList(String author) {
		RequestQueue requestQueue = MyVolley.getRequestQueue(getActivity());
		try {
			// The name is URL-encoded so spaces and non-ASCII characters survive the query string;
			// UTF-8 is always supported, so the catch branch is not expected to run.
			String url = "http://api.example:9080/Cjjt_New/services/mh/QueryByAuthor?author="
					+ URLEncoder.encode(author, "utf-8");
			StringRequest request = new StringRequest(Request.Method.GET, url,
					createLisener(), errorListener());
			// Tagging with this fragment lets the shared queue cancel the request by tag.
			request.setTag(this);
			requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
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
				// TypeToken keeps the generic Result1<Video> type so Gson fills table1 with Video
				// objects.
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
					// An empty list leaves R.id.content unchanged and shows no message.
					if (result.body.table1.size() > 0) {
						// The cast holds because Gson builds an ArrayList for a List field by
						// default; replace drops any earlier child.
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

			}
		};
	}

}
