package cynelia.com.occasio;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import org.json.JSONObject;

import payments.PaymentProviders;
import properties.PropertyHolder;
import properties.PropertySet;

/**
 * Read-only accessors over the theme JSON, with defaults for unset values: white for colours,
 * Typeface.DEFAULT for fonts, false for flags, null for text, region and payment providers.
 */
public class ThemeStyle extends PropertyHolder {

    private Drawable cachedDrawable;
    /**
     * Shared-preferences key for the user's own choice; renaming it makes every stored choice read
     * as the default false.
     */
    private String USER_DATA_COLLECTION_KEY = "EnableUserDataCollection";

    //Constructors
    //-----------------------------------------------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param _source - The JSON source for the new object
     */
    public ThemeStyle(final JSONObject _source) {
        super(
                new ThemeProperties(_source)
        );
    }

    // Public Methods

    //-----------------------------------------------------------------------------------------------------------------------------------

    /**
     * @param _enabled - Indicates whether the user has enabled or disabled their data collection.
     */
    public void setUserDataCollectionEnabled(final boolean _enabled) {

        // apply() writes asynchronously, but a read in the same process straight after already
        // sees the new value.
        BaseOccasioApplication.getSharedPreferences().edit().putBoolean(USER_DATA_COLLECTION_KEY, _enabled).apply();
    }

    /**
     * @return true if collecting user data is allowed. False otherwise.
     */
    public boolean isUserDataCollectionAllowed() {
        // If the workspace does not disable collection, it is always allowed and the stored choice
        // is ignored. If it does, only a stored true from the user allows it; with nothing stored
        // the result is false.
        return !this.isUserDataCollectionDisabled() || this.isUserDataCollectionStored();
    }

    /**
     * Uses the corresponding boolean from the scope, and if not present it defaults the value to false.
     *
     * @return boolean: Native API not used for interfaces
     */
    public boolean isNativeApiDisabled() {
        // A missing value counts as not disabled. The Property itself is never null because
        // ThemeProperties assigns every field in its constructor.
        return ((ThemeProperties) this.getProperties()).disableNativeApi.getValue() != null
                ? ((Bool) ((ThemeProperties) this.getProperties()).disableNativeApi.getValue()).getValue()
                : false;
    }

    /**
     * Whether or not the workspace has disabled user data collection or not.
     */
    public boolean isUserDataCollectionDisabled() {
        // Short-circuit keeps the Bool cast from running when the value is absent; absent means
        // collection is not disabled.
        return ((ThemeProperties) this.getProperties()).disableUserDataCollection.getValue() != null && ((Bool) ((ThemeProperties) this.getProperties()).disableUserDataCollection.getValue()).getValue();
    }


    /**
     * Returns the message to display to the user when they are requested to enable Bluetooth
     *
     * @return The string value for the 'enable bluetooth message' property.
     */
    public String getBluetoothMessage() {
        // Returns null when unset, so callers must supply their own message.
        return ((ThemeProperties) this.getProperties()).enableBluetoothMessage.getValue() != null
                ? ((Text) ((ThemeProperties) this.getProperties()).enableBluetoothMessage.getValue()).getValue()
                : null;
    }


    /**
     * Returns the background colour to display to the user
     *
     * @return The colour value for the 'interface background colour' property.
     */
    public int getBackgroundColor() {

        return ((ThemeProperties) this.getProperties()).interfaceBackgroundColor == null || ((ThemeProperties) this.getProperties()).interfaceBackgroundColor.getValue() == null
                ? Color.WHITE
                : ((Colour) ((ThemeProperties) this.getProperties()).interfaceBackgroundColor.getValue()).getValue();
    }

    /**
     * Loads the background image to display to the user
     */
    public void loadBackgroundImage(final Resources resources, final Request.Callback callback, final IUpdatables updatablesContainer) {

        // The first successful load is cached for the life of this ThemeStyle. Later calls reuse
        // it and ignore the resources and updatables passed in, and it is never cleared. Failures
        // cache nothing, so the next call tries again. Two calls made before the first load
        // finishes each start a load.
        if (this.cachedDrawable == null) {

            // No image configured is reported as a failure, not a success with a null drawable.
            if (((ThemeProperties) this.getProperties()).interfaceBackgroundImage == null ||
                    ((ThemeProperties) this.getProperties()).interfaceBackgroundImage.getValue() == null) {

                callback.handleFailure();
            } else {

                // getImageSource is called here and again for load(), so it must return a usable
                // source on both calls.
                if (((ImageDataType) ((ThemeProperties) this.getProperties()).interfaceBackgroundImage.getValue()).getImageSource(updatablesContainer) != null) {

                    ((ImageDataType) ((ThemeProperties) this.getProperties()).interfaceBackgroundImage.getValue()).getImageSource(updatablesContainer)
                            .load(
                                    null,
                                    resources,
                                    new Request.Callback() {
                                        // A cancelled load calls neither handleSuccess nor
                                        // handleFailure, so the caller's callback never fires.
                                        @Override
                                        protected void onCancelled() {
                                            // Do nothing
                                        }

                                        public void onSuccess(Drawable output) {

                                            // Cache before notifying so a call made from inside
                                            // handleSuccess finds the drawable and does not start
                                            // another load.
                                            ThemeStyle.this.cachedDrawable = output;
                                            callback.handleSuccess(ThemeStyle.this.cachedDrawable);
                                        }

                                        @Override
                                        public void onSuccess(Object output) {
                                            // Any non-Drawable output throws ClassCastException
                                            // here, so the image source must deliver a Drawable.
                                            this.onSuccess((Drawable) output);
                                        }

                                        @Override
                                        public void onFailure() {

                                            // Nothing is cached on failure, so a later call
                                            // retries the load.
                                            callback.handleFailure();
                                        }
                                    },
                                    null
                            );
                } else {
                    // A configured image with no source for this updatables container is treated
                    // the same as having no image.
                    callback.handleFailure();
                }
            }
        } else {

            // Use cached drawable
            callback.handleSuccess(this.cachedDrawable);
        }
    }

    /**
     * @return The distance filter for location reporting, 15 if not set.
     */
    public float getLocationDistanceFilter() {

        // Unset means 15; the value is converted to float, so a fractional JSON number is kept.
        return ((ThemeProperties) this.getProperties()).locationReportingDistanceFilter != null && ((ThemeProperties) this.getProperties()).locationReportingDistanceFilter.getValue() != null
                ? ((cynelia.com.occasio.io.types.data.individual.Number) ((ThemeProperties) this.getProperties()).locationReportingDistanceFilter.getValue()).floatValue()
                : 15.f;
    }

    /**
     * @return The regions to use for location reporting, or null if not set.
     */
    public Region getLocationReportingRegion() {

        // Null means no reporting region is configured.
        return ((ThemeProperties) this.getProperties()).locationReportingRegions != null && ((ThemeProperties) this.getProperties()).locationReportingRegions.getValue() != null
                ? (Region) ((ThemeProperties) this.getProperties()).locationReportingRegions.getValue()
                : null;
    }

    /**
     * @return The color for the overlay accessory of the application's navigation bar.
     */
    public int getNavigationBarAccessoryColor() {

        return ((ThemeProperties) this.getProperties()).navigationBarAccessoryColor.getValue() == null
                ? Color.WHITE
                : ((Colour) ((ThemeProperties) this.getProperties()).navigationBarAccessoryColor.getValue()).getValue();
    }

    /**
     * @return The font to use for the overlay accessory of the application's navigation bar.
     */
    public Typeface getNavigationBarAccessoryFont() {

        return ((ThemeProperties) this.getProperties()).navigationBarAccessoryFont.getValue() == null
                ? Typeface.DEFAULT
                : ((Font) ((ThemeProperties) this.getProperties()).navigationBarAccessoryFont.getValue()).getTypeface();
    }

    /**
     * @return The font to use for the title of the application's navigation bar items.
     */
    public Typeface getNavigationBarTitleFont() {

        return ((ThemeProperties) this.getProperties()).navigationBarTitleFont.getValue() == null
                ? Typeface.DEFAULT
                : ((Font) ((ThemeProperties) this.getProperties()).navigationBarTitleFont.getValue()).getTypeface();
    }

    /**
     * @return The configured payment providers.
     */
    public PaymentProviders getPaymentProviders() {
        // No default here: returns null when payment_providers is unset, and throws
        // ClassCastException if the value is not a PaymentProviders.
        return (PaymentProviders) ((ThemeProperties) this.getProperties()).paymentProviders.getValue();
    }

    /**
     * @return The color for the background of the application's tab bar.
     */
    public int getTabBarColor() {

        // Unset tab bar colour falls back to white, as every other colour getter here does.
        return ((ThemeProperties) this.getProperties()).tabBarColor.getValue() == null
                ? Color.WHITE
                : ((Colour) ((ThemeProperties) this.getProperties()).tabBarColor.getValue()).getValue();
    }

    /**
     * @return The font to use for the title of the application's tab bar.
     */
    public Typeface getTabBarFont() {

        return ((ThemeProperties) this.getProperties()).tabBarFont.getValue() == null
                ? Typeface.DEFAULT
                : ((Font) ((ThemeProperties) this.getProperties()).tabBarFont.getValue()).getTypeface();
    }

    /**
     * @return The color to use for the selected icons of the application's tab bar.
     */
    private int getSelectedIconColor() {

        // With all four tab colours unset, selected and unselected items are both white and cannot
        // be told apart.
        return ((ThemeProperties) this.getProperties()).tabBarSelectedIconColor.getValue() == null
                ? Color.WHITE
                : ((Colour) ((ThemeProperties) this.getProperties()).tabBarSelectedIconColor.getValue()).getValue();
    }

    /**
     * @return The color to use for the unselected icons of the application's tab bar.
     */
    private int getUnselectedIconColor() {

        return ((ThemeProperties) this.getProperties()).tabBarUnselectedIconColor.getValue() == null
                ? Color.WHITE
                : ((Colour) ((ThemeProperties) this.getProperties()).tabBarUnselectedIconColor.getValue()).getValue();
    }

    /**
     * @return The color to use for the selected title of the application's tab bar.
     */
    private int getSelectedTitleColor() {

        return ((ThemeProperties) this.getProperties()).tabBarSelectedTitleColor.getValue() == null
                ? Color.WHITE
                : ((Colour) ((ThemeProperties) this.getProperties()).tabBarSelectedTitleColor.getValue()).getValue();
    }

    /**
     * @return The color to use for the unselected title of the application's tab bar.
     */
    private int getUnselectedTitleColor() {

        return ((ThemeProperties) this.getProperties()).tabBarUnselectedTitleColor.getValue() == null
                ? Color.WHITE
                : ((Colour) ((ThemeProperties) this.getProperties()).tabBarUnselectedTitleColor.getValue()).getValue();
    }

    /**
     * @return The color state list for the icons of the application's tab bar.
     */
    public ColorStateList getIconColorStateList() {

        // Selected colour applies to the checked state; the unselected colour covers every other
        // state.
        return ThemeStyle.createColorStateList(
                this.getSelectedIconColor(),
                this.getUnselectedIconColor()
        );
    }

    /**
     * @return The color state list for the tab bar title color
     */
    public ColorStateList getTitleColorStateList() {

        return ThemeStyle.createColorStateList(
                this.getSelectedTitleColor(),
                this.getUnselectedTitleColor()
        );
    }

    public boolean isUpdateLiveDataEnabled() {
        // Missing property or missing value both mean live data updates are off.
        return ((ThemeProperties) this.getProperties()).updateLiveData != null && ((ThemeProperties) this.getProperties()).updateLiveData.getValue() != null
                ? ((Bool) ((ThemeProperties) this.getProperties()).updateLiveData.getValue()).getValue()
                : false;
    }

    // Private Methods

    //-----------------------------------------------------------------------------------------------------------------------------------

    /**
     * @return The stored user setting for data collection, false if none is stored.
     */
    private boolean isUserDataCollectionStored() {

        // Default false: with nothing stored, collection under a workspace-level disable stays
        // off.
        return BaseOccasioApplication.getSharedPreferences().getBoolean(USER_DATA_COLLECTION_KEY, false);
    }

    /**
     * @param checkedColor   The color to use when the tab bar item is checked.
     * @param uncheckedColor The color to use when the tab bar item is unchecked.
     * @return The color state list for the tab bar.
     */
    private static ColorStateList createColorStateList(
            final int checkedColor,
            final int uncheckedColor
    ) {

        // Order matters: ColorStateList uses the first entry that matches. WILD_CARD matches every
        // state, so it must stay last. If it came first, a checked tab would also get the
        // unchecked colour.
        final int[][] states = new int[][]{
                new int[]{
                        android.R.attr.state_checked
                },
                StateSet.WILD_CARD // default
        };

        // Must line up index for index with states. For example, a checked tab gets colors[0]
        // (checkedColor), and any other tab gets colors[1] (uncheckedColor).
        final int[] colors = new int[]{
                checkedColor,
                uncheckedColor
        };

        return new ColorStateList(
                states,
                colors
        );
    }

    //ThemeProperties
    //-----------------------------------------------------------------------------------------------------------------------------------

    static class ThemeProperties extends PropertySet {

        /**
         * Each field wraps one key of the theme JSON; the accessors in ThemeStyle cast each value
         * to the type given by that field's CREATOR.
         */
        private final Property interfaceBackgroundColor;
        private final Property interfaceBackgroundImage;
        private final Property locationReportingDistanceFilter;
        private final Property locationReportingRegions;
        private final Property navigationBarAccessoryColor;
        private final Property navigationBarAccessoryFont;
        private final Property navigationBarTitleFont;
        private final Property disableNativeApi;
        private final Property disableUserDataCollection;
        private final Property enableBluetoothMessage;
        private final Property tabBarColor;
        private final Property tabBarSelectedIconColor;
        private final Property tabBarSelectedTitleColor;
        private final Property tabBarUnselectedIconColor;
        private final Property tabBarUnselectedTitleColor;
        private final Property paymentProviders;
        private final Property tabBarFont;
        private final Property updateLiveData;

        //Constructors
        //-------------------------------------------------------------------------------------------------------------------------------

        /**
         * Constructor
         *
         * @param _source - The JSON source for the object
         */
        public ThemeProperties(final JSONObject _source) {
            super();

            // All properties share one immutable scope built here, so none of them is tied to a
            // scope from outside this theme.
            final VariableScopeContainer.Immutable sourceScope = new VariableScopeContainer.Immutable();

            // Every field is final and assigned exactly once below, which is why the accessors can
            // call getValue() without checking the Property for null.
            this.navigationBarTitleFont = new Property(
                    sourceScope,
                    Font.CREATOR,
                    _source,
                    "navigation_bar_title_font"
            );

            this.navigationBarAccessoryColor = new Property(
                    sourceScope,
                    Colour.CREATOR,
                    _source,
                    "navigation_bar_accessory_color"
            );

            this.navigationBarAccessoryFont = new Property(
                    sourceScope,
                    Font.CREATOR,
                    _source,
                    "navigation_bar_accessory_font"
            );

            this.tabBarColor = new Property(
                    sourceScope,
                    Colour.CREATOR,
                    _source,
                    "tab_bar_color"
            );

            this.tabBarSelectedIconColor = new Property(
                    sourceScope,
                    Colour.CREATOR,
                    _source,
                    "tab_bar_selected_icon_color"
            );

            this.tabBarSelectedTitleColor = new Property(
                    sourceScope,
                    Colour.CREATOR,
                    _source,
                    "tab_bar_selected_title_color"
            );

            this.tabBarUnselectedIconColor = new Property(
                    sourceScope,
                    Colour.CREATOR,
                    _source,
                    "tab_bar_unselected_icon_color"
            );

            this.tabBarUnselectedTitleColor = new Property(
                    sourceScope,
                    Colour.CREATOR,
                    _source,
                    "tab_bar_unselected_title_color"
            );

            this.tabBarFont = new Property(
                    sourceScope,
                    Font.CREATOR,
                    _source,
                    "tab_bar_font"
            );

            this.interfaceBackgroundImage = new Property(
                    sourceScope,
                    ImageDataType.CREATOR,
                    _source,
                    "interface_background_image"
            );

            this.locationReportingRegions = new Property(
                    sourceScope,
                    Region.CREATOR,
                    _source,
                    "location_reporting_regions"
            );

            this.locationReportingDistanceFilter = new Property(
                    sourceScope,
                    cynelia.com.occasio.io.types.data.individual.Number.CREATOR,
                    _source,
                    "location_reporting_distance_filter"
            );

            this.updateLiveData = new Property(
                    sourceScope,
                    Bool.CREATOR,
                    _source,
                    "update_live_data"
            );

            this.interfaceBackgroundColor = new Property(
                    sourceScope,
                    Colour.CREATOR,
                    _source,
                    "interface_background_color"
            );

            this.disableNativeApi = new Property(
                    sourceScope,
                    Bool.CREATOR,
                    _source,
                    "disable_native_api"
            );

            this.enableBluetoothMessage = new Property(
                    sourceScope,
                    Text.CREATOR,
                    _source,
                    "enable_bluetooth_message"
            );

            this.disableUserDataCollection = new Property(
                    sourceScope,
                    Bool.CREATOR,
                    _source,
                    "disable_user_data_collection"
            );

            // Missing keys still give a Property object, and getValue() on it returns null; the
            // accessors rely on that for their defaults.
            this.paymentProviders = new Property(
                    sourceScope,
                    PaymentProviders.CREATOR,
                    _source,
                    "payment_providers"
            );
        }
    }
}
