/*
 * Shows a video as a large thumbnail with its title, and starts playback when the thumbnail is
 * tapped. update fills the title, loads the image through the shared Volley image loader, then
 * attaches a click handler. The handler asks ConnectivityManagerCompat whether the active network
 * is metered, and if so shows a confirm dialog before the launch step runs. The launch step
 * expands the video into a list with toVideos, then either passes the first entry and the full
 * list to PlayerActivity or shows a toast when the list is empty.
 */
package com.elrelia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcelable;
import android.support.v4.net.ConnectivityManagerCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.elrelia.app.MyVolley;
import com.elrelia.bean.Video;
import com.elrelia.main.PlayerActivity;
import com.elrelia.main.R;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EViewGroup(R.layout.item_big_video)
public class BigVideoItemView extends LinearLayout {
    @ViewById(R.id.img)
    NetworkImageView imageView;
    @ViewById
    TextView name;

    @SuppressLint("NewApi")
	public BigVideoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BigVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigVideoItemView(Context context) {
        super(context);
    }

    /**
     * A null video leaves the row untouched, so a reused row keeps its previous title, image and
     * click handler. The activity is captured by the listener and used both to build the intent
     * and to start it.
     */
    public void update(final Video video, Activity activity) {
        if (video != null) {
            name.setText(video.title);
            imageView.setImageUrl(video.videoimgurl, MyVolley.getImageLoader(getContext()));
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                	// 判断当前网络是否按流量计费
        			ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        			boolean isMetered = ConnectivityManagerCompat.isActiveNetworkMetered(connManager);
        			// On a metered network playback waits for the positive button; the negative
        			// button has a null listener, so it only closes the dialog.
        			if(isMetered){
        				AlertDialog.Builder builder = new AlertDialog.Builder(getContext()); 
        			    builder.setTitle("提示");
        			    builder.setMessage("网络按流量计费");
        			    builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = PlayerActivity.IntentBuilder(activity);
								List<Video> videos = video.toVideos();
								// Example: if toVideos returns three entries, the player starts on
								// the first and receives all three; zero entries show the toast
								// instead.
								if (videos.size() > 0) {
									// 启动播放
									intent.putExtra("video", videos.get(0));
									intent.putParcelableArrayListExtra("videos", (ArrayList<? extends Parcelable>) videos);
									activity.startActivity(intent);
								} else {
									Toast.makeText(getContext(), "没有视频", Toast.LENGTH_LONG).show();
								}
							
							}
						}).setNegativeButton("取消",null);
			    builder.create().show();
        			}else{
        				// On an unmetered network the same launch step runs at once, with no
        				// dialog.
        				Intent intent = PlayerActivity.IntentBuilder(activity);
						List<Video> videos = video.toVideos();
						if (videos.size() > 0) {
							// 启动播放
							intent.putExtra("video", videos.get(0));
							intent.putParcelableArrayListExtra("videos", (ArrayList<? extends Parcelable>) videos);
							activity.startActivity(intent);
						} else {
							Toast.makeText(getContext(), "没有视频", Toast.LENGTH_LONG).show();
						}
        			}
                }
            });
        }
    }

    public static BigVideoItemView build(Context context) {
        return BigVideoItemView_.build(context);
    }
}
