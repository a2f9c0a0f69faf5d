package solver;

/**
 * The linear system that rows and variables belong to.
 */
public class LinearSystem {
}
