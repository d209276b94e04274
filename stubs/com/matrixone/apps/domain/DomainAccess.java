package com.matrixone.apps.domain;

import com.matrixone.apps.domain.util.FrameworkException;

import matrix.db.Context;

/**
 * 替身：PLM 服务器 Java API 的对象访问权限。
 */
public class DomainAccess {

	/**
	 * 把对象的所有权授予人员，记为选取项 ownership[人员 id]
	 */
	public static void createObjectOwnership(Context context, String objectId, String personId, String access, String comment) throws FrameworkException {
		new DomainObject(objectId).info().put("ownership[" + personId + "]", access);
		System.out.println("[PLM] 授权 " + objectId + " 人员 " + personId + " " + access);
	}

	/**
	 * 所有者的访问名称
	 */
	public static String getOwnerAccessName(Context context, String objectId) {
		return "Full";
	}
}
