/*
 * Shows the years that have past videos and opens HistoryVideoActivity for the year tapped. After
 * the views are injected, it sets the click handler and the row spacing, then requests the year
 * list from the server. A non-empty reply fills lables and attaches the adapter. An error code or
 * a network failure is shown as a toast.
 */
package com.elrelia.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.HistoryLable;
import com.elrelia.bean.Result1;
import com.elrelia.main.HistoryVideoActivity;
import com.elrelia.main.R;
import com.elrelia.util.DimenTool;
import com.elrelia.view.HistoryItemView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 往期视频
 * 
 */
@EFragment(R.layout.frg_history_lable)
public class HistoryLableFrgment extends YangtzeFragment {

	public static String[] list = { "2005", "2006", "2007", "2008", "2009",
			"2010", "2011", "2012", "2013" };

	public static HistoryLableFrgment newInstance(int position) {
		HistoryLableFrgment f = new HistoryLableFrgment_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	/**
	 * Filled from table1 in the response handler; stays null until a non-empty reply arrives.
	 */
	private List<HistoryLable> lables;

	@ViewById
	ListView listView;

	@AfterViews
	void afterView() {
		// Rows exist only after lables is set and the adapter attached, so lables is non-null when
		// a click arrives.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = HistoryVideoActivity
						.IntentBuilder(getActivity());
				intent.putExtra("year", lables.get(position).year);
				startActivity(intent);
			}

		});
		// Converts a 5dp gap between rows to pixels.
		listView.setDividerHeight(DimenTool.dip2px(getActivity(), 5));
		getViedioList();
	}

	public void getViedioList() {
		RequestQueue requestQueue = MyVolley.getRequestQueue(getActivity());
		// The request takes no parameters; the server returns the full year list.
		String url = "http://video-api.example:9080/Cjjt_New/services/mh/getvideolistcount";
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
				Type type = new TypeToken<Result1<HistoryLable>>() {
				}.getType();
				Result1<HistoryLable> result = null;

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
					// An empty reply leaves the list without an adapter, so nothing is shown and
					// nothing is clickable.
					if (result.body.table1.size() > 0) {
						lables = result.body.table1;
						listView.setAdapter(new MyAdapter());
					}
				} else {
					toastInfo(result.head.errormsg);
				}
			}

		};
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// lables is assigned before this adapter is created, so it is non-null here.
			return lables.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is built on every call and convertView is not reused.
			HistoryItemView view = HistoryItemView.build(getActivity());
			view.update(lables.get(position));
			return view;
		}
	}
}
