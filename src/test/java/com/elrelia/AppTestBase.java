package com.elrelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.elrelia.app.BusProvider;
import com.elrelia.app.MyVolley;
import com.elrelia.bean.Result1;
import com.elrelia.bean.UserInfo;
import com.elrelia.bean.Video;
import com.elrelia.db.UserInfoDB;
import com.elrelia.db.VideoDB;
import com.elrelia.main.MainActivity;
import com.elrelia.main.MainActivity_;
import com.elrelia.main.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend stand-in, started in this JVM. Each test
 * starts from a fresh app: the singletons that keep the previous test's context are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final String USER = "reader";
	public static final String PASSWORD = "pass123";
	/** The user as the calls that take one send it. */
	public static final String USER_PARAMS = "name=" + USER + "&password=" + PASSWORD;
	public static final String API = "http://api.example:9080/Cjjt_New/services/mh/";

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Before
	public void freshApp() throws Exception {
		RequestQueue queue = (RequestQueue) staticField(MyVolley.class, "mRequestQueue").get(null);
		if (queue != null) {
			queue.stop();
		}
		staticField(MyVolley.class, "mRequestQueue").set(null, null);
		staticField(MyVolley.class, "mImageLoader").set(null, null);
		staticField(UserInfoDB.class, "instance").set(null, null);
		staticField(VideoDB.class, "instance").set(null, null);
		UserInfoDB.userInfo = null;
		BusProvider.BUS = null;
	}

	private static Field staticField(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Idles the main looper while the network threads work, until the condition holds. */
	public static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out waiting");
	}

	/** Lets the main looper run for the time, on Robolectric's clock. */
	public static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/**
	 * From now on every call the app makes is answered with an empty body, as a failing backend
	 * may answer (images still load). The count is of the calls whose answer is not handled yet.
	 */
	public static AtomicInteger answerEmpty() throws Exception {
		MyVolley.getImageLoader(RuntimeEnvironment.getApplication());
		AtomicInteger open = new AtomicInteger();
		RequestQueue queue = new RequestQueue(new NoCache(), request -> new NetworkResponse(new byte[0])) {
			@Override
			public <T> Request<T> add(Request<T> request) {
				open.incrementAndGet();
				return super.add(request);
			}
		};
		queue.addRequestFinishedListener(request -> open.decrementAndGet());
		queue.start();
		staticField(MyVolley.class, "mRequestQueue").set(null, queue);
		return open;
	}

	public static void signIn() {
		UserInfoDB.newInstance(RuntimeEnvironment.getApplication()).add(new UserInfo(USER, PASSWORD));
	}

	public static MainActivity home() {
		return start(MainActivity_.class, MainActivity.IntentBuilder(RuntimeEnvironment.getApplication()));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity the app asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Class<T> expected) {
		Intent intent = nextStarted();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " to start, got " + intent);
		}
		return start(expected, intent);
	}

	/** The texts of the visible TextViews under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
	/** The list under root, once it shows rows. */
	public static ListView list(View root) {
		waitUntil(() -> {
			ListView list = root.findViewById(R.id.listView);
			return list != null && list.getChildCount() > 0;
		});
		return root.findViewById(R.id.listView);
	}

	/** Chooses the action bar item with this title, as a tap on it does. */
	public static void chooseOption(Activity activity, String title) {
		shadowOf(Looper.getMainLooper()).idle();
		MenuBuilder menu = (MenuBuilder) ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				menu.performItemAction(menu.getItem(i), 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no option " + title);
	}

	/** The intent as another process gets it: written to a parcel and read back. */
	public static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** The backend's answer to a call, with table1 read as rows of the type. */
	public static <T> Result1<T> server(String call, Class<T> row) {
		try (InputStreamReader in = new InputStreamReader(new URL(API + call).openStream(), "UTF-8")) {
			return new Gson().fromJson(in, TypeToken.getParameterized(Result1.class, row).getType());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Video serverVideo(long id) {
		return server("videolistById?id=" + id, Video.class).body.table1.get(0);
	}
}
