/*
 * Sends a payment authorization in two steps. It first obtains the app's installation from
 * APIInstallation, then posts body to v2/payments/authorizations through that installation's API.
 * The answer is parsed on the parser thread into a PaymentResponse, and the outcome reaches
 * onResponse or onError on the main thread. A server error goes first to
 * APIRequestUtils.handleServerError, and onError is only called when that returns false.
 */
package cynelia.com.occasio.api.retrofit.requests

import cynelia.com.occasio.api.ApiConfig
import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.logging.Logger
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import java.io.Serializable

/**
 * Asks the installed API to authorize a payment with its provider. The answer is the payment's
 * result, or what it still needs: an Adyen action, or a page where the payer confirms it.
 */
class APIAuthorizePaymentRequest(private val body: JSONObject) {

    /**
     * Each field is null when the answer lacks that key; action carries the action object as JSON
     * text.
     */
    class PaymentResponse(
        val orderId: String?,
        val resultCode: String?,
        val action: String?,
        val redirectUrl: String?
    ) : Serializable

    /**
     * Errors are reported as the API's flags; a transport failure as result_error and
     * temporary_error, no installation as installation_failure.
     */
    fun send(onResponse: (PaymentResponse) -> Unit, onError: (List<String>) -> Unit) {
        // A cached installation answers at once on the caller's thread; otherwise the callback
        // runs after the installation request completes.
        APIInstallation.getInstance().getInstallationToken(object : APIInstallation.Listener {
            override fun onInitiationSuccess(installation: APIInstallation.Installation, installationListener: APIInstallation.Listener) {
                installation.occasioInstalledAPIV2.postPaymentAuthorization(ApiConfig.getRequestParameter(),
                    OkHttpFactory.getBody(body, OkHttpFactory.getJsonMediaType())
                ).enqueue(object : ThreadedRetrofitCallback<ResponseBody, PaymentResponse>() {
                    override fun onAsyncResponseSuccessful(response: ResponseBody): PaymentResponse {
                        val json = JSONObject(response.string())
                        // Passing null as the fallback makes a missing key give null rather than
                        // an empty string.
                        return PaymentResponse(json.optString("orderId", null), json.optString("resultCode", null),
                            json.optJSONObject("action")?.toString(), json.optString("redirectUrl", null))
                    }

                    // An error body that is not the API's JSON gives an ErrorResponse with no
                    // flags.
                    override fun onAsyncResponseUnsuccessful(code: Int, response: ResponseBody) = ErrorResponse(code, response)

                    override fun onThreadedResponseSuccessful(response: PaymentResponse) = onResponse(response)

                    override fun onThreadedResponseUnsuccessful(errorResponse: ErrorResponse?) {
                        // The installation and the listener that obtained it are passed along; a
                        // true result means the error was taken over, and onError is not called.
                        if (!APIRequestUtils.handleServerError(errorResponse, installation, installationListener)) {
                            // A null errorResponse reports an empty flag list.
                            onError(errorResponse?.flags ?: emptyList())
                        }
                    }

                    override fun onThreadedFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.logException(t)
                        // Also reached when the success body fails to parse, not only when the
                        // network fails.
                        onError(listOf("result_error", "temporary_error"))
                    }
                })
            }

            override fun onInitiationFailure(e: Throwable?) {
                // A null cause is not logged, but the failure is still reported.
                e?.let { Logger.logException(it) }
                onError(listOf("installation_failure"))
            }
        })
    }
}
