/*
 * A session that can be ended, as SessionEndCallback does during release.
 */
package unnamed;

public interface JsSessionHandle extends JsSession 
{
    void endSession();
}
