package oms.mmc.user;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oms.mmc.util.Logger;

/**
 * One legacy record (a couple and its orders): the keys and values of its stored blob, which is a
 * serialized map holding the record id and the ids of its persons, plus the persons read for it.
 */
public class RecordMap implements Serializable {
    /**
     * Fixed so that stored serialized records still read after the class changes.
     */
    private static final long serialVersionUID = 1L;

    public final static String RECORD_ID = "RecordMap_key_record_id";
    public final static String RECORD_PERSON_IDS = "RecordMap_key_person_ids";

    /**
     * Replaced wholesale by setData. It stays empty when the blob is unreadable, so the getters
     * fall back to defaults.
     */
    private HashMap<String, Object> mRecordMap = new HashMap<String, Object>();
    /**
     * Not part of the blob; filled only through addPersons.
     */
    private final List<PersonMap> persons = new ArrayList<PersonMap>();

    public RecordMap() {
    }

    /** Reads the record's keys from its stored blob. */
    @SuppressWarnings("unchecked")
    public void setData(byte[] data) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                // Any read or cast failure is caught below, and the previous map is kept.
                mRecordMap = (HashMap<String, Object>) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.error("RecordMap", "unreadable record data", e);
        }
    }

    public String getRecordId() {
        return getString(RECORD_ID, null);
    }

    @SuppressWarnings("unchecked")
    public List<String> getPersonIDs() {
        Object ids = mRecordMap.get(RECORD_PERSON_IDS);
        // When the key is absent or not a list, a new empty list is returned that is not stored,
        // so adding to it changes nothing.
        return ids instanceof List ? (List<String>) ids : new ArrayList<String>();
    }

    public void addPersons(List<PersonMap> list) {
        persons.addAll(list);
    }

    public List<PersonMap> getPersons() {
        return persons;
    }

    public String getString(String key, String defaultValue) {
        Object obj = mRecordMap.get(key);
        // Values that are not strings yield the default, as missing keys do.
        return obj instanceof String ? (String) obj : defaultValue;
    }
}
