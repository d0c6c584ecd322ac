/*
 * Checks the search screen, the side menu, the hot labels screen and the about page through
 * Robolectric. LABELS is the list both the search screen and the hot labels screen must show, in
 * that order. The side menu test opens the menu by tapping the action bar's home button, taps each
 * entry, and checks that the menu closed and the right screen started. It then signs in to check
 * that the login entry leads to my info instead. Last, it checks that clearing the cache asks
 * first and empties Volley's cache.
 */
package com.elrelia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.Cache;
import com.elrelia.AppTestBase;
import com.elrelia.app.MyVolley;
import com.elrelia.bean.Lable;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Search, the side menu, hot labels, about us. */
public class MenuJobsTest extends AppTestBase {

	private static final List<String> LABELS = Arrays.asList("历史", "文学", "哲学", "廉政", "经济", "艺术");

	@Test
	public void searchFromHomeOffersLabelsAndFindsVideosByKeyword() {
		MainActivity main = home();
		chooseOption(main, "search");
		SearchAtivity search = startNext(SearchAtivity_.class);
		// Labels are added as child views once the request returns, so the test waits for the
		// first one.
		waitUntil(() -> search.layouts.getChildCount() > 0);
		assertEquals(LABELS, texts(search.layouts));

		// Child 3 is the fourth label, so the label screen opens on it and lists its three videos.
		search.layouts.getChildAt(3).performClick();
		LableVideoListActivity lable = startNext(LableVideoListActivity_.class);
		ListView rows = list(content(lable));
		List<String> videos = texts(content(lable));
		assertEquals("当前标签: 廉政", videos.get(0));
		assertTrue(videos.containsAll(Arrays.asList("反腐倡廉的历史镜鉴", "家风与廉政建设")));
		assertEquals(3, rows.getAdapter().getCount());

		// An empty keyword shows a toast and leaves the result list hidden.
		search.findViewById(R.id.search1).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, search.list.getVisibility());

		// The keyword has spaces around it. The header repeats it as typed, spaces included, and
		// the search still finds that speaker's two videos.
		search.keyEditText.setText(" 李静怡 ");
		search.findViewById(R.id.search1).performClick();
		ListView results = list(search.list);
		assertEquals(View.VISIBLE, search.list.getVisibility());
		assertEquals(View.GONE, search.layouts.getVisibility());
		List<String> found = texts(search.list);
		assertEquals("搜索  李静怡 得的到的结果", found.get(0));
		assertTrue(found.contains("宋词里的人生") && found.contains("唐诗中的山水"));
		assertEquals(2, results.getAdapter().getCount());
	}

	@Test
	public void sideMenuEntriesCloseTheMenuAndOpenTheirScreens() {
		MainActivity main = home();
		SlidingMenu menu = (SlidingMenu) content(main);
		assertFalse(menu.isMenuShowing());
		// Each pair is a menu entry's view id and the activity its tap must start. The about entry
		// starts AboutusActivity itself, not an underscore class.
		Object[][] entries = { { R.id.loginView, LoginActivity_.class }, { R.id.lablesView, TopLableActivity_.class },
				{ R.id.offLineView, DownLoadListActicity_.class }, { R.id.tingyou, TingYouActivity_.class },
				{ R.id.aboutsUs, AboutusActivity.class } };
		for (Object[] entry : entries) {
			// The menu is reopened for every entry because each tap closes it.
			openMenu(main, menu).findViewById((Integer) entry[0]).performClick();
			assertFalse(menu.isMenuShowing());
			assertEquals(((Class<?>) entry[1]).getName(), nextStarted().getComponent().getClassName());
		}

		// Once signed in, the login entry starts my info instead of login.
		signIn();
		openMenu(main, menu).findViewById(R.id.loginView).performClick();
		assertFalse(menu.isMenuShowing());
		assertEquals(MyInfoActivity_.class.getName(), nextStarted().getComponent().getClassName());

		// Clearing the cache asks first, and empties Volley's cache once confirmed.
		Cache cache = MyVolley.getRequestQueue(main).getCache();
		String banner = "0:http://media.example:9080/Cjjt_New/services/mh/HomePageImg";
		// The key belongs to the home screen's banner request, so the test waits until that answer
		// is in the cache.
		waitUntil(() -> cache.get(banner) != null);
		openMenu(main, menu).findViewById(R.id.clearCache).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否清除缓存", shadowOf(ask).getMessage().toString());
		// While the dialog is asking, the menu stays open and the entry is still cached.
		assertTrue(menu.isMenuShowing());
		assertNotNull(cache.get(banner));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the confirm handler run. After that the entry is gone, the menu is closed
		// and a toast is shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(cache.get(banner));
		assertFalse(menu.isMenuShowing());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hotLabelsOpenTheLabelsVideosAndSearch() {
		TopLableActivity top = start(TopLableActivity_.class, TopLableActivity.IntentBuilder(app()));
		waitUntil(() -> top.layouts.getChildCount() > 0);
		assertEquals(LABELS, texts(top.layouts));

		// Child 2 passes its Lable as the "lable" extra: id 3, the third label.
		top.layouts.getChildAt(2).performClick();
		Intent intent = nextStarted();
		assertEquals(LableVideoListActivity_.class.getName(), intent.getComponent().getClassName());
		Lable lable = intent.getParcelableExtra("lable");
		assertEquals(3, lable.id);
		assertEquals("哲学", lable.name);

		chooseOption(top, "search");
		startNext(SearchAtivity_.class);
	}

	@Test
	public void aboutUsShowsTheServersPage() {
		// AboutusActivity is started directly, not through an underscore class as the other
		// screens are.
		AboutusActivity about = start(AboutusActivity.class, new Intent(app(), AboutusActivity.class));
		WebView page = about.findViewById(R.id.content);
		waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		// The page is loaded as HTML data rather than a URL, so its text comes from the last
		// loadDataWithBaseURL call.
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html.startsWith("<html><body><h3>关于我们</h3>"));
		assertTrue(html.contains("地址：武汉市公正路"));
		assertEquals("text/html", shadowOf(page).getLastLoadDataWithBaseURL().mimeType);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Taps the action bar's home button; the side menu shows with a fresh settings list. */
	private static View openMenu(MainActivity main, SlidingMenu menu) {
		// Taps every ImageButton child of the support action bar, the home button among them, then
		// idles so the menu finishes opening.
		ViewGroup bar = main.findViewById(android.support.v7.appcompat.R.id.action_bar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ImageButton) {
				bar.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isMenuShowing());
		// Returns the menu frame, where the entries are looked up by id.
		return main.findViewById(R.id.menu_frame);
	}

	/** The activity's own content view. */
	private static View content(Activity activity) {
		// The first child of android.R.id.content is the activity's own root view, which on the
		// home screen is the SlidingMenu.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
