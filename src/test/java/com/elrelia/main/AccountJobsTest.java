/*
 * Drives the login screen and the my-info screen through Robolectric and checks them against the
 * data the server helper returns. Login is checked for empty fields, a wrong password and the keep
 * switch, which decides whether the user is still in the store once the static UserInfoDB.userInfo
 * is cleared. The my-info tests sign in first. They then read the head, delete favourites by long
 * press after a confirmation dialog, list the watch history kept in VideoDB, and sign out. logIn
 * fills and submits the login form, and fragment finds a fragment of a given class after the main
 * looper has run.
 */
package com.elrelia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.elrelia.bean.HeadInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Login, and my info (favourites and watch history). */
public class AccountJobsTest extends AppTestBase {

	@Test
	public void loginChecksTheFieldsAndThePasswordAndKeepsTheUserOnlyWithTheSwitchOn() {
		LoginActivity login = start(LoginActivity_.class, LoginActivity.IntentBuilder(app()));
		// Tapping login with both fields empty only shows a toast and starts nothing.
		login.findViewById(R.id.loginView).performClick();
		assertEquals("请填写用户名和密码", ShadowToast.getTextOfLatestToast());

		logIn(login, USER, "wrong", false);
		// The password check answers asynchronously, so the test waits for the toast before
		// checking that the screen stayed open and started nothing.
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(nextStarted());

		// Switch off: signed in for this run only.
		logIn(login, USER, PASSWORD, false);
		waitUntil(login::isFinishing);
		// With the switch off, the user is still set in the static userInfo after the next screen
		// starts. Clearing that copy then shows that nothing was written to the store.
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
		// After clearing the static copy, the store still returns both the name and the password.
		assertEquals(USER, UserInfoDB.newInstance(app()).getUser().name);
		assertEquals(PASSWORD, UserInfoDB.newInstance(app()).getUser().password);
	}

	@Test
	public void myInfoShowsTheHeadAndDeletesAFavouriteOnLongPress() throws Exception {
		signIn();
		// Two favourites, so that the long press must remove the right one (已收藏 if already there).
		server("collectbyid?id=7&" + USER_PARAMS, Object.class);
		server("collectbyid?id=8&" + USER_PARAMS, Object.class);
		MyInfoActivity my = start(MyInfoActivity_.class, MyInfoActivity.IntentBuilder(app()));
		assertEquals(Arrays.asList("我的收藏", "观看记录"), texts(my.tabs));

		// The expected watch time and comment count are read from the server, not fixed, so the
		// check holds whatever values it currently has.
		HeadInfo head = server("QueryCommentsNum?" + USER_PARAMS, HeadInfo.class).body.table1.get(0);
		View headView = fragment(my, MyHeadFrgment.class).getView();
		waitUntil(() -> !texts(headView).get(0).isEmpty());
		assertEquals(Arrays.asList("姓名：reader\t  \t  \t  \t      等级：普通听众",
				"观看时长：" + head.watchtime, "评论次数：" + head.commentnum),
				texts(headView));

		View favourites = fragment(my, MyVideoListFrgment.class).getView();
		ListView list = list(favourites);
		// The count is taken before deleting so the wait below can see one row disappear.
		int count = list.getAdapter().getCount();
		int position = 0;
		// Rows are found by title because this test does not fix the server's order of favourites.
		// The title must be among the visible children, or getChildAt returns null and the loop
		// fails.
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
		// Asking the server afterwards shows that the delete reached it: of the two favourites
		// added, only id 7 remains.
		List<Video> held = server("getcollectlist?" + USER_PARAMS, Video.class).body.table1;
		assertEquals(1, held.size());
		assertEquals(7, held.get(0).id);

		AtomicInteger open = answerEmpty(); // the next delete is answered with an empty body
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once open reaches zero the empty answer has been handled, and the row count must still
		// be count - 1, so an empty body removes nothing.
		waitUntil(() -> open.get() == 0);
		assertEquals(count - 1, list.getAdapter().getCount());
		// Removes favourite 7 on the server so it is not left behind for later tests.
		server("deletecollectbyid?id=7&" + USER_PARAMS, Object.class);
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
		// In the row, 95000 ms shows as 01:35 (95 s is 1 min 35 s) and 3725000 ms shows as
		// 01:02:05 (3725 s is 1 h 2 min 5 s).
		watched.now = 95000;
		watched.total = 3725000;
		VideoDB.newInstance(app()).add(watched);

		MyInfoActivity my = start(MyInfoActivity_.class, MyInfoActivity.IntentBuilder(app()));
		((ViewGroup) my.tabs.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(1, my.pager.getCurrentItem());
		View history = fragment(my, MyWatchListFrgment.class).getView();
		ListView list = list(history);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals(Arrays.asList("观看记录", "老子与庄子 第一讲", "刘思源", "上次观看到01:35，总时长01:02:05"),
				texts(history).subList(0, 4));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent player = nextStarted();
		assertEquals(PlayerActivity_.class.getName(), player.getComponent().getClassName());
		// The row hands its Video to the player as the "video" extra, so the player receives id
		// 501.
		assertEquals(501, ((Video) player.getParcelableExtra("video")).id);

		// Signing out must finish the screen and clear both the static user and the stored one.
		chooseOption(my, "退出");
		assertTrue(my.isFinishing());
		assertNull(UserInfoDB.userInfo);
		assertNull(UserInfoDB.newInstance(app()).getUser());
	}

	/**
	 * Fills the login form and taps login. keep sets the switch that the test above ties to
	 * whether the user is stored.
	 */
	private static void logIn(LoginActivity login, String name, String password, boolean keep) {
		login.nameEditText.setText(name);
		login.pwdEditText.setText(password);
		login.switchView.setChecked(keep);
		login.findViewById(R.id.loginView).performClick();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs pending main-looper tasks first so the pager's fragments are attached, then returns the
	 * first fragment of the given class. Throws an AssertionError if there is none.
	 */
	private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
