package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the SponsorPay ad SDK's publisher: it hands out the intent that opens the offer wall,
 * which the SDK's own activity would answer.
 */
public class SponsorPayPublisher {
	public static final String OFFER_WALL = "com.sponsorpay.sdk.android.OFFER_WALL";

	public static Intent getIntentForOfferWallActivity(Context context, Boolean shouldStayOpen) {
		return new Intent(OFFER_WALL).putExtra("shouldStayOpen", shouldStayOpen);
	}
}
