package unnamed;

/**
 * Thrown when /res/config.xml is malformed.
 */
public class ConfigException extends Exception {
    public ConfigException(String message) {
        super(message);
    }
}
