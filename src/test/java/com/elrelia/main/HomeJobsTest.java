/*
 * Covers the home screen's banner, its tabs at pager positions 0 to 6, and the screens their rows
 * open. tab sets the pager item, idles for a second and fetches the page by the tag
 * FragmentPagerAdapter gives its fragments. Rows are read either as visible children or by asking
 * the adapter for each view. A tap is checked through the intent of the next started activity.
 * NEWEST_FIRST holds the latest tab's titles in the order that tab must list them.
 */
package com.elrelia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelia.AppTestBase;
import com.elrelia.bean.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/** The home screen's banner and tabs, and what their rows open. */
public class HomeJobsTest extends AppTestBase {

	private static final List<String> NEWEST_FIRST = Arrays.asList("宋明理学概说", "反腐倡廉的历史镜鉴",
			"书法艺术欣赏", "长江经济带的发展", "家风与廉政建设", "老子与庄子", "宋词里的人生", "清正廉洁的古代官员",
			"唐诗中的山水", "明代历史漫谈");

	@Test
	public void bannerFillsAdvancesByItselfAndOpensItsTopicsAndStopsWithTheScreen() throws Exception {
		ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class,
				MainActivity.IntentBuilder(RuntimeEnvironment.getApplication())).setup();
		MainActivity home = screen.get();
		ViewPager banner = home.viewPager;
		// The banner is ready once its adapter is set and two pages are attached.
		waitUntil(() -> banner.getAdapter() != null && banner.getChildCount() == 2);
		assertEquals(0, banner.getCurrentItem());
		waitUntil(() -> banner.getCurrentItem() == 1); // the timer's first tick, 5 s later
		waitUntil(() -> banner.getCurrentItem() == 0); // the next one wraps to the first topic

		page(home, R.id.viewpager, 0).performClick();
		Intent play = nextStarted();
		assertEquals(PlayerActivity_.class.getName(), play.getComponent().getClassName());
		Video video = play.getParcelableExtra("video");
		assertEquals("http://media.example:9080/files/t1.mp4", video.videourl);

		page(home, R.id.viewpager, 1).performClick();
		ReportActivity report = startNext(ReportActivity_.class);
		assertTrue(shadowOf(report.contentWebView).getLastLoadDataWithBaseURL().data.contains("清风正气，廉洁文化进图书馆。"));

		// The private timer field is read by reflection so it can be used after destroy.
		// Timer.schedule throws IllegalStateException once the timer is cancelled, so the assert
		// passes only if destroying the screen cancels the banner timer.
		Field field = MainActivity.class.getDeclaredField("timer");
		field.setAccessible(true);
		Timer timer = (Timer) field.get(home);
		screen.destroy();
		assertThrows("the banner timer outlives its screen", IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}

	@Test
	public void latestTabListsNewestFirstOpensTheDetailAndReloadsOnReturn() {
		MainActivity home = home();
		View tab = tab(home, 0);
		ListView list = list(tab);
		assertEquals(NEWEST_FIRST, names(list));

		// The latest tab's rows carry ids from 10 down, so row 1 opens video 9.
		Intent detail = clickRow(list, 1);
		assertEquals(9, ((Video) detail.getParcelableExtra("video")).id);
		// Feeding RESULT_OK back to the home screen makes the tab reload, which shows up as a new
		// ListView replacing the old one.
		shadowOf(home).receiveResult(detail, Activity.RESULT_OK, null);
		waitUntil(() -> list(tab) != list);
	}

	@Test
	public void antiTabListsColumnSeven() {
		ListView list = list(tab(home(), 3));
		assertEquals(Arrays.asList("反腐倡廉的历史镜鉴", "家风与廉政建设", "清正廉洁的古代官员"), names(list));
		assertEquals(6, ((Video) clickRow(list, 1).getParcelableExtra("video")).id);
	}

	@Test
	public void topTabRanksMostWatchedFirstWithTheRankInRed() {
		ListView list = list(tab(home(), 6));
		assertEquals(10, list.getCount());
		int previous = Integer.MAX_VALUE;
		for (int i = 0; i < list.getCount(); i++) {
			// Passing a null convertView makes the adapter build every row, not only the visible
			// ones.
			View row = list.getAdapter().getView(i, null, list);
			Spanned name = (Spanned) ((TextView) row.findViewById(R.id.name)).getText();
			String rank = String.valueOf(i + 1);
			// Each name starts with its rank and a tab, and one red span covers only the rank
			// digits; for rank 10 it spans characters 0 to 2.
			assertTrue(name.toString().startsWith(rank + "\t"));
			ForegroundColorSpan[] red = name.getSpans(0, name.length(), ForegroundColorSpan.class);
			assertEquals(1, red.length);
			assertEquals(Color.RED, red[0].getForegroundColor());
			assertEquals(0, name.getSpanStart(red[0]));
			assertEquals(rank.length(), name.getSpanEnd(red[0]));
			// The first three characters of the watch count text are skipped and the rest is
			// parsed. Each count must be at most the one in the row above.
			int watched = Integer.parseInt(((TextView) row.findViewById(R.id.watchcount)).getText().toString().substring(3));
			assertTrue(watched <= previous);
			previous = watched;
		}
		assertEquals(10, ((Video) clickRow(list, 0).getParcelableExtra("video")).id);
	}

	@Test
	public void historyTabListsYearsAndAYearOpensOnAprilWithItsVideos() {
		ListView years = list(tab(home(), 1));
		// Each year row shows the year and its lecture count, and the years are listed newest
		// first.
		assertEquals(Arrays.asList("2014", "全年有6场讲座", "2013", "全年有4场讲座"), texts(years));

		years.performItemClick(years.getChildAt(0), 0, 0);
		HistoryVideoActivity history = startNext(HistoryVideoActivity_.class);
		assertEquals("2014历史讲座", history.getTitle().toString());
		List<String> months = texts(history.tabs);
		assertEquals(Arrays.asList(12, "12月", "1月"), Arrays.asList(months.size(), months.get(0), months.get(11)));
		assertEquals("4月", history.pager.getAdapter().getPageTitle(history.pager.getCurrentItem()));
		// The pager opens on the April page, and its list holds that month's lectures.
		ListView april = list(page(history, R.id.pager, history.pager.getCurrentItem()));
		assertEquals(Arrays.asList("书法艺术欣赏", "长江经济带的发展", "家风与廉政建设"), names(april));
	}

	@Test
	public void advanceTabPlaysAnUpcomingLectureOrToastsWithoutAddress() {
		ListView list = list(tab(home(), 2));
		assertEquals(3, list.getCount());
		assertTrue(texts(list.getChildAt(0)).contains("标题：楚文化的起源"));

		// The first upcoming lecture has an address and opens the player. The second has none, so
		// tapping it shows a toast and starts nothing.
		Intent play = clickRow(list, 0);
		assertEquals(PlayerActivity_.class.getName(), play.getComponent().getClassName());
		assertEquals("http://media.example:9080/files/a101.mp4", ((Video) play.getParcelableExtra("video")).videourl);

		list.performItemClick(list.getChildAt(1), 1, 0);
		assertNull(nextStarted());
		assertEquals("没有播放地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void authorTabListsSpeakersAndANameOpensTheirLectures() {
		View tab = tab(home(), 4);
		ViewGroup names = tab.findViewById(R.id.lables);
		// Speaker names are added as child views once the request returns, so the test waits for
		// at least one.
		waitUntil(() -> names.getChildCount() > 0);
		assertEquals(Arrays.asList("陈明远", "李静怡", "张国华", "刘思源"), texts(names));

		names.getChildAt(2).performClick();
		Activity speaker = startNext(AuthorVideoListActivity_.class);
		ListView list = list(speaker.getWindow().getDecorView());
		assertTrue(texts(speaker.getWindow().getDecorView()).contains("张国华的讲座"));
		assertEquals(Arrays.asList("反腐倡廉的历史镜鉴", "家风与廉政建设", "清正廉洁的古代官员"), names(list));
	}

	@Test
	public void reportTabLoadsTheNextPageAtTheEndAndOpensAReport() throws Exception {
		ListView list = list(tab(home(), 5));
		assertEquals(10, list.getCount());

		AbsListView.OnScrollListener scrolling = shadowOf(list).getOnScrollListener();
		for (int i = 0; i < 2; i++) { // the end is reached twice before the next page arrives
			// onScroll with first 0, visible 10 and total 10 reports the last row as visible, and
			// the idle state that follows lets the list ask for the next page.
			scrolling.onScroll(list, 0, 10, 10);
			scrolling.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		waitUntil(() -> list.getCount() >= 12);
		Thread.sleep(300);
		idle(Duration.ofMillis(100));
		// After 12 rows appear, the test sleeps and idles again and still expects 12, so reaching
		// the end twice does not add the page twice.
		assertEquals(12, list.getCount());
		// Row 1 is a plain TextView whose text is read straight from the adapter view.
		assertEquals("明史系列讲座圆满结束", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

		Intent open = clickRow(list, 11);
		// A report row passes its id as an int extra, so row 11 is report 12.
		assertEquals(12, open.getIntExtra("id", -1));
		ReportActivity report = start(ReportActivity_.class, open);
		waitUntil(() -> shadowOf(report.contentWebView).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(report.contentWebView).getLastLoadDataWithBaseURL().data.contains("这是第12篇图文报道的正文。"));
	}

	@Test
	public void videoRowLikesOnceAndItsLabelOpensTheLabelsVideos() {
		ListView list = list(tab(home(), 0));
		View row = list.getChildAt(0);
		for (int k = 1; "已赞".equals(text(row, R.id.zan)); k++) { // another test may have liked it
			row = row(list, k);
		}
		// The latest tab's rows hold ids 10 down to 1, so the id is 10 minus the row's position;
		// for example, position 2 is id 8.
		long id = 10 - list.getPositionForView(row);
		// Likes are read from the server before the tap so the increase can be checked there too.
		int likes = serverVideo(id).someprisecount;
		String shown = text(row, R.id.dian);

		row.findViewById(R.id.zan_img).performClick();
		assertEquals("已赞", text(row, R.id.zan));
		// The count text updates at once: its first three characters are skipped and the number
		// must be one higher than before.
		assertEquals("点数：" + (Integer.parseInt(shown.substring(3)) + 1), text(row, R.id.dian));
		waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(likes + 1, serverVideo(id).someprisecount);
		// Tapping a row that now shows as liked only shows a toast.
		row.findViewById(R.id.zan_img).performClick();
		assertEquals("你已赞过", ShadowToast.getTextOfLatestToast());

		// Row 0's label strip starts with a caption view, so child 1 is the first label.
		ViewGroup labels = row(list, 0).findViewById(R.id.lables);
		assertEquals(Arrays.asList("标签：", "哲学", "历史"), texts(labels));
		labels.getChildAt(1).performClick();
		Activity label = startNext(LableVideoListActivity_.class);
		assertEquals(Arrays.asList("宋明理学概说", "老子与庄子"), names(list(label.getWindow().getDecorView())));
	}

	@Test
	public void screensShowNothingWhenTheBackendAnswersEmpty() throws Exception {
		// Every request from here on gets an empty body. Waiting for open to reach zero lets each
		// screen handle its answer before the test checks that it built nothing.
		AtomicInteger open = answerEmpty();
		MainActivity home = home();
		View years = tab(home, 1);
		waitUntil(() -> open.get() == 0);
		// With no data, the years list gets no adapter.
		assertNull(((ListView) years.findViewById(R.id.listView)).getAdapter());
		View speakers = tab(home, 4);
		waitUntil(() -> open.get() == 0);
		assertEquals(0, ((ViewGroup) speakers.findViewById(R.id.lables)).getChildCount());

		Intent year = HistoryVideoActivity.IntentBuilder(home).putExtra("year", "2014");
		Activity months = start(HistoryVideoActivity_.class, year);
		Intent speaker = AuthorVideoListActivity.IntentBuilder(home).putExtra("author", "张国华");
		Activity lectures = start(AuthorVideoListActivity_.class, speaker);
		waitUntil(() -> open.get() == 0);
		// When the answer is empty, the month screen and the speaker screen add no list view.
		assertNull(months.findViewById(R.id.listView));
		assertNull(lectures.findViewById(R.id.listView));
	}

	// ---- steps ----

	/** Selects the tab as a swipe would and gives its page. */
	private static View tab(MainActivity home, int position) {
		home.pager.setCurrentItem(position);
		settle();
		return page(home, R.id.pager, position);
	}

	/** The view of the pager's page at position (FragmentPagerAdapter tags its fragments). */
	private static View page(android.support.v4.app.FragmentActivity activity, int pager, int position) {
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager + ":" + position).getView();
	}

	/** The row at position, scrolled into view. */
	private static View row(ListView list, int position) {
		// setSelection scrolls the row into view. Its child index is the position minus the first
		// visible position, so position 12 with row 8 first is child 4.
		list.setSelection(position);
		settle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the row and gives the activity it started. */
	private static Intent clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
		return nextStarted();
	}

	/** The names the list's rows show, as the adapter builds them. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// getView is called without a recycled view, so rows off screen are built too.
			names.add(text(list.getAdapter().getView(i, null, list), R.id.name));
		}
		return names;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void settle() {
		// Idles one second of looper time so pager and list changes finish before the view is
		// read.
		idle(Duration.ofSeconds(1));
	}
}
