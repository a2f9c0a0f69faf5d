package com.sellerex.titan.line;

import java.util.ArrayList;

public final class BuildConfig {
  static {
    new ArrayList<String>() {{
      add("Brirodex");
      add("Kakao");
      add("SentryCrashes");
      add("Line");
      add("Multidex");
      add("SafeJni");
      add("Yoozoo");
      add("Miit");
      add("Msdk");
      add("Midas");
      add("Brirodex");
      add("Facebook");
      add("GooglePAD");
      add("Cmake");
    }};
  }
}
