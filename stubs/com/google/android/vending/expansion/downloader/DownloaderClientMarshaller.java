package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;

import java.io.File;

/**
 * Stand-in for the expansion downloader library's client side, with the calls that the game makes:
 * it starts the download service only while the main expansion file is missing.
 */
public class DownloaderClientMarshaller {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;
	/** The extra that carries the intent which the download's notification opens. */
	public static final String EXTRA_PENDING_INTENT = "EPI";

	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		if (new File(Helpers.getMainExpansionFilePath(context)).exists()) {
			return NO_DOWNLOAD_REQUIRED;
		}
		context.startService(new Intent(context, serviceClass).putExtra(EXTRA_PENDING_INTENT, notificationClient));
		// Always LVL_CHECK_REQUIRED here; the library may also answer DOWNLOAD_REQUIRED.
		return LVL_CHECK_REQUIRED;
	}

	/** The alarm's form: the notification's intent is taken from the alarm's own intent. */
	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		PendingIntent pending = notificationClient.getParcelableExtra(EXTRA_PENDING_INTENT);
		return startDownloadServiceIfRequired(context, pending, serviceClass);
	}
}
