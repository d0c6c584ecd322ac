/*
 * Hosts an AuthorVideoListFrgment inside the activity_lable_video_list layout, with an up arrow
 * instead of the home icon in the action bar.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elrelia.base.YangtzeActivity;
import com.elrelia.frg.AuthorVideoListFrgment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_lable_video_list)
public class AuthorVideoListActivity extends YangtzeActivity {
	  
    /**
     * Targets the AndroidAnnotations subclass, which inflates the layout and then calls afterView.
     */
    public static Intent IntentBuilder(Context context) {
        return new AuthorVideoListActivity_.IntentBuilder_(context).get();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
	}

    @AfterViews
    void afterView() {
    	getSupportActionBar().setDisplayShowHomeEnabled(false);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	// Runs only after the layout exists, so R.id.content is available as the fragment
    	// container.
    	getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.content, AuthorVideoListFrgment.newInstance())
        .commit();
    }   
}
