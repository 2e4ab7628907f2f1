/*
 * Spring-backed iBATIS DAO base offering a paged query and a plain list query, both run through
 * the SqlMapClientTemplate.
 */
package net.wm.ibatis.sqlmapdao;

import java.util.List;

import net.wm.common.PaginatedList;
import net.wm.common.impl.PaginatedListImpl;

import org.apache.log4j.Logger;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * @Title: public class SpringSqlMapDao extends SqlMapClientDaoSupport
 * @Description: Spring + IBatis
 */

public class SpringSqlMapDao extends SqlMapClientDaoSupport {
	
	/** 分页默认记录数50条 */
	protected static final int PAGE_SIZE = 50; 
	
	protected static Logger log = Logger.getLogger(SpringSqlMapDao.class);

	
	/**
	 * 分页处理
	 * 
	 * @param id sqlmap中的语句id
	 * @param parameterObject 查询参数群
	 * @param page 页码
	 * @param pageSize 每页记录数
	 * @return PaginatedList
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public PaginatedList queryForPagedList(String id, Object parameterObject, int page, int pageSize) throws Exception {
		PaginatedList paginatedList =null;
		try {
			
			// A negative page becomes 0; only a pageSize of 0 falls back to 50, while a negative
			// size is passed on unchanged.
			if (page <= 0) {
				page = 0;
			}
			if (pageSize == 0) {
				pageSize = PAGE_SIZE;
			}
			// Page 2 with size 50 skips 100 rows and requests up to 51, one row beyond the page
			// size; the list, page and size then go to PaginatedListImpl.
			List list = getSqlMapClientTemplate().queryForList(id, parameterObject, page * pageSize, pageSize + 1);
			paginatedList = new PaginatedListImpl(list, page, pageSize);

		} catch (Exception ex) {
			// The error is logged and printed, then rethrown unchanged to the caller.
			log.error(ex.toString());
			ex.printStackTrace();
			throw ex;
		}
		
		return paginatedList;
	}
	
	@SuppressWarnings("unchecked")
	public List queryForList(String id, Object parameterObject) throws Exception {
		return getSqlMapClientTemplate().queryForList(id, parameterObject);
	}
}
