package app.account.ui

sealed class Either<out A : Any, out B : Any> {
	/**
	 * Null unless this is a Left; right is null unless a Right.
	 */
	val left: A?
		get() = (this as? Left)?.value

	val right: B?
		get() = (this as? Right)?.value

	class Left<out A : Any>(val value: A) : Either<A, Nothing>()
	class Right<out B : Any>(val value: B) : Either<Nothing, B>()
}
