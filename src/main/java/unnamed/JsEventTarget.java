package unnamed;

/**
 * Marks a target that receives the page's named messages through event handlers.
 */
public interface JsEventTarget 
{
}
