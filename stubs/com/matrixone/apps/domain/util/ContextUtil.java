package com.matrixone.apps.domain.util;

import matrix.db.Context;

/**
 * 替身：PLM 服务器 Java API 的上下文切换。替身不分权限，切换不做任何事。
 */
public class ContextUtil {

	public static void pushContext(Context context) {
	}

	public static void popContext(Context context) {
	}
}
