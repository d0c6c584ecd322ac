/*
 * Shows the download list by placing a DownloadListFrg into the R.id.content container of the
 * player layout.
 */
package com.elrelia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elrelia.base.YangtzeActivity;
import com.elrelia.frg.DownloadListFrg;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;

@EActivity(R.layout.player)
public class DownLoadListActicity extends YangtzeActivity {
    
    /**
     * Launching through the AndroidAnnotations subclass is what triggers layout inflation and
     * afterView.
     */
    public static Intent IntentBuilder(Context context) {
        return new DownLoadListActicity_.IntentBuilder_(context).get();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
	}

    @AfterViews
    void afterView() {
    	 // Each call replaces whatever fragment is in R.id.content with a fresh DownloadListFrg.
    	 getSupportFragmentManager()
         .beginTransaction()
         .replace(R.id.content, DownloadListFrg.newInstance())
         .commit();
    }   
}
