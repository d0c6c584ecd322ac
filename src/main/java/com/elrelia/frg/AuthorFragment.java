/*
 * Shows every lecture author as a clickable blue label in a FlowLayout; tapping one opens
 * AuthorVideoListActivity for that author. The list is fetched once and kept in authors. If the
 * view is rebuilt while the fragment instance survives, the labels are rebuilt from that field
 * without a new request.
 */
package com.elrelia.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.Author;
import com.elrelia.bean.Result1;
import com.elrelia.main.AuthorVideoListActivity;
import com.elrelia.main.R;
import com.elrelia.util.DimenTool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/*主讲人*/
@EFragment(R.layout.frg_author)
public class AuthorFragment extends YangtzeFragment {

	public static AuthorFragment newInstance() {
		AuthorFragment f = new AuthorFragment_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@ViewById(R.id.lables)
	FlowLayout lablesView;

	/**
	 * Null until a successful response; afterView uses it to choose between fetching and re-adding
	 * labels.
	 */
	public List<Author> authors;

	@AfterViews
	public void afterView() {
		if (authors == null) {
			// First display: fetch, and the response listener adds the labels.
			getAuthorList();
		} else {
			addViews();
		}
	}

	public void getAuthorList() {
		RequestQueue requestQueue = MyVolley.getRequestQueue(getActivity());

		String url = "http://api.example:9080/Cjjt_New/services/mh/AllAuthor";
		// Tagging with this fragment lets the shared queue cancel the request by tag.
		StringRequest request = new StringRequest(Request.Method.GET, url, createLisener(), errorListener());
		request.setTag(this);
		requestQueue.add(request);
	}

	private Response.ErrorListener errorListener() {
		// Network errors are ignored, so no labels appear and no message is shown.
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};
	}

	private Response.Listener<String> createLisener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Type type = new TypeToken<Result1<Author>>() {
				}.getType();
				Result1<Author> result = null;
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
					// An empty table1 leaves authors null, so a rebuilt view fetches again.
					if (result.body.table1.size() > 0) {
						authors = result.body.table1;
						addViews();
					}
				} else {
					toastInfo(result.head.errormsg);
				}
			}
		};
	}

	void addViews() {
		// One label per author, in server order; lablesView wraps them into rows.
		for (int i = 0; i < authors.size(); i++) {
			lablesView.addView(getView(authors.get(i)));
		}
	}

	public TextView getView(final Author author) {
		TextView textView = new TextView(getActivity());
		textView.setText(author.author);

		// The color is ARGB: fully opaque, with blue strongest.
		textView.setTextColor(0xff2222ff);
		textView.setTextSize(16);

		// Padding is given in dp and converted to pixels: left 0, top 5, right 8, bottom 8.
		textView.setPadding(DimenTool.dip2px(getActivity(), 0), DimenTool.dip2px(getActivity(), 5), DimenTool.dip2px(
				getActivity(), 8), DimenTool.dip2px(getActivity(), 8));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AuthorVideoListActivity.IntentBuilder(getActivity());
				// AuthorVideoListFrgment reads this "author" extra from its activity's intent.
				intent.putExtra("author", author.author);
				getActivity().startActivity(intent);

			}
		});
		return textView;
	}
}
