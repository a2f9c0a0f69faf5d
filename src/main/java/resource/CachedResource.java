package resource;

/**
 * A resource that a loader makes and a soft cache keeps.
 */
public class CachedResource
{
}
