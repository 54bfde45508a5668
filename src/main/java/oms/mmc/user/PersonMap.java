/*
 * Holds one person's profile as a string-keyed map of values, with typed accessors for the name,
 * gender, birth date-time, type, app id, id, version and timestamps, plus generic put and get
 * methods for any other key. Named fields are stored in the same map as caller-supplied entries,
 * under the key constants at the bottom of the class. Each getter reads the map and returns a
 * default when the key is missing or holds a value of another type, logging a warning in the
 * type-mismatch case. Derived views (calendar fields, lunar date, fingerprints) are computed fresh
 * from the stored date-time on every call.
 */
package oms.mmc.user;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import oms.mmc.crypto.Digests;
import oms.mmc.crypto.Hashes;
import oms.mmc.util.Logger;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendarUtil;

public class PersonMap implements Serializable {
	private static final long serialVersionUID = -4060668950332640402L;

	/**
	 * Shared by every instance and built once, when the class loads, with the default locale then
	 * in effect; the pattern keeps only date and hour, so 2000-01-02 13:45 formats as
	 * "2000010213".
	 */
	public static final SimpleDateFormat dateSimpleFormat = new SimpleDateFormat(PersonMap.DATE_TIME_SIMPLEFORMAT, Locale.getDefault());

	/**
	 * Backing store for every field; it is serialized with the object, so a serialized instance
	 * carries all entries, and serialization can succeed only if every stored value is itself
	 * serializable.
	 */
	private HashMap<String, Object> mPersonMap = new HashMap<String, Object>();

	/**
	 * Fills the id with a random UUID stripped of its dashes, 32 hex characters, and sets create
	 * and update time from one clock reading so the two start equal.
	 */
	public static PersonMap newInstance(String name, int gender, long dateTime, int type, String appId) {
		PersonMap person = new PersonMap();
		long currentTimeMillis = System.currentTimeMillis();
		person.setID(UUID.randomUUID().toString().replaceAll("-", ""));
		person.setName(name);
		person.setGender(gender);
		person.setDataTime(dateTime);
		person.setType(type);
		person.setAppId(appId);
		person.setCreateTime(currentTimeMillis);
		person.setUpdateTime(currentTimeMillis);
		return person;
	}

	/**
	 * Outside code gets instances only through newInstance or deserialization, so a new object
	 * never lacks an id or timestamps.
	 */
	private PersonMap() {
	}

	public String getName() {
		return getString(PERSON_NAME);
	}

	public void setName(String name) {
		putString(PERSON_NAME, name);
	}

	/**
	 * 获取性别
	 */
	public int getGender() {
		return getInt(PERSON_GENDER);
	}

	public void setGender(int gender) {
		putInt(PERSON_GENDER, gender);
	}

	public long getDateTime() {
		return getLong(PERSON_DATE_TIME);
	}

	public void setDataTime(long datatime) {
		putLong(PERSON_DATE_TIME, datatime);
	}

	/**
	 * Converts the calendar built from the stored date-time, so it shares that calendar's time
	 * zone.
	 */
	public Lunar getLunar() {
		return LunarCalendarUtil.solarToLunar(getCalendar());
	}

	/**
	 * Builds a new Calendar in the default time zone on each call; a missing date-time reads as 0,
	 * which gives the epoch.
	 */
	public Calendar getCalendar() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(getDateTime());
		return c;
	}

	public int getYear() {
		return getCalendar().get(Calendar.YEAR);
	}

	public int getMonthOfYear() {
		// Calendar.MONTH counts from 0, so January, stored as 0, is returned as 1.
		return getCalendar().get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return getCalendar().get(Calendar.DAY_OF_MONTH);
	}

	public int getHour() {
		// HOUR_OF_DAY is the 24-hour value, 0 to 23.
		return getCalendar().get(Calendar.HOUR_OF_DAY);
	}

	public int getType() {
		return getInt(PERSON_TYPE);
	}

	public void setType(int type) {
		putInt(PERSON_TYPE, type);
	}
	
	/**
	 * Joins name, gender and date-time with "#", e.g. "A#1#0", and digests its UTF-8 bytes; if
	 * that throws, the error is logged and the joined text itself is returned, and a null name
	 * appears as "null".
	 */
	@Deprecated
	public String getFingerPrint() {
		String srcText = getName() + "#" + getGender() + "#" + getDateTime();
		String desText = srcText;
		try {
			desText = Digests.digest(srcText.getBytes("UTF-8"));
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		return desText;
	}

	/**
	 * 获取当前用户的指纹
	 * @return 返回个人用户创建的指纹
	 */
	public String getFingerPrint2() {
		// Integer division drops the milliseconds: 1234567 becomes 1234000, giving "1234000#1" for
		// gender 1; division truncates toward zero, so -1500 becomes -1000.
		return (getDateTime() / (1000L)) * 1000L + "#" + getGender();// 将毫秒置为0
	}

	/**
	 * 生成指定格式的指纹验证
	 * 仅用于验证个人信息是否存在
	 * @return 返回个人用户创建的指纹
	 */
	public String getSimpleFingerPrint() {
        // Only gender and the birth date-time at hour precision feed the hash: gender 1 born
        // 2000-01-02 13:45 gives "12000010213", so any two people with the same gender and birth
        // hour produce the same value whatever their names.
        Calendar calendar = getCalendar();
        String dateStr = dateSimpleFormat.format(calendar.getTime());
        
        StringBuilder srcText = new StringBuilder();
        srcText.append(getGender()).append(dateStr);
        return Hashes.hash(srcText.toString());
	}
	
	public int getVersion() {
		return getInt(PERSON_DATABASE_VERSION);
	}
	
	public void setVersion(int version) {
		putInt(PERSON_DATABASE_VERSION, version);
	}

	/** 获取APPID
	 */
	public String getAppId() {
		return getString(PERSON_APP_ID);
	}

	public void setAppId(String appId){
		putString(PERSON_APP_ID, appId);
	}

	/**
	 * 获取当前用户ID
	 */
	public String getID() {
		return getString(PERSON_ID);
	}

	/**
	 * Package-private, so only code in this package can replace the id given by newInstance.
	 */
	void setID(String orderID) {
		putString(PERSON_ID, orderID);
	}

	/**
	 * 获取当前用户创建时间
	 */
	public long getCreateTime() {
		return getLong(PERSON_CREATE_TIME);
	}
	
	public void setCreateTime(long createTime) {
		putLong(PERSON_CREATE_TIME, createTime);
	}

	/**
	 * 获取当前用户最后更新时间
	 */
	public long getUpdateTime() {
		return getLong(PERSON_UPDATE_TIME);
	}
	
	public void setUpdateTime(long updateTime) {
		putLong(PERSON_UPDATE_TIME, updateTime);
	}

	public int size() {
		return mPersonMap.size();
	}

	/**
	 * 获取当前MAP中存在的KEY的Set集合
	 */
	public Set<String> keySet() {
		// The HashMap key set is a live view: removing a key from it removes that entry from this
		// map.
		return mPersonMap.keySet();
	}

	/**
	 * Each put method overwrites any earlier value under the same key, whatever its type; a null
	 * stored through a reference-type put reads back exactly like a missing key.
	 */
	public void putBoolean(String key, boolean value) {
		mPersonMap.put(key, value);
	}

	public void putByte(String key, byte value) {
		mPersonMap.put(key, value);
	}

	public void putChar(String key, char value) {
		mPersonMap.put(key, value);
	}

	public void putShort(String key, short value) {
		mPersonMap.put(key, value);
	}

	/**
	 * Values keep their boxed type, so getters do not widen: after putInt("k", 5), getLong("k")
	 * fails the Long cast, logs a warning and returns 0.
	 */
	public void putInt(String key, int value) {
		mPersonMap.put(key, value);
	}

	public void putLong(String key, long value) {
		mPersonMap.put(key, value);
	}

	public void putFloat(String key, float value) {
		mPersonMap.put(key, value);
	}

	public void putDouble(String key, double value) {
		mPersonMap.put(key, value);
	}

	public void putString(String key, String value) {
		mPersonMap.put(key, value);
	}

	public void putCharSequence(String key, CharSequence value) {
		mPersonMap.put(key, value);
	}

	public void putIntegerArrayList(String key, ArrayList<Integer> value) {
		mPersonMap.put(key, value);
	}

	public void putStringArrayList(String key, ArrayList<String> value) {
		mPersonMap.put(key, value);
	}

	public void putCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
		mPersonMap.put(key, value);
	}

	public void putSerializable(String key, Serializable value) {
		mPersonMap.put(key, value);
	}

	public void putBooleanArray(String key, boolean[] value) {
		mPersonMap.put(key, value);
	}

	/**
	 * Arrays and lists are stored by reference, and the getters hand back that same object, so
	 * later changes to it show up in this map.
	 */
	public void putByteArray(String key, byte[] value) {
		mPersonMap.put(key, value);
	}

	public void putShortArray(String key, short[] value) {
		mPersonMap.put(key, value);
	}

	public void putCharArray(String key, char[] value) {
		mPersonMap.put(key, value);
	}

	public void putIntArray(String key, int[] value) {
		mPersonMap.put(key, value);
	}

	public void putLongArray(String key, long[] value) {
		mPersonMap.put(key, value);
	}

	public void putFloatArray(String key, float[] value) {
		mPersonMap.put(key, value);
	}

	public void putDoubleArray(String key, double[] value) {
		mPersonMap.put(key, value);
	}

	public void putStringArray(String key, String[] value) {
		mPersonMap.put(key, value);
	}

	public void putCharSequenceArray(String key, CharSequence[] value) {
		mPersonMap.put(key, value);
	}

	
	
	/**
	 * Callers check for null before calling, so value.getClass() always has an object to read.
	 */
	private void typeWarning(String key, Object value, String className, Object defaultValue, ClassCastException e) {
		Logger.warn("Key " + key + " expected " + className + " but value was a " + value.getClass().getName() + ".  The default value " + defaultValue + " was returned.");
		Logger.error("Attempt to cast generated internal exception:", e);
	}

	/**
	 * Used by the object-returning getters; the log message shows the text "<null>" as the
	 * default.
	 */
	private void typeWarning(String key, Object value, String className, ClassCastException e) {
		typeWarning(key, value, className, "<null>", e);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	/**
	 * Pattern shared by every typed getter: missing or null gives the default, a value of another
	 * type is logged and gives the default, otherwise the boxed value is cast and unboxed.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return defaultValue;
		}

		try {
			return (Boolean) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "Boolean", Boolean.valueOf(defaultValue), e);
			return defaultValue;
		}
	}

	public byte getByte(String key) {
		return getByte(key, (byte) 0);
	}

	/**
	 * Returns the boxed Byte; the one-argument overload unboxes it.
	 */
	public Byte getByte(String key, byte defaultValue) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return defaultValue;
		}

		try {
			return (Byte) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "Byte", Byte.valueOf(defaultValue), e);
			return defaultValue;
		}
	}

	public char getChar(String key) {
		return getChar(key, (char) 0);
	}

	public char getChar(String key, char defaultValue) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return defaultValue;
		}

		try {
			return (Character) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "Character", Character.valueOf(defaultValue), e);
			return defaultValue;
		}
	}

	public short getShort(String key) {
		return getShort(key, (short) 0);
	}

	public short getShort(String key, short defaultValue) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return defaultValue;
		}
		try {
			return (Short) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "Short", Short.valueOf(defaultValue), e);
			return defaultValue;
		}
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return defaultValue;
		}
		try {
			return (Integer) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "Integer", Integer.valueOf(defaultValue), e);
			return defaultValue;
		}
	}

	public long getLong(String key) {
		// The int literal 0 widens to long, so the two-argument overload is the one called.
		return getLong(key, 0);
	}

	public long getLong(String key, long defaultValue) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return defaultValue;
		}
		try {
			return (Long) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "Long", Long.valueOf(defaultValue), e);
			return defaultValue;
		}
	}

	public float getFloat(String key) {
		return getFloat(key, 0);
	}

	public float getFloat(String key, float defaultValue) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return defaultValue;
		}
		try {
			return (Float) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "Float", Float.valueOf(defaultValue), e);
			return defaultValue;
		}
	}

	public double getDouble(String key) {
		return getDouble(key, 0);
	}

	public double getDouble(String key, double defaultValue) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return defaultValue;
		}
		try {
			return (Double) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "Double", Double.valueOf(defaultValue), e);
			return defaultValue;
		}
	}

	/**
	 * Returns null both when the key is absent and when it holds a non-String value.
	 */
	public String getString(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			return (String) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "String", e);
			return null;
		}
	}

	public String getString(String key, String defaultValue) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return defaultValue;
		}
		try {
			return (String) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "String", e);
			return defaultValue;
		}
	}

	/**
	 * Any String stored with putString also passes this cast, so it can be read back as a
	 * CharSequence.
	 */
	public CharSequence getCharSequence(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			return (CharSequence) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "CharSequence", e);
			return null;
		}
	}

	public CharSequence getCharSequence(String key, CharSequence defaultValue) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return defaultValue;
		}
		try {
			return (CharSequence) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "CharSequence", e);
			return defaultValue;
		}
	}

	/**
	 * Boxed primitives, Strings and arrays are all Serializable, so most values stored by the put
	 * methods pass this cast.
	 */
	public Serializable getSerializable(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			return (Serializable) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "Serializable", e);
			return null;
		}
	}

	public ArrayList<Integer> getIntegerArrayList(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			// The cast checks only that the value is an ArrayList; element types are erased, so a
			// list of other elements is returned as-is and fails later where an element is used.
			return (ArrayList<Integer>) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "ArrayList<Integer>", e);
			return null;
		}
	}

	public ArrayList<String> getStringArrayList(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			return (ArrayList<String>) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "ArrayList<String>", e);
			return null;
		}
	}

	public ArrayList<CharSequence> getCharSequenceArrayList(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			return (ArrayList<CharSequence>) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "ArrayList<CharSequence>", e);
			return null;
		}
	}

	public boolean[] getBooleanArray(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			return (boolean[]) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "byte[]", e);
			return null;
		}
	}

	public byte[] getByteArray(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			return (byte[]) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "byte[]", e);
			return null;
		}
	}

	public short[] getShortArray(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			return (short[]) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "short[]", e);
			return null;
		}
	}

	public char[] getCharArray(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			return (char[]) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "char[]", e);
			return null;
		}
	}

	public int[] getIntArray(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			return (int[]) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "int[]", e);
			return null;
		}
	}

	public long[] getLongArray(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			return (long[]) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "long[]", e);
			return null;
		}
	}

	public float[] getFloatArray(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			return (float[]) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "float[]", e);
			return null;
		}
	}

	public double[] getDoubleArray(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			return (double[]) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "double[]", e);
			return null;
		}
	}

	public String[] getStringArray(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			// Array casts check the array's runtime type, so a CharSequence[] holding only Strings
			// still fails here and returns null.
			return (String[]) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "String[]", e);
			return null;
		}
	}

	public CharSequence[] getCharSequenceArray(String key) {
		Object obj = mPersonMap.get(key);
		if (obj == null) {
			return null;
		}
		try {
			return (CharSequence[]) obj;
		} catch (ClassCastException e) {
			typeWarning(key, obj, "CharSequence[]", e);
			return null;
		}
	}
	
	/**
	 * Named fields share one map with caller entries, so a caller writing one of these keys
	 * replaces that field: putString(PERSON_GENDER, "x") makes getGender log a warning and return
	 * 0.
	 */
	public final static String PERSON_ID = "PersonMap_key_order_id";
	public final static String PERSON_NAME = "PersonMap_key_name";
	public final static String PERSON_GENDER = "PersonMap_key_gender";
	public final static String PERSON_DATE_TIME = "PersonMap_key_date_time";
	public final static String PERSON_TYPE = "PersonMap_key_type";
	public final static String PERSON_DATABASE_VERSION = "PersonMap_key_version";
	public final static String PERSON_APP_ID = "PersonMap_key_appid";
	public final static String PERSON_CREATE_TIME = "PersonMap_key_create_time";
	public final static String PERSON_UPDATE_TIME = "PersonMap_key_update_time";
	/**
	 * A compile-time constant, so dateSimpleFormat above can use it even though it is declared
	 * later.
	 */
	public final static String DATE_TIME_SIMPLEFORMAT = "yyyyMMddHH";
}
