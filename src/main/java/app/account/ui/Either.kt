package app.account.ui

sealed class Either<out A : Any, out B : Any> {
	/**
	 * Null unless this is a Left; right is null unless a Right.
	 */
	val left: A?
		get() = (this as? Left)?.value

	val right: B?
		get() = (this as? Right)?.value

	/** The failure of a result that may have failed: the Right value. */
	val error: B?
		get() = right

	/** Maps the left value; a Right stays as it is. */
	fun <C : Any> mapLeft(transform: (A) -> C): Either<C, B> = when (this) {
		is Left -> Left(transform(value))
		is Right -> this
	}

	class Left<out A : Any>(val value: A) : Either<A, Nothing>()
	class Right<out B : Any>(val value: B) : Either<Nothing, B>()
}
