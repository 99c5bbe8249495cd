// Stands in for Adyen's redirect action component (Adyen checkout, not served).
package redirect;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.model.payments.response.Action;
import com.adyen.checkout.redirect.RedirectConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the payer to the action's page. The page's return link (handleIntent) becomes the data
 * its observers get: the link's query parameters as details, with the action's paymentData.
 */
public final class RedirectActionComponent {
	public static final Provider PROVIDER = new Provider();

	private final MutableLiveData<ActionComponentData> mData = new MutableLiveData<>();
	private String mPaymentData;

	public void observe(final LifecycleOwner owner, final Observer<ActionComponentData> observer) {
		mData.observe(owner, observer);
	}

	public void handleAction(final Activity activity, final Action action) {
		mPaymentData = action.getPaymentData();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action.getUrl())));
	}

	public void handleIntent(final Intent intent) {
		final Uri link = intent.getData();
		final JSONObject details = new JSONObject();
		try {
			for (String name : link.getQueryParameterNames()) {
				details.put(name, link.getQueryParameter(name));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		final ActionComponentData data = new ActionComponentData();
		data.setPaymentData(mPaymentData);
		data.setDetails(details);
		mData.setValue(data);
	}

	public static final class Provider {

		public RedirectActionComponent get(final FragmentActivity activity, final Application application, final RedirectConfiguration configuration) {
			return new RedirectActionComponent();
		}
	}
}
