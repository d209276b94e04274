package com.matrixone.apps.domain;

import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * 替身：PLM 服务器 Java API 的 DomainObject，读写 BusinessObject 保存在内存中的对象与连接。
 */
public class DomainObject extends BusinessObject implements DomainConstants {

	public DomainObject() {
		super((String) null);
	}

	public DomainObject(String id) {
		super(id);
	}

	public static DomainObject newInstance(Context context, String id) throws FrameworkException {
		DomainObject object = new DomainObject(id);
		object.info();
		return object;
	}

	public static DomainObject newInstance(Context context, BusinessObject object) throws FrameworkException {
		return newInstance(context, object.getObjectId());
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId(Context context) {
		return id;
	}

	public String getInfo(Context context, String select) throws FrameworkException {
		return info().get(select);
	}

	public void setState(Context context, String state) throws FrameworkException {
		info().put("current", state);
		System.out.println("[PLM] 状态 " + info().get(SELECT_TYPE) + " '" + info().get(SELECT_NAME) + "' -> " + state);
	}

	public void setAttributeValues(Context context, Map attributes) throws FrameworkException {
		for (Object name : attributes.keySet()) {
			info().put("attribute[" + name + "]", (String) attributes.get(name));
		}
	}

	public void connectTo(Context context, String relationship, DomainObject to) throws FrameworkException {
		String connectionId = String.valueOf(SEQUENCE.incrementAndGet());
		CONNECTIONS.add(new String[]{connectionId, relationship, info().get(SELECT_ID), to.info().get(SELECT_ID)});
		System.out.println("[PLM] 连接 " + relationship + ": '" + info().get(SELECT_NAME) + "' -> '" + to.info().get(SELECT_NAME) + "'");
	}

	/**
	 * 按条件查找对象，条件只认 选取项=='值' 的形式
	 */
	public static MapList findObjects(Context context, String typePattern, String vaultPattern, String whereExpression, StringList objectSelects) throws FrameworkException {
		// Any other where clause throws in this stub, whereas the server evaluates full where
		// expressions.
		Matcher where = Pattern.compile("(\\S+)=='(.*)'").matcher(whereExpression);
		if (!where.matches()) {
			throw new FrameworkException("替身不支持的条件: " + whereExpression);
		}
		MapList result = new MapList();
		for (Map<String, String> info : OBJECTS.values()) {
			if (matches(typePattern, info.get(SELECT_TYPE)) && matches(vaultPattern, info.get("vault"))
					&& where.group(2).equals(info.get(where.group(1)))) {
				result.add(select(info, objectSelects));
			}
		}
		return result;
	}

	/**
	 * 沿连接展开：getFrom 取本对象连出的对象，getTo 取连向本对象的对象；recurseToLevel 为 0 时展开全部层级
	 */
	public MapList getRelatedObjects(Context context, String relationshipPattern, String typePattern, StringList objectSelects,
			StringList relationshipSelects, boolean getTo, boolean getFrom, short recurseToLevel, String objectWhere,
			String relationshipWhere, int limit) throws FrameworkException {
		// objectWhere, relationshipWhere and limit are ignored in this stub; the server filters
		// and caps the results with them.
		MapList result = new MapList();
		expand(result, 1, relationshipPattern, typePattern, objectSelects, relationshipSelects, getTo, getFrom, recurseToLevel);
		return result;
	}

	/**
	 * 把第 level 层的相关对象加入结果，再逐个向下展开
	 */
	private void expand(MapList result, int level, String relationshipPattern, String typePattern, StringList objectSelects,
			StringList relationshipSelects, boolean getTo, boolean getFrom, short recurseToLevel) throws FrameworkException {
		for (String[] connection : CONNECTIONS) {
			String next = getFrom && connection[2].equals(id) ? connection[3] : getTo && connection[3].equals(id) ? connection[2] : null;
			if (next == null || !matches(relationshipPattern, connection[1])) {
				continue;
			}
			DomainObject object = new DomainObject(next);
			if (!matches(typePattern, object.info().get(SELECT_TYPE))) {
				continue;
			}
			Map<String, String> row = select(object.info(), objectSelects);
			row.put("level", String.valueOf(level));
			// Only id[connection] is filled from relationshipSelects in this stub; the server
			// returns any relationship select that is asked for.
			if (relationshipSelects != null && relationshipSelects.contains("id[connection]")) {
				row.put("id[connection]", connection[0]);
			}
			result.add(row);
			if (recurseToLevel == 0 || level < recurseToLevel) {
				object.expand(result, level + 1, relationshipPattern, typePattern, objectSelects, relationshipSelects, getTo, getFrom, recurseToLevel);
			}
		}
	}

	/**
	 * 名称是否符合模式：逗号分隔，* 匹配任意
	 */
	private static boolean matches(String pattern, String value) {
		for (String part : pattern.split(",")) {
			if (part.trim().equals("*") || part.trim().equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, String> select(Map<String, String> info, StringList selects) {
		Map<String, String> row = new HashMap<String, String>();
		for (String select : selects) {
			row.put(select, info.get(select));
		}
		return row;
	}
}
