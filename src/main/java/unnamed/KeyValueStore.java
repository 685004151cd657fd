/*
 * Persistent string settings kept in one RMS record store, each record holding "#key#value" as
 * platform-default bytes. Each public call opens the store (creating it if absent), scans every
 * record and closes it in a finally block. Both public methods are synchronized on the class, so
 * their scans and writes do not interleave. getValue returns the value from the last matching
 * record; setValue rewrites every match or appends one through insertRecord.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class KeyValueStore {

    /**
     * Shared handle, reopened by each call and only valid between its open and close.
     */
    private static RecordStore recordStore;
    private static String storeName = "SMadsserver";

    private KeyValueStore() {
    }

    /**
     * Returns the text after "#key#" from the last record that starts with it. Returns "" when none
     * matches or the store fails. Record IDs are read as 1..getNumRecords, which holds only while no
     * record has been deleted.
     */
    public static synchronized String getValue(String key) {
        String returnString = "";
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            try {
                int i = 1;
                for (; i <= recordStore.getNumRecords(); i++) {
                    String KeyToFind = "#" + key + "#";
                    String record = null;
                    byte[] data = recordStore.getRecord(i);
                    record = new String(data);
                    // Match by prefix: key "a" looks for "#a#", so a record "#ab#x" does not
                    // match.
                    if (record.startsWith(KeyToFind)) {
                        // indexOf is 0 here because of the startsWith test, so this keeps
                        // everything after the prefix.
                        record = record.substring(record.indexOf(KeyToFind) + KeyToFind.length());
                        returnString = record;
                    }
                }
            } finally {
                recordStore.closeRecordStore();
            }
        } catch (RecordStoreException ex) {
            returnString = "";
        }
        return returnString;
    }

    /**
     * Overwrites every record starting with "#key#", or adds a new one if none does. Returns "" on
     * success, otherwise the store error message.
     */
    public static synchronized String setValue(String key, String value) {
        String returnString = "";
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            try {
                int i = 1;
                for (; i <= recordStore.getNumRecords(); i++) {
                    String KeyToFind = "#" + key + "#";
                    byte[] data;
                    String record;
                    data = recordStore.getRecord(i);
                    record = new String(data);
                    if (record.startsWith(KeyToFind)) {
                        record = "#" + key + "#" + value;
                        // Each match is rewritten in place, so duplicate keys all get the new
                        // value.
                        recordStore.setRecord(i, record.getBytes(), 0, record.getBytes().length);
                        returnString = record;
                    }
                }
            } finally {
                recordStore.closeRecordStore();
            }

            // returnString still holds this literal only when no record matched, since a match
            // sets it to a new non-empty string; the identity test detects that case.
            if (returnString == "") {
                return insertRecord(key, value);
            }
        } catch (RecordStoreException ex) {
            return ex.getMessage();
        }
        return "";
    }

    /**
     * Appends "#key#value" as a new record; returns "" on success or the store error message.
     */
    private static String insertRecord(String key, String value) {
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            try {
                String insertRecord = "#" + key + "#" + value;
                recordStore.addRecord(insertRecord.getBytes(), 0, insertRecord.getBytes().length);
            } finally {
                recordStore.closeRecordStore();
            }
        } catch (RecordStoreException ex) {
            return ex.getMessage();
        }
        return "";
    }
}
