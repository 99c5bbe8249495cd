package cynelia.com.occasio.payments.providers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import org.json.JSONObject

/**
 * Stripe: a payment the payer must confirm with the bank (iDEAL) opens the bank's page, which
 * returns to the app's occasio-payment link with the payment intent.
 */
class StripePaymentProvider(configuration: JSONObject) : PaymentProvider("stripe", "occasio-payment", configuration) {

    override fun onResponse(activity: Activity, response: APIAuthorizePaymentRequest.PaymentResponse): Boolean {
        val url = response.redirectUrl ?: return false
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        return true
    }
}
