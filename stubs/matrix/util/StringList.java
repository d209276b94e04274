package matrix.util;

import java.util.ArrayList;

/**
 * 替身：PLM 服务器 Java API 的字符串列表。
 */
public class StringList extends ArrayList<String> {
}
