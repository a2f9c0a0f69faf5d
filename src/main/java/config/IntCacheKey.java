package config;

/**
 * A named setting of type Integer.
 */
public class IntCacheKey extends CacheKey
{
    public IntCacheKey(String name, Integer defaultValue)
    {
        super(name, defaultValue);
    }
}
