/*
 * Integration tests that start an embedded Jetty on a free port with CSSCServiceModeler mounted
 * under its @ApplicationPath, call the updateReviewInfo and syncWorkSpace services over HTTP, and
 * then check the effects directly. Database rows are read back through JDBC with the settings of
 * Resource.properties, and project folders are read through the PLM Java API. start must run
 * before any test, because it fills props and baseUrl, which every helper reads. Each test puts a
 * random UUID into its project or change number, so rows and projects left by earlier runs do not
 * match its queries.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MapList;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.ws.rs.ApplicationPath;

import matrix.db.Context;
import matrix.util.StringList;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * 服务测试：CSSCServiceModeler 按其 @ApplicationPath 挂在 Jetty 上，经 HTTP 调用两个服务
 */
class CSSCServiceTest {

	private static final String DRAWING = "2501-CT-B101-X-001";

	/**
	 * Expected name of the level-5 drawing folder: the drawing number, then the drawing name with
	 * the design stage in parentheses; in these tests X-001 gives 详细设计 and S-002 gives 生产设计.
	 */
	private static final String DRAWING_FOLDER = DRAWING + "(主甲板结构图(详细设计))";

	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	private static Server server;

	private static String baseUrl;

	/**
	 * Filled once by start; row and connect read the JDBC settings and the reviewTableName entry
	 * from it.
	 */
	private static Properties props = new Properties();

	@BeforeAll
	static void start() throws Exception {
		props.load(CSSCServiceTest.class.getClassLoader().getResourceAsStream("Resource.properties"));
		// The mount path is read from the annotation, so the servlet mapping and baseUrl follow it
		// if it changes.
		String path = CSSCServiceModeler.class.getAnnotation(ApplicationPath.class).value();
		ServletContextHandler handler = new ServletContextHandler();
		// The servlet serves every path below the mount with the resources of the modeler
		// application.
		handler.addServlet(new ServletHolder(new ServletContainer(ResourceConfig.forApplication(new CSSCServiceModeler()))), path + "/*");
		// Port 0 lets the server choose a free port; the real port is read back from the first
		// connector after start.
		server = new Server(0);
		server.setHandler(handler);
		server.start();
		// baseUrl ends with a slash, so the helpers only append the service name and query.
		baseUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path + "/";
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	@Test
	void updateReviewInfoStoresRowAsGiven() throws Exception {
		String projectNo = "O'Brien-" + UUID.randomUUID();
		// The apostrophe and the random suffix give a project number that the final query finds
		// only if it is stored unchanged; encode makes it a valid query parameter.
		HttpResponse<String> response = get("updateReviewInfo?projectNo=" + encode(projectNo) + "&changeNo=C1&drawingNo=D1");
		assertEquals(200, response.statusCode());
		assertEquals("true", response.body());
		// Exactly one row is expected, holding the change and drawing numbers as sent and Y in
		// CREVIEW.
		assertEquals(Arrays.asList("C1|D1|Y"), select("SELECT CCHANGENO, CDRAWINGNO, CREVIEW FROM REVIEWINFO WHERE CPRIJECTNO = ?", projectNo));
	}

	@Test
	void updateReviewInfoAnswers500WhenTheDatabaseRefuses() throws Exception {
		String changeNo = UUID.randomUUID().toString();
		// A drawing number of 101 characters is expected to be refused by the database with a "too
		// long" message, which must come back in the 500 body; the random change number lets the
		// last query show that no row was written.
		HttpResponse<String> response = get("updateReviewInfo?projectNo=P1&changeNo=" + changeNo + "&drawingNo=" + "D".repeat(101));
		assertEquals(500, response.statusCode());
		assertTrue(response.body().contains("too long"), response.body());
		assertEquals(new ArrayList<String>(), select("SELECT CREVIEW FROM REVIEWINFO WHERE CCHANGENO = ?", changeNo));
	}

	@Test
	void syncWorkSpaceCreatesProjectWithFiveLevelsAndMails() throws Exception {
		String projectNo = "P-" + UUID.randomUUID();
		// The mail can only be checked through what it prints, so System.out is swapped for a
		// UTF-8 buffer during the call and restored in finally, even when the assertion fails.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			assertEquals("OK", sync(row("在制", DRAWING, "主甲板结构图", projectNo)).body());
		} finally {
			System.setOut(console);
		}
		// Rows read as level:name, with each parent listed before its child, down to the drawing
		// folder at level 5.
		assertEquals(Arrays.asList("1:船体", "2:上层建筑及机棚仓", "3:B101", "4:详细设计", "5:" + DRAWING_FOLDER), folders(projectNo, "level"));
		assertTrue(printed.toString("UTF-8").contains("主题 图纸目录同步结果 内容 图纸目录同步成功"));
	}

	@Test
	void syncWorkSpaceAddsOnlyMissingLevelsToExistingProject() throws Exception {
		String projectNo = "P-" + UUID.randomUUID();
		sync(row("在制", DRAWING, "主甲板结构图", projectNo));
		String second = row("在制", "2501-CT-B101-S-002", "舱壁结构图", projectNo);
		assertEquals("OK", sync(second).body());
		// 同一图纸再同步一次，不再新建
		sync(second);
		// The second drawing shares levels 1 to 3, so only its stage and drawing folder are added,
		// and the repeated sync adds nothing: seven folders in all.
		assertEquals(Arrays.asList("1:船体", "2:上层建筑及机棚仓", "3:B101", "4:详细设计", "5:" + DRAWING_FOLDER,
				"4:生产设计", "5:2501-CT-B101-S-002(舱壁结构图(生产设计))"), folders(projectNo, "level"));
	}

	@Test
	void syncWorkSpaceAbandonsDrawingFolder() throws Exception {
		String projectNo = "P-" + UUID.randomUUID();
		sync(row("在制", DRAWING, "主甲板结构图", projectNo));
		// Only the drawing folder is moved to Abandon; the upper folders have no current value,
		// which the string concatenation in folders prints as null.
		assertEquals("OK", sync(row("已废弃", DRAWING, "主甲板结构图", projectNo)).body());
		assertEquals(Arrays.asList("null:船体", "null:上层建筑及机棚仓", "null:B101", "null:详细设计", "Abandon:" + DRAWING_FOLDER),
				folders(projectNo, "current"));
	}

	@Test
	void syncWorkSpaceAnswers500WhenPlmRefusesAnUnnamedObject() throws Exception {
		// 图号过短，专业名称为空：文件夹建不成，其下各级不再建
		String projectNo = "P-" + UUID.randomUUID();
		HttpResponse<String> response = sync(row("在制", "2501", "总图", projectNo));
		assertEquals(500, response.statusCode());
		assertTrue(response.body().contains("缺少名称"), response.body());
		assertEquals(new ArrayList<String>(), folders(projectNo, "level"));
		// 项目编号为空：项目建不成，报出原因
		response = sync(row("在制", DRAWING, "主甲板结构图", ""));
		assertEquals(500, response.statusCode());
		assertTrue(response.body().contains("缺少名称"), response.body());
	}

	/**
	 * 在审核表中写一行，返回其 cnfid
	 */
	private static String row(String status, String drawingNo, String drawingName, String projectNo) throws Exception {
		String cnfid = UUID.randomUUID().toString();
		String[] values = {cnfid, status, drawingNo, drawingName, projectNo};
		// The table name comes from reviewTableName and is concatenated into the SQL; the five
		// values are bound as parameters in the order of the column list.
		try (Connection conn = connect(); PreparedStatement stmt = conn.prepareStatement("INSERT INTO "
				+ props.getProperty("reviewTableName") + " (CNFID, CSTATUS, CDRAWINGNO, CDRAWINGNAME, CPROJECTNO) VALUES (?, ?, ?, ?, ?)")) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameter indexes start at 1, hence i + 1.
				stmt.setString(i + 1, values[i]);
			}
			stmt.executeUpdate();
		}
		return cnfid;
	}

	private static HttpResponse<String> sync(String cnfid) throws Exception {
		// cnfid is sent as the single field of a form-encoded POST body.
		return CLIENT.send(HttpRequest.newBuilder(URI.create(baseUrl + "syncWorkSpace"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("cnfid=" + encode(cnfid))).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpResponse<String> get(String path) throws Exception {
		// HttpClient.send does not throw on error statuses, so the tests can assert on 500
		// responses.
		return CLIENT.send(HttpRequest.newBuilder(URI.create(baseUrl + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * 项目下全部文件夹，按 选取值:名称 列出
	 */
	private static List<String> folders(String projectNo, String select) throws Exception {
		Context context = ContextService.getContext();
		StringList selects = new StringList();
		selects.add(DomainConstants.SELECT_ID);
		selects.add(DomainConstants.SELECT_NAME);
		selects.add(select);
		// The project number is placed inside quotes in the where clause; exactly one Workspace
		// must match.
		MapList workspaces = DomainObject.findObjects(context, "Workspace", "*", "name=='" + projectNo + "'", selects);
		assertEquals(1, workspaces.size());
		List<String> folders = new ArrayList<String>();
		// Follows Data Vaults and Sub Vaults outward only (getFrom true), and recurse level 0
		// expands every level.
		for (Map<String, String> folder : DomainObject.newInstance(context, workspaces.get(0).get("id")).getRelatedObjects(context,
				"Data Vaults,Sub Vaults", "Workspace Vault", selects, null, false, true, (short) 0, "", "", 0)) {
			// Keys missing from a row give null, which appears as "null" in the entry.
			folders.add(folder.get(select) + ":" + folder.get("name"));
		}
		return folders;
	}

	/**
	 * Runs a query with one string parameter and joins each row's columns with |, e.g. C1|D1|Y; a
	 * query with no rows gives an empty list.
	 */
	private static List<String> select(String sql, String value) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection conn = connect(); PreparedStatement stmt = conn.prepareStatement(sql)) {
			stmt.setString(1, value);
			ResultSet resultSet = stmt.executeQuery();
			while (resultSet.next()) {
				List<String> columns = new ArrayList<String>();
				for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
					columns.add(resultSet.getString(i));
				}
				rows.add(String.join("|", columns));
			}
		}
		return rows;
	}

	private static Connection connect() throws Exception {
		// The driver class is not loaded here; DriverManager finds JDBC 4 drivers on the classpath
		// by itself.
		return DriverManager.getConnection(props.getProperty("JDBC_URL"), props.getProperty("JDBC_USER"), props.getProperty("JDBC_PWD"));
	}

	private static String encode(String value) {
		// Form encoding in UTF-8: an apostrophe becomes %27 and a space becomes +.
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
