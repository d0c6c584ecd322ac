/*
 * Shows videos passed in the arguments with recycled VideoItemView2 rows, and starts
 * PlayerActivity with the tapped Video as the "video" extra. Unlike VideoFrgment, it starts the
 * activity itself, so it needs no parent fragment and expects no result.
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
import com.elrelia.main.PlayerActivity;
import com.elrelia.main.R;
import com.elrelia.view.VideoItemView2;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.frg_test_main)
public class WatchVideoFrgment extends YangtzeFragment {

	/**
	 * position is unused. Without a list, afterView sets no adapter and the ListView stays empty.
	 */
	public static WatchVideoFrgment newInstance(int position) {
		WatchVideoFrgment f = new WatchVideoFrgment_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}
	public static WatchVideoFrgment newInstance(ArrayList<Video> list ) {
		WatchVideoFrgment f = new WatchVideoFrgment_();
		Bundle b = new Bundle();
		b.putParcelableArrayList("list", list);

		f.setArguments(b);
		return f;
	}
	@ViewById
	ListView listView;

	protected List<Video> list;
	@AfterViews
	void afterView() {
		list = getArguments().getParcelableArrayList("list");
		if (listView != null) {
			// The click listener is still registered without a list, but with no adapter there are
			// no rows to tap.
			if (list != null) {
				listView.setAdapter(new MyListAdpater());
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = PlayerActivity.IntentBuilder(getActivity());
					// position indexes list directly, since rows map one to one to its entries.
					intent.putExtra("video", list.get(position));
					startActivity(intent);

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
			VideoItemView2 itemView;
			if (convertView == null) {
				itemView = VideoItemView2.build(getActivity());

			} else {
				// The cast holds because this adapter only ever creates VideoItemView2 rows.
				itemView = (VideoItemView2) convertView;
			}
			itemView.update(video);
			return itemView;
		}

	}
}
