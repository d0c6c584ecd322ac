/*
 * Shows a label heading and, when a video list was passed in the arguments, hosts a VideoFrgment
 * over that list in the R.id.content container. The one-argument factory passes no list, so only
 * the label appears.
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

import java.util.ArrayList;

@EFragment(R.layout.frg_lable_video_list)
public class SearchVideoListFrgment extends YangtzeFragment {
	@ViewById(R.id.lable)
	TextView lableTextView;
	private String lable;

	public static SearchVideoListFrgment newInstance(String lable,
			ArrayList<Video> list) {
		SearchVideoListFrgment f = new SearchVideoListFrgment_();
		Bundle b = new Bundle();
		b.putString("lable", lable);
		b.putParcelableArrayList("list", list);
		f.setArguments(b);

		return f;
	}

	public static SearchVideoListFrgment newInstance(String lable) {
		SearchVideoListFrgment f = new SearchVideoListFrgment_();
		Bundle b = new Bundle();
		b.putString("lable", lable);
	
		f.setArguments(b);

		return f;
	}

	@AfterViews
	void afterView() {
		// Expects arguments set by one of the factories. If lable is null, the heading keeps its
		// layout text.
		lable = getArguments().getString("lable");
		if (lable != null) {
			lableTextView.setText(lable);
		}
		ArrayList<Video> list = getArguments().getParcelableArrayList("list");
		//添加播放列表
		if (list!=null) {
			// The VideoFrgment is a child fragment, which the VideoFrgment click handler needs
			// because it starts the detail screen through its parent.
			getChildFragmentManager()
			.beginTransaction()
			.replace(R.id.content, VideoFrgment.newInstance(list))
			.commit();
		}

	}

}
