package cynelia.com.occasio.payments.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import backend.StripeBilling;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class IdealPayMethodActivityTest extends PaymentScreenTest {

	@Before
	public void signIn() throws Exception {
		BaseOccasioApplication.getSharedPreferences().edit()
				.putString("user_detail", new JSONObject().put("email", "ann@example.org").put("fullName", "Ann Smit").toString()).commit();
	}

	/**
	 * Starts the iDEAL payment and plays the bank: the return link for the payment intent.
	 */
	private Uri bank(final ActivityController<IdealPayMethodActivity> controller) throws Exception {
		await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
		Uri page = shadowOf(controller.get()).getNextStartedActivity().getData();
		return Uri.parse(page.getQueryParameter("return_url")).buildUpon()
				.appendQueryParameter("payment_intent", page.getQueryParameter("payment_intent"))
				.appendQueryParameter("payment_intent_client_secret", page.getQueryParameter("payment_intent_client_secret")).build();
	}

	@Test
	public void bankReturnIsAuthorized() throws Exception {
		ActivityController<IdealPayMethodActivity> controller = launch(IdealPayMethodActivity.class, "stripe");
		Uri link = bank(controller);
		JSONObject payer = server.getPayments().get(0).getJSONObject("paymentMethod").getJSONObject("billing_details");
		assertEquals("ann@example.org Ann Smit", payer.getString("email") + " " + payer.getString("name"));
		StripeBilling.setSucceeds(true);
		controller.newIntent(new Intent(Intent.ACTION_VIEW, link));
		await(controller.get()::isFinishing);
		assertEquals(PaymentMethodActivity.PAYMENT_STATUS_SUCCESS, shadowOf(controller.get()).getResultCode());
	}

	@Test
	public void incompleteReturnNoDataOrBackIsAnError() throws Exception {
		StaticDefinedCollection<Text> error = new StaticDefinedCollection<>(new Text("payment_provider_authorization"));
		for (int i = 0; i < 3; i++) {
			ActivityController<IdealPayMethodActivity> controller = launch(IdealPayMethodActivity.class, "stripe");
			Uri link = bank(controller);
			if (i == 0) {
				controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link.toString().replaceAll("&payment_intent_client_secret=[^&]*", ""))));
			} else if (i == 1) {
				controller.newIntent(new Intent());
			} else {
				controller.get().onBackPressed();
			}
			assertEquals(PaymentMethodActivity.PAYMENT_STATUS_ERROR, shadowOf(controller.get()).getResultCode());
			assertEquals(error, shadowOf(controller.get()).getResultIntent().getParcelableExtra("error_flags"));
		}
	}
}
