// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The options of one support screen, as the game builds them; the stand-in keeps the ones that
// carry the game's data (contact-us mode, FAQ tag filter, metadata, custom issue fields, extras).
package support;

import java.util.Map;

public class SdkConfig {
    public final Integer contactUsMode;
    public final TagFilter withTagsMatching;
    public final Object metadata;
    public final Map<String, String[]> customIssueFields;
    public final Map<String, Object> extras;

    public SdkConfig(Integer contactUsMode, boolean gotoConversationAfterContactUs, boolean requireEmail, boolean hideNameAndEmail,
            String conversationPrefillText, boolean fullPrivacy, boolean searchOnNewConversation, boolean resolutionQuestion,
            Object customContactUsFlows, TagFilter withTagsMatching, Object metadata, int conversationInfoScreen,
            boolean typingIndicator, boolean showConversationInfoScreen, Map<String, String[]> customIssueFields, Map<String, Object> extras) {
        this.contactUsMode = contactUsMode;
        this.withTagsMatching = withTagsMatching;
        this.metadata = metadata;
        this.customIssueFields = customIssueFields;
        this.extras = extras;
    }
}
