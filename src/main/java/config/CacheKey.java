package config;

/**
 * A named setting with its default value.
 */
public class CacheKey
{
    public final String name;
    public final Object defaultValue;

    public CacheKey(String name, Object defaultValue)
    {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
