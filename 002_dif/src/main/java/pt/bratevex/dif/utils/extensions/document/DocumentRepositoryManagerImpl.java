package pt.bratevex.dif.utils.extensions.document;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The document repository kept in the database that the startup settings name (the "db.*" keys of dif2.properties:
 * url, user and password). The document registry and its properties are always kept in the database. The file content
 * is kept there too (database and mixed modes), or, in the file system mode, in the configured file system folder,
 * in a file named by the document ID.
 */
public class DocumentRepositoryManagerImpl extends AbstractDocumentRepository {

	/** The schema, created by inicialize where missing */
	private static final String SCHEMA_RESOURCE = "/pt/bratevex/dif/utils/extensions/document/DocumentRepository.sql";

	private static final String SELECT_DOCUMENTS = "SELECT id, file_name, mime_type, creator_id, creation_date, content FROM dif_document WHERE ";

	@Override
	public DocumentRepositoryEntry addDocument(DocumentRepositoryEntry documentRepositoryEntry) throws DocumentRepositoryException {
		return addDocument(documentRepositoryEntry, true);
	}

	@Override
	public DocumentRepositoryEntry addDocument(DocumentRepositoryEntry documentRepositoryEntry, Boolean overwriteExisting)
			throws DocumentRepositoryException {

		DocumentRepositoryConfiguration configuration = getConfiguration();
		byte[] bytes = documentRepositoryEntry.getBytes();

		// The configured maximum is in Kb
		if (bytes != null && bytes.length > configuration.getMaxDocumentSize() * 1024L) {
			throw new MaximumDocumentSizeException("The document exceeds the maximum size of " + configuration.getMaxDocumentSize() + "Kb",
					configuration.getMaxDocumentSize());
		}

		boolean contentInFileSystem = isFileSystemOnlyMode();

		try (Connection connection = getConnection()) {
			int updated = 0;

			// An entry with an ID names its place in the repository: it is overwritten there when asked, else added anew
			if (overwriteExisting && documentRepositoryEntry.getId() != null) {
				try (PreparedStatement statement = connection.prepareStatement(
						"UPDATE dif_document SET file_name = ?, mime_type = ?, creator_id = ?, content = ? WHERE id = ?")) {
					statement.setString(1, documentRepositoryEntry.getFileName());
					statement.setString(2, documentRepositoryEntry.getMimeType());
					statement.setString(3, documentRepositoryEntry.getCreatorId());
					statement.setBytes(4, contentInFileSystem ? null : bytes);
					statement.setLong(5, documentRepositoryEntry.getId());
					updated = statement.executeUpdate();
				}
			}

			if (updated == 0) {
				if (documentRepositoryEntry.getCreationDate() == null) {
					documentRepositoryEntry.setCreationDate(new Date());
				}

				try (PreparedStatement statement = connection.prepareStatement(
						"INSERT INTO dif_document (file_name, mime_type, creator_id, creation_date, category_id, content) VALUES (?, ?, ?, ?, ?, ?) RETURNING id")) {
					statement.setString(1, documentRepositoryEntry.getFileName());
					statement.setString(2, documentRepositoryEntry.getMimeType());
					statement.setString(3, documentRepositoryEntry.getCreatorId());
					statement.setTimestamp(4, new Timestamp(documentRepositoryEntry.getCreationDate().getTime()));
					// The entry carries no category, so every new document gets the default one
					statement.setObject(5, configuration.getDefaultCategory(), Types.BIGINT);
					statement.setBytes(6, contentInFileSystem ? null : bytes);

					try (ResultSet resultSet = statement.executeQuery()) {
						resultSet.next();
						documentRepositoryEntry.setId(resultSet.getLong(1));
					}
				}
			}

			if (contentInFileSystem && bytes != null) {
				Files.write(getFile(documentRepositoryEntry.getId()).toPath(), bytes);
			}
		} catch (SQLException | IOException e) {
			throw new DocumentRepositoryException(e);
		}

		return documentRepositoryEntry;
	}

	@Override
	public void deleteDocument(Long documentID) throws DocumentRepositoryException {

		File file = getFile(documentID);

		try (Connection connection = getConnection();
				PreparedStatement statement = connection.prepareStatement("DELETE FROM dif_document WHERE id = ?")) {
			statement.setLong(1, documentID);
			statement.executeUpdate();

			if (file != null) {
				Files.deleteIfExists(file.toPath());
			}
		} catch (SQLException | IOException e) {
			throw new DocumentRepositoryException(e);
		}
	}

	@Override
	public DocumentRepositoryEntry getDocument(Long documentID) throws DocumentRepositoryException {
		return getDocument(documentID, true);
	}

	/**
	 * An authorization-aware read is refused unless the document is authorized in the session of the request served
	 * on this thread. Returns null when there is no document with this ID.
	 */
	@Override
	public DocumentRepositoryEntry getDocument(Long documentID, boolean authorizationAware) throws DocumentRepositoryException {

		IDIFSession session = getCurrentSession();
		if (authorizationAware && (session == null || !isDocumentAuthorizedInCurrentSession(session, documentID))) {
			throw new UnauthorizedDocumentAccess(session, documentID);
		}

		List<DocumentRepositoryEntry> documents = getDocuments("id = ?", documentID);

		return documents.isEmpty() ? null : documents.get(0);
	}

	@Override
	public List<DocumentRepositoryEntry> getDocumentByOriginalFileName(String originalFileName) throws DocumentRepositoryException {
		return getDocuments("file_name = ?", originalFileName);
	}

	@Override
	public List<DocumentRepositoryEntry> getDocumentsByCreator(String creatorId) throws DocumentRepositoryException {
		return getDocuments("creator_id = ?", creatorId);
	}

	@Override
	public List<DocumentRepositoryEntry> getDocumentsByMimeType(String mimeType) throws DocumentRepositoryException {
		return getDocuments("mime_type = ?", mimeType);
	}

	@Override
	public void inicialize() throws InternalFrameworkException {

		try (Connection connection = getConnection()) {
			runScript(connection, SCHEMA_RESOURCE);
		} catch (SQLException e) {
			throw new InternalFrameworkException("Could not initialize the document repository", e, null);
		}
	}

	/**
	 * Updates the document's metadata (file name, MIME type and creator); its content stays.
	 */
	@Override
	public DocumentRepositoryEntry updateDocument(DocumentRepositoryEntry newDocumentEntry) {

		try {
			try (Connection connection = getConnection();
					PreparedStatement statement = connection.prepareStatement(
							"UPDATE dif_document SET file_name = ?, mime_type = ?, creator_id = ? WHERE id = ?")) {
				statement.setString(1, newDocumentEntry.getFileName());
				statement.setString(2, newDocumentEntry.getMimeType());
				statement.setString(3, newDocumentEntry.getCreatorId());
				statement.setLong(4, newDocumentEntry.getId());
				statement.executeUpdate();
			}

			return getDocument(newDocumentEntry.getId(), false);
		} catch (SQLException | DocumentRepositoryException e) {
			// The interface declares no checked exception here
			throw new RuntimeException(new CannotUpdateDocumentException(e));
		}
	}

	private DocumentRepositoryConfiguration getConfiguration() throws DocumentRepositoryException {
		try {
			return DocumentRepositoryConfiguration.getInstance();
		} catch (ConfigurationException e) {
			throw new DocumentRepositoryException(e);
		}
	}

	/**
	 * A connection to the database of the startup settings. The content manager opens its connections here too.
	 */
	public static Connection getConnection() throws SQLException {

		Properties dbProps = DIFStartupConfiguration.getDbProps();

		return DriverManager.getConnection(dbProps.getProperty("url"), dbProps.getProperty("user"), dbProps.getProperty("password"));
	}

	/**
	 * Runs the statements of a schema resource one by one, leaving out its "--" comment lines. The content manager
	 * creates its tables here too.
	 */
	public static void runScript(Connection connection, String resource) throws SQLException {

		String script;
		try (InputStream in = DocumentRepositoryManagerImpl.class.getResourceAsStream(resource)) {
			if (in == null) {
				throw new SQLException("Schema file " + resource + " not found");
			}
			script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new SQLException("Could not read " + resource, e);
		}

		StringBuilder sql = new StringBuilder();
		for (String line : script.split("\n")) {
			if (!line.trim().startsWith("--")) {
				sql.append(line).append('\n');
			}
		}
		try (Statement statement = connection.createStatement()) {
			for (String command : sql.toString().split(";")) {
				if (!command.isBlank()) {
					statement.execute(command);
				}
			}
		}
	}

	/**
	 * Reads the documents that match the condition on one column, in the order they were added.
	 */
	private List<DocumentRepositoryEntry> getDocuments(String condition, Object value) throws DocumentRepositoryException {

		List<DocumentRepositoryEntry> documents = new ArrayList<DocumentRepositoryEntry>();

		try (Connection connection = getConnection();
				PreparedStatement statement = connection.prepareStatement(SELECT_DOCUMENTS + condition + " ORDER BY id")) {
			statement.setObject(1, value);

			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					DocumentRepositoryEntry entry = new DocumentRepositoryEntry();
					entry.setId(resultSet.getLong("id"));
					entry.setFileName(resultSet.getString("file_name"));
					entry.setMimeType(resultSet.getString("mime_type"));
					entry.setCreatorId(resultSet.getString("creator_id"));
					entry.setCreationDate(new Date(resultSet.getTimestamp("creation_date").getTime()));
					entry.setBytes(resultSet.getBytes("content"));

					// Content not kept in the database is in the file system folder
					File file = getFile(entry.getId());
					if (entry.getBytes() == null && file != null && file.exists()) {
						entry.setBytes(Files.readAllBytes(file.toPath()));
					}

					documents.add(entry);
				}
			}
		} catch (SQLException | IOException e) {
			throw new DocumentRepositoryException(e);
		}

		return documents;
	}

	/**
	 * The file of a document in the file system folder; null when no folder is configured.
	 */
	private File getFile(Long documentID) throws DocumentRepositoryException {

		String path = getConfiguration().getFileSystemLocalRepositoryPath();

		return path == null ? null : new File(path, documentID.toString());
	}

	private boolean isFileSystemOnlyMode() throws DocumentRepositoryException {
		try {
			return DocumentRepositoryConfiguration.isFileSystemOnlyMode();
		} catch (ConfigurationException e) {
			throw new DocumentRepositoryException(e);
		}
	}
}
