package donation

/**
 * Interface for reducing one state in the application into another
 */
interface StateReducer<T> {
  /**
   * A null state means none exists yet, and implementations must still return one.
   */
  fun reduce(state: T?): T
}
