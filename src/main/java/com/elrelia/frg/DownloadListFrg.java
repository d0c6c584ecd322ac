/*
 * Reads all downloads into one cursor when the views are bound. It keeps that cursor for the
 * adapter and the click listener, and both move it to the row they need before reading columns.
 * newInstance returns DownloadListFrg_, the subclass that assigns listView and then calls
 * afterView. This class itself never assigns listView.
 */
package com.elrelia.frg;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.Video;
import com.elrelia.main.PlayerActivity;
import com.elrelia.main.R;
import com.elrelia.util.DimenTool;
import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.mozillaonline.providers.DownloadManager;

/**
 * 离线列表: the downloads enqueued through the download manager. A tap on a finished one plays the
 * downloaded file; the video comes back from the request's description, written there as JSON.
 */
@EFragment(R.layout.frg_test_main)
public class DownloadListFrg extends YangtzeFragment {

	public static DownloadListFrg newInstance() {
		// The subclass is required because it performs the view lookup. The Bundle is empty, so
		// nothing is passed in.
		DownloadListFrg f = new DownloadListFrg_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@ViewById
	ListView listView;

	/**
	 * Shared by getView and onItemClick. The row any read sees is whichever position the last
	 * moveToPosition chose.
	 */
	private Cursor cursor;

	@AfterViews
	void afterView() {
		// An empty Query matches every download. The query runs once per afterView call, and this
		// class never requeries.
		cursor = new DownloadManager(getActivity().getContentResolver(), getActivity().getPackageName())
				.query(new DownloadManager.Query());
		// listView must already be assigned here. DownloadListFrg_ sets it just before calling
		// afterView.
		listView.setAdapter(new MyListAdpater());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Repositions the shared cursor to the tapped row, since drawing rows may have
				// left it elsewhere.
				cursor.moveToPosition(position);
				// A tap on an unfinished download does nothing.
				if (isFinished()) {
					// The video was stored as JSON in the description column. Gson rebuilds it,
					// and then videourl is replaced by the local file URI so playback reads the
					// downloaded copy.
					Video video = new Gson().fromJson(getColumnString(DownloadManager.COLUMN_DESCRIPTION), Video.class);
					video.videourl = getColumnString(DownloadManager.COLUMN_LOCAL_URI);
					Intent intent = PlayerActivity.IntentBuilder(getActivity());
					intent.putExtra("video", video);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Reads from whatever row the cursor points at, so callers must position it first.
	 */
	private String getColumnString(String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	/**
	 * True only when the status column equals STATUS_SUCCESSFUL; every other status counts as
	 * unfinished.
	 */
	private boolean isFinished() {
		return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
	}

	/**
	 * Keeps no data of its own. Each call reads the shared cursor, and the row count is the
	 * cursor's count.
	 */
	public class MyListAdpater extends BaseAdapter {

		@Override
		public int getCount() {
			return cursor.getCount();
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
			// Moves the cursor first, so the title and status both belong to this position.
			cursor.moveToPosition(position);
			TextView textView = new TextView(getActivity());
			// Shows the title followed by "已完成" (done) or "未完成" (not done), depending on
			// isFinished.
			textView.setText(getColumnString(DownloadManager.COLUMN_TITLE) + (isFinished() ? "  已完成" : "  未完成"));
			textView.setTextSize(16);
			// The paddings 10 (left and right) and 8 (top and bottom) pass through
			// DimenTool.dip2px before being applied.
			textView.setPadding(DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 8),
					DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 8));
			return textView;
		}

	}
}
