/*
 * An identity codec. serialize casts the value to JSONObject, so any other type fails with a
 * ClassCastException, and parse returns the object unchanged.
 */
package unnamed;

import org.json.JSONObject;

final class PassThroughJsonCodec implements JsonCodec<Object> 
{

    @Override
    public final JSONObject serialize(Object value) 
    {
        return (JSONObject) value;
    }

    @Override
    public final Object parse(JSONObject json) 
    {
        return json;
    }
}
