/*
 * Session bean that implements UserEjb by forwarding each call to a UserIface DAO. ejbCreate gets
 * that DAO from the ysfp-dao.xml DAO manager under "ysfp", so every business method needs
 * ejbCreate to have run first. Each business method wraps any exception in an EJBException and
 * keeps the original as its cause. The lifecycle callbacks other than setSessionContext do
 * nothing.
 */
package net.velnetix.ysfp.ejbs;

import com.ibatis.dao.client.DaoManager;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import net.velnetix.ysfp.ifaces.UserIface;
import net.wm.common.PaginatedList;
import net.wm.ibatis.DaoConfig;

public class UserEjbBean implements SessionBean {

	private static final long serialVersionUID = -8269539440143910792L;

	private SessionContext context;

	private UserIface iface;

	public void ejbCreate() throws CreateException {
		DaoManager daoManager = DaoConfig.getDaoManager("ysfp-dao.xml");
		iface = (UserIface) daoManager.getDao(UserIface.class, "ysfp");

	}

	public void ejbActivate() throws EJBException, RemoteException {

	}

	public void ejbPassivate() throws EJBException, RemoteException {

	}

	public void ejbRemove() throws EJBException, RemoteException {

	}

	public void setSessionContext(SessionContext newContext)
			throws EJBException {
		context = newContext;
	}

	/**
	 * Login is only a user-detail lookup: the DAO result is cast to Map, so a result that is not a
	 * Map surfaces as an EJBException wrapping the ClassCastException, and a null result is
	 * returned as null.
	 */
	public Map login(Map obj) throws EJBException {
		try {
			return (Map) iface.getUserMx(obj);
		} catch (Exception ex) {
			throw new EJBException(ex);
		}
	}

	public Object insertUser(Map obj) throws EJBException { // 增加用户信息
		try {
			return iface.insertUser(obj);
		} catch (Exception ex) {
			throw new EJBException(ex);
		}
	}

	public Object getSysMk() throws Exception { // 系统模块
		try {
			return iface.getSysMk();
		} catch (Exception ex) {
			throw new EJBException(ex);
		}
	}

	public Object getUserMk(String jsdm) throws Exception { // 用户模块
		try {
			return iface.getUserMk(jsdm);
		} catch (Exception ex) {
			throw new EJBException(ex);
		}
	}

	public Object getRzUserXx(Map obj) throws Exception { // 用户信息
		try {
			return iface.getRzUserXx(obj);
		} catch (Exception ex) {
			throw new EJBException(ex);
		}
	}

	public Object getRoleMx(Map obj) throws Exception { // 角色信息
		try {
			return iface.getRoleMx(obj);
		} catch (Exception ex) {
			throw new EJBException(ex);
		}
	}

	/**
	 * The parameter is typed Object here and is handed to the DAO as it is; pageNumber and
	 * pageSize are not checked.
	 */
	public PaginatedList getRzUsers(Object paramMap, int pageNumber, int pageSize) throws Exception {
		try {
			return iface.getRzUsers(paramMap, pageNumber, pageSize);
		} catch (Exception ex) {
			throw new EJBException(ex);
		}
	}

	/**
	 * The returned int comes straight from the DAO update and is not checked here.
	 */
	public int updateUserPwd(Map obj) throws EJBException {
		try {
			return iface.updateUserPwd(obj);
		} catch (Exception ex) {
			throw new EJBException(ex);
		}
	}

	public int updateUser(Map obj) throws Exception {
		try {
			return iface.updateUser(obj);
		} catch (Exception ex) {
			throw new EJBException(ex);
		}
	}

	public int updateUserYxbz(Map obj) throws Exception {
		try {
			return iface.updateUserYxbz(obj);
		} catch (Exception ex) {
			throw new EJBException(ex);
		}
	}

	public int updateUserRole(Map obj) throws Exception {
		try {
			return iface.updateUserRole(obj);
		} catch (Exception ex) {
			throw new EJBException(ex);
		}
	}
}
