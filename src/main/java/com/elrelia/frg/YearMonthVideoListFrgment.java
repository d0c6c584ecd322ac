/*
 * Shows the lecture videos for one month of one year. newInstance stores the month in the fragment
 * arguments. afterView reads that month and the host activity's "year" intent extra, then sends a
 * Volley GET. The response listener parses the JSON envelope and, on success with at least one
 * row, puts a VideoFrgment into the child container. Any failure ends in a toast.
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
import com.elrelia.util.SIMCardInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.ArrayList;

@EFragment(R.layout.frg_lable_video_list)
public class YearMonthVideoListFrgment extends YangtzeFragment{

	
	/**
	 * Instantiates the AndroidAnnotations subclass so that view binding happens and afterView is
	 * called; the month travels in the arguments Bundle so it survives fragment recreation.
	 */
	public static YearMonthVideoListFrgment newInstance(int month){
		YearMonthVideoListFrgment frg=new YearMonthVideoListFrgment_();
		Bundle bundle=new Bundle();
		bundle.putInt("month", month);
		frg.setArguments(bundle);
		return frg;
		
	}
	
	
	@ViewById(R.id.lable)
    TextView lableTextView;
	
	/**
	 * Month number 1 to 12 as passed by the caller; it is only read from the arguments in
	 * afterView.
	 */
	private int month;
	private String year;
	
	private String lable;
    
    /**
     * Must run after month and year are set, since both are concatenated into the query; a null
     * year would be sent as the text "null".
     */
    public void getViedioList(){
    	RequestQueue queue= MyVolley.getRequestQueue(getActivity());
    	// The device's Wi-Fi MAC address serves as the userid query value.
    	String userId = new SIMCardInfo(getActivity()).getWifiMacAddress(getActivity());
    	String url="http://lectures.example:9080/Cjjt_New/services/mh/videolistbymonth?start=1&"+"year="+year+"&count=12&month="+month+"&userid="+userId;
    	System.out.println("YYYYY MMMMM: "+url);
		StringRequest request = new StringRequest(Request.Method.GET, url, createLisener(), errorListener());
        // Tagging with this fragment lets the queue cancel its requests by tag.
        request.setTag(this);
        queue.add(request);   
    }
    
    
    private Response.ErrorListener errorListener() {
    	return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toastInfo(volleyError.toString());            
            }
        }; 
    }
    
    
    private Response.Listener<String> createLisener() { 
    	return new Response.Listener<String>() { 
    		@Override 
    		public void onResponse(String response) {
    			// TypeToken captures the generic Result1<Video> type, which a plain class literal
    			// cannot express.
    			Type jsonType = new TypeToken<Result1<Video>>() {}.getType();
    	        Result1<Video> result=null;
    	        try{
    	    		result = new Gson().fromJson(response, jsonType);
    	    		// Gson returns null for empty input, so a blank body is ignored without a
    	    		// toast.
    	    		if (result == null) {
    	    			return;
    	    		}
    	        }catch (JsonSyntaxException e) {
    			    e.printStackTrace();
    			    toastInfo("结果解析错误");
    			    return;
    	        } 
    	        if(result.head.errorcode==0){
    	        	 // An empty table1 leaves the content area untouched rather than showing an
    	        	 // empty list.
    	        	 if(result.body.table1.size()>0){
                    ArrayList<Video> videos=(ArrayList<Video>) result.body.table1;  
                    if(videos!=null){
                        // Uses the child fragment manager so the video list lives inside this
                        // fragment's own R.id.content container.
                        getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content,VideoFrgment.newInstance(videos))
                        .commit(); 
                      }        
    	        	 }
    	        }else{
    	        	// A non-zero errorcode shows the server's errormsg.
    	        	toastInfo(result.head.errormsg);
    	        }  
    	    }   
    	};
    	}
    
    
    
    

    @AfterViews
    void afterView() {
    	month=getArguments().getInt("month");
    	year=getActivity().getIntent().getStringExtra("year");
    	// When lable is null, the label view is hidden rather than left blank.
    	if(lable!=null){
    		lableTextView.setText(lable);
    	}else{
    		lableTextView.setVisibility(View.GONE);
    	}
    	getViedioList();
    }  
  
	
}
