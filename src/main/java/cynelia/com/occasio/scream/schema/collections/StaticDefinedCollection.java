/*
 * Holds a fixed set of typed values, given directly or copied from another collection. The
 * Castable from constructor() turns any Collection into one of these, snapshotting it through
 * staticValues. Parceling writes only the value list and reads it back as a list of Type.Any.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.List;

import parceling.ParcelUtils;

public class StaticDefinedCollection<T extends Type.Any> extends StaticCollection<T> {

	public StaticDefinedCollection(T... items) {
		super(items);
	}

	public StaticDefinedCollection(java.util.Collection<T> collection) {
		super(collection);
	}

	/**
	 * The cast returns an input that is already a StaticDefinedCollection unchanged. Any other
	 * input is cast to Collection, which throws ClassCastException if it is not one, and its
	 * snapshot values are copied into a new instance.
	 */
	public static <S extends Type.Any> cynelia.com.occasio.io.types.Creator.Castable constructor() {
		return new cynelia.com.occasio.io.types.Creator.Castable() {
			@Override
			public StaticDefinedCollection<S> cast(final Type.Any input, final IUpdatables updatables) {
				return input instanceof StaticDefinedCollection ?
						(StaticDefinedCollection<S>) input :
						withCastedType((Collection<S>) input, updatables);
			}

			private StaticDefinedCollection<S> withCastedType(final Collection<S> collection, final IUpdatables updatables) {
				Log.v("StaticDefinedCollection", "collection.staticValues");
				// Passing the updatables through lets a live source, such as a record collection,
				// register itself for change notifications.
				List<S> values = collection.staticValues(updatables).getValues();
				return new StaticDefinedCollection<>(values);
			}
		};
	}

	@Override
	public boolean equals(Object other) {
		// Equality needs both sides to be StaticDefinedCollection with equal value lists in the
		// same order.
		return other instanceof StaticDefinedCollection && contentEquals((StaticDefinedCollection) other);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the values are written; createFromParcel reads them back as Type.Any.
		ParcelUtils.writeList(dest, mValues);
	}

	public static final Parcelable.Creator<StaticDefinedCollection<?>> CREATOR = new Parcelable.Creator<StaticDefinedCollection<?>>() {

		@Override
		public StaticDefinedCollection createFromParcel(Parcel in) {
			return new StaticDefinedCollection<>(ParcelUtils.readList(in, Type.Any.class));
		}

		@Override
		public StaticDefinedCollection[] newArray(int size) {
			return new StaticDefinedCollection[size];
		}
	};
}
