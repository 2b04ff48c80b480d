package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the store's billing service, which is not part of this project. It answers unpaid:
 * it owns nothing and answers a buy with billing unavailable (3), until a test's own call says
 * otherwise through {@link #own} or {@link #sell}.
 */
public class StoreStandIn extends IInAppBillingService.Stub {
	static final int OK = 0;
	static final int BILLING_UNAVAILABLE = 3;
	static final int ITEM_NOT_OWNED = 8;

	/** What the store owns: product id, purchase data, signature and token of each purchase. */
	private final ArrayList<String[]> owned = new ArrayList<String[]>();
	private PendingIntent buyIntent;

	/** A test's own call: the store owns this purchase. Answers its purchase data. */
	public String own(String sku, String token, String signature) throws JSONException {
		String purchaseData = new JSONObject().put("productId", sku).put("purchaseToken", token).toString();
		owned.add(new String[] {sku, purchaseData, signature, token});
		return purchaseData;
	}

	/** A test's own call: a buy is answered with this intent. */
	public void sell(PendingIntent buyIntent) {
		this.buyIntent = buyIntent;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", buyIntent == null ? BILLING_UNAVAILABLE : OK);
		answer.putParcelable("BUY_INTENT", buyIntent);
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = new Bundle();
		String[] keys = {"INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE"};
		answer.putInt("RESPONSE_CODE", OK);
		for (int k = 0; k < keys.length; k++) {
			ArrayList<String> list = new ArrayList<String>();
			for (String[] purchase : owned) {
				list.add(purchase[k]);
			}
			answer.putStringArrayList(keys[k], list);
		}
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (String[] purchase : owned) {
			if (purchase[3].equals(purchaseToken)) {
				owned.remove(purchase);
				return OK;
			}
		}
		return ITEM_NOT_OWNED;
	}
}
