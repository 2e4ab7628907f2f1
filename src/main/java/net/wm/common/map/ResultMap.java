/*
 * Stores values in normalised form on every put and lets callers read keys regardless of case.
 * Null is kept as "", a Number or other object as its string, a Blob as byte[] and a Clob as
 * String, while a Date is kept as it is. keyMap maps each lower-cased key to the key as it was
 * stored, so get finds the stored key through it. The typed getters parse the stored string and
 * treat a missing or empty value as zero.
 */
package net.wm.common.map;

import java.io.Serializable;
import java.sql.Blob;
import java.sql.Clob;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class ResultMap extends LinkedHashMap implements Serializable {

	protected DateFormat dfhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
	// lower-case key -> original key
	HashMap keyMap = null;

	public ResultMap() {
		super();
		keyMap = new HashMap();
	}

	@SuppressWarnings(value = { "unchecked" })
	@Override
	public Object put(Object key, Object value) {
		return putValue(key, value);
	}

	@Override
	public Object get(Object name) {
		return getValue(name);
	}

	public Object putValue(Object key, Object value) {
		try {
			// keyMap is updated before the value is examined, so a null value stored as "" can
			// still be found. If "Name" and then "NAME" are put, both entries stay in the map but
			// lookups reach only "NAME".
			keyMap.put(key.toString().toLowerCase(), key);
			if (value == null) {
				return super.put(key, "");
			}
			// 时间类型不作转换
			if (value instanceof Date) {
				return super.put(key, value);
			}
			// 数字类型转为字符串
			if (value instanceof Number) {
				return super.put(key, String.valueOf(value));
			}
			// Blob类型转为byte[]类型
			if (value instanceof Blob) {
				Blob blob = (Blob) value;
				// Blob and Clob positions start at 1, so this reads the whole content.
				byte[] buf = blob.getBytes(1, (int) blob.length());
				return super.put(key, buf);
			}
			if (value instanceof Clob) {
				Clob clob = (Clob) value;
				return super.put(key, clob.getSubString(1, (int) clob.length()));
			}
			return super.put(key, value.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failure, such as an SQLException while reading a Blob, is printed and then
			// rethrown unchecked, so put does not return normally after an error.
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}

	public Object getValue(Object name) {
		// For an unknown name keyMap yields null. No null key is ever stored, because putValue
		// would fail on key.toString(), so the result is null.
		return super.get(keyMap.get(name.toString().toLowerCase()));
	}

	public String getString(String name) {
		return getValue(name) == null ? "" : getValue(name).toString();
	}

	public int getInt(String name) {
		Object obj = getValue(name);
		// A Double put as 12.5 is stored as "12.5", and parseInt throws NumberFormatException on
		// it.
		return Integer.parseInt(obj == null || obj.toString().equals("") ? "0" : getValue(name).toString(), 10);
	}

	public Integer getInteger(String name) {
		Object obj = getValue(name);
		return Integer.valueOf(obj == null || obj.toString().equals("") ? "0" : getValue(name).toString(), 10);
	}

	public long getLong(String name) {
		Object obj = getValue(name);
		return Long.parseLong(obj == null || obj.toString().equals("") ? "0" : getValue(name).toString());
	}

	public short getShort(String name) {
		Object obj = getValue(name);
		return Short.parseShort(obj == null || obj.toString().equals("") ? "0" : getValue(name).toString());
	}

	public byte getByte(String name) {
		Object obj = getValue(name);
		return Byte.parseByte(obj == null || obj.toString().equals("") ? "0" : getValue(name).toString());
	}

	public float getFloat(String name) {
		Object obj = getValue(name);
		return Float.parseFloat(obj == null || obj.toString().equals("") ? "0" : getValue(name).toString());
	}

	public double getDouble(String name) {
		Object obj = getValue(name);
		return Double.parseDouble(obj == null || obj.toString().equals("") ? "0" : getValue(name).toString());
	}

	public char getChar(String name) {
		Object obj = getValue(name);
		// A missing or empty value yields the char 0; otherwise the result is the first character
		// of the stored string.
		char[] newchar = (obj == null || obj.toString().equals("") ? "\0" : getValue(name).toString()).toCharArray();
		return newchar[0];
	}
}
