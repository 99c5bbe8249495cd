package oreoclient

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanSettings
import clients.BluetoothClient
import com.pelvirel.bluetooth.beacon.client.oreo.OreoBeaconReceiver
import scan.ScanRequests

/**
 * Leaves the scan to the system (API 26+), which broadcasts the results to OreoBeaconReceiver.
 */
class OreoBluetoothClient(adapter: BluetoothAdapter) : BluetoothClient(adapter) {

    override fun start(requests: ScanRequests) {
        scanner?.startScan(
            requests.filters.toList(),
            ScanSettings.Builder().build(),
            OreoBeaconReceiver.createPendingIntent(),
        )
    }
}
