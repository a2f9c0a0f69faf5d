package app.data;

/**
 * The support SDK's settings as the conversation screens read them.
 */
public class ConversationViewModel implements SettingsSource, InstallIdProvider {
}
