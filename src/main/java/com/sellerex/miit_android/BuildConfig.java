package com.sellerex.miit_android;

import java.util.ArrayList;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.sellerex.miit_android";
    public static final String BUILD_TYPE = "release";
    public static final ArrayList<String> EnabledFeatures = new ArrayList<String>() {
        {
            this.add("Brirodex");
            this.add("Kakao");
            this.add("SentryCrashes");
            this.add("Line");
            this.add("Multidex");
            this.add("SafeJni");
            this.add("Yoozoo");
            this.add("Miit");
            this.add("Msdk");
            this.add("Midas");
            this.add("Brirodex");
            this.add("Facebook");
            this.add("GooglePAD");
            this.add("Cmake");
        }
    };
}
