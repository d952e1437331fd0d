/*
 * Holds the document repository settings: the storage mode, the local file system paths, the size
 * limits, a default category and a batch size for the billing documents migration job. getInstance
 * loads one shared instance through the IConfigurations implementation found in the IoC registry
 * and caches it in a static field. The three static mode checks each call getInstance and compare
 * the mode string with one literal. Annotations on the getters give the configuration framework a
 * display name, a description, a default and the allowed values for each setting.
 */
package pt.bratevex.dif.utils.extensions.document;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigAlias;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigLOVValues;
import pt.bratevex.utils.config.annotations.ConfigSectionID;
import pt.bratevex.utils.config.annotations.ConfigVirtualPathForNode;
import pt.bratevex.utils.ioc.IIoCRegistry;

@ConfigID("DocumentRepository")
@ConfigSectionID("Repository")
@ConfigVirtualPathForNode("dif2/Document Repository")
public class DocumentRepositoryConfiguration {

	/**
	 * Stays null until the first getInstance call completes; after that every call returns this
	 * same object, so the static methods in this class never read the configuration again.
	 */
	private static DocumentRepositoryConfiguration 	configuration			= null;

    @ConfigIgnore
    public static boolean isDatabaseOnlyMode() throws ConfigurationException {
        // Calling equals on the literal means a null mode gives false instead of a
        // NullPointerException; the match is case-sensitive, so a mode of "DB" also gives false.
        return "db".equals(getInstance().getMode());
    }

    @ConfigIgnore
    public static boolean isFileSystemOnlyMode() throws ConfigurationException {
        return "fs".equals(getInstance().getMode());
    }

    @ConfigIgnore
    public static boolean isMixedMode() throws ConfigurationException {
        // When the mode is none of "db", "fs" or "mixed", all three mode checks return false.
        return "mixed".equals(getInstance().getMode());
    }

    @ConfigIgnore
    public static DocumentRepositoryConfiguration getInstance() throws ConfigurationException {

    	// The instance is loaded lazily on first use; if readConfiguration throws, the field stays
    	// null and the next call tries again.
    	if (configuration == null) {
    		IIoCRegistry ioc = DIFIoCRegistry.getRegistry();
    		// The registry result is cast to IConfigurations, which relies on the registry binding
    		// that interface to a compatible implementation.
    		IConfigurations confManager = (IConfigurations) ioc.getImplementation(IConfigurations.class);
    		// The cast holds only if readConfiguration returns an instance of the class it was
    		// asked to read.
    		configuration = (DocumentRepositoryConfiguration) confManager.readConfiguration(DocumentRepositoryConfiguration.class);
    	}
    	return configuration;
    }

	private Long 		defaultCategory;
	private String 		fileSystemLocalRepositoryArchivePath;
	private String		fileSystemLocalRepositoryExpiredPath;
	private String 		fileSystemLocalRepositoryPath;
    /**
     * Measured in Kb, as the alias on its getter says.
     */
    private Integer     maxDocumentSize;
    private Integer     maxDocumentSizeAllowedInSignature;
    private Integer     maxDocumentsToProcessBillingDocumentsMigrationJob;
	private String 		mode;

	/**
	 * A document added without a category gets this one; changing it does not touch documents
	 * already stored.
	 */
	@ConfigDefault("1")
	@ConfigAlias(
		name = "Category to assign new documents by default",
		description = "When a new document is added to the repository, if no category is indicated, it will be associated to this one. Any change to the default category will only be applied to new files added, not the existing ones."
	)
	public Long getDefaultCategory() {
		return defaultCategory;
	}

	public void setDefaultCategory(Long defaultCategory) {
		this.defaultCategory = defaultCategory;
	}

	@ConfigAlias(
		name = "File System Archived File repository path for files mode",
		description = "Path to a file system accessible by the application server where the files expired files will be moved."
	)
	public String getFileSystemLocalRepositoryArchivePath() {
		return fileSystemLocalRepositoryArchivePath;
	}

	public void setFileSystemLocalRepositoryArchivePath(String fileSystemLocalRepositoryArchivePath) {
		this.fileSystemLocalRepositoryArchivePath = fileSystemLocalRepositoryArchivePath;
	}

    /**
     * Only the alias text tells this path apart from the archive path; nothing in this class uses
     * either path.
     */
    @ConfigAlias(
        name = "File System Expired File repository path for files mode",
        description = "Path to a file system accessible by the application server where the files expired files will be moved."
    )
	public String getFileSystemLocalRepositoryExpiredPath() {
		return fileSystemLocalRepositoryExpiredPath;
	}

	public void setFileSystemLocalRepositoryExpiredPath(String fileSystemLocalRepositoryExpiredPath) {
		this.fileSystemLocalRepositoryExpiredPath = fileSystemLocalRepositoryExpiredPath;
	}

	@ConfigAlias(
		name = "File System File repository path for files mode",
		description = "Path to a file system accessible by the application server where the files will be saved."
	)
	public String getFileSystemLocalRepositoryPath() {
		return fileSystemLocalRepositoryPath;
	}

	public void setFileSystemLocalRepositoryPath(String fileSystemLocalRepositoryPath) {
		this.fileSystemLocalRepositoryPath = fileSystemLocalRepositoryPath;
	}

	/**
	 * The default "1024" is given as a string, which matches setMaxDocumentSize accepting a
	 * String.
	 */
	@ConfigDefault("1024")
	@ConfigAlias(
			name = "Maximum document size allowed (in Kb)"
		)
	public Integer getMaxDocumentSize() {
		return maxDocumentSize;
	}

	/**
	 * Unlike the other setters, this one parses text. For example, "2048" stores 2048, while null
	 * or "" leaves the previous value in place. Non-numeric text makes the Integer constructor
	 * throw NumberFormatException.
	 */
	public void setMaxDocumentSize(String maxDocumentSize) {
	    if (maxDocumentSize != null && !"".equals(maxDocumentSize))
		this.maxDocumentSize = new Integer(maxDocumentSize);
	}

	/**
	 * Defaults to 0 Kb; this class gives 0 no special meaning.
	 */
	@ConfigDefault("0")
    @ConfigAlias(
            name = "Maximum document size allowed in signature (in Kb)"
        )
    public Integer getMaxDocumentSizeAllowedInSignature() {
        return maxDocumentSizeAllowedInSignature;
    }

    public void setMaxDocumentSizeAllowedInSignature(Integer maxDocumentSizeAllowedInSignature) {
        this.maxDocumentSizeAllowedInSignature = maxDocumentSizeAllowedInSignature;
    }

	/**
	 * Limits how many documents the billing documents migration job handles, with a default of
	 * 1000.
	 */
	@ConfigDefault("1000")
	@ConfigAlias(
			name = "Maximum documents to process by the billing documents migration job"
		)
	public Integer getMaxDocumentsToProcessBillingDocumentsMigrationJob() {
        return maxDocumentsToProcessBillingDocumentsMigrationJob;
    }

    public void setMaxDocumentsToProcessBillingDocumentsMigrationJob(Integer maxDocumentsToProcessBillingDocumentsMigrationJob) {
        this.maxDocumentsToProcessBillingDocumentsMigrationJob = maxDocumentsToProcessBillingDocumentsMigrationJob;
    }

    /**
     * The LOV values db, mixed and fs are the only strings the three static mode checks recognise,
     * and the default "db" makes isDatabaseOnlyMode true when no mode is configured.
     */
    @ConfigAlias(
		name = "Mode",
		description = "Operation mode for the Document repository:" +
					  "<br/><ul>" +
					    "<li>1. " +
					    	"Database mode: all files will be kept in the database and even when expired. Are delete when the deletion date is reached" +
					    "</li>" +
					    "<li>2. " +
					    	"Mixed mode: active files will be kept in the database. When archived they are moved to the file system folder and when the deletion date is reached they are deleted from there" +
					    "</li>" +
					    "<li>3. " +
					    	"FileSystem mode: all files will be kept in the file system. When archived are moved to the archived folder if configured" +
					    "</li>" +
					  "</ul><br/>" +
					  "For all modes the document registry and it's properties are always kept. Only the file is deleted when the deletion date is reached. "
	)
	@ConfigLOVValues(
		"db=Database mode,mixed=Mixed mode,fs=FileSystem mode"
	)
	@ConfigDefault("db")
	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

}
