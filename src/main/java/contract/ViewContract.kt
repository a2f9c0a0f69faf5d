package contract

/**
 * Implementations are themselves functions from T to V, as is their Presenter.
 */
interface ViewContract<T, V> : ValueSource<V>, (T) -> V {

    interface Presenter<T, V> : LinearSystemSolver, (T) -> V

    fun getPresenter(): Presenter<T, V>
}
