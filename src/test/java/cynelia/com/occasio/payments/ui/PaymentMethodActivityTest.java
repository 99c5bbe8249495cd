/*
 * Runs the card, Google Pay and iDEAL payment screens against InstalledApiV2Server, while the
 * tests answer the pages each screen opens. StripeBilling and AdyenBilling decide how each payment
 * goes. Each test launches a screen with the order and a payment provider taken from the app's
 * theme, waits on the main looper with await while the server replies, and then checks the result
 * code and result intent the screen finished with. The asserts pin that contract: 81 with a
 * payment_response on success, 82 with error_flags on failure, and 83 with no intent on cancel.
 * start stores a user's email and name in shared preferences, and stop switches the Stripe
 * settings off again.
 */
package cynelia.com.occasio.payments.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.AdyenBilling;
import backend.InstalledApiV2Server;
import backend.StripeBilling;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.OccasioApplication;
import cynelia.com.occasio.R;
import cynelia.com.occasio.ThemeStyle;
import cynelia.com.occasio.api.ApiConfig;
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest.PaymentResponse;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.payments.data.order.OrderInformation;
import cynelia.com.occasio.payments.providers.PaymentProvider;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Base64;
import java.util.function.BooleanSupplier;

/**
 * The screens against the backend stand-in; the tests play the user, Google Pay and the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodActivityTest {
	/**
	 * The runner's application, cast to OccasioApplication for its API key and its theme JSON.
	 */
	private OccasioApplication app = (OccasioApplication) BaseOccasioApplication.getInstance();
	private InstalledApiV2Server server;

	@Before
	public void start() throws Exception {
		server = new InstalledApiV2Server(app.getApiKey());
		ApiConfig.setBaseUrl(server.getUrl());
		// The iDEAL payment posts these details as billing details. commit writes synchronously,
		// so they are stored before any screen reads them.
		BaseOccasioApplication.getSharedPreferences().edit()
				.putString("user_detail", "{email: 'ann@example.org', fullName: 'Ann Smit'}").commit();
	}

	@After
	public void stop() {
		server.stop();
		AdyenBilling.reset();
		StripeBilling.setSucceeds(false);
		StripeBilling.setAsksConfirmation(false);
	}

	private Intent intent(Class<?> screen, String provider) throws Exception {
		// The provider is looked up by name among the theme's payment providers, so that key must
		// exist in the bundled theme JSON.
		return new Intent(app, screen).putExtra("order_information", new OrderInformation("order-1")).putExtra("payment_provider",
				new ThemeStyle(new JSONObject(app.getOccasioJson()).getJSONObject("theme")).getPaymentProviders().getProvider(provider));
	}

	private <A extends Activity> ActivityController<A> launch(Class<A> screen, String provider) throws Exception {
		// setup drives the activity through create, start and resume, so its launch work, such as
		// opening the Google Pay sheet or the bank page, has already begun when this returns.
		return Robolectric.buildActivity(screen, intent(screen, provider)).setup();
	}

	/**
	 * Runs main-thread tasks (the backend's answers) until done.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Runs at most 1000 rounds of idle plus a 5 ms sleep, about five seconds; if done never
		// becomes true, the loop simply ends and the following assert fails.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	private static void assertError(String flag, Activity screen) {
		// A failed screen finishes with 82 and an error_flags collection holding exactly that one
		// flag.
		assertEquals(82, shadowOf(screen).getResultCode());
		assertEquals(new StaticDefinedCollection<>(new Text(flag)), shadowOf(screen).getResultIntent().getParcelableExtra("error_flags"));
	}

	private CardDetailsMethodActivity pay(String... card) throws Exception {
		CardDetailsMethodActivity activity = launch(CardDetailsMethodActivity.class, "stripe").get();
		// Fills the widget's EditText children in order (number, expiry, CVC); passing fewer
		// values leaves the later fields empty.
		ViewGroup widget = activity.findViewById(R.id.stripe_card_details_widget);
		for (int i = 0; i < card.length; i++) {
			((EditText) widget.getChildAt(i)).setText(card[i]);
		}
		// The click starts the payment, and callers wait for the outcome themselves.
		activity.findViewById(R.id.pay_button).performClick();
		return activity;
	}

	@Test
	public void cardIsPaid() throws Exception {
		StripeBilling.setSucceeds(true);
		CardDetailsMethodActivity activity = pay("4242 4242 4242 4242", "12/99", "123");
		// The progress loader shows right after the click, before the server answers.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_loader).getVisibility());
		await(activity::isFinishing);
		assertEquals(81, shadowOf(activity).getResultCode());
		// The payment_response carries the result code from the server.
		assertEquals("Authorised", ((PaymentResponse) shadowOf(activity).getResultIntent().getSerializableExtra("payment_response")).getResultCode());
	}

	@Test
	public void cardFailures() throws Exception {
		// setSucceeds is still false here, so the payment is refused.
		CardDetailsMethodActivity refused = pay("4242424242424242", "12/99", "123");
		await(refused::isFinishing);
		assertError("payment_refused", refused);

		CardDetailsMethodActivity incomplete = pay("4242424242424242", "12/99");
		// Without a CVC the pay button starts nothing: no loader appears and the screen stays
		// open.
		assertEquals(View.GONE, incomplete.findViewById(R.id.progress_loader).getVisibility());
		assertFalse(incomplete.isFinishing());

		// Removing the order information makes setup throw.
		Intent noOrder = intent(CardDetailsMethodActivity.class, "stripe").putExtra("order_information", (OrderInformation) null);
		assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(CardDetailsMethodActivity.class, noOrder).setup());

		// The message counts when it is carried by an UnsupportedOperationException, here as the
		// cause of another exception; the same message in an IllegalStateException does not.
		String message = "Can't convert value at index 2 to dimension: type=0x1";
		assertTrue(CardDetailsMethodActivity.Companion.containsDimensionError(new Exception(new UnsupportedOperationException(message))));
		assertFalse(CardDetailsMethodActivity.Companion.containsDimensionError(new IllegalStateException(message)));
	}

	/**
	 * Plays the card's confirmation page: it answers confirmed, then backed out.
	 */
	@Test
	public void cardPaymentToConfirmReturnsToTheCardScreen() throws Exception {
		StripeBilling.setAsksConfirmation(true);
		// The same flow runs twice, once for each answer the confirmation page can give.
		for (int resultCode : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
			CardDetailsMethodActivity activity = pay("4242424242424242", "12/99", "123");
			ShadowActivity screen = shadowOf(activity);
			// Waits until the screen has opened the confirmation page for a result.
			await(() -> screen.peekNextStartedActivityForResult() != null);
			ShadowActivity.IntentForResult page = screen.getNextStartedActivityForResult();
			assertEquals(PaymentProvider.CONFIRM_PAYMENT_REQUEST, page.requestCode);
			// Delivers the page's answer with no data.
			screen.receiveResult(page.intent, resultCode, null);
			// A confirmed page ends the screen with 81 and its own launch intent as the result; a
			// page backed out of ends it with 83 and no intent.
			assertEquals(resultCode == Activity.RESULT_OK ? 81 : 83, screen.getResultCode());
			assertEquals(resultCode == Activity.RESULT_OK ? activity.getIntent() : null, screen.getResultIntent());
		}
	}

	/**
	 * Plays Google Pay: answers the sheet the screen opened with request code 70.
	 */
	private static ShadowActivity googlePay(Activity activity, int resultCode, boolean token) {
		ShadowActivity screen = shadowOf(activity);
		// The sheet must be opened for a result with request code 70.
		ShadowActivity.IntentForResult sheet = screen.getNextStartedActivityForResult();
		assertEquals(70, sheet.requestCode);
		// Pops the same launch from the plain started-activity queue, so a later peek sees what
		// the screen opens after the sheet, such as the bank redirect.
		screen.getNextStartedActivity();
		Intent data = new Intent();
		if (token) {
			// A PaymentData holding only a tokenization token, put into the result intent.
			PaymentData.fromJson("{paymentMethodData: {tokenizationData: {token: 'gp-token'}}}").putIntoIntent(data);
		}
		// RESULT_OK (-1) without a token sends null data; every other case sends an intent, which
		// is empty when there is no token.
		screen.receiveResult(sheet.intent, resultCode, resultCode == -1 && !token ? null : data);
		return screen;
	}

	private static void adyen(String key, Object value) throws Exception {
		// Sets the one-field reply that AdyenBilling gives from now on.
		AdyenBilling.setOutcome(new JSONObject().put(key, value));
	}

	@Test
	public void googlePayTokenAndAdyenActionsAreAuthorized() throws Exception {
		// The first reply is a threeDS2 action whose token is Base64-encoded JSON.
		adyen("action", new JSONObject().put("type", "threeDS2").put("paymentData", "pd-1")
				.put("token", Base64.getEncoder().encodeToString("{threeDSServerTransID: 't-1'}".getBytes())));
		ActivityController<GooglePayMethodActivity> controller = launch(GooglePayMethodActivity.class, "adyen");
		ShadowActivity screen = googlePay(controller.get(), Activity.RESULT_OK, true);
		// Each wait lasts until the server has recorded one more payment call before the next
		// outcome is set, so the calls get threeDS2, then redirect, then Authorised in turn.
		await(() -> server.getPayments().size() == 1);
		adyen("action", new JSONObject().put("type", "redirect").put("url", "https://bank.example/3ds"));
		await(() -> server.getPayments().size() == 2);
		adyen("resultCode", "Authorised");
		// The redirect reply makes the screen open the bank URL.
		await(() -> screen.peekNextStartedActivity() != null);
		assertEquals("https://bank.example/3ds", screen.getNextStartedActivity().getDataString());
		// The bank's return is delivered to the running screen as a new intent, and its
		// redirectResult is posted as the details of the third call.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("adyencomponent://cynelia.com.app?redirectResult=r-1")));
		await(controller.get()::isFinishing);

		assertEquals(81, screen.getResultCode());
		assertEquals("order-1", ((PaymentResponse) screen.getResultIntent().getSerializableExtra("payment_response")).getOrderId());
		assertEquals("r-1", server.getPayments().get(2).getJSONObject("details").getString("redirectResult"));
	}

	@Test
	public void googlePayFailures() throws Exception {
		// With the stripe provider and setSucceeds false, the Google Pay token is refused.
		GooglePayMethodActivity activity = launch(GooglePayMethodActivity.class, "stripe").get();
		googlePay(activity, Activity.RESULT_OK, true);
		await(activity::isFinishing);
		assertError("payment_refused", activity);

		activity = launch(GooglePayMethodActivity.class, "adyen").get();
		// A RESULT_ERROR from the sheet ends the screen with google_pay_failure at once, without
		// waiting on the server.
		googlePay(activity, AutoResolveHelper.RESULT_ERROR, false);
		assertError("google_pay_failure", activity);

		// Cancelling, and OK with no data, both end as cancelled: 83 with no result intent.
		for (int resultCode : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
			ShadowActivity cancelled = googlePay(launch(GooglePayMethodActivity.class, "adyen").get(), resultCode, false);
			assertEquals(83, cancelled.getResultCode());
			assertNull(cancelled.getResultIntent());
		}
	}

	/**
	 * Starts the iDEAL payment and plays the bank: the return link for the payment intent.
	 */
	private Uri bank(ActivityController<IdealPayMethodActivity> controller) throws Exception {
		// Rebuilds the return link from the opened page: its return_url plus the payment intent
		// and client secret taken from the page's query.
		await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
		Uri page = shadowOf(controller.get()).getNextStartedActivity().getData();
		return Uri.parse(page.getQueryParameter("return_url")).buildUpon()
				.appendQueryParameter("payment_intent", page.getQueryParameter("payment_intent"))
				.appendQueryParameter("payment_intent_client_secret", page.getQueryParameter("payment_intent_client_secret")).build();
	}

	@Test
	public void idealBankReturnIsAuthorized() throws Exception {
		ActivityController<IdealPayMethodActivity> controller = launch(IdealPayMethodActivity.class, "stripe");
		Uri link = bank(controller);
		// The first recorded payment carries the stored user's email and name as billing details.
		JSONObject payer = server.getPayments().get(0).getJSONObject("paymentMethod").getJSONObject("billing_details");
		assertEquals("ann@example.org Ann Smit", payer.getString("email") + " " + payer.getString("name"));
		StripeBilling.setSucceeds(true);
		// The return link arrives at the running screen as a new intent.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, link));
		await(controller.get()::isFinishing);
		assertEquals(81, shadowOf(controller.get()).getResultCode());
	}

	@Test
	public void idealFailures() throws Exception {
		// Three ways to fail after the bank page opens: index 0 returns without the client secret,
		// 1 sends an intent with no data, and 2 presses back. All three end in
		// payment_provider_authorization.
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
			// This check runs without await, so each of these failures ends the screen without
			// waiting on the main looper.
			assertError("payment_provider_authorization", controller.get());
		}
	}

	@Test
	public void listenerResultsEndTheScreen() throws Exception {
		PaymentResponse response = new PaymentResponse("order-1", "Authorised", null, null);
		StaticDefinedCollection<Text> flags = new StaticDefinedCollection<>(new Text("f"));
		// Four screens, one for each listener callback, which the test calls directly.
		GooglePayMethodActivity[] screens = new GooglePayMethodActivity[4];
		for (int i = 0; i < 4; i++) {
			screens[i] = launch(GooglePayMethodActivity.class, "stripe").get();
		}
		screens[0].onSuccess(response);
		screens[1].onError(flags);
		screens[2].onCancelled();
		// onConfirmPaymentSuccess ends the screen like a success, with 81, but returns the launch
		// intent as the result.
		screens[3].onConfirmPaymentSuccess();
		assertEquals(response, shadowOf(screens[0]).getResultIntent().getSerializableExtra("payment_response"));
		assertEquals(flags, shadowOf(screens[1]).getResultIntent().getParcelableExtra("error_flags"));
		assertNull(shadowOf(screens[2]).getResultIntent());
		assertEquals(screens[3].getIntent(), shadowOf(screens[3]).getResultIntent());
		for (int i = 0; i < 4; i++) {
			// Expected codes: index 1 (onError) gives 82, index 2 (onCancelled) gives 83, and the
			// other two give 81.
			assertEquals(i == 1 ? 82 : i == 2 ? 83 : 81, shadowOf(screens[i]).getResultCode());
		}
	}
}
