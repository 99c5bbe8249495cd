/*
 * Tests Schema, which holds the entities, relations, records and collections built from the app's
 * JSON. It uses both the shared schema built at app start and fresh schemas built from the same
 * JSON. Records are kept per entity and looked up by a RecordIdentifier that pairs an id with a
 * source, so a Data record and a User record with the same number are separate. User data is
 * written to files in the app's files directory, either queued on the main looper or at once, and
 * loadUserData reads it back. A downloaded set in the data folder is tried first, and the bundled
 * set is used when it is corrupt. Collections report changes through IUpdatables listeners, which
 * notifies and the counters in the merge test observe.
 */
package cynelia.com.occasio.scream.schema;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.OccasioApplication;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.scream.schema.RecordIdentifier.IDType.Numeric;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.scream.schema.collections.StaticRecordCollection;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SchemaTest {

	private static Schema schema() {
		return BaseOccasioApplication.getSchema();
	}

	/** A schema built the way the app start builds it. */
	private static Schema fresh() throws Exception {
		JSONObject json = new JSONObject(((OccasioApplication) BaseOccasioApplication.getInstance()).getOccasioJson());
		// A separate schema built from the same JSON; user records reach it only through
		// loadUserData.
		return new Schema(json.getJSONObject("entities"), json.getJSONArray("collections"));
	}

	private static RecordIdentifier id(int id, RecordIdentifier.Source source) {
		return new RecordIdentifier(new Numeric(id), source);
	}

	private static Record artwork(int id) {
		// Looks up a bundled (Data) Artwork; it gives null when no record has that id, as for 5
		// before a merge.
		return schema().getRecord("Artwork", id(id, RecordIdentifier.Source.Data));
	}

	private static File file(String name) {
		return new File(BaseOccasioApplication.getInstance().getFilesDir(), name);
	}

	private static boolean logged(String text) {
		return ShadowLog.getLogsForTag("Occasio").stream().anyMatch(log -> log.msg.contains(text));
	}

	private static boolean notifies(UpdatingType value, Runnable change) {
		boolean[] notified = {false};
		// Registers a listener that sets the flag, so the helper reports whether change notified
		// it before returning.
		new IUpdatables(() -> notified[0] = true).add(value);
		change.run();
		return notified[0];
	}

	private static Object roundTrip(Parcelable value, Parcelable.Creator<?> creator) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		// Rewinds the parcel first; otherwise createFromParcel would start reading after the
		// written data.
		parcel.setDataPosition(0);
		return creator.createFromParcel(parcel);
	}

	private static void idle() {
		// Runs the main-looper tasks in which the schema's queued saves and merges take effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void appStartBuildsEntitiesRelationsCollectionsAndDatabase() {
		Entity artist = schema().getEntity("Artist");
		Relation works = artist.getRelation("works");
		assertSame(schema().getEntity("Artwork"), works.getEntity()); // a later key resolves
		assertTrue(works.isMany());
		// The inverse relation points back to the same Artist object.
		assertSame(artist, schema().getEntity("Artwork").getRelation("artist").getEntity());
		assertTrue(schema().getCollectionDefinitions().get("highlights") instanceof StaticRecordCollection.Definition);
		assertTrue(schema().getCollection("favourites") instanceof UserRecordCollection);
		assertEquals(2, schema().getRecords("Artist").size());
	}

	@Test
	public void corruptDownloadedSetFallsBackToBundledAndUnreadableBundledSetThrows() throws Exception {
		File downloaded = file("data");
		downloaded.mkdir();
		// This downloaded set has a readable manifest, version 7, but broken records JSON.
		Files.writeString(new File(downloaded, "manifest.json").toPath(), "{\"version\": \"7\"}");
		Files.writeString(new File(downloaded, "records.json").toPath(), "{broken");
		Files.writeString(new File(downloaded, "collections.json").toPath(), "[]");
		// Loading falls back to the three bundled Artworks, and the version of the downloaded set
		// is still logged.
		assertEquals(3, fresh().getRecords("Artwork").size());
		assertTrue(logged("Occasio-Data-Version=7"));

		JSONObject entities = new JSONObject(((OccasioApplication) BaseOccasioApplication.getInstance()).getOccasioJson()).getJSONObject("entities");
		// A collection type Schema does not know; the constructor throws with it whether or not
		// the downloaded manifest is present.
		JSONArray unknown = new JSONArray("[{\"name\": \"none\", \"type\": \"SCollection\", \"entity\": \"Artwork\"}]");
		assertThrows(RuntimeException.class, () -> new Schema(entities, unknown));
		new File(downloaded, "manifest.json").delete();
		assertThrows(RuntimeException.class, () -> new Schema(entities, unknown));
	}

	@Test
	public void recordsAreGotSetAndRemovedByIdentifier() throws Exception {
		Record sunrise = artwork(2);
		assertEquals("Impression, Sunrise", ((JSONObject) sunrise.createJavaScriptValue().getValue()).getJSONObject("values").getString("title"));
		assertTrue(schema().getRecordsCollection("Artwork").contains(sunrise));
		// The same number with the User source is not found, because identity includes the source.
		assertNull(schema().getRecord("Artwork", id(2, RecordIdentifier.Source.User)));
		Record mine = new Record(schema().getEntity("Artwork"), id(2, RecordIdentifier.Source.User), new JSONObject());
		schema().setRecord("Artwork", mine);
		assertSame(mine, schema().getRecord("Artwork", id(2, RecordIdentifier.Source.User)));
		// The user record makes a fourth Artwork, next to the three bundled ones.
		assertEquals(4, schema().getRecords("Artwork").size());
		assertTrue(schema().removeRecord("Artwork", mine.getIdentifier()));
		// The second removal returns false, since that record is already gone.
		assertFalse(schema().removeRecord("Artwork", mine.getIdentifier()));
		// Removing the user record left the Data record with the same number in place.
		assertSame(sunrise, artwork(2));
	}

	@Test
	public void staticCollectionSkipsMissingMembersAndNotifiesOnlyOnChange() {
		StaticRecordCollection highlights = (StaticRecordCollection) schema().getCollection("highlights");
		assertEquals(Arrays.asList(artwork(2), artwork(3)), highlights.getValues()); // member 4 has no record
		// setAll with the same values sends no notification.
		assertFalse(notifies(highlights, () -> highlights.setAll(highlights.getValues())));
		assertTrue(notifies(highlights, () -> highlights.setAll(Collections.singletonList(artwork(1)))));
		assertEquals(Collections.singletonList(artwork(1)), highlights.getValues());
	}

	@Test
	public void userCollectionChangesNotifyAndSurviveASaveAndAFreshLoad() throws Exception {
		UserRecordCollection favourites = (UserRecordCollection) schema().getCollection("favourites");
		// addAll, move, remove and setAll each notify. move(0, 2) turns [1, 2, 3] into [2, 3, 1],
		// as the following assert shows.
		assertTrue(notifies(favourites, () -> favourites.addAll(Arrays.asList(artwork(1), artwork(2), artwork(3)))));
		assertTrue(notifies(favourites, () -> favourites.move(0, 2)));
		assertEquals(Arrays.asList(artwork(2), artwork(3), artwork(1)), favourites.getValues());
		assertTrue(notifies(favourites, () -> favourites.remove(1)));
		assertTrue(notifies(favourites, () -> favourites.setAll(Arrays.asList(artwork(1), artwork(2)))));
		// The save is queued on the main looper; idle runs it before the fresh schema reads the
		// files.
		idle();
		Schema reloaded = fresh();
		reloaded.loadUserData();
		assertEquals(Arrays.asList(artwork(1), artwork(2)), ((UserRecordCollection) reloaded.getCollection("favourites")).getValues());
	}

	@Test
	public void userDataSavesQueuedOrAtOnceAndNewIdentifiersContinuePastTheHighestLoaded() throws Exception {
		assertTrue(logged("Returning null for records.json")); // the app start found no user data
		Entity artwork = schema().getEntity("Artwork");
		// With no user data, the first user ids are 1 and then 2.
		assertEquals(1, ((Numeric) schema().newUserIdentifier(artwork).getIdentifier()).getId());
		assertEquals(2, ((Numeric) schema().newUserIdentifier(artwork).getIdentifier()).getId());
		schema().setRecord("Artwork", new Record(artwork, id(7, RecordIdentifier.Source.User), new JSONObject()));
		// saveUserData only queues the write, so records.json is absent until idle runs it.
		schema().saveUserData();
		assertFalse(file("records.json").exists());
		idle();
		assertTrue(file("records.json").exists());
		// A Textual identifier is saved and reloaded like a numeric one.
		RecordIdentifier textual = new RecordIdentifier(new RecordIdentifier.IDType.Textual("x"), RecordIdentifier.Source.User);
		schema().setRecord("Artwork", new Record(artwork, textual, new JSONObject()));
		schema().setRecord("Artwork", new Record(artwork, id(3, RecordIdentifier.Source.User), new JSONObject()));
		// Writes straight away, without the queue.
		schema().saveUserDataImmediately();
		// An empty collections.json is logged and skipped, and the records still load.
		Files.writeString(file("collections.json").toPath(), "");

		Schema reloaded = fresh();
		reloaded.loadUserData();
		assertTrue(logged("Returning null for collections.json"));
		assertNotNull(reloaded.getRecord("Artwork", textual));
		// Next Artwork id: the highest numeric id loaded is 7, so the next is 8, and the textual
		// "x" is not counted. Artist has no user records, so its next id is 1.
		assertEquals(8, ((Numeric) reloaded.newUserIdentifier(reloaded.getEntity("Artwork")).getIdentifier()).getId());
		assertEquals(1, ((Numeric) reloaded.newUserIdentifier(reloaded.getEntity("Artist")).getIdentifier()).getId());
	}

	@Test
	public void mergeDatabaseMergesLiveDataAtOnceAndTheDatabaseAndCollectionsOnTheQueue() throws Exception {
		LiveData live = new LiveData();
		// The live data answers for the schema's records, as the next line shows.
		schema().setLiveData(live);
		assertSame(artwork(1), live.getRecord("Artwork", id(1, RecordIdentifier.Source.Data)));
		StaticRecordCollection highlights = (StaticRecordCollection) schema().getCollection("highlights");
		UserRecordCollection favourites = (UserRecordCollection) schema().getCollection("favourites");
		// Favourites holds artwork 2, so the merged title shows up in it.
		favourites.addAll(Collections.singletonList(artwork(2)));
		int[] notified = {0, 0};
		new IUpdatables(() -> notified[0]++).add(highlights);
		new IUpdatables(() -> notified[1]++).add(favourites);
		String records = "{\"Artwork\": [{\"id\": 2, \"values\": {\"title\": \"Sunrise v2\"}}, {\"id\": 3, \"values\": {\"title\": \"Cradle v2\"}}, {\"id\": 5, \"values\": {}}]}";
		JSONArray collections = new JSONArray("[{\"name\": \"highlights\", \"members\": [2, 3]}]");
		// The merge puts record 5 into the live data at once, but into the schema's records and
		// collections only after idle.
		schema().mergeDatabase(new Database(schema(), new JSONObject(records), collections));
		assertNotNull(live.getRecord("Artwork", id(5, RecordIdentifier.Source.Data)));
		assertNull(artwork(5));
		idle();
		assertNotNull(artwork(5));
		// highlights now holds 2 and 3 with their new titles; record 5 exists but is not a member.
		assertEquals("[Sunrise v2, Cradle v2]", titles(highlights.getValues()));
		assertEquals("[Sunrise v2]", titles(favourites.getValues()));
		// Each collection was notified exactly once by the merge.
		assertArrayEquals(new int[] {1, 1}, notified);
		// Merging the same database again changes nothing and notifies neither collection.
		schema().mergeDatabase(new Database(schema(), new JSONObject(records), collections));
		idle();
		assertArrayEquals(new int[] {1, 1}, notified);
	}

	private static String titles(java.util.List<Record> records) throws Exception {
		java.util.List<String> titles = new java.util.ArrayList<>();
		for (Record record : records) {
			titles.add(((JSONObject) record.createJavaScriptValue().getValue()).getJSONObject("values").getString("title"));
		}
		return titles.toString();
	}

	@Test
	public void parcelRoundTripsGiveEqualObjectsAndConstructorCasts() {
		Relation works = schema().getEntity("Artist").getRelation("works");
		// A relation read back from a parcel resolves its entity to the schema's same Entity
		// object.
		Relation relation = (Relation) roundTrip(works, Relation.CREATOR);
		assertSame(works.getEntity(), relation.getEntity());
		// The relation name, the inverse name and the many flag all survive the round trip.
		assertEquals(Arrays.asList("works", "artist", true), Arrays.asList(relation.getRelationName(), relation.getInvertedRelationName(), relation.isMany()));
		StaticDefinedCollection<Text> texts = new StaticDefinedCollection<>(new Text("a"), new Text("b"));
		assertEquals(texts, roundTrip(texts, StaticDefinedCollection.CREATOR));
		StaticRecordCollection highlights = (StaticRecordCollection) schema().getCollection("highlights");
		assertEquals(highlights, roundTrip(highlights, StaticRecordCollection.CREATOR));
		UserRecordCollection favourites = (UserRecordCollection) schema().getCollection("favourites");
		favourites.addAll(Collections.singletonList(artwork(3)));
		assertEquals(favourites, roundTrip(favourites, UserRecordCollection.CREATOR));

		// The cast returns a StaticDefinedCollection unchanged and copies a record collection's
		// values into a new StaticDefinedCollection.
		Creator.Castable cast = StaticDefinedCollection.constructor();
		assertSame(texts, cast.cast(texts, new IUpdatables(() -> {})));
		assertEquals(new StaticDefinedCollection<>(highlights.getValues()), cast.cast(highlights, new IUpdatables(() -> {})));
	}

	@Test
	public void collectionIsAJavaScriptArrayOfItsRecords() throws Exception {
		// A collection's JavaScript value is a JSON array of record objects in member order, so
		// index 1 is "The Cradle", which is artwork 3.
		JSONArray array = (JSONArray) schema().getCollection("highlights").createJavaScriptValue().getValue();
		assertEquals(2, array.length());
		assertEquals("The Cradle", array.getJSONObject(1).getJSONObject("values").getString("title"));
		// Record.CREATOR.withJson turns an array element back into an equal record.
		assertEquals(artwork(3), Record.CREATOR.withJson(array.get(1)));
	}
}
