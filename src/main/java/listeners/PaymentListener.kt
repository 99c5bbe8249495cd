package listeners

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection

/**
 * Hears how a payment a provider took ended.
 */
interface PaymentListener {
    fun onSuccess(paymentResponse: APIAuthorizePaymentRequest.PaymentResponse)

    fun onError(err: StaticDefinedCollection<*>)

    fun onCancelled()

    fun onConfirmPaymentSuccess()
}
