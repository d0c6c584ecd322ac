/*
 * Loads report titles one page at a time from a remote service and shows them in a ListView. When
 * the user scrolls to the end and stops, it asks for the next page. afterView resets the page
 * start and sends the first request. The success listener parses the JSON reply with Gson,
 * advances start by COUNT and decides hasMore, then either builds the adapter over the first page
 * or appends to the shared list. The scroll listener clears hasMore before each further request,
 * and the error listener sets it again so the same page can be retried. Tapping a row opens
 * ReportActivity with that row's id.
 */
package com.elrelia.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.Report;
import com.elrelia.bean.Result1;
import com.elrelia.main.R;
import com.elrelia.main.ReportActivity;
import com.elrelia.util.DimenTool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.List;

@EFragment(R.layout.frg_test_main)
public class ReportVideoFrgment extends YangtzeFragment {

	@ViewById
	ListView listView;
	MyListAdpater adapter;
	private List<Report> list;
	/**
	 * Page size: sent as the count parameter and compared with the number of rows returned to
	 * decide whether more pages exist.
	 */
	final int COUNT = 10;

	public static ReportVideoFrgment newInstance(int position) {
		// Builds ReportVideoFrgment_ with an empty argument Bundle; position is not stored.
		ReportVideoFrgment f = new ReportVideoFrgment_();
		Bundle b = new Bundle();

		f.setArguments(b);
		return f;
	}

	public void getReportList(int start) {

		RequestQueue requestQueue = MyVolley.getRequestQueue(getActivity());
		// The start and count query parameters select the page. With start 1 and COUNT 10, the
		// first request asks for start=1&count=10.
		String url = "http://reports.example:9080/Cjjt_New/services/mh/GraphicReports?start="
				+ start + "&count=" + COUNT;
		StringRequest request = new StringRequest(Request.Method.GET, url,
				createLisener(), errorListener());
		// Tags the request with this fragment, which lets Volley cancel this fragment's requests
		// by tag.
		request.setTag(this);

		requestQueue.add(request);

	}

	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				toastInfo(error.toString());
				// A failed page may be asked for again.
				hasMore = true;

			}
		};
	}

	private Response.Listener<String> createLisener() {

		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// hasMore stays false unless a full page arrives, so a parse failure, a nonzero
				// error code or an empty page stops further loading.
				hasMore = false;
				Type type = new TypeToken<Result1<Report>>() {
				}.getType();
				Result1<Report> result = null;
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
					// start moves past the page even when it came back empty. After the first page
					// it goes from 1 to 11.
					start+=COUNT;
					if (result.body.table1.size() > 0) {
						// A short page, such as 7 rows with COUNT 10, marks the end. A full page
						// of 10 rows allows another request.
						if (result.body.table1.size()<COUNT) {
							hasMore=false;
						}else{
							hasMore=true;
						}
					}
					// Once the fragment is detached the views are left alone, though start and
					// hasMore have already changed.
					if (!isDetached()) {

						// The first page's list becomes the shared list that both the adapter and
						// the click handler read, and later pages are appended to it. adapter is
						// null again after onDestroyView, so a recreated view starts from a new
						// list.
						if (adapter == null) {
							list = result.body.table1;
							adapter = new MyListAdpater();
							listView.setAdapter(adapter);
						} else {
							list.addAll(result.body.table1);
							adapter.notifyDataSetChanged();
						}
						
					}
				} else {
					toastInfo(result.head.errormsg);
				}

			}
		};

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With the adapter gone, the next successful reply builds a new one for the new ListView
		// instead of notifying one tied to the destroyed view.
		adapter = null;

	}

	public int start = 1;

	public boolean hasMore = true;

	@AfterViews
	void afterView() {
		// Resetting to 1 makes a recreated view load from the first page again.
		start = 1;
		getReportList(start);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = ReportActivity.IntentBuilder(getActivity());
				// position indexes list directly, since rows map one to one to its entries.
				intent.putExtra("id", list.get(position).id);
				startActivity(intent);

			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			boolean isLastRow = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// A load starts only when the last row was seen during scrolling and scrolling has
				// come to rest.
				if (isLastRow && SCROLL_STATE_IDLE == scrollState) {
					if (hasMore && isLastRow) {
						// Cleared until the reply, so reaching the end again meanwhile asks for no page twice.
						hasMore = false;
						getReportList(start);
					}
					// Cleared after each idle, so the next load needs the end to be reached again.
					isLastRow = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last visible row is the last item. For example, first 5 plus 6
				// visible equals 11 total.
				if ((firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0)) {
					isLastRow = true;
				}
			}
		});

	}

	public class MyListAdpater extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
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

			Report r = list.get(position);

			// A new TextView is made for every row; convertView is never reused.
			TextView textView = new TextView(getActivity());
			textView.setText(r.title);
			textView.setTextSize(16);
			textView.setPadding(DimenTool.dip2px(getActivity(), 10),
					DimenTool.dip2px(getActivity(), 8), DimenTool.dip2px(getActivity(), 10),
					DimenTool.dip2px(getActivity(), 8));
			return textView;
		}

	}
}
