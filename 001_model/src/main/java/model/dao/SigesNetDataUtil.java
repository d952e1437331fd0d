package model.dao;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens the connections of the homes. The settings come from siges-db.properties on the classpath;
 * a system property of the same name (siges.db.url, siges.db.user, siges.db.password) overrides
 * each one.
 */
public final class SigesNetDataUtil {

	private SigesNetDataUtil() {
	}

	public static Connection getSigesConnection() throws SQLException {
		Properties settings = new Properties();
		try (InputStream in = SigesNetDataUtil.class.getResourceAsStream("/siges-db.properties")) {
			if (in != null) {
				settings.load(in);
			}
		} catch (IOException e) {
			throw new SQLException("Cannot read siges-db.properties", e);
		}
		return DriverManager.getConnection(setting(settings, "siges.db.url"), setting(settings, "siges.db.user"), setting(settings, "siges.db.password"));
	}

	private static String setting(Properties settings, String name) {
		return System.getProperty(name, settings.getProperty(name));
	}
}
