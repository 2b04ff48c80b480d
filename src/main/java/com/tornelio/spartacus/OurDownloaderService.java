package com.tornelio.spartacus;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The service that downloads the expansion files, started by {@link OurDownloadActivity} and
 * {@link OurAlarmReceiver} while they are missing.
 */
public class OurDownloaderService extends DownloaderService {
}
