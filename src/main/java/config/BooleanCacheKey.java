package config;

/**
 * A named setting of type Boolean.
 */
public class BooleanCacheKey extends CacheKey
{
    public BooleanCacheKey(String name, Boolean defaultValue)
    {
        super(name, defaultValue);
    }
}
