/*
 * Supplies the app-specific settings the Occasio base application asks for. API key, version and
 * flavour come from BuildConfig, while the authorization scheme and resource locale come from
 * string resources. The JSON config and script are read from bundled assets, and "statics" and
 * "data" are served as asset-based directories. It also provides a Zappar JavaScript bridge and an
 * AppLogger. onCreate starts that logger before the base class runs its own setup, and incoming
 * data URIs are passed to DataUriHandler.
 */
package cynelia.com.app;

import logging.AppLogger;

import android.net.Uri;

import cynelia.com.occasio.OccasioApplication;
import cynelia.com.occasio.data_management.ManifestUnloadableException;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.logging.OccasioLoggerCallback;
import cynelia.com.occasio.utils.AssetReader;
import cynelia.com.occasio.utils.DataUriHandler;

import zappar.ZapparBridge;

public class AppOccasioApplication extends OccasioApplication {

    /**
     * The single logger for the application's lifetime; getOccasioLogger always returns this same
     * instance, which onCreate starts.
     */
    private AppLogger occasioLogger = new AppLogger();

    @Override
    public String getApiKey() {
        return BuildConfig.API_KEY;
    }

    @Override
    public String getAppVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public int getAppVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    @Override
    public String getAppAuthorizationScheme() {
        return getString(R.string.authorization_scheme);
    }

    @Override
    public String getOccasioJson() {
        // Read from the assets on every call; nothing is cached here.
        return AssetReader.readText(getAssets(), "Occasio.json");
    }

    @Override
    public String getOccasioJs() {
        return AssetReader.readText(getAssets(), "Occasio.js");
    }

    @Override
    public String getFlavourName() {
        return BuildConfig.FLAVOR;
    }

    @Override
    public OccasioLoggerCallback getOccasioLogger() {
        return occasioLogger;
    }

    @Override
    public boolean allowMissingStoryboardInterfaces() {
        return false;
    }

    @Override
    public JavaScriptBridge getZapparInstance() {
        // Builds a new bridge on each call rather than sharing one.
        return new ZapparBridge();
    }

    @Override
    public storage.Directories.StaticDirectory getStaticDirectory() {
        return new storage.Directories.StaticDirectory(
                storage.Directories.StorageType.AssetBased,
                "statics"
        );
    }

    @Override
    public storage.Directories.BinaryDirectory getBinaryDirectory() throws ManifestUnloadableException {
        return new storage.Directories.BinaryDirectory(
                storage.Directories.StorageType.AssetBased,
                "data"
        );
    }


    @Override
    public void onCreate() {
        // Started before super.onCreate, so the logger is already running while the base class
        // sets itself up.
        occasioLogger.start();
        super.onCreate();
    }

    @Override
    public String getResourceLocale() {
        return getResources().getString(R.string.resource_locale);
    }

    @Override
    public boolean handleData(Uri data) {
        return DataUriHandler.handle(data);
    }
}
