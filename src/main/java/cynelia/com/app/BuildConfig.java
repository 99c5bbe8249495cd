package cynelia.com.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.parkapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "sample_resortProduction";
    public static final int VERSION_CODE = 182;
    public static final String VERSION_NAME = "3.4.24";
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String BUGSNAG_VERSION_NAME = "1.0.107+a32443c";
    public static final int BUGSNAG_VERSION_CODE = 1000107;
    public static final String FLAVOR_resort = "sample_resort";
    public static final String FLAVOR_environment = "production";
}
