/*
 * Shows a list of RelativeVideo items passed in through the fragment arguments. Tapping a row
 * opens VideoDetailActivity for that item through the parent fragment's startActivityForResult
 * with request code 111, so this fragment must be hosted as a child fragment. Only the
 * two-argument factory sets hasIndex, which makes rows show a 1-based position number. Without
 * hasIndex, Bundle.getBoolean yields false.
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
import com.elrelia.bean.RelativeVideo;
import com.elrelia.main.R;
import com.elrelia.main.VideoDetailActivity;
import com.elrelia.view.RelativeVideoItemView;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.frg_test_main)
public class RelativeVideoFrgment extends YangtzeFragment {
	 /**
	  * Stores no "list" argument, so afterView attaches no adapter and the list stays empty.
	  */
	 public static RelativeVideoFrgment newInstance(int sectionNumber) {
		 RelativeVideoFrgment fragment = new RelativeVideoFrgment_();
	        Bundle args = new Bundle();
	        fragment.setArguments(args);
	        return fragment;
	    }
	 
	 public static RelativeVideoFrgment newInstance(ArrayList<RelativeVideo> list,boolean hasIndex) {
		 RelativeVideoFrgment fragment = new RelativeVideoFrgment_();
	        Bundle args = new Bundle();
	        args.putParcelableArrayList("list", list);
	        args.putBoolean("hasIndex", hasIndex);
	        fragment.setArguments(args);
	        return fragment;
	    }
	 
	 public static RelativeVideoFrgment newInstance(ArrayList<RelativeVideo> list) {
	   System.out.println("BBBBB XXXXXX  OOOO1");
		 RelativeVideoFrgment fragment = new RelativeVideoFrgment_();
		   System.out.println("BBBBB XXXXXX  OOOO2");
	        Bundle args = new Bundle();
	        System.out.println("BBBBB XXXXXX  OOOO3");
	        args.putParcelableArrayList("list", list);
	        System.out.println("BBBBB XXXXXX  OOOO4");
	        fragment.setArguments(args);
	        System.out.println("BBBBB XXXXXX  OOOO5");
	        return fragment;
	    }
	 
	 @ViewById
	 ListView listView;
	 protected List<RelativeVideo> list;
	 
   @AfterViews
   void afterView(){
	   System.out.println("BBBBB XXXXXX");
	   // Reads the arguments only after the views are injected; the adapter then reads list and
	   // hasIndex directly from this fragment.
	   list = getArguments().getParcelableArrayList("list");
	   hasIndex = getArguments().getBoolean("hasIndex");
	   if (listView!=null) {
		   if (list!=null) {
			   listView.setAdapter(new MyListAdpater());
		   }
		   // The click listener is attached even without an adapter; it uses the same list index
		   // as the adapter, so position maps straight to an item.
		   listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = VideoDetailActivity.IntentBuilder(getActivity());
				intent.putExtra("video", list.get(position));
				getParentFragment().startActivityForResult(intent, 111);
			}
		});
	}
	   
   }
   
	private boolean hasIndex;

	
    /**
     * Serves rows directly from the outer list, so list must be non-null before this adapter is
     * set; afterView guarantees that.
     */
    public class MyListAdpater extends BaseAdapter{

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
			RelativeVideo relativeVideo = list.get(position);
			RelativeVideoItemView itemView = null;
			if (convertView == null) {
				itemView = RelativeVideoItemView.build(getActivity());
			} else {
				// Recycled rows are always views this adapter built, so the cast holds as long as
				// the list shows only RelativeVideoItemView rows.
				itemView = (RelativeVideoItemView) convertView;
			}
			if (hasIndex) {
				// Passes a 1-based number, so the first row shows 1.
				itemView.update(relativeVideo,position+1);
			}else {
				itemView.update(relativeVideo);
			}
			
			return itemView;
		}
    	
    }
}
