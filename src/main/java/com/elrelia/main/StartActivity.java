/*
 * Shows the start screen, and when the launching intent carries a data URI, reads its username and
 * password query parameters into a UserInfo and hands it to the add method of the UserInfoDB
 * instance. After one second it finishes itself and opens MainActivity.
 */
package com.elrelia.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.elrelia.bean.UserInfo;
import com.elrelia.db.UserInfoDB;

/**
 * 启动页面
 * 
 */
public class StartActivity extends Activity {
	private UserInfo userInfo;// 用户信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		Intent intent = getIntent();

		String dataString = intent.getDataString();
		// Logs the launch URI with its query cleared, so the credentials read below are not
		// printed; it logs null when the intent has no data.
		System.out.println("DDDDDD str :  " + (dataString == null ? null : Uri.parse(dataString).buildUpon().clearQuery().build()));
		if (dataString != null) {
			Uri uri = Uri.parse(dataString);
			String username = uri.getQueryParameter("username");
			String password = uri.getQueryParameter("password");
			System.out.println("DDDDDD username :  " + username);
			userInfo = new UserInfo(username, password);
			UserInfoDB.newInstance(getApplicationContext()).add(userInfo);
		}
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
				Intent intent = MainActivity.IntentBuilder(getBaseContext());
				startActivity(intent);
			}
		}, 1000);

	}
}
