package cynelia.com.occasio.payments.providers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.payments.ui.IdealPayMethodActivity
import org.json.JSONObject

/**
 * Stripe: a payment the payer must confirm with the bank (iDEAL) opens the bank's page, which
 * returns to the app's occasio-payment link with the payment intent. Any other payment's
 * confirmation page (a card's 3-D Secure) is opened for a result.
 */
class StripePaymentProvider(configuration: JSONObject) : PaymentProvider("stripe", "occasio-payment", configuration) {

    override fun onResponse(activity: Activity, response: APIAuthorizePaymentRequest.PaymentResponse): Boolean {
        val url = response.redirectUrl ?: return false
        val page = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (activity is IdealPayMethodActivity) activity.startActivity(page) else activity.startActivityForResult(page, CONFIRM_PAYMENT_REQUEST)
        return true
    }
}
