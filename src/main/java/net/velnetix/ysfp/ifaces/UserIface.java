/*
 * DAO contract for user data, obtained through an iBATIS DaoManager: inserting, looking up,
 * deleting and updating users, their password, yxbz flag and role, and reading system modules,
 * modules for a jsdm, and user and role details.
 */
package net.velnetix.ysfp.ifaces;

import com.ibatis.dao.client.Dao;

import java.util.Map;

import net.wm.common.PaginatedList;

public interface UserIface extends Dao {

    public Object insertUser(Map obj) throws Exception; // 增加用户信息

    public Object getUserMx(Map obj) throws Exception;// 查询用户信息

    public int deleteUser(Map obj) throws Exception;// 删除用户信息

    public int updateUser(Map obj) throws Exception;// 修改用户信息

    public int updateUserPwd(Map obj) throws Exception;// 修改用户密码

    public int updateUserYxbz(Map obj) throws Exception;// 修改用户信息

    public int updateUserRole(Map obj) throws Exception;// 修改用户角色
    
    public Object getSysMk() throws Exception;// 系统模块

    public Object getUserMk(String jsdm) throws Exception; // 用户模块

    /**
     * Paged variant returning a PaginatedList; the parameter object is passed on as given.
     */
    public PaginatedList getRzUsers(Object paramMap, int pageNumber, int pageSize) throws Exception;// 用户信息
                                                                                                    // 分页

    public Object getRzUserXx(Map obj) throws Exception;// 用户信息

    public Object getRoleMx(Map obj) throws Exception;// 角色信息
}
