package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the store's in-app billing interface (API version 3), with the calls that the game
 * makes. The store is not part of this project; {@link StoreStandIn} answers for it in this process.
 */
public interface IInAppBillingService {
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		/** The stand-in runs in the game's process, so the bound binder is the service itself. */
		public static IInAppBillingService asInterface(IBinder binder) {
			// Casts; AIDL's version wraps remote binders in a proxy.
			return (IInAppBillingService) binder;
		}
	}
}
