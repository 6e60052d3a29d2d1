/*
 * One static table of config strings: a repeated key replaces the earlier value, and an unknown
 * key gives null.
 */
package unnamed;

import java.util.Hashtable;

/**
 * The strings listed in config.xml, by key.
 */
public final class Strings {
    private static final Hashtable values = new Hashtable();

    private Strings() {
    }

    public static void set(String key, String value) {
        values.put(key, value);
    }

    public static String get(String key) {
        return (String) values.get(key);
    }
}
