/*
 * Builds and walks the folder tree under a workspace. Three getters cut fixed ranges out of a
 * drawing number, using offsets from Resource.properties. The profession and phase getters then
 * map that piece to a name through the same file. syncWorkSpaceFolder goes down one level per
 * call, matching child names against profession, workspace description, segment and phase. At the
 * first level without a match, it passes the missing names to createWorkspaceVaultProcess, which
 * chains createWorkspaceVault calls and ends with the drawing folder.
 */
import com.matrixone.apps.common.UserTask;
import com.matrixone.apps.common.Workspace;
import com.matrixone.apps.common.WorkspaceVault;
import com.matrixone.apps.domain.DomainAccess;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.PersonUtil;
import com.matrixone.apps.framework.ui.UIUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.StringList;

import org.apache.log4j.Logger;

/**
 * 项目文件夹工具类
 *
 */
public class CSSCWorkspaceVaultUtil {
	
    /*
     * 生成日志对象
     */
    private static final Logger log = Logger.getLogger(CSSCWorkspaceVaultUtil.class);

    /**
     * 在指定目录下创建子文件夹
     * 
     * @param context
     * @param strCategoryId
     * @param strSubcategoryName
     * @return 新文件夹id
     */
    public static String createWorkspaceVault(Context context,String strCategoryId,String strSubcategoryName) throws Exception{
    	String strProjectId = "";
    	BusinessObject boNewSubCategory = null;
    	String objectId = "";
    	try
    	{
    		// The project found from the parent folder supplies the vault in which the new folder
    		// is created.
    		strProjectId = UserTask.getProjectId(context, strCategoryId);
    		Workspace workspace = new Workspace(strProjectId);
    		WorkspaceVault workspaceVault = new WorkspaceVault(strCategoryId);
    		String parentType = workspaceVault.getInfo(context, DomainConstants.SELECT_TYPE);
    		workspace.open(context);
    		workspaceVault.open(context);
    		MQLCommand mqlCmd = new MQLCommand();
    		// The parent's physicalid becomes the new folder's revision, so folders with the same
    		// name under different parents still differ in type, name and revision.
    		mqlCmd.executeCommand(context, "print bus $1 select $2 dump $3", new String[]{strCategoryId, "physicalid", "|"});
    		String strProjectRevision = mqlCmd.getResult();
    		// Keeps only the text before the first line break of the MQL output.
    		strProjectRevision = strProjectRevision.substring(0, strProjectRevision.indexOf("\n"));
    		boNewSubCategory = new BusinessObject(Workspace.TYPE_WORKSPACE_VAULT,strSubcategoryName, strProjectRevision, workspace.getVault());
    		boNewSubCategory.create(context, Workspace.POLICY_PROJECT_VAULT);
    		DomainObject subVault = DomainObject.newInstance(context,boNewSubCategory);
    		subVault.open(context);
    		HashMap attrMap = new HashMap();
    		attrMap.put(DomainConstants.ATTRIBUTE_ACCESS_TYPE, "Specific");
    		objectId = subVault.getId(context);
    		// The current user gets owner access on the new folder.
    		DomainAccess.createObjectOwnership(context,objectId,PersonUtil.getPersonObjectID(context),DomainAccess.getOwnerAccessName(context,objectId),"Multiple Ownership For Object");
    		// When the default grant is enabled, the workspace owner also becomes an owner, unless
    		// that owner is the current user, who already has access.
    		if(WorkspaceVault.isDefaultWSOaccessGrantEnabled(context)){
    			String workspaceOwner = workspace.getInfo(context,DomainConstants.SELECT_OWNER);
    			if(UIUtil.isNotNullAndNotEmpty(workspaceOwner) && !workspaceOwner.equals(context.getUser())){
    				DomainAccess.createObjectOwnership(context,objectId,PersonUtil.getPersonObjectID(context,workspaceOwner),DomainAccess.getOwnerAccessName(context,objectId),"Multiple Ownership For Object");
    			}
    		}
    		subVault.close(context);
    		// The Specific access type is set on the new folder after ownership is granted.
    		subVault.setAttributeValues(context, attrMap);
    		// A workspace parent links by Data Vaults and a folder parent by Sub Vaults, which are
    		// the two relations that the tree searches follow.
    		if(parentType.equals("Workspace")){
    			workspaceVault.connectTo(context, "Data Vaults", subVault);
    		}else{
    			workspaceVault.connectTo(context, WorkspaceVault.RELATIONSHIP_SUBVAULTS, subVault);
    		}

    	}catch (Exception excep) {
    		excep.printStackTrace();
    		throw excep;
    	}
		// The new id becomes the parent of the next folder in createWorkspaceVaultProcess.
		return objectId;
    }
    
    /**
     * 创建五级文件夹
     * 
     * @param context
     * @param strCategoryId
     * @param subVaultList
     * @param drawingName
     */
    public static void createWorkspaceVaultProcess(Context context,String strCategoryId,List<String> subVaultList,String drawingName) throws Exception{
    	// Each created folder becomes the parent of the next: for [A, B], A goes under
    	// strCategoryId, B under A, and the drawing folder under B. An empty list puts the drawing
    	// folder directly under strCategoryId.
    	String parentId = strCategoryId;
    	try {
    		// 根据数据集创建文件夹
    		for(int i=0;i<subVaultList.size();i++) {
    			String name = subVaultList.get(i);
    			parentId = CSSCWorkspaceVaultUtil.createWorkspaceVault(context,parentId,name);
    		}
    		// 创建最后一层目录
    		CSSCWorkspaceVaultUtil.createWorkspaceVault(context,parentId,drawingName);
    	} catch(Exception e) {
    		e.printStackTrace();
    		throw e;
    	}
    }
    
    /**
     * 获取专业匹配名称
     *
     * @param drawingNo
     * @return professionName
     */
    public static String getMatchProfessional(String drawingNo) {
        // 专业名称
        String professionName = "";
        // Any failure, such as a missing file or a non-numeric offset, is logged and leaves the
        // result as an empty string.
        try {
            // 获取文件
            InputStream in = CSSCService.class.getClassLoader().getResourceAsStream("Resource.properties");
            Properties props = new Properties();
            props.load(in);
            in.close();
            // 获取查询开始位置
            int startIndex = Integer.valueOf((String)props.get("startIndex1"));
            // 获取查询结束位置
            int endIndex = Integer.valueOf((String)props.get("endIndex1"));
            // 当前图号的专业名称
            if (drawingNo.length() >= endIndex) {
                // Used only when the number reaches endIndex1. With offsets 2 and 4, the number
                // AB12CD gives the key 12, and a key missing from the file yields null.
                String str = drawingNo.substring(startIndex,endIndex);
                professionName = (String)props.get(str);
            }
        } catch (Exception e) {
            log.info(e.getMessage());
        }
        return professionName;
    }

    /**
     * 获取分段名称
     *
     * @param drawingNo
     * @return subParagraph
     */
    public static String getSubParagraph(String drawingNo) {
        // 分段名称
        String subParagraph = "";
        // There is no length check here, so a number shorter than endIndex2 throws, is logged, and
        // yields an empty string. The cut text itself is the segment name.
        try {
            // 获取文件
            InputStream in = CSSCService.class.getClassLoader().getResourceAsStream("Resource.properties");
            Properties props = new Properties();
            props.load(in);
            in.close();
            // 获取查询开始位置
            String startIndex = (String)props.get("startIndex2");
            // 获取查询结束位置
            String endIndex = (String)props.get("endIndex2");
            // 判断图号当前节点名称
            subParagraph = drawingNo.substring(Integer.valueOf(startIndex),Integer.valueOf(endIndex));
        } catch (Exception e) {
            log.info(e.getMessage());
        }
        return subParagraph;
    }

    /**
     * 获取阶段代号
     *
     * @param drawingNo
     * @return phaseCode
     */
    public static String getPhaseCode(String drawingNo) {
        // 阶段代号
        String phaseCode = "";
        try {
            // 获取文件
            InputStream in = CSSCService.class.getClassLoader().getResourceAsStream("Resource.properties");
            Properties props = new Properties();
            props.load(in);
            in.close();
            // 获取查询开始位置
            String startIndex = (String)props.get("startIndex3");
            // 获取查询结束位置
            String endIndex = (String)props.get("endIndex3");
            // Throws for a number shorter than endIndex3 and is then logged. An empty cut leaves
            // the code empty, and an unknown key yields null.
            String str = drawingNo.substring(Integer.valueOf(startIndex),Integer.valueOf(endIndex));
            // 判断图号当前节点名称
            if (UIUtil.isNotNullAndNotEmpty(str)) {
                phaseCode = (String)props.get(str);
            }
        } catch (Exception e) {
            log.info(e.getMessage());
        }
        return phaseCode;
    }
    
    /**
     * 同步工作空间文件夹
     * 
     * @param context
     * @param objectId
     * @param level
     * @param cdrawingno
     * @param behindSquare
     * @param drawingName
     * @throws Exception
     */
    public static void syncWorkSpaceFolder(Context context,String objectId,int level,String cdrawingno,String behindSquare,String drawingName) throws Exception {
    	// Called with level 1 and the workspace id, then recurses with the matched child's id and
    	// the next level.
    	DomainObject obj = DomainObject.newInstance(context,objectId);
    	// 设置可以查询的对象
    	StringList objSelcts = new StringList();
    	objSelcts.add(DomainConstants.SELECT_ID);
    	objSelcts.add(DomainConstants.SELECT_NAME);
		objSelcts.add(DomainConstants.SELECT_TYPE);
    	// 获取当前层级目录名称
    	objSelcts.add("level");
    	// 设置可以查询的连接关系
    	StringList relSelcts = new StringList();
    	relSelcts.add("id[connection]");
    	// 根据图号确定专业名称
		String professionalName = getMatchProfessional(cdrawingno);
		// 根据图号确定分段名称
		String subParagraph = getSubParagraph(cdrawingno);
		// 根据图号确定阶段代号
		String phaseCode = getPhaseCode(cdrawingno);
    	// 查询下一级目录
    	MapList vaultList = obj.getRelatedObjects(context,
        		"Data Vaults,Sub Vaults",
        		"Workspace Vault,Workspace Vault",
        		objSelcts,relSelcts,false,true,(short) 1,"","",0);
    	// 记录是否有当前层级
    	boolean flag = false;
    	// 图号名称
    	String vaultName = "";
    	// 遍历当前节点
    	for(int i=0;i<vaultList.size();i++) {
    		String id = (String)((Map)vaultList.get(i)).get("id");
    		DomainObject.newInstance(context,id);
    		String name = (String)((Map)vaultList.get(i)).get("name");
    		// 判断当前目录层级的名称是否满足修改条件
    		if (level == 1) {
				// Each level compares direct children only, since the search depth is 1. break
				// keeps the first child with the wanted name.
				if (name.equals(professionalName)) {
					flag = true;
	    			// 更新到子级目录的id
	    			objectId = id;
	    			break;
	    		}
			} else if (level == 2) {
				if (name.equals(behindSquare)) {
					flag = true;
	    			// 更新到子级目录的id
	    			objectId = id;
	    			break;
	    		}
			} else if (level == 3) {
				if (name.equals(subParagraph)) {
					flag = true;
	    			// 更新到子级目录的id
	    			objectId = id;
	    			break;
	    		}
			} else if (level == 4) {
				if (name.equals(phaseCode)) {
					flag = true;
	    			// 更新到子级目录的id
	    			objectId = id;
	    			break;
	    		}
			} else if (level == 5) { // 判断是否有五级目录
	    		// A found drawing folder only sets vaultName, and flag stays false, so the
	    		// recursion ends here and nothing is created.
	    		if (name.equals(drawingName)) {
	    			// 记录已存在的图纸目录
	    			vaultName = drawingName;
	    			break;
				}
			}
    	}
    	// 判断是否有当前层级目录
    	if(flag) {
    		// 更新下一级目录
        	syncWorkSpaceFolder(context,objectId, (level+1), cdrawingno, behindSquare, drawingName);
    	} else {
    		// 新建的目录
			List<String> list = new ArrayList<String>();
			// 查询当前目录层级,执行相应的逻辑
			if (level == 1) {
				// The names still missing, from the unmatched level downward. If no segment folder
				// matches at level 3, the list is [segment, phase], and the drawing folder is
				// created beneath them.
				list.add(professionalName);
				list.add(behindSquare);
				list.add(subParagraph);
				list.add(phaseCode);
			} else if (level == 2) {
				list.add(behindSquare);
				list.add(subParagraph);
				list.add(phaseCode);
			} else if (level == 3) {
				list.add(subParagraph);
				list.add(phaseCode);
			} else if (level == 4) {
				list.add(phaseCode);
			}
        	// 处理目录结构
        	if (list.size() >0 || (level == 5 && UIUtil.isNullOrEmpty(vaultName))) {
        		// Creates the missing folders at levels 1 to 4. At level 5 the list is empty, so
        		// only the drawing folder is created, and only when it was not found.
        		CSSCWorkspaceVaultUtil.createWorkspaceVaultProcess(context,objectId,list,drawingName);
        	}
    	}
    }
    
}
