package cynelia.com.occasio.io.types;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;

import org.json.JSONException;
import org.json.JSONTokener;

import java.lang.reflect.Array;

/**
 * Each type's CREATOR: builds its values from their JSON form, from a JavaScriptValue and from a
 * parcel, which holds the same JSON form.
 */
public abstract class Creator<T extends Type.Any> implements Parcelable.Creator<T> {
	private final Class<T> mType;

	protected Creator(final Class<T> type) {
		mType = type;
	}

	/**
	 * Returns null when the JSON value can't be read as this type.
	 */
	public abstract T withJson(Object json);

	/**
	 * A JSON value, with JSON text (as a parcel holds objects and arrays) read back; null when the
	 * text can't be read.
	 */
	protected static Object jsonValue(final Object json) {
		try {
			return json instanceof String ? new JSONTokener((String) json).nextValue() : json;
		} catch (JSONException e) {
			return null;
		}
	}

	public T withJavaScriptValue(final JavaScriptValue value) {
		return value == null ? null : withJson(value.getValue());
	}

	@Override
	public T createFromParcel(final Parcel in) {
		return withJson(in.readValue(mType.getClassLoader()));
	}

	@SuppressWarnings("unchecked")
	@Override
	public T[] newArray(final int size) {
		return (T[]) Array.newInstance(mType, size);
	}

	/**
	 * Turns a value of one type into another.
	 */
	public interface Castable {

		Type.Any cast(Type.Any input, IUpdatables updatables);
	}
}
