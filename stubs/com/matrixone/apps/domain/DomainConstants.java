package com.matrixone.apps.domain;

/**
 * 替身：PLM 服务器 Java API 的常量，取各调用方须一致的类型、策略、关系与选取项名称。
 */
public interface DomainConstants {

	String SELECT_ID = "id";

	String SELECT_NAME = "name";

	String SELECT_TYPE = "type";

	String SELECT_DESCRIPTION = "description";

	String SELECT_OWNER = "owner";

	/**
	 * 项目类型，即 syncWorkSpace 查找的 Workspace
	 */
	String TYPE_PROJECT = "Workspace";

	String POLICY_PROJECT = "Workspace";

	String TYPE_WORKSPACE_VAULT = "Workspace Vault";

	String POLICY_PROJECT_VAULT = "Workspace Vault";

	String RELATIONSHIP_SUBVAULTS = "Sub Vaults";

	String ATTRIBUTE_ACCESS_TYPE = "Access Type";
}
