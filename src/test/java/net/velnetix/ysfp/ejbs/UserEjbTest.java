/*
 * Integration tests for the user bean in the embedded container. They cover inserting, logging in,
 * updating single fields, paging user lists, reading roles and modules, and deleting. The same SQL
 * maps are also reached through the iBATIS DaoManager and through a SpringSqlMapDao built by hand.
 * Each test uses its own user codes, and the paging tests use their own role codes (P, S), so rows
 * one test leaves behind don't change another test's counts.
 */
package net.velnetix.ysfp.ejbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velnetix.ysfp.ifaces.UserIface;
import net.wm.common.PaginatedList;
import net.wm.common.UserInfo;
import net.wm.ibatis.DaoConfig;
import net.wm.ibatis.sqlmapdao.SpringSqlMapDao;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibatis.common.resources.Resources;
import com.ibatis.dao.client.DaoManager;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

public class UserEjbTest {

	static UserEjb user;

	@BeforeClass
	public static void start() throws Exception {
		user = ((UserEjbHome) Container.lookup(UserEjbHome.JNDI_NAME)).create();
	}

	/**
	 * Builds a map with czydm and one more entry. A null value is still stored, and map(null, ...)
	 * stores a null czydm.
	 */
	static Map map(String czydm, String key, String value) {
		Map m = new HashMap();
		m.put("czydm", czydm);
		m.put(key, value);
		return m;
	}

	/**
	 * Returns the user's row map, or null when the code and password don't match, as the
	 * assertions below show.
	 */
	static Map login(String czydm, String mm) throws Exception {
		return user.login(map(czydm, "mm", mm));
	}

	/**
	 * Inserts an active user (yxbz Y) named 张三 with password pw in the given role.
	 */
	static void insert(String czydm, String jsdm) throws Exception {
		Map m = map(czydm, "czymc", "张三");
		m.put("mm", "pw");
		m.put("jsdm", jsdm);
		m.put("yxbz", "Y");
		user.insertUser(m);
	}

	@Test
	public void insertsLogsInAndUpdatesUser() throws Exception {
		insert("u1", "01");
		assertEquals("张三", login("u1", "pw").get("czymc"));
		assertNull(login("u1", "wrong"));

		// Each update returns the number of rows changed, which is 1 for the existing u1.
		assertEquals(1, user.updateUser(map("u1", "czymc", "李四")));
		assertEquals(1, user.updateUserPwd(map("u1", "mm", "new")));
		assertEquals(1, user.updateUserYxbz(map("u1", "yxbz", "N")));
		assertEquals(1, user.updateUserRole(map("u1", "jsdm", "02")));
		assertNull(login("u1", "pw"));
		// The returned details include jsmc, the name of the new role 02.
		Map xx = (Map) user.getRzUserXx(map("u1", "x", null));
		assertEquals("李四", xx.get("czymc"));
		assertEquals("N", xx.get("yxbz"));
		assertEquals("管理员", xx.get("jsmc"));
		// Login with the new password still succeeds after yxbz was set to N.
		assertEquals("02", login("u1", "new").get("jsdm"));
	}

	@Test
	public void listsUsersPaged() throws Exception {
		for (int i = 1; i <= 5; i++)
			insert("p" + i, "P");
		Map param = new HashMap();
		param.put("jsdm", "P");
		// Page indexes start at 0 and each page holds two rows. The assertions expect pages 0, 1
		// and 2 to hold p1-p2, p3-p4 and p5.
		PaginatedList first = user.getRzUsers(param, 0, 2);
		assertEquals("p1", ((Map) first.get(0)).get("czydm"));
		assertTrue(first.isFirstPage() && first.isNextPageAvailable() && !first.isPreviousPageAvailable());
		PaginatedList middle = user.getRzUsers(param, 1, 2);
		assertEquals("p3", ((Map) middle.get(0)).get("czydm"));
		assertTrue(middle.isMiddlePage() && middle.isPreviousPageAvailable());
		PaginatedList last = user.getRzUsers(param, 2, 2);
		assertEquals(1, last.size());
		assertTrue(last.isLastPage() && !last.isNextPageAvailable() && !last.isMiddlePage());
	}

	@Test
	public void readsRolesAndModules() throws Exception {
		// An empty map lists every role, with 认证员 first; filtering on jsdm 02 gives exactly one.
		List roles = (List) user.getRoleMx(new HashMap());
		assertEquals("认证员", ((Map) roles.get(0)).get("jsmc"));
		assertEquals(1, ((List) user.getRoleMx(map(null, "jsdm", "02"))).size());

		Map sysMk = (Map) user.getSysMk();
		assertEquals("/user/list.do", sysMk.get("0201"));
		// Role 01 has two module rows. UserInfo built from them allows the authentication path but
		// not the user list path.
		List userMk = (List) user.getUserMk("01");
		assertEquals(2, userMk.size());
		UserInfo info = new UserInfo(userMk);
		assertTrue(info.isAllow("/RZ/Authenticate.do"));
		assertFalse(info.isAllow("/user/list.do"));
	}

	@Test
	public void deletesUserThroughDao() throws Exception {
		insert("d1", "01");
		DaoManager manager = DaoConfig.getDaoManager("ysfp-dao.xml");
		// getDaoManager returns the same instance for the same config name.
		assertSame(manager, DaoConfig.getDaoManager("ysfp-dao.xml"));
		UserIface dao = (UserIface) manager.getDao(UserIface.class, "ysfp");
		// Deleting through the DAO affects the same table the bean reads, so d1 can no longer log
		// in.
		assertEquals(1, dao.deleteUser(map("d1", "x", null)));
		assertNull(login("d1", "pw"));
	}

	static class UserSpringDao extends SpringSqlMapDao {
	}

	@Test
	public void springDaoQueriesPagedAndWhole() throws Exception {
		insert("s1", "S");
		insert("s2", "S");
		UserSpringDao dao = new UserSpringDao();
		// The client is built from the classpath sql-map-config.xml. afterPropertiesSet is then
		// called by hand, which is what a Spring container would do after setting the properties.
		dao.setSqlMapClient(SqlMapClientBuilder.buildSqlMapClient(Resources.getResourceAsReader("sql-map-config.xml")));
		dao.afterPropertiesSet();
		Map param = new HashMap();
		param.put("jsdm", "S");
		// Page 0 of size 1 holds s1 and reports a next page; the unpaged query returns both rows.
		PaginatedList page = dao.queryForPagedList("ycrz.select.users", param, 0, 1);
		assertEquals("s1", ((Map) page.get(0)).get("czydm"));
		assertTrue(page.isNextPageAvailable());
		assertEquals(2, dao.queryForList("ycrz.select.users", param).size());
	}
}
