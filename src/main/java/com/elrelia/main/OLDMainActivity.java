/*
 * Builds a home screen with a sliding side menu, a six-tab pager of video fragments and an image
 * banner that advances on its own. onCreate starts the download service, puts a SettingFrg in the
 * menu frame and requests the banner list over HTTP. A good response fills list, attaches
 * MyAdapter1 and starts a Timer whose ticks post to handler, which moves the banner one page
 * forward on the main thread. afterView runs once views are injected and builds the sliding menu
 * and tab pager. The menu it creates is then used by the back, home and close-event handlers, and
 * onDestroy cancels the shared timer.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.astuetz.PagerSlidingTabStrip;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeActivity;
import com.elrelia.bean.Result1;
import com.elrelia.bean.Video;
import com.elrelia.bean.Zhuanti;
import com.elrelia.frg.AdvaceVideoFrgment;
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
public class OLDMainActivity extends YangtzeActivity {
	@ViewById
	ViewPager pager;
	@ViewById
	PagerSlidingTabStrip tabs;
	private SlidingMenu menu;	

	@ViewById(R.id.viewpager)
	ViewPager viewPager;
	private List<Zhuanti> list;
	private List<Video> vList;
	@ViewById
	CirclePageIndicator indicator;

	public static Intent IntentBuilder(Context context) {
		return new MainActivity_.IntentBuilder_(context).get();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started on every creation of this screen, before any views are set up.
		Intent intent = new Intent(getBaseContext(), DownloadService.class);
		startService(intent);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, SettingFrg.newInstance()).commit();
		getZhuantiList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer stays null until a banner response with at least one item arrives, so this check
		// is needed.
		if (timer != null) {
			timer.cancel();
		}
	}

	public void getZhuantiList() {
		RequestQueue queue = MyVolley.getRequestQueue(this);
		String url = "http://lectures.example:9080/Cjjt_New/services/mh/HomePageImg";
		StringRequest request = new StringRequest(Method.GET, url,
				createLisener(), errorListener());
		// Tagging the request with the activity lets Volley's cancelAll(tag) drop it by owner.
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

	/**
	 * Shared between the response listener, which replaces it, and onDestroy, which cancels it.
	 */
	private Timer timer;

	private Response.Listener<String> createLisener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The anonymous TypeToken subclass keeps the generic Result1<Zhuanti> type that
				// erasure would otherwise lose, so Gson can build the nested items.
				Type type = new TypeToken<Result1<Zhuanti>>() {
				}.getType();
				Result1<Zhuanti> result;
				try {
					result = new Gson().fromJson(response, type);
					// Gson returns null for empty input, so an empty body ends here without
					// touching the pager.
					if (result == null) {
						return;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return;
				}
						
				// An errorcode of 0 marks success; any other value shows the server's errormsg
				// instead.
				if (result.head.errorcode == 0) {
					// An empty table1 leaves the banner without an adapter and starts no timer.
					if (result.body.table1.size() > 0) {
						list = result.body.table1;
						viewPager.setAdapter(new MyAdapter1(
								getSupportFragmentManager()));
						indicator.setViewPager(viewPager);
						// Cancelling the earlier timer keeps repeated responses from stacking
						// several timers that would each advance the banner.
						if(timer!=null ){
							timer.cancel();
						}
						// 每5秒自动翻到下一张
						timer = new Timer();
						// TimerTask runs on the Timer's own thread, so it only sends a message and
						// leaves the view change to handler.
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

	/**
	 * Created along with the activity on the main thread, so handleMessage runs on that thread's
	 * looper and may touch viewPager.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Pages only advance once the pager has child views attached.
			if(viewPager.getChildCount() > 0 ){
				int current = viewPager.getCurrentItem();
				// Wraps around at the end: with 3 items, current 2 goes to 0 and current 1 goes to
				// 2.
				if(current == list.size() - 1){
					viewPager.setCurrentItem(0);
				}else{
					viewPager.setCurrentItem(current+1);
				}
			}
			
			
			
		};
	};
	/**
	 * Reads the list field on each call, so page count and content follow whatever the last banner
	 * response stored.
	 */
	private class MyAdapter1 extends FragmentPagerAdapter {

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
	 * Static nested so the system can recreate it with its no-arg constructor; the item travels in
	 * the arguments Bundle as a Parcelable and is restored in onCreate.
	 */
	public static class ImgFrg extends Fragment {
		Zhuanti zhuanTi;

		public static ImgFrg newInstance(Zhuanti zhuanTi) {
			ImgFrg frg = new ImgFrg();
			Bundle bundle = new Bundle();
			bundle.putParcelable("zhuanTi", zhuanTi);
			frg.setArguments(bundle);
			return frg;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			zhuanTi = getArguments().getParcelable("zhuanTi");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The wrapper fills the page and carries the click listener, so the whole page area is
			// clickable.
			RelativeLayout view = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			
			NetworkImageView imageView  = new NetworkImageView(getActivity());
			
			

			// The image is fetched through the shared Volley image loader from the item's imgurl.
			imageView.setImageUrl(zhuanTi.imgurl, MyVolley.getImageLoader(getActivity()));
			view.addView(imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			

			imageView.setLayoutParams(params);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 没有视频地址时显示图文报道，否则播放视频
					if (zhuanTi.videourl == null || zhuanTi.equals("")
							|| zhuanTi.videourl.equals("")) {
						Intent intent = ReportActivity.IntentBuilder(getActivity());
						intent.putExtra("title", zhuanTi.title);
						intent.putExtra("content", zhuanTi.imgcontext);
						startActivity(intent);
					} else {						
						// The video branch converts the item to a Video and opens the player with
						// index 0.
						Video video = zhuanTi.toVideo();
						Intent intent = PlayerActivity.IntentBuilder(getActivity());
						intent.putExtra("video", video);
						intent.putExtra("index", 0);
						startActivity(intent);
					}

				}
			});

			return view;
		}
	}

	/**
	 * Page count comes from TITLES, so getItem and getPageTitle must cover positions 0 to 5.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] TITLES = { "最新讲座", "讲座回顾", "讲座预告", "名师导航",
				"讲座报道", "人气排行" };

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
			// Position 0 is NearVideoFrgment, 1 HistoryLableFrgment, 2 AdvaceVideoFrgment, 3
			// AuthorFragment (built without the position), 4 ReportVideoFrgment and 5
			// TopVideoFrgment; any other position falls back to HistoryLableFrgment.
			return position == 0 ? NearVideoFrgment.newInstance(position)
					: position == 5 ? TopVideoFrgment.newInstance_2(position)
							: position == 4 ? ReportVideoFrgment
									.newInstance(position)
							: position == 2 ? AdvaceVideoFrgment
									.newInstance(position) : position == 1 ? HistoryLableFrgment
									.newInstance(position)

									: position == 3 ?
											AuthorFragment
											.newInstance()

											: HistoryLableFrgment
													.newInstance(position);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home icon puts a fresh SettingFrg into the menu frame before opening the menu.
		if (item.getItemId() == android.R.id.home) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, SettingFrg.newInstance())
					.commit();
			menu.showMenu();

		} else if (item.getTitle().equals("search")) {
			startActivity(SearchAtivity.IntentBuilder(getBaseContext()));
		}
		return false;
	}

	@AfterViews
	void afterView() {
		menu = new SlidingMenu(this);
		// TOUCHMODE_MARGIN lets the menu be dragged open only from the screen edge, which leaves
		// horizontal swipes for the pagers.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidth(DimenTool.dip2px(this, 20));
		menu.setShadowDrawable(R.drawable.shadow);
		// When the menu is open, 120dp of the content stays visible beside it.
		menu.setBehindOffset(DimenTool.dip2px(this, 120));
		menu.setFadeDegree(0.35f);
		// SLIDING_CONTENT moves only the content area and leaves the action bar in place.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT, false);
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

		getSupportActionBar().setIcon(R.drawable.man_icon);
		getSupportActionBar().setHomeButtonEnabled(true);
		tabs.setShouldExpand(true);
		int indicatorHeight = DimenTool.dip2px(getBaseContext(), 4);
		tabs.setIndicatorHeight(indicatorHeight);
		// 4dp converted to pixels, the same conversion dip2px performs for the other sizes.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		int textSize = DimenTool.spToPixel(getBaseContext(), 16);
		tabs.setTextSize(textSize);

		int paddingLeftRight = DimenTool.dip2px(getBaseContext(), 10);

		tabs.setTabPaddingLeftRight(paddingLeftRight);

		// Opaque ARGB colour for the tab underline.
		tabs.setIndicatorColor(0xff46baff);
		// Linked after the adapter is set, because the strip builds its tabs from the adapter's
		// count and page titles.
		tabs.setViewPager(pager);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open side menu first and only leaves the screen when the menu is already
		// closed.
		if (menu.isMenuShowing()) {
			menu.toggle();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item's title doubles as its identifier in onOptionsItemSelected.
		MenuItem item = menu.add("search");
		item.setIcon(R.drawable.search);
		MenuItemCompat
				.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	private MyPagerAdapter adapter;

	/**
	 * Otto calls this when a SettingFrg.MenuCloseEvent is posted on a bus this activity is
	 * registered with; the null check covers events that arrive before afterView creates the menu.
	 */
	@Subscribe
	public void closeMenu(SettingFrg.MenuCloseEvent event) {
		if (menu != null) {
			menu.showContent();
		}
	}
}
