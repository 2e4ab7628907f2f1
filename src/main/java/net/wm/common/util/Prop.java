/*
 * Loads a properties resource or stream once and answers lookups from a plain key map. Each
 * loading constructor copies every property name and value into m_key, then clears and drops the
 * Properties object, so later lookups normally read m_key only. A read error is printed and not
 * rethrown, which leaves the map with whatever was copied, possibly nothing.
 */
package net.wm.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * @Title: public class Prop
 * @Description: 读配置文件
 */
class Prop {

	/** properties */
	private Properties m_prop = null;

	/** 配置文件中的key */
	private HashMap m_key = new HashMap();

	/**
	 * 构造函数
	 */
	public Prop() {

	}

	/**
	 * 构造函数，from getClass().getResourceAsStream(fileName)
	 * 
	 * @param fileName
	 */
	public Prop(String fileName) {
		try {
			m_prop = new Properties();
			InputStream in = getClass().getResourceAsStream(fileName);
			m_prop.load(in);
			in.close();

			// Names are copied one by one; m_key starts empty in each loading constructor, so
			// every name loaded is stored with its value.
			Enumeration em = m_prop.propertyNames();
			while (em.hasMoreElements()) {
				String pKey = (String) em.nextElement();
				if (! m_key.containsKey(pKey)) {
					m_key.put(pKey, m_prop.getProperty(pKey));
				}
			}

			// Released only after a successful copy; if load throws, m_prop keeps the Properties
			// object.
			m_prop.clear();
			m_prop = null;
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * 构造函数，from InputStream
	 * 
	 * @param in
	 */
	public Prop(InputStream in) {
		try {
			m_prop = new Properties();
			m_prop.load(in);

			Enumeration em = m_prop.propertyNames();
			while (em.hasMoreElements()) {
				String pKey = (String) em.nextElement();
				if (! m_key.containsKey(pKey)) {
					m_key.put(pKey, m_prop.getProperty(pKey));
				}
			}

			m_prop.clear();
			m_prop = null;

			// The stream is closed here only after a successful load, because an IOException from
			// load jumps straight to the catch.
			in.close();
			in = null;
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * get property
	 * 
	 * @param pKey
	 * @return String
	 * @throws Exception
	 */
	public String getProperty(String pKey) throws Exception {
		// Returns null for any key that was never loaded.
		String dbStr = null;
		if (m_key.containsKey(pKey)) {
			dbStr = m_key.get(pKey).toString();
		} else if (m_prop != null) {
			// Reached only when loading failed part way and m_prop survived; the answer, even
			// null, is then cached in m_key.
			dbStr = m_prop.getProperty(pKey);
			m_key.put(pKey, dbStr);			
		}
		return dbStr;
	}
}
