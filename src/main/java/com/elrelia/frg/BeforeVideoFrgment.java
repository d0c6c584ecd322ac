/*
 * Variant of the near-video list fragment that shares its parent's layout and asks the inherited
 * loader for type "2" videos once its views are injected.
 */
package com.elrelia.frg;

import android.os.Bundle;

import com.elrelia.main.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_near_video)
public class BeforeVideoFrgment extends NearVideoFrgment {

	/**
	 * Builds the generated subclass with an empty argument bundle, so the position argument is not
	 * stored.
	 */
	public static NearVideoFrgment newInstance(int position) {
		BeforeVideoFrgment f = new BeforeVideoFrgment_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@AfterViews
	void afterView() {
		getViedioList(getType());
	}

	protected String getType() {
		return "2";
	}
	
}
