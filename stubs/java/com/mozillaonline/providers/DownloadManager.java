// Stand-in for the mozillaonline download provider's com.mozillaonline.providers.DownloadManager,
// written for this app, with only the members the app calls. enqueue records the request in a
// process-wide list (kept only while the process lives) and fetches the URI on one background
// thread into the chosen public external directory; query lists every request, newest first. The
// column names and status values are those of the platform's android.app.DownloadManager.
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadManager {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_LOCAL_URI = "local_uri";

	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	private static final String[] COLUMNS = { COLUMN_ID, COLUMN_TITLE, COLUMN_DESCRIPTION, COLUMN_STATUS,
			COLUMN_LOCAL_URI };

	private static final int TIMEOUT_MILLIS = 30000;

	/** Every request enqueued in this process, oldest first. Guarded by itself. */
	private static final List<Download> DOWNLOADS = new ArrayList<Download>();

	private static long sLastId;

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "DownloadManager");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final ContentResolver mResolver;
	private final Uri mNotifyUri;

	/**
	 * @param resolver told about status changes, so cursors from query can be watched
	 * @param packageName names the URI those changes are announced on
	 */
	public DownloadManager(ContentResolver resolver, String packageName) {
		mResolver = resolver;
		mNotifyUri = Uri.parse("content://" + packageName + ".downloads/my_downloads");
	}

	/**
	 * Records the request as running and starts fetching it in the background.
	 *
	 * @return the download's id, new for each call
	 */
	public long enqueue(Request request) {
		if (request.mDirType == null) {
			throw new IllegalStateException("No destination set: call setDestinationInExternalPublicDir");
		}
		final Download download;
		synchronized (DOWNLOADS) {
			File file = destination(request);
			download = new Download(++sLastId, request.mUri, request.mTitle, request.mDescription, file);
			DOWNLOADS.add(download);
		}
		notifyChange();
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
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		synchronized (DOWNLOADS) {
			for (int i = DOWNLOADS.size() - 1; i >= 0; i--) {
				Download d = DOWNLOADS.get(i);
				cursor.addRow(new Object[] { d.id, d.title, d.description, d.status, d.localUri });
			}
		}
		if (mResolver != null) {
			cursor.setNotificationUri(mResolver, mNotifyUri);
		}
		return cursor;
	}

	private void notifyChange() {
		if (mResolver != null) {
			mResolver.notifyChange(mNotifyUri, null);
		}
	}

	/**
	 * The file a request is saved to. A subPath ending in "/" (or none) keeps the URI's last path
	 * segment as the name; a name already used by a file or another download gets "-1", "-2", ...
	 * before its extension. Called with DOWNLOADS held.
	 */
	private static File destination(Request request) {
		File dir = Environment.getExternalStoragePublicDirectory(request.mDirType);
		String subPath = request.mSubPath == null ? "/" : request.mSubPath;
		boolean namesDirectory = subPath.endsWith("/");
		while (subPath.startsWith("/")) {
			subPath = subPath.substring(1);
		}
		File file;
		if (namesDirectory) {
			String name = request.mUri.getLastPathSegment();
			if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) {
				name = "download";
			}
			name = name.replace('/', '_').replace(File.separatorChar, '_');
			file = new File(subPath.length() == 0 ? dir : new File(dir, subPath), name);
		} else {
			file = new File(dir, subPath);
		}
		File parent = file.getParentFile();
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String extension = dot > 0 ? name.substring(dot) : "";
		for (int n = 1; file.exists() || isDestination(file); n++) {
			file = new File(parent, base + "-" + n + extension);
		}
		return file;
	}

	private static boolean isDestination(File file) {
		for (Download d : DOWNLOADS) {
			if (d.file.equals(file)) {
				return true;
			}
		}
		return false;
	}

	private void fetch(Download download) {
		boolean ok = false;
		try {
			File dir = download.file.getParentFile();
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("Could not create " + dir);
			}
			copy(download.uri, download.file);
			ok = true;
		} catch (IOException e) {
			download.file.delete();
		} catch (RuntimeException e) {
			download.file.delete();
		}
		synchronized (DOWNLOADS) {
			if (ok) {
				download.localUri = Uri.fromFile(download.file).toString();
				download.status = STATUS_SUCCESSFUL;
			} else {
				download.status = STATUS_FAILED;
			}
		}
		notifyChange();
	}

	private static void copy(Uri uri, File file) throws IOException {
		URLConnection connection = new URL(uri.toString()).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		try {
			if (connection instanceof HttpURLConnection) {
				int code = ((HttpURLConnection) connection).getResponseCode();
				if (code < 200 || code > 299) {
					throw new IOException("HTTP " + code + " for " + uri);
				}
			}
			InputStream in = connection.getInputStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[16384];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} finally {
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}

	/** One enqueued request; status and localUri change under the DOWNLOADS lock. */
	private static final class Download {
		final long id;
		final Uri uri;
		final String title;
		final String description;
		final File file;
		int status = STATUS_RUNNING;
		String localUri;

		Download(long id, Uri uri, String title, String description, File file) {
			this.id = id;
			this.uri = uri;
			this.title = title;
			this.description = description;
			this.file = file;
		}
	}

	public static class Request {

		private final Uri mUri;
		private String mTitle;
		private String mDescription;
		private String mDirType;
		private String mSubPath;

		public Request(Uri uri) {
			if (uri == null) {
				throw new NullPointerException("uri is null");
			}
			mUri = uri;
		}

		/**
		 * Saves the download under Environment.getExternalStoragePublicDirectory(dirType) at
		 * subPath; a subPath ending in "/" names a directory, and the URI's last path segment
		 * becomes the file name. The directory is made when the download starts.
		 */
		public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			if (dirType == null) {
				throw new NullPointerException("dirType is null");
			}
			mDirType = dirType;
			mSubPath = subPath;
			return this;
		}

		public Request setDescription(CharSequence description) {
			mDescription = description == null ? null : description.toString();
			return this;
		}

		public Request setTitle(CharSequence title) {
			mTitle = title == null ? null : title.toString();
			return this;
		}
	}

	/**
	 * Selects every download; there are no filters.
	 */
	public static class Query {

		public Query() {
		}
	}
}
