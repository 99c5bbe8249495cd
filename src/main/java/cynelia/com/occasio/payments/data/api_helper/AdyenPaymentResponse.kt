package cynelia.com.occasio.payments.data.api_helper

import com.google.gson.JsonObject

/**
 * Adyen's answer as the backend passes it on under integration.parameters.
 */
class AdyenPaymentResponse(
    val action: JsonObject? = null,
    val resultCode: String? = null,
    val refusalReason: String? = null
)
