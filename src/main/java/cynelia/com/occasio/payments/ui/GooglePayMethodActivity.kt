/*
 * Runs a Google Pay payment. onCreate reads the order and provider from the extras, registers this
 * activity as the provider's listener, prepares the Adyen action components and immediately asks
 * GooglePayHelper to request payment. The Google Pay answer arrives in onActivityResult: success
 * hands the payment data to the helper along with the provider and order, while cancellation or
 * error ends the screen. Actions delivered to onAction go to the redirect or 3DS2 component, whose
 * results come back through their observers and are passed to the provider's authorize together
 * with the order. A loading overlay is shown once the payment data is handed over, and every
 * terminal callback hides it.
 */
package cynelia.com.occasio.payments.ui

import actions.ActionListener
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import cynelia.com.occasio.R
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.providers.AdyenPaymentProvider
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection
import com.adyen.checkout.adyen3ds2.Adyen3DS2Configuration
import com.adyen.checkout.components.ActionComponentData
import com.adyen.checkout.components.model.payments.response.Action
import com.adyen.checkout.redirect.RedirectConfiguration
import com.google.android.gms.wallet.AutoResolveHelper
import googlepay.GooglePayHelper
import redirect.RedirectActionComponent
import threeds.ThreeDSActionComponent

class GooglePayMethodActivity : PaymentMethodActivity(), ActionListener {
    /**
     * Stays hidden until Google Pay returns an OK result.
     */
    private lateinit var loadingProgressLayout: RelativeLayout
    /**
     * Assigned in initComponents only for an Adyen provider; onAction and onNewIntent use it.
     */
    private lateinit var redirectComponent: RedirectActionComponent
    /**
     * Assigned in initComponents only for an Adyen provider and used by onAction for "threeDS2"
     * actions.
     */
    private lateinit var threeDSComponent: ThreeDSActionComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.google_pay_activity_layout)

        loadingProgressLayout = findViewById(R.id.progress_loader)

        // The provider is assigned and the listener registered before initComponents and
        // requestPayment, so results from either can be routed back here.
        intent?.extras?.let { extras ->
            order = extras.getParcelable<OrderInformation>("order_information")
                    ?: throw RuntimeException("Order details in GooglePayMethodActivity are null")

            paymentProvider = extras.getSerializable("payment_provider") as PaymentProvider
            paymentProvider.setListener(this)

            initComponents(paymentProvider)

            GooglePayHelper.requestPayment(this, paymentProvider, order)
        } ?: throw RuntimeException("Intent in ${this::class.java} is null")
    }

    /**
     * Any provider that is not an AdyenPaymentProvider gets no components. Both configurations use
     * the provider's client key and environment.
     */
    private fun initComponents(paymentProvider: PaymentProvider?) {
        if (paymentProvider is AdyenPaymentProvider) {
            val redirectConfiguration = RedirectConfiguration.Builder(this, paymentProvider.clientKey())
                .i(paymentProvider.environment())
                .build()
            redirectComponent = RedirectActionComponent.PROVIDER.get(this, this.application, redirectConfiguration)
            // Each emitted ActionComponentData is sent to the provider for authorization together
            // with the current order.
            redirectComponent.observe(this) { data ->
                handleRedirectData(paymentProvider, this, data)
            }

            val threeDS2Configuration = Adyen3DS2Configuration.Builder(this, paymentProvider.clientKey())
                .i(paymentProvider.environment())
                .build()
            threeDSComponent = ThreeDSActionComponent.PROVIDER.get(this, this.application, threeDS2Configuration)
            threeDSComponent.observe(this) { data ->
                handleThreeDSData(paymentProvider, this, data)
            }
        }
    }

    /**
     * The cast holds because only the redirect observer set up for an Adyen provider in
     * initComponents calls this.
     */
    private fun handleRedirectData(paymentProvider: PaymentProvider?, activity: GooglePayMethodActivity, data: ActionComponentData) {
        val adyenPaymentProvider = paymentProvider as AdyenPaymentProvider
        adyenPaymentProvider.authorize(activity, PaymentProvider.AuthorizationData.AdyenActionData(data, order))
    }

    /**
     * Same authorization as handleRedirectData, here fed by the 3DS2 component's observer.
     */
    private fun handleThreeDSData(paymentProvider: PaymentProvider?, activity: GooglePayMethodActivity, data: ActionComponentData){
        val adyenPaymentProvider = paymentProvider as AdyenPaymentProvider
        adyenPaymentProvider.authorize(activity, PaymentProvider.AuthorizationData.AdyenActionData(data, order))
    }

    /**
     * Action types other than "redirect" and "threeDS2" are ignored, and no listener callback is
     * made for them here.
     */
    override fun onAction(action: Action) {
        when (action.type) {
            "redirect" -> {
                redirectComponent.handleAction(this, action)
            }
            "threeDS2" -> {
                threeDSComponent.handleAction(this, action)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // GooglePayHelper's request code is treated as the Google Pay result. Every other code is
        // forwarded to the provider.
        if (requestCode == GooglePayHelper.REQUEST_CODE) {
            // A missing data intent counts as a cancellation, whatever the result code.
            if (data != null) {
                // Result codes other than these three are left unhandled, and the screen stays
                // open.
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // The overlay appears here because handlePaymentData carries the payment
                        // on, and a later terminal callback hides it.
                        loadingProgressLayout.visibility = View.VISIBLE
                        GooglePayHelper.handlePaymentData(this, data, this, paymentProvider, order)
                    }
                    Activity.RESULT_CANCELED -> onCancelled()
                    AutoResolveHelper.RESULT_ERROR -> {
                        // The caller receives the same "google_pay_failure" error whether or not a
                        // status can be read; the status is only logged.
                        AutoResolveHelper.getStatusFromIntent(data)?.let { status ->
                            Logger.logError(status.toString())
                            Logger.logException(Exception("google_pay_failure"))
                            onError(StaticDefinedCollection(Text("google_pay_failure")))
                        } ?:  run {
                            Logger.logError("Status from Google pay was null")
                            Logger.logException(Exception("google_pay_failure"))
                            onError(StaticDefinedCollection(Text("google_pay_failure")))
                        }
                    }
                }
            } else {
                onCancelled()
            }
        } else {
            paymentProvider.onActivityResult(requestCode, resultCode, data)
        }
        // super runs after the branching for every request code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.data?.toString()?.startsWith("adyencomponent://") == true) {
            redirectComponent.handleIntent(intent)
        }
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
