/*
 * Builds PlayerFrg's view from frg_player when the parent returns none. Once the view exists, it
 * assigns the surface, seek bar, control and play views, the progress bar and the time label, then
 * calls afterView. updateSeekBar is overridden to hand the parent's update to the main thread's
 * queue. Runtime exceptions from that update are logged instead of being propagated.
 */
package com.elrelia.frg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrelia.main.R;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public final class PlayerFrg_ extends PlayerFrg {

	private View contentView_;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// Inflates the layout only when the class's own onCreateView gives no view.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.frg_player, container, false);
		}
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		afterSetContentView_();
	}

	private void afterSetContentView_() {
		surfaceView = ((SurfaceView) findViewById(R.id.surfaceView));
		// Each cast throws if its view has another type. A missing id leaves only that field null.
		seekar = ((SeekBar) findViewById(R.id.seekar));
		control = ((View) findViewById(R.id.control));
		playButton = ((View) findViewById(R.id.playButton));
		// The view with id progressbar must be a SmoothProgressBar for this cast to succeed.
		progressbar = ((SmoothProgressBar) findViewById(R.id.progressbar));
		timeTextView = ((TextView) findViewById(R.id.time));
		afterView();
	}

	public View findViewById(int id) {
		// Returns null for every id until contentView_ is stored.
		if (contentView_ == null) {
			return null;
		}
		return contentView_.findViewById(id);
	}

	/**
	 * Created with the main looper when the instance is constructed, so posts made from any thread
	 * land on the main thread's queue.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	// Runs on the main thread whatever thread calls it.
	@Override
	public void updateSeekBar() {
		// The post returns at once. The caller does not wait, and the update runs later in queue
		// order.
		handler_.post(new Runnable() {

			@Override
			public void run() {
				// A RuntimeException from the parent's update is logged under the tag PlayerFrg_
				// and then dropped, so it does not leave the main thread's loop. Errors are not
				// caught.
				try {
					// PlayerFrg_.super reaches the parent's method. A plain updateSeekBar() call
					// would dispatch back to this override and post again.
					PlayerFrg_.super.updateSeekBar();
				} catch (RuntimeException e) {
					Log.e("PlayerFrg_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}
}
