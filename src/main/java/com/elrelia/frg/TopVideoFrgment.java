/*
 * Variant of NearVideoFrgment that loads videos of type "1" through the inherited getViedioList as
 * soon as its views are ready. newInstance returns the base type but builds TopVideoFrgment_
 * through newInstance_2.
 */
package com.elrelia.frg;

import android.os.Bundle;

import com.elrelia.main.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_near_video)
public class TopVideoFrgment extends NearVideoFrgment {

	public static NearVideoFrgment newInstance(int position) {
		return newInstance_2(position);
	}

	public static TopVideoFrgment newInstance_2(int position) {
		TopVideoFrgment f = new TopVideoFrgment_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	/**
	 * Replaces the parent afterView without calling it, so only this load runs.
	 */
	@Override
	@AfterViews
	void afterView() {
		getViedioList(getType());
	}

	@Override
	protected String getType() {
		return "1";
	}

}
