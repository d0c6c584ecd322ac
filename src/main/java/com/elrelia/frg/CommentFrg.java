/*
 * Shows the comments for the video passed in the hosting activity's intent under "video", and lets
 * a logged-in user post new ones. Once the views are injected, the fragment loads the comment list
 * and wires up the send button. Sending needs a user and non-empty trimmed text. Otherwise it
 * shows a toast and, when logged out, opens the login screen with the "comment" flag set. A
 * successful post clears the input and reloads the list from the server. The dialog field is
 * shared between the send path and the common error listener, which dismisses the dialog if one
 * exists.
 */
package com.elrelia.frg;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.Comment;
import com.elrelia.bean.Result;
import com.elrelia.bean.Result1;
import com.elrelia.bean.Video;
import com.elrelia.db.UserInfoDB;
import com.elrelia.main.LoginActivity;
import com.elrelia.main.R;
import com.elrelia.view.CommentItemView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

@EFragment(R.layout.frg_comment)
public class CommentFrg extends YangtzeFragment{
	
	Video video;
	public static CommentFrg newInstance() {
		CommentFrg f = new CommentFrg_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}
	List<Comment> list;
	@ViewById
	ListView listView;
	@ViewById(R.id.edit_comment)
	EditText editText;
	@ViewById(R.id.send)
	View sendView;
	
	@AfterViews
	void afterView(){
		// A missing "video" extra leaves video null, and the id lookup on the next line would then
		// fail.
		video = getActivity().getIntent().getParcelableExtra("video");
		getCommentList(video.id);
		sendView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This check goes through a UserInfoDB instance, while sendMsg checks the static
				// userInfo field, so a post needs both to be set.
				if(UserInfoDB.newInstance(getActivity()).getUser()!=null){
					String msg = editText.getText().toString().trim();
					if(msg.length()>0){
						sendMsg(msg);
					}else{
						toastInfo("请输入内容");
					}
				}else{
					toastInfo("请先登录");
					Intent intent = LoginActivity.IntentBuilder(getActivity());
					intent.putExtra("comment", true);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Handles both the first load and the refresh after a post; the reply goes to createLisener's
	 * listener, which replaces the adapter.
	 */
	public void getCommentList(long id){
		RequestQueue requestQueue = MyVolley.getRequestQueue(getActivity());
		String url = "http://video-api.example:9080/Cjjt_New/services/mh/getcommentvideo?id="+id;
		StringRequest request = new StringRequest(Method.GET, url, createLisener(), errorListener());
		// Tagging with this fragment lets Volley cancel all of the fragment's requests together by
		// tag.
		request.setTag(this);
		requestQueue.add(request);
	}
	
	public ProgressDialog dialog;
	public void sendMsg(String msg){
		// userInfo supplies the parameter string appended to the URL, so the method returns before
		// building the request when userInfo is absent.
		if(UserInfoDB.userInfo == null ){
			toastInfo("请先登录");
			return;
		}
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("正在处理中...");
		dialog.show();
		RequestQueue requestQueue = MyVolley.getRequestQueue(getActivity());
		try {
			// The message is URL-encoded as UTF-8 so that spaces, '&' and Chinese text cannot
			// break the query string.
			String url = "http://video-api.example:9080/Cjjt_New/services/mh/commentvideo?id="
					+ video.id + "&conntext="
					+ URLEncoder.encode(msg, "utf-8")
					+ UserInfoDB.userInfo.getParmString(false);
			StringRequest request = new StringRequest(Method.GET, url,
					createLisener1(), errorListener());
			request.setTag(this);
			requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	private Response.ErrorListener errorListener(){
		return new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				toastInfo(error.toString());
				// The dialog is null while only the list request is pending, hence the check.
				if (dialog != null)
					dialog.dismiss();
			}
		};
	}
	
	private Response.Listener<String> createLisener(){
		return new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				Type type = new TypeToken<Result1<Comment>>() {
				}.getType();
				Result1<Comment> result;
				try {
					result = new Gson().fromJson(response, type);
					if (result == null) {
						return;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return;
				}
				// An errorcode of 0 means success; any other code shows errormsg instead.
				if (result.head.errorcode == 0) {
					// An empty table1 keeps the previous list, but the adapter is still rebuilt.
					if (result.body.table1.size() > 0) {
						list = result.body.table1;
					} 
					listView.setAdapter(new MyListAdpater());
				} else {
					toastInfo(result.head.errormsg);
				}
			}
			
		};
	}
	
	private Response.Listener<String> createLisener1() {
		return new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				// The dialog is dismissed before parsing, so it closes whether or not the reply is
				// valid.
				if (dialog != null)
					dialog.dismiss();
				try {
					Result result = new Gson().fromJson(response, Result.class);
					if (result == null) {
						return;
					}
					if (result.head.errorcode == 0) {
						toastInfo(result.head.errormsg);
						editText.setText("");
						// Re-fetches the list so that the new comment appears.
						getCommentList(video.id);
					} else {
						toastInfo(result.head.errormsg);
					}
				} catch (JsonSyntaxException e) {
					toastInfo("结果解析错误");
					e.printStackTrace();
				}
				
			}
		};
	}
	
	/**
	 * Adapter over the shared list field; it reads the field on each call instead of keeping its
	 * own copy.
	 */
	public class MyListAdpater extends BaseAdapter{

		@Override
		public int getCount() {
			// list stays null when the video has no comments yet
			return list == null ? 0 : list.size();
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
			// getView is reached only when getCount is above zero, so list is non-null here.
			Comment comment = list.get(position);
			CommentItemView itemView;
			if (convertView == null) {
				itemView = CommentItemView.build(getActivity());
			} else {
				// Every row this adapter creates is a CommentItemView, so a recycled view can be
				// cast back to that type.
				itemView = (CommentItemView) convertView;
			}
			itemView.update(comment);
			return itemView;
		}
		
	}
}
