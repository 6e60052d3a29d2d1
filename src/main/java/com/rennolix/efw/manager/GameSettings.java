package com.rennolix.efw.manager;

import java.util.Hashtable;

import unnamed.SettingEntry;

/**
 * The settings kept in the record store, by key.
 */
public final class GameSettings {
    Hashtable values = new Hashtable();
    boolean modified;

    // Null when the key is absent.
    public String getString(String key) {
        return (String) values.get(key);
    }

    public void put(SettingEntry entry) {
        values.put(entry.key, entry.value);
        modified = true;
    }
}
