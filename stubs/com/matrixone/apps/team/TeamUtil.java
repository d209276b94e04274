package com.matrixone.apps.team;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;

import javax.servlet.http.HttpSession;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * 替身：PLM 服务器 Java API 的项目工具。
 */
public class TeamUtil {

	/**
	 * 以同类型同名对象的下一个版本号创建对象，返回其 id
	 */
	public static String autoRevision(Context context, HttpSession session, String type, String name, String policy, String vault) throws FrameworkException {
		int revision = DomainObject.findObjects(context, type, vault, "name=='" + name + "'", new StringList()).size() + 1;
		BusinessObject object = new BusinessObject(type, name, String.valueOf(revision), vault);
		object.create(context, policy);
		return object.getObjectId();
	}
}
