/*
 * Immutable pair of ints; ResultPair holds a list of them for each option.
 */
package conversation;

public class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
