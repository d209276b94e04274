package com.matrixone.apps.domain.util;

import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * 替身：PLM 服务器 Java API 的人员工具。替身首次用到某用户时为其建 Person 对象。
 */
public class PersonUtil {

	public static String getPersonObjectID(Context context) throws FrameworkException {
		return getPersonObjectID(context, context.getUser());
	}

	public static String getPersonObjectID(Context context, String user) throws FrameworkException {
		StringList selects = new StringList();
		selects.add(DomainConstants.SELECT_ID);
		MapList persons = DomainObject.findObjects(context, "Person", "*", "name=='" + user + "'", selects);
		if (!persons.isEmpty()) {
			return persons.get(0).get(DomainConstants.SELECT_ID);
		}
		BusinessObject person = new BusinessObject("Person", user, "-", "eService Production");
		person.create(context, "Person");
		return person.getObjectId();
	}
}
