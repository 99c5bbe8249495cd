package defaults;

public class ParcelableDefaults {

	/**
	 * No value type holds a file descriptor.
	 */
	public static int describeContents(final Object parcelable) {
		return 0;
	}
}
