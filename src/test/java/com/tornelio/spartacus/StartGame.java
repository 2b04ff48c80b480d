package com.tornelio.spartacus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cylatia.plugin.GameHost;
import com.cylatia.plugin.GooglePlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, the host: binds the store stand-in, places the main expansion
 * file, launches the launcher and follows it into the game activity, printing the log.
 * Run with: mvn -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		// Prints the log as it is written, including the messages the game sends the engine.
		ShadowLog.stream = System.out;
		// Storage first: the expansion file is placed in its obb folder.
		GameHost.mountStorage();
		// Bound before the game's setup, which binds the billing service.
		GameHost.bindStore();
		System.out.println("expansion file: " + GameHost.placeExpansionFile());
		OurDownloadActivity launcher = Robolectric.buildActivity(OurDownloadActivity.class).setup().get();
		// Null if the launcher started the download instead, which makes the next line throw.
		Intent game = shadowOf(launcher).getNextStartedActivity();
		System.out.println("launcher started " + game.getComponent().getClassName());
		// Started with the launcher's intent, as the system would.
		GooglePlayActivity started = Robolectric.buildActivity(GooglePlayActivity.class, game).setup().get();
		System.out.println("game activity started, package code path " + started.getPackageCodePath());
	}
}
