/*
 * Gives beacon tests scan results built from hex frames, the expected Beacon list BEACONS and the
 * Robolectric application. Before each test, a listener is added to the BeaconDispatcher singleton
 * that appends every dispatched beacon to seen, so subclasses can compare seen with BEACONS.
 */
package scan;

import android.app.Application;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import beacons.BeaconDispatcher;
import com.pelvirel.bluetooth.beacon.manager.Beacon;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Collects dispatched beacons; two iBeacons and another frame. */
@RunWith(RobolectricTestRunner.class)
public abstract class BeaconTestBase {

	static final String ID = "E2C56DB5DFFB48D2B060D0F5A71096E0";
	protected static final ScanResult BEACON_1 = of("0201061AFF4C000215" + ID + "00010002C5", -60);
	protected static final ScanResult BEACON_2 = of("0201061AFF4C000215" + ID + "0001FFFFC3", -75);
	protected static final ScanResult OTHER = of("0201060AFF4C001005031C0A8B07", -50);
	/**
	 * Holds the same 32 hex digits as ID, with the first 16 as the most significant half.
	 */
	static final UUID UUID = new UUID(0xE2C56DB5DFFB48D2L, 0xB060D0F5A71096E0L);
	/**
	 * Each Beacon's last argument equals the rssi of BEACON_1 and BEACON_2 in turn.
	 */
	protected static final List<Beacon> BEACONS = List.of(new Beacon(UUID, 1, 2, -59, -60), new Beacon(UUID, 1, 65535, -61, -75));

	protected Application app;
	protected final List<Beacon> seen = new ArrayList<>();

	@Before
	public void setUpContextAndListener() {
		app = RuntimeEnvironment.getApplication();
		BeaconDispatcher.getInstance().addListener(seen::add);
	}

	/**
	 * Parses the hex into raw advertising bytes and wraps them in a ScanResult with no device and
	 * timestamp 0. parseHex throws on an odd length or a non-hex character.
	 */
	static ScanResult of(String hex, int rssi) {
		return new ScanResult(null, ScanRecord.parseFromBytes(HexFormat.of().parseHex(hex)), rssi, 0);
	}
}
