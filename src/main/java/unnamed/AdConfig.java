package unnamed;

/**
 * Reads config flags; nothing overrides them, so each reads as its default.
 */
final class AdConfig 
{
    private static final AdConfig flags = new AdConfig();

    static AdConfig flags() 
    {
        return flags;
    }

    final <T> T read(ConfigFlag<T> flag) 
    {
        return flag.defaultValue;
    }
}
