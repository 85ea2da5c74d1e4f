/*
 * Loads a classpath resource named by the given path into Properties and caches one manager per
 * path in a static map, so later getSingleton calls with the same name reuse the loaded values.
 * Only names ending in "properties" are read.
 */
package cn.com.quameren.babel.base.conf;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * 进行配置读取，外部函数调用ConfigManager.getSingleton(fileName);进行配置获取
 *
 */
public class ConfigManager {

	private Properties properties;
	private static HashMap<String, ConfigManager> hashMap = new HashMap<String, ConfigManager>();

	private ConfigManager(String configFileName) throws IOException {
		if (configFileName.toLowerCase().endsWith("xml")) {

		} else if (configFileName.toLowerCase().endsWith("properties")) {
			properties = new Properties();
			// The path is resolved against this class, so a leading slash means the classpath
			// root.
			try (InputStream in = ConfigManager.class
					.getResourceAsStream(configFileName)) {
				properties.load(in);
			}
		}

		hashMap.put(configFileName, this);
	}

	public static ConfigManager getSingleton(String configFileName)
			throws IOException {
		if (hashMap.get(configFileName) == null) {
			hashMap.put(configFileName, new ConfigManager(configFileName));
		}
		return hashMap.get(configFileName);
	}

	public String selectValue(String key) {
		return properties.getProperty(key);
	}
}
