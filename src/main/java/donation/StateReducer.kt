package donation

/**
 * Interface for reducing one state in the application into another
 */
interface StateReducer<T> {
  /**
   * A null state means none exists yet; a null result clears the state.
   */
  fun reduce(state: T?): T?
}
