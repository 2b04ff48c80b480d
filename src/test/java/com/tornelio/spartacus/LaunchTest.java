/*
 * Checks the launcher's two paths and the alarm's. With the main expansion file present the
 * launcher opens GooglePlayActivity and starts no service; without it the launcher starts
 * OurDownloaderService and shows the downloading text. Each test first mounts a new, empty shared
 * storage, since the expansion path lies in the obb folder and a file left by an earlier test
 * would make a missing-file case find the file present.
 */
package com.tornelio.spartacus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.StoreStandIn;
import com.cylatia.plugin.GameHost;
import com.cylatia.plugin.GooglePlayActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * Its shadow records the services started and the connections bound during each test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void mountStorage() {
		GameHost.mountStorage();
	}

	@Test
	public void presentFileOpensTheGameWhichConsumesOwnedPurchases() throws Exception {
		StoreStandIn store = GameHost.bindStore();
		store.own("gold", "token-1", "sig");
		// The file is placed before the launcher is built, because the launcher checks for it in
		// onCreate during setup.
		File obb = GameHost.placeExpansionFile();

		OurDownloadActivity launcher = Robolectric.buildActivity(OurDownloadActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(GooglePlayActivity.class.getName(), next.getComponent().getClassName());
		// No service: startDownloadServiceIfRequired found the file and returned
		// NO_DOWNLOAD_REQUIRED before calling startService.
		assertNull(shadowOf(app).getNextStartedService());

		// The game is built from the launcher's own intent; its setup is expected to consume the
		// owned "token-1" purchase and to report the expansion file as its package code path.
		ActivityController<GooglePlayActivity> game = Robolectric.buildActivity(GooglePlayActivity.class, next).setup();
		assertEquals(0, store.getPurchases(3, app.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
		assertEquals(obb.getPath(), game.get().getPackageCodePath());
		game.destroy();
		// After destroy no connection is left bound, so the billing binding is expected to be
		// released.
		assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
	}

	@Test
	public void missingFileStartsTheDownload() {
		OurDownloadActivity launcher = Robolectric.buildActivity(OurDownloadActivity.class).setup().get();
		// On the fresh storage the file is absent, so the service is started and the answer,
		// LVL_CHECK_REQUIRED, makes onCreate show the layout and return before starting the game.
		assertEquals(OurDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("Downloading resources", ((TextView) launcher.findViewById(R.id.statusText)).getText().toString());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void alarmStartsTheDownloadOnlyWhileTheFileIsMissing() throws Exception {
		// The empty intent carries no EXTRA_PENDING_INTENT; only the started service's class is
		// checked.
		new OurAlarmReceiver().onReceive(app, new Intent());
		assertEquals(OurDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		GameHost.placeExpansionFile();
		new OurAlarmReceiver().onReceive(app, new Intent());
		// With the file placed, the marshaller returns NO_DOWNLOAD_REQUIRED without starting a
		// service.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
