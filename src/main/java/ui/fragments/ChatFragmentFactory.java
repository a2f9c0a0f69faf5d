package ui.fragments;

/** Makes the support flow's chat screens; an option picked in one is told through an OptionListener. */
public interface ChatFragmentFactory {
    interface OptionListener {
    }
}
