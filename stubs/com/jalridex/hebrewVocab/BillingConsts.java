/*
 * Stand-in for the store's in-app billing service: the states and answer codes that the app's
 * purchase observer names.
 */
package com.jalridex.hebrewVocab;

public class BillingConsts {
	public enum PurchaseState {
		PURCHASED
	}

	public enum ResponseCode {
		RESULT_OK
	}
}
