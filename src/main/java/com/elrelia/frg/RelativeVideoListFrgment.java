/*
 * Fetches up to four videos related to the intent's "video" extra and shows them by placing a
 * VideoFrgment into the R.id.content container as a child fragment. afterView sets up the label
 * view and then starts the request. The Volley listeners parse the reply and either swap in the
 * list or show the server's error message as a toast.
 */
package com.elrelia.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.Result1;
import com.elrelia.bean.Video;
import com.elrelia.main.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.ArrayList;

@EFragment(R.layout.frg_lable_video_list)
public class RelativeVideoListFrgment extends YangtzeFragment{
	 public static RelativeVideoListFrgment newInstance() {
	        RelativeVideoListFrgment fragment = new RelativeVideoListFrgment_();
	        Bundle args = new Bundle();
	        fragment.setArguments(args);
	        return fragment;
	    }
	 @ViewById(R.id.lable)
	 TextView lableTextView;
	 private String lable;
	 /**
	  * The intent must carry a non-null "video" extra, whose id selects the related videos;
	  * start=1 and count=4 are fixed in the query.
	  */
	 public void getViedioList(){
		 Video  video = getActivity().getIntent().getParcelableExtra("video");
		 RequestQueue queue = MyVolley.getRequestQueue(getActivity());
			String url = "http://video-service.example:9080/Cjjt_New/services/mh/" + "Androidrelevancevideo?start=1&count=4&userid=0&id="+video.id;
			StringRequest request = new StringRequest(Request.Method.GET, url,
					createLisener(), errorListener());
			// Tags the request with this fragment, the key that Volley's cancelAll(Object) matches
			// on.
			request.setTag(this);
			queue.add(request);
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
				@SuppressWarnings("unchecked")
				@Override
				public void onResponse(String response) {
					// The anonymous TypeToken subclass keeps the generic Video argument, so Gson
					// builds the table1 elements as Video objects.
					Type type = new TypeToken<Result1<Video>>() {
					}.getType();
					Result1<Video> result = null;
					try {
						System.out.println("BBBBBBBBB 8888 :"+response);
						result = new Gson().fromJson(response,
								type);
						if (result == null) {
							return;
						}
					} catch (JsonSyntaxException e) {

						e.printStackTrace();
						return;
					}
					// A zero errorcode means success; any other value shows the server's errormsg
					// instead of a list.
					if (result.head.errorcode==0) {
						if (result.body.table1.size()>0) {
							// Gson fills List fields with ArrayList by default, which makes this
							// cast hold for parsed replies; the list is needed as an ArrayList for
							// VideoFrgment.newInstance.
							ArrayList<Video> list = (ArrayList<Video>) result.body.table1;
							if (list!=null) {
								System.out.println("BBBBBBBBB11 :"+list);
								// replace swaps out whatever list an earlier reply placed in the
								// container, so only the newest result is shown.
								getChildFragmentManager().beginTransaction().replace(R.id.content,  VideoFrgment.newInstance(list)).commit();
							}
						}
					}else {
						toastInfo(result.head.errormsg);
					}
					
				}
			};
		}
	 @AfterViews
	 void afterView(){
		 // When lable is null the label view is hidden rather than shown empty.
		 if (lable!=null) {
			 lableTextView.setText(lable);
		}else {
			lableTextView.setVisibility(View.GONE);
		}
		 getViedioList();
	 }
}
