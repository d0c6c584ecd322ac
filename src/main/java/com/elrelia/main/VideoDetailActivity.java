/*
 * Shows one video's details. The Video passed in the launching intent under "video" is read in
 * onCreate, and afterView then requests a fresh copy from the server by its id; on success that
 * copy is posted on the event bus, written back into the intent extra and drawn into the big video
 * view. A four-tab pager shows introduction, episodes, comments and related videos. The action bar
 * offers share, collect and download. Collect and download need a stored user, and download asks
 * for confirmation on a metered network.
 */
package com.elrelia.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.net.ConnectivityManagerCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.astuetz.PagerSlidingTabStrip;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeActivity;
import com.elrelia.bean.Result;
import com.elrelia.bean.Result1;
import com.elrelia.bean.UserInfo;
import com.elrelia.bean.Video;
import com.elrelia.db.UserInfoDB;
import com.elrelia.frg.CommentFrg;
import com.elrelia.frg.GridPlayFrgment;
import com.elrelia.frg.RelativeVideoListFrgment;
import com.elrelia.frg.VideoIntroductionFrg;
import com.elrelia.util.DimenTool;
import com.elrelia.view.BigVideoItemView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.mozillaonline.providers.DownloadManager;

import java.lang.reflect.Type;

@EActivity(R.layout.activity_video_detail)
public class VideoDetailActivity extends YangtzeActivity {
	/**
	 * Paged container for the four tab fragments; the tab strip is bound to it at the end of
	 * afterView.
	 */
	@ViewById
	ViewPager pager;
	private MyPagerAdapter adapter;
	@ViewById
	PagerSlidingTabStrip tabs;
	/**
	 * Keeps the Video from the launching intent. The server response only updates the intent extra
	 * and the views, so share, collect and download all use this copy.
	 */
	Video video;

	/**
	 * Read once in onCreate; null means no stored user, and then collect and download only show a
	 * login prompt.
	 */
	private UserInfo userInfo;
	public static Intent IntentBuilder(Context context) {
		// Targets the generated subclass, so views are injected and afterView runs after onCreate
		// has set video.
		return new VideoDetailActivity_.IntentBuilder_(context).get();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("视频详情");
		setActionBar();
		// Loaded before afterView runs, because collect() later appends this user's parameters to
		// its request.
		userInfo=UserInfoDB.newInstance(getBaseContext()).getUser();
		// afterView reads video.id without a null check, so every launch must put a Video extra
		// under this key.
		video=getIntent().getParcelableExtra("video");
		mDownloadManager=new DownloadManager(getContentResolver(), getPackageName());
		Log.e("VideoDetailActivity", "onCreate");
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items carry no ids; onOptionsItemSelected matches them by these exact title strings, so
		// a renamed title stops its action.
		MenuItem mi1 = menu.add("share");
		mi1.setIcon(R.drawable.share);
		MenuItemCompat.setShowAsAction(mi1, MenuItem.SHOW_AS_ACTION_ALWAYS);

		MenuItem mi2 = menu.add("collect");
		mi2.setIcon(R.drawable.collect);
		MenuItemCompat.setShowAsAction(mi2, MenuItem.SHOW_AS_ACTION_ALWAYS);

		MenuItem mi3 = menu.add("download");
		mi3.setIcon(android.R.drawable.stat_sys_download);
		MenuItemCompat.setShowAsAction(mi3, MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return super.onCreateOptionsMenu(menu);
	}

	DownloadManager mDownloadManager;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}else if (item.getTitle().equals("share")) {
			Intent intent=new Intent(Intent.ACTION_SEND);  
		    intent.setType("text/plain");  
		    intent.putExtra(Intent.EXTRA_SUBJECT, "分享");  
		    intent.putExtra(Intent.EXTRA_TEXT, video.title+",视频地址： "+video.htmlurl);  
		    intent.putExtra(Intent.EXTRA_TITLE, video.title);  
		    // Lets the chooser start even when the context has no existing task.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		    startActivity(Intent.createChooser(intent, "请选择"));
		}else if (item.getTitle().equals("download")) {
			if(userInfo!=null){
				
				ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                // A metered connection routes the download through a confirm dialog; choosing
                // cancel leaves nothing queued.
                if (ConnectivityManagerCompat.isActiveNetworkMetered(connManager)) {
                	//如果计费的          	
                	AlertDialog.Builder builder = new AlertDialog.Builder(this); 
         		   builder.setTitle("提示");
         		   builder.setMessage("网络按流量计费");
         		   builder
         		   .setPositiveButton("继续", new DialogInterface.OnClickListener() {  
         		       public void onClick(DialogInterface dialog, int id) {			    	   
         		    	   download();
         		       }  
         		   })
         		   .setNegativeButton("取消", null);
         		   builder.create().show();
                  } else {
                		download();
                 }
				
				
			}else{
				toastInfo("请先登录");
			}
		}else if (item.getTitle().equals("collect")) {
			if(userInfo!=null){
				collect();
			}else{
				toastInfo("请先登录");
			}
		}
		// Reached for every item, including home after finish(), so the superclass still sees each
		// selection.
		return super.onOptionsItemSelected(item);
	}
	private void download() {
		// Queues the video file into the public Downloads directory. The whole Video is stored as
		// JSON in the description, so the download list can rebuild it. The download list screen
		// opens right after enqueueing.
		Uri srcUri = Uri.parse(video.videourl);
		DownloadManager.Request request = new DownloadManager.Request(srcUri);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/");
		request.setDescription(new Gson().toJson(video));
		request.setTitle(video.title);
		
		mDownloadManager.enqueue(request);
		startActivity(DownLoadListActicity.IntentBuilder(this));
	}

	@ViewById(R.id.bigVideo)
	BigVideoItemView bigVideoItemView;
	@AfterViews
	public void afterView() {
		Log.e("VideoDetailActivity", "afterView");
		// The refresh request is sent before the pager and tabs are set up; its response updates
		// bigVideoItemView, which is already injected at this point.
		getViedio(video.id);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Converts 4 dp to pixels for the current screen; at a density of 2.0 this gives 8 px
		// between pages.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		tabs.setShouldExpand(true);
		tabs.setIndicatorHeight(10);
		pager.setPageMargin(pageMargin);
		tabs.setTextSize(DimenTool.spToPixel(getBaseContext(), 14));
		// ARGB value with full alpha, so the tab indicator is opaque.
		tabs.setIndicatorColor(0xff46baff);

		tabs.setViewPager(pager);


	}
	public void collect(){
		// Sends a GET with the video id and the user's parameters from getParmString(false).
		// Tagging with this activity lets queued requests be cancelled by tag.
		RequestQueue mQueue = MyVolley.getRequestQueue(getBaseContext());
		String url = "http://api.example:9080/Cjjt_New/services/mh/collectbyid?id=" + video.id
				+ userInfo.getParmString(false);
		// 设置请求
		final StringRequest myRequest = new StringRequest(Request.Method.GET, url, createLisener1(), errorListener());
		// 设置tag
		myRequest.setTag(this);
		// 将请求加入全局队列中
		mQueue.add(myRequest);

	}
	/**
	 * Shared by the collect request; any network or HTTP failure is shown as a toast of the
	 * error's text.
	 */
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				toastInfo(error.toString());

			}
		};
	}
	private Response.Listener<String> createLisener1() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// A null result or malformed JSON is dropped with no message to the user;
				// otherwise the server's errormsg is shown whatever the errorcode.
				Gson gson = new Gson();
				Result result;
				try {
					result = gson.fromJson(response, Result.class);
					if (result == null) {
						return;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return;
				}
				if (result.head.errorcode == 0) {
					toastInfo(result.head.errormsg);
				} else {
					toastInfo(result.head.errormsg);
				}
			}
		};
	}

	
	/**
	 * Four fixed tabs, with titles indexed by position. getItem creates a new fragment for each
	 * position asked for, and any position from 3 on yields the related-videos list.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] TITLES = { "简介", "分集", "评论", "相关" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			return position == 0 ? VideoIntroductionFrg
					.newInstance() : position == 1 ? GridPlayFrgment
					.newInstance() : position == 2 ? CommentFrg
					.newInstance() : RelativeVideoListFrgment
					.newInstance();
		}
	}

	public void getViedio(long id) {
		
			// Loads the full record for one video id; createLisener handles the reply and
			// errorListener3 shows failures.
			RequestQueue mQueue = MyVolley.getRequestQueue(this);
	
			String url = "http://api.example:9080/Cjjt_New/services/mh/videolistById?id="+id;
			// 设置请求
			final StringRequest myRequest = new StringRequest(Request.Method.GET, url, createLisener(), errorListener3());
			// 设置tag
			myRequest.setTag(this);
			// 将请求加入全局队列中
			mQueue.add(myRequest);

		
	}
	private Response.ErrorListener errorListener3() {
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
				// TypeToken keeps the generic argument, so Gson builds Video objects inside
				// body.table1 instead of untyped maps.
				Type t = new TypeToken<Result1<Video>>() {
				}.getType();
				Gson gson = new Gson();
				Result1<Video> result;
				try {
					result = gson.fromJson(response, t);
					if (result == null) {
						return;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return;
				}
				if (result.head.errorcode == 0) {
					// Only the first entry of table1 is used; an empty list with errorcode 0
					// changes nothing and shows no message.
					if (result.body.table1.size() > 0) {
						getBus().post(result.body.table1.get(0));
						// Overwrites the intent extra, so tab fragments that read the intent later
						// get the refreshed Video.
						getIntent().putExtra("video",result.body.table1.get(0));
						bigVideoItemView.update(result.body.table1.get(0),VideoDetailActivity.this);
					}
				} else {
					toastInfo(result.head.errormsg);
				}
				
			}
		};
	}
	
}
