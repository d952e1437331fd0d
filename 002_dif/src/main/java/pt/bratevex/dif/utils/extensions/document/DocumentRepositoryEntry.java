package pt.bratevex.dif.utils.extensions.document;

import java.util.Date;

/**
 * A document kept in the document repository. An entry without an ID has not been added to the
 * repository yet. The MIME type holds a format name such as "png".
 */
public class DocumentRepositoryEntry {

	/**
	 * The document content
	 */
	private byte[] bytes;

	/**
	 * The creation date of the document
	 */
	private Date creationDate;

	/**
	 * The ID of the user that created the document
	 */
	private String creatorId;

	/**
	 * Set when a form asks for the document to be removed from the parameter
	 */
	private boolean deleteRequested;

	/**
	 * The original file name of the document
	 */
	private String fileName;

	/**
	 * The unique ID of the document in the repository
	 */
	private Long id;

	/**
	 * The MIME type (format name) of the document
	 */
	private String mimeType;

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public boolean isDeleteRequested() {
		return deleteRequested;
	}

	public void setDeleteRequested(boolean deleteRequested) {
		this.deleteRequested = deleteRequested;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
