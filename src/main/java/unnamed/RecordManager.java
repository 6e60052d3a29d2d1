/*
 * Stores settings in one MIDP record store, held by a single shared instance. Callers open a named
 * store, read or write, then close; each method works on whichever store was opened last. Each
 * record is a key then a value, both written with writeUTF and read back in that order. Record
 * store and I/O failures are printed, not thrown.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps settings in a MIDP record store, one record per key and value.
 */
public final class RecordManager {
    private static RecordManager instance;
    private RecordStore store;

    public static RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void open(String name) {
        try {
            // Passing true creates the store when it does not exist yet.
            store = RecordStore.openRecordStore(name, true);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    // Replaces every record of the open store with these entries.
    public void write(SettingEntry[] entries) {
        try {
            // A snapshot enumeration of the current record ids, so deleting records while walking
            // it does not disturb the walk.
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                store.deleteRecord(records.nextRecordId());
            }
            // Releases the enumeration before the new records are added.
            records.destroy();
            for (int i = 0; i < entries.length; i++) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeUTF(entries[i].key);
                out.writeUTF(entries[i].value);
                byte[] data = bytes.toByteArray();
                store.addRecord(data, 0, data.length);
            }
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public SettingEntry[] read() {
        try {
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            // Sized from the record count; entries come in enumeration order, which need not match
            // the order they were written.
            SettingEntry[] entries = new SettingEntry[records.numRecords()];
            for (int i = 0; i < entries.length; i++) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
                entries[i] = new SettingEntry(in.readUTF(), in.readUTF());
            }
            records.destroy();
            return entries;
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Reached only after a failure, so callers can loop over the result without a null check.
        return new SettingEntry[0];
    }

    public void close() {
        try {
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        store = null;
    }
}
