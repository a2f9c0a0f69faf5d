/*
 * Five public long fields that start at 0 and carry no behaviour of their own.
 */
package app.tasks2;

public final class LongCounters{
    public long value0;
    public long value1;
    public long value2;
    public long value3;
    public long value4;
}
