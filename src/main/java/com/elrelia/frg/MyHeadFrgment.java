/*
 * Loads the signed-in user's record from UserInfoDB once the views are bound, requests that user's
 * comment summary from the media service with Volley, and fills three text views from the first
 * row of the reply. afterView stores the user before calling getHead, because getHead builds its
 * query string from that user. Replies are parsed with Gson into Result1 of HeadInfo. A non-zero
 * error code shows the server's message as a toast, and network errors are shown as toast text.
 */
package com.elrelia.frg;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.HeadInfo;
import com.elrelia.bean.Result1;
import com.elrelia.bean.UserInfo;
import com.elrelia.db.UserInfoDB;
import com.elrelia.main.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;

@EFragment(R.layout.frg_head)
public class MyHeadFrgment extends YangtzeFragment
{

	@ViewById
	public TextView name, watchtime, commentnum;

	private UserInfo userInfo;

	public static MyHeadFrgment newInstance(int position)
	{

		// Creates the generated subclass so that the annotated view binding and the afterView hook
		// run; the argument bundle is left empty.
		MyHeadFrgment f = new MyHeadFrgment_();

		Bundle b = new Bundle();

		f.setArguments(b);

		return f;

	}

	@AfterViews
	void afterView()
	{

		userInfo = UserInfoDB.newInstance(getActivity()).getUser();

		getHead();
	}
	
	

	public void getHead()
	{
		RequestQueue requestQueue = MyVolley.getRequestQueue(getActivity());
		String url = "http://media-service.example:9080/Cjjt_New/services/mh/QueryCommentsNum" + userInfo.getParmString(true);
		StringRequest myReq = new StringRequest(Method.GET, url, createLisener(), errorListener());
		// Tagging the request with the fragment lets Volley cancel this fragment's queued requests
		// by tag.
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

	private Response.Listener<String> createLisener()
	{
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response)
			{

				Type type = new TypeToken<Result1<HeadInfo>>() {}.getType();

				Result1<HeadInfo> result = null;
				try
				{
					result = new Gson().fromJson(response, type);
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
				// Only an error code of zero counts as success; an empty table1 then leaves the
				// views unchanged and shows no toast.
				if (result.head.errorcode == 0)
				{
					if (result.body.table1.size() > 0)
					{
						// Skips the view update once the fragment is detached, since the reply can
						// arrive after the user has left the screen.
						if(!isDetached()){
							writeView(result.body.table1.get(0));
						}
						
					}
				}
				else
				{
					toastInfo(result.head.errormsg);
				}
			}
		};
	}

	public void writeView(HeadInfo info)
	{

		// The run of tabs spaces the level away from the name on the same line.
		name.setText("姓名：" + info.username + "\t  \t  \t  \t      等级：" + info.userlevel);
		watchtime.setText("观看时长："+info.watchtime);
		commentnum.setText("评论次数："+info.commentnum);
	}

}
