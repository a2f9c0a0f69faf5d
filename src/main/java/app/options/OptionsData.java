package app.options;

/** What an agent's message asks the user to answer with. */
public class OptionsData {
}
