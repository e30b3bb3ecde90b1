package unnamed;

import java.util.concurrent.Future;

/**
 * The result of a request to the JS engine, once the page answers it.
 */
public interface ResultFuture<O> extends Future<O> 
{
}
