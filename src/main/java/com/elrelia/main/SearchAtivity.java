/*
 * Lets the user search videos by keyword or pick one of the server's labels. afterView sets up the
 * action bar and fetches the label list uncached; each label becomes a button in the FlowLayout
 * that opens LableVideoListActivity for that label. The search button trims the input, rejects an
 * empty key and requests up to 12 results. On success it hides the labels and puts a
 * SearchVideoListFrgment with the results into the list container.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeActivity;
import com.elrelia.bean.Lable;
import com.elrelia.bean.Result1;
import com.elrelia.bean.Video;
import com.elrelia.frg.SearchVideoListFrgment;
import com.elrelia.util.DimenTool;
import com.elrelia.util.SIMCardInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

@EActivity(R.layout.activity_search)
public class SearchAtivity extends YangtzeActivity {
	@ViewById(R.id.key)
	EditText keyEditText;
	@ViewById
	FlowLayout layouts;
	@ViewById
	View list;
	public static Intent IntentBuilder(Context context) {
		return new SearchAtivity_.IntentBuilder_(context).get();
	}

	@Click(R.id.search1)
	public void startSearch() {
		String key = keyEditText.getText().toString().trim();
		// Trimming first means input of only spaces, such as "   ", becomes empty and is rejected.
		if (key.length() == 0) {
			toastInfo("请输入搜索内容");
			return;
		}
		getViedioList(key);
	}

	public void getViedioList(final String key) {
		RequestQueue queue = MyVolley.getRequestQueue(this);
		String url = "";
		try {
			// The key is URL-encoded as UTF-8, so "a b" is sent as "a+b"; userid is the device's
			// Wi-Fi MAC address as returned by SIMCardInfo.
			url = "http://lectures.example:9080/Cjjt_New/services/mh/searchvideo?count=12&start=1&key="
					+ URLEncoder.encode(key, "utf-8")
					+ "&userid="
					+ new SIMCardInfo(this.getBaseContext()).getWifiMacAddress(this.getBaseContext());
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on the JVM, so this path only guards the checked
			// exception.
			e.printStackTrace();
			return;
		}
		StringRequest request = new StringRequest(Method.GET, url,
				createLisener(key), errorListener());
		request.setTag(this);
		queue.add(request);
	}

	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				toastInfo(error.toString());
			}
		};
	}

	/**
	 * The key is captured so the results fragment can show it in its heading.
	 */
	private Response.Listener<String> createLisener(final String key) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Type type = new TypeToken<Result1<Video>>() {
				}.getType();
				Result1<Video> result;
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
					// The list container becomes visible only for results, yet the labels are
					// hidden and the fragment is replaced even when table1 is empty.
					if (result.body.table1.size() > 0) {
						list.setVisibility(View.VISIBLE);
					}
					layouts.setVisibility(View.GONE);
					getSupportFragmentManager()
							.beginTransaction()
							.replace(
									R.id.list,
									SearchVideoListFrgment.newInstance("搜索  " + key
											+ " 得的到的结果",
											(ArrayList<Video>) result.body.table1))
							.commit();				

				} else {
					toastInfo(result.head.errormsg);
				}

			}
		};
	}

	@AfterViews
	void afterView() {
		setActionBar();
		getlableList();
	}

	public void getlableList() {
		RequestQueue queue = MyVolley.getRequestQueue(this);
		String url = "http://lectures.example:9080/Cjjt_New/services/mh/labellist";

		StringRequest request = new StringRequest(Method.GET, url,
				createLisener1(), errorListener1());
		// Turning off the cache means each visit asks the server for the current labels.
		request.setShouldCache(false);
		request.setTag(this);
		queue.add(request);
	}

	private Response.ErrorListener errorListener1() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				toastInfo(error.toString());
			}
		};
	}

	private Response.Listener<String> createLisener1() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Type type = new TypeToken<Result1<Lable>>() {
				}.getType();
				Result1<Lable> result;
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
					// An empty label list leaves the FlowLayout without buttons.
					if (result.body.table1.size() > 0) {
						lables = result.body.table1;
						initList();
					}					
				} else {
					toastInfo(result.head.errormsg);
				}

			}
		};
	}

	private List<Lable> lables;

	// 为每个标签生成一个按钮，点击后打开该标签的视频列表
	private void initList() {
		// Buttons are appended, so each successful label response adds another full set.
		for (int i = 0; i < lables.size(); i++) {
			Button button = new Button(this);
			// A final local per button, so each click listener opens its own label.
			final Lable lable = lables.get(i);
			button.setText(lable.name);
			button.setBackgroundResource(R.drawable.lable_selector);
			// 10dp padding left and right, none above or below.
			button.setPadding(DimenTool.dip2px(getBaseContext(), 10), 0,
					DimenTool.dip2px(getBaseContext(), 10), 0);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = LableVideoListActivity
							.IntentBuilder(getBaseContext());
					intent.putExtra("lable", lable);
					startActivity(intent);

				}
			});
			layouts.addView(button);

		}
	}
}
