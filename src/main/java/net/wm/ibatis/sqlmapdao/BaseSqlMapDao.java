package net.wm.ibatis.sqlmapdao;

import com.ibatis.dao.client.DaoManager;
import com.ibatis.dao.client.template.SqlMapDaoTemplate;

import java.util.List;

import net.wm.common.PaginatedList;
import net.wm.common.impl.PaginatedListImpl;

import org.apache.log4j.Logger;

/**
 * @Title: public class BaseSqlMapDao extends SqlMapDaoTemplate
 * @Description: IBatis 持久层基础类
 */

public class BaseSqlMapDao extends SqlMapDaoTemplate {

	/** 分页处理每页缺省记录数 */
	protected static final int PAGE_SIZE = 50; 
	
	/** 日志  */
	protected static Logger log = Logger.getLogger(BaseSqlMapDao.class);

	/**
	 * 构造函数
	 * 
	 * @param daoManager DaoManager
	 */
	public BaseSqlMapDao(DaoManager daoManager) {
		super(daoManager);
	}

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
	public PaginatedList queryForPageList(String id, Object parameterObject, int page, int pageSize) throws Exception {
		
		PaginatedList paginatedList = null;
		try {

			// Negative pages are treated as page 0.
			if (page <= 0) {
				page = 0;
			}
			// Only zero gets the default of 50; a negative pageSize is passed on unchanged.
			if (pageSize == 0) {
				pageSize = PAGE_SIZE;
			}
			// Skips page * pageSize rows and requests one more than pageSize: page 2, size 50
			// skips 100 and asks for up to 51 rows.
			List list = super.queryForList(id, parameterObject, page * pageSize, pageSize + 1);
			paginatedList = new PaginatedListImpl(list, page, pageSize);

		} catch (Exception ex) {
			throw ex;
		}
		
		return paginatedList;
	}

}
