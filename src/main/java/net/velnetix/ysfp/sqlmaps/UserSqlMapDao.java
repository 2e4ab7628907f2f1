/*
 * Maps each user, role and module operation of UserIface onto one named statement of the SQL map,
 * passing the caller's map or key through unchanged and returning whatever the base DAO helper
 * returns. Every method is a single call, so the SQL behind each statement id, and the keys the
 * parameter maps need, are defined in the SQL map configuration.
 */
package net.velnetix.ysfp.sqlmaps;

import com.ibatis.dao.client.DaoManager;

import java.util.Map;

import net.velnetix.ysfp.ifaces.UserIface;
import net.wm.common.PaginatedList;
import net.wm.ibatis.sqlmapdao.BaseSqlMapDao;

public class UserSqlMapDao extends BaseSqlMapDao implements UserIface
{
	/**
	 * Passes the DaoManager straight to BaseSqlMapDao; this class keeps no state of its own.
	 */
	public UserSqlMapDao(DaoManager daoManager)
	{
		super(daoManager);
	}

	public Object insertUser(Map obj) throws Exception
	{
		return this.insert("ycrz.insert.user",obj);
	}

	public int deleteUser(Map obj) throws Exception
	{
		return this.delete("ycrz.delete.user",obj);
	}

	public int updateUser(Map obj) throws Exception
	{
		return this.update("ycrz.update.user",obj);
	}

	public int updateUserYxbz(Map obj) throws Exception
	{
		return this.update("ycrz.update.user.yxbz",obj);
	}

	public int updateUserRole(Map obj) throws Exception
	{
		return this.update("ycrz.update.user.role",obj);
	}

	public int updateUserPwd(Map obj) throws Exception
	{
		return this.update("ycrz.update.user.pwd",obj);
	}

	public Object getUserMx(Map obj) throws Exception
	{
		return this.queryForObject("ycrz.select.user",obj);
	}

	public Object getSysMk() throws Exception
	{
		// Runs the statement with no parameter and asks the base helper for a map keyed by the
		// GNMK_DM column, with GNMKSTR as each value.
		return queryForMap("ycrz.select.sys.mk",null,"GNMK_DM","GNMKSTR");
	}

	public Object getUserMk(String jsdm) throws Exception
	{
		return queryForList("ycrz.select.user.mk",jsdm);
	}

	/**
	 * page and pageSize go to the base paging helper, which returns a PaginatedList instead of the
	 * full result list.
	 */
	public PaginatedList getRzUsers(Object paramMap,int page,int pageSize) throws Exception
	{
		return this.queryForPageList("ycrz.select.users",paramMap,page,pageSize);
	}

	public Object getRzUserXx(Map obj) throws Exception
	{
		return this.queryForObject("ycrz.select.rz.user.xx",obj);
	}

	public Object getRoleMx(Map obj) throws Exception
	{
		return this.queryForList("ycrz.select.role.mx",obj);
	}
}
