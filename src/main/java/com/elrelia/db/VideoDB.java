/*
 * Keeps Video records in video.db4o through one app-wide instance. add replaces any record with
 * the same id, getVideo looks one up by id, and getAll lists the videos while capping the store.
 * Each synchronized method opens its own container and closes it in finally.
 */
package com.elrelia.db;

import android.content.Context;

import com.elrelia.bean.Video;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.ext.DatabaseClosedException;
import com.db4o.ext.DatabaseReadOnlyException;
import com.db4o.query.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoDB extends MyDB {

	private static VideoDB instance;

	private VideoDB(Context context) {
		super(context);
	}

	@Override
	public String getPath() {
		return mContext.getFilesDir() + DB4OFILEDIR + "/video.db4o";
	}

	public static VideoDB newInstance(Context context) {
		if (instance == null) {
			instance = new VideoDB(context.getApplicationContext());
		}

		return instance;
	}

	/**
	 * Upserts by id: the first record whose id equals video.id is deleted and video is stored in
	 * its place. Returns true on success and also when the container is closed or read-only.
	 */
	public synchronized boolean add(final Video video) {

		ObjectContainer db = getDB();
		try {
			ObjectSet<Video> res = db.query(new Predicate<Video>() {
				@Override
				public boolean match(Video u) {
					return u.id == video.id;
				}
			});

			if (res.hasNext()) {
				db.delete(res.next());
			}
			db.store(video);
			return true;
		} catch (DatabaseClosedException e) {
			e.printStackTrace();
			return true;
		} catch (DatabaseReadOnlyException e) {
			e.printStackTrace();
			return true;
		} finally {
			db.close();
		}

	}

	public synchronized List<Video> getAll() {
		ObjectContainer db = getDB();
		List<Video> videos = new ArrayList<Video>();
		try {
			ObjectSet<Video> res = db.query(new Predicate<Video>() {
				@Override
				public boolean match(Video u) {
					return true;
				}
			});
			// At most 20 videos are kept and returned: the oldest further ones are deleted from the
			// file, and the result comes back in reverse query order, newest first.
			while (res.hasNext()) {
				videos.add(res.next());
			}
			// Example: 23 results are collected; indices 0, 1 and 2 are removed from the list and
			// deleted from the file, which leaves the last 20.
			while (videos.size() > 20) {
				db.delete(videos.remove(0));
			}
		} finally {
			db.close();
		}

		// Reversal happens after close, on the in-memory list only.
		Collections.reverse(videos);

		return videos;
	}

	/**
	 * 
	 * @param id
	 * @return video  id == video.id,  null:video.id not exist
	 */
	public synchronized Video getVideo(final long id) {
		ObjectContainer db = getDB();
		try {
			ObjectSet<Video> res = db.query(new Predicate<Video>() {
				@Override
				public boolean match(Video u) {
					return u.id == id;
				}
			});

			if (!res.hasNext()) {
				return null;
			} else {
				return res.next();
			}
		} finally {
			db.close();
		}

	}

}
