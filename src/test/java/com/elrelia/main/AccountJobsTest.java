package com.elrelia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elrelia.AppTestBase;
import com.elrelia.bean.Video;
import com.elrelia.db.UserInfoDB;
import com.elrelia.db.VideoDB;
import com.elrelia.frg.MyHeadFrgment;
import com.elrelia.frg.MyVideoListFrgment;
import com.elrelia.frg.MyWatchListFrgment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** J19 login, J20 my info. */
public class AccountJobsTest extends AppTestBase {

	private static final String SERVICES = "http://api.example:9080/Cjjt_New/services/mh/";
	private static final String USER_PARAMS = "name=" + USER + "&password=" + PASSWORD;

	@Test
	public void loginChecksTheFieldsAndThePasswordAndKeepsTheUserOnlyWithTheSwitchOn() {
		LoginActivity login = start(LoginActivity_.class, LoginActivity.IntentBuilder(app()));
		login.findViewById(R.id.loginView).performClick();
		assertEquals("请填写用户名和密码", ShadowToast.getTextOfLatestToast());

		logIn(login, USER, "wrong", false);
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(nextStarted());

		// Switch off: signed in for this run only.
		logIn(login, USER, PASSWORD, false);
		waitUntil(login::isFinishing);
		startNext(MyInfoActivity_.class);
		assertEquals(USER, UserInfoDB.userInfo.name);
		UserInfoDB.userInfo = null;
		assertNull(UserInfoDB.newInstance(app()).getUser());

		// Switch on: still signed in at the next start.
		LoginActivity again = start(LoginActivity_.class, LoginActivity.IntentBuilder(app()));
		logIn(again, USER, PASSWORD, true);
		waitUntil(again::isFinishing);
		startNext(MyInfoActivity_.class);
		UserInfoDB.userInfo = null;
		assertEquals(USER, UserInfoDB.newInstance(app()).getUser().name);
		assertEquals(PASSWORD, UserInfoDB.newInstance(app()).getUser().password);
	}

	@Test
	public void myInfoShowsTheHeadAndDeletesAFavouriteOnLongPress() throws Exception {
		signIn();
		// Two favourites, so that the long press must remove the right one (已收藏 if already there).
		server("collectbyid?id=7&" + USER_PARAMS);
		server("collectbyid?id=8&" + USER_PARAMS);
		MyInfoActivity my = start(MyInfoActivity_.class, MyInfoActivity.IntentBuilder(app()));
		assertEquals(Arrays.asList("我的收藏", "观看记录"), texts(my.tabs));

		JsonObject head = server("QueryCommentsNum?" + USER_PARAMS).getAsJsonArray("table1").get(0).getAsJsonObject();
		View headView = fragment(my, MyHeadFrgment.class).getView();
		waitUntil(() -> !texts(headView).get(0).isEmpty());
		assertEquals(Arrays.asList("姓名：reader\t  \t  \t  \t      等级：普通听众",
				"观看时长：" + head.get("watchtime").getAsString(), "评论次数：" + head.get("commentnum").getAsInt()),
				texts(headView));

		View favourites = fragment(my, MyVideoListFrgment.class).getView();
		waitUntil(() -> rows(favourites) != null);
		ListView list = rows(favourites);
		int count = list.getAdapter().getCount();
		int position = 0;
		while (!texts(list.getChildAt(position)).contains("书法艺术欣赏")) {
			position++;
		}
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除收藏视频？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> list.getAdapter().getCount() == count - 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(texts(favourites).contains("书法艺术欣赏"));
		assertTrue(texts(favourites).contains("长江经济带的发展"));
		String held = server("getcollectlist?" + USER_PARAMS).toString();
		assertTrue(!held.contains("书法艺术欣赏") && held.contains("长江经济带的发展"));
		server("deletecollectbyid?id=7&" + USER_PARAMS);
	}

	@Test
	public void myInfoListsTheLatestTwentyWatchedNewestFirstAndSignsOut() {
		signIn();
		// Kept by the player on pause: 20 videos watched before, then the one watched last.
		for (int i = 1; i <= 20; i++) {
			Video earlier = new Video();
			earlier.id = 900 + i;
			earlier.title = "earlier " + i;
			VideoDB.newInstance(app()).add(earlier);
		}
		Video watched = new Video();
		watched.id = 501;
		watched.title = "老子与庄子 第一讲";
		watched.author = "刘思源";
		watched.now = 95000;
		watched.total = 3725000;
		VideoDB.newInstance(app()).add(watched);

		MyInfoActivity my = start(MyInfoActivity_.class, MyInfoActivity.IntentBuilder(app()));
		((ViewGroup) my.tabs.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(1, my.pager.getCurrentItem());
		View history = fragment(my, MyWatchListFrgment.class).getView();
		ListView list = rows(history);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals(Arrays.asList("观看记录", "老子与庄子 第一讲", "刘思源", "上次观看到01:35，总时长01:02:05"),
				texts(history).subList(0, 4));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent player = nextStarted();
		assertEquals(PlayerActivity_.class.getName(), player.getComponent().getClassName());
		assertEquals(501, ((Video) player.getParcelableExtra("video")).id);

		chooseOption(my, "退出");
		assertTrue(my.isFinishing());
		assertNull(UserInfoDB.userInfo);
		assertNull(UserInfoDB.newInstance(app()).getUser());
	}

	private static void logIn(LoginActivity login, String name, String password, boolean keep) {
		login.nameEditText.setText(name);
		login.pwdEditText.setText(password);
		login.switchView.setChecked(keep);
		login.findViewById(R.id.loginView).performClick();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The body of the backend's answer to a call. */
	private static JsonObject server(String call) throws Exception {
		try (InputStreamReader in = new InputStreamReader(new URL(SERVICES + call).openStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("body");
		}
	}

	private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Chooses the action bar item with this title, as a tap on it does. */
	private static void chooseOption(Activity activity, String title) {
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = ((android.support.v7.widget.Toolbar) activity
				.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
				return;
			}
		}
		throw new AssertionError("no option " + title);
	}

	/** The first ListView under the view that shows rows, or null. */
	private static ListView rows(View view) {
		if (view instanceof ListView && ((ListView) view).getChildCount() > 0) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = rows(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
