// Stand-in for the Adyen drop-in's service base class (the drop-in is not available here).
package n4;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.adyen.checkout.components.ActionComponentData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-in binds to the service with its additional data, calls o(...) for a payment and
 * n(...) for details, and reads the results the service sends with q(...).
 */
public abstract class b_2 extends Service {

	public static final String ADDITIONAL_DATA = "additional_data";

	private Bundle mAdditionalData;
	private final List<e_2> mResults = new ArrayList<>();

	@Override
	public IBinder onBind(final Intent intent) {
		mAdditionalData = intent.getBundleExtra(ADDITIONAL_DATA);
		return new Binder();
	}

	/**
	 * The additional data the drop-in started the service with.
	 */
	protected Bundle l() {
		return mAdditionalData;
	}

	public abstract void o(R3.k_2 paymentComponentState, JSONObject paymentComponentJson);

	public abstract void n(ActionComponentData actionComponentData, JSONObject actionComponentJson);

	/**
	 * Sends a result to the drop-in.
	 */
	protected void q(final e_2 result) {
		mResults.add(result);
	}

	/**
	 * What the service has sent to the drop-in, oldest first.
	 */
	public List<e_2> getResults() {
		return mResults;
	}
}
