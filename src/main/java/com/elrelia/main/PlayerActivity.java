/*
 * Hosts the video player full-screen: onCreate hides the title, keeps the screen on and dismisses
 * the keyguard. afterView then puts a new PlayerFrg into the content container, so the fragment is
 * added only after the layout's views exist.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.elrelia.base.YangtzeActivity;
import com.elrelia.frg.PlayerFrg;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;

@EActivity(R.layout.player)
public class PlayerActivity extends YangtzeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 防止休眠或黑屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 解除锁屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		// Below Honeycomb the support action bar is hidden here; newer versions keep it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			getSupportActionBar().hide();
		}
		Log.e("PlayerActivity", "onCreate");
	}

	/**
	 * Returns the intent made by the generated PlayerActivity_ builder, to which callers add the
	 * "video" and "index" extras.
	 */
	public static Intent IntentBuilder(Context context) {
		return new PlayerActivity_.IntentBuilder_(context).get();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:

			break;
		case Configuration.ORIENTATION_PORTRAIT:

			break;

		}
	}

	// this line for exactly load data after views have been initiated
	@AfterViews
	void afterView() {
		Log.e("PlayerActivity", "afterView");
		// Each call replaces whatever fragment is in the container with a new PlayerFrg.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, PlayerFrg.newInstance()).commit();
	}
	

}
