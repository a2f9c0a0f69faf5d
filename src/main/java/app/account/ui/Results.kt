package app.account.ui

import kotlinx.coroutines.Deferred

/** A result that arrives later: the Deferred that the stores and loaders hand out. */
typealias CachedResource<T> = Deferred<T>

/** The rows of a list before and after a change, and the difference between them. */
typealias RowDiffResult = RowDiffUtilResult
