/*
 * Starts an iDEAL payment as soon as the activity is created, with no input screen. The billing
 * details are the email and full name from the stored user JSON, and they go to the provider
 * together with the order. The flow comes back through onNewIntent with a URI that carries the
 * payment intent and its client secret. When both are present, the payment intent goes to the
 * provider's authorize. Every outcome, including going back, ends through the base class callbacks
 * after the loading overlay is hidden.
 */
package cynelia.com.occasio.payments.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import cynelia.com.occasio.R
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams

class IdealPayMethodActivity : PaymentMethodActivity() {
    private lateinit var loadingProgressLayout: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        // The Google Pay layout is reused here, and only its progress loader is looked up.
        setContentView(R.layout.google_pay_activity_layout)

        loadingProgressLayout = findViewById(R.id.progress_loader)

        intent?.extras?.let { extras ->
            order = extras.getParcelable<OrderInformation>("order_information")
                    ?: throw RuntimeException("Order details in IdealPayMethodActivity are null")

            paymentProvider = extras.getSerializable("payment_provider") as PaymentProvider

            // Stored on the base class; getInt yields 0 when the extra is absent.
            setProductCollectionId(extras.getInt("product_collection_id"))

            paymentProvider.setListener(this)

            val ideal = PaymentMethodCreateParams.Ideal(null)
            // Now, using that `Ideal` object, we can make a `PaymentMethodCreateParams` object
            // to confirm our payment with.
            val iDEALParams = PaymentMethodCreateParams.create(ideal, PaymentMethod.BillingDetails.Builder()
                .setEmail(UserDetail.getInstance().userJson.getString("email"))
                .setName(UserDetail.getInstance().userJson.getString("fullName"))
                .build(), null)

            // The payment starts without any user action on this screen; its outcome arrives
            // through the listener or a return URI.
            paymentProvider.startPayment(this, iDEALParams, order)

        } ?: throw RuntimeException("Intent in ${this::class.java} is null")

        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A URI without "occasio-payment" anywhere in it is ignored. A new intent with no URI is
        // reported as an authorization error.
        val data: Uri? = intent?.data
        if (data != null) {
            if (data.toString().contains("occasio-payment")) {
                // Both values are read as query parameters of the return URI; either one may be
                // null if it is absent.
                val paymentIntent = data.getQueryParameter("payment_intent")
                val clientSecret = data.getQueryParameter("payment_intent_client_secret")
                handleReturnIntent(paymentIntent, clientSecret)
            }
        } else {
            onError(StaticDefinedCollection(Text("payment_provider_authorization")))
        }
    }

    /**
     * Both values must be non-empty, otherwise an authorization error is reported and then logged.
     * Only the payment intent is passed on to authorize.
     */
    private fun handleReturnIntent(paymentIntent: String?, clientSecret: String?){
        if (paymentIntent == null || paymentIntent.isEmpty() || clientSecret == null || clientSecret.isEmpty()){
            onError(StaticDefinedCollection(Text("payment_provider_authorization")))
            Logger.logError("PAYMENT INTENT OR CLIENT SECRET IS NULL OR EMPTY WHEN INTENTING BACK TO APP")
            return
        }

        paymentProvider.authorize(this, PaymentProvider.AuthorizationData.StripePaymentIntent(paymentIntent))
    }

    //This activity is started for result to capture whether the payment was successful,
    // cancelled or if an error occurred
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The provider receives every result and may end the flow by calling one of the listener
        // callbacks below.
        paymentProvider.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Going back is reported as an authorization error, not as a cancellation. The error is set
     * before super finishes the screen, since finish hands the caller the result set so far.
     */
    override fun onBackPressed() {
        onError(StaticDefinedCollection(Text("payment_provider_authorization")))
        super.onBackPressed()
    }

    /**
     * Each terminal callback hides the overlay before the base class sets the result and finishes.
     */
    override fun onSuccess(paymentResponse: APIAuthorizePaymentRequest.PaymentResponse) {
        loadingProgressLayout.visibility = View.GONE
        super.onSuccess(paymentResponse)
    }

    override fun onError(err: StaticDefinedCollection<*>) {
        loadingProgressLayout.visibility = View.GONE
        super.onError(err)
    }

    override fun onCancelled() {
        loadingProgressLayout.visibility = View.GONE
        super.onCancelled()
    }

    override fun onConfirmPaymentSuccess() {
        loadingProgressLayout.visibility = View.GONE
        super.onConfirmPaymentSuccess()
    }
}
