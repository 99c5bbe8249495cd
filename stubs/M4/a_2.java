// Stand-in for the Adyen redirect component's return URL helper (the drop-in is not available here).
package M4;

import android.content.Context;

public final class a_2 {

	private a_2() {
	}

	/**
	 * The URL a redirect returns to: this app's own scheme, derived from its package.
	 */
	public static String q(final Context context) {
		return "adyencheckout://" + context.getPackageName();
	}
}
