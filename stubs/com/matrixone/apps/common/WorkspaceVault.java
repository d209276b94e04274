package com.matrixone.apps.common;

import com.matrixone.apps.domain.DomainObject;

import matrix.db.Context;

/**
 * 替身：PLM 服务器 Java API 的项目文件夹（Workspace Vault）。
 */
public class WorkspaceVault extends DomainObject {

	public WorkspaceVault(String id) {
		super(id);
	}

	/**
	 * 服务器设置：新建文件夹时是否也授权给项目所有者；替身按开启处理
	 */
	public static boolean isDefaultWSOaccessGrantEnabled(Context context) {
		return true;
	}
}
