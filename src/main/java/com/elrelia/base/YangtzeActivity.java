package com.elrelia.base;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.elrelia.app.BusProvider;
import com.squareup.otto.Bus;

/**
 * Base of the activities: toasts, the shared Otto bus (registered while resumed) and the action
 * bar's Up arrow, which closes the screen.
 */
public class YangtzeActivity extends AppCompatActivity {

	public void toastInfo(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	public Bus getBus() {
		return BusProvider.getBus();
	}

	public void setActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getBus().register(this);
	}

	@Override
	protected void onPause() {
		getBus().unregister(this);
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
