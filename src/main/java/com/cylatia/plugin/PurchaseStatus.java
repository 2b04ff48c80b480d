/*
 * Keeps one process-wide purchase state as a static int. InitPurchaseStatus sets WAITING (0),
 * FailurePurchaseStatus sets FAILURE (-1) and SuccessPurchaseStatus sets SUCCESS (1), and
 * getPurchaseStatus reads it for polling.
 */
package com.cylatia.plugin;

public class PurchaseStatus {

	private static final int FAILURE = -1;
	private static int PurchaseStatusCode = 0;
	private static final int SUCCESS = 1;
	private static final int WAITING = 0;
	
	public static void InitPurchaseStatus() { 
		PurchaseStatusCode = WAITING;
	}

	public static void FailurePurchaseStatus() {
		PurchaseStatusCode = FAILURE;
	}
	
	public static void SuccessPurchaseStatus() {
		PurchaseStatusCode = SUCCESS;
	}
	
	public static int getPurchaseStatus() {
		return PurchaseStatusCode;
	}
}
