package unnamed;

/**
 * A setting and the value it has when nothing sets it.
 */
final class ConfigFlag<T> 
{
    final T defaultValue;

    ConfigFlag(T defaultValue) 
    {
        this.defaultValue = defaultValue;
    }
}
