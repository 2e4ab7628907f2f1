/*
 * Runs the verification record statements of the SQL map. Each method is one named statement,
 * except insertRzmx, which writes a header row followed by detail rows in one batch. Reads return
 * a list, a single object or a page of the same detail statement, and a separate count statement
 * gives the total.
 */
package net.velnetix.ysfp.sqlmaps;

import com.ibatis.dao.client.DaoManager;

import java.util.List;
import java.util.Map;

import net.velnetix.ysfp.ifaces.YcrzIface;
import net.wm.common.PaginatedList;
import net.wm.ibatis.sqlmapdao.BaseSqlMapDao;

public class YcrzSqlMapDao extends BaseSqlMapDao implements YcrzIface
{
	public YcrzSqlMapDao(DaoManager daoManager)
	{
		super(daoManager);
	}

	/**
	 * 插入认证结果到数据库
	 */
	public int insertRzmx(Object obj) throws Exception
	{
		List list = (List)obj;
		// The batch must be started before the inserts so that they are queued and sent together
		// by executeBatch, whose result is returned.
		this.startBatch();

		// The loop also requires more than one element, so an empty or single-element list queues
		// nothing. For a list of three, element 0 goes to the header statement and elements 1 and
		// 2 go to the detail statement.
		for(int i=0;i<list.size()&&list.size()>1;i++)
		{
			if(i==0)
		 	{
				// An empty header map is skipped, while its detail rows are still inserted.
				if(((Map)list.get(i)).size()>0)
		 			 insert("ycrz.insert.fp.zb",list.get(i));
		 	}
		  	else
		  	{
		 	 	insert("ycrz.insert.fp.mx",list.get(i));
		  	}
		}

		return this.executeBatch();
	}

	/**
	 * 获得指定纳税人的认证机关名称
	 */
	public List getRzjgmx(Object obj) throws Exception
	{
		return this.queryForList("ycrz.select.fp.jgdm",obj);
	}

	/**
	 * 根据年月查询认证结果明细
	 */
	public List getRzyf(Object obj) throws Exception
	{
		return this.queryForList("ycrz.select.fp.rzyf",obj);
	}

	/**
	 * 判断请求的主键
	 */
	public Object getKey(Object obj) throws Exception
	{
		return this.queryForObject("ycrz.select.user.key",obj);
	}

	/**
	 * 获得日志主表主键列表
	 */
	public List getPrimaryKey(Object obj) throws Exception
	{
		return this.queryForList("ycrz.select.rzzb.pkey",obj);
	}

	/**
	 * 获得发票明细集合
	 */
	public List getRzmx(Object paramMap) throws Exception
	{
		return this.queryForList("ycrz.select.fp.rzmx",paramMap);
	}
	
	/**
	 * 获得发票信息数组（分页显示）
	 */
	public PaginatedList getRzmx(Object paramMap,int page,int pageSize) throws Exception
	{
		// Uses the same statement as the unpaged getRzmx, so both return the same rows.
		return this.queryForPageList("ycrz.select.fp.rzmx",paramMap,page,pageSize);
	}

	/**
	 * 获得发票信息数组信息
	 */
	public Integer getRzMxCount(Object paramMap) throws Exception
	{
		// The cast assumes the count statement returns an Integer.
		return (Integer)this.queryForObject("ycrz.select.fp.rzmxcount",paramMap);
	}

	/**
	 * 获得认证通知书表头信息
	 */
	public Object getRztzsTitle(Object paramMap) throws Exception
	{
		return this.queryForObject("ycrz.select.fp.rzjgtzs.title",paramMap);
	}
    /**
     * 查询认证结果总数
     */
    public Object getFpslmx(String slh) throws Exception
	{
		return this.queryForObject("ycrz.select.fp.sl",slh);
	}



}
