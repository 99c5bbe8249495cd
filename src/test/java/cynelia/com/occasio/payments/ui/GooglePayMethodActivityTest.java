package cynelia.com.occasio.payments.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import backend.AdyenBilling;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Base64;

public class GooglePayMethodActivityTest extends PaymentScreenTest {

	/**
	 * Plays Google Pay: answers the sheet the screen opened with request code 70.
	 */
	private static ShadowActivity googlePay(final Activity activity, final int resultCode, final Intent data) {
		ShadowActivity screen = shadowOf(activity);
		ShadowActivity.IntentForResult sheet = screen.getNextStartedActivityForResult();
		assertEquals(70, sheet.requestCode);
		screen.getNextStartedActivity();
		screen.receiveResult(sheet.intent, resultCode, data);
		return screen;
	}

	private static Intent token() {
		Intent data = new Intent();
		PaymentData.fromJson("{paymentMethodData: {tokenizationData: {token: 'gp-token'}}}").putIntoIntent(data);
		return data;
	}

	@Test
	public void tokenAndActionsAreAuthorized() throws Exception {
		String fingerprint = Base64.getEncoder().encodeToString("{threeDSServerTransID: 't-1'}".getBytes());
		AdyenBilling.setOutcome(new JSONObject().put("action", new JSONObject().put("type", "threeDS2").put("token", fingerprint).put("paymentData", "pd-1")));
		ActivityController<GooglePayMethodActivity> controller = launch(GooglePayMethodActivity.class, "adyen");
		ShadowActivity screen = googlePay(controller.get(), Activity.RESULT_OK, token());
		await(() -> server.getPayments().size() == 1);
		AdyenBilling.setOutcome(new JSONObject().put("action", new JSONObject().put("type", "redirect").put("url", "https://bank.example/3ds")));
		await(() -> server.getPayments().size() == 2);
		AdyenBilling.setOutcome(new JSONObject().put("resultCode", "Authorised"));
		await(() -> screen.peekNextStartedActivity() != null);
		assertEquals("https://bank.example/3ds", screen.getNextStartedActivity().getDataString());
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("adyencomponent://cynelia.com.app?redirectResult=r-1")));
		await(controller.get()::isFinishing);

		assertEquals(PaymentMethodActivity.PAYMENT_STATUS_SUCCESS, screen.getResultCode());
		assertEquals("order-1", ((APIAuthorizePaymentRequest.PaymentResponse) screen.getResultIntent().getSerializableExtra("payment_response")).getOrderId());
		assertEquals("gp-token", server.getPayments().get(0).getJSONObject("paymentMethod").getString("googlePayToken"));
		assertEquals("pd-1", server.getPayments().get(1).getString("paymentData"));
		assertEquals("r-1", server.getPayments().get(2).getJSONObject("details").getString("redirectResult"));
	}

	@Test
	public void refusalCancellationAndFailure() throws Exception {
		GooglePayMethodActivity activity = launch(GooglePayMethodActivity.class, "stripe").get();
		ShadowActivity refused = googlePay(activity, Activity.RESULT_OK, token());
		await(activity::isFinishing);
		assertEquals(new StaticDefinedCollection<>(new Text("payment_refused")), refused.getResultIntent().getParcelableExtra("error_flags"));

		ShadowActivity failed = googlePay(launch(GooglePayMethodActivity.class, "adyen").get(), AutoResolveHelper.RESULT_ERROR, new Intent());
		assertEquals(PaymentMethodActivity.PAYMENT_STATUS_ERROR, failed.getResultCode());
		assertEquals(new StaticDefinedCollection<>(new Text("google_pay_failure")), failed.getResultIntent().getParcelableExtra("error_flags"));

		for (Intent data : new Intent[]{new Intent(), null}) {
			ShadowActivity cancelled = googlePay(launch(GooglePayMethodActivity.class, "adyen").get(), data == null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
			assertEquals(PaymentMethodActivity.PAYMENT_STATUS_CANCELLED, cancelled.getResultCode());
			assertNull(cancelled.getResultIntent());
		}
	}

	@Test
	public void listenerResultsEndTheScreen() throws Exception {
		APIAuthorizePaymentRequest.PaymentResponse response = new APIAuthorizePaymentRequest.PaymentResponse("order-1", "Authorised", null, null);
		StaticDefinedCollection<Text> flags = new StaticDefinedCollection<>(new Text("f"));
		for (int i = 0; i < 4; i++) {
			GooglePayMethodActivity activity = launch(GooglePayMethodActivity.class, "stripe").get();
			ShadowActivity screen = shadowOf(activity);
			if (i == 0) {
				activity.onSuccess(response);
				assertEquals(response, screen.getResultIntent().getSerializableExtra("payment_response"));
			} else if (i == 1) {
				activity.onError(flags);
				assertEquals(flags, screen.getResultIntent().getParcelableExtra("error_flags"));
			} else if (i == 2) {
				activity.onCancelled();
				assertNull(screen.getResultIntent());
			} else {
				activity.onConfirmPaymentSuccess();
				assertEquals(activity.getIntent(), screen.getResultIntent());
			}
			assertEquals(new int[]{81, 82, 83, 81}[i], screen.getResultCode());
		}
	}
}
