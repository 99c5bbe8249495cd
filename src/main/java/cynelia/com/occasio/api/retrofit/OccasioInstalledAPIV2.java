/*
 * Retrofit declarations of three POST endpoints, each sending the API key as the api_key query
 * parameter; the relative paths resolve against the base URL that APIInstallation.createApi sets.
 */
package cynelia.com.occasio.api.retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The installed API (v2) endpoints the app calls.
 */
public interface OccasioInstalledAPIV2 {

	@POST("v2/installations")
	Call<ResponseBody> postInstallation(@Query("api_key") String apiKey);

	/**
	 * The order body is sent as given, with its own media type.
	 */
	@POST("v2/commerce/orders")
	Call<ResponseBody> postCommerceOrder(@Query("api_key") String apiKey, @Body RequestBody order);

	@POST("v2/payments/authorizations")
	Call<ResponseBody> postPaymentAuthorization(@Query("api_key") String apiKey, @Body RequestBody authorization);
}
