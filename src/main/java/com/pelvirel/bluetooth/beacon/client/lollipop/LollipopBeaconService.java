/*
 * Runs a Bluetooth LE beacon scan as a service through the shared BluetoothClient, which must be a
 * LollipopBluetoothClient for scanning to start or stop. startScanning hands one callback and the
 * filter set to the client, and onDestroy stops the scan with that same callback. Each single or
 * batched result is parsed into a Beacon and passed to the dispatcher; scan failures are only
 * logged.
 */
package com.pelvirel.bluetooth.beacon.client.lollipop;

import scan.BeaconParser;
import scan.BeaconScanService;

import beacons.BeaconDispatcher;

import clients.BluetoothClient;

import lollipopclient.LollipopBluetoothClient;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import com.pelvirel.bluetooth.base.client.ClientNotFound;
import com.pelvirel.bluetooth.beacon.manager.Beacon;

import java.util.List;
import java.util.Set;

public class LollipopBeaconService extends BeaconScanService {

	/**
	 * Returns null when the singleton is missing or is another client type.
	 */
	private LollipopBluetoothClient findClient() {
		BluetoothClient client = BluetoothClient.Companion.getInstance();
		if (client instanceof LollipopBluetoothClient) {
			return (LollipopBluetoothClient) client;
		}
		return null;
	}

	@Override
	public int startScanning(Set filters) {
		LollipopBluetoothClient client = findClient();
		if (client != null) {
			client.startScan(scanCallback, filters);
		} else {
			Log.e("LollipopBeaconService", "LollipopBeaconService", new ClientNotFound());
		}

		// Returns START_REDELIVER_INTENT whether or not a scan was started.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		LollipopBluetoothClient client = findClient();
		if (client != null) {
			client.stopScan(scanCallback);
		} else {
			Log.e("LollipopBeaconService", "LollipopBeaconService", new ClientNotFound());
		}

		super.onDestroy();
	}

	/**
	 * Held as one final instance because stopScan must get the same object that startScan
	 * registered.
	 */
	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			for (ScanResult scanResult : results) {
				handleResult(scanResult);
			}
		}

		@Override
		public void onScanResult(int callbackType, ScanResult scanResult) {
			handleResult(scanResult);
		}

		@Override
		public void onScanFailed(int errorCode) {
			Exception scanFailure = new Exception("Bluetooth scan failure: " + errorCode);
			Log.e("LollipopBeaconService", "LollipopBeaconService", scanFailure);
		}

		private void handleResult(ScanResult scanResult) {
			Beacon beacon = BeaconParser.parse(scanResult);
			Log.v("LollipopBeaconService", "onScanResult: " + (beacon != null ? beacon.toString() : "null"));
			// The beacon is dispatched even when parsing returned null.
			BeaconDispatcher.getInstance().dispatch(beacon);
		}
	};
}
