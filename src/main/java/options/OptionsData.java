package options;

/** How the options picker shows an agent's options: its title, whether they can be searched, and the search field's hint. */
public class OptionsData {
    public final String title;
    public final boolean searchEnabled;
    public final String selection;

    public OptionsData(String title, boolean searchEnabled, String selection) {
        this.title = title;
        this.searchEnabled = searchEnabled;
        this.selection = selection;
    }
}
