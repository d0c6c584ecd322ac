/*
 * Fills two text views from the recommend and sumary fields of the Video stored under "video" in
 * the hosting activity's intent. It reads nothing from its own arguments, so the activity must
 * carry that extra before this view is built.
 */
package com.elrelia.frg;

import android.os.Bundle;
import android.widget.TextView;

import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.Video;
import com.elrelia.main.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_video_introduction)
public class VideoIntroductionFrg extends YangtzeFragment {



	public static VideoIntroductionFrg newInstance() {
		VideoIntroductionFrg f = new VideoIntroductionFrg_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}
	@ViewById(R.id.intro)
	public TextView introTextView;
	@ViewById(R.id.sumary)
	public TextView sumaryTextView;

	@AfterViews
	void afterView() {
		
		// The Video comes from the activity's intent, not from this fragment's empty argument
		// Bundle.
		Video video = getActivity().getIntent().getParcelableExtra("video");
		introTextView.setText(video.recommend);
		sumaryTextView.setText(video.sumary);
		
		
	}
}
