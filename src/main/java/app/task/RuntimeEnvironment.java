package app.task;

/** A simple utility class for interrogating static runtime diagnostics. */
public final class RuntimeEnvironment {
  // The presence of libcore.io.Memory is used to detect an Android runtime.
  public static final Class<?> memoryClass;
  public static final boolean robolectricPresent;

  static {
    Class<?> jdkMemoryClass;
    // Throwable is caught, not only ClassNotFoundException, so any load failure counts as absent.
    try {
      jdkMemoryClass = Class.forName("libcore.io.Memory");
    } catch (Throwable th) {
      jdkMemoryClass = null;
    }
    memoryClass = jdkMemoryClass;

    Class<?> jdkRobolectricClass;
    try {
      jdkRobolectricClass = Class.forName("org.robolectric.Robolectric");
    } catch (Throwable th) {
      jdkRobolectricClass = null;
    }
    robolectricPresent = jdkRobolectricClass != null;
  }

  /** Whether runtime environment is Android (excluding Robolectric). */
  public static boolean isAndroidRuntime() {
    // If Robolectric is present, the result is false even when libcore.io.Memory loads.
    return memoryClass != null && !robolectricPresent;
  }
}
