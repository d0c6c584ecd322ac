/*
 * Requests a video list from the media service, identified by the device's Wi-Fi MAC address and a
 * type code from getType, and shows the result in a child VideoFrgment. getType returns "00" here
 * and is protected so that subclasses can supply another code. The same code also chooses which
 * VideoFrgment factory is used. The list is loaded when the views are bound, and again when an
 * activity started with request code 111 returns.
 */
package com.elrelia.frg;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.Result1;
import com.elrelia.bean.Video;
import com.elrelia.main.R;
import com.elrelia.util.SIMCardInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;

@EFragment(R.layout.frg_near_video)
public class NearVideoFrgment extends YangtzeFragment {

	VideoFrgment frgment;
	
	int code;

	public static NearVideoFrgment newInstance(int position) {
		
		System.out.println("NEW Elrelia static NearVideoFrgment ");

		NearVideoFrgment f = new NearVideoFrgment_();

		Bundle b = new Bundle();

		f.setArguments(b);

		return f;
	}

	public void getViedioList(String type) {

		RequestQueue requestQueue = MyVolley.getRequestQueue(getActivity());
		// The user id sent is the Wi-Fi MAC address read through SIMCardInfo.
		String url = "http://media-service.example:9080/Cjjt_New/services/mh/videolist?userid="+new SIMCardInfo(getActivity()).getWifiMacAddress(getActivity())+"&type="+getType();
		System.out.println("UUUUXXXXX :"+url);
		StringRequest myReq = new StringRequest(Method.GET, url,
				createLisener(), errorListener());
		myReq.setTag(this);
		requestQueue.add(myReq);
	}

	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				toastInfo(error.toString());
			}
		};
	}

	private Response.Listener<String> createLisener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Type type = new TypeToken<Result1<Video>>() {
				}.getType();

				Result1<Video> result = null;
				try {
					result = new Gson().fromJson(response, type);
					if (result == null) {
						return;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					toastInfo("结果解析错误");
					return;
				}
				if (result.head.errorcode == 0) {
					if (result.body.table1.size() > 0) {
						// Skips the child transaction once the fragment is detached, since a late
						// reply must not touch the child fragment manager.
						if(!isDetached()){
							// A type of "1" selects the factory overload with the extra true flag;
							// with the default "00", the plain overload is used.
							if(getType().equals("1")){
								// The cast relies on Gson filling the List with an ArrayList.
								getChildFragmentManager().beginTransaction().replace(R.id.content, VideoFrgment.newInstance((ArrayList<Video>) result.body.table1,true)).commit();	
							}else{
								getChildFragmentManager().beginTransaction().replace(R.id.content, VideoFrgment.newInstance((ArrayList<Video>) result.body.table1)).commit();	
							}
							
						}
					}
				} else {
					toastInfo(result.head.errormsg);
				}
			}
		};
	}

	@AfterViews
	void afterView() {
		getViedioList(getType());
	}
	
	protected String getType(){
		return "00";
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// reload the list when returning with request code 111
		if(requestCode==111){
			getViedioList(getType());
		}
	}
	
	
}
