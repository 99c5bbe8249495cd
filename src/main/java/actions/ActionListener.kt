package actions

import com.adyen.checkout.components.model.payments.response.Action

/**
 * Takes an action (a redirect, a 3-D Secure 2 step) that a payment needs before it can end.
 */
interface ActionListener {
    fun onAction(action: Action)
}
