/*
 * An asynchronous step whose execute turns an input into a ResultFuture of the output.
 */
package unnamed;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface JsRequestFunction<I, O> extends AsyncTransform<I, O>
{
    ResultFuture<O> execute(I input);
}
