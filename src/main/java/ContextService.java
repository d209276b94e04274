/*
 * Opens a new connected context for each call, using the URL, user and password from
 * Resource.properties and the en-US locale; any failure is logged and rethrown to the caller.
 */
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import matrix.db.Context;

import org.apache.log4j.Logger;

/**
 * 取得ENG连接
 *
 */
public class ContextService {

	/*
	 * 生成日志对象
	 */
	private final static Logger log = Logger.getLogger(ContextService.class);

	/**
	 * 获取ENG连接
	 *
	 * @return
	 */
	public static Context getContext() throws Exception {
		Context tempContext = null;
		try {
			// 获取文件
			InputStream in = ContextService.class.getClassLoader().getResourceAsStream("Resource.properties");
			Properties props = new Properties();
			props.load(in);
			in.close();
			// 连接ENO使用的URL
			String enoUrl = props.getProperty("CONTEXT_URL");
			// 连接ENO使用的账号
			String username = props.getProperty("CONTEXT_USER");
			// 连接ENO使用的密码
			String password = props.getProperty("CONTEXT_PWD");
			// The user, password and locale must be set before connect, which uses them to log in.
			tempContext = new Context(enoUrl);
			tempContext.setUser(username);
			tempContext.setPassword(password);
			tempContext.setLocale(new Locale("en", "US"));
			tempContext.connect();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}
		return tempContext;
	}

}
