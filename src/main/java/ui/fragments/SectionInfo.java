package ui.fragments;

/**
 * The host of a support screen, as the screen's view sees it.
 */
public interface SectionInfo {
}
