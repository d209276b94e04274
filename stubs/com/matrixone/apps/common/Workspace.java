package com.matrixone.apps.common;

import com.matrixone.apps.domain.DomainObject;

/**
 * 替身：PLM 服务器 Java API 的项目（Workspace）。
 */
public class Workspace extends DomainObject {

	public Workspace() {
	}

	public Workspace(String id) {
		super(id);
	}
}
