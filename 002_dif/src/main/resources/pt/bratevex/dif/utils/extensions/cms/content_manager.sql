-- Storage of the content manager (ContentManagerDatabaseImpl): the node tree, the content items and their access lists.
-- Run statement by statement on the first connection; every table is created only if missing.

CREATE TABLE IF NOT EXISTS cms_node (
	id BIGSERIAL PRIMARY KEY,
	parent_node_id BIGINT REFERENCES cms_node (id) ON DELETE CASCADE,
	name VARCHAR(255) NOT NULL,
	description VARCHAR(4000),
	full_path_name VARCHAR(4000) NOT NULL UNIQUE,
	is_public BOOLEAN NOT NULL DEFAULT FALSE,
	creator_id VARCHAR(255),
	creation_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS cms_content (
	id VARCHAR(36) PRIMARY KEY,
	parent_node_id BIGINT REFERENCES cms_node (id) ON DELETE CASCADE,
	name VARCHAR(255) NOT NULL,
	description VARCHAR(4000),
	content TEXT,
	creator_id VARCHAR(255),
	creation_date TIMESTAMP,
	UNIQUE (parent_node_id, name)
);

CREATE TABLE IF NOT EXISTS cms_node_acl (
	node_id BIGINT NOT NULL REFERENCES cms_node (id) ON DELETE CASCADE,
	user_id VARCHAR(255),
	group_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS cms_content_acl (
	content_id VARCHAR(36) NOT NULL REFERENCES cms_content (id) ON DELETE CASCADE,
	user_id VARCHAR(255),
	group_id VARCHAR(255)
);
