package app.data;

/**
 * The support SDK's settings.
 */
public interface SettingsSource {
}
