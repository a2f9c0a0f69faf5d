package app.network;

/**
 * The Android release that decides which network monitor NetworkStateNotifier starts.
 */
public class VersionHelper {
}
