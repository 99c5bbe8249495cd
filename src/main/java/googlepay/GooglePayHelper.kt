/*
 * Builds a Google Pay API 2.0 request from the provider's "google_pay" configuration and shows the
 * payment sheet through AutoResolveHelper. The sheet's answer comes back to the activity's
 * onActivityResult under REQUEST_CODE, and the caller then passes that intent to
 * handlePaymentData. handlePaymentData takes the gateway token out of the returned PaymentData and
 * hands it, with the order, to the provider's authorize, or reports google_pay_failure to the
 * listener.
 */
package googlepay

import android.app.Activity
import android.content.Intent
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection
import listeners.PaymentListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * Pays an order with Google Pay: the card the payer picks is tokenized for the provider's gateway
 * (its "google_pay" configuration) and the token is authorized through the provider.
 */
object GooglePayHelper {
    const val REQUEST_CODE = 70

    fun requestPayment(activity: Activity, paymentProvider: PaymentProvider, order: OrderInformation) {
        // getJSONObject and getString throw JSONException when "google_pay", its "gateway" or
        // "currency" is absent, so a missing entry fails before any sheet is shown.
        val configuration = paymentProvider.configuration().getJSONObject("google_pay")
        val card = JSONObject().put("type", "CARD")
            .put("parameters", JSONObject()
                .put("allowedAuthMethods", JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                .put("allowedCardNetworks", JSONArray().put("MASTERCARD").put("VISA")))
            .put("tokenizationSpecification", JSONObject().put("type", "PAYMENT_GATEWAY")
                .put("parameters", configuration.getJSONObject("gateway")))
        // With totalPriceStatus NOT_CURRENTLY_KNOWN, no totalPrice is sent.
        val request = JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)
            .put("allowedPaymentMethods", JSONArray().put(card))
            .put("transactionInfo", JSONObject().put("transactionId", order.orderIdStr)
                .put("totalPriceStatus", "NOT_CURRENTLY_KNOWN")
                .put("currencyCode", configuration.getString("currency")))
        AutoResolveHelper.resolveTask(PaymentDataRequest.fromJson(request.toString()), activity, REQUEST_CODE)
    }

    fun handlePaymentData(activity: Activity, data: Intent, listener: PaymentListener, paymentProvider: PaymentProvider, order: OrderInformation) {
        // Every step is optional, so a missing PaymentData or field gives null; optString gives an
        // empty string instead, and both are caught below.
        val token = PaymentData.getFromIntent(data)?.let { JSONObject(it.toJson()) }
            ?.optJSONObject("paymentMethodData")?.optJSONObject("tokenizationData")?.optString("token")
        if (token.isNullOrEmpty()) {
            listener.onError(StaticDefinedCollection(Text("google_pay_failure")))
        } else {
            // The listener is not called on this path.
            paymentProvider.authorize(activity, PaymentProvider.AuthorizationData.GooglePayToken(token, order))
        }
    }
}
