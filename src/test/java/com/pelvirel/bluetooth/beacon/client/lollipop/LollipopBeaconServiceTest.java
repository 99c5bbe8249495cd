/*
 * Robolectric tests of LollipopBeaconService over the app, scan results and seen list of
 * BeaconTestBase. One drives a real start through BeaconStartReceiver below API 26, feeds the scan
 * callback by hand and stops on destroy; the other runs the service with no Lollipop client and
 * checks what it logs.
 */
package com.pelvirel.bluetooth.beacon.client.lollipop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import clients.BluetoothClient;
import com.pelvirel.bluetooth.base.client.ClientNotFound;
import com.pelvirel.bluetooth.beacon.receiver.BeaconStartReceiver;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import scan.BeaconTestBase;

public class LollipopBeaconServiceTest extends BeaconTestBase {

	@Test
	public void scansDispatchesAndStops() {
		// N_MR1 is below 26, so the receiver starts this service rather than a system scan.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
		new BeaconStartReceiver().onReceive(app, new Intent());
		var started = shadowOf(app).getNextStartedService();
		var service = Robolectric.buildService(LollipopBeaconService.class, started).create();
		assertEquals(3, service.get().onStartCommand(started, 0, 1));

		var scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
		// The service's scan is the only active one, and its callback is driven directly.
		var callback = scanner.getActiveScans().get(0).scanCallback();
		callback.onScanResult(1, BEACON_1);
		callback.onBatchScanResults(List.of(OTHER, BEACON_2));
		callback.onScanFailed(3);
		assertEquals(BEACONS, seen);
		var logs = ShadowLog.getLogsForTag("LollipopBeaconService");
		// A scan failure is logged with its code, not thrown.
		assertEquals("Bluetooth scan failure: 3", logs.get(logs.size() - 1).throwable.getMessage());

		service.destroy();
		// destroy stops the scan it started.
		assertTrue(scanner.getActiveScans().isEmpty());
	}

	@Test
	public void withoutLollipopClientLogsAndAnswers() {
		var service = Robolectric.buildService(LollipopBeaconService.class).create();
		assertEquals(3, service.get().onStartCommand(new Intent(), 0, 1));
		service.destroy();
		// Two ClientNotFound logs are expected across the start and the destroy.
		assertEquals(List.of(ClientNotFound.class, ClientNotFound.class),
				ShadowLog.getLogsForTag("LollipopBeaconService").stream().map(log -> log.throwable.getClass()).toList());

		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertNull(BluetoothClient.Companion.getInstance());
	}
}
