/*
 * Keeps one ReadProperties per name in a static registry, each wrapping a Prop loaded from a
 * classpath resource through iBATIS Resources or from a caller's stream. A name without a dot
 * after its first character gets the .properties suffix before lookup, so "app" and
 * "app.properties" share one entry. A name seen before returns the cached instance. getProperty
 * delegates to the Prop and turns any exception into null.
 */
package net.wm.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import com.ibatis.common.resources.Resources;

/**
 * @Title: public class ReadProperties
 * @Description: 读配置文件
 */

public class ReadProperties {

	/** 缓存署ReadProperties实例  */
	private static HashMap m_register = new HashMap();
	
	private Prop prop;
	
	/**
	 * 私有构造器
	 */
	private ReadProperties() {
		
	}
	
	/**
	 * 私有构造器，from fileName
	 * @param fileName
	 */
	private ReadProperties(String fileName) {
		try {
			// A failure from Resources.getResourceAsStream is rethrown unchecked, so
			// getInstance(fileName) propagates it and registers nothing.
			prop = new Prop(Resources.getResourceAsStream(fileName));
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * 私有构造器，from InputStream
	 * @param in InputStream
	 */
	private ReadProperties(InputStream in) {
		prop = new Prop(in);
	}
	
	/**
	 * 获得ReadProperties,from InputStream
	 * @param key ReadProperties关键字
	 * @param in from Resources.getResourceAsStream(key)
	 * @return ReadProperties
	 */
	public static synchronized ReadProperties getInstance(String key,InputStream in){
		// lastIndexOf gives -1 for "config" and 0 for ".env", so both gain ".properties";
		// "db.conf" is kept as is.
		if(key.lastIndexOf(".")<1){ /*判断是否带后缀*/
			key=new StringBuffer().append(key).append(".properties").toString();
		}
		ReadProperties myProp = null;
		if (key != null || key.trim().length() > 0) {
			if (m_register.containsKey(key)) {
				myProp = (ReadProperties) m_register.get(key);
			} else {
				synchronized (m_register) {
					myProp = new ReadProperties(in);
					m_register.put(key, myProp);
				}
			}
		}
		
		// Closed even when a cached instance was returned and the stream was never read; a close
		// error is ignored.
		try{
			in.close();
		}catch(IOException ex){
			
		}
		return myProp;
	}
	
	/**
	 * 获得ReadProperties,from Resources.getResourceAsStream(fileName)
	 * @param fileName Resources.getResourceAsStream(fileName)
	 * @return ReadProperties
	 */
	public static synchronized ReadProperties getInstance(String fileName){
		if(fileName.lastIndexOf(".")<1){ /*判断是否带后缀*/
			fileName=new StringBuffer().append(fileName).append(".properties").toString();
		}
		ReadProperties myProp = null;
		if (fileName != null || fileName.trim().length() > 0) {
			if (m_register.containsKey(fileName)) {
				myProp = (ReadProperties) m_register.get(fileName);
			} else {
				synchronized (m_register) {
					myProp = new ReadProperties(fileName);
					m_register.put(fileName, myProp);
				}
			}
		}
		
		return myProp;
	}
	
	/**
	 * 获取属性值
	 * @param pName 属性名称
	 * @return String
	 */
	public String getProperty(String pName){
		// Null means the key is absent or Prop threw.
		String pStr = null;
		try {
			pStr = prop.getProperty(pName);
		} catch (Exception ex) {

		}
		return pStr;
	}
	
}
