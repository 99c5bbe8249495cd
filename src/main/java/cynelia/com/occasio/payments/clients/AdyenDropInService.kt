/*
 * Places payments for the Drop-in through the app's own commerce API. Both overrides read the
 * order information from the Parcelable stored under "drop_in_order_information" in the bundle
 * returned by l(). They wrap the component JSON in either a PaymentDetails or a MakePayment
 * parameter set and post it as a CommerceOrder body through requestPayment. requestPayment first
 * obtains an installation, then posts the order and reads the payment response nested in the
 * reply. It maps the result code, any action, or any failure to a value passed to q.
 */
package cynelia.com.occasio.payments.clients

import R3.k_2
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.R
import cynelia.com.occasio.api.ApiConfig
import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.api.retrofit.requests.APIInstallation
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils
import cynelia.com.occasio.api.retrofit.requests.OkHttpFactory
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.api_helper.AdyenActionTypes
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentIntegrationParameters
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentResponse
import cynelia.com.occasio.payments.data.order.CommerceOrder
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.utils.Analytics
import com.adyen.checkout.components.ActionComponentData
import com.adyen.checkout.components.model.payments.response.Action
import com.google.gson.Gson
import com.google.gson.JsonParser
import n4.b_2
import n4.e_2
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call

class AdyenDropInService : b_2() {

  private val gson = Gson()
  private val jsonParser = JsonParser()

  /**
   * This is re-read on every access. It is null when l() returns null or the key is absent.
   */
  private val orderInformation: OrderInformation? get() = l()?.getParcelable("drop_in_order_information")

  /**
   * A null refusal reason records no analytics event.
   */
  private fun trackPaymentError(refusalReason: String?) {
    refusalReason?.let {
      Analytics.getInstance().trackEvent(
        "checkout",
        "payment_error_encounter",
        Analytics.Parameter("refusal_reason", PrimitiveWrapper.String(it))
      )
    }
  }

  override fun n(
    actionComponentData: ActionComponentData,
    actionComponentJson: JSONObject
  ) {

    // Copying into a local lets the null check smart-cast, and both uses below see the same value.
    val orderInformation = orderInformation

    if(orderInformation != null) {

      // org.json's getJSONObject throws JSONException when "details" is missing, and nothing in
      // this method catches it.
      val detailsJSON = actionComponentJson.getJSONObject("details")

      val paymentDetails = AdyenActionTypes.PaymentDetails(
        details = detailsJSON
      )

     // The !! throws NullPointerException if getBody yields null, before any network call is made.
     requestPayment(
       OkHttpFactory.getBody(
         CommerceOrder.create(
           orderInformation,
           AdyenPaymentIntegrationParameters(paymentDetails)
         ),
         OkHttpFactory.getJsonMediaType()
       )!!,
         orderInformation
       )
    } else {
      // Without order information no request is sent.
      q(e_2.c_2("error: order_information_null"))
    }

  }

  override fun o(paymentComponentState: k_2, paymentComponentJson: JSONObject) {

    val orderInformation = orderInformation

    if(orderInformation != null) {

      val paymentMethod = paymentComponentJson.getJSONObject("paymentMethod")
      val returnURL = M4.a_2.q(applicationContext)
      // getBoolean throws JSONException if the key is absent, so the component JSON must always
      // carry "storePaymentMethod".
      val storePaymentMethod = paymentComponentJson.getBoolean("storePaymentMethod")

      val makePayment = AdyenActionTypes.MakePayment(
        paymentMethod = paymentMethod,
        returnUrl = returnURL,
        storePaymentMethod = storePaymentMethod
      )

      requestPayment(
        OkHttpFactory.getBody(
          CommerceOrder.create(
            orderInformation,
            AdyenPaymentIntegrationParameters(makePayment)
          ),
          OkHttpFactory.getJsonMediaType()
        )!!,
        orderInformation
      )
    } else {
      q(e_2.c_2("error: order_information_null"))
    }

  }

  private fun requestPayment(
    jsonRequestBody: RequestBody,
    orderInformation: OrderInformation
  ) {

    // The order is posted only after an installation is obtained. The installation and its
    // listener are captured here so that the error path can pass them on to
    // APIRequestUtils.handleServerError.
    APIInstallation.getInstance().getInstallationToken(object: APIInstallation.Listener {

      override fun onInitiationSuccess(installation: APIInstallation.Installation, installationListener: APIInstallation.Listener) {

        installation.occasioInstalledAPIV2.postCommerceOrder(ApiConfig.getRequestParameter(), jsonRequestBody).enqueue(object: ThreadedRetrofitCallback<ResponseBody, AdyenPaymentResponse>() {

          override fun onThreadedResponseSuccessful(adyenPaymentResponse: AdyenPaymentResponse?) {

            if(adyenPaymentResponse != null) {
              // The action is converted back to text and reparsed with JSONObject, so its string
              // form must be a JSON object. Otherwise the JSONObject constructor throws.
              if(adyenPaymentResponse.action !== null) {
                val action = Action.SERIALIZER.deserialize(JSONObject("${adyenPaymentResponse.action}"))
                q(e_2.a_2(action))
              } else {

                // Result codes are compared exactly. "Authorised" and "Refused" have their own
                // branches. Any other value, including null, reaches the final branch, which
                // passes "Failed".
                if(adyenPaymentResponse.resultCode == "Authorised") {
                  BaseOccasioApplication.instance.occasioLogger.leaveBreadcrumb(
                    "Adyen Payment: Authorised",
                    mapOf(
                      "resultCode" to adyenPaymentResponse.resultCode,
                      "orderId" to orderInformation.orderIdStr
                    )
                  )
                  q(e_2.c_2("Authorised"))
                } else if (adyenPaymentResponse.resultCode == "Refused") {

                  BaseOccasioApplication.instance.occasioLogger.leaveBreadcrumb(
                    "Adyen Payment: Refused",
                    mapOf(
                      "resultCode" to adyenPaymentResponse.resultCode,
                      "orderId" to orderInformation.orderIdStr,
                      "refusalReason" to adyenPaymentResponse.refusalReason
                    )
                  )

                  // A refusal reason of, for example, "Expired Card" is tracked and produces the
                  // localized error message. Any unlisted reason, or no reason at all, passes the
                  // result code "Refused" through c_2.
                  if(adyenPaymentResponse.refusalReason != null) {
                    trackPaymentError(adyenPaymentResponse.refusalReason)

                    // Known card refusals show the generic payment error message
                    when(adyenPaymentResponse.refusalReason) {
                      "Refused", "CVC Declined", "Not enough balance", "Invalid Card Number", "Expired Card" ->
                        q(e_2.b_2(getString(R.string.native_payments_errorDialog_message)))
                      else -> q(e_2.c_2(adyenPaymentResponse.resultCode))
                    }

                  } else {
                    q(e_2.c_2(adyenPaymentResponse.resultCode))
                  }

                } else {
                  BaseOccasioApplication.instance.occasioLogger.leaveBreadcrumb(
                    "Adyen Payment: Failed",
                    mapOf(
                      "resultCode" to adyenPaymentResponse.resultCode,
                      "orderId" to orderInformation.orderIdStr
                    )
                  )
                  q(e_2.b_2("Failed"))
                }

              }
            } else {
              // This branch runs when the parsed payment response is null.
              BaseOccasioApplication.instance.occasioLogger.leaveBreadcrumb(
                "Adyen Payment: Response Error",
                mapOf(
                  "orderId" to orderInformation.orderIdStr
                )
              )
              q(e_2.c_2("error: adyen_payment_response_error"))
            }
          }

          override fun onThreadedFailure(call: Call<ResponseBody>, t: Throwable) {
            // Every transport failure maps to the same string, whatever the throwable. The
            // throwable itself is not logged.
            q(e_2.c_2("error: result_error|temporary_error"))
          }

          override fun onAsyncResponseSuccessful(response: ResponseBody): AdyenPaymentResponse? {

            // The payment response sits under integration.parameters
            val responseJson =
              jsonParser.parse(response.string())
                .asJsonObject
                .getAsJsonObject("integration")
                .getAsJsonObject("parameters")

            return gson.fromJson(responseJson, AdyenPaymentResponse::class.java)
          }

          override fun onAsyncResponseUnsuccessful(code: Int, response: ResponseBody): ErrorResponse {
            return ErrorResponse(code, response)
          }

          override fun onThreadedResponseUnsuccessful(errorResponse: ErrorResponse?) {

            // When handleServerError returns true, nothing further is logged or reported here.
            if (!APIRequestUtils.handleServerError(
                errorResponse,
                installation,
                installationListener
              )
            ) {
              // The flags are joined with "|", so a response without flags yields "error: " with
              // nothing after the colon.
              val flags: MutableList<Text> = mutableListOf()

              errorResponse?.flags?.let {
                it.forEach { flag ->
                  flags.add(Text(flag))
                }
              }

              BaseOccasioApplication.instance.occasioLogger.leaveBreadcrumb(
                "Adyen Payment: Threaded Error",
                mapOf(
                  "orderId" to orderInformation.orderIdStr,
                  "flags" to flags.joinToString("|")
                )
              )

              BaseOccasioApplication.instance.occasioLogger.logError("Adyen Payment: Threaded Error")
              q(e_2.c_2("error: ${flags.joinToString("|")}"))
            }

          }

        })

      }

      override fun onInitiationFailure(e: Throwable?) {

        // q is called before the exception is logged. The throwable may be null.
        q(e_2.c_2("error: installation_failure"))
        Logger.logException(e)
      }

    })

  }

}
