package async

import kotlinx.coroutines.Deferred

/** A result that arrives later: the Deferred that the stores and loaders hand out. */
typealias CachedResource<T> = Deferred<T>
