package com.matrixone.apps.common;

import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * 替身：PLM 服务器 Java API 的任务工具。
 */
public class UserTask {

	/**
	 * 对象所在的项目：沿连接向上直到 Workspace；对象本身是 Workspace 时即为它
	 */
	public static String getProjectId(Context context, String objectId) throws FrameworkException {
		StringList selects = new StringList();
		selects.add(DomainConstants.SELECT_ID);
		DomainObject object = DomainObject.newInstance(context, objectId);
		while (!DomainConstants.TYPE_PROJECT.equals(object.getInfo(context, DomainConstants.SELECT_TYPE))) {
			MapList parents = object.getRelatedObjects(context, "*", "*", selects, null, true, false, (short) 1, "", "", 0);
			if (parents.isEmpty()) {
				throw new FrameworkException("对象不在项目中: " + objectId);
			}
			object = DomainObject.newInstance(context, parents.get(0).get(DomainConstants.SELECT_ID));
		}
		return object.getId(context);
	}
}
