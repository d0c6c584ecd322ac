/*
 * Lists the episodes of one video in a grid and starts the player for the one tapped. The starting
 * video comes from the activity's "video" extra. An Otto Video event replaces both the video and
 * its episode list, so later taps play from the newer video. A tap on a metered network first asks
 * for confirmation, then both branches send the same intent: the chosen video, the full list from
 * toVideos and the index.
 */
package com.elrelia.frg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.net.ConnectivityManagerCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.Video;
import com.elrelia.main.PlayerActivity;
import com.elrelia.main.R;
import com.elrelia.util.DimenTool;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频分集列表
 * 
 *
 */
@EFragment(R.layout.frg_gridview)
public class GridPlayFrgment extends YangtzeFragment{

	public static GridPlayFrgment newInstance(){
		GridPlayFrgment f = new GridPlayFrgment_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}
	/**
	 * Backing list for MyAdapter; the adapter is attached only when this list is non-null.
	 */
	private List<Video.VideoDetail> details;
	
	/**
	 * Called for Video events while this object is registered on an Otto bus; the grid is rebuilt
	 * from the new episode list.
	 */
	@Subscribe 
	public void getList(Video video){
		this.video = video;
		this.details = video.videourls;
		if(details!=null){
			gridView.setAdapter(new MyAdapter());
		}
	}
	
	@ViewById
	GridView gridView;
	
	@AfterViews
	void afterView(){
		video = getActivity().getIntent().getParcelableExtra("video");
		this.details = video.videourls;
		if(details!=null){
			gridView.setAdapter(new MyAdapter());
		}
		// The grid position is used as the index into the list returned by toVideos, so both must
		// keep the same order as videourls.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				
				ConnectivityManager connManager = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// A metered connection, such as mobile data, triggers a confirm dialog; "取消"
				// simply closes it.
				if (ConnectivityManagerCompat.isActiveNetworkMetered(connManager)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("网络按流量计费");
					builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = PlayerActivity.IntentBuilder(getActivity());
							List<Video> list = GridPlayFrgment.this.video.toVideos();
							intent.putExtra("video", list.get(position));
							intent.putParcelableArrayListExtra("videos", (ArrayList<? extends Parcelable>) list);
							// "index" tells the player which entry of "videos" to start from.
							intent.putExtra("index", position);
							startActivity(intent);
						}
					}).setNegativeButton("取消", null);
					builder.create().show();
				}else{
					Intent intent = PlayerActivity.IntentBuilder(getActivity());
					List<Video> list = GridPlayFrgment.this.video.toVideos();
					intent.putExtra("video", list.get(position));
					intent.putParcelableArrayListExtra("videos", (ArrayList<? extends Parcelable>) list);
					intent.putExtra("index", position);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Read by the click handler at tap time, so a bus update changes what a later tap plays.
	 */
	private Video video;
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Safe while details is non-null, which is the only case in which this adapter is set.
			return details.size();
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
			TextView textView;
			// Each new TextView stores itself as its tag, so a recycled cell returns the same
			// view.
			if (convertView != null) {
				textView = (TextView) convertView.getTag();
			} else {
				textView = new TextView(getActivity());
				textView.setBackgroundResource(R.drawable.lable_selector);
				// Padding of 10dp on every side, converted to pixels for the screen density.
				textView.setPadding(DimenTool.dip2px(getActivity(), 10),
						DimenTool.dip2px(getActivity(), 10),
						DimenTool.dip2px(getActivity(), 10),
						DimenTool.dip2px(getActivity(), 10));
				textView.setGravity(Gravity.LEFT);
				textView.setTextSize(18);
				textView.setTag(textView);
			}
			textView.setText(details.get(position).showtitle);
			return textView;
		}
		
	}
	
}
