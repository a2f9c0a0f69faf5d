package config;

/**
 * A named setting of type String.
 */
public class StringCacheKey extends CacheKey
{
    public StringCacheKey(String name, String defaultValue)
    {
        super(name, defaultValue);
    }
}
