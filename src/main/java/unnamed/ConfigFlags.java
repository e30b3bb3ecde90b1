package unnamed;

/**
 * The addresses of the pages the service and client JS engines load. The ad SDK's engine pages
 * are outside code not served here, so both default to an empty page.
 */
final class ConfigFlags 
{
    static final ConfigFlag<String> serviceEngineFlag = new ConfigFlag<>("about:blank");
    static final ConfigFlag<String> clientEngineFlag = new ConfigFlag<>("about:blank");
}
