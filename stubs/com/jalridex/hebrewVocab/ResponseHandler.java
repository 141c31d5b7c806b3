/*
 * Stand-in for the store's in-app billing service: holds the observer that the service's answers
 * go to.
 */
package com.jalridex.hebrewVocab;

public class ResponseHandler {
	private static PurchaseObserver s_purchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		s_purchaseObserver = observer;
	}

	static synchronized void checkBillingSupportedResponse(boolean supported, String type) {
		if (s_purchaseObserver != null)
			s_purchaseObserver.postBillingSupported(supported, type);
	}
}
