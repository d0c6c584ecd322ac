/*
 * Exercises the two local stores directly: VideoDB as a watch history keyed by video id, and
 * UserInfoDB as the saved sign-in keyed by user name.
 */
package com.elrelia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.elrelia.AppTestBase;
import com.elrelia.bean.UserInfo;
import com.elrelia.bean.Video;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class StoresTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void watchHistoryKeepsOneEntryPerVideoNewestFirst() {
		VideoDB db = VideoDB.newInstance(app);
		db.add(video(1, 0));
		db.add(video(2, 0));
		db.add(video(3, 0));
		// Adding id 1 again replaces its entry and moves it to the front, so the expected order is
		// 1, 3, 2, and the later position 5000 is the one kept.
		db.add(video(1, 5000));

		List<Video> all = db.getAll();
		assertEquals(3, all.size());
		assertEquals(1, all.get(0).id);
		assertEquals(3, all.get(1).id);
		assertEquals(2, all.get(2).id);
		assertEquals(5000, db.getVideo(1).now);
		// An id that was never added gives null.
		assertNull(db.getVideo(4));

	}

	@Test
	public void aUserIsStoredOnceByNameAndSigningOutEmptiesTheStore() {
		UserInfoDB db = UserInfoDB.newInstance(app);
		db.add(new UserInfo("reader", "old"));
		db.add(new UserInfo("reader", "pass123"));
		List<UserInfo> all = db.getAll();
		assertEquals(1, all.size());
		assertEquals("pass123", all.get(0).password);

		db.deleteAll();
		// Clearing the static userInfo as well makes the null check depend on the store alone, not
		// on the user held in memory.
		UserInfoDB.userInfo = null;
		assertNull(db.getUser());
	}

	private static Video video(long id, int now) {
		Video video = new Video();
		video.id = id;
		video.now = now;
		return video;
	}
}
