/*
 * Side-menu settings panel. Each click handler first posts a MenuCloseEvent on the bus, then opens
 * another screen or acts. afterViews reads the stored user from UserInfoDB. userInfo then decides
 * whether the login row opens login or personal info, and sets that row's label.
 */
package com.elrelia.frg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.UserInfo;
import com.elrelia.db.UserInfoDB;
import com.elrelia.main.AboutusActivity;
import com.elrelia.main.DownLoadListActicity;
import com.elrelia.main.LoginActivity;
import com.elrelia.main.MyInfoActivity;
import com.elrelia.main.R;
import com.elrelia.main.TingYouActivity;
import com.elrelia.main.TopLableActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_setting)
public class SettingFrg extends YangtzeFragment {
	@ViewById
	TextView loginView;
	/**
	 * Set in afterViews; null means no user is stored.
	 */
	public UserInfo userInfo;

	@Click
	void loginView(View view) {
		// The event is posted on every path, before the chosen activity starts.
		getBus().post(new MenuCloseEvent());
		if (userInfo == null) {
			startActivity(LoginActivity.IntentBuilder(getActivity()));
		} else {
			startActivity(MyInfoActivity.IntentBuilder(getActivity()));
		}
	}

	@Click(R.id.clearCache)
	void clearCache() {
		new AlertDialog.Builder(getActivity()).setTitle("缓存").setMessage("是否清除缓存").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears only the response cache of the shared Volley queue. The event is posted
				// only after confirmation; cancelling just dismisses the dialog.
				MyVolley.getRequestQueue(getActivity()).getCache().clear();
				Toast.makeText(getActivity(), "清除成功", Toast.LENGTH_SHORT).show();
				getBus().post(new MenuCloseEvent());
			}
		}).setNegativeButton("取消", null).show();
	}

	@Click(R.id.aboutsUs)
	void aboutsUs() {
		getBus().post(new MenuCloseEvent());
		startActivity( new Intent(getActivity(), AboutusActivity.class));

	}

	/**
	 * Empty marker type: subscribers react to its class, and it carries no data.
	 */
	public static class MenuCloseEvent {

	}

	@Click
	void lablesView(View view) {
		getBus().post(new MenuCloseEvent());
		startActivity(TopLableActivity.IntentBuilder(getActivity()));
	}

	@Click
	void offLineView(View view) {
		getBus().post(new MenuCloseEvent());
		startActivity(DownLoadListActicity.IntentBuilder(getActivity()));
	}
	
	@Click
	void tingyou(View view){
		getBus().post(new MenuCloseEvent());
		startActivity(TingYouActivity.IntentBuilder(getActivity()));
	}

	public static SettingFrg newInstance() {
		SettingFrg f = new SettingFrg_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	public void afterViews() {
		// Read once per view creation, so a login made while this view exists shows only after the
		// view is rebuilt.
		userInfo = UserInfoDB.newInstance(getActivity()).getUser();
		if (userInfo != null) {
			loginView.setText("  我的视频");
		}
	}

}
