package app.task;

import java.util.List;

/**
 * How a message's repeated field is read, merged and frozen, at the field's offset in the message.
 */
public abstract class FieldSchema
{
	public FieldSchema(final Object parent)
	{
	}

	public abstract <L> List<L> mutableList(Object target, long fieldOffset);

	public abstract <E> void mergeLists(Object message, Object other, long offset);

	public abstract void makeImmutable(Object target, long offset);
}
