/*
 * Runs the main screen: it starts the download service, puts a settings fragment in the side-menu
 * frame, and fetches a banner list over HTTP with Volley. Once that list is parsed, it fills an
 * auto-advancing image carousel. When the views are injected, afterView builds the sliding side
 * menu and a seven-tab lecture pager. The list field is shared by the response listener, the
 * carousel adapter and the handler. It is assigned before the adapter is attached, because the
 * adapter and the handler read it. A Timer on a background thread only posts empty messages, and
 * the handler moves the carousel on the main thread.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.astuetz.PagerSlidingTabStrip;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeActivity;
import com.elrelia.bean.Advert;
import com.elrelia.bean.Result1;
import com.elrelia.bean.Video;
import com.elrelia.bean.Zhuanti;
import com.elrelia.frg.AdvaceVideoFrgment;
import com.elrelia.frg.AntiFrgment;
import com.elrelia.frg.AuthorFragment;
import com.elrelia.frg.HistoryLableFrgment;
import com.elrelia.frg.NearVideoFrgment;
import com.elrelia.frg.ReportVideoFrgment;
import com.elrelia.frg.SettingFrg;
import com.elrelia.frg.TopVideoFrgment;
import com.elrelia.util.DimenTool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mozillaonline.providers.downloads.DownloadService;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@EActivity(R.layout.activity_main)
public class MainActivity extends YangtzeActivity {

	/**
	 * Builds the intent through the AndroidAnnotations-generated MainActivity_ subclass, which is
	 * the class that does the view injection. A plain intent to MainActivity would skip that
	 * injection.
	 */
	public static Intent IntentBuilder(Context context) {
		return new MainActivity_.IntentBuilder_(context).get();
	}

    NotificationExtend notify;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启动下载服务
		Intent i = new Intent(getBaseContext(), DownloadService.class);
		startService(i);
	    getSupportFragmentManager()
	    .beginTransaction()
	    .replace(R.id.menu_frame, SettingFrg.newInstance())
	    .commit();
	    // The banner request goes out on every onCreate, so a recreated activity fetches the list
	    // again.
	    getZhuantiList();
	}
	@Override
	protected void onDestroy() {
	     super.onDestroy();
	     // Cancelling stops the timer thread from posting carousel ticks to a destroyed activity.
	     if (timer != null) {
	         timer.cancel();
	     }

	}
	public void getZhuantiList() {
		RequestQueue volley = MyVolley
				.getRequestQueue(this);

		String url ="http://media.example:9080/Cjjt_New/services/mh/HomePageImg";
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				createLisener(), errorListener());
		// Tagging the request with the activity lets the queue cancel all of this screen's
		// requests by tag.
		stringRequest.setTag(this);
		volley.add(stringRequest);

	}

	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
 
			@Override
			public void onErrorResponse(VolleyError e) {
				// On a network or HTTP failure, only the error text is shown and the carousel is
				// left as it was.
				toastInfo(e.toString());

			}
		};
	}

	private Response.Listener<String> createLisener() {
		return new Response.Listener<String>() {
 
			@Override
			public void onResponse(String s) {
                Type type = new TypeToken<Result1<Zhuanti>>() {
				}.getType();
                
                // 生成列表
                Result1<Zhuanti> result = null;
                try {
                     // Gson returns null for an empty body, and a JsonSyntaxException for
                     // malformed text. Both cases end the callback silently.
                     result = new Gson().fromJson(s, type);
                     if (result == null) {
                         return;
                     }
                }catch(JsonSyntaxException js) {
                	js.printStackTrace();
                	return;
                }
                // A nonzero errorcode shows the server's errormsg. A zero errorcode with an empty
                // table1 changes nothing.
                if (result.head.errorcode == 0) {
                    if (result.body.table1.size() > 0) {
                        list = result.body.table1;
                        viewPager.setAdapter(new MyAdapter1(getSupportFragmentManager()));
                        indicator.setViewPager(viewPager);
                        // Each successful response replaces the adapter and cancels the previous
                        // timer, so only one timer drives the carousel.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        // The first tick comes 5000 ms after scheduling, and then one comes every
                        // 5000 ms at a fixed rate.
                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(0);
                            }
                        }, 5000, 5000);
                    }
				
                } else {
                	toastInfo(result.head.errormsg);
                }
			}

			 
		};
	}
	private boolean isForward = false;
	/**
	 * The no-argument Handler binds to the thread that constructs the activity, which is the main
	 * thread, so ViewPager calls here are on the UI thread.
	 */
	private Handler handler = new Handler() {


	    @Override
	    public void  handleMessage(Message msg) {
	        // The carousel wraps from the last page back to the first. For example, with 3
	        // banners, page 2 goes to 0, and page 1 goes to 2.
	        if (viewPager.getChildCount() > 0) {
	            int pos = viewPager.getCurrentItem();
	            if (pos == list.size() - 1) {
	                viewPager.setCurrentItem(0);
	            } else {
	                viewPager.setCurrentItem(pos+1);
	            }
	        }
	    }
	};
    private Timer timer;
    /**
     * The carousel adapter creates one ImgFrg per banner in list, and its count is the list size.
     */
    private class MyAdapter1 extends
    FragmentPagerAdapter {
		public MyAdapter1(FragmentManager fm) {
            super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return ImgFrg.newInstance(list.get(position));
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

    /**
     * Shows one banner image, which opens either a text report or the video player when tapped.
     */
    public static class ImgFrg extends Fragment {
    	Zhuanti zhuanTi;
        public static ImgFrg newInstance(Zhuanti zhuanTi) {
        	ImgFrg fragment = new ImgFrg();
            Bundle bundle = new Bundle();

            // The banner is kept in the arguments bundle, so it survives fragment recreation. This
            // requires Zhuanti to be Parcelable.
            bundle.putParcelable("zhuanTi", zhuanTi);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads the banner back from the arguments. newInstance must have been used, or
            // getArguments returns null.
            zhuanTi = getArguments().getParcelable("zhuanTi");
        }
 
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        	 RelativeLayout relativeLayout;
             relativeLayout = new RelativeLayout(getActivity());
 
             // NetworkImageView loads the image through the shared Volley ImageLoader and fills
             // its parent with centre-crop scaling.
             NetworkImageView iv = new NetworkImageView(getActivity());
             iv.setImageUrl(zhuanTi.imgurl, MyVolley.getImageLoader(getActivity()));

             relativeLayout.addView(iv);
             iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
             iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                     RelativeLayout.LayoutParams.FILL_PARENT));
             // The click listener is on the enclosing layout, so a tap anywhere on the banner
             // triggers it.
             relativeLayout.setOnClickListener(new View.OnClickListener() {
 
				@Override
				public void onClick(View v) {
				    System.out.println("RRRRRRRR :"+zhuanTi.videourl);
                    // A videourl that is null, empty or lacks "http" opens ReportActivity with the
                    // banner's title and imgcontext. Any other value is converted to a Video and
                    // played from index 0.
                    if(zhuanTi.videourl==null||zhuanTi.videourl.equals("")||!zhuanTi.videourl.contains("http")) {
                    	Intent intent = ReportActivity.IntentBuilder(getActivity());
                    	intent.putExtra("title", zhuanTi.title);
                    	intent.putExtra("content", zhuanTi.imgcontext);
                    	startActivity(intent);
                    } else {
                    	Video video = zhuanTi.toVideo();
                     // 跳转到视频播放界面
                        Intent intent = PlayerActivity.IntentBuilder(getActivity());
                        intent.putExtra("video", video);
                       
                        intent.putExtra("index", 0);
                        startActivity(intent);
                    }
     
				}
             });
             return relativeLayout;
        }
    }


	 private SlidingMenu menu;
     private List<Zhuanti> list;
	 @ViewById
	  CirclePageIndicator indicator;
	 @ViewById(R.id.viewpager)
     ViewPager viewPager;
    private List<Advert> vList;
    @ViewById
    PagerSlidingTabStrip tabs;
    @ViewById
    ViewPager pager;
    private MyPagerAdapter adapter;

	/**
	 * Maps each of the seven tab titles to its fragment. getCount comes from TITLES, so titles and
	 * pages stay aligned.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		 
		private final String[] TITLES = { "最新讲座", "讲座回顾", "讲座预告", "廉政讲堂",
                "名师导航", "讲座报道","人气排行" };

         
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
			System.out.println("NEW Elrelia ITEM ");
			// Positions map as follows: 0 to NearVideoFrgment, 1 to HistoryLableFrgment, 2 to
			// AdvaceVideoFrgment, 3 to AntiFrgment, 4 to AuthorFragment, 5 to ReportVideoFrgment
			// and 6 to TopVideoFrgment. Position 3 passes 7 rather than its position, and position
			// 4 passes no argument.
			if(position==0){
				
				return NearVideoFrgment.newInstance(position);
			}
            else if(position==6)
            	return TopVideoFrgment.newInstance_2(position);
            else if(position==5)
            	return ReportVideoFrgment.newInstance(position);
            else if(position==2)
            	return AdvaceVideoFrgment.newInstance(position);
            else if(position==1)
            	return HistoryLableFrgment.newInstance(position);
            else if(position==4)
            	return AuthorFragment.newInstance();
            else if(position==3)
            	return  AntiFrgment.newInstance(7);
            else
			    return HistoryLableFrgment.newInstance(position);
		}
	}  
	@AfterViews
	void afterView() {

        // TOUCHMODE_MARGIN opens the menu only by a swipe from the screen edge. The 120 dp behind
        // offset leaves that width of content visible while the menu is open.
        menu = new SlidingMenu(this);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setShadowWidth(DimenTool.dip2px(MainActivity.this, 20));
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffset(DimenTool.dip2px(MainActivity.this, 120));
        menu.setFadeDegree(0.35f);
        // SLIDING_CONTENT slides only the content area and leaves the action bar fixed. The menu
        // layout supplies the R.id.menu_frame container that onCreate fills.
        menu.attachToActivity(MainActivity.this,
                    SlidingMenu.SLIDING_CONTENT, false);
        menu.setMenu(R.layout.menu_frame);

		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);

		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
			}
		});

		getSupportActionBar().setHomeAsUpIndicator(R.drawable.man_icon);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		tabs.setShouldExpand(true);
		tabs.setIndicatorHeight(DimenTool.dip2px(getBaseContext(), 4));

        // Converts 4 dp to pixels for the current screen density, because setPageMargin takes
        // pixels.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setTextSize(DimenTool.spToPixel(getBaseContext(), 16));
        tabs.setTabPaddingLeftRight(DimenTool.dip2px(getBaseContext(), 10));
		tabs.setIndicatorColor(0xff46BAFF);
		// This call comes after pager.setAdapter, because the tab strip reads its titles from the
		// pager's adapter.
		tabs.setViewPager(pager);
	}

	@Override
	public void onBackPressed() {
		// If the side menu is open, Back closes it instead of leaving the activity.
		if (menu.isMenuShowing()) {
			menu.toggle();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 // The item is added without an id, so onOptionsItemSelected recognises it by its title
		 // "search".
		 MenuItem item = menu.add("search");
		 item.setIcon(R.drawable.search);
		 MenuItemCompat.setShowAsAction(item,
		 MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	     // The home button puts a fresh SettingFrg into the menu frame each time before showing
	     // the menu.
	     if (item.getItemId() == android.R.id.home) {
	         // show menu
	    	    getSupportFragmentManager()
				    .beginTransaction()
				    .replace(R.id.menu_frame, SettingFrg.newInstance())
				    .commit();
	            menu.showMenu();
	     } else if (item.getTitle().equals("search")){
	    	 startActivity(SearchAtivity.IntentBuilder(getBaseContext()));
	     }
	      // The method returns false for every item, including the ones it handled.
	      return false;
	}

    //接收菜单关闭的消息
    @Subscribe
    public void closeMenu(SettingFrg.MenuCloseEvent event) {
        // Otto delivers SettingFrg.MenuCloseEvent here. The null check covers an event that
        // arrives before afterView creates the menu.
        if (menu != null)
            menu.showContent();
    }

}
