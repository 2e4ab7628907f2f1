/*
 * DAO contract, obtained from an iBATIS DaoManager and used by RzEjbBean: insertRzmx writes rows,
 * the getRzmx overloads return all matching rows or a PaginatedList page, getRzMxCount gives their
 * count, and the remaining lookups return single objects or lists.
 */
package net.velnetix.ysfp.ifaces;

import com.ibatis.dao.client.Dao;

import java.util.List;

import net.wm.common.PaginatedList;

public interface YcrzIface extends Dao {

	public abstract int insertRzmx(Object obj) throws Exception;
	public abstract List getRzjgmx(Object param) throws Exception;
	public abstract List getRzyf(Object param) throws Exception ;
	public  Object getKey(Object param) throws Exception ;
	public  List getPrimaryKey(Object param) throws Exception ;
	public List getRzmx(Object paramMap)throws Exception;
	public java.lang.Integer getRzMxCount(Object paramMap)throws Exception;
	public PaginatedList getRzmx(Object paramMap,int pageNumber,int pageSize) throws Exception;
	public Object getRztzsTitle(Object paramMap)throws Exception ;
	public Object getFpslmx(String slh)throws Exception;
}
