/*
 * Starts the shared Bluetooth client with scan requests built from whatever intent arrives,
 * without checking its action.
 */
package com.pelvirel.bluetooth.beacon.receiver;

import clients.BluetoothClient;

import scan.ScanRequests;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BeaconStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothClient.Companion.getInstance().start(ScanRequests.fromIntent(intent));
    }
}
