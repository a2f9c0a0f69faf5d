package app.options;

/**
 * An answer typed into the reply box: its label and hint, the kind of input (1 text, 2 email,
 * 3 number, 4 date; others multi-line text) and the button that sends it, with its text.
 */
public class ReplyInputOptions extends OptionsData {
    public String label;
    public String hint;
    public int inputType;
    public boolean hideButton;
    public String buttonText;
}
