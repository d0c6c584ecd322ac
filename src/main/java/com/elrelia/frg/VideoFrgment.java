/*
 * Shows a list of videos passed in the arguments, optionally numbering rows from 1, and opens
 * VideoDetailActivity for a tapped row. The factories set "list" and "hasIndex", and afterView
 * reads them and attaches the adapter only when a list exists. The detail screen is started
 * through the parent fragment, so the result for request code 111 goes to that parent.
 */
package com.elrelia.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.Video;
import com.elrelia.main.R;
import com.elrelia.main.VideoDetailActivity;
import com.elrelia.view.VideoItemView;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.frg_test_main)
public class VideoFrgment extends YangtzeFragment {

	/**
	 * position is ignored and no list is stored, so the listView gets no adapter.
	 */
	public static VideoFrgment newInstance(int position) {
		VideoFrgment f = new VideoFrgment_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	public static VideoFrgment newInstance(ArrayList<Video> list, boolean hasIndex) {
		VideoFrgment f = new VideoFrgment_();
		Bundle b = new Bundle();
		b.putParcelableArrayList("list", list);
		b.putBoolean("hasIndex", hasIndex);
		f.setArguments(b);
		return f;
	}

	public static VideoFrgment newInstance(ArrayList<Video> list) {
		VideoFrgment f = new VideoFrgment_();
		Bundle b = new Bundle();
		b.putParcelableArrayList("list", list);
		f.setArguments(b);
		return f;
	}

	@ViewById
	ListView listView;

	protected List<Video> list;
	private boolean hasIndex;

	@AfterViews
	void afterView() {
		list = getArguments().getParcelableArrayList("list");
		// A missing hasIndex reads as false, so only the two-argument factory can turn numbering
		// on.
		hasIndex = getArguments().getBoolean("hasIndex");
		if (listView != null) {
			if (list != null) {
				listView.setAdapter(new MyListAdpater());
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = VideoDetailActivity.IntentBuilder(getActivity());
					intent.putExtra("video", list.get(position));
					// This fragment must be hosted as a child, since the parent fragment starts
					// the activity and receives its result.
					getParentFragment().startActivityForResult(intent, 111);

				}
			});
		}
	}

	public class MyListAdpater extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Video video = list.get(position);
			VideoItemView itemView;
			if (convertView == null) {
				itemView = VideoItemView.build(getActivity());

			} else {
				itemView = (VideoItemView) convertView;
			}
			// With numbering on, the row at position 0 shows 1 and position 4 shows 5.
			if (hasIndex) {
				itemView.update(video, position + 1);
			} else {
				itemView.update(video);
			}
			return itemView;
		}

	}
}
