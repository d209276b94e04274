package com.matrixone.apps.domain.util;

/**
 * 替身：PLM 服务器 Java API 的异常。
 */
public class FrameworkException extends Exception {

	public FrameworkException(String message) {
		super(message);
	}
}
