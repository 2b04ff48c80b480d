package com.tornelio.spartacus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Uses the download library to start {@link OurDownloaderService}
 * when the alarm fires, if the expansion files still need downloading.
 * 
 * 该类定义如何使用下载库，来开启下载的服务
 */
public class OurAlarmReceiver extends BroadcastReceiver {
    /**
     * Runs when the download alarm fires. The service is started only if expansion files are still
     * missing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        // The receiver's own intent is passed through so the library can take its state from it.
        DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent,
                    OurDownloaderService.class);
      } catch (PackageManager.NameNotFoundException e) {
        // A missing package is only printed. No download starts and nothing else happens on this
        // alarm.
        e.printStackTrace();
      }
    }
}
