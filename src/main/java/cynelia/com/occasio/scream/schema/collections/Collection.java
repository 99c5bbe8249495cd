/*
 * Defines the collection type used in the schema: a typed value that can give a static snapshot of
 * its members and a JavaScript value. Each kind of collection has a Definition parsed from JSON,
 * which later builds the collection from a name, the Database and its data. RecordCollection
 * narrows the members to Records of one Entity.
 */
package cynelia.com.occasio.scream.schema.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.update_notifications.IUpdatables;

import org.json.JSONObject;

public interface Collection<T extends Type.Any> extends Type.Any {
	String TAG = "Collection";

	interface Definition<S extends Type.Any> {

		Collection<S> construct(String name, Database database, JSONObject collection);
	}

	/**
	 * Returns the members as a StaticCollection. Implementations may register themselves in the
	 * given updatables so that callers are told of later changes.
	 */
	StaticCollection<T> staticValues(IUpdatables updatables);

	@Override
	JavaScriptValue createJavaScriptValue();

	interface RecordCollection extends Collection<Record> {

		interface Definition extends Collection.Definition<Record> {}

		Entity getEntity();

		@Override
		JavaScriptValue createJavaScriptValue();
	}
}
