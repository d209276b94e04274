package matrix.db;

import com.matrixone.apps.domain.util.FrameworkException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 替身：PLM 服务器 Java API 的业务对象。
 * 对象与连接保存在内存中，服务运行期间有效；每次改动在控制台打印一行。
 */
public class BusinessObject {

	/**
	 * 全部对象：id -> 选取项及其值（id、type、name、revision、vault、policy、owner、physicalid、description、current、attribute[...]）
	 */
	protected static final Map<String, Map<String, String>> OBJECTS = new ConcurrentHashMap<String, Map<String, String>>();

	/**
	 * 全部连接：{连接 id, 关系名, from id, to id}
	 */
	protected static final List<String[]> CONNECTIONS = new CopyOnWriteArrayList<String[]>();

	/**
	 * id 序号
	 */
	protected static final AtomicLong SEQUENCE = new AtomicLong();

	protected String id;

	private String type;

	private String name;

	private String revision;

	private String vault;

	public BusinessObject(String id) {
		this.id = id;
	}

	public BusinessObject(String type, String name, String revision, String vault) {
		this.type = type;
		this.name = name;
		this.revision = revision;
		this.vault = vault;
	}

	/**
	 * 按策略创建对象，所有者为当前用户；没有名称的对象不建
	 */
	public void create(Context context, String policy) throws FrameworkException {
		if (name == null || name.isEmpty()) {
			throw new FrameworkException("业务对象缺少名称: " + type);
		}
		Map<String, String> info = new HashMap<String, String>();
		// Ids in this stub are plain increasing numbers from the counter that connection ids also
		// use, unlike the server's dotted object ids.
		id = String.valueOf(SEQUENCE.incrementAndGet());
		info.put("id", id);
		info.put("type", type);
		info.put("name", name);
		info.put("revision", revision);
		info.put("vault", vault);
		info.put("policy", policy);
		info.put("owner", context.getUser());
		info.put("physicalid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
		info.put("description", "");
		OBJECTS.put(id, info);
		System.out.println("[PLM] 创建 " + type + " '" + name + "' " + revision + " (id " + id + ")");
	}

	/**
	 * 替身内部：对象的选取项，对象不存在时报错
	 */
	public Map<String, String> info() throws FrameworkException {
		Map<String, String> info = id == null ? null : OBJECTS.get(id);
		if (info == null) {
			throw new FrameworkException("业务对象不存在: " + id);
		}
		return info;
	}

	public String getObjectId() {
		return id;
	}

	public String getVault() throws FrameworkException {
		return info().get("vault");
	}

	public void open(Context context) throws FrameworkException {
		info();
	}

	public void close(Context context) {
	}

	/**
	 * 替身的改动即时生效，无须提交
	 */
	public void update(Context context) {
	}

	public void setDescription(Context context, String description) throws FrameworkException {
		info().put("description", description);
	}
}
