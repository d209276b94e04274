/*
 * Creates a project workspace with the given name for syncWorkSpace, gives it a fixed description,
 * and grants the current user full ownership; syncWorkSpace later reads that description as the
 * level-two folder name.
 */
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
	 * 会话
	 */
	private final static HttpSession httpSession = null;
	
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
			Workspace workspaceObj = new Workspace();
			// Creates the object with the project type and policy in the eService Production
			// vault, passing a null session.
			objectId = TeamUtil.autoRevision(context, httpSession, DomainConstants.TYPE_PROJECT, strWSName, DomainConstants.POLICY_PROJECT, strCompanyVault);
			workspaceObj.setId(objectId);
			workspaceObj.open(context);
			// The description is written before update, so it is stored with the new object.
			workspaceObj.setDescription(context, strWSDes);
			workspaceObj.update(context);
			// Ownership goes to the person behind the context, which in syncWorkSpace is the
			// account configured in Resource.properties.
			DomainAccess.createObjectOwnership(context, objectId, PersonUtil.getPersonObjectID(context), "Full", "Multiple Ownership For Object");
		} catch (Exception excep) {
			excep.printStackTrace();
			throw excep;
		}
		// Returns the new id, which the caller uses as the root for the folder chain.
		return objectId;
	}
	
}
