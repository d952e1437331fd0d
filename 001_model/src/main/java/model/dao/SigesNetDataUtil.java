/*
 * Opens a new JDBC connection per call, rereading the settings file each time; the caller owns and
 * must close it, and the private constructor blocks instances.
 */
package model.dao;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens the connections of the homes, with the settings of siges-db.properties on the classpath
 * (siges.db.url, siges.db.user, siges.db.password).
 */
public final class SigesNetDataUtil {

    private SigesNetDataUtil() {
    }

    public static Connection getSigesConnection() throws SQLException {
        Properties settings = new Properties();
        try (InputStream in = SigesNetDataUtil.class.getResourceAsStream("/siges-db.properties")) {
            // With no settings file on the classpath the properties stay empty, so all three
            // values passed to DriverManager are null.
            if (in != null) {
                settings.load(in);
            }
        } catch (IOException e) {
            // Read failures surface as SQLException, the only checked exception callers see.
            throw new SQLException("Cannot read siges-db.properties", e);
        }
        return DriverManager.getConnection(settings.getProperty("siges.db.url"), settings.getProperty("siges.db.user"), settings.getProperty("siges.db.password"));
    }
}
