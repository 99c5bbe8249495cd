/*
 * Collects card details in a card input widget and starts a payment with them. The caller learns
 * the outcome through the result handling inherited from the base class. onCreate reads the
 * provider, order and button styling from the launching extras, registers this activity as the
 * provider's listener and wires the pay button. A tap turns the widget's input into payment method
 * parameters and hands them, with the order, to the provider. A loading overlay stays visible
 * while the provider works, and each of the four listener callbacks hides it before the base class
 * sets the result and finishes.
 */
package cynelia.com.occasio.payments.ui

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.R
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection

class CardDetailsMethodActivity : PaymentMethodActivity() {
    /**
     * Assigned only after the layout has inflated, so the callbacks below rely on onCreate having
     * got past inflation.
     */
    private lateinit var loadingSpinnerLayout: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.extras?.let { extras ->
            paymentProvider = extras.getSerializable("payment_provider") as PaymentProvider
            try {
                setContentView(R.layout.card_details_activity_layout)
            } catch (ex: Throwable) {
                // Only the dimension conversion error is swallowed: it is logged and the screen
                // closes without setting a result, so the caller gets the default cancelled result
                // code rather than one of the payment status codes. Any other inflation failure
                // propagates.
                if (ex.containsDimensionError()) {
                    BaseOccasioApplication.getInstance().occasioLogger.logException(ex)
                    finish()
                    return
                } else {
                    throw ex
                }
            }
            cardInputWidget = findViewById(R.id.stripe_card_details_widget)
            loadingSpinnerLayout = findViewById(R.id.progress_loader)

            val paySubmit: AppCompatButton = findViewById(R.id.pay_button)

            order = extras.getParcelable<OrderInformation>("order_information")
                    ?: throw RuntimeException("Order details in CardDetailsMethodActivity are null")

            val color: Int = extras.getInt("color")
            val style: String? = extras.getString("style")

            styleButton(paySubmit, style, color)
            // Registering here means any outcome the provider reports for this screen reaches the
            // overrides below.
            paymentProvider.setListener(this)

            paySubmit.setOnClickListener { view ->
                val paymentMethodCreateParams = cardInputWidget.paymentMethodCreateParams
                // A null result from the widget makes the tap do nothing: the keyboard stays, no
                // spinner appears and no payment starts.
                paymentMethodCreateParams?.let {
                    hideKeyboard(this, view)
                    loadingSpinnerLayout.visibility = View.VISIBLE
                    paymentProvider.startPayment(this, paymentMethodCreateParams, order)
                }
            }
        } ?: throw RuntimeException("Intent in ${this::class.java} is null")
    }

    /**
     * Hides the soft keyboard for the window that holds the tapped view; flag 0 sets no extra hide
     * conditions.
     */
    private fun hideKeyboard(activity: Activity, view: View) {
        val imm: InputMethodManager = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
    }

    /**
     * The text is darker grey for "dark" and white for any other style, including null. Because
     * the caller's color is applied last, the background ends tinted with that color in every
     * case. For example, style "light" with a blue color gives white text on a blue-tinted
     * background.
     */
    private fun styleButton(buttonView: AppCompatButton, style: String?, color: Int){
        if (style == "dark"){
            buttonView.setTextColor(this.resources.getColor(R.color.darker_grey))
            buttonView.background.setColorFilter(this.resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
        } else if (style == "light"){
            buttonView.setTextColor(this.resources.getColor(R.color.white))
            buttonView.background.setColorFilter(this.resources.getColor(R.color.light_grey), PorterDuff.Mode.SRC_ATOP)
        } else {
            buttonView.setTextColor(this.resources.getColor(R.color.white))
            buttonView.background.setColorFilter(this.resources.getColor(R.color.light_grey), PorterDuff.Mode.SRC_ATOP)
        }
        buttonView.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    companion object {
        // True when this throwable or one of its causes is the dimension conversion error raised while inflating the layout
        fun Throwable.containsDimensionError(): Boolean {
            val dimensionExceptionText = "Can't convert value at index 2 to dimension: type=0x1"
            // Walks the cause chain recursively and matches the message text exactly. A
            // RuntimeException whose cause is an UnsupportedOperationException carrying this
            // message returns true; the walk returns false once a null cause is reached.
            return (this is UnsupportedOperationException && this.message == dimensionExceptionText) ||
                    cause?.containsDimensionError() ?: false
        }
    }

    //This activity is started for result to capture whether the payment was successful,
    // cancelled or if an error occurred
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the provider, which may finish the flow by calling one of the
        // listener callbacks below.
        paymentProvider.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each terminal callback hides the overlay first, because the base implementation finishes the
     * activity.
     */
    override fun onSuccess(paymentResponse: APIAuthorizePaymentRequest.PaymentResponse) {
        loadingSpinnerLayout.visibility = View.GONE
        super.onSuccess(paymentResponse)
    }

    override fun onError(err: StaticDefinedCollection<*>) {
        loadingSpinnerLayout.visibility = View.GONE
        super.onError(err)
    }

    override fun onCancelled() {
        loadingSpinnerLayout.visibility = View.GONE
        super.onCancelled()
    }

    override fun onConfirmPaymentSuccess() {
        loadingSpinnerLayout.visibility = View.GONE
        super.onConfirmPaymentSuccess()
    }
}
