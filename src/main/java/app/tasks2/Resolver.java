/*
 * Maps a pair of strings to a string; `NullResolver` returns null for each pair.
 */
package app.tasks2;

public interface Resolver {
    String resolve(String first, String second);
}
