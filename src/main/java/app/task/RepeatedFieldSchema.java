/*
 * Handles a repeated field stored as a ProtobufList at a fixed offset inside a message object.
 * readList fetches the list through c1_2.t and casts it. mutableList and mergeLists replace an
 * unmodifiable list with a mutable copy before changing it and pass the result to c1_2.f.
 * makeImmutable freezes the list where it lies.
 */
package app.task;

import com.google.protobuf.Internal.ProtobufList;

import java.util.List;

public final class RepeatedFieldSchema extends FieldSchema
{
	public RepeatedFieldSchema(final com.google.android.gms.internal.measurement.e1_2 parent)
	{
		super(null);
	}

	@SuppressWarnings("unchecked")
	public static <E> ProtobufList<E> readList(final Object target, final long offset)
	{
		return (ProtobufList<E>)com.google.android.gms.internal.measurement.c1_2.t(target, offset);
	}

	@Override
	public final <L> List<L> mutableList(final Object target, final long fieldOffset)
	{
		ProtobufList<L> mutableList = readList(target, fieldOffset);
		if (!mutableList.isModifiable())
		{
			final int size = mutableList.size();
			// Capacity doubles the current size, so a list of 4 gets a copy sized 8, while an
			// empty list gets 10 instead of 0.
			mutableList = mutableList.mutableCopyWithCapacity(size == 0 ? 10 : size << 1);
			com.google.android.gms.internal.measurement.c1_2.f(target, fieldOffset, mutableList);
		}
		return mutableList;
	}

	@Override
	public final <E> void mergeLists(final Object message, final Object other, final long offset)
	{
		ProtobufList<E> readList = readList(message, offset);
		final ProtobufList<E> readList2 = readList(other, offset);
		final int size = readList.size();
		final int size2 = readList2.size();
		// Example: 3 items here and 4 in other make an unmodifiable list become a copy with
		// capacity 7 holding all 7; a modifiable one is appended to in place.
		if (size > 0 && size2 > 0)
		{
			if (!readList.isModifiable())
			{
				readList = readList.mutableCopyWithCapacity(size2 + size);
			}
			readList.addAll(readList2);
		}
		if (size > 0)
		{
			com.google.android.gms.internal.measurement.c1_2.f(message, offset, readList);
			return;
		}
		// When this message's list is empty, other's list object itself is passed on, not a copy.
		com.google.android.gms.internal.measurement.c1_2.f(message, offset, readList2);
	}

	@Override
	public final void makeImmutable(final Object target, final long offset)
	{
		readList(target, offset).makeImmutable();
	}
}
