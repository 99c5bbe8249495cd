// Stands in for Adyen's 3-D Secure 2 action component (Adyen checkout and the 3-D Secure SDK, not served).
package threeds;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.adyen.checkout.adyen3ds2.Adyen3DS2Configuration;
import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.model.payments.response.Action;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/**
 * Takes the 3-D Secure 2 step on this device: the device fingerprint the action's token (Base64
 * JSON naming the 3-D Secure server's transaction) asks for becomes the details its observers get,
 * with the action's paymentData.
 */
public final class ThreeDSActionComponent {
	public static final Provider PROVIDER = new Provider();

	private final MutableLiveData<ActionComponentData> mData = new MutableLiveData<>();

	public void observe(final LifecycleOwner owner, final Observer<ActionComponentData> observer) {
		mData.observe(owner, observer);
	}

	public void handleAction(final Activity activity, final Action action) {
		final ActionComponentData data = new ActionComponentData();
		try {
			final JSONObject token = new JSONObject(new String(Base64.getDecoder().decode(action.getToken()), StandardCharsets.UTF_8));
			final JSONObject fingerprint = new JSONObject()
					.put("threeDSServerTransID", token.getString("threeDSServerTransID"))
					.put("sdkTransID", UUID.randomUUID().toString());
			data.setDetails(new JSONObject().put("threeds2.fingerprint",
					Base64.getEncoder().encodeToString(fingerprint.toString().getBytes(StandardCharsets.UTF_8))));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		data.setPaymentData(action.getPaymentData());
		mData.setValue(data);
	}

	public static final class Provider {

		public ThreeDSActionComponent get(final FragmentActivity activity, final Application application, final Adyen3DS2Configuration configuration) {
			return new ThreeDSActionComponent();
		}
	}
}
