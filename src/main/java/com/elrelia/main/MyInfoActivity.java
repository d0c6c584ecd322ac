/*
 * Shows the user's own page: a header fragment above a two-tab pager of favourites and watch
 * history. Both are built in afterView, once the injected views exist. The header fragment goes
 * into the layout's R.id.head container. A single always-visible action-bar item logs out: it
 * clears every stored user record and the static cached user, and then closes the screen.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.elrelia.base.YangtzeActivity;
import com.elrelia.db.UserInfoDB;
import com.elrelia.frg.MyHeadFrgment;
import com.elrelia.frg.MyVideoListFrgment;
import com.elrelia.frg.MyWatchListFrgment;
import com.elrelia.frg.VideoFrgment;
import com.elrelia.util.DimenTool;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_info)
public class MyInfoActivity extends YangtzeActivity {

	public static Intent IntentBuilder(Context context) {
		return new MyInfoActivity_.IntentBuilder_(context).get();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();

	}
	 @ViewById
	    PagerSlidingTabStrip tabs;
	    @ViewById
	    ViewPager pager;
	    private MyPagerAdapter adapter;
	 
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] TITLES = {  "我的收藏",  "观看记录"};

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

            // Tab 0 is MyVideoListFrgment (favourites), and tab 1 is MyWatchListFrgment (history).
            if(position==0){
            	
				return MyVideoListFrgment.newInstance();
			}
            if(position==1)
            	return MyWatchListFrgment.newInstance();
            else
                return VideoFrgment.newInstance(position);
		}
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// The item has no id, so onOptionsItemSelected matches it by the same title string.
		MenuItem item1 = menu.add("退出");
        item1.setTitle("退出");
        MenuItemCompat.setShowAsAction(item1,
        		MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	     // Logging out deletes every row through UserInfoDB and also nulls the static
	     // UserInfoDB.userInfo reference. Clearing only one of the two would leave stale user
	     // data.
	     if (item.getTitle().equals("退出")) {
	    	 UserInfoDB db = UserInfoDB.newInstance(getBaseContext());
	    	 db.deleteAll();
	    	 UserInfoDB.userInfo=null;
	    	 finish();
	     }
		// Other items, including home, fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}
	@AfterViews
	void afterView() {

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
				switch (position) {
				case 0:
				

					break;

				}

			}
		});

		getSupportActionBar().setIcon(R.drawable.man_icon);
		getSupportActionBar().setHomeButtonEnabled(true);

		tabs.setShouldExpand(true);
		tabs.setIndicatorHeight(DimenTool.dip2px(getBaseContext(), 4));

		// Converts 4 dp into pixels for setPageMargin.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabs.setTextSize(DimenTool.spToPixel(getBaseContext(), 14));
		tabs.setIndicatorColor(0xff46BAFF);
		// Attached after pager.setAdapter, because the tab strip takes its titles from the pager's
		// adapter.
		tabs.setViewPager(pager);
		
	    // The header fragment is placed in R.id.head only once the layout has been inflated and
	    // injected.
	    getSupportFragmentManager()
	    .beginTransaction()
	    .replace(R.id.head, 
	             MyHeadFrgment.newInstance(0))
	    .commit();

	}

}
