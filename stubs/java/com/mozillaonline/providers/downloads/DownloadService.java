// Stand-in for the mozillaonline download provider's
// com.mozillaonline.providers.downloads.DownloadService, written for this app, with only the members
// the app calls: a plain started Service that does nothing itself (DownloadManager fetches the
// files on its own thread) and can't be bound, so onBind returns null. While it runs it keeps the
// app's process up, which lets downloads finish after the activities close.
package com.mozillaonline.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
