package search;

/**
 * A kind of error of the support SDK, that the screens tell the user about.
 */
public interface SearchItem {
}
