package matrix.db;

import com.matrixone.apps.domain.util.FrameworkException;

/**
 * 替身：PLM 服务器 Java API 的 MQL 命令，只认本项目发出的 print bus $1 select $2 dump $3。
 */
public class MQLCommand {

	private String result = "";

	public boolean executeCommand(Context context, String command, String[] args) throws FrameworkException {
		if (!"print bus $1 select $2 dump $3".equals(command)) {
			throw new FrameworkException("替身不支持的 MQL 命令: " + command);
		}
		// 只有一个选取项，分隔符用不上；输出以换行结尾
		result = new BusinessObject(args[0]).info().get(args[1]) + "\n";
		return true;
	}

	public String getResult() {
		return result;
	}
}
