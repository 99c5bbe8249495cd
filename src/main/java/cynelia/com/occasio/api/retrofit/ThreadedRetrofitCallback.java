/*
 * Splits a Retrofit callback into two phases. onResponse hands the response to one shared daemon
 * thread, where subclasses turn a successful body or an error body into a value. That value is
 * then posted to the main looper. Any exception thrown while reading, and any transport failure,
 * reaches onThreadedFailure on the main thread.
 */
package cynelia.com.occasio.api.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads a response off the main thread (onAsync...) and reports the outcome on it (onThreaded...).
 * A response that cannot be read is reported as a failure.
 */
public abstract class ThreadedRetrofitCallback<R, T> implements Callback<R> {

	/**
	 * One thread serves every instance, so responses are read one at a time in arrival order; as a
	 * daemon thread it never keeps the process alive.
	 */
	private static final Executor PARSER = Executors.newSingleThreadExecutor(runnable -> {
		final Thread thread = new Thread(runnable, "ThreadedRetrofitCallback");
		thread.setDaemon(true);
		return thread;
	});

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public abstract T onAsyncResponseSuccessful(R response) throws Exception;

	public abstract ErrorResponse onAsyncResponseUnsuccessful(int code, ResponseBody response) throws Exception;

	public abstract void onThreadedResponseSuccessful(T response);

	public abstract void onThreadedResponseUnsuccessful(ErrorResponse errorResponse);

	public abstract void onThreadedFailure(Call<R> call, Throwable t);

	@Override
	public final void onResponse(final Call<R> call, final Response<R> response) {
		PARSER.execute(() -> {
			try {
				if (response.isSuccessful()) {
					final T result = onAsyncResponseSuccessful(response.body());
					mMainHandler.post(() -> onThreadedResponseSuccessful(result));
				} else {
					final ErrorResponse error = onAsyncResponseUnsuccessful(response.code(), response.errorBody());
					mMainHandler.post(() -> onThreadedResponseUnsuccessful(error));
				}
			} catch (final Exception e) {
				// Also catches exceptions from subclass read methods, such as a body that fails to
				// parse.
				mMainHandler.post(() -> onThreadedFailure(call, e));
			}
		});
	}

	@Override
	public final void onFailure(final Call<R> call, final Throwable t) {
		// A transport failure has no body to read, so it skips the parser thread.
		mMainHandler.post(() -> onThreadedFailure(call, t));
	}
}
