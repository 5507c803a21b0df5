package games.chargethechariot_tw.laplace;

public final class BuildConfig {
    public static final String APPLICATION_ID = "fortress.of.gears";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.3.4";
    public static final int VERSION_CODE = 25;
    public static final boolean DEBUG = false;
    public static final String BUILD_TIME = "20250619_1832";
}
