/*
 * Writers and readers over Parcel that must be called in the same order; each reader resolves the
 * stored class through the loader of the given type.
 */
package parceling;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes values with their class, so a reader gets them back through their own CREATOR.
 */
public class ParcelUtils {

	public static void writeParcelable(final Parcel dest, final int flags, final Parcelable value) {
		dest.writeParcelable(value, flags);
	}

	public static <T extends Parcelable> T readParcelable(final Parcel in, final Class<T> type) {
		return in.readParcelable(type.getClassLoader());
	}

	public static void writeList(final Parcel dest, final List<? extends Parcelable> values) {
		dest.writeList(values);
	}

	public static <T extends Parcelable> ArrayList<T> readList(final Parcel in, final Class<T> type) {
		final ArrayList<T> values = new ArrayList<>();
		// readList fills a new list, so an empty written list reads back empty.
		in.readList(values, type.getClassLoader());
		return values;
	}
}
