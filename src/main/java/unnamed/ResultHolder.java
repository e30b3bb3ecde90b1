package unnamed;

import java.util.concurrent.CompletableFuture;

/**
 * The ResultFuture a request hands out and completes.
 */
final class ResultHolder<O> extends CompletableFuture<O> implements ResultFuture<O> 
{
}
