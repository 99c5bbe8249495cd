/*
 * Sends a start broadcast carrying one filter and checks that the system scan holds exactly that
 * filter. It then fires the scan's PendingIntent once with three results and once with no extras,
 * and expects only the beacon results in seen.
 */
package com.pelvirel.bluetooth.beacon.client.oreo;

import static android.bluetooth.le.BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.content.Intent;
import android.os.Looper;
import com.pelvirel.bluetooth.beacon.receiver.BeaconStartReceiver;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import scan.BeaconTestBase;
import scan.ScanRequests;

/** BeaconStartReceiver from API 26, which leaves the scan to the system, and OreoBeaconReceiver. */
public class OreoBeaconReceiverTest extends BeaconTestBase {

	@Test
	public void startBroadcastScansAndSystemBroadcastsOfResultsDispatchBeacons() throws Exception {
		// Company 0x4C with bytes 2 and 0x15 matches the prefix BeaconParser checks.
		var filter = new ScanFilter.Builder().setManufacturerData(0x4C, new byte[] {2, 0x15}).build();
		app.sendBroadcast(new Intent(app, BeaconStartReceiver.class)
				.putParcelableArrayListExtra(ScanRequests.EXTRA_SCAN_FILTERS, new ArrayList<>(List.of(filter))));
		// sendBroadcast is asynchronous; idling the main looper runs the receiver.
		shadowOf(Looper.getMainLooper()).idle();
		var scan = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().get(0);
		assertEquals(List.of(filter), scan.scanFilters());

		scan.pendingIntent().send(app, 0, new Intent().putParcelableArrayListExtra(EXTRA_LIST_SCAN_RESULT,
				new ArrayList<>(List.of(BEACON_1, OTHER, BEACON_2))));
		// A send without a result list must add nothing.
		scan.pendingIntent().send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BEACONS, seen);
	}
}
