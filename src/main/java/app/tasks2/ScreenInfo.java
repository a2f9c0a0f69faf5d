package app.tasks2;

/**
 * A screen as measurement tracks it: its name, its class and its id.
 */
public class ScreenInfo {
    public String name;
    public String className;
    public long id;
}
