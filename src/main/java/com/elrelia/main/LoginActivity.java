/*
 * Logs a user in with a name and password. loginView validates the trimmed input, shows a progress
 * dialog and sends a Volley GET. The listener dismisses the dialog and parses a Result envelope.
 * On errorcode 0 it closes this screen, optionally saves the credentials, sets the current user
 * and opens MyInfoActivity.
 */
package com.elrelia.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeActivity;
import com.elrelia.bean.Result;
import com.elrelia.bean.UserInfo;
import com.elrelia.db.UserInfoDB;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import org.jraf.android.backport.switchwidget.Switch;

 @EActivity(R.layout.activity_login) 
public class LoginActivity extends YangtzeActivity{
	  
    public static Intent IntentBuilder(Context context) {
        return new LoginActivity_.IntentBuilder_(context).get();
    }

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setActionBar();
		  
	  }
	  
	  @ViewById(R.id.name)
	  EditText nameEditText;
	  
	  @ViewById(R.id.pwd)
	  EditText pwdEditText;
	  
	  @ViewById(R.id.switchView)
	  Switch switchView;

      ProgressDialog dialog;

      /**
       * AndroidAnnotations binds this to the click of the view whose id matches the method name,
       * loginView.
       */
      @Click
      void loginView(){
        	String name=nameEditText.getText().toString().trim();
        	String pwd=pwdEditText.getText().toString().trim();
        	// Built before the empty check, so userInfo always holds the latest attempt; the
        	// listener reads it when the reply arrives.
        	userInfo=new UserInfo(name, pwd);
        	if(!name.equals("")&&!pwd.equals("")){	
        		 dialog=new ProgressDialog(this);
        		 dialog.setMessage("登录...");
         	     dialog.show();
        	    RequestQueue queue= MyVolley.getRequestQueue(this);
           	    // Uri.encode escapes characters such as & or spaces, which would otherwise break
           	    // the query string.
           	    String url="http://lectures.example:9080/Cjjt_New/services/mh/login?"+"name="+Uri.encode(name)+"&password="+Uri.encode(pwd);
           		StringRequest request = new StringRequest(Request.Method.GET, url, createLisener(), errorListener());
                request.setTag(this);
                queue.add(request);  
        	}else{
        		  toastInfo("请填写用户名和密码");
        	}
        	
      }
      private UserInfo userInfo;

      private Response.ErrorListener errorListener() {
      	return new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError volleyError) {
                  toastInfo(volleyError.toString());            
               // dialog is null only if no request was ever sent.
               if(dialog!=null){
                  dialog.dismiss();
               }
              }
          }; 
      }
      
      private Response.Listener<String> createLisener() { 
      	return new Response.Listener<String>() { 
      		@Override 
      		public void onResponse(String response) {
      			// The dialog is dismissed only when there is a body; a null response leaves it
      			// showing.
      			if(response!=null){
      			if(dialog!=null){
                  dialog.dismiss();
                }
  	    		Result result=null;
  	    		try{
  	    			result = new Gson().fromJson(response, Result.class);
  	    			if(result==null){
  	    				return ;
  	    			}
  	    		}catch (JsonSyntaxException e) {
  			         e.printStackTrace();
  			         return;
  	    		} 
  	    		// On success the credentials are stored in UserInfoDB only when the switch is
  	    		// checked. The static UserInfoDB.userInfo is set either way, making this user
  	    		// current for the session.
  	    		if(result.head!=null&&result.head.errorcode==0){
  	    			finish();
  	    			if(switchView.isChecked()){
	    				UserInfoDB.newInstance(getApplicationContext()).add(userInfo);
  	    			}
  	    			UserInfoDB.userInfo=userInfo;
  	    			startActivity(MyInfoActivity.IntentBuilder(getBaseContext()));
  	    		}
  	    		// Any errormsg is shown, even on success.
  	    		if(result.head!=null&&result.head.errormsg!=null){
  	    			toastInfo(result.head.errormsg);
  	    		}
      		    }
      		    }   
      		};
      	}

    @AfterViews
    void afterView() {
       // Sets the off and on labels of the switch that decides whether credentials are saved.
       switchView.setTextOff(" 否 ");
       switchView.setTextOn(" 是 ");
    }    
}
