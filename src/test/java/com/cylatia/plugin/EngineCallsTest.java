/*
 * Drives the game activity's engine-facing calls under Robolectric and checks what each hands back
 * or shows: language and country codes, device identifiers, the udid check against a local
 * GameServer, toasts, the games dialog and the ad calls. Each test gets a fresh activity from
 * startGame, which registers the store binding before setup runs the activity's creation. The
 * helpers setMac and showGames set the Wi-Fi MAC the activity reads, and open the games dialog and
 * wait until it shows.
 */
package com.cylatia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.tornelio.spartacus.R;

import gameserver.GameServer;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {
	/**
	 * The controller is kept, not only the activity, so gamesDialog can pause and resume the same
	 * activity.
	 */
	private ActivityController<GooglePlayActivity> controller;
	private GooglePlayActivity game;

	@Before
	public void startGame() {
		// The binding must be registered before setup, because setup runs the activity's creation.
		GameHost.bindStore();
		controller = Robolectric.buildActivity(GooglePlayActivity.class).setup();
		game = controller.get();
		// ANDROID_ID is written after setup, so the value reaches GetAndroidId when deviceIds
		// calls it, not during creation.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "4d3c2b1a");
	}

	@Test
	public void languageAndCountry() {
		String[] languages = {"zh", "ja", "fr", "de", "en"};
		// codes[i] is the value GetLanguage is expected to return for languages[i]; for example
		// "fr" gives 14.
		int[] codes = {6, 22, 14, 15, 10};
		for (int i = 0; i < languages.length; i++) {
			Configuration configuration = game.getResources().getConfiguration();
			configuration.setLocale(new Locale(languages[i]));
			// The new locale goes into the activity's resource configuration, which GetLanguage is
			// then expected to reflect.
			game.getResources().updateConfiguration(configuration, null);
			assertEquals(codes[i], game.GetLanguage());
		}
		// The last resource locale, "en", has no country, so the expected "JP" can only come from
		// the default locale set here.
		Locale.setDefault(Locale.JAPAN);
		assertEquals("JP", game.GetCountry());
	}

	@Test
	public void deviceIds() {
		setMac("aa:bb:cc:dd:ee:ff");
		assertEquals("aa:bb:cc:dd:ee:ff", game.GetMacAddress());
		assertEquals("4d3c2b1a", game.GetAndroidId());
		// The permission is granted before getImieStatus runs, so it reads the device id with
		// READ_PHONE_STATE held.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", game.androidPlugin.getImieStatus());
	}

	@Test
	public void udidFromTheGameServer() throws Exception {
		// Port 0 lets the server take a free port; url() then gives its address with the trailing
		// slash.
		GameServer server = new GameServer(0);
		try {
			// Robolectric hides the MAC as 02:00:00:00:00:00: the server answers "fail".
			assertEquals("37830D46D275A632117E636D01B43FF6", game.GetUDID(server.url()));
			// With a real MAC the server answers "ok", and GetUDID is then expected to return the
			// MAC itself.
			setMac("aa:bb:cc:dd:ee:ff");
			assertEquals("aa:bb:cc:dd:ee:ff", game.GetUDID(server.url()));
		} finally {
			server.stop();
		}
		// Once the server is stopped nothing answers, and GetUDID is expected to return the empty
		// string.
		assertEquals("", game.GetUDID(server.url()));
	}

	@Test
	public void toast() {
		game.ShowToast("  Saved ");
		// The looper is idled so work queued on the main thread has run before the latest toast is
		// read; "  Saved " is expected trimmed to "Saved".
		ShadowLooper.idleMainLooper();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		// "device" is expected to be replaced by a fixed message, not shown as given.
		game.ShowToast("device");
		ShadowLooper.idleMainLooper();
		assertEquals("Your device is not compatible to active this function.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp-mdpi")
	public void gamesDialog() {
		Dialog dialog = showGames();
		WindowManager.LayoutParams size = dialog.getWindow().getAttributes();
		assertEquals(896, size.width);
		assertEquals(437, size.height);
		((View) dialog.findViewById(R.id.close).getParent()).performClick();
		assertEquals("amzn://apps/android?p=com.example.game", shadowOf(game).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());

		dialog = showGames();
		// Here only the dialog's closing is checked.
		dialog.findViewById(R.id.close).performClick();
		assertFalse(dialog.isShowing());

		dialog = showGames();
		game.isStart();
		// After isStart and a pause and resume of the same activity, the dialog is expected to be
		// gone.
		controller.pause().resume();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void ads() {
		// The user id given here is expected to reach SponsorPay.start, whose log line is read
		// after the looper is idled.
		game.InitAds("player-9");
		ShadowLooper.idleMainLooper();
		assertEquals("started app YOUR_SPONSORPAY_APP_ID for user player-9", ShadowLog.getLogsForTag("SponsorPay").get(0).msg);
		assertTrue(game.OpenAds());
		game.CallSponsorPayOfferWall();
		IntentForResult offerWall = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(SponsorPayPublisher.OFFER_WALL, offerWall.intent.getAction());
		// The offer wall's result comes back to onActivityResult under this request code, 255.
		assertEquals(255, offerWall.requestCode);
	}

	/**
	 * Installs a WifiInfo carrying this MAC as the WifiManager's connection info, which
	 * GetMacAddress and GetUDID are expected to read.
	 */
	private void setMac(String mac) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/**
	 * Opens the dialog for "com.example.game", idles the looper so it is shown, and fails the test
	 * at once if it is not showing.
	 */
	private Dialog showGames() {
		game.ShowFreyrGames("com.example.game", 0);
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
