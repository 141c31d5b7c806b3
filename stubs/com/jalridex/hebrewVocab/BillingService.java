/*
 * Stand-in for the store's in-app billing service, which is not rebuilt here. It has no store to
 * ask: checkBillingSupported answers through the observer that ResponseHandler holds, and nothing
 * in it ever reports a purchase, so the app stays unpaid.
 */
package com.jalridex.hebrewVocab;

import android.content.Context;

public class BillingService {
	private Context m_context;

	/** A purchase request, named by PurchaseObserver's callbacks; the stand-in never makes one. */
	public static class RequestPurchase {
	}

	/** A restore of past purchases, named by PurchaseObserver's callbacks; never made here. */
	public static class RestoreTransactions {
	}

	public void setContext(Context context) {
		m_context = context;
	}

	/**
	 * Answers that billing of the given type is supported, on the registered observer's handler.
	 */
	public void checkBillingSupported(String type) {
		ResponseHandler.checkBillingSupportedResponse(true, type);
	}
}
