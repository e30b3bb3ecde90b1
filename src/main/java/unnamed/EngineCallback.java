package unnamed;

/**
 * Work done on a value, such as the setup and teardown of an engine instance.
 */
public interface EngineCallback<T> 
{
    void call(T t);
}
