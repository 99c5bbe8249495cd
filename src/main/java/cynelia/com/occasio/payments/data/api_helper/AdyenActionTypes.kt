package cynelia.com.occasio.payments.data.api_helper

import org.json.JSONObject

/**
 * What the backend asks Adyen for: a payment or the details of one. `action` names the call.
 */
sealed class AdyenActionTypes(val action: String) {

    class MakePayment(
        val paymentMethod: JSONObject,
        val returnUrl: String,
        val storePaymentMethod: Boolean
    ) : AdyenActionTypes("payments")

    class PaymentDetails(val details: JSONObject) : AdyenActionTypes("payments/details")
}
