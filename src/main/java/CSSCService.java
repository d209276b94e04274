/*
 * Serves two REST calls. syncWorkSpace reads the review rows for one cnfid from a table named in
 * Resource.properties and walks them one by one. For a row whose status is 已废弃, it moves matching
 * drawing folders of an existing workspace to the Abandon state. For any other row, it either
 * completes the folder path of an existing workspace through CSSCWorkspaceVaultUtil, or creates
 * the workspace with CSSCWorkspaceUtil and then builds the whole five-level path. A result mail
 * then goes to the configured user. updateReviewInfo inserts one review row into REVIEWINFO, with
 * request values passed through escapeSql.
 */
import com.dassault_systemes.platform.restServices.RestService;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MailUtil;
import com.matrixone.apps.domain.util.MapList;

import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import matrix.util.StringList;

import org.apache.log4j.Logger;

/**
 * Both paths sit under the application path that CSSCServiceModeler publishes.
 */
@Path("/")
public class CSSCService extends RestService {

	/*
	 * 生成日志对象
	 */
	private static final Logger log = Logger.getLogger(CSSCService.class);

	/*
	 * 常量
	 */
	private static final String REVIEWINFO = "REVIEWINFO";

	/**
	 * 更新项目目录服务
	 * 
	 * @param request
	 * @param cnfid
	 * @return
	 */
	@POST
    @Path("/syncWorkSpace")
    public Response syncWorkSpace(@Context HttpServletRequest request,@FormParam("cnfid") String cnfid) {
    	// 获取连接
		matrix.db.Context context = null;
    	// 设置可以查询的对象
        StringList objSelects = new StringList();
        // id
        objSelects.add(DomainConstants.SELECT_ID);
        // name
        objSelects.add(DomainConstants.SELECT_NAME);
        // type
        objSelects.add(DomainConstants.SELECT_TYPE);
		// level
		objSelects.add("level");
        // 设置可以查询的连接关系
        StringList relSelcts = new StringList();
        // id[connection]
        relSelcts.add("id[connection]");
        // CSSCJDBCUtils
    	CSSCJDBCUtils csscjdbcUtils = new CSSCJDBCUtils();
    	// 发送邮件
    	StringList toList = new StringList();
    	// 抬头
		String subject = "图纸目录同步结果";
        // 读取文件
    	try{
            // 获取文件
            InputStream in = CSSCService.class.getClassLoader().getResourceAsStream("Resource.properties");
            // If the resource is absent or cannot be read, the exception reaches the outer catch,
            // which sends the failure mail and returns a server error.
            Properties props = new Properties();
            props.load(in);
            in.close();
            // ENO数据表名称
            String reviewTable = (String)props.get("reviewTableName");
            // 收件人账号
            String messgeUser = (String)props.get("MESSGE_USER");
            //收件人
            toList.add(messgeUser);
            // 获取连接
            context = ContextService.getContext();
            // 生成查询语句
            String sql = "select * from "+reviewTable+" t where t.cnfid='"+escapeSql(cnfid)+"'";
            // 执行查询
            ResultSet resultSet = csscjdbcUtils.executeQuery(sql);
            // 遍历结果
            while (resultSet.next()) {
                // 状态
                String cstatus = resultSet.getString("CSTATUS");
                // 图号
                String cdrawingno = resultSet.getString("CDRAWINGNO");
                // 图名
                String cdrawingname = resultSet.getString("CDRAWINGNAME");
                // 项目编号
                String projectNo = resultSet.getString("CPROJECTNO");
                // 获取阶段代号
				String phaseCode = CSSCWorkspaceVaultUtil.getPhaseCode(cdrawingno);
				// 生成文件夹子目录的名称
                String drawingName = cdrawingno + "(" + cdrawingname + "("+phaseCode+"))";
                // 查询本次同步数据中项目是否存在
				MapList workspaceList = DomainObject.findObjects(context, "Workspace", "*", "name=='" + projectNo + "'", objSelects);
				// An abandoned row never creates anything, and it is silently skipped when no
				// workspace has the project number as its name.
				if ("已废弃".equals(cstatus)){  // 判断是否为已废弃状态
					if(workspaceList.size()>0) { // 判断项目是否存在
						// When several workspaces share the name, only the first result is used.
						String workspaceId = (String)((Map)workspaceList.get(0)).get("id");
						DomainObject worspaceObj = DomainObject.newInstance(context,workspaceId);
						// Switches to elevated rights for the folder search and state change, and
						// must stay paired with the popContext after the loop.
						ContextUtil.pushContext(context);
						// 获取所有文件夹
						MapList vaultList = worspaceObj.getRelatedObjects(context,"Data Vaults,Sub Vaults","Workspace Vault,Workspace Vault",objSelects,
								relSelcts, false, true, (short) 0, "","",0);
						// Recursion level 0 expands every depth, so every folder named like the
						// drawing anywhere under the workspace is abandoned, not just those at
						// level five.
						for(int i = 0;i<vaultList.size();i++) {
							// 文件夹名称
							String vaultName = (String)((Map)vaultList.get(i)).get("name");
							// 判断文件夹名称是否一致
							if(vaultName.equals(drawingName)) {
								// 子文件夹id
								String id = (String)((Map)vaultList.get(i)).get("id");
								DomainObject object = DomainObject.newInstance(context, id);
								// Abandon must be a state of the folder's policy, or setState
								// throws and the remaining rows are not processed.
								object.setState(context, "Abandon");
							}
						}
						ContextUtil.popContext(context);
					}
				} else { // 不是已废弃状态
					// 判断项目是否存在
					if(workspaceList.size()>0) {
						// 获取项目id
						String workspaceId = (String)((Map)workspaceList.get(0)).get("id");
						// 获取项目
						DomainObject worspaceObj = DomainObject.newInstance(context,workspaceId);
						// 获取后方广场
						String behindSquare = worspaceObj.getInfo(context, DomainConstants.SELECT_DESCRIPTION);
						// 同步目录
						CSSCWorkspaceVaultUtil.syncWorkSpaceFolder(context,workspaceId,1,cdrawingno,behindSquare,drawingName);
					} else {
						// 根据图号确定专业名称
						String professionalName = CSSCWorkspaceVaultUtil.getMatchProfessional(cdrawingno);
						// 根据图号确定分段名称
						String subParagraph = CSSCWorkspaceVaultUtil.getSubParagraph(cdrawingno);
						// 生成项目
						String objectId = CSSCWorkspaceUtil.createWorkspaceProcess(context, projectNo);
						// 生成项目实例
						DomainObject worspaceObj = DomainObject.newInstance(context,objectId);
						// 后方广场名称
						String behindSquare = worspaceObj.getInfo(context, DomainConstants.SELECT_DESCRIPTION);
						// 子目录命名数据集
						List<String> subVaultList = new ArrayList<String>();
						// The order sets the folder levels one to four: profession, workspace
						// description, segment, phase. createWorkspaceVaultProcess then adds the
						// drawing folder as level five.
						subVaultList.add(professionalName);
						// For a new workspace this is the fixed description that
						// createWorkspaceProcess writes.
						subVaultList.add(behindSquare);
						subVaultList.add(subParagraph);
						subVaultList.add(phaseCode);
						// 创建五级目录
						CSSCWorkspaceVaultUtil.createWorkspaceVaultProcess(context,objectId,subVaultList,drawingName);
					}

				}
            }// end of while
            // Runs only after every row succeeded. A send failure is only logged, and the call
            // still answers OK.
            try {
				MailUtil.sendMessage(context,toList,null, null,subject,"图纸目录同步成功",null);
			} catch (FrameworkException e1) {
				log.info(e1.getMessage());
			}
    	} catch (Exception e) {
    		// Any exception stops the remaining rows, while rows already handled keep their
    		// changes.
    		log.info(e.getMessage());
			try {
				// At this point context and toList may still be unset if the failure happened
				// before the connection or the property read.
				MailUtil.sendMessage(context,toList,null, null,subject,"图纸目录同步失败",null);
			} catch (Exception e1) {
				log.info(e1.getMessage());
			}
    		// The exception message becomes the body of the 500 response.
    		return Response.serverError().entity(e.getMessage()).build();
    	}
    	return Response.status(Response.Status.OK).entity("OK").build();
    }

	/**
	 * 图纸审核信息同步到表中
	 * 
	 * @param projectNo
	 * @param changeNo
	 * @param drawingNo
	 * @return
	 */
  	@GET
    @Path("/updateReviewInfo")
    public Response updateReviewInfo(@QueryParam("projectNo") String projectNo,
    		@QueryParam("changeNo") String changeNo,@QueryParam("drawingNo") String drawingNo) {
    	// CSSCJDBCUtils
    	CSSCJDBCUtils csscjdbcUtils = new CSSCJDBCUtils();
    	// Stays true only if executeInsert is never reached. Otherwise it holds the insert result.
    	boolean flag = true;
    	try {
    		// Each call adds one new row with CREVIEW set to Y. The column name CPRIJECTNO is used
    		// as it stands.
    		String sql = "INSERT INTO "+REVIEWINFO+" (CPRIJECTNO,CCHANGENO,CDRAWINGNO,CREVIEW) VALUES "
    				+"('"+escapeSql(projectNo)+"','"+escapeSql(changeNo)+"','"+escapeSql(drawingNo)+"','Y')";
    		flag = csscjdbcUtils.executeInsert(sql);
    	} catch (Exception e) {
    		log.info(e.getMessage());
    		return Response.serverError().entity(e.getMessage()).build();
    	}
    	// The body is the text true or false, taken from the insert result.
    	return Response.status(Response.Status.OK).entity(String.valueOf(flag)).build();
    }

	/*
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling every single quote keeps the value inside one SQL string literal, so a'b
		// becomes a''b. A null value stays null and is concatenated as the word null.
		return value == null ? null : value.replace("'", "''");
	}

}
