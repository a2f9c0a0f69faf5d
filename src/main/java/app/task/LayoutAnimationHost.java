package app.task;

/**
 * An analytics dispatch job; its finisher is the job service, a JobFinisher.
 */
public class LayoutAnimationHost
{
	public Object finisher;
}
