package cynelia.com.occasio.payments.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.AdyenBilling;
import backend.InstalledApiV2Server;
import backend.StripeBilling;
import cynelia.com.occasio.OccasioApplication;
import cynelia.com.occasio.ThemeStyle;
import cynelia.com.occasio.api.ApiConfig;
import cynelia.com.occasio.payments.data.order.OrderInformation;
import cynelia.com.occasio.payments.providers.PaymentProvider;

import org.json.JSONObject;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Screens launched for a result against the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PaymentScreenTest {
	InstalledApiV2Server server;

	@Before
	public void startServer() throws Exception {
		server = new InstalledApiV2Server(((OccasioApplication) RuntimeEnvironment.getApplication()).getApiKey());
		ApiConfig.setBaseUrl(server.getUrl());
	}

	@After
	public void stopServer() {
		server.stop();
		AdyenBilling.reset();
		StripeBilling.setSucceeds(false);
	}

	static PaymentProvider provider(final String name) throws Exception {
		final String json = ((OccasioApplication) RuntimeEnvironment.getApplication()).getOccasioJson();
		return new ThemeStyle(new JSONObject(json).getJSONObject("theme")).getPaymentProviders().getProvider(name);
	}

	static <A extends Activity> ActivityController<A> launch(final Class<A> screen, final String provider) throws Exception {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("payment_provider", provider(provider))
				.putExtra("order_information", new OrderInformation("order-1"))).setup();
	}

	/**
	 * Runs the main thread's tasks, the backend's answers among them, until done.
	 */
	static void await(final BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}
}
