/*
 * Keeps tag and value pairs as records of the form "#tag#value" in one record store. saveConfig
 * rewrites each record containing "#tag#", and when none does it hands over to appendConfig to add
 * a new record. Both return "" on success. On a record store failure they return the exception
 * message, after closeAfterError closes the static recStore they share.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ConfigStore {

    private static RecordStore recStore;

    private ConfigStore() {
    }

    public static String saveConfig(String tag, String info) {
        System.out.println("SET " + tag + " -> " + info);

        String record = "";
        try {
            recStore = RecordStore.openRecordStore("BloglinesConfiguration", true);
            // Record ids are read as 1 through getNumRecords, and the marker matches anywhere in a
            // record's text.
            for (int j = 1; j <= recStore.getNumRecords(); j++) {
                String marker = "#" + tag + "#";
                String stored = new String(recStore.getRecord(j));
                if (stored.indexOf(marker) >= 0) {
                    record = "#" + tag + "#" + info;
                    recStore.setRecord(j, record.getBytes(), 0, record.getBytes().length);
                }
            }
            // Closed before any append, since appendConfig opens the store again itself.
            recStore.closeRecordStore();
            if (record.equals("")) {
                return appendConfig(tag, info);
            }
        } catch (RecordStoreException e) {
            closeAfterError();
            return e.getMessage();
        }
        return "";
    }

    private static String appendConfig(String tag, String info) {
        try {
            recStore = RecordStore.openRecordStore("BloglinesConfiguration", true);
            String record = "#" + tag + "#" + info;
            recStore.addRecord(record.getBytes(), 0, record.getBytes().length);
            recStore.closeRecordStore();
            return "";
        } catch (RecordStoreException e) {
            closeAfterError();
            return e.getMessage();
        }
    }

    /**
     * Closes the store that a failed record call left open; one that is not open stays as it is.
     */
    private static void closeAfterError() {
        try {
            recStore.closeRecordStore();
        } catch (Exception notOpen) {
        }
    }
}
