package clients

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.os.Build
import lollipopclient.LollipopBluetoothClient
import oreoclient.OreoBluetoothClient
import scan.ScanRequests

/**
 * Starts beacon scans on this device's Bluetooth adapter.
 */
abstract class BluetoothClient(private val adapter: BluetoothAdapter) {

    /** Null while Bluetooth is off; nothing is scanned then. */
    protected val scanner: BluetoothLeScanner?
        get() = adapter.bluetoothLeScanner

    abstract fun start(requests: ScanRequests)

    companion object {
        /**
         * The client for this device: below API 26 one that scans from LollipopBeaconService, from
         * API 26 one that leaves the scan to the system; null when the device has no Bluetooth.
         * Clients hold nothing but the adapter, so each call may build a new one.
         */
        @Suppress("DEPRECATION")
        val instance: BluetoothClient?
            get() {
                val adapter = BluetoothAdapter.getDefaultAdapter() ?: return null
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    OreoBluetoothClient(adapter)
                } else {
                    LollipopBluetoothClient(adapter)
                }
            }
    }
}
