package scan;

import android.app.Service;
import android.bluetooth.le.ScanFilter;
import android.content.Intent;
import android.os.IBinder;

import java.util.Set;

/**
 * A started service that scans for beacons; each start passes the filters of the intent's scan
 * requests to startScanning and answers with its result.
 */
public abstract class BeaconScanService extends Service {

	public abstract int startScanning(Set<ScanFilter> filters);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return startScanning(ScanRequests.fromIntent(intent).filters);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
