/*
 * Plays a video from the hosting activity's intent in a SurfaceView, with a seek bar, a play/pause
 * button and controls that hide themselves. afterView reads the intent and calls start, which
 * builds the MediaPlayer through getPlayer and loads the source in initDataSource. Once the player
 * is prepared it plays, and on completion it moves on to the next item in videos. The playback
 * position is saved to VideoDB on every pause and restored from it when a video is opened. A
 * second timer counts the seconds spent on screen, and onDestroyView reports that count to the
 * server.
 */
package com.elrelia.frg;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.base.YangtzeFragment;
import com.elrelia.bean.Result;
import com.elrelia.bean.Video;
import com.elrelia.db.UserInfoDB;
import com.elrelia.db.VideoDB;
import com.elrelia.main.R;
import com.elrelia.util.DimenTool;
import com.elrelia.util.SIMCardInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@EFragment(R.layout.frg_player)
public class PlayerFrg extends YangtzeFragment implements
		SurfaceHolder.Callback {
	/**
	 * Last known playback position in milliseconds, updated by the seek bar, pause and each timer
	 * tick.
	 */
	private int currentTime = 0;
	@ViewById
	SurfaceView surfaceView;
	private SurfaceHolder holder;
	@ViewById
	SeekBar seekar;
	@ViewById
	View control;
	@ViewById
	View playButton;
	Video video;
	@ViewById
	SmoothProgressBar progressbar;
	ArrayList<Video> videos;
	/**
	 * Number of one-second ticks the controls stay visible after the last interaction before
	 * updateSeekBar hides them.
	 */
	public final int COUNT=5;
	private int index=0;
	public static PlayerFrg newInstance() {
		PlayerFrg fragment = new PlayerFrg_();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Formats a millisecond duration as mm:ss, or as hh:mm:ss from one hour up; for example
	 * 3725000 gives 3725 seconds, which becomes hours 1, minutes 125 / 60 = 2 and seconds 5, so
	 * "01:02:05".
	 */
	public String getTime(long time) {
		int second = (int) (time / 1000);
		if (second < 60) {
			return getStringNum(0) + ":" + getStringNum(second);
		}
		if (second < 60 * 60) {
			int minutes = second / 60;
			second = second % 60;
			return getStringNum(minutes) + ":" + getStringNum(second);
		}
		int hours = second / 60 / 60;
		int minutes = second % 3600;
		minutes = minutes / 60;
		second = second % 60;
		return getStringNum(hours) + ":" + getStringNum(minutes) + ":"
				+ getStringNum(second);
	}

	/**
	 * Divides the input by 60 rather than 1000 and then formats like getTime; with the input in
	 * seconds, 3060 becomes 51 and gives "00:51".
	 */
	public String getWatchTime(long time) {
		int second = (int) (time / 60);
		if (second < 60) {
			return getStringNum(0) + ":" + getStringNum(second);
		}
		if (second < 60 * 60) {
			int i = second / 60;
			second = second % 60;
			return getStringNum(i) + ":" + getStringNum(second);
		}
		int sint = second / 60 / 60;
		int i = second % 3600;
		i = i / 60;
		second = second % 60;
		return getStringNum(sint) + ":" + getStringNum(i) + ":"
				+ getStringNum(second);
	}

	/**
	 * Pads single digits to two characters, so 7 gives "07"; negative values also get the prefix.
	 */
	public String getStringNum(int i) {
		if (i < 10) {
			return "0" + i;
		}
		return "" + i;
	}

	private int count;

	@UiThread
	public void updateSeekBar() {
		if (mediaPlayer.isPlaying()) {
			currentTime = mediaPlayer.getCurrentPosition();
			seekar.setProgress(currentTime);
			timeTextView.setText(getTime(mediaPlayer.getCurrentPosition())
					+ "/" + getTime(mediaPlayer.getDuration()));
		}
		if (count > COUNT && control.getVisibility() == View.VISIBLE) {
			control.setVisibility(View.GONE);
		}
		count++;
	}

	Timer watchTimer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Counts whole seconds the view exists; watchTime is incremented on the Timer's own
		// thread.
		watchTimer = new Timer();
		watchTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				watchTime++;
			}
		}, 1000, 1000);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Sends a fire-and-forget GET with the video id and the device's Wi-Fi MAC address as the user
	 * id; the response only goes through the shared parser below.
	 */
	public void watch(long videoid) {
		RequestQueue queue = MyVolley.getRequestQueue(getActivity());
		String url = "http://video-service.example:9080/Cjjt_New/services/mh/" + "WatchCount?" + "videoid=" + videoid
				+ "&" + "userid="
				+ new SIMCardInfo(getActivity()).getWifiMacAddress(getActivity());
		StringRequest request = new StringRequest(Request.Method.GET, url,
				createLisener(), errorListener());
		queue.add(request);
	}

	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
	}

	/**
	 * Parses the reply into a Result and returns quietly when the JSON is malformed or parses to
	 * null.
	 */
	private Response.Listener<String> createLisener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Type type = new TypeToken<Result>() {
				}.getType();
				Result result;
				try {
					result = new Gson().fromJson(response, type);
					if (result == null) {
						return;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return;
				}
				int errorcode = result.head.errorcode;
			}
		};
	}

	/**
	 * Requires UserInfoDB.userInfo to be non-null, because its parameter string is appended
	 * straight to the endpoint name; onDestroyView checks this before calling.
	 */
	public void watchTime(String time) {
		RequestQueue queue = MyVolley.getRequestQueue(getActivity());
		String url = "http://video-service.example:9080/Cjjt_New/services/mh/" + "SaveWatchTime"
				+ UserInfoDB.userInfo.getParmString(true) + "&" + "watchtime="
				+ time;
		StringRequest request = new StringRequest(Request.Method.GET, url,
				createLisener(), errorListener());
		queue.add(request);
	}

	@AfterViews
	void afterView() {
		progressbar.setSmoothProgressDrawableMirrorMode(true);
		progressbar
				.setSmoothProgressDrawableInterpolator(new AccelerateInterpolator());
		progressbar.setSmoothProgressDrawableColors(getResources().getIntArray(
				R.array.colors));
		progressbar.setSmoothProgressDrawableSeparatorLength(DimenTool.dip2px(
				getActivity(), 15));

		// The intent must carry a non-null "video" extra, since watch dereferences video.id right
		// after start; "videos" and "index" drive auto-advance and may be absent.
		videos = getActivity().getIntent()
				.getParcelableArrayListExtra("videos");
		video = getActivity().getIntent().getParcelableExtra("video");
		index=getActivity().getIntent().getIntExtra("index", 0);
		start();
		watch(video.id / 100);
	}

	/**
	 * Runs once from afterView and again after each episode completes; cancelling the old timer
	 * first keeps only one updateSeekBar tick running.
	 */
	private void start() {

		if (timer != null) {
			timer.cancel();
		}

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				updateSeekBar();
			}
		}, 1000, 1000);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				control.setVisibility(View.VISIBLE);
				count = 0;
			}
		});
		// Must come after the surface holder is set up, because a prepared player needs the
		// display that surfaceCreated attaches.
		initDataSource();
	}

	private Timer timer;
	private MediaPlayer mediaPlayer;
	private int duration;

	/**
	 * Builds a fresh player and wires all its listeners. It also copies any saved position and
	 * length for this video id from VideoDB into video, so onPrepared can resume from video.now.
	 */
	@SuppressLint("NewApi")
	private MediaPlayer getPlayer() {
		if (video != null) {
			MediaPlayer player = new MediaPlayer();

			Video savedVideo = VideoDB.newInstance(getActivity()).getVideo(
					video.id);
			if (savedVideo != null) {
				video.now = savedVideo.now;
				video.total = savedVideo.total;
			}
			player.setWakeMode(getActivity().getApplicationContext(),
					PowerManager.PARTIAL_WAKE_LOCK);
			player
					.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

						@Override
						public void onSeekComplete(MediaPlayer mp) {

						}
					});
			// The seek bar's range is the duration in milliseconds, so a progress value can be
			// passed directly to seekTo. Starting a drag pauses, which also saves progress;
			// releasing seeks and resumes.
			seekar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					currentTime = seekBar.getProgress();
					player.seekTo(seekBar.getProgress());
					count = 0;
					play();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					pause();
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					if (fromUser) {
						currentTime = progress;

					}
				}
			});
			player
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							// Maps buffer percent onto the seek bar range; with max 600000 ms and
							// 25 percent, the secondary progress is 150000.
							int secondary = seekar.getMax() * percent / 100;
							seekar.setSecondaryProgress(secondary);
						}
					});
			playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selected means paused, because pause selects the button and play deselects
					// it, so each click toggles playback.
					if (playButton.isSelected()) {
						play();
					} else {
						pause();
					}
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					player.pause();
					// reset returns the player to its idle state, which lets initDataSource call
					// setDataSource on this same instance when start runs for the next episode.
					player.reset();
					if (getActivity()!=null&&!isDetached()) {
						// move on to the next episode after a short delay
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								// Checks again after the 4000 ms delay, because the fragment may
								// have been detached meanwhile; on the last item of videos nothing
								// more happens.
								if (getActivity()!=null&&!isDetached()&&videos!=null&&videos.size()>0) {
									if (index<videos.size()-1) {
										Toast.makeText(PlayerFrg.this.getActivity(), "下一集", Toast.LENGTH_LONG).show();
										index ++;
										video = videos.get(index);
										start();
									}
									
								}
								
							}
						}, 4000);
					}
					
					
				}
			});
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(final MediaPlayer mp) {
					int mVideoWidth = mp.getVideoWidth();
					int mVideoHeight = mp.getVideoHeight();
					progressbar.setVisibility(View.GONE);
					int height = getResources().getDisplayMetrics().heightPixels;
					ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
					params.height = height;
					// Fills the screen height and scales the width to keep the aspect ratio; a
					// 1280x720 video on a 1920-pixel-high screen gets a width of 1280 / 720 * 1920
					// = 3413.
					params.width = (int) (((float) mVideoWidth)
							/ ((float) mVideoHeight) * height);
					surfaceView.setLayoutParams(params);
					seekar.setMax(player.getDuration());
					// Resumes from the position restored from VideoDB; since the listener reads
					// the video field, after auto-advance this is the new episode's saved
					// position.
					if (video.now > 0) {
						player.seekTo(video.now);
					}
					play();
				}

			});
			return player;
		}
		return null;
	}

	@ViewById(R.id.time)
	TextView timeTextView;

	private void initDataSource() {
		// Only creates a player when there is none, so on auto-advance the existing reset player
		// is reused.
		if (mediaPlayer == null) {
			mediaPlayer = getPlayer();
		}
		String videoUrl = null;
		if (video != null) {
			videoUrl = video.videourl;
		}
		try {
			// With no URL the player stays idle and is never prepared; a setDataSource exception
			// below likewise ends the method without preparing.
			if (videoUrl == null || videoUrl.equals("")) {
				toastInfo("播放地址为空");
				return;
			}
			mediaPlayer.setDataSource(videoUrl);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		} catch (SecurityException e) {
			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (video != null) {
			// Asynchronous prepare hands control to onPrepared, which sizes the view, restores the
			// position and starts playback.
			mediaPlayer.prepareAsync();
		} else {
			try {
				mediaPlayer.prepare();
				seekar.setMax(mediaPlayer.getDuration());
				mediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void play() {
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			playButton.setSelected(false);
		}
	}

	/**
	 * Each pause saves the current position and duration to VideoDB; this is what getPlayer
	 * restores later. It also reveals the controls and restarts their hide countdown.
	 */
	private void pause() {
		if (mediaPlayer.isPlaying()) {
			currentTime = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			playButton.setSelected(true);
			count = 0;
			control.setVisibility(View.VISIBLE);
			video.total = mediaPlayer.getDuration();
			video.now = mediaPlayer.getCurrentPosition();
			VideoDB.newInstance(getActivity()).add(video);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen pauses, and so also saves progress.
		pause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaches the player to the new surface; the player must already exist, which holds
		// because start calls initDataSource right after adding this callback.
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onDestroyView() {
		if (UserInfoDB.userInfo != null) {
			// Reports the seconds counted by watchTimer plus 60 through getWatchTime; for example
			// 3000 seconds gives 3060 / 60 = 51, sent as "00:51".
			watchTime(getWatchTime(watchTime + 60));
		}
		// Stops both timers before releasing the player. Any exception here, such as a player that
		// was never created, is swallowed so that super.onDestroyView still runs.
		try {
			if (timer != null) {
				timer.cancel();
			}
			if (watchTimer != null) {
				watchTimer.cancel();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	private long watchTime;

}
