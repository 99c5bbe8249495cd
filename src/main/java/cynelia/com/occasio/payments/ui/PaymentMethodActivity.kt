/*
 * Base class for the payment screens. It holds the order and provider, which each subclass assigns
 * in onCreate, and turns every listener callback into an activity result before finishing. The
 * caller tells outcomes apart by result code, reading "payment_response" on success and
 * "error_flags" on error.
 */
package cynelia.com.occasio.payments.ui

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection
import com.stripe.android.view.CardInputWidget
import listeners.PaymentListener

abstract class PaymentMethodActivity : FragmentActivity(), PaymentListener {
    lateinit var order: OrderInformation
    /**
     * Assigned by CardDetailsMethodActivity from its layout.
     */
    lateinit var cardInputWidget: CardInputWidget
    /**
     * Stays -1 until a subclass sets it; IdealPayMethodActivity sets it from its extras.
     */
    private var productCollectionId = -1
    lateinit var paymentProvider: PaymentProvider

    /**
     * Custom result codes, distinct from the platform's RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    companion object {
        const val PAYMENT_STATUS_SUCCESS = 81
        const val PAYMENT_STATUS_ERROR = 82
        const val PAYMENT_STATUS_CANCELLED = 83
    }

    fun setProductCollectionId(productCollectionId: Int){
        this.productCollectionId = productCollectionId
    }

    override fun onSuccess(paymentResponse: APIAuthorizePaymentRequest.PaymentResponse) {
        val intent = Intent()
        intent.putExtra("payment_response", paymentResponse)
        setResult(PAYMENT_STATUS_SUCCESS, intent)
        finish()
    }

    override fun onError(err: StaticDefinedCollection<*>) {
        val intent = Intent()
        intent.putExtra("error_flags", err)
        setResult(PAYMENT_STATUS_ERROR, intent)
        finish()
    }

    override fun onCancelled() {
        setResult(PAYMENT_STATUS_CANCELLED)
        finish()
    }

    /**
     * Reports success with the activity's own launching intent as result data, unlike onSuccess,
     * which builds a new intent carrying the payment response.
     */
    override fun onConfirmPaymentSuccess() {
        setResult(PAYMENT_STATUS_SUCCESS, intent)
        finish()
    }
}
