/*
 * Turns a value into a JSONObject and may throw JSONException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializer<T>
{
    JSONObject serialize(T t) throws JSONException;
}
