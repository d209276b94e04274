package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.Map;

/**
 * 替身：PLM 服务器 Java API 的查询结果，每行是选取项到值的映射。
 */
public class MapList extends ArrayList<Map<String, String>> {
}
