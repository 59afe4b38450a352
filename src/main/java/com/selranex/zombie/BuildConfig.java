package com.selranex.zombie;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.selranex.wasteland";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "selravan";
    public static final int VERSION_CODE = 30027;
    public static final String VERSION_NAME = "3.0.27";
}
