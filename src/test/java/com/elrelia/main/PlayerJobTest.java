/*
 * Robolectric tests that play episodes in PlayerActivity_ with ShadowMediaPlayer and move the
 * clock with idle, so each step of playback happens at a known time. Each episode URL is given a
 * fake duration and a 500 ms preparation delay before the activity is built. The tests then check
 * the seek bar, the time label, the controls, the paused position stored in VideoDB, the
 * next-episode toast, and the view count and watch time kept by the server. Server values are
 * compared with baselines read before playing.
 */
package com.elrelia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrelia.AppTestBase;
import com.elrelia.bean.HeadInfo;
import com.elrelia.bean.Video;
import com.elrelia.db.VideoDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PlayerJobTest extends AppTestBase {

	@Test
	public void playsTheEpisodeTracksTheTimeHidesTheControlsAndReportsTheWatching() {
		// Reporting the watch time needs a user, so the test signs in before opening the player.
		signIn();
		// The baselines are read first, so the checks below are differences and hold whatever
		// earlier tests added on the same server.
		int views = serverVideo(6).watchcount;
		int minutes = watchedMinutes();
		// Video 6 starts at episode 0, whose two episodes last 30 s and 40 s.
		ActivityController<PlayerActivity_> player = play(6, 0, 30_000, 40_000);
		View screen = player.get().getWindow().getDecorView();
		// One second covers the 500 ms preparation, so the seek bar's maximum is the first
		// episode's 30 000 ms.
		idle(Duration.ofSeconds(1));
		assertEquals(30_000, ((SeekBar) screen.findViewById(R.id.seekar)).getMax());
		waitUntil(() -> serverVideo(6).watchcount == views + 1);

		idle(Duration.ofSeconds(10));
		TextView time = screen.findViewById(R.id.time);
		// After 11 s in all, minus 0.5 s of preparation, about 10.5 s have played and the label
		// reads "00:10/00:30". The pattern accepts any second from 10 to 19.
		waitUntil(() -> time.getText().toString().matches("00:1\\d/00:30"));
		// The controls are still shown here, and the next wait proves they hide on their own.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.control).getVisibility());
		waitUntil(() -> screen.findViewById(R.id.control).getVisibility() == View.GONE);

		// About 10 s were played, yet the server's total is expected to grow by exactly one minute
		// after the player closes.
		player.pause().stop().destroy();
		waitUntil(() -> watchedMinutes() == minutes + 1);
	}

	@Test
	public void pauseKeepsThePlaceAndTheNextEpisodeFollowsTheEnd() {
		// The episodes last 5 s and 7 s, so the ends come quickly.
		ActivityController<PlayerActivity_> player = play(6, 0, 5_000, 7_000);
		View screen = player.get().getWindow().getDecorView();
		View button = screen.findViewById(R.id.playButton);
		idle(Duration.ofMillis(2500)); // ready after 0.5 s, then 2 s played
		// The button's selected state marks the paused player.
		button.performClick();
		assertTrue(button.isSelected());
		// The position is read back from the stored record 600: 2000 ms within a 200 ms tolerance,
		// and the 5000 ms total.
		Video kept = VideoDB.newInstance(RuntimeEnvironment.getApplication()).getVideo(600);
		assertEquals(2000, kept.now, 200);
		assertEquals(5000, kept.total);

		// Ten paused seconds leave the position at about 2 s, so after resuming the episode ends 3
		// s later.
		idle(Duration.ofSeconds(10));
		button.performClick();
		assertFalse(button.isSelected());
		idle(Duration.ofSeconds(6)); // the end after 3 s, the next episode 4 s later
		// At 6 s after resuming the end has passed but the next episode has not yet come. At 8 s
		// its toast shows and the seek bar takes the second episode's 7000 ms.
		assertNull(ShadowToast.getTextOfLatestToast());
		idle(Duration.ofSeconds(2));
		assertEquals("下一集", ShadowToast.getTextOfLatestToast());
		assertEquals(7_000, ((SeekBar) screen.findViewById(R.id.seekar)).getMax());

		ShadowToast.reset();
		// Twelve seconds cover the second episode's 0.5 s preparation and 7 s length. Index 1 is
		// the last, so no toast follows.
		idle(Duration.ofSeconds(12)); // the last episode ends: nothing follows
		assertEquals(0, ShadowToast.shownToastCount());
		player.pause().stop().destroy();
	}

	@Test
	public void anEpisodeThatCannotBeOpenedLeavesThePlayerUp() {
		// With ASSERT, a call made to the shadow player in a wrong state fails the test, so after
		// the failed open the activity must not start or control the player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		// Setting the first episode's URL as the data source throws this IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(serverVideo(6).toVideos().get(0).videourl), new IOException("unreachable"));
		ActivityController<PlayerActivity_> player = play(6, 0, 5_000, 7_000);
		idle(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, player.get().findViewById(R.id.progressbar).getVisibility()); // still waiting
		player.pause().stop().destroy();
	}

	/**
	 * Registers each episode's duration under its URL, so durations needs one entry per episode,
	 * or the loop fails with an index error. It then builds the intent with the chosen video, the
	 * whole list and the index, and setup() takes the activity through create, start and resume.
	 */
	private static ActivityController<PlayerActivity_> play(long id, int index, int... durations) {
		List<Video> episodes = serverVideo(id).toVideos();
		for (int i = 0; i < episodes.size(); i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episodes.get(i).videourl),
					new ShadowMediaPlayer.MediaInfo(durations[i], 500));
		}
		// The media info must exist before the activity is built, since the shadow player looks it
		// up by data source.
		Intent intent = PlayerActivity.IntentBuilder(RuntimeEnvironment.getApplication());
		intent.putExtra("video", episodes.get(index));
		intent.putParcelableArrayListExtra("videos", new ArrayList<Video>(episodes));
		intent.putExtra("index", index);
		return Robolectric.buildActivity(PlayerActivity_.class, delivered(intent)).setup();
	}

	/** The user's total watch time on the server, "HH:MM", in minutes. */
	private static int watchedMinutes() {
		String[] hhmm = server("QueryCommentsNum?" + USER_PARAMS, HeadInfo.class).body.table1.get(0).watchtime.split(":");
		// For example "01:05" gives 1 * 60 + 5 = 65.
		return Integer.parseInt(hhmm[0]) * 60 + Integer.parseInt(hhmm[1]);
	}
}
