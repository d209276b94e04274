import com.matrixone.apps.common.Workspace;
import com.matrixone.apps.domain.DomainAccess;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.util.PersonUtil;
import com.matrixone.apps.team.TeamUtil;

import javax.servlet.http.HttpSession;

import matrix.db.Context;

/**
 * 项目工具类
 *
 */
public class CSSCWorkspaceUtil {
	
	/**
	 * 请求
	 */
	private final static HttpSession HttpServletRequest = null;
	
	/**
	 * 仓库名称
	 */
	private final static String strCompanyVault = "eService Production";
	
	/**
	 * 描述
	 */
	private final static String strWSDes = "上层建筑及机棚仓";

	/**
	 * 创建项目
	 * 
	 * @param context
	 * @param strWSName
	 * @return
	 */
	public static String createWorkspaceProcess(Context context,String strWSName) throws Exception {
		String objectId = "";
		try {
			Workspace WorkspaceObj = new Workspace();
			String strProjectType = DomainConstants.TYPE_PROJECT;
			objectId = TeamUtil.autoRevision(context, HttpServletRequest, strProjectType, strWSName, DomainConstants.POLICY_PROJECT, strCompanyVault);
			WorkspaceObj.setId(objectId);
			WorkspaceObj.open(context);
			WorkspaceObj.setDescription(context, strWSDes);
			WorkspaceObj.update(context);
			DomainAccess.createObjectOwnership(context, objectId, PersonUtil.getPersonObjectID(context), "Full", "Multiple Ownership For Object");
		} catch (Exception excep) {
			excep.printStackTrace();
			throw excep;
		}
		return objectId;
	}
	
}
