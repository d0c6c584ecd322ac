/*
 * Lists the items from PlayItem.getlocalList() using recycled TestItemView rows. A tap starts
 * PlayerActivity with the tapped item and its position as extras. The adapter keeps the list it
 * got when created, while the click handler calls getlocalList() again, so rows and taps line up
 * only when both calls give the same contents.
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
import com.elrelia.bean.PlayItem;
import com.elrelia.main.PlayerActivity;
import com.elrelia.main.R;
import com.elrelia.view.TestItemView;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.frg_test_main)
public class TestListFrgment extends YangtzeFragment {

	public static TestListFrgment newInstance(int position) {
		TestListFrgment f = new TestListFrgment_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@ViewById
	ListView listView;

	@AfterViews
	void afterView() {
		// Setup is skipped entirely if the layout supplied no listView.
		if (listView != null) {
			listView.setAdapter(new MyListAdpater());
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = PlayerActivity
							.IntentBuilder(getActivity());
					// position indexes the list directly, so the tapped row's item and the "pos"
					// extra match only while the list order is unchanged.
					PlayItem item=PlayItem.getlocalList().get(position);
				    intent.putExtra("item", item);
					intent.putExtra("pos", position);
					startActivity(intent);

				}
			});
		}
	}

	public class MyListAdpater extends BaseAdapter {
		private List<PlayItem> list = PlayItem.getlocalList();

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
			PlayItem playItem = list.get(position);
			TestItemView testItemView;
			if (convertView == null) {
				testItemView = TestItemView.build(getActivity());
			} else {
				// The cast holds because every row this adapter creates is a TestItemView.
				testItemView = (TestItemView) convertView;
			}
			testItemView.update(playItem);
			return testItemView;
		}

	}
}
