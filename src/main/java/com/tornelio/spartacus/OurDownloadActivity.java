package com.tornelio.spartacus;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

import com.cylatia.plugin.GooglePlayActivity;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;

/**
 * The launcher. Opens the game when the main expansion file is present; otherwise starts its
 * download through {@link OurDownloaderService} and shows the download's status.
 */
public class OurDownloadActivity extends Activity {

    /** Path of the main expansion file for this version: main.<versionCode>.<package>.obb in the obb folder. */
    public static String getDataXAPKFilePath(Context context) {
        try {
            return Helpers.getMainExpansionFilePath(context);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            // Callers get null when this package's own info can't be read.
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The download's notification brings the player back here.
            PendingIntent notificationClient = PendingIntent.getActivity(this, 0,
                    new Intent(this, OurDownloadActivity.class), PendingIntent.FLAG_IMMUTABLE);
            // Any answer but NO_DOWNLOAD_REQUIRED means the download service was started, so the
            // launcher stays to show its status and does not open the game.
            if (DownloaderClientMarshaller.startDownloadServiceIfRequired(this, notificationClient,
                    OurDownloaderService.class) != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                setContentView(R.layout.main);
                ((TextView) findViewById(R.id.statusText)).setText(R.string.state_downloading);
                return;
            }
        } catch (NameNotFoundException e) {
            // If the check can't run, this falls through and opens the game as if the file were
            // present.
            e.printStackTrace();
        }
        startActivity(new Intent(this, GooglePlayActivity.class));
        // Finishing drops the launcher from the back stack, so leaving the game does not return
        // here.
        finish();
    }
}
