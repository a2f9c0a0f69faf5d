package promise

import kotlinx.coroutines.Deferred

/** A result that arrives later. */
typealias Promise<T> = Deferred<T>
