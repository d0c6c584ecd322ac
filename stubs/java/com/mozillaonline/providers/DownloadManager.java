// Stand-in for the mozillaonline download provider's com.mozillaonline.providers.DownloadManager,
// written for this app, with only the members the app calls. enqueue records the request in a
// process-wide list (kept only while the process lives) and fetches the URI on a background thread
// into the chosen public external directory; query lists every request, newest first. The column
// names and status values are those of the platform's android.app.DownloadManager.
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_LOCAL_URI = "local_uri";

	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	/** Every request enqueued in this process, oldest first. */
	private static final List<Download> DOWNLOADS = new ArrayList<Download>();

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	public DownloadManager(ContentResolver resolver, String packageName) {
	}

	/**
	 * Records the request as running and fetches it in the background.
	 */
	public long enqueue(Request request) {
		final Download download = new Download();
		download.request = request;
		synchronized (DOWNLOADS) {
			DOWNLOADS.add(download);
			download.id = DOWNLOADS.size();
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				fetch(download);
			}
		});
		return download.id;
	}

	/**
	 * All the downloads of this process, newest first.
	 */
	public Cursor query(Query query) {
		MatrixCursor cursor = new MatrixCursor(new String[] { COLUMN_ID, COLUMN_TITLE, COLUMN_DESCRIPTION,
				COLUMN_STATUS, COLUMN_LOCAL_URI });
		synchronized (DOWNLOADS) {
			for (int i = DOWNLOADS.size() - 1; i >= 0; i--) {
				Download d = DOWNLOADS.get(i);
				cursor.addRow(new Object[] { d.id, d.request.mTitle, d.request.mDescription, d.status, d.localUri });
			}
		}
		return cursor;
	}

	/**
	 * Saves the URI to the request's directory; a subPath ending in "/" keeps the URI's last path
	 * segment as the file name.
	 */
	private static void fetch(Download download) {
		Request request = download.request;
		File file = new File(Environment.getExternalStoragePublicDirectory(request.mDirType), request.mSubPath);
		if (request.mSubPath.endsWith("/")) {
			file = new File(file, request.mUri.getLastPathSegment());
		}
		int status = STATUS_FAILED;
		try {
			file.getParentFile().mkdirs();
			InputStream in = new URL(request.mUri.toString()).openStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				status = STATUS_SUCCESSFUL;
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			file.delete();
		}
		synchronized (DOWNLOADS) {
			download.status = status;
			download.localUri = status == STATUS_SUCCESSFUL ? Uri.fromFile(file).toString() : null;
		}
	}

	private static final class Download {
		long id;
		Request request;
		int status = STATUS_RUNNING;
		String localUri;
	}

	public static class Request {

		private final Uri mUri;
		private String mTitle;
		private String mDescription;
		private String mDirType;
		private String mSubPath;

		public Request(Uri uri) {
			mUri = uri;
		}

		public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			mDirType = dirType;
			mSubPath = subPath;
			return this;
		}

		public Request setDescription(CharSequence description) {
			mDescription = description.toString();
			return this;
		}

		public Request setTitle(CharSequence title) {
			mTitle = title.toString();
			return this;
		}
	}

	/**
	 * Selects every download; there are no filters.
	 */
	public static class Query {
	}
}
