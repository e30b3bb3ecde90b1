package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Threads for work that must not run on the calling thread.
 */
final class AdExecutors 
{
    static final Executor background = Executors.newCachedThreadPool();
}
