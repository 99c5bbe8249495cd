/*
 * Runs AdyenDropInService against an InstalledApiV2Server started for each test, with an
 * AdyenBilling outcome the test sets, and checks what the service sends back. startBackend points
 * ApiConfig at the new server and resets AdyenBilling, and stopBackend undoes both, so outcomes do
 * not carry over between tests. service binds the service with the order information it needs.
 * await makes a call, polls the main looper until a new entry appears in the service's results,
 * and turns that entry into a short string. Tests check those strings, the orders the server
 * recorded, and how many installation tokens it issued.
 */
package cynelia.com.occasio.payments.clients

import R3.k_2
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import backend.AdyenBilling
import backend.InstalledApiV2Server
import com.adyen.checkout.components.ActionComponentData
import cynelia.com.app.BuildConfig
import cynelia.com.occasio.R
import cynelia.com.occasio.api.ApiConfig
import cynelia.com.occasio.payments.data.order.OrderInformation
import n4.b_2
import n4.e_2
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdyenDropInServiceTest {

    /**
     * Declared lateinit because errorsEndInTheirResults replaces the server mid-test; stopBackend
     * then stops whichever server is current.
     */
    private lateinit var server: InstalledApiV2Server

    @Before
    fun startBackend() {
        // The reset runs both before and after each test, so an outcome left by another test is
        // cleared.
        AdyenBilling.reset()
        server = InstalledApiV2Server(BuildConfig.API_KEY)
        ApiConfig.setBaseUrl(server.url)
    }

    @After
    fun stopBackend() {
        server.stop()
        AdyenBilling.reset()
    }

    /** The drop-in binds the service with its additional data. */
    private fun service(orderId: String? = "order-1"): AdyenDropInService {
        val data = Bundle()
        // When orderId is null the parcelable is left out entirely; an empty id is still passed in
        // and is checked as its own case.
        if (orderId != null) data.putParcelable("drop_in_order_information", OrderInformation(orderId))
        val intent = Intent().putExtra(b_2.ADDITIONAL_DATA, data)
        return Robolectric.buildService(AdyenDropInService::class.java, intent).create().bind().get()
    }

    /** Plays the drop-in: makes the call, then waits for what the service sends back. */
    private fun AdyenDropInService.await(call: AdyenDropInService.() -> Unit): String {
        // A new result is detected by the list growing, not by its content.
        val before = results.size
        call()
        // Waits at most ten seconds, idling the main looper on each round so that main-thread
        // callbacks driven by the server's replies can run.
        val end = System.currentTimeMillis() + 10_000
        while (results.size == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Each result class maps to a prefix, so a test compares a string such as
        // "finished:Authorised"; any other class gives "?".
        return when (val result = results.last()) {
            is e_2.a_2 -> "action:" + result.action.type
            is e_2.b_2 -> "error:" + result.errorMessage
            is e_2.c_2 -> "finished:" + result.result
            else -> "?"
        }
    }

    /**
     * Sends a scheme payment with storePaymentMethod set through o;
     * paymentAndDetailsFromTheDropInArePostedAndAnswered reads both fields back from the posted
     * order.
     */
    private fun AdyenDropInService.pay() =
        await { o(k_2(), JSONObject("""{"paymentMethod":{"type":"scheme"},"storePaymentMethod":true}""")) }

    /**
     * Passing null clears the outcome; eachResultCodeEndsInItsResult shows what the service
     * reports then.
     */
    private fun outcome(json: String?) = AdyenBilling.setOutcome(json?.let(::JSONObject))

    @Test
    fun paymentAndDetailsFromTheDropInArePostedAndAnswered() {
        val service = service()
        // The first reply carries an action, which comes back from the service as an action result
        // of the same type.
        outcome("""{"action":{"type":"redirect","url":"https://pay.example/r"}}""")
        assertEquals("action:redirect", service.pay())
        outcome("""{"resultCode":"Authorised"}""")
        assertEquals("finished:Authorised",
            service.await { n(ActionComponentData(), JSONObject("""{"details":{"redirectResult":"abc"}}""")) })

        // The payment and the details are the first two recorded orders, in that order.
        val (payment, details) = server.orders.map { it.getJSONObject("integration").getJSONObject("parameters") }
        // The order id is checked on the details post, at index 1.
        assertEquals("order-1", server.orders[1].getString("orderId"))
        assertEquals("scheme", payment.getJSONObject("paymentMethod").getString("type"))
        assertEquals("adyencheckout://cynelia.com.app", payment.getString("returnUrl"))
        assertTrue(payment.getBoolean("storePaymentMethod"))
        assertEquals("abc", details.getJSONObject("details").getString("redirectResult"))
        // Both posts used one installation token, so the second call reused the first.
        assertEquals("the installation is reused", 1, server.issuedTokens)
    }

    @Test
    fun eachResultCodeEndsInItsResult() {
        val service = service()
        // The localized error dialog message, which some refusals end in.
        val message = "error:" + service.getString(R.string.native_payments_errorDialog_message)
        // With no outcome set, the payment is refused and ends in the dialog message.
        assertEquals("refused unless set", message, service.pay())
        // Expected results: a refusal with reason "CVC Declined" ends in the dialog message, while
        // "Acquirer Fraud" or no reason finishes as Refused; Pending gives error:Failed; and a
        // cleared outcome finishes with adyen_payment_response_error.
        mapOf(
            """{"resultCode":"Refused","refusalReason":"CVC Declined"}""" to message,
            """{"resultCode":"Refused","refusalReason":"Acquirer Fraud"}""" to "finished:Refused",
            """{"resultCode":"Refused"}""" to "finished:Refused",
            """{"resultCode":"Pending"}""" to "error:Failed",
            null to "finished:error: adyen_payment_response_error"
        ).forEach { (json, expected) ->
            outcome(json)
            // The JSON is used as the assertion message, so a failure names its case.
            assertEquals(json, expected, service.pay())
        }
        // Only three of the six payments log a payment_error_encounter event; each reason is the
        // text after refusal_reason= with the closing brace removed.
        val events = ShadowLog.getLogsForTag("Occasio").filter { it.msg.startsWith("Analytics: payment_error_encounter") }
        assertEquals(listOf("Refused", "CVC Declined", "Acquirer Fraud"),
            events.map { it.msg.substringAfter("refusal_reason=").removeSuffix("}") })
    }

    @Test
    fun errorsEndInTheirResults() {
        // Neither this call nor the next posts an order, as the count of one after the authorised
        // payment shows.
        assertEquals("finished:error: order_information_null", service(null).pay())
        assertEquals("finished:error: missing_orderId", service("").pay())

        outcome("""{"resultCode":"Authorised"}""")
        // After the server forgets its installations, the payment still succeeds once a second
        // token has been issued, and only one order is recorded.
        server.revokeInstallations()
        assertEquals("finished:Authorised", service().pay())
        assertEquals("an unknown installation is renewed", 2, server.issuedTokens)
        assertEquals(1, server.orders.size)

        // With the server stopped, the request fails and the service reports both result_error and
        // temporary_error.
        server.stop()
        assertEquals("finished:error: result_error|temporary_error", service().pay())

        // A server started with a different API key refuses the installation; it listens at a new
        // URL, so ApiConfig has to be pointed at it again.
        server = InstalledApiV2Server("another app's key")
        ApiConfig.setBaseUrl(server.url)
        assertEquals("finished:error: installation_failure", service().pay())
    }
}
