package cynelia.com.occasio.payments.providers

import android.app.Activity
import android.content.Intent
import com.adyen.checkout.components.ActionComponentData
import com.stripe.android.model.PaymentMethodCreateParams
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection
import listeners.PaymentListener
import org.json.JSONObject
import java.io.Serializable

/**
 * A payment provider of the theme's payment_providers, handed to the payment screens. Payments go
 * through the installed API; the outcome goes to the listener, which is not serialized with the
 * provider.
 */
abstract class PaymentProvider(
    private val name: String,
    private val returnScheme: String,
    configuration: JSONObject
) : Serializable {
    private val configurationJson = configuration.toString()

    @Transient
    private var listener: PaymentListener? = null

    sealed class AuthorizationData {
        abstract fun toJson(): JSONObject

        class AdyenActionData(private val data: ActionComponentData, private val order: OrderInformation) : AuthorizationData() {
            override fun toJson(): JSONObject = JSONObject().put("orderId", order.orderIdStr)
                .put("details", data.details).putOpt("paymentData", data.paymentData)
        }

        class StripePaymentIntent(private val paymentIntent: String) : AuthorizationData() {
            override fun toJson(): JSONObject = JSONObject().put("paymentIntent", paymentIntent)
        }

        class GooglePayToken(private val token: String, private val order: OrderInformation) : AuthorizationData() {
            override fun toJson(): JSONObject = JSONObject().put("orderId", order.orderIdStr)
                .put("paymentMethod", JSONObject().put("type", "googlepay").put("googlePayToken", token))
        }
    }

    /**
     * This provider's entry in the theme's payment_providers.
     */
    fun configuration() = JSONObject(configurationJson)

    fun setListener(listener: PaymentListener) {
        this.listener = listener
    }

    fun startPayment(activity: Activity, params: PaymentMethodCreateParams, order: OrderInformation) {
        send(activity, JSONObject().put("orderId", order.orderIdStr).put("paymentMethod", params.toJson()))
    }

    fun authorize(activity: Activity, data: AuthorizationData) {
        send(activity, data.toJson())
    }

    /**
     * Finishes a payment whose confirmation page was opened for a result: confirmed or backed
     * out. Other request codes are the screens' own.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CONFIRM_PAYMENT_REQUEST) {
            when (resultCode) {
                Activity.RESULT_OK -> listener?.onConfirmPaymentSuccess()
                Activity.RESULT_CANCELED -> listener?.onCancelled()
            }
        }
    }

    /**
     * A payer sent to a page that returns by link (a bank, a redirect) comes back through the
     * app's returnScheme link.
     */
    private fun send(activity: Activity, body: JSONObject) {
        body.put("provider", name).put("returnUrl", returnScheme + "://" + activity.packageName)
        APIAuthorizePaymentRequest(body).send({ response ->
            if (!onResponse(activity, response)) {
                if (response.resultCode == "Authorised") {
                    listener?.onSuccess(response)
                } else {
                    onError(listOf(response.resultCode ?: "payment_refused"))
                }
            }
        }, ::onError)
    }

    private fun onError(flags: List<String>) {
        listener?.onError(StaticDefinedCollection(flags.map { Text(it) }))
    }

    /**
     * @return true when the provider took an answer that needs more than its result.
     */
    protected abstract fun onResponse(activity: Activity, response: APIAuthorizePaymentRequest.PaymentResponse): Boolean

    companion object {
        /**
         * The request code a payment's confirmation page is opened with; 70 is Google Pay's.
         */
        const val CONFIRM_PAYMENT_REQUEST = 71
    }
}
