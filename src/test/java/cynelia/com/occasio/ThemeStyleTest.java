/*
 * Exercises ThemeStyle, which wraps a theme JSONObject and turns its keys into colours, fonts,
 * flags, numbers and nested JSON values. Each getter falls back to a default when its key is
 * absent. Themes come from JSON literals parsed by org.json, which accepts unquoted keys and
 * single-quoted strings. The load helper gathers the background-image callbacks into a list so a
 * test can assert on what arrived. Other tests cover the tab bar ColorStateLists and how a stored
 * data-collection choice interacts with the workspace flag.
 */
package cynelia.com.occasio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import cynelia.com.occasio.loaders.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeStyleTest {

	/**
	 * Builds a ThemeStyle straight from a JSON literal, separate from the app's own theme.
	 */
	private static ThemeStyle theme(String json) throws Exception {
		return new ThemeStyle(new JSONObject(json));
	}

	@Test
	public void gettersAnswerFromTheTheme() throws Exception {
		ThemeStyle theme = theme("{interface_background_color: '#102030', tab_bar_color: '#405060',"
				+ " navigation_bar_accessory_color: '#708090', tab_bar_font: 'serif', disable_native_api: true,"
				+ " update_live_data: true, enable_bluetooth_message: 'Bluetooth please',"
				+ " location_reporting_distance_filter: 2.5, location_reporting_regions: {radius: 100},"
				+ " payment_providers: {stripe: {}}}");
		// Colours come back as packed ARGB ints, so each is compared with Color.parseColor of the
		// same hex string.
		assertEquals(Color.parseColor("#102030"), theme.getBackgroundColor());
		assertEquals(Color.parseColor("#405060"), theme.getTabBarColor());
		assertEquals(Color.parseColor("#708090"), theme.getNavigationBarAccessoryColor());
		// The font name is turned into a typeface of that family in normal style.
		assertEquals(Typeface.create("serif", Typeface.NORMAL), theme.getTabBarFont());
		assertTrue(theme.isNativeApiDisabled());
		assertTrue(theme.isUpdateLiveDataEnabled());
		assertEquals("Bluetooth please", theme.getBluetoothMessage());
		// The tolerance is zero, so the 2.5 in the JSON must come back exactly as 2.5f.
		assertEquals(2.5f, theme.getLocationDistanceFilter(), 0);
		// Nested objects come back wrapped; getValue gives the JSONObject, and its compact
		// toString shows that the radius was kept as an integer.
		assertEquals("{\"radius\":100}", theme.getLocationReportingRegion().getValue().toString());
		assertTrue(theme.getPaymentProviders().getValue().has("stripe"));
	}

	@Test
	public void unsetValuesGiveTheirDefaults() throws Exception {
		// An empty theme falls back to white for both the background and the tab bar, to the
		// default typeface, and to 15 for the distance filter.
		ThemeStyle theme = theme("{}");
		assertEquals(Color.WHITE, theme.getBackgroundColor());
		assertEquals(Color.WHITE, theme.getTabBarColor());
		assertEquals(Typeface.DEFAULT, theme.getNavigationBarTitleFont());
		assertFalse(theme.isNativeApiDisabled());
		assertFalse(theme.isUpdateLiveDataEnabled());
		// Absent strings and absent nested objects give null rather than an empty value, so
		// callers must check for null.
		assertNull(theme.getBluetoothMessage());
		assertEquals(15f, theme.getLocationDistanceFilter(), 0);
		assertNull(theme.getLocationReportingRegion());
		assertNull(theme.getPaymentProviders());
	}

	@Test
	public void tabBarStateListsGiveTheSelectedColourOnlyWhenChecked() throws Exception {
		ThemeStyle theme = theme("{tab_bar_selected_icon_color: '#FF0000', tab_bar_unselected_icon_color: '#00FF00',"
				+ " tab_bar_selected_title_color: '#0000FF', tab_bar_unselected_title_color: '#000000'}");
		// This state set holds only state_checked; the pressed set stands in for any state that is
		// not checked.
		int[] checked = {android.R.attr.state_checked};
		int[] pressed = {android.R.attr.state_pressed};
		ColorStateList icons = theme.getIconColorStateList();
		assertEquals(Color.RED, icons.getColorForState(checked, 0));
		// A state without state_checked, pressed here, falls through to the unselected icon
		// colour, green.
		assertEquals(Color.GREEN, icons.getColorForState(pressed, 0));
		ColorStateList titles = theme.getTitleColorStateList();
		assertEquals(Color.BLUE, titles.getColorForState(checked, 0));
		// The title list's default colour is the unselected title colour, black here.
		assertEquals(Color.BLACK, titles.getDefaultColor());
	}

	@Test
	public void userDataCollectionFollowsTheWorkspaceAndTheStoredChoice() throws Exception {
		ThemeStyle disabling = theme("{disable_user_data_collection: true}");
		// The workspace flag blocks collection while no choice has been stored.
		assertFalse(disabling.isUserDataCollectionAllowed());
		// A stored choice of true overrides the workspace flag.
		disabling.setUserDataCollectionEnabled(true);
		assertTrue(disabling.isUserDataCollectionAllowed());

		ThemeStyle allowing = theme("{disable_user_data_collection: false}");
		// When the workspace does not disable collection, a stored false still leaves it allowed.
		allowing.setUserDataCollectionEnabled(false);
		assertTrue(allowing.isUserDataCollectionAllowed());
	}

	@Test
	public void backgroundImageLoadsFromTheStaticDirectoryOnceThenFromTheCache() throws Exception {
		ThemeStyle theme = theme("{interface_background_image: 'background.png'}");
		// The first load reads the file from the static directory and hands a Drawable to
		// onSuccess.
		List<Object> first = load(theme);
		assertTrue(first.get(0) instanceof Drawable);
		// The second load returns the identical Drawable instance, so the image is not built
		// again.
		assertSame(first.get(0), load(theme).get(0));
	}

	@Test
	public void backgroundImageFailsWhenUnsetOrUnreadable() throws Exception {
		// With no image key, the load ends in onFailure instead of throwing.
		assertEquals("failure", load(theme("{}")).get(0));
		// A name that the static directory cannot open also ends in onFailure.
		assertEquals("failure", load(theme("{interface_background_image: 'missing.png'}")).get(0));
	}

	/**
	 * Records each callback outcome, with a failure stored as the string "failure". Callers read
	 * the list right after the call, so they rely on the callback having run by the time
	 * loadBackgroundImage returns.
	 */
	private static List<Object> load(ThemeStyle theme) {
		List<Object> results = new ArrayList<>();
		theme.loadBackgroundImage(RuntimeEnvironment.getApplication().getResources(), new Request.Callback() {
			@Override
			public void onSuccess(Object output) {
				results.add(output);
			}

			@Override
			public void onFailure() {
				results.add("failure");
			}
		}, null);
		return results;
	}
}
