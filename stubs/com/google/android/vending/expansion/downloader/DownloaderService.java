package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for the expansion downloader library's service. Before a download it asks the licence
 * server; that server is not part of this project and its stand-in here always refuses, so the
 * service logs the refusal and stops without downloading.
 */
public abstract class DownloaderService extends Service {
	private static final String TAG = "LVLDL";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.w(TAG, "licence server refused " + getPackageName() + ": nothing is downloaded");
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
