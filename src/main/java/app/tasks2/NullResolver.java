/*
 * `Resolver` whose `resolve` returns null for every input. `NONE` is a shared instance.
 */
package app.tasks2;

public final class NullResolver implements Resolver {
    public static final Resolver NONE = new NullResolver();

    @Override
    public final String resolve(String first, String second) {
        return null;
    }
}
