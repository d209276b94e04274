package com.matrixone.apps.framework.ui;

/**
 * 替身：PLM 服务器 Java API 的界面工具。
 */
public class UIUtil {

	public static boolean isNotNullAndNotEmpty(String value) {
		return value != null && !value.isEmpty();
	}

	public static boolean isNullOrEmpty(String value) {
		return !isNotNullAndNotEmpty(value);
	}
}
