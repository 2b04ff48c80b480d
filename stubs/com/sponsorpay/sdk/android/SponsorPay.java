package com.sponsorpay.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the SponsorPay ad SDK, whose service is not part of this project: starting it only
 * logs the app id and the user it was started for.
 */
public class SponsorPay {
	public static void start(String appId, String userId, String securityToken, Context context) {
		Log.i("SponsorPay", "started app " + appId + " for user " + userId);
	}
}
