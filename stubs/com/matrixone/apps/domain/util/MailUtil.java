package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * 替身：PLM 服务器 Java API 的站内邮件，把每封邮件打印在控制台。
 */
public class MailUtil {

	public static void sendMessage(Context context, StringList toList, StringList ccList, StringList bccList, String subject,
			String message, StringList objectIdList) throws FrameworkException {
		// The cc list, bcc list and object id list are ignored here, whereas the server also
		// delivers the message to those recipients.
		System.out.println("[PLM] 邮件 收件人 " + toList + " 主题 " + subject + " 内容 " + message);
	}
}
