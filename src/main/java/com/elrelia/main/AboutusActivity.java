/*
 * Shows an "about us" page. onCreate prepares the action bar and WebView, then getAbout requests
 * the page through Volley. The listener parses a Result1<About> envelope, takes the first row and
 * loads its content HTML into the WebView. Server errors show a toast. Malformed JSON is only
 * logged.
 */
package com.elrelia.main;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeActivity;
import com.elrelia.bean.Result1;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AboutusActivity extends YangtzeActivity{
	
	/**
	 * Holds the last row received; it stays set if a later response has no rows, so that older
	 * content is loaded again.
	 */
	public About about;
	
	  @Override
	   protected void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.activity_aboutus); 
	       setActionBar();
	       // Must be assigned before getAbout, because the response listener writes into this
	       // WebView.
	       contentWebView=(WebView)findViewById(R.id.content);
	       getSupportActionBar().setDisplayShowHomeEnabled(false);
	       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	       WebSettings ws =contentWebView.getSettings();
	       // SINGLE_COLUMN asks the WebView to lay the HTML out to fit the screen width.
	       ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
	       getAbout();
	   }
	  
	  /**
	   * JSON row shape; Gson fills id and content by matching field names.
	   */
	  public static class About{
		  public int id;
		  public String content;
	  }
	
	  WebView contentWebView;
	  
	  public void getAbout(){
		    RequestQueue queue= MyVolley.getRequestQueue(this);
	    	String url="http://lectures.example:9080/Cjjt_New/services/mh/AboutUs";
			StringRequest request = new StringRequest(Request.Method.GET, url, createLisener(), errorListener());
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
	    			Type jsonType = new TypeToken<Result1<About>>() {}.getType();
	    	        Result1<About> result=null;
	    	        try{
	    	    		result = new Gson().fromJson(response, jsonType);
	    	    		if (result == null) {
	    	    			return;
	    	    		}
	    	        }catch (JsonSyntaxException e) {
	    			    // A parse error returns with no toast, so the page simply stays empty.
	    			    e.printStackTrace();
	    			    return;
	    	        } 
	    	        if(result.head.errorcode==0){
	    	        	 if(result.body.table1.size()>0){
	    	        		 about=result.body.table1.get(0);
	    	        	 }
	    	        	 if(about!=null){
	                     // A null base URL means relative links in the HTML have no origin to
	                     // resolve against; the content is rendered as UTF-8 HTML.
	                     contentWebView.loadDataWithBaseURL(null, about.content, "text/html", "utf-8", null); 	
	    	        	 }
	    	        } else{
	    	        	toastInfo(result.head.errormsg);
	    	        }  
	    	    }   
	    	};
	    	}
}
