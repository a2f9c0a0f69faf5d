package app.profile.ui

import kotlinx.coroutines.Deferred

/** A result that arrives later. */
typealias UIMediator<T> = Deferred<T>
