package com.cylatia.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.StoreStandIn;
import com.tornelio.spartacus.OurDownloadActivity;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The host's part under Robolectric: what the device gives the game before it starts. */
public class GameHost {
	/** Binds a new store stand-in where the game binds the store's billing service. */
	public static StoreStandIn bindStore() {
		StoreStandIn store = new StoreStandIn();
		// Must equal the intent the game binds with, action and package, for Robolectric to hand
		// it this binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", StoreStandIn.class.getName()), store);
		return store;
	}

	/**
	 * Gives the device a new, empty shared storage, which holds the obb folder. Robolectric starts
	 * without one, and keeps an earlier test's storage folder under the same name.
	 */
	public static void mountStorage() {
		ShadowEnvironment.addExternalDir("sdcard-" + UUID.randomUUID());
	}

	/** Places the main expansion file where the game looks for it. */
	public static File placeExpansionFile() throws IOException {
		// Throws NullPointerException when the path can't be built, since the method then answers
		// null.
		File file = new File(OurDownloadActivity.getDataXAPKFilePath(RuntimeEnvironment.getApplication()));
		// New storage has no obb folder yet.
		file.getParentFile().mkdirs();
		// An empty file is enough: only its presence is checked.
		file.createNewFile();
		return file;
	}
}
