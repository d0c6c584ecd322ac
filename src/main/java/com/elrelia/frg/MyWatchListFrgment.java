/*
 * Shows the watch history stored on the device. afterView sets the label and reads every Video
 * from VideoDB, then places a WatchVideoFrgment holding them in the content container. Nothing is
 * requested over the network.
 */
package com.elrelia.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.Video;
import com.elrelia.db.VideoDB;
import com.elrelia.main.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

@EFragment(R.layout.frg_lable_video_list)
public class MyWatchListFrgment extends YangtzeFragment
{

	@ViewById(R.id.lable)
	TextView lableTextView;

	private String lable;

	public static MyWatchListFrgment newInstance()
	{

		MyWatchListFrgment f = new MyWatchListFrgment_();

		Bundle b = new Bundle();

		f.setArguments(b);

		return f;

	}

	public void getViedioList()
	{
		ArrayList<Video> list = (ArrayList<Video>) VideoDB.newInstance(getActivity()).getAll();
		
        // A null or empty history leaves the container as it is, with no child fragment.
        if(list!=null&&list.size()>0){
        	getChildFragmentManager().beginTransaction().replace(R.id.content, WatchVideoFrgment.newInstance(list)).commit();
        }

	}


	@AfterViews
	void afterView()
	{

		lable = "观看记录";
		if (lable != null)
		{
			lableTextView.setText(lable);
		}
		else
		{
			lableTextView.setVisibility(View.GONE);
		}

		getViedioList();

	}

}
