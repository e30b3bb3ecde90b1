/*
 * Two timeouts in milliseconds: one minute as the default and ten seconds for short waits.
 */
package unnamed;

final class TimeoutConstants {
    static int DEFAULT_TIMEOUT_MS = 60000;
    static int SHORT_TIMEOUT_MS = 10000;
}
