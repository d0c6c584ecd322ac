/*
 * Opens StartActivity through a view link carrying a user name and password. The test checks that
 * the password never reaches standard output, that the splash screen hands over to MainActivity_
 * with its seven tabs after one second, and that the link's user is stored.
 */
package com.elrelia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elrelia.AppTestBase;
import com.elrelia.db.UserInfoDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

public class StartJobTest extends AppTestBase {

	@Test
	public void splashHandsOverToHomeAndStoresTheStartLinksUser() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://lectures.example/start?username=reader&password=pass123"));
		PrintStream console = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard output is captured only while the activity starts and is restored in finally,
		// even if start fails.
		System.setOut(new PrintStream(log, true));
		StartActivity splash;
		try {
			splash = start(StartActivity.class, link);
		} finally {
			System.setOut(console);
		}
		assertFalse("the password is logged", log.toString().contains("pass123"));
		// Nothing is started before the splash delay runs out.
		assertNull(nextStarted());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.isFinishing());
		MainActivity main = startNext(MainActivity_.class);
		assertEquals(Arrays.asList("最新讲座", "讲座回顾", "讲座预告", "廉政讲堂", "名师导航", "讲座报道", "人气排行"),
				texts(main.tabs));

		// Clearing the static copy makes getUser read the database, which proves the user was
		// stored and not only kept in memory.
		UserInfoDB.userInfo = null;
		assertEquals("reader", UserInfoDB.newInstance(RuntimeEnvironment.getApplication()).getUser().name);
	}
}
