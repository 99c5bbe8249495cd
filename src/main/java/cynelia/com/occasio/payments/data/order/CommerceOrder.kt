package cynelia.com.occasio.payments.data.order

import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentIntegrationParameters

/**
 * The body of a commerce order posted to the installed API.
 */
class CommerceOrder private constructor(
    val orderId: String?,
    val integration: AdyenPaymentIntegrationParameters
) {

    companion object {
        @JvmStatic
        fun create(order: OrderInformation, parameters: AdyenPaymentIntegrationParameters) =
            CommerceOrder(order.orderIdStr, parameters)
    }
}
