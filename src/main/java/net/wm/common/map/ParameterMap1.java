package net.wm.common.map;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.wm.common.XMLDatastore;
import net.wm.common.impl.BlobImpl;
import net.wm.common.impl.ClobImpl;

/**
 * Unlike ParameterMap, values are converted once while reading the request, and get() returns what
 * is stored.
 */
@SuppressWarnings("unchecked")
public class ParameterMap1 extends LinkedHashMap implements Serializable {

	DateFormat dfhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	public ParameterMap1() {
		super();
	}

	/**
	 * Create a new ParameterMap1 reading parameters from the request.
	 * Values are converted by name prefix: n_ Double d_ Date b_ byte[]
	 * if the name not have the prefixed, the type will string type.
	 */
	public ParameterMap1(HttpServletRequest request) {
		super();
		Enumeration names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			String[] strs = request.getParameterValues(name);
			try {
				if (strs == null || strs.length == 0)
					continue;
				// 如果参数对应的值只有一个，以String类型保存
				if (strs.length == 1) {
					if (strs[0] != null && !strs[0].trim().equals("")) {
						String value = strs[0].trim();
						// A d_ value of any other length is kept as the trimmed String rather than
						// dropped.
						if (name.toLowerCase().startsWith("d_")) {
							if (value.length() == 4) {
								super.put(name.toLowerCase(), df.parse(value + "-01-01"));
							} else if (value.length() == 10) {
								super.put(name.toLowerCase(), df.parse(value));
							} else if (value.length() == 19) {
								super.put(name.toLowerCase(), dfhms.parse(value));
							} else {
								super.put(name.toLowerCase(), value);
							}
						} else if (name.toLowerCase().startsWith("n_")) {
							// A malformed n_ value throws, and the catch below drops the whole
							// parameter.
							super.put(name.toLowerCase(), new Double(value));
						} else if (name.toLowerCase().startsWith("b_")) {
							// Stored as raw bytes in the platform default charset.
							super.put(name.toLowerCase(), value.getBytes());
						} else {
							super.put(name.toLowerCase(), value);
						}
					}
				} else { // 多个参数值的以List形式保存
					// Several values are stored as a List, which getObjects() does not unpack
					// because a List is not an Object[].
					List list = new ArrayList();
					for (int i = 0; i < strs.length; i++) {
						// Blank values here are kept as empty strings. One value that fails to
						// convert drops the whole parameter.
						String value = strs[i].trim();
						if (name.toLowerCase().startsWith("d_")) {
							if (value.length() == 4) {
								list.add(df.parse(value + "-01-01"));
							} else if (value.length() == 10) {
								list.add(df.parse(value));
							} else if (value.length() == 19) {
								list.add(dfhms.parse(value));
							} else {
								list.add(value);
							}
						} else if (name.toLowerCase().startsWith("n_")) {
							list.add(new Double(value));
						} else if (name.toLowerCase().startsWith("b_")) {
							list.add(value.getBytes());
						} else {
							list.add(value);
						}
					}
					super.put(name.toLowerCase(), list);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The i-th name, value and type are paired by the same index. Any failure while loading leaves
	 * the map with only the entries read so far.
	 */
	public ParameterMap1(String xmlString) {

		try {
			XMLDatastore ds = new XMLDatastore();
			ds.loadForXMLString(xmlString);
			int len = ds.getLength("//params/init-param/param-name");
			for (int i = 0; i < len; i++) {
				String paramName = ds.selectSingleNodeText("//params/init-param/param-name", i);
				String paramValue = ds.selectSingleNodeText("//params/init-param/param-value", i);
				String paramType = ds.selectSingleNodeText("//params/init-param/param-type", i);
				Object pObj = null;
				// An entry without a name or value is skipped.
				if (paramName == null || paramValue == null)
					continue;
				try {
					if (paramType == null) {
						pObj = paramValue;
					} else if (paramType.equals("string")) {
						pObj = new String(paramValue);
					} else if (paramType.equals("int")) {
						pObj = new Integer(paramValue);
					} else if (paramType.equals("long")) {
						pObj = new Long(paramValue);
					} else if (paramType.equals("double")) {
						pObj = new Double(paramValue);
					} else if (paramType.equals("float")) {
						pObj = new Float(paramValue);
					} else if (paramType.equals("date")) {
						pObj = df.parse(paramValue);
					} else if (paramType.equals("time")) {
						// A time-only value is placed on the fixed day 1000-01-01 so that only its
						// time fields matter.
						pObj = dfhms.parse("1000-01-01 " + paramValue);
					} else if (paramType.equals("datetime")) {
						pObj = dfhms.parse(paramValue);
					} else if (paramType.equals("blob")) {
						pObj = new BlobImpl(paramValue.getBytes());
					} else if (paramType.equals("clob")) {
						pObj = new ClobImpl(paramValue);
					} else {
						pObj = paramValue;
					}
				} catch (Exception ex) { // 转换出错的参数跳过，不影响其余参数
					// Only this parameter is skipped; the rest are still read.
					ex.printStackTrace();
					continue;
				}
				// repeated names are collected into a List
				Object obj = get(paramName);
				// Names are compared in lower case, so names that differ only in case collect into
				// one List, in document order.
				if (obj != null) {
					if (obj instanceof java.util.List) {
						((List) obj).add(pObj);
					} else {
						List list = new ArrayList();
						list.add(obj);
						list.add(pObj);
						put(paramName, list);
					}
				} else {
					put(paramName, pObj);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * get the object identified by key, the key is looked up in lower case.
	 * @param key the object col's name.
	 * @return the object's value.
	 */
	@Override
	public Object get(Object key) {
		// Keys must be Strings, or the cast throws ClassCastException.
		String name = ((String) key).toLowerCase();
		return super.get(name);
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
		Object obj = super.get(name.toLowerCase());
		if (obj instanceof Date) {
			String str = dfhms.format((Date) obj);
			// A date at exact midnight is printed as yyyy-MM-dd only. For example, a 10-character
			// d_ value returns in its original form.
			if (str.endsWith("00:00:00")) {
				return df.format((Date) obj);
			}
			return str;
		}
		return super.get(name.toLowerCase()) == null ? "" : super.get(name.toLowerCase()).toString();
	}

	/**
	 * get an object array value from the map,if the map have not the object,return empty array instead.
	 * @param name the object's key
	 * @return the Object array value,or empty
	 */
	public Object[] getObjects(String name) {
		Object obj = super.get(name.toLowerCase());
		if (obj == null) {
			return new Object[0];
		}
		if (obj instanceof Object[]) {
			return (Object[]) obj;
		} else {
			return new Object[] { obj };
		}
	}

	/**
	 * get a int value from the map,if the map have not the object,return === 0 instead.
	 * @param name the object's key
	 * @return the Integer value,or 0
	 */
	public int getInt(String name) {
		// An n_ value is stored as a Double whose text, such as "3.0", Integer.parseInt rejects.
		// Use getDouble() for these.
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
		char[] newchar = (super.get(name.toLowerCase()) == null ? "\0" : super.get(name.toLowerCase()).toString()).toCharArray();
		return newchar[0];
	}

}
