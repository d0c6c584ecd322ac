/*
 * Shows a report's title and HTML body in a WebView. afterView either fetches the report by a
 * positive "id" extra or renders the "title" and "content" extras directly, as the banner pages
 * send them. The fetched path fills the same views from the first row of the response. The title
 * view is hidden at the end of afterView in both cases.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeActivity;
import com.elrelia.bean.Report;
import com.elrelia.bean.Result1;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.net.URL;

@EActivity(R.layout.activity_report)
public class ReportActivity extends YangtzeActivity {
	@ViewById(R.id.title)
	TextView titleTextView;
	@ViewById(R.id.content)
	WebView contentWebView;

	/**
	 * Opens the image URL and reads it on the calling thread; any failure returns null. Bounds are
	 * set to the image's intrinsic size because Html draws nothing for a drawable without bounds.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			URL url;
			try {
				url = new URL(source);
				drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	public static Intent IntentBuilder(Context context) {
		return new ReportActivity_.IntentBuilder_(context).get();
	}

	@AfterViews
	void afterView() {
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		WebSettings webSettings = contentWebView.getSettings();
		// SINGLE_COLUMN fits the HTML into the screen width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A missing id gives -1, and only ids above 0 are fetched; 0 or -1 falls back to the
		// extras.
		int reportId = getIntent().getIntExtra("id", -1);
		if (reportId > 0) {
			getReportList(reportId);
		} else {
			String title = getIntent().getStringExtra("title");
			String content = getIntent().getStringExtra("content");
			titleTextView.setText(title);
			// A null base URL and the text/html type make the WebView render the string as HTML
			// decoded as UTF-8.
			contentWebView.loadDataWithBaseURL(null, content, "text/html",
					"utf-8", null);
		}
		// The title text is still set in both branches and by the later response, but the view
		// stays hidden.
		titleTextView.setVisibility(View.GONE);
	}

	public void getReportList(int reportId) {
		RequestQueue queue = MyVolley.getRequestQueue(this);
		// The id is appended as the reportId query value, e.g. 42 gives ...?reportId=42.
		String url = "http://lectures.example:9080/Cjjt_New/services/mh/GraphicReportsById?reportId="
				+ reportId;
		StringRequest request = new StringRequest(Method.GET, url,
				createLisener(), errorListener());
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

	private Response.Listener<String> createLisener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Type type = new TypeToken<Result1<Report>>() {
				}.getType();
				Result1<Report> result;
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
				if (result.head.errorcode == 0) {
					// Only the first row of table1 is shown; an empty table leaves the views
					// unchanged.
					if (result.body.table1.size() > 0) {
						report = result.body.table1.get(0);
						titleTextView.setText(report.title);
						contentWebView.loadDataWithBaseURL(null, report.content,
								"text/html", "utf-8", null);
					}
				} else {
					toastInfo(result.head.errormsg);
				}

			}
		};
	}

	/**
	 * Holds the last fetched report, set only by the response listener.
	 */
	private Report report;
}
