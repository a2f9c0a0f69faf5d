package search;

/**
 * Takes the user on from FAQ search results.
 */
public interface SearchDelegate {
}
