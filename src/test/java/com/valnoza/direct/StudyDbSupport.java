package com.valnoza.direct;

import javax.sql.DataSource;

import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

/**
 * Test set-up for the student demo: binds java:comp/env/jdbc/StudyDB (what the container defines
 * and direct.util.Db looks up) to the MariaDB named by the system property test.db.url, and loads
 * db/study.sql there.
 */
public class StudyDbSupport {

	private static DataSource ds;

	@SuppressWarnings("deprecation")
	public static synchronized DataSource bind() throws Exception {
		if(ds!=null)return ds;
		String url=System.getProperty("test.db.url", "jdbc:mariadb://127.0.0.1:3306/valnoza?user=valnoza&password=valnoza");
		ds=new DriverManagerDataSource(url);
		new ResourceDatabasePopulator(new ClassPathResource("db/study.sql")).execute(ds);
		SimpleNamingContextBuilder builder=SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		builder.bind("java:comp/env/jdbc/StudyDB", ds);
		return ds;
	}
}
