/*
 * Reads four client settings from /node_client.properties on the classpath through ConfigManager.
 * Each getter creates the manager lazily on first use, looks up its key on every call, and stores
 * the result in the matching static field before returning it.
 */
package cn.com.quameren.babel.base.conf;

/**
 * 配置文件类，用于管理node_client.properties
 *
 */
public class NodeClientConfig {
	public static String CONFIG_FILE_NAME = "/node_client.properties";
	private static ConfigManager configManager = null;
	private static String CLIENTSIZE = "1";
	private static String TIMEOUT = "30000";
	private static String CONNECTTIMEOUT = "50000";
	private static String MESSAGESIZEMAX = "102400";

	public static String getCLIENTSIZE() throws Exception {
		if (configManager == null) {
			configManager = ConfigManager.getSingleton(CONFIG_FILE_NAME);
		}
		// The key matches the field name; if the file lacks that key, the lookup returns null,
		// which replaces the field's initial value.
		CLIENTSIZE = configManager.selectValue("CLIENTSIZE");
		return CLIENTSIZE;
	}

	public static String getTIMEOUT() throws Exception {
		if (configManager == null) {
			configManager = ConfigManager.getSingleton(CONFIG_FILE_NAME);
		}
		TIMEOUT = configManager.selectValue("TIMEOUT");
		return TIMEOUT;
	}

	public static String getCONNECTTIMEOUT() throws Exception {
		if (configManager == null) {
			configManager = ConfigManager.getSingleton(CONFIG_FILE_NAME);
		}
		CONNECTTIMEOUT = configManager.selectValue("CONNECTTIMEOUT");
		return CONNECTTIMEOUT;
	}

	public static String getMESSAGESIZEMAX() throws Exception {
		if (configManager == null) {
			configManager = ConfigManager.getSingleton(CONFIG_FILE_NAME);
		}
		MESSAGESIZEMAX = configManager.selectValue("MESSAGESIZEMAX");
		return MESSAGESIZEMAX;
	}

	/**
	 * Prints the four values in order; the first getter loads the file.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println(NodeClientConfig.getCLIENTSIZE());
		System.out.println(NodeClientConfig.getTIMEOUT());
		System.out.println(NodeClientConfig.getCONNECTTIMEOUT());
		System.out.println(NodeClientConfig.getMESSAGESIZEMAX());
	}
}
