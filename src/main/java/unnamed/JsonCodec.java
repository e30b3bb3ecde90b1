/*
 * Combines parsing and serializing for one type, as PassThroughJsonCodec does.
 */
package unnamed;

public interface JsonCodec<T> extends JsonParser<T>, JsonSerializer<T> 
{
}
