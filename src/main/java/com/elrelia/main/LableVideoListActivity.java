/*
 * Hosts a LableVideoListFrgment in R.id.content and adds a search action to the action bar that
 * opens SearchAtivity.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.elrelia.base.YangtzeActivity;
import com.elrelia.frg.LableVideoListFrgment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_lable_video_list)
public class LableVideoListActivity extends YangtzeActivity {
	  
    public static Intent IntentBuilder(Context context) {
        return new LableVideoListActivity_.IntentBuilder_(context).get();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
	}

    @AfterViews
    void afterView() {
    	getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.content, LableVideoListFrgment.newInstance())
        .commit();
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  // The title "search" doubles as the item's identity; onOptionsItemSelected compares against
	  // this same string, so the two must stay equal.
	  MenuItem item =menu.add("search");
      item.setIcon(R.drawable.search);
      // Shown as an icon in the action bar when there is room, otherwise in the overflow menu.
      MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
	  return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getTitle().equals("search")){
			startActivity(SearchAtivity.IntentBuilder(getBaseContext()));
		}
		// Passing every item on to super lets the base class still handle items such as home/up.
		return super.onOptionsItemSelected(item);
	}
}
