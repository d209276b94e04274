/*
 * Runs SQL strings against a JDBC database set up by the JDBC_DRIVER, JDBC_URL, JDBC_USER and
 * JDBC_PWD entries of Resource.properties on the classpath. Each public call opens a fresh
 * connection through getConnection and closes it when its try block ends. Queries first copy their
 * rows into a CachedRowSet, so the returned set stays readable after that close.
 */
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * 数据库工具类
 *
 */
public class CSSCJDBCUtils {

	/**
	 * 获取数据库连接
	 *
	 * @return
	 */
	private Connection getConnection() throws Exception {
		// 获取文件
		InputStream in = CSSCJDBCUtils.class.getClassLoader().getResourceAsStream("Resource.properties");
		Properties props = new Properties();
		props.load(in);
		in.close();
		// 加载驱动
		Class.forName(props.getProperty("JDBC_DRIVER"));
		// 连接数据库
		return DriverManager.getConnection(props.getProperty("JDBC_URL"), props.getProperty("JDBC_USER"), props.getProperty("JDBC_PWD"));
	}

	/**
	 * 执行查询，结果离线保存，关闭连接后仍可逐行读取
	 *
	 * @param sql
	 * @return
	 */
	public ResultSet executeQuery(String sql) throws Exception {
		try (Connection conn = getConnection(); Statement stmt = conn.createStatement()) {
			CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
			rowSet.populate(stmt.executeQuery(sql));
			return rowSet;
		}
	}

	/**
	 * 执行插入
	 *
	 * @param sql
	 * @return 是否写入了数据
	 */
	public boolean executeInsert(String sql) throws Exception {
		try (Connection conn = getConnection(); Statement stmt = conn.createStatement()) {
			// executeUpdate returns the count of affected rows, so a statement that touches no row
			// gives false.
			return stmt.executeUpdate(sql) > 0;
		}
	}

}
