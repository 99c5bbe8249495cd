package beacons;

import com.pelvirel.bluetooth.beacon.manager.Beacon;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the beacons that scans find to every listener.
 */
public class BeaconDispatcher {

	public interface Listener {
		void onBeacon(Beacon beacon);
	}

	private static final BeaconDispatcher instance = new BeaconDispatcher();

	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	public static BeaconDispatcher getInstance() {
		return instance;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	/**
	 * A null beacon (a scan result that is no beacon) is dropped.
	 */
	public void dispatch(Beacon beacon) {
		if (beacon == null) {
			return;
		}
		for (Listener listener : listeners) {
			listener.onBeacon(beacon);
		}
	}
}
