package net.wm.common.map;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;

import net.wm.common.impl.BlobImpl;
import net.wm.common.impl.ClobImpl;

/**
 * Names are stored lower-cased. Values stay as request text until get() converts them by name
 * prefix.
 */
@SuppressWarnings(value = { "unchecked" })
public class ParameterMap extends LinkedHashMap implements Serializable {

	// The map's own formatters are shared by every get() call, so one map should not be read from
	// several threads at once.
	DateFormat dfhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	public ParameterMap() {
		super();
	}

	/**
	 * Create a new ParameterMap reading parameters from the request.
	 * Names are stored in lower case; a single value is stored as a trimmed String,
	 * several values as a String array. Conversion by name prefix happens in get().
	 */
	public ParameterMap(HttpServletRequest request) {
		super();
		Enumeration names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			String[] strs = request.getParameterValues(name);
			try {
				// Parameters without values are skipped.
				if (strs == null || strs.length == 0)
					continue;
				// 如果参数对应的值只有一个，以String类型保存
				if (strs.length == 1) {
					// A blank single value is not stored, so get() returns null and getString()
					// returns "".
					if (strs[0] != null && !strs[0].trim().equals("")) {
						super.put(name.toLowerCase(), strs[0].trim());
					}
				} else {
					// 多个参数值的以String数组形式保存
					super.put(name.toLowerCase(), strs);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * get the object identified by key,convert if name startsWith: n_ Number d_ Date b_ Blob c_ Clob
	 * if there is no prefixed,return original value without any converter.
	 * @param key the object col's name.
	 * @return the object's value.
	 */
	@Override
	public Object get(Object key) {
		// Keys must be Strings, or the cast throws ClassCastException.
		String name = ((String) key).toLowerCase();
		Object obj = super.get(name);
		try {
			if (obj == null) {
				return null;
			}
			// String arrays from multi-valued parameters are returned without prefix conversion.
			if (!(obj instanceof String)) {
				return obj;
			}

			String value = ((String) obj).trim();
			if (value.length() <= 0) {
				return null;
			}
			if (name.toLowerCase().startsWith("d_")) {
				// Only three lengths convert: a 4-digit year becomes the first day of January, 10
				// characters are read as yyyy-MM-dd and 19 as yyyy-MM-dd HH:mm:ss. Any other
				// length gives null.
				if (value.length() == 4) {
					return df.parse(value + "-01-01");
				} else if (value.length() == 10) {
					return df.parse(value);
				} else if (value.length() == 19) {
					return dfhms.parse(value);
				} else {
					return null;
				}
			} else if (name.toLowerCase().startsWith("n_")) {
				return new Double(value);
			} else if (name.toLowerCase().startsWith("b_")) {
				return new BlobImpl(value.getBytes());
			} else if (name.toLowerCase().startsWith("c_")) {
				return new ClobImpl(value);
			} else {
				return value;
			}
		} catch (Exception ex) {
			// Any failed conversion is logged and returns null, so a malformed value looks the
			// same as an absent one.
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * put a new object to the map, a String key is stored in lower case
	 * @param key the object's key
	 * @param value the object's value
	 * @return the previous value of the key
	 */
	@Override
	public Object put(Object key, Object value) {
		if (key instanceof String) {
			return super.put(((String) key).toLowerCase(), value);
		} else {
			return super.put(key, value);
		}
	}

	/**
	 * get a string value from the map,if the map have not the object,return empty string instead.
	 * @param name the object's key
	 * @return the String value,or empty("")
	 */
	public String getString(String name) {
		String[] strs = getStrings(name);
		return strs.length == 0 ? "" : strs[0];
	}

	/**
	 * get a string array value from the map,if the map have not the object,return empty string array instead.
	 * @param name the object's key
	 * @return the String array value,or empty
	 */
	public String[] getStrings(String name) {
		// Reads the raw stored value without prefix conversion. A stored array must be a String[],
		// or the cast fails.
		Object obj = super.get(name.toLowerCase());
		if (obj == null) {
			return new String[0];
		}
		if (obj.getClass().isArray()) {
			return (String[]) obj;
		} else {
			return new String[] { obj.toString() };
		}
	}

	/**
	 * get a int value from the map,if the map have not the object,return === 0 instead.
	 * @param name the object's key
	 * @return the Integer value,or 0
	 */
	public int getInt(String name) {
		// A missing key gives 0, while a non-numeric or multi-valued entry throws
		// NumberFormatException.
		return Integer.parseInt(super.get(name.toLowerCase()) == null ? "0" : super.get(name.toLowerCase()).toString(), 10);
	}

	/**
	 * get a Integer value from the map,if the map have not the object,return === 0 instead.
	 * @param name the object's key
	 * @return the Integer value,or 0
	 */
	public Integer getInteger(String name) {
		return Integer.valueOf(super.get(name.toLowerCase()) == null ? "0" : super.get(name.toLowerCase()).toString(), 10);
	}

	public long getLong(String name) {
		return Long.parseLong(super.get(name.toLowerCase()) == null ? "0" : super.get(name.toLowerCase()).toString());
	}

	public short getShort(String name) {
		return Short.parseShort(super.get(name.toLowerCase()) == null ? "0" : super.get(name.toLowerCase()).toString());
	}

	public byte getByte(String name) {
		return Byte.parseByte(super.get(name.toLowerCase()) == null ? "0" : super.get(name.toLowerCase()).toString());
	}

	public float getFloat(String name) {
		return Float.parseFloat(super.get(name.toLowerCase()) == null ? "0" : super.get(name.toLowerCase()).toString());
	}

	public double getDouble(String name) {
		return Double.parseDouble(super.get(name.toLowerCase()) == null ? "0" : super.get(name.toLowerCase()).toString());
	}

	public char getChar(String name) {
		// A missing key gives '\0'. An empty string stored through put() has no first character
		// and throws.
		char[] newchar = (super.get(name.toLowerCase()) == null ? "\0" : super.get(name.toLowerCase()).toString()).toCharArray();
		return newchar[0];
	}

}
