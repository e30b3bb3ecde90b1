package unnamed;

/**
 * Turns an input into a future output.
 */
public interface AsyncTransform<I, O> 
{
    ResultFuture<O> execute(I input);
}
