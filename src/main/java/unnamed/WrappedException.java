package unnamed;

/**
 * Unchecked wrapper for network and parse failures.
 */
public class WrappedException extends RuntimeException {

    public WrappedException() {
        super();
    }

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
