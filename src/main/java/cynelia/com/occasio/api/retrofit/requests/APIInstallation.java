/*
 * Keeps one installation token per API base URL. getInstance replaces the singleton when
 * ApiConfig's base URL changes. getInstallationToken either hands out the cached Installation or
 * posts to v2/installations and caches an API built with the returned token. Every request made
 * through an Installation carries that token as a Bearer Authorization header. dropInstallation
 * clears the cache, so the next call asks again.
 */
package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.api.ApiConfig;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.OccasioInstalledAPIV2;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * This app's installation with the installed API: a token the API issues once and every later
 * request carries. An installation already obtained is reused.
 */
public class APIInstallation {

	private static APIInstallation sInstance;

	private final String mBaseUrl;
	private Installation mInstallation;

	private APIInstallation(final String baseUrl) {
		mBaseUrl = baseUrl;
	}

	/**
	 * One installation per API base URL.
	 */
	public static synchronized APIInstallation getInstance() {
		// Comparing with the current base URL means that changing it discards the old instance,
		// along with any installation it cached.
		if (sInstance == null || !sInstance.mBaseUrl.equals(ApiConfig.getBaseUrl())) {
			sInstance = new APIInstallation(ApiConfig.getBaseUrl());
		}
		return sInstance;
	}

	public interface Listener {

		void onInitiationSuccess(Installation installation, Listener listener);

		void onInitiationFailure(Throwable e);
	}

	public static class Installation {

		public final OccasioInstalledAPIV2 occasioInstalledAPIV2;

		Installation(final String baseUrl, final String token) {
			occasioInstalledAPIV2 = createApi(baseUrl, token);
		}
	}

	private static OccasioInstalledAPIV2 createApi(final String baseUrl, final String token) {
		// A null token leaves requests unchanged, as for the installation request itself;
		// otherwise every request gets the Authorization header.
		final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(token == null
				? chain.request()
				: chain.request().newBuilder().header("Authorization", "Bearer " + token).build())).build();
		return new Retrofit.Builder().baseUrl(baseUrl).client(client).build().create(OccasioInstalledAPIV2.class);
	}

	public void getInstallationToken(final Listener listener) {
		// Read once into a local, so the null check and the callback see the same installation.
		final Installation installation = mInstallation;
		if (installation != null) {
			// Reported synchronously, before getInstallationToken returns.
			listener.onInitiationSuccess(installation, listener);
			return;
		}
		// Each call made while nothing is cached sends its own request, and each answer replaces
		// mInstallation.
		createApi(mBaseUrl, null).postInstallation(ApiConfig.getRequestParameter()).enqueue(new ThreadedRetrofitCallback<ResponseBody, String>() {
			@Override
			public String onAsyncResponseSuccessful(final ResponseBody response) throws Exception {
				return new JSONObject(response.string()).getString("token");
			}

			@Override
			public ErrorResponse onAsyncResponseUnsuccessful(final int code, final ResponseBody response) {
				return new ErrorResponse(code, response);
			}

			@Override
			public void onThreadedResponseSuccessful(final String token) {
				// Runs on the main thread, so the cache is written there.
				mInstallation = new Installation(mBaseUrl, token);
				listener.onInitiationSuccess(mInstallation, listener);
			}

			@Override
			public void onThreadedResponseUnsuccessful(final ErrorResponse errorResponse) {
				// The failure message carries the API's HTTP code and flags.
				listener.onInitiationFailure(new IOException("Installation refused: " + errorResponse.code + " " + errorResponse.flags));
			}

			@Override
			public void onThreadedFailure(final Call<ResponseBody> call, final Throwable t) {
				listener.onInitiationFailure(t);
			}
		});
	}

	/**
	 * Forgets an installation the API no longer accepts, so the next request obtains a new one.
	 */
	public void dropInstallation(final Installation installation) {
		// Compared by identity, so an installation that a newer one has already replaced leaves
		// the cache alone.
		if (mInstallation == installation) {
			mInstallation = null;
		}
	}
}
