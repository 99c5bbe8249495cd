/*
 * Base list-backed collection whose members are held in memory. Subclasses get add, setAll and
 * removal, plus list-based equality helpers, a hash code and a JavaScript array conversion.
 * staticValues returns the instance itself because the contents are already static.
 */
package cynelia.com.occasio.scream.schema.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;

import defaults.ParcelableDefaults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class StaticCollection<T extends Type.Any> implements Collection<T> {
	protected final List<T> mValues;

	protected StaticCollection() {
		mValues = new ArrayList<>();
	}

	protected StaticCollection(final T... values) {
		// Arrays.asList wraps the varargs array as a fixed-size list. Instances built this way
		// throw UnsupportedOperationException from add, addAll, remove and setAll's clear.
		mValues = Arrays.asList(values);
	}

	protected StaticCollection(final java.util.Collection<T> values) {
		mValues = new ArrayList<>(values);
	}

	protected boolean add(final T value) {
		return mValues.add(value);
	}

	@SuppressWarnings("SameParameterValue")
	protected boolean addAll(final java.util.Collection<T> values) {
		return mValues.addAll(values);
	}

	@Override
	public StaticCollection<T> staticValues(final IUpdatables updatables) {
		return this;
	}

	protected boolean contentEquals(final java.util.Collection<T> values) {
		return values != null && this.mValues.equals(values);
	}

	@Override
	public JavaScriptValue createJavaScriptValue() {
		// Each member is converted on its own and the results are wrapped as one JavaScript value
		// in list order.
		List<JavaScriptValue> values = new ArrayList<>();
		for (T value : mValues) {
			values.add(value.createJavaScriptValue());
		}
		return JavaScriptValueFactory.create(values);
	}

	@Override
	public int describeContents() {
		return ParcelableDefaults.describeContents(this);
	}

	public int getCount() {
		return this.mValues.size();
	}

	public T getValue(final int position) {
		return this.mValues.get(position);
	}

	public List<T> getValues() {
		// Returns a copy, so callers can reorder or edit it without touching this collection.
		return new ArrayList<>(this.mValues);
	}

	@Override
	public int hashCode() {
		return this.mValues.hashCode();
	}

	public T remove(final int position) {
		return mValues.remove(position);
	}

	@SuppressWarnings("SameParameterValue")
	protected boolean setAll(final java.util.Collection<T> values) {
		// Replaces the contents only when they differ in order or elements, and returns whether
		// they did. Subclasses use the result to decide whether to notify or save.
		boolean changed = !contentEquals(values);
		if (changed) {
			mValues.clear();
			mValues.addAll(values);
		}
		return changed;
	}

	@Override
	public String toString() {
		return mValues.toString();
	}

	protected boolean contentEquals(final StaticCollection<T> collection) {
		return collection != null && this.mValues.equals(collection.mValues);
	}
}
