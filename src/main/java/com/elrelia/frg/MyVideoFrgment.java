/*
 * Shows a list of Video items passed in through the argument bundle. Tapping a row opens a detail
 * screen, and a long press asks for confirmation before asking the media service to delete that
 * saved item. The list field is shared by the adapter, the click handlers and the delete reply
 * handler, so all of them see the same objects. When the server reports success, the item is
 * removed from the list and the adapter is told to redraw. Failures are shown as toasts.
 */
package com.elrelia.frg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.Result;
import com.elrelia.bean.Video;
import com.elrelia.db.UserInfoDB;
import com.elrelia.main.R;
import com.elrelia.main.VideoDetailActivity;
import com.elrelia.view.VideoItemView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.frg_test_main)
public class MyVideoFrgment extends YangtzeFragment
{

	@ViewById
	ListView listView;

	protected List<Video> list;

	public static MyVideoFrgment newInstance(int position)
	{

		MyVideoFrgment f = new MyVideoFrgment_();

		Bundle b = new Bundle();
		f.setArguments(b);

		return f;

	}

	/**
	 * Stores the list as a parcelable array under the key "list", which afterView reads back; the
	 * int overload stores nothing, so list stays null.
	 */
	public static MyVideoFrgment newInstance(ArrayList<Video> list)
	{

		MyVideoFrgment f = new MyVideoFrgment_();

		Bundle b = new Bundle();

		b.putParcelableArrayList("list", list);

		f.setArguments(b);

		return f;

	}

	@AfterViews
	void afterView()
	{
		// When no list was supplied this is null, so no adapter is set and no rows are drawn.
		list = getArguments().getParcelableArrayList("list");

		if (listView != null)
		{

			if (list != null)
			{
				listView.setAdapter(new MyListAdpater());
			}

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Intent intent = VideoDetailActivity.IntentBuilder(getActivity());
					// The position indexes the same list the adapter draws from, so the tapped row
					// and the item match.
					intent.putExtra("video", list.get(position));
					startActivity(intent);
				}
			});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
						long id)
				{

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage("确认删除收藏视频？");

					builder.setTitle("提示");

					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							

								delete(position);
						
						}
					});

					builder.setNegativeButton("取消", null);

					builder.create().show();

					// Returning true consumes the long press, so a normal click does not also
					// fire.
					return true;
				}
			});

		}

	}

	public void delete(int pos)
	{
		RequestQueue requestQueue = MyVolley.getRequestQueue(getActivity());
		// The item's id comes first in the query, and the user's parameters from
		// getParmString(false) are appended after it.
		String url = "http://media-service.example:9080/Cjjt_New/services/mh/deletecollectbyid?id="
				+ list.get(pos).id + UserInfoDB.newInstance(getActivity()).getUser().getParmString(false);
		StringRequest myReq = new StringRequest(Method.GET, url, createLisener1(pos), errorListener());
		myReq.setTag(this);
		requestQueue.add(myReq);
	}

	private Response.ErrorListener errorListener()
	{
		return new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				toastInfo(error.toString());
			}
		};
	}

	private Response.Listener<String> createLisener1(final int pos)
	{
		// The Video is captured when the request is made, not when the reply arrives, so the item
		// removed is the one the user confirmed even if positions shift in between.
		final Video video = list.get(pos);
		return new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				Result result;
				try
				{
					result = new Gson().fromJson(response, Result.class);
					if (result == null)
					{
						return;
					}
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
					return;
				}
				if (result.head.errorcode == 0)
				{
					toastInfo(result.head.errormsg);
					// Removes the item by object rather than by index for that reason;
					// notifyDataSetChanged then makes getCount and getView read the shorter list.
					list.remove(video);
					((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

				}
				else
				{
					toastInfo(result.head.errormsg);
				}
			}

		};
	}

	public class MyListAdpater extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Video model = list.get(position);

			VideoItemView itemView;

			// Reuses a recycled row when ListView passes one; the cast holds because this adapter
			// only ever returns VideoItemView rows.
			if (convertView == null)
			{
				itemView = VideoItemView.build(getActivity());
			}
			else
			{
				itemView = (VideoItemView) convertView;
			}

			itemView.update(model, true);
			return itemView;
		}

	}
}
