/*
 * Holds an order as a serializable string-keyed bag of typed values backed by one `HashMap`.
 * `newInstance` seeds a random UUID order id, a fingerprint, an app id and equal create and update
 * timestamps under the fixed keys. Typed getters run the same steps: a missing key or null value
 * returns the default (or null), and a type mismatch is logged through `typeWarning` before
 * returning the default. Values are stored and returned as the same objects, so arrays and lists
 * read back are the instances that were put in.
 */
package oms.mmc.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import oms.mmc.util.Logger;

/**
 * Order实体对象
 */
public class OrderMap implements Serializable {

    /**
     * Reserved keys filled by `newInstance`; putting a value under one of them replaces that
     * field, including the id.
     */
    public static final String ORDER_ID_KEY = "OrderMap_key_order_id";
    public static final String ORDER_FINGERPRINT_KEY = "OrderMap_key_order_fp";
    public static final String ORDER_APP_ID = "OrderMap_key_appid";
    public static final String ORDER_CREATE_TIME = "OrderMap_key_create_time";
    public static final String ORDER_UPDATE_TIME = "OrderMap_key_update_time";

    private static final long serialVersionUID = 1228721016023266989L;
    /**
     * Each put replaces any earlier value under the key, whatever its type; a stored null reads
     * back as missing, so getters return their default.
     */
    private HashMap<String, Object> mOrderMap = new HashMap<String, Object>();

    /**
     * Private so every instance comes from `newInstance` and carries the seeded keys.
     */
    private OrderMap() {
    }

    public static OrderMap newInstance(String fingerPrint, String appid) {
        OrderMap order = new OrderMap();

        order.putString(ORDER_ID_KEY, UUID.randomUUID().toString());
        order.putString(ORDER_FINGERPRINT_KEY, fingerPrint);
        order.putString(ORDER_APP_ID, appid);


        // One timestamp is used for both fields, so a new order starts with create time equal to
        // update time.
        long currTimes = System.currentTimeMillis();
        order.putLong(ORDER_CREATE_TIME, currTimes);
        order.putLong(ORDER_UPDATE_TIME, currTimes);

        return order;
    }

    public String getOrderId() {
        return getString(ORDER_ID_KEY);
    }

    public String getFingerPrint() {
        return getString(ORDER_FINGERPRINT_KEY);
    }

    public String getAppId() {
        return getString(ORDER_APP_ID);
    }

    public long getCreateTime() {
        // Reads through `getLong`, so if the key holds a non-`Long` value this logs and returns 0.
        return getLong(ORDER_CREATE_TIME);
    }

    public long getUpdateTime() {
        return getLong(ORDER_UPDATE_TIME);
    }

    public int size() {
        return mOrderMap.size();
    }

    public Set<String> keySet() {
        // `HashMap.keySet` is a live view, so removing from it removes entries from the order.
        return mOrderMap.keySet();
    }

    public void putBoolean(String key, boolean value) {
        // Primitives are autoboxed, and getters cast back to exactly that wrapper type with no
        // widening.
        mOrderMap.put(key, value);
    }

    public void putByte(String key, byte value) {
        mOrderMap.put(key, value);
    }

    public void putChar(String key, char value) {
        mOrderMap.put(key, value);
    }

    public void putShort(String key, short value) {
        mOrderMap.put(key, value);
    }

    public void putInt(String key, int value) {
        mOrderMap.put(key, value);
    }

    public void putLong(String key, long value) {
        mOrderMap.put(key, value);
    }

    public void putFloat(String key, float value) {
        mOrderMap.put(key, value);
    }

    public void putDouble(String key, double value) {
        mOrderMap.put(key, value);
    }

    public void putString(String key, String value) {
        mOrderMap.put(key, value);
    }

    public void putCharSequence(String key, CharSequence value) {
        mOrderMap.put(key, value);
    }

    public void putIntegerArrayList(String key, ArrayList<Integer> value) {
        mOrderMap.put(key, value);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        mOrderMap.put(key, value);
    }

    public void putCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
        mOrderMap.put(key, value);
    }

    public void putSerializable(String key, Serializable value) {
        // Boxed primitives, strings and arrays are all `Serializable`, so `getSerializable` can
        // read back almost any stored value.
        mOrderMap.put(key, value);
    }

    public void putBooleanArray(String key, boolean[] value) {
        mOrderMap.put(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        mOrderMap.put(key, value);
    }

    public void putShortArray(String key, short[] value) {
        mOrderMap.put(key, value);
    }

    public void putCharArray(String key, char[] value) {
        mOrderMap.put(key, value);
    }

    public void putIntArray(String key, int[] value) {
        mOrderMap.put(key, value);
    }

    public void putLongArray(String key, long[] value) {
        mOrderMap.put(key, value);
    }

    public void putFloatArray(String key, float[] value) {
        mOrderMap.put(key, value);
    }

    public void putDoubleArray(String key, double[] value) {
        mOrderMap.put(key, value);
    }

    public void putStringArray(String key, String[] value) {
        mOrderMap.put(key, value);
    }

    public void putCharSequenceArray(String key, CharSequence[] value) {
        mOrderMap.put(key, value);
    }

    /**
     * Only called with a non-null value, since every getter returns early on null before
     * `getClass` is reached.
     */
    private void typeWarning(String key, Object value, String className, Object defaultValue, ClassCastException e) {
        StringBuilder warning = new StringBuilder("Key ");
        warning.append(key);
        warning.append(" expected ");
        warning.append(className);
        warning.append(" but value was a ");
        warning.append(value.getClass().getName());
        warning.append(".  The default value ");
        warning.append(defaultValue);
        warning.append(" was returned.");

        Logger.e(warning.toString());
        Logger.logException("Attempt to cast generated internal exception:", e);
    }

    private void typeWarning(String key, Object value, String className, ClassCastException e) {
        // Used by getters whose default is an object, which the message prints as "<null>".
        typeWarning(key, value, className, "<null>", e);
    }


    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // The same sequence (lookup, null check, cast, log on mismatch) repeats in each typed
        // getter below.
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return defaultValue;
        }
        try {
            // Unboxes the wrapper; a value stored with any other put method fails the cast and
            // yields the default.
            return (Boolean) ret;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "Boolean", defaultValue, e);
            return defaultValue;
        }
    }

    public byte getByte(String key) {
        return getByte(key, (byte) 0);
    }

    /**
     * Returns the boxed `Byte`, and the one-argument overload unboxes it.
     */
    public Byte getByte(String key, byte defaultValue) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return defaultValue;
        }
        try {
            return (Byte) ret;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "Byte", defaultValue, e);
            return defaultValue;
        }
    }

    public char getChar(String key) {
        return getChar(key, (char) 0);
    }

    public char getChar(String key, char defaultValue) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return defaultValue;
        }
        try {
            return (Character) ret;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "Character", defaultValue, e);
            return defaultValue;
        }
    }

    public short getShort(String key) {
        return getShort(key, (short) 0);
    }

    public short getShort(String key, short defaultValue) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return defaultValue;
        }
        try {
            return (Short) ret;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "Short", defaultValue, e);
            return defaultValue;
        }
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return defaultValue;
        }
        try {
            // No numeric conversion: a value stored with `putLong` or `putShort` is not an
            // `Integer`, so this logs and returns the default.
            return (Integer) ret;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "Integer", defaultValue, e);
            return defaultValue;
        }
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return defaultValue;
        }
        try {
            return (Long) ret;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "Long", defaultValue, e);
            return defaultValue;
        }
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public float getFloat(String key, float defaultValue) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return defaultValue;
        }
        try {
            return (Float) ret;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "Float", defaultValue, e);
            return defaultValue;
        }
    }

    public double getDouble(String key) {
        return getDouble(key, 0d);
    }

    public double getDouble(String key, double defaultValue) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return defaultValue;
        }
        try {
            return (Double) ret;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "Double", defaultValue, e);
            return defaultValue;
        }
    }

    public String getString(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            // A value stored with `putCharSequence` that is not a `String` fails here, and the
            // caller gets null.
            return (String) ret;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "String", e);
            return null;
        }
    }

    public String getString(String key, String defaultValue) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return defaultValue;
        }
        try {
            return (String) ret;
        } catch (ClassCastException e) {
            // Even though `defaultValue` is what the caller gets back, the log line prints
            // "<null>" because the overload that takes no default is used.
            typeWarning(key, ret, "String", e);
            return defaultValue;
        }
    }

    public CharSequence getCharSequence(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            // A `String` passes this cast because `String` implements `CharSequence`.
            return (CharSequence) ret;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "CharSequence", e);
            return null;
        }
    }

    public CharSequence getCharSequence(String key, CharSequence defaultValue) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return defaultValue;
        }
        try {
            return (CharSequence) ret;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "CharSequence", e);
            return defaultValue;
        }
    }

    public Serializable getSerializable(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            return (Serializable) ret;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "Serializable", e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Integer> getIntegerArrayList(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            // The cast checks only that the value is an `ArrayList`; element types are erased, so
            // a wrong element type fails later at the caller's use.
            return (ArrayList<Integer>) ret;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "ArrayList<Integer>", e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringArrayList(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            return (ArrayList<String>) ret;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "ArrayList<String>", e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public ArrayList<CharSequence> getCharSequenceArrayList(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            return (ArrayList<CharSequence>) ret;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "ArrayList<CharSequence>", e);
            return null;
        }
    }

    public boolean[] getBooleanArray(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            // Returns the stored array itself, so edits by the caller change the order's contents.
            boolean[] value = (boolean[]) ret;
            return value;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "boolean[]", e);
            return null;
        }
    }

    public byte[] getByteArray(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            byte[] value = (byte[]) ret;
            return value;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "byte[]", e);
            return null;
        }
    }

    public short[] getShortArray(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            short[] value = (short[]) ret;
            return value;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "short[]", e);
            return null;
        }
    }

    public char[] getCharArray(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            char[] value = (char[]) ret;
            return value;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "char[]", e);
            return null;
        }
    }

    public int[] getIntArray(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            int[] value = (int[]) ret;
            return value;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "int[]", e);
            return null;
        }
    }

    public long[] getLongArray(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            long[] value = (long[]) ret;
            return value;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "long[]", e);
            return null;
        }
    }

    public float[] getFloatArray(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            float[] value = (float[]) ret;
            return value;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "float[]", e);
            return null;
        }
    }

    public double[] getDoubleArray(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            double[] value = (double[]) ret;
            return value;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "double[]", e);
            return null;
        }
    }

    public String[] getStringArray(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            String[] value = (String[]) ret;
            return value;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "String[]", e);
            return null;
        }
    }

    public CharSequence[] getCharSequenceArray(String key) {
        Object ret = mOrderMap.get(key);
        if (ret == null) {
            return null;
        }
        try {
            CharSequence[] value = (CharSequence[]) ret;
            return value;
        } catch (ClassCastException e) {
            typeWarning(key, ret, "CharSequence[]", e);
            return null;
        }
    }


    @Override
    public String toString() {
        // The entry order follows `HashMap` iteration and is not guaranteed.
        return "OrderMap [mOrderMap=" + mOrderMap.toString() + "]";
    }

}
