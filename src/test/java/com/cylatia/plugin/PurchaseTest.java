/*
 * Checks the game activity's purchase flow against StoreStandIn: a buy when the store offers no
 * intent, a buy that starts the store's intent, and results delivered to onActivityResult under
 * request code 1001. GetPurchaseStatus is read as -1 for failure, 0 while a buy is under way and 1
 * after DoPurchase. startGame binds a fresh store before setup, and each test shapes it through
 * own or sell; result builds the reply intent with the store's extra keys.
 */
package com.cylatia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.android.vending.billing.StoreStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Kept so tests can own or sell through it and later ask getPurchases what is still owned.
	 */
	private StoreStandIn store;
	private GooglePlayActivity game;

	@Before
	public void startGame() {
		store = GameHost.bindStore();
		game = Robolectric.buildActivity(GooglePlayActivity.class).setup().get();
	}

	@Test
	public void buyWithBillingUnavailableAlertsAndFails() {
		// No sell was made, so getBuyIntent answers billing unavailable (3); an alert and status
		// -1 are expected.
		game.CallPurchaseProduct("gold");
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("The Market billing service is not available at this time."));
		assertEquals(-1, game.GetPurchaseStatus());
	}

	@Test
	public void buyStartsTheStoresIntent() {
		PendingIntent buy = PendingIntent.getActivity(game, 0, new Intent("store.BUY"), PendingIntent.FLAG_IMMUTABLE);
		// After sell, getBuyIntent answers OK with this PendingIntent, whose sender the activity
		// is expected to start.
		store.sell(buy);
		game.FailPurchase();
		game.CallPurchaseProduct("gold");
		IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
		assertEquals(buy.getIntentSender(), request.intentSender);
		// 1001 is the request code results must come back under; the tests below deliver them with
		// it.
		assertEquals(1001, request.requestCode);
		assertEquals(0, game.GetPurchaseStatus());
	}

	@Test
	public void goodResultConsumesAndTellsTheEngine() throws Exception {
		String purchaseData = store.own("gold", "token-7", "sig-7");
		// The log is cleared so the first "Unity" entry is the message this result sends, not one
		// from setup.
		ShadowLog.clear();
		game.onActivityResult(1001, Activity.RESULT_OK, result(0, purchaseData, "sig-7"));
		// No purchase left: the good result with a signature is expected to consume "token-7".
		assertEquals(0, store.getPurchases(3, game.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
		String sent = ShadowLog.getLogsForTag("Unity").get(0).msg;
		String prefix = "MithrilRewards.StartIAPValidationAndroid ";
		assertTrue(sent.startsWith(prefix));
		// The text after the prefix is parsed as JSON to check the purchase data and signature it
		// carries.
		JSONObject json = new JSONObject(sent.substring(prefix.length()));
		assertEquals(purchaseData, json.getString("purchaseData"));
		assertEquals("sig-7", json.getString("dataSignature"));
		game.DoPurchase();
		assertEquals(1, game.GetPurchaseStatus());
	}

	@Test
	public void failingResultsSetFailure() throws Exception {
		String purchaseData = store.own("gold", "token-8", "sig-8");
		Intent[] failing = {result(0, purchaseData, null), result(6, purchaseData, "sig-8")};
		for (Intent data : failing) {
			// Each result is delivered after InitPurchase, so every case is checked from the same
			// starting state.
			game.InitPurchase();
			game.onActivityResult(1001, Activity.RESULT_OK, data);
			assertEquals(-1, game.GetPurchaseStatus());
		}
		game.InitPurchase();
		// A cancelled result with response code 1 is expected to fail as well.
		game.onActivityResult(1001, Activity.RESULT_CANCELED, result(1, null, null));
		assertEquals(-1, game.GetPurchaseStatus());
		// The one purchase is still owned: none of the failing results consumed "token-8".
		assertEquals(1, store.getPurchases(3, game.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
	}

	/**
	 * Null arguments become null extras, so the missing-signature case reads INAPP_DATA_SIGNATURE
	 * as null.
	 */
	private static Intent result(int responseCode, String purchaseData, String signature) {
		return new Intent().putExtra("RESPONSE_CODE", responseCode)
				.putExtra("INAPP_PURCHASE_DATA", purchaseData).putExtra("INAPP_DATA_SIGNATURE", signature);
	}
}
