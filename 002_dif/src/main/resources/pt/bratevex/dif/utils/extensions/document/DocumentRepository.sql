-- Document repository: the registry of the documents and their properties, with the file content
-- (content stays null for the documents whose file is kept in the file system folder)
CREATE TABLE IF NOT EXISTS dif_document (
	id				BIGSERIAL		PRIMARY KEY,
	file_name		VARCHAR(1024),
	mime_type		VARCHAR(255),
	creator_id		VARCHAR(255),
	creation_date	TIMESTAMP		NOT NULL,
	category_id		BIGINT,
	content			BYTEA
);
