package scan

import android.bluetooth.le.ScanResult
import com.pelvirel.bluetooth.beacon.manager.Beacon
import java.nio.ByteBuffer
import java.util.UUID

/**
 * Reads an iBeacon frame from a scan result's manufacturer data: Apple's company identifier, then
 * type 0x02, length 0x15, the proximity UUID, major, minor (big-endian) and the measured power.
 */
object BeaconParser {

    private const val APPLE = 0x004C

    /** The beacon the result advertises, or null when it carries no iBeacon frame. */
    @JvmStatic
    fun parse(result: ScanResult): Beacon? {
        val data = result.scanRecord?.getManufacturerSpecificData(APPLE) ?: return null
        if (data.size < 23 || data[0].toInt() != 0x02 || data[1].toInt() != 0x15) return null
        val frame = ByteBuffer.wrap(data, 2, 21)
        return Beacon(
            UUID(frame.long, frame.long),
            frame.short.toInt() and 0xFFFF,
            frame.short.toInt() and 0xFFFF,
            frame.get().toInt(),
            result.rssi,
        )
    }
}
