package matrix.db;

import java.util.Locale;

/**
 * 替身：PLM 服务器 Java API 的连接。不重建登录，只记下用户。
 */
public class Context {

	private final String url;

	private String user;

	public Context(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	/**
	 * 替身不校验密码
	 */
	public void setPassword(String password) {
	}

	public void setLocale(Locale locale) {
	}

	public void connect() {
		System.out.println("[PLM] 会话 " + url + " 用户 " + user);
	}
}
