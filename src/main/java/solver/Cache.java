package solver;

/**
 * Shared state of the rows of one linear system.
 */
public class Cache {
}
