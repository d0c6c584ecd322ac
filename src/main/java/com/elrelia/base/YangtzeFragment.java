package com.elrelia.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.elrelia.app.BusProvider;
import com.squareup.otto.Bus;

/**
 * Base of the fragments: toasts and the shared Otto bus, on which the fragment is registered
 * while resumed.
 */
public class YangtzeFragment extends Fragment {

	public void toastInfo(String info) {
		Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
	}

	public Bus getBus() {
		return BusProvider.getBus();
	}

	@Override
	public void onResume() {
		super.onResume();
		getBus().register(this);
	}

	@Override
	public void onPause() {
		getBus().unregister(this);
		super.onPause();
	}
}
