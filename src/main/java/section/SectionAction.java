package section;

/**
 * The actions that a support screen offers in its host's toolbar.
 */
public enum SectionAction {
    START_NEW_CONVERSATION, SCREENSHOT_ATTACHMENT
}
