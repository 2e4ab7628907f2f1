/*
 * Remote interface of the session bean whose authenticate method takes an XML package and returns
 * a result code with its description; the other methods return Rzmx rows in full, by page or as a
 * count, and single records.
 */
package net.velnetix.ysfp.ejbs;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

public interface RzEjb extends EJBObject {
	/**
	 * 认证入口
	 * @param xmls 数据包
	 */
	public String authenticate(String xmls) throws RemoteException;
	public List getRzmx(Map paramMap)throws RemoteException;
	public List getRzmx(Map paramMap ,int pageNumber ,int pageSize)throws RemoteException;
	public java.lang.Integer getRzmxCount(Map paramMap)throws RemoteException;
	public Object getFpslmx(String slh)throws RemoteException;
	public Object getRztzsTitle(Map paramMap)throws RemoteException ;	
}
