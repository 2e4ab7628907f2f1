/*
 * Test helper for the EJB tests. It gives JNDI lookups through the OpenEJB local context factory,
 * which runs the container in-process. It also runs SQL directly against the database named in
 * jdbc.properties, to seed rows the beans don't create.
 */
package net.velnetix.ysfp.ejbs;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * 测试用：嵌入的EJB容器和数据库
 */
class Container {

	static Object lookup(String name) throws Exception {
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		return new InitialContext(p).lookup(name);
	}

	/** 按jdbc.properties直接执行SQL */
	static void execute(String[] sqls) throws Exception {
		Properties jdbc = new Properties();
		// The leading '/' makes the name absolute on the classpath.
		jdbc.load(Container.class.getResourceAsStream("/jdbc.properties"));
		Connection conn = DriverManager.getConnection(jdbc.getProperty("jdbc.url"), jdbc.getProperty("jdbc.username"), jdbc.getProperty("jdbc.password"));
		try {
			// Statements run one after another in the driver's default auto-commit mode. If one
			// fails, the rest are skipped, and finally still closes the connection.
			for (int i = 0; i < sqls.length; i++)
				conn.createStatement().execute(sqls[i]);
		} finally {
			conn.close();
		}
	}
}
