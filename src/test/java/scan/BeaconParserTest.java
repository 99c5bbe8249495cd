/*
 * Checks that BeaconParser.parse answers null for two frames that differ from BEACON_1's and for a
 * scan result without a scan record.
 */
package scan;

import static org.junit.Assert.assertNull;

import android.bluetooth.le.ScanResult;
import org.junit.Test;

public class BeaconParserTest extends BeaconTestBase {

	@Test
	public void rejectsWhatIsNoIBeacon() {
		assertNull(BeaconParser.parse(of("0201061AFF59000215" + ID + "00010002C5", -60)));
		assertNull(BeaconParser.parse(of("02010617FF4C000215" + ID + "0001", -60)));
		assertNull(BeaconParser.parse(new ScanResult(null, null, -60, 0)));
	}
}
