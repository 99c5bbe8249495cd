/*
 * start() only starts LollipopBeaconService, with the scan requests put into its intent. The scan
 * itself goes through startScan and stopScan, which must be given the same ScanCallback for that
 * scan to stop.
 */
package lollipopclient

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Intent
import clients.BluetoothClient
import com.pelvirel.bluetooth.beacon.client.lollipop.LollipopBeaconService
import com.pelvirel.utils.ApplicationContext
import scan.ScanRequests

/**
 * Scans with a callback from LollipopBeaconService, which runs for as long as the scan does.
 */
class LollipopBluetoothClient(adapter: BluetoothAdapter) : BluetoothClient(adapter) {

    override fun start(requests: ScanRequests) {
        val context = ApplicationContext.instance
        context.startService(requests.putInto(Intent(context, LollipopBeaconService::class.java)))
    }

    fun startScan(callback: ScanCallback, filters: Set<ScanFilter>) {
        // With no scanner, both calls do nothing; an empty filter list scans for all devices, with
        // default settings.
        scanner?.startScan(filters.toList(), ScanSettings.Builder().build(), callback)
    }

    fun stopScan(callback: ScanCallback) {
        scanner?.stopScan(callback)
    }
}
