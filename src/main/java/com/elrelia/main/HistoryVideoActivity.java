/*
 * Shows a year's history lectures as twelve month tabs over a ViewPager. The year comes from the
 * "year" intent extra and is shown in the title. Each page is a YearMonthVideoListFrgment, which
 * reads the same extra from this activity's intent.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.astuetz.PagerSlidingTabStrip;
import com.elrelia.base.YangtzeActivity;
import com.elrelia.frg.YearMonthVideoListFrgment;
import com.elrelia.util.DimenTool;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_history_video)
public class HistoryVideoActivity extends YangtzeActivity {
	  
    public static Intent IntentBuilder(Context context) {
        return new HistoryVideoActivity_.IntentBuilder_(context).get();
    }
    @ViewById
    PagerSlidingTabStrip tabs;
    @ViewById
    ViewPager pager;

	private String[] MonthsTits;
	private MyPagerAdapter adapter;

    @AfterViews
    void afterView() {
    	setActionBar();
    	adapter =new MyPagerAdapter(getSupportFragmentManager());
    	pager.setAdapter(adapter);
        tabs.setShouldExpand(false);
        tabs.setIndicatorHeight(10);
        String year=getIntent().getStringExtra("year");
        setTitle(year+"历史讲座");
        
        // Converts 4dp to pixels for the gap between pages; the cast truncates any fraction.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setTextSize(DimenTool.spToPixel(getBaseContext(), 14));
        tabs.setTabPaddingLeftRight(DimenTool.dip2px(getBaseContext(), 10));
        tabs.setIndicatorColor(0xff46BAFF);
        // Must follow setAdapter, because the tab strip reads the page count and titles from the
        // pager's adapter.
        tabs.setViewPager(pager);
        // Page 8 is "4月", since getItem maps position 8 to month 12-8 = 4.
        pager.setCurrentItem(8);
    }
    
    /**
     * Pages run from December down to January, so titles and months stay aligned by index.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private final String[] TITLES ={"12月","11月","10月","9月","8月","7月","6月","5月","4月","3月","2月","1月"};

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
            // Position 0 becomes month 12 and position 11 becomes month 1. FragmentPagerAdapter
            // only calls this for a page whose fragment is not already held.
            return YearMonthVideoListFrgment.newInstance(12-position);
        }

    }
}
