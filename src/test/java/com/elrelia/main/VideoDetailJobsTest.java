/*
 * Robolectric tests of VideoDetailActivity_, opened from a home row or from a row intent carrying
 * a video from the server. The screen loads the video, shows its episodes in a grid, and starts
 * PlayerActivity_ with the chosen video, the whole episode list and the index. It also lists
 * related videos and comments, and offers share, collect and download through the options menu.
 * Tests that call unmetered() get Wi-Fi, so a click starts the player at once; the others must
 * answer the metered-network dialog first. The helpers read list adapters directly rather than
 * laid-out children, and they find tabs by their text.
 */
package com.elrelia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.elrelia.AppTestBase;
import com.elrelia.app.MyVolley;
import com.elrelia.bean.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class VideoDetailJobsTest extends AppTestBase {

	@Test
	public void detailFromAHomeRowShowsTheVideoPlaysItsEpisodesAndListsRelatedOnes() {
		// Wi-Fi lets the clicks below start the player without the metered-network dialog.
		unmetered();
		MainActivity main = home();
		waitUntil(() -> rows(main, R.id.listView) > 0);
		AbsListView latest = main.findViewById(R.id.listView);
		// The first row of the latest-lectures list opens the detail screen.
		latest.performItemClick(latest.getChildAt(0), 0, 0);
		RequestQueue network = MyVolley.getRequestQueue(main);
		network.stop(); // the video loads once the screen is up, as on a device
		VideoDetailActivity detail = start(VideoDetailActivity_.class, delivered(nextStarted()));
		assertEquals(2, rows(detail, R.id.gridView)); // the row's episodes came with it
		// Restarting the queue lets the detail request through. The next wait sees the loaded
		// name, and the grid still has two episodes after the load replaces the row's data.
		network.start();

		waitUntil(() -> text(detail, R.id.name).equals("宋明理学概说") && rows(detail, R.id.gridView) == 2);
		assertEquals("http://media.example:9080/files/v10-cover.jpg", ((NetworkImageView) detail.findViewById(R.id.img)).getImageURL());
		assertEquals("推荐理由：刘思源主讲《宋明理学概说》，深入浅出。", text(detail, R.id.intro));
		assertEquals("朱熹与王阳明：理学与心学。", text(detail, R.id.sumary));

		// Clicking the cover plays from the first episode: video 1000, with the titles of both
		// episodes in the list.
		detail.findViewById(R.id.img).performClick();
		Intent all = nextStarted();
		assertEquals(PlayerActivity_.class.getName(), all.getComponent().getClassName());
		assertEquals(1000, ((Video) all.getParcelableExtra("video")).id);
		assertEquals(Arrays.asList("宋明理学概说 第一讲", "宋明理学概说 第二讲"), titles(all));

		AbsListView episodes = detail.findViewById(R.id.gridView);
		assertEquals(Arrays.asList("第一讲", "第二讲"), texts(episodes));
		// Clicking the second episode sends video 1001 and index 1 with the same list as the
		// cover, so both paths hand the player the whole list.
		episodes.performItemClick(episodes.getChildAt(1), 1, 0);
		Intent second = nextStarted();
		assertEquals(1001, ((Video) second.getParcelableExtra("video")).id);
		assertEquals(1, second.getIntExtra("index", -1));
		assertEquals(titles(all), titles(second));

		tab(detail, "相关");
		// The related list is read in the order the adapter holds it, four videos in all.
		waitUntil(() -> rows(detail, R.id.listView) == 4);
		List<String> related = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			related.add(((TextView) row(detail, R.id.listView, i).findViewById(R.id.name)).getText().toString());
		}
		assertEquals(Arrays.asList("反腐倡廉的历史镜鉴", "老子与庄子", "清正廉洁的古代官员", "明代历史漫谈"), related);
	}

	@Test
	public void episodesShownFromTheLoadedVideoPlayToo() {
		unmetered();
		Intent row = VideoDetailActivity.IntentBuilder(RuntimeEnvironment.getApplication());
		Video video = serverVideo(1);
		video.videourls = null; // a row without its episodes: they come with the loaded video
		row.putExtra("video", video);
		ActivityController<VideoDetailActivity_> screen = Robolectric.buildActivity(VideoDetailActivity_.class, delivered(row)).setup();
		// The grid fills only once the loaded video arrives, because the row carried no episodes.
		waitUntil(() -> rows(screen.get(), R.id.gridView) == 2);
		MyVolley.getRequestQueue(screen.get()).stop(); // the new screen's request stays unanswered
		screen.recreate(); // the device turned: the tabs are made again from the loaded video
		AbsListView episodes = screen.get().findViewById(R.id.gridView);
		// Episode 101 can only come from the video loaded before the turn, since the row had none
		// and the new request is never answered.
		episodes.performItemClick(episodes.getChildAt(1), 1, 0);
		assertEquals(101, ((Video) nextStarted().getParcelableExtra("video")).id);
	}

	@Test
	public void onAMeteredNetworkPlayingAsksFirst() {
		// Without unmetered(), each play must be confirmed in the dialog.
		VideoDetailActivity detail = open(1);
		waitUntil(() -> rows(detail, R.id.gridView) == 2);
		AbsListView episodes = detail.findViewById(R.id.gridView);
		episodes.performItemClick(episodes.getChildAt(1), 1, 0);
		// Declining starts nothing, while accepting the same click starts the player with episode
		// 101.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(nextStarted());
		episodes.performItemClick(episodes.getChildAt(1), 1, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(101, ((Video) nextStarted().getParcelableExtra("video")).id);

		// The cover click also asks first and then plays video 100.
		detail.findViewById(R.id.img).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(100, ((Video) nextStarted().getParcelableExtra("video")).id);
	}

	@Test
	public void commentsAreListedAndSentBySignedInUsers() {
		VideoDetailActivity detail = open(1);
		tab(detail, "评论");
		waitUntil(() -> rows(detail, R.id.listView) > 0);
		// The count before sending is kept, so the check after sending expects exactly one more
		// row.
		int before = rows(detail, R.id.listView);
		View send = detail.findViewById(R.id.send);
		EditText edit = detail.findViewById(R.id.edit_comment);

		// A signed-out user is told to sign in and sent to the login screen.
		send.performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity_.class.getName(), nextStarted().getComponent().getClassName());

		signIn();
		// A text of spaces only is refused as having no content.
		edit.setText("  ");
		send.performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		// The nanosecond suffix makes the text unique across runs against the same server, so the
		// contains check finds this comment.
		String mine = "万历一朝讲得好 " + System.nanoTime();
		edit.setText(mine);
		send.performClick();
		waitUntil(() -> rows(detail, R.id.listView) == before + 1);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The new comment is the first row, and the edit box is emptied after sending.
		assertTrue(texts(row(detail, R.id.listView, 0)).contains(mine));
		assertEquals("", edit.getText().toString());
	}

	@Test
	public void shareOffersAChooserForTheTitleAndPage() {
		VideoDetailActivity detail = open(6);
		chooseOption(detail, "share");
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text must hold both the video's title and the address of its page.
		assertTrue(text, text.contains("家风与廉政建设") && text.contains("http://lectures.example:9080/videos/6.html"));
	}

	@Test
	public void collectAndDownloadAskSignedOutUsersToSignIn() {
		// Nobody signs in here, so both options stop at the sign-in toast and start no screen.
		VideoDetailActivity detail = open(6);
		chooseOption(detail, "collect");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		chooseOption(detail, "download");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void collectAddsTheVideoToTheFavourites() {
		signIn();
		// The server keeps favourites between tests, so the expected toast depends on whether
		// video 7 was already collected.
		boolean already = favourites().contains(7L);
		VideoDetailActivity detail = open(7);
		chooseOption(detail, "collect");
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(already ? "已收藏" : "收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(favourites().contains(7L));
	}

	@Test
	public void downloadGoesToTheOfflineListWhichPlaysTheFile() {
		signIn();
		VideoDetailActivity detail = open(6);
		chooseOption(detail, "download");
		// The download is confirmed in the metered-network dialog before the offline list opens.
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent offline = nextStarted();
		assertEquals(DownLoadListActicity_.class.getName(), offline.getComponent().getClassName());
		// Each poll builds a new offline list from the same intent and reads its first row, until
		// that row shows the title marked as finished.
		waitUntil(() -> texts(row(start(DownLoadListActicity_.class, offline), R.id.listView, 0)).equals(Arrays.asList("家风与廉政建设  已完成")));

		AbsListView list = start(DownLoadListActicity_.class, offline).findViewById(R.id.listView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent play = nextStarted();
		assertEquals(PlayerActivity_.class.getName(), play.getComponent().getClassName());
		Video video = play.getParcelableExtra("video");
		assertEquals(6, video.id);
		// The player gets a local file address, and the file's 4096 bytes show the download was
		// written whole.
		assertEquals(4096, new File(Uri.parse(video.videourl).getPath()).length());
	}

	// ---- helpers ----

	/** Opens the detail screen the way a list row does, with the row's video. */
	private static VideoDetailActivity open(long id) {
		// The intent built by rowIntent holds the video as the server sends it, including its
		// episodes, so the grid can fill before any load.
		return start(VideoDetailActivity_.class, rowIntent(id));
	}

	private static Intent rowIntent(long id) {
		Intent intent = VideoDetailActivity.IntentBuilder(RuntimeEnvironment.getApplication());
		intent.putExtra("video", serverVideo(id));
		return delivered(intent);
	}

	/**
	 * Collects the ids of the signed-in user's favourites, as the server lists them.
	 */
	private static List<Long> favourites() {
		List<Long> ids = new ArrayList<Long>();
		for (Video v : server("getcollectlist?" + USER_PARAMS, Video.class).body.table1) {
			ids.add(v.id);
		}
		return ids;
	}

	private static void unmetered() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network, marked as available, becomes the active network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Fails unless the latest dialog is the metered-network one, clicks the given button, then
	 * runs the main looper so that any screen it starts is recorded.
	 */
	private static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络按流量计费", shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int rows(Activity activity, int id) {
		AbsListView list = activity.findViewById(id);
		// A missing list or adapter counts as 0 rows, so the helper can be polled before the
		// screen has filled.
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Row i as the list's adapter builds it. */
	private static View row(Activity activity, int id, int i) {
		AbsListView list = activity.findViewById(id);
		// The adapter builds a fresh view with no recycled one, so this works for rows that were
		// never laid out.
		return list.getAdapter().getView(i, null, list);
	}

	private static List<String> titles(Intent play) {
		List<String> titles = new ArrayList<String>();
		for (Object v : play.getParcelableArrayListExtra("videos")) {
			titles.add(((Video) v).title);
		}
		return titles;
	}

	private static void tab(Activity activity, String title) {
		// Clicks the first TextView under the tabs whose text equals the title, then runs the
		// looper so the tab's content is built.
		find(activity.findViewById(R.id.tabs), v -> v instanceof TextView && title.equals(((TextView) v).getText().toString())).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A depth-first search that tests a parent before its children and returns the first match, or
	 * null when no view matches.
	 */
	private static View find(View view, Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
