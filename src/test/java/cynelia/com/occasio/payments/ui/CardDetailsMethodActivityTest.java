package cynelia.com.occasio.payments.ui;

import static cynelia.com.occasio.payments.ui.CardDetailsMethodActivity.Companion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.StripeBilling;
import cynelia.com.occasio.R;
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CardDetailsMethodActivityTest extends PaymentScreenTest {

	private static CardDetailsMethodActivity pay(final String... card) throws Exception {
		CardDetailsMethodActivity activity = launch(CardDetailsMethodActivity.class, "stripe").get();
		ViewGroup widget = activity.findViewById(R.id.stripe_card_details_widget);
		for (int i = 0; i < card.length; i++) {
			((EditText) widget.getChildAt(i)).setText(card[i]);
		}
		activity.findViewById(R.id.pay_button).performClick();
		return activity;
	}

	@Test
	public void completeCardIsPaid() throws Exception {
		StripeBilling.setSucceeds(true);
		CardDetailsMethodActivity activity = pay("4242 4242 4242 4242", "12/99", "123");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_loader).getVisibility());
		await(activity::isFinishing);
		assertEquals(PaymentMethodActivity.PAYMENT_STATUS_SUCCESS, shadowOf(activity).getResultCode());
		APIAuthorizePaymentRequest.PaymentResponse response = (APIAuthorizePaymentRequest.PaymentResponse)
				shadowOf(activity).getResultIntent().getSerializableExtra("payment_response");
		assertEquals("Authorised", response.getResultCode());
		assertEquals("4242", server.getPayments().get(0).getJSONObject("paymentMethod").getJSONObject("card").getString("last4"));
	}

	@Test
	public void refusedIncompleteOrMissingOrder() throws Exception {
		CardDetailsMethodActivity refused = pay("4242424242424242", "12/99", "123");
		await(refused::isFinishing);
		assertEquals(PaymentMethodActivity.PAYMENT_STATUS_ERROR, shadowOf(refused).getResultCode());
		assertEquals(new StaticDefinedCollection<>(new Text("payment_refused")),
				shadowOf(refused).getResultIntent().getParcelableExtra("error_flags"));

		for (String[] card : new String[][]{{"4242424242424241", "12/99", "123"}, {"4242424242424242", "01/20", "123"}, {"4242424242424242", "12/99", "1"}}) {
			CardDetailsMethodActivity incomplete = pay(card);
			assertEquals(View.GONE, incomplete.findViewById(R.id.progress_loader).getVisibility());
			assertFalse(incomplete.isFinishing());
		}

		Intent noOrder = new Intent().putExtra("payment_provider", provider("stripe"));
		assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(CardDetailsMethodActivity.class, noOrder).setup());
	}

	@Test
	public void onlyTheInflationDimensionErrorIsKnown() {
		String message = "Can't convert value at index 2 to dimension: type=0x1";
		assertTrue(Companion.containsDimensionError(new RuntimeException(new UnsupportedOperationException(message))));
		assertFalse(Companion.containsDimensionError(new UnsupportedOperationException(message.replace('2', '3'))));
		assertFalse(Companion.containsDimensionError(new IllegalStateException(message)));
	}
}
