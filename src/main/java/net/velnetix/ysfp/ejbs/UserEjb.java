/*
 * Remote interface of the user session bean: login, adding users, reading system modules, user
 * modules for a jsdm, user and role details, and a page of users, plus updates to password,
 * details, yxbz and role.
 */
package net.velnetix.ysfp.ejbs;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

import net.wm.common.PaginatedList;

public interface UserEjb extends EJBObject {
    /**
     * Returns the user record matched by the given map as the login result.
     */
    public Map login(Map obj) throws java.rmi.RemoteException;

    public Object insertUser(Map obj) throws java.rmi.RemoteException; // 增加用户信息

    public Object getSysMk() throws Exception, java.rmi.RemoteException;// 系统模块

    public Object getUserMk(String jsdm) throws Exception,
            java.rmi.RemoteException; // 用户模块

    public Object getRzUserXx(Map obj) throws Exception, java.rmi.RemoteException;// 用户信息

    public Object getRoleMx(Map obj) throws Exception, java.rmi.RemoteException;// 角色信息

    /**
     * pageNumber and pageSize are passed unchanged to the DAO's paged query.
     */
    public PaginatedList getRzUsers(Object paramMap, int pageNumber,
            int pageSize) throws Exception, java.rmi.RemoteException;

    public int updateUserPwd(Map obj) throws java.rmi.RemoteException;// 修改用户密码

    public int updateUser(Map obj) throws Exception, java.rmi.RemoteException;// 修改用户信息

    public int updateUserYxbz(Map obj) throws Exception, java.rmi.RemoteException;// 修改用户信息

    public int updateUserRole(Map obj) throws Exception, java.rmi.RemoteException;// 修改用户角色
}
