package scan;

import android.bluetooth.le.ScanFilter;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The scan filters a start broadcast or a scan service's intent carries; no filters means scan
 * for all devices.
 */
public class ScanRequests {

	public static final String EXTRA_SCAN_FILTERS = "scan.extra.SCAN_FILTERS";

	public final Set<ScanFilter> filters;

	private ScanRequests(Set<ScanFilter> filters) {
		this.filters = filters;
	}

	public static ScanRequests fromIntent(Intent intent) {
		Set<ScanFilter> filters = new LinkedHashSet<>();
		List<ScanFilter> carried = intent.getParcelableArrayListExtra(EXTRA_SCAN_FILTERS);
		if (carried != null) {
			filters.addAll(carried);
		}
		return new ScanRequests(filters);
	}

	public Intent putInto(Intent intent) {
		return intent.putParcelableArrayListExtra(EXTRA_SCAN_FILTERS, new ArrayList<>(filters));
	}
}
