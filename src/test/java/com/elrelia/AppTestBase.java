package com.elrelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.elrelia.app.BusProvider;
import com.elrelia.app.MyVolley;
import com.elrelia.bean.UserInfo;
import com.elrelia.db.UserInfoDB;
import com.elrelia.db.VideoDB;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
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

	public static void signIn() {
		UserInfoDB.newInstance(RuntimeEnvironment.getApplication()).add(new UserInfo(USER, PASSWORD));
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
}
