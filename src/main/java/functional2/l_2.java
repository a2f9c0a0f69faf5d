package functional2;

/**
 * Loads the value for a key.
 */
public interface l_2
{
    Object a(Object key);
}
