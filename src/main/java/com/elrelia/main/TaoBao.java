/*
 * Loads the URL passed in the "url" extra into a WebView with JavaScript on, after showing that
 * URL in a toast. The chrome client mirrors load progress into the window progress bar and the
 * page title into the activity title. Back steps through the WebView history and, once none is
 * left, finishes with result code 2.
 */
package com.elrelia.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elrelia.base.YangtzeActivity;

public class TaoBao extends YangtzeActivity {

	private WebView webView;
	private ProgressBar bar;
	private boolean isReload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setProgressBarVisibility(true);
		setContentView(R.layout.taobao);
		findView();

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		Toast.makeText(getBaseContext(), url, Toast.LENGTH_LONG).show();
		intent.getStringExtra("title");
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	private void findView() {
		webView = (WebView) findViewById(R.id.web);
		bar = (ProgressBar) findViewById(R.id.zhifubao_progress);
	}

	public MyWebViewClient webViewClient = new MyWebViewClient();
	public MyWebChromeClient webChromeClient = new MyWebChromeClient();

	public class MyWebViewClient extends WebViewClient {
	}

	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// WebView reports progress as 0–100 while the window progress bar spans 0–10000, so 50
			// becomes 5000.
			setProgress(newProgress * 100);
			// At 100 the page is shown and both progress indicators are hidden.
			if (newProgress == 100) {
				webView.setVisibility(View.VISIBLE);
				bar.setVisibility(View.GONE);
				setProgressBarVisibility(false);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			setTitle(title);
			super.onReceivedTitle(view, title);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				// Result code 2 goes back to a caller that started this screen for a result.
				setResult(2);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
