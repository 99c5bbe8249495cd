package cynelia.com.occasio.payments.data.api_helper

/**
 * An order's integration part: the parameters the backend hands on to Adyen.
 */
class AdyenPaymentIntegrationParameters(val parameters: AdyenActionTypes)
