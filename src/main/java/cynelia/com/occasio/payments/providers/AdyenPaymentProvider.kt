package cynelia.com.occasio.payments.providers

import actions.ActionListener
import android.app.Activity
import com.adyen.checkout.components.model.payments.response.Action
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import org.json.JSONObject

/**
 * Adyen: an action in the API's answer (a redirect, a 3-D Secure 2 step) goes to the screen's
 * ActionListener, whose component's result is authorized in turn.
 */
class AdyenPaymentProvider(configuration: JSONObject) : PaymentProvider("adyen", "adyencomponent", configuration) {

    fun clientKey(): String = configuration().getString("client_key")

    fun environment(): String = configuration().getString("environment")

    override fun onResponse(activity: Activity, response: APIAuthorizePaymentRequest.PaymentResponse): Boolean {
        val listener = activity as? ActionListener ?: return false
        val action = response.action ?: return false
        listener.onAction(Action.SERIALIZER.deserialize(JSONObject(action)))
        return true
    }
}
