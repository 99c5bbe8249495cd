/*
 * Receives LE scan results by broadcast: createPendingIntent builds the intent a scanner can fire
 * at this receiver, and onReceive parses each result in the scan-result list extra into a Beacon
 * and dispatches it.
 */
package com.pelvirel.bluetooth.beacon.client.oreo;

import scan.BeaconParser;

import beacons.BeaconDispatcher;

import android.app.PendingIntent;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.pelvirel.bluetooth.beacon.manager.Beacon;
import com.pelvirel.utils.ApplicationContext;

import java.util.List;

public class OreoBeaconReceiver extends BroadcastReceiver {

	public static PendingIntent createPendingIntent() {
		Intent intent = new Intent(ApplicationContext.instance, OreoBeaconReceiver.class);

		// FLAG_MUTABLE lets the sender fill in the result extras; FLAG_UPDATE_CURRENT replaces the
		// extras of an existing matching pending intent.
		int pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

		return PendingIntent.getBroadcast(ApplicationContext.instance, 0, intent, pendingIntentFlag);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without the list extra are ignored.
		if (intent.hasExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT)) {
			List<Parcelable> results = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);

			for (Parcelable parcelable : results) {
				ScanResult scanResult = (ScanResult) parcelable;
				Beacon beacon = BeaconParser.parse(scanResult);
				BeaconDispatcher.getInstance().dispatch(beacon);
			}
		}
	}
}
