/*
 * Lists the videos returned by the server's type=3 video list and plays one on tap. afterView
 * sends a Volley GET and sets the click listener. When the response parses with errorcode 0 and a
 * non-empty table1, the listener stores the items in list and attaches an adapter that reads them.
 * Tapping a row converts its Advance to a Video and starts PlayerActivity only when that Video has
 * a playback URL.
 */
package com.elrelia.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.Advance;
import com.elrelia.bean.Result1;
import com.elrelia.bean.Video;
import com.elrelia.main.PlayerActivity;
import com.elrelia.main.R;
import com.elrelia.view.AdvaceItemView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.List;

@EFragment(R.layout.frg_test_main)
public class AdvaceVideoFrgment extends YangtzeFragment {

	public static AdvaceVideoFrgment newInstance(int count) {
		AdvaceVideoFrgment f = new AdvaceVideoFrgment_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@ViewById
	ListView listView;

	int code;

	/**
	 * Set only by a successful response; both the adapter and the click handler read it, and no
	 * adapter is attached before it is set.
	 */
	private List<Advance> list;

	public void getViedioList() {
		RequestQueue requestQueue = MyVolley.getRequestQueue(getActivity());

		String url = "http://api.example:9080/Cjjt_New/services/mh/videolist?type=3";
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
				// TypeToken keeps the generic Result1<Advance> type at runtime so Gson can fill
				// table1 with Advance objects.
				Type type = new TypeToken<Result1<Advance>>() {
				}.getType();
				Result1<Advance> result = null;
				try {
					result = new Gson().fromJson(response, type);
					// Gson returns null for empty input, so an empty body is ignored like
					// malformed JSON.
					if (result == null) {
						return;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return;
				}
				if (result.head.errorcode == 0) {
					// A detached fragment skips the adapter, and an empty table1 leaves the list
					// without one.
					if (result.body.table1.size() > 0 && !isDetached()) {
						list = result.body.table1;
						listView.setAdapter(new MyListAdpater());

					}
				} else {
					toastInfo(result.head.errormsg);
				}

			}
		};
	}

	@AfterViews
	void afterView() {
		getViedioList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = PlayerActivity.IntentBuilder(getActivity());
				Video v = list.get(position).toVideo();
				// A null or empty videourl shows a toast instead of opening the player.
				if (v.videourl == null || v.videourl.equals("")) {
					toastInfo("没有播放地址");
				} else {
					// The Video goes to the player as the "video" extra.
					intent.putExtra("video", v);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Reads the fragment's list field directly; getItem and getItemId return placeholders, so
	 * callers must use position with list.
	 */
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
			Advance a = list.get(position);
			AdvaceItemView itemView;
			// Recycled rows are reused as they are, so any convertView passed in must be an
			// AdvaceItemView built here.
			if (convertView == null) {
				itemView = AdvaceItemView.build(getActivity());
			} else {
				itemView = (AdvaceItemView) convertView;
			}
			itemView.update(a);
			return itemView;
		}
	}

}
