/*
 * Stand-in for the store's in-app billing service: the callbacks an activity overrides to hear the
 * service's answers. Answers are posted to the observer's handler, so they run on the thread that
 * made it.
 */
package com.jalridex.hebrewVocab;

import android.app.Activity;
import android.os.Handler;

public abstract class PurchaseObserver {
	private final Handler m_handler;

	public PurchaseObserver(Activity activity, Handler handler) {
		m_handler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(BillingConsts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			BillingConsts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			BillingConsts.ResponseCode responseCode);

	void postBillingSupported(final boolean supported, final String type) {
		m_handler.post(new Runnable() {
			public void run() {
				onBillingSupported(supported, type);
			}
		});
	}
}
