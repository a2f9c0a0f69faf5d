package config;

/**
 * A named setting of type Long.
 */
public class LongCacheKey extends CacheKey
{
    public LongCacheKey(String name, Long defaultValue)
    {
        super(name, defaultValue);
    }
}
