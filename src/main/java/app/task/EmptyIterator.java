package app.task;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over nothing; one instance serves every EmptyIterable.
 */
public final class EmptyIterator implements Iterator<Object>
{
	public static final EmptyIterator INSTANCE = new EmptyIterator();

	@Override
	public boolean hasNext()
	{
		return false;
	}

	@Override
	public Object next()
	{
		throw new NoSuchElementException();
	}
}
