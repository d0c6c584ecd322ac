/*
 * Shows the hottest labels fetched from the server as a flow of buttons, each of which opens
 * LableVideoListActivity for its label. After the views are bound, getlableList sends an uncached
 * GET. The response listener parses a Result1<Lable>, stores the rows in lables, and initList adds
 * one button per row to the FlowLayout. The action bar carries a search item that opens
 * SearchAtivity.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeActivity;
import com.elrelia.bean.Lable;
import com.elrelia.bean.Result1;
import com.elrelia.util.DimenTool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 最热标签
 */
@EActivity(R.layout.activity_top_lable)
public class TopLableActivity extends YangtzeActivity {
	public static Intent IntentBuilder(Context context) {
		return new TopLableActivity_.IntentBuilder_(context).get();
	}

	@ViewById
	FlowLayout layouts;
	public static String[] list = { "三国", "古埃及", "财经视频", "1945", "房地产", "雾霾",
			"马航", "点点滴滴" };
	private List<Lable> lables;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBar();
	}

	public void getlableList() {
		RequestQueue requestQueue = MyVolley.getRequestQueue(this);
		String url = "http://library-service.example:9080/Cjjt_New/services/mh/labellist";
		StringRequest request = new StringRequest(Request.Method.GET, url,
				createLisener(), errorListener());
		// Caching is turned off so each visit fetches the current label list rather than a stored
		// response.
		request.setShouldCache(false);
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
				Type type = new TypeToken<Result1<Lable>>() {
				}.getType();
				Result1<Lable> result;
				try {
					result = new Gson().fromJson(response, type);
					// A null result, for example from an empty response body, is dropped without
					// feedback.
					if (result == null) {
						return;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return;
				}
				if (result.head.errorcode == 0) {
					// An empty list leaves both the layout and lables unchanged.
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

	@AfterViews
	void afterView() {
		// @AfterViews runs once layouts is injected, so initList, which runs from the later
		// response, can add to it.
		getlableList();
	}

	private void initList() {
		// Buttons are appended without clearing layouts, so each call adds one button per label to
		// whatever is already there.
		for (int i = 0; i < lables.size(); i++) {
			Button button = new Button(this);
			// Declared final so the click listener below captures this row's label rather than
			// reading the loop index later.
			final Lable lable = lables.get(i);
			button.setText(lable.name);
			button.setBackgroundResource(R.drawable.lable_selector);
			// Adds 10 dp of horizontal padding, converted to pixels through DimenTool; vertical
			// padding is zero.
			button.setPadding(
					DimenTool.dip2px(getBaseContext(), 10.0F),
					0,
					DimenTool.dip2px(getBaseContext(), 10.0F),
					0);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = LableVideoListActivity
							.IntentBuilder(getBaseContext());
					// The Lable object itself travels as an extra, which putExtra accepts only for
					// Serializable or Parcelable types.
					intent.putExtra("lable", lable);
					startActivity(intent);
				}
			});
			layouts.addView(button);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onOptionsItemSelected finds this item again by its title text, so the two "search"
		// strings must stay equal.
		MenuItem item = menu.add("search");

		item.setIcon(R.drawable.search);
		MenuItemCompat.setShowAsAction(item,
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getTitle().equals("search")) {
			startActivity(SearchAtivity.IntentBuilder(getBaseContext()));
		}

		return super.onOptionsItemSelected(item);
	}

}
