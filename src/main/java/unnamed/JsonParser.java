/*
 * Builds a value of type T from a JSONObject.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonParser<T> 
{
    T parse(JSONObject json);
}
