// Stand-in for the mozillaonline download provider's com.mozillaonline.providers.downloads
// .DownloadService, written for this app: a plain started Service that can't be bound. The stand-in
// DownloadManager fetches the files itself.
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
