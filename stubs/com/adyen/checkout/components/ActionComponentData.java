// Stand-in for Adyen's action component data (the Adyen components are not available here).
package com.adyen.checkout.components;

import org.json.JSONObject;

/**
 * What an action component gives back: the action's paymentData and the details it collected.
 * The drop-in service reads the data's JSON form, which the drop-in passes beside it.
 */
public class ActionComponentData {

	private String paymentData;
	private JSONObject details;

	public String getPaymentData() {
		return paymentData;
	}

	public void setPaymentData(final String paymentData) {
		this.paymentData = paymentData;
	}

	public JSONObject getDetails() {
		return details;
	}

	public void setDetails(final JSONObject details) {
		this.details = details;
	}
}
